/*
 * Handles three callbacks for the Schedule activity. An ad visibility change unpauses the ad
 * source and expands the app bar. A refresh expands the app bar, or leaves an expand request on
 * the native ad worker, but only when the "expand" flag is set and the screen is in portrait. A
 * click on a stop opens a popup menu of station actions handled by SchedulePopupMenuListener.
 */
package app.ui.listeners;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.ads.NetworkHelper;
import app.ads.Refreshable;
import app.ads.VisibilityListener;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Schedule;

public final class ScheduleCallbacks implements VisibilityListener, Refreshable, ListListener
{
    public final Schedule schedule;

    public ScheduleCallbacks(Schedule schedule)
    {
        this.schedule = schedule;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible)
    {
        // Acts when the ad becomes visible or when getBoolean("expand_2", false) on Prefs.d is
        // true. Every step first checks its view model or view for null.
        if (com.bumptech.glide.Prefs.d.getBoolean("expand_2", false) || isVisible) {
            if(schedule.adViewModel != null && schedule.adViewModel.source != null) schedule.adViewModel.source.paused = false;
            if(schedule.appBar != null) {
                schedule.appBar.setExpanded(true, false);
                // The scroll to y = 50 happens only after the bar has been expanded without
                // animation, and only when the app bar exists.
                if(schedule.scrollView != null) schedule.scrollView.smoothScrollTo(0, 50);
            }
        }
    }

    @Override
    public void refresh()
    {
        if (!com.bumptech.glide.Prefs.d.getBoolean("expand", false)) return;
        if (schedule.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) return;
        if (schedule.appBar != null) {
            schedule.appBar.setExpanded(true, true);
        } else if (schedule.nativeAdViewModel.worker != null) {
            schedule.nativeAdViewModel.worker.expandRequested = true;
        }
    }

    @Override
    public void onItemClick(int location, View view, Object tag)
    {
        PopupMenu popupMenu = new PopupMenu(schedule, view);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.open_station);
        // Item ids are 0 for open station, then 2 (remove bookmark) or 1 (add bookmark), depending
        // on whether the clicked stop's station is bookmarked. The menu listener also receives the
        // clicked location.
        if (schedule.stopsRepository.hasBookmark(schedule.stopsAdapter.getStop(location).getStn().getId())) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_remove_bookmark);
        } else {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_add_bookmark);
        }

        // Depart-here (3) and arrive-here (4) are offered only when the train has no next train
        // and the device is online.
        if (schedule.train.getNextTrain() == null && NetworkHelper.isConnected(schedule)) {
            menu.add(Menu.NONE, 3, Menu.NONE, R.string.depart_here);
            menu.add(Menu.NONE, 4, Menu.NONE, R.string.arrive_here);
        }

        popupMenu.setOnMenuItemClickListener(new SchedulePopupMenuListener(schedule, location));
        // Menu.NONE is 0, so this only requires a non-empty menu. Item 0 is always added, so the
        // menu is always shown.
        if (menu.size() > Menu.NONE) {
            popupMenu.show();
        }
    }
}
