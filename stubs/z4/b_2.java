// Replacement for the remote database client's read error: the file could not be read or parsed.
package z4;

public class b_2 {

    b_2() {
    }
}
