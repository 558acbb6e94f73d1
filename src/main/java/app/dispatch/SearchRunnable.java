/*
 * Two station-picker jobs, chosen by kind. Kind 0 makes a blocking request on its own thread and
 * stores the Call in the controller first. It builds a result for every outcome and posts it
 * through TaskRunner kind 6 only when the call was not cancelled. Any other kind reloads a route's
 * schedule through the fragment, with true as its last argument.
 */
package app.dispatch;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.locale.AppLocale;
import app.schedule.SearchFragment;
import app.task.TaskRunner;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.SearchStationsResult;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Kind 0 (a SearchController, an activity and a LiveData; run on its own thread): the recently
 * used stations, most used first, asked for by id and posted on the UI thread. Kind 1 (a
 * SearchFragment and two stations; run on the UI thread): loads that route's schedule again.
 */
public final class SearchRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public SearchRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                SearchController controller = (SearchController) target;
                SearchStationsResult result;
                // The server orders the stations by the use counts sent as r.
                Call call = controller.api.getIds(String.join(",", Prefs.recentStationIds()), Prefs.toBase64(Prefs.d.getString("rec_stn_n", "{}")), null, AppLocale.language);
                // Stored before execute, so SearchController.cancel can stop this blocking request
                // from another thread.
                controller.call = call;
                try {
                    Response response = call.execute();
                    // A 2xx answer with a null body gives an empty result with no error. An answer
                    // outside 2xx gives error "nosuccessful".
                    result = response.isSuccessful() && response.body() != null ? (SearchStationsResult) response.body() : new SearchStationsResult();
                    if (!response.isSuccessful()) {
                        result.setError("nosuccessful");
                    }
                } catch (Exception e) {
                    // Any exception, including the IOException of a cancelled call, gives error
                    // "failure".
                    result = new SearchStationsResult();
                    result.setError("failure");
                }
                // The mode is set on success and on failure alike.
                result.setMode("nts");
                // A cancelled call posts nothing, so the list is left to the newer load.
                if (!call.isCanceled()) {
                    ((FragmentActivity) first).runOnUiThread(new TaskRunner(6, second, result));
                }
            }
            default -> ((SearchFragment) target).loadSchedule((STN) first, (STN) second, true);
        }
    }
}
