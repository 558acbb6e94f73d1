/*
 * Carries one schedule-family request from its answer to the screen. onResponse wraps the body, or
 * an empty result, with the request's stations or train and posts it to the LiveData. On success
 * it also starts the cache write. onFailure hands the request to a connectivity probe, whose
 * callback picks the cache fallback. onDataChange fills one list of the StationRepository and then
 * runs the next SyncAction. Several reads can be chained this way, and each starts only after the
 * one before it has finished.
 */
package app.callbacks;

import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.callback.BooleanListener;
import app.dispatch.CacheCheckCallback;
import app.dispatch.NetworkResultCallback;
import app.dispatch.StationRepository;
import app.dispatch.SyncAction;
import app.task.TaskRunner;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.model.TRN;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers of the schedule and stops requests, by kind: 1 the trains between two stations (state
 * is a ScheduleRequestState), 5 a station's board (BoardRequestState), 4 a train's stops
 * (StopsRequestState). A good answer is posted and cached by TaskRunner of the same kind; a failed
 * one goes through the connectivity probe to the cache fallback. Kind 3 reads one list of the
 * account back from the database (state is the StationRepository).
 * arg1: the from station, the train or the remote key; arg2: the to station; arg3: the LiveData or
 * the preference key; arg4: the activity or the next SyncAction.
 */
public final class ScheduleCallback implements Callback, ValueEventListener {
    public final Object state;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final int kind;

    /**
     * The five-argument form is always kind 1, the only kind that has a to station.
     */
    public ScheduleCallback(Object state, Object from, Object to, Object liveData, Object activity) {
        this(state, from, to, liveData, activity, 1);
    }

    // Kinds 3, 4 and 5, which have no to station.
    public ScheduleCallback(Object state, Object arg1, Object arg3, Object arg4, int kind) {
        this(state, arg1, null, arg3, arg4, kind);
    }

    private ScheduleCallback(Object state, Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        this.state = state;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A 2xx answer with no body counts as bad too. It yields an empty result with error
        // "nosuccessful".
        boolean good = response.isSuccessful() && response.body() != null;
        Object result;
        // Kind 4 builds a StopsResult. Every other kind, including 1 and 5, builds a
        // ScheduleResult.
        if (kind == 4) {
            StopsResult stops = good ? (StopsResult) response.body() : new StopsResult();
            stops.setTrn((TRN) arg1);
            // Network is set true for good and bad answers alike. Only a failed call takes the
            // cache path.
            stops.setNetwork(true);
            if (!good) stops.setError("nosuccessful");
            result = stops;
        } else {
            ScheduleResult schedule = good ? (ScheduleResult) response.body() : new ScheduleResult();
            schedule.setStn_from((STN) arg1);
            // For kind 5 arg2 is null, so the to station stays null.
            schedule.setStn_to((STN) arg2);
            schedule.setNetwork(true);
            if (!good) schedule.setError("nosuccessful");
            result = schedule;
        }
        // A cancelled call's result is dropped, so a replaced request cannot overwrite the newer
        // one. setValue needs the main thread, where Retrofit's enqueue callbacks run on Android.
        if (!call.isCanceled()) {
            ((MutableLiveData) arg3).setValue(result);
        }
        // The cache file is written off the main thread.
        if (good) {
            // TaskRunner gets this callback and the raw response. It starts only for good answers,
            // so a bad answer never replaces the cache.
            new Thread(new TaskRunner(kind, this, response)).start();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A replaced request is cancelled on purpose and needs no fallback.
        if (call.isCanceled()) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) arg4;
        MutableLiveData liveData = (MutableLiveData) arg3;
        // Kind 1 checks the cache by route, from and to. Kinds 4 and 5 use NetworkResultCallback
        // with 0 for stops and 1 for a board.
        if (kind == 1) {
            // The BooleanListener constructor starts the probe itself, so no reference to it is
            // kept.
            new BooleanListener(new CacheCheckCallback(this, call, activity, (STN) arg1, (STN) arg2, liveData, t));
        } else {
            new BooleanListener(new NetworkResultCallback(this, call, activity, arg1, liveData, t, kind == 4 ? 0 : 1));
        }
    }

    // Kind 3: the remote copy is the list's JSON as Prefs.toBase64 wrote it. It is stored under the
    // preference key and into the repository, then the next step of the chain runs.
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Runs for kind 3 only. state, arg3 and arg4 must then be the repository, a String key and
        // a SyncAction.
        StationRepository repository = (StationRepository) state;
        String key = (String) arg3;
        Object value = snapshot.getValue();
        // A missing or non-String value skips straight to the next step.
        if (value instanceof String) {
            try {
                // The value is base64-decoded, read as UTF-8 JSON and written again with toString.
                // Bad base64 or bad JSON leaves both the stored value and the repository as they
                // were.
                JSONObject json = new JSONObject(new String(Base64.decode((String) value, Base64.DEFAULT), StandardCharsets.UTF_8));
                Prefs.N(key, json.toString());
                // rec_stn_n and bookmarks_sea_n each have their own field. Any other key lands in
                // pendingJson.
                if (key.equals("rec_stn_n")) {
                    repository.recentJson = json;
                } else if (key.equals("bookmarks_sea_n")) {
                    repository.bookmarksJson = json;
                } else {
                    repository.pendingJson = json;
                }
            } catch (Exception ignored) {
            }
        }
        ((SyncAction) arg4).run();
    }

    /**
     * A cancelled read also moves the chain on, so one failed list does not stop the rest.
     */
    @Override
    public void onCancelled(DatabaseError error) {
        ((SyncAction) arg4).run();
    }
}
