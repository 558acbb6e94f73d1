// Stand-in for FirebaseDatabase of the Firebase Realtime Database (firebase-database, not served
// here): each database URL has its own tree, kept in memory for the life of the process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    // Inner nodes are maps from child key to node; leaves are the values written.
    final Map<String, Object> root = new HashMap<>();

    // The app's default database: the one its config names, where the accounts are kept (the
    // account deletion names it by URL).
    private static final String DEFAULT_URL = "https://transit-data.example/";

    public static FirebaseDatabase getInstance() {
        // Uses a fixed URL; the library takes the default from the FirebaseApp options.
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, key -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }
}
