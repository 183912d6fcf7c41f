/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served here).
 * No server is asked: one tree of values lives in this process for the run, and the references read and
 * write it as the real client does for its callers. Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
