/*
 * Handles a dialog's button clicks and its cancel event by action code. Code 0 calls Prefs.O with
 * rate_appq and true, codes 3, 6, 8 and 9 cancel the dialog, and every other code does nothing.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class SimpleDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    // Selects which dialog button this listener serves.
    public final int action;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface dialogInterface = dialog;
        switch (this.action) {
            case 0:
                com.bumptech.glide.Prefs.O("rate_appq", true);
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                dialogInterface.cancel();
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                dialogInterface.cancel();
                return;
            case 7:
                return;
            case 8:
                dialogInterface.cancel();
                return;
            case 9:
                dialogInterface.cancel();
                return;
        }
    }

    public SimpleDialogListener(int action) {
        this.action = action;
    }

    // A cancel (back or a tap outside) runs the same action as a click.
    @Override
    public final void onCancel(DialogInterface dialog) {
        // onClick ignores the which argument, so only the stored action decides what a cancel
        // does.
        onClick(dialog, 0);
    }

    private final void ignore(DialogInterface dialogInterface, int i) {
        // NOP
    }
}
