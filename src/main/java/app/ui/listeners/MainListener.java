package app.ui.listeners;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.ads.NetworkListener;
import app.ads.InfoListener;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Routes consent, ad-info and menu callbacks to the Main activity it was built with.
 */
public final class MainListener
implements NetworkListener, InfoListener, NavigationBarView.OnItemSelectedListener
{
    public final Main activity;
    
    public MainListener(Main activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh() {
        this.activity.setupTutorial();
    }
    
    @Override
    public void onInfoReady() {
        Main main = this.activity;
        main.getClass();
        // Static flag, so it stays set for every Main instance in this process once ads are ready.
        Main.adsInitialized = true;
        Core core = (Core)main.getApplication();
        core.logTiming("Main.onInfo", 0L);
        
        // Only the fragments at pages 0 and 1 are told, and each only when it has the expected
        // type.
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
     * The bottom bar's items updated, search and fav show pages 0, 1 and 2. The first selection
     * scrolls as ignoreSelection says, every later one smoothly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int page = id == R.id.search ? 1 : id == R.id.fav ? 2 : 0;
        activity.viewPager.setCurrentItem(page, Main.ignoreSelection);
        Main.ignoreSelection = true;
        return true;
    }
}
