/* Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase. */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString.replaceAll("^/+|/+$", ""));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        String[] keys = FirebaseDatabase.keys(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }
}
