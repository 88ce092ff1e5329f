// Replacement for a reference of the remote database client: a path in the JSON tree that
// g_2 reads from the file named by the system property "z4.database".
package z4;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class d_2 {

    private static final String FILE_PROPERTY = "z4.database";

    private final List<String> path;

    d_2(List<String> path) {
        this.path = path;
    }

    /**
     * The child reference of the given name.
     */
    public d_2 e(String name) {
        List<String> child = new ArrayList<String>(path);
        child.add(name);
        return new d_2(child);
    }

    /**
     * Reads the node once and calls the listener back on the main thread: b with its snapshot, or
     * a when the file can't be read.
     */
    public void b(final p_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    node = read();
                } catch (IOException | JSONException e) {
                    listener.a(new b_2());
                    return;
                }
                listener.b(new a_2(node));
            }
        });
    }

    private Object read() throws IOException, JSONException {
        String file = System.getProperty(FILE_PROPERTY, "stubs/database.json");
        Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (String name : path) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
        }
        return node;
    }
}
