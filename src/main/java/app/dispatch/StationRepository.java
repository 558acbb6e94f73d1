/*
 * Holds station-search state: the API, a call slot, LiveData of results, the last query and three
 * JSON lists. The constructor starts a background thread running TaskRunnable kind 4 on this
 * repository. loadCache rebuilds a result from the per-mode cache file, and fetchOrRun reads a
 * list from the signed-in user's Firebase node only when the local JSONObject is empty.
 */
package app.dispatch;

import androidx.lifecycle.MutableLiveData;

import app.callbacks.ScheduleCallback;
import app.tasks.TaskRunnable;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;
import com.google.gson.Gson;
import com.weldalin.railwayservice.model.SearchStationsResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;

import retrofit2.Call;

public final class StationRepository {
    public final ApiServiceInterface api;
    public Call activeCall;
    public MutableLiveData searchResult;
    public String lastQuery;
    public JSONObject recentJson;
    public JSONObject bookmarksJson;
    public JSONObject pendingJson;

    public StationRepository(ApiServiceInterface api) {
        this.searchResult = new MutableLiveData();
        this.lastQuery = "";
        this.api = api;
        // The thread is started last, after api and the LiveData are set, so the task sees them.
        new Thread(new TaskRunnable(this, 4)).start();
    }

    // Returns the cached result for the mode, or an error result when nothing is stored.
    public static MutableLiveData loadCache(String str) {
        MutableLiveData result = new MutableLiveData();
        String json = com.bumptech.glide.Prefs.readFile(com.bumptech.glide.Prefs.cachePath(str));

        SearchStationsResult r;
        if (!json.isEmpty()) {
            r = new Gson().fromJson(json, SearchStationsResult.class);
            // The mode is set from the key used to read the cache, whatever the stored JSON holds.
            r.setMode(str);
        } else {
            r = new SearchStationsResult();
            r.setError("nodata");
            r.setMode(str);
        }

        result.setValue(r);
        return result;
    }

    // Loads the list from the signed-in user's remote copy when nothing is held locally.
    public final void fetchOrRun(SyncAction action, JSONObject json, String remoteKey, String cacheKey) {
        // An object with no keys counts as nothing stored: {} goes on to the remote check, while
        // {"a":1} runs action at once.
        if (!json.keys().hasNext()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // The action is handed to the single-value listener with both keys and is not run
                // here.
                FirebaseDatabase.getInstance().getReference().child("accs").child(user.getUid()).child(remoteKey).addListenerForSingleValueEvent(new ScheduleCallback(this, remoteKey, cacheKey, action, 3));
                return;
            } else {
                // With no signed-in user there is nothing to fetch, so the chain goes on at once.
                action.run();
            }
        } else {
            action.run();
        }
    }
}
