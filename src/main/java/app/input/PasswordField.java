/*
 * Pairs a password field with its show/hide toggle; refreshIconState sets the toggle from the
 * field's current transformation method rather than from any stored flag.
 */
package app.input;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * A password field with a show/hide toggle (MultiActionClickListener kind 3 switches it).
 */
public final class PasswordField {
    public final EditText textField;
    public final CompoundButton toggle;

    public PasswordField(EditText textField, CompoundButton toggle) {
        this.textField = textField;
        this.toggle = toggle;
    }

    // The toggle is checked while the password is shown.
    public void refreshIconState() {
        // A null transformation or any other method counts as shown, since only a
        // PasswordTransformationMethod passes the instanceof test; e.g. after
        // setTransformationMethod(null) the toggle becomes checked.
        toggle.setChecked(!(textField.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
