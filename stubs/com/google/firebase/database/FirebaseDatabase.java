// Replacement for the Firebase Realtime Database client (not to be had here): the tree is read
// from a JSON file on this machine, whose path is the system property "database.file" (default
// stubs/database.json). See DatabaseReference.java.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        // A new instance per call; the real one is shared.
        return new FirebaseDatabase();
    }

    /**
     * The root reference of the tree.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
