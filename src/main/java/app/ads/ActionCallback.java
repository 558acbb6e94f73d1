/*
 * Declares a single callback, onComplete, taking no arguments and returning nothing.
 */
package app.ads;

public interface ActionCallback {
    void onComplete();
}
