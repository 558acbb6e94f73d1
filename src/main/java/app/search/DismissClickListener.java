/*
 * Handles the two buttons of TransferOptionsDialog. Action 0, used by the confirm button,
 * dismisses the dialog and then, if the presenter's fragment still has a host activity, selects
 * its transfer chip, passes "wtransf" with true to Prefs.O and reloads the schedule. Any other
 * action, used by the close button, only dismisses.
 */
package app.search;

import android.view.View;

import schedule.SchedulePresenter;
import app.schedule.SearchFragment;

public final class DismissClickListener implements View.OnClickListener {

    public final int action;

    public final TransferOptionsDialog dialog;

    public DismissClickListener(TransferOptionsDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                TransferOptionsDialog dialog = this.dialog;
                dialog.dismiss();
                SchedulePresenter presenter = dialog.presenter;
                // Both branches of this switch run the same steps, so the presenter's mode does
                // not change the outcome.
                switch (presenter.mode) {
                    case 1:
                        SearchFragment fragment = presenter.fragment;
                        // Without a host activity the chip, flag and reload are all skipped, but
                        // the dialog has already been dismissed above.
                        if (fragment.getHostActivity() != null) {
                            fragment.transferChip.setSelected(true);
                            com.bumptech.glide.Prefs.O("wtransf", true);
                            fragment.reloadSchedule();
                        }
                        break;
                    default:
                        SearchFragment fragment2 = presenter.fragment;
                        if (fragment2.getHostActivity() != null) {
                            fragment2.transferChip.setSelected(true);
                            com.bumptech.glide.Prefs.O("wtransf", true);
                            fragment2.reloadSchedule();
                        }
                        break;
                }
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
