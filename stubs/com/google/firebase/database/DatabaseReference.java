// Replacement for a reference of the database client: a path in the JSON tree that
// FirebaseDatabase reads from the file named by the system property "database.file".
package com.google.firebase.database;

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

public class DatabaseReference {

    private static final String FILE_PROPERTY = "database.file";

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * The child reference of the given name.
     */
    public DatabaseReference child(String name) {
        List<String> child = new ArrayList<String>(path);
        child.add(name);
        return new DatabaseReference(child);
    }

    /**
     * Reads the node once and calls the listener back on the main thread: onDataChange with its
     * snapshot, or onCancelled when the file can't be read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    node = read();
                } catch (IOException | JSONException e) {
                    // A file that can't be read or parsed ends in onCancelled here; the real
                    // client calls it when the server refuses the read.
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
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
