/*
 * Forwards location work from SearchFragment to the hosting Main activity. One method asks Main to
 * request location permission for a SearchCallbacks, and the other stores a LocationSearch in
 * Main's locationSearch field. Both do nothing when the fragment has no host activity. Otherwise
 * they cast activityCallback to Main, which throws ClassCastException if it is any other object.
 */
package app.schedule;

import app.callbacks.LifecycleHost;
import holders.LocationSearch;
import app.search.SearchCallbacks;

import com.weldalin.railwayservice.ui.activity.Main;

public final class MainCallbacks implements LifecycleHost {
    public final int type; public final SearchFragment fragment;
    public MainCallbacks(SearchFragment searchFragment, int type) { this.type=type; fragment=searchFragment; }

    @Override
    public final void onMainEvent(final SearchCallbacks searchCallbacks) {
        // Type 0 and every other type run identical code here and in setMainFragment, so the type
        // does not change behaviour.
        switch (type) {
            case 0: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) ((Main)sf.activityCallback).requestLocationPermission(searchCallbacks); break; }
            default: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) ((Main)sf.activityCallback).requestLocationPermission(searchCallbacks); break; }
        }
    }

    @Override
    public final void setMainFragment(final LocationSearch factory) {
        switch (type) {
            case 0: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) ((Main)sf.activityCallback).locationSearch = factory; break; }
            default: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) ((Main)sf.activityCallback).locationSearch = factory; break; }
        }
    }
}
