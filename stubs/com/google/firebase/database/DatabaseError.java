// Stand-in for the Realtime Database client's DatabaseError (the in-memory server never cancels).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
