/*
 * Routes each of SearchFragment's control clicks to its search action, chosen by the type fixed at
 * construction. Every click is ignored once the fragment has no host activity. Station picks open
 * a StationSearchDialog whose listeners report back to the fragment, and the date pick opens a
 * CalendarPresenter with SearchCallback type 1. The swap and bookmark cases change the fragment's
 * stations and favorite store directly, then update the UI.
 */
package app.schedule;

import android.view.View;

import androidx.lifecycle.LiveData;

import app.search.CalendarPresenter;
import app.search.MessageDialog;
import app.search.StationSearchDialog;
import app.ui.ViewUtils;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.ui.activity.Main;

/**
 * SearchFragment's clicks, the twin of ButtonClickListener: 0 closes the ad, 1 and 2 pick the
 * departure and arrival station, 3 swaps them, 4 picks the date, 5 toggles the route bookmark, 6
 * toggles transfers and 7 shows the service messages.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final int type; public final SearchFragment fragment;
    public ControlClickListener(SearchFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public final void onClick(View v) {
        final SearchFragment sf = fragment;
        if(sf.getHostActivity() == null) return;
        switch (type) {
            case 0: { sf.animateSlide(sf.adContainer); break; }
            // The dialog is kept in searchDialog so the fragment can close it on pause.
            case 1: { sf.searchDialog = new StationSearchDialog(1, sf.getHostActivity(), new StationPickListener(sf, 0), new MainCallbacks(sf, 0)); sf.searchDialog.show(); break; }
            // Mirrors case 1 for the arrival end, passing 2 to the dialog and 1 to both of its
            // listeners.
            case 2: { sf.searchDialog = new StationSearchDialog(2, sf.getHostActivity(), new StationPickListener(sf, 1), new MainCallbacks(sf, 1)); sf.searchDialog.show(); break; }
            // The swap goes through a temporary so that neither station is lost; each station is
            // then passed to saveSearchFrom or saveSearchTo in its new role before the names are
            // redrawn.
            case 3: { STN from = sf.fromStation; sf.fromStation = sf.toStation; sf.toStation = from;
                sf.fromStation.saveSearchFrom(); sf.toStation.saveSearchTo(); sf.showFromName(sf.fromStation); sf.showToName(sf.toStation);
                // The old route's messages no longer apply, as when a saved route is picked.
                sf.filterAllChip.setVisibility(View.GONE); ((Main)sf.activityCallback).updateFirstBadge(0); sf.updateUi(true); break; }
            // SearchCallback type 1 is the date receiver; its onDateChanged hands the date on
            // under "date_sea" and reloads the schedule.
            case 4: { new CalendarPresenter(sf.getHostActivity(), "1", new SearchCallback(sf, 1)).show(); break; }
            // A null or empty sub falls back to the station id; e.g. ends with no sub and ids "12"
            // and "34" give the key "12-34".
            case 5: { String from = sf.fromStation.getSub(); if(from == null || from.isEmpty()) from = sf.fromStation.getId();
                String to = sf.toStation.getSub(); if(to == null || to.isEmpty()) to = sf.toStation.getId();
                // The key is built as in updateUi, which shows this button only when both ends are named.
                if(!sf.favoriteStore.hasSearchBookmark(from + "-" + to)) { sf.favoriteStore.addSearchBookmark(sf.fromStation, sf.toStation); sf.favoriteButton.setImageResource(R.drawable.ic_baseline_star_24); }
                else { sf.favoriteStore.removeSearchBookmark(from, to); sf.favoriteButton.setImageResource(R.drawable.ic_baseline_star_border_24); } break; }
            // The flag is read with false as the fallback, inverted, and the inverted value is
            // handed to Prefs.O under the same key, so each click flips it. The chip and the
            // schedule then follow the new value.
            case 6: { boolean on = !Prefs.d.getBoolean("wtransf", false); Prefs.O("wtransf", on); sf.transferChip.setSelected(on); sf.reloadSchedule(); break; }
            // Type 7 and any other value land here; nothing opens while no result has arrived or
            // when ViewUtils.isRapidClick returns false.
            default: { LiveData data = sf.searchViewModel.results;
                if(ViewUtils.isRapidClick() && data != null && data.getValue() != null) new MessageDialog(sf.getHostActivity(), ((ScheduleResult) data.getValue()).getMessages()).show(); break; }
        }
    }
}
