/* Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
 * The in-memory database never cancels a listener, so none is ever handed one of these. */
package com.google.firebase.database;

public class DatabaseError {
    public DatabaseException toException() {
        return new DatabaseException("The listener was cancelled");
    }
}
