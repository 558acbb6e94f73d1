// Stand-in for DataSnapshot of the Firebase Realtime Database (firebase-database, not served
// here): the value read at one path, null where there is none.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Casts only; the library converts between number types.
        return valueType.cast(value);
    }
}
