/*
 * Single-method callback that receives a Typeface once it has been loaded.
 */
package app.resources;

import android.graphics.Typeface;

/**
 * Applies a loaded font.
 */
public interface FontApplier {
    void applyFont(Typeface typeface);
}
