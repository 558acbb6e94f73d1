/*
 * Reacts to a dialog being dismissed in one of two ways, chosen by kind. For Main it may show a
 * one-button intro AlertDialog. For RunningDaysDialog it resets the view model's query and
 * results.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import app.locale.AppLocale;
import app.search.RunningDaysDialog;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;

/**
 * kind picks the target type. 0 means target is Main; any other value means RunningDaysDialog. A
 * mismatched pair fails with ClassCastException on dismiss.
 */
public final class DismissListener
implements DialogInterface.OnDismissListener
{
    public final int kind;
    
    public final Object target;
    
    public DismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch(this.kind) {
            case 0:
                Main main = (Main)this.target;
                // The intro shows only while getBoolean("intro", true) on Prefs.d is true and the
                // app language is "uk" or "ru". Any other language skips it whatever the flag
                // says.
                if(com.bumptech.glide.Prefs.d.getBoolean("intro", true) && (AppLocale.language.equals("uk") || AppLocale.language.equals("ru"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(main);
                    builder.setMessage(main.getString(R.string.dialog_intro_title));
                    builder.setPositiveButton(main.getString(R.string.dialog_intro_ok), new MainDialogListener(main, 2));
                    builder.show();
                }
                break;
            default:
                RunningDaysDialog actionDialog = (RunningDaysDialog)this.target;
                // The query becomes empty and results becomes a new MutableLiveData. Observers
                // attached to the old results object are not moved to the new one.
                actionDialog.viewModel.query = "";
                actionDialog.viewModel.results = new MutableLiveData();
                break;
        }
    }
}
