// Stand-in for DatabaseError of the Firebase Realtime Database (firebase-database, not served
// here). The in-memory database never cancels a read, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
