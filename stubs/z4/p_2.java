// Replacement for the remote database client's single-read listener.
package z4;

public interface p_2 {

    /**
     * The node was read.
     */
    void b(a_2 dataSnapshot);

    /**
     * The read failed.
     */
    void a(b_2 databaseError);
}
