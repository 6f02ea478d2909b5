/*
 * Replacement for the Firebase Realtime Database client's error type.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
