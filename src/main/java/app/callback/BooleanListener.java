/*
 * Sends Boolean results and a few replies on, by the kind chosen when it is built. Each interface
 * method casts target to the type its kind expects, so a caller must build it with the kind that
 * matches the method that will be called. The probe kind starts its own thread from the
 * constructor. The probe's result and the database result both go through app.ads.Listener, which
 * is given a BooleanListener.
 */
package app.callback;

import android.widget.Toast;

import app.ads.BooleanCallback;
import app.ads.Listener;
import app.ads.NetworkHelper;
import app.callbacks.LifecycleHost;
import app.schedule.StationFragment;
import app.search.SearchCallbacks;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import holders.LocationSearch;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One class for several Boolean-shaped callbacks, by kind. 0 (the one-argument constructor): a
 * connectivity probe that starts at once and gives its BooleanCallback target onResult(online),
 * whether the device has a network, on the main thread; 18: only carries such a target for
 * app.ads.Listener; 7: a database read whose Boolean value goes to the kind-18 target; 10: the answer to a delay report (a toast on the
 * Schedule target); 19: the location bridge of a StationFragment target.
 */
public final class BooleanListener implements Runnable, ValueEventListener, Callback, LifecycleHost {
    public final Object target;
    public final int kind;

    public BooleanListener(BooleanCallback callback) {
        this(callback, 0);
        // The thread starts only after this(...) has set the fields, so run never sees an unset
        // target.
        new Thread(this).start();
    }

    public BooleanListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    // The probe, on its own thread. It asks the device, not the app's server, so that a server
    // that does not answer reads as a failure and not as being offline.
    @Override
    public void run() {
        new Listener(this).accept(NetworkHelper.isConnected(Core.instance));
    }

    // Kind 7: a missing or non-Boolean value counts as false.
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // target must be the kind-18 BooleanListener here, whichever value arrives.
        new Listener((BooleanListener) target).accept(Boolean.TRUE.equals(snapshot.getValue()));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancelled read reports false, the same as a stored false.
        new Listener((BooleanListener) target).accept(false);
    }

    // Kind 10.
    @Override
    public void onResponse(Call call, Response response) {
        // Any answer outside 2xx shows the failure text. The body is never read.
        int text = response.isSuccessful() ? R.string.delay_sent : R.string.task_failed;
        Toast.makeText((Schedule) target, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failed call shows the same failure toast as a bad answer.
        Toast.makeText((Schedule) target, R.string.task_failed, Toast.LENGTH_SHORT).show();
    }

    // Kind 19, like MainCallbacks for the search tab; skipped while the fragment has no activity.
    @Override
    public void onMainEvent(SearchCallbacks callbacks) {
        StationFragment fragment = (StationFragment) target;
        if (fragment.getActivity() != null) {
            ((Main) fragment.activity).requestLocationPermission(callbacks);
        }
    }

    @Override
    public void setMainFragment(LocationSearch factory) {
        // Same guard as above: with no activity, the tracker pair is dropped, not kept for later.
        StationFragment fragment = (StationFragment) target;
        if (fragment.getActivity() != null) {
            ((Main) fragment.activity).locationSearch = factory;
        }
    }
}
