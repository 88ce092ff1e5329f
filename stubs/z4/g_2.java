// Replacement for the remote database client (not to be had here): the tree is read from a JSON
// file on this machine, whose path is the system property "z4.database" (default
// stubs/database.json). See stubs/z4/d_2.java.
package z4;

import java.util.ArrayList;

public class g_2 {

    public static g_2 b() {
        return new g_2();
    }

    /**
     * The root reference of the tree.
     */
    public d_2 e() {
        return new d_2(new ArrayList<String>());
    }
}
