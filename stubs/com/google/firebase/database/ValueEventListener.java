// Replacement for the database client's single-read listener.
package com.google.firebase.database;

public interface ValueEventListener {

    /**
     * The node was read.
     */
    void onDataChange(DataSnapshot dataSnapshot);

    /**
     * The read failed.
     */
    void onCancelled(DatabaseError databaseError);
}
