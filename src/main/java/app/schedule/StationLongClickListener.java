/*
 * Turns a long press into one of two actions picked by kind, and casts fragment to the type that
 * kind needs. The caller must pair each kind with the matching fragment, or the cast throws
 * ClassCastException.
 */
package app.schedule;

import android.view.View;
import android.widget.Toast;

import app.search.TransferOptionsDialog;
import schedule.SchedulePresenter;

/**
 * Long presses on the two fragments. Kind 0 is SearchFragment's transfer chip and opens the
 * transfer options; any other kind is StationFragment's star or logo, which shows the icon's
 * description as a hint.
 */
public final class StationLongClickListener implements View.OnLongClickListener {
    public final int kind; public final Object fragment;
    public StationLongClickListener(Object fragment, int kind) { this.kind=kind; this.fragment=fragment; }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: { SearchFragment sf = (SearchFragment) fragment;
                // Returning false leaves the press unconsumed, so the view's own long-press
                // handling can still run.
                if(sf.getHostActivity() == null) return false;
                new TransferOptionsDialog(sf.getHostActivity(), new SchedulePresenter(sf, 1)).show();
                return true; }
            default: { StationFragment sf = (StationFragment) fragment;
                CharSequence hint = v.getContentDescription();
                // Both a missing activity and a view without a content description end here with
                // false, and no toast is shown.
                if(sf.getSafeActivity() == null || hint == null) return false;
                Toast.makeText(sf.getSafeActivity(), hint, Toast.LENGTH_SHORT).show();
                return true; }
        }
    }
}
