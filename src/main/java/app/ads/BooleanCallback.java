/*
 * Declares a single callback receiving a boxed Boolean result, which may be null.
 */
package app.ads;

public interface BooleanCallback {
    void onResult(Boolean bool);
}
