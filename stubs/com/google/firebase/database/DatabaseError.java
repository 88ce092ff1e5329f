// Replacement for the database client's read error: the file could not be read or parsed.
package com.google.firebase.database;

/**
 * Holds no code or message, unlike the real client's error.
 */
public class DatabaseError {

    DatabaseError() {
    }
}
