/*
 * Routes three callbacks to the Main activity. A network refresh rebuilds the banner. Ad-info
 * readiness sets the static Main.adsInitialized and asks the first two pager fragments to start
 * their ads. A bottom-bar selection is handed to a ServiceAdapter built on that bar, whose answer
 * is inverted to decide whether the item is checked.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import app.ads.NetworkListener;
import app.ads.InfoListener;
import app.compat.ServiceAdapter;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;

import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.material.navigation.NavigationBarView;

public final class MainListener
implements NetworkListener, InfoListener, NavigationBarView.OnItemSelectedListener
{
    public final Main activity;
    
    public MainListener(Main activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh() {
        this.activity.setupBanner();
    }
    
    @Override
    public void onInfoReady() {
        Main main = this.activity;
        main.getClass();
        // The flag is set before the fragments are looked up, so it is true even when neither page
        // fragment exists yet.
        Main.adsInitialized = true;
        Core core = (Core)main.getApplication();
        core.logTiming("Main.onInfo", 0L);
        
        // Pages are found by position: 0 must be a StationFragment and 1 a SearchFragment. A
        // missing fragment or one of another type at either position is skipped without error.
        Fragment i = main.getFragmentAt(0);
        if(i != null && i instanceof StationFragment) {
            StationFragment info = (StationFragment)i;
            info.initAds();
        }
        
        Fragment f = main.getFragmentAt(1);
        if(f != null && f instanceof SearchFragment) {
            SearchFragment favorites = (SearchFragment)f;
            favorites.loadAds();
        }
    }

    /**
     * A bar item was selected: the bar's menu callback (ServiceAdapter) turns the page; it answers
     * false for the items it handles, and those items are then checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return !new ServiceAdapter(activity.bottomNav, 0).onMenuItemSelected((MenuBuilder) activity.bottomNav.getMenu(), item);
    }
}
