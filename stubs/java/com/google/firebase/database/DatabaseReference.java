// Stand-in for DatabaseReference of the Firebase Realtime Database (firebase-database, not served
// here): a path in its database's in-memory tree. Writes apply at once; reads answer on the main
// thread, as the real one does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Keys go unchecked; the library throws DatabaseException for '.', '#', '$', '[' or ']'.
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    // A null value removes the node and all below it.
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object next = node.get(key);
                if (!(next instanceof Map)) {
                    if (value == null) return Tasks.forResult(null);
                    next = new HashMap<String, Object>();
                    node.put(key, next);
                }
                node = (Map<String, Object>) next;
            }
            String key = path.get(path.size() - 1);
            // Stored as given, where the library converts it; removing a last child leaves an
            // empty map that here still exists.
            if (value == null) node.remove(key);
            else node.put(key, value);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.root;
            for (String key : path) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
