package app.ui.listeners;

import app.ads.NetworkAvailableCallback;
import app.railway.ScheduleRowViewHolder;
import app.railway.StationViewHolder;
import app.search.StationSearchDialog;

import android.content.DialogInterface;

import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.ui.activity.SettingsPage;

public final class SimpleDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    // Selects which dialog button this listener serves.
    public final int action;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface dialogInterface = dialog;
        // Only case 0 writes "rate_appq", and cases 3, 6, 8 and 9 cancel the dialog; every other
        // action, including values above 9, has no effect.
        switch (this.action) {
            case 0:
                NetworkAvailableCallback handle0 = Main.consentForm;
                com.bumptech.glide.d_2.O("rate_appq", true);
                return;
            case 1:
                NetworkAvailableCallback handle1 = Main.consentForm;
                return;
            case 2:
                NetworkAvailableCallback handle2 = Schedule.networkCallback;
                return;
            case 3:
                int i = SettingsPage.DEFAULT_INDEX;
                // cancel, unlike dismiss, also notifies the dialog's cancel listener.
                dialogInterface.cancel();
                return;
            case 4:
                int i2 = StationViewHolder.defaultRowType;
                return;
            case 5:
                int i3 = ScheduleRowViewHolder.defaultRowType;
                return;
            case 6:
                dialogInterface.cancel();
                return;
            case 7:
                int i4 = StationSearchDialog.DEFAULT_MODE;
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
        onClick(dialog, 0);
    }

    private final void ignore(DialogInterface dialogInterface, int i) {
        // NOP
    }
}
