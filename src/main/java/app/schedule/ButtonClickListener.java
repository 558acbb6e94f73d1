/*
 * Turns clicks on the station screen into StationFragment actions, with the action fixed by the
 * type given at construction. Each branch reads the fragment's fields when the click happens, not
 * when the listener is built. These fields are the view models, favorites repository, station,
 * icons and ad container. So they only need to be set before the first click. Several branches
 * report back to the fragment through StationCallbacks or other adapters, each tagged with its own
 * type number.
 */
package app.schedule;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.compat.ServiceAdapter;
import log.StationMarks;
import app.search.CalendarPresenter;
import app.search.ConfirmStationClickListener;
import app.search.MessageDialog;
import app.search.StationSearchDialog;
import app.callback.BooleanListener;
import app.ui.ViewUtils;
import app.ui.listeners.SimpleDialogListener;

import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final int type; public final StationFragment fragment;
    public ButtonClickListener(StationFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public final void onClick(View v) {
        // Type 0 shows schedule messages, 1 toggles the ad container, 2 opens station search, 3
        // toggles a repository bookmark, 4 confirms a StationMarks change, and any other value
        // opens the calendar.
        switch (type) {
            case 0: { StationFragment sf = fragment;
                // Continues only when ViewUtils.isRapidClick() returns true and results holds a
                // value. A null LiveData is swapped for an empty MutableLiveData, whose getValue()
                // is null, so that case skips the dialog instead of throwing.
                if(ViewUtils.isRapidClick()) { LiveData data=sf.scheduleViewModel.results; if((data==null?new MutableLiveData():data).getValue()!=null) {
                    LiveData current;
                    // results is read again here, and its value is cast to ScheduleResult before
                    // its messages are passed to the dialog.
                    new MessageDialog(sf.getSafeActivity(), ((ScheduleResult)((current=sf.scheduleViewModel.results)==null?new MutableLiveData():current).getValue()).getMessages()).show();
                }} break; }
            case 1: { fragment.toggleSlide(fragment.adContainer); break; }
            // The dialog is kept in searchDialog so the fragment can still reach it after
            // show().
            case 2: { StationFragment sf = fragment; sf.searchDialog = new StationSearchDialog(0, sf.getSafeActivity(), new ServiceAdapter(sf,18),new BooleanListener(sf, 19)); sf.searchDialog.show(); break; }
            case 3: { StationFragment sf = fragment;
                // The repository's current state picks the direction, so successive clicks
                // alternate between adding and removing. The icon switches to the filled or
                // outlined star to match.
                if(!sf.favoritesRepository.hasBookmark(sf.station.getId())) { sf.favoritesRepository.addStationBookmark(sf.station); sf.favoriteIcon.setImageResource(R.drawable.ic_baseline_star_24); }
                else { sf.favoritesRepository.removeStationBookmark(sf.station.getId()); sf.favoriteIcon.setImageResource(R.drawable.ic_baseline_star_border_24); } break; }
            case 4: { StationFragment sf = fragment;
                // The type 3 background callback starts before the dialog is built, so it runs
                // whether or not the user later confirms.
                if(ViewUtils.isRapidClick()) { ViewUtils.runOnceInBackground(sf.getSafeActivity(), new StationCallbacks(sf, 3));
                    // The flag passed to ConfirmStationClickListener is false when StationMarks already
                    // contains the station and true otherwise. Callback type 4 versus 5 decides
                    // which logo onDone later sets.
                    if(StationMarks.isFavourite(sf.station)) { FragmentActivity activity = sf.getSafeActivity(); STN station = sf.station; StationCallbacks callbacks = new StationCallbacks(sf, 4);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity); String name = station.getName();
                        builder.setTitle(name); builder.setMessage(R.string.msg_confirm_remove_bookmark_station);
                        // Cancelling goes to SimpleDialogListener type 6, and
                        // ConfirmStationClickListener runs only from the Ok button.
                        builder.setPositiveButton("Ok", new ConfirmStationClickListener(station, false, callbacks, activity)); builder.setOnCancelListener(new SimpleDialogListener(6)); builder.show();
                    } else { FragmentActivity activity = sf.getSafeActivity(); STN station = sf.station; StationCallbacks callbacks = new StationCallbacks(sf, 5);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity); String name = station.getName();
                        builder.setTitle(name); builder.setMessage(R.string.msg_confirm_add_bookmark_station);
                        builder.setPositiveButton("Ok", new ConfirmStationClickListener(station, true, callbacks, activity)); builder.setOnCancelListener(new SimpleDialogListener(6)); builder.show();
                    }
                } break; }
            // Reached for type 5 and any other unlisted value, including negatives. The calendar
            // is given the string "0" and reports back through StationCallbacks type 6.
            default: { StationFragment sf = fragment; new CalendarPresenter(sf.getSafeActivity(), "0", new StationCallbacks(sf, 6)).show(); break; }
        }
    }
}
