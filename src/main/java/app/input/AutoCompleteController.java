/*
 * Keeps one AutoCompleteTextView and switches its drop-down between shown and hidden on each
 * togglePopup call.
 */
package app.input;

import android.widget.AutoCompleteTextView;

/**
 * A field with a drop-down list opened and closed by its icon (MultiActionClickListener kind 2).
 */
public final class AutoCompleteController {
    public final AutoCompleteTextView field;

    public AutoCompleteController(AutoCompleteTextView field) {
        this.field = field;
    }

    public void togglePopup() {
        // The shown state is read from the field each time, so the toggle stays right after the
        // list closes by itself.
        if (field.isPopupShowing()) {
            field.dismissDropDown();
        } else {
            field.showDropDown();
        }
    }
}
