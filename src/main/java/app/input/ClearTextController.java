/*
 * Pairs a text field with its clear icon and, whenever refreshIconState is called, shows or hides
 * the icon from the field's current length.
 */
package app.input;

import android.view.View;
import android.widget.EditText;

/**
 * A text field with a clear icon (MultiActionClickListener kind 1 clears it).
 */
public final class ClearTextController {
    public final EditText editText;
    public final View icon;

    public ClearTextController(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
    }

    // The clear icon shows only while there is text to clear.
    public void refreshIconState() {
        // An empty field gives GONE rather than INVISIBLE, so the hidden icon takes no room in the
        // layout.
        icon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
