package app.callback;

/**
 * Marks the activity that hosts the tab fragments (Main); the fragments keep it and cast it to Main.
 */
public interface ActivityCallback {
}
