/*
 * Runs one click action picked by kind, casting the shared target to the type that kind expects:
 * going back on a Sponsor screen, clearing a text field, opening or closing an autocomplete popup,
 * masking or unmasking a password, or dismissing one of two dialogs. Kind and target are fixed at
 * construction, so a mismatched pair only fails when clicked, with a ClassCastException.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.weldalin.railwayservice.ui.activity.Sponsor;

import app.input.AutoCompleteController;
import app.input.ClearTextController;
import app.input.PasswordField;
import app.search.RunningDaysDialog;
import app.search.MessageDialog;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Its runtime type must match what kind casts it to in onClick.
     */
    public final Object target;
    /** Вид дії; визначає, до якого типу приводиться {@code target} */
    public final int kind;

    public MultiActionClickListener(Object p, int kind) {
        this.kind = kind;
        this.target = p;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((Sponsor) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                ClearTextController dd = (ClearTextController) target;
                // A missing field makes the click do nothing, not even an icon refresh.
                if (dd.editText != null) {
                    Editable editable = dd.editText.getText();
                    if (editable != null) {
                        editable.clear();
                    }
                    dd.refreshIconState();
                }
                break;
            case 2:
                AutoCompleteController ad = (AutoCompleteController) target;
                ad.togglePopup();
                break;
            case 3:
                PasswordField pd = (PasswordField) target;
                if (pd.textField != null) {
                    // Read before the transformation changes so it can be restored after; -1 means
                    // no selection and is skipped below.
                    int cursorPosition = pd.textField.getSelectionEnd();
                    // Перемикання між прихованим і видимим паролем зі збереженням позиції курсора
                    if (pd.textField != null && pd.textField.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        // A null transformation shows plain text; otherwise masking is turned back
                        // on.
                        pd.textField.setTransformationMethod(null);
                    } else {
                        pd.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (cursorPosition >= 0) {
                        pd.textField.setSelection(cursorPosition);
                    }
                    pd.refreshIconState();
                }
                break;
            case 4:
                ((RunningDaysDialog) target).dismiss();
                break;
            case 5:
                ((MessageDialog) target).dismiss();
                break;
            default:
                ((com.google.android.material.datepicker.k_2) target).g();
                throw null;
        }
    }
}
