/*
 * One click handler serves four unrelated actions, chosen by kind, and the three Object fields
 * mean something different for each. Each case casts them, so a wrong pairing throws
 * ClassCastException. Kind 0 confirms adding or removing a station mark from a station row's stop
 * icon. Kind 1 opens the running-days dialog for a TRN. Kind 2, and any other value, flip a
 * boolean preference tied to a Chip and then refresh a SearchFragment or a StationFragment.
 */
package app.railway;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;
import app.search.ConfirmStationClickListener;
import app.search.RunningDaysDialog;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;
import app.ui.listeners.SimpleDialogListener;
import app.dispatch.DelegatingHandler;
import app.ui.ViewUtils;
import log.StationMarks;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.TRN;
import com.google.android.material.chip.Chip;

public final class ItemClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * For kind 0 the fields are holder, activity and STN. For kind 1 they are TRN, the TRN
     * supplying the station, and Context. For the remaining kinds they are fragment, preference
     * key and Chip.
     */
    public final int kind;

    public ItemClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                StationViewHolder context = (StationViewHolder) first;
                // The body runs only when ViewUtils.isRapidClick returns true; otherwise the click
                // is ignored.
                if (ViewUtils.isRapidClick()) {
                    FragmentActivity activity = (FragmentActivity) second;
                    ViewUtils.runOnceInBackground(activity, new DelegatingHandler(activity, 5));

                    STN station = (STN) third;

                    // The prompt follows StationMarks.isFavourite. ConfirmStationClickListener
                    // gets false to remove or true to add, together with a FavoriteIconUpdater of
                    // kind 0 or 1 so the stop icon is redrawn after the user confirms.
                    if (StationMarks.isFavourite(station)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(station.getName());
                        builder.setMessage(R.string.msg_confirm_remove_bookmark_station);
                        builder.setPositiveButton("Ok", new ConfirmStationClickListener(station, false, new FavoriteIconUpdater(context, 0), activity));
                        builder.setOnCancelListener(new SimpleDialogListener(6));
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(station.getName());
                        builder.setMessage(R.string.msg_confirm_add_bookmark_station);
                        builder.setPositiveButton("Ok", new ConfirmStationClickListener(station, true, new FavoriteIconUpdater(context, 1), activity));
                        builder.setOnCancelListener(new SimpleDialogListener(6));
                        builder.show();
                    }
                }
                break;
            }
            case 1: {
                // The station of the second TRN becomes the first TRN's sid before the dialog
                // reads it.
                String eventId = ((TRN) second).getStation();
                TRN trn = (TRN) first;
                trn.setSid(eventId);
                Context context = (Context) third;
                new RunningDaysDialog(context, trn).show();
                break;
            }
            case 2: {
                SearchFragment fragment = (SearchFragment) first;

                // The preference named by second counts as true when it is unset. The chip is set
                // to the new value, which is the opposite of the stored one. The fragment refresh
                // comes after the write so it reads the new value.
                if (Prefs.d.getBoolean((String) second, true)) {
                    ((Chip) third).setSelected(false);
                    Prefs.O((String) second, false);
                } else {
                    ((Chip) third).setSelected(true);
                    Prefs.O((String) second, true);
                }
                fragment.updateWarnings();
                fragment.reloadSchedule();
                break;
            }
            // Identical to kind 2 but for a StationFragment; every kind other than 0 to 2 lands
            // here.
            default: {
                StationFragment fragment = (StationFragment) first;

                if (Prefs.d.getBoolean((String) second, true)) {
                    ((Chip) third).setSelected(false);
                    Prefs.O((String) second, false);
                } else {
                    ((Chip) third).setSelected(true);
                    Prefs.O((String) second, true);
                }
                fragment.updateWarnings();
                fragment.reloadSchedule();
                break;
            }
        }
    }
}
