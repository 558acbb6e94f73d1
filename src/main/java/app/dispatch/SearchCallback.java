/*
 * A Retrofit callback that turns a station-search reply into a SearchStationsResult tagged with
 * the mode and sets it on the LiveData. Kind 0 also writes successful bodies to a per-mode cache
 * file; other kinds do not. Failures and non-2xx replies become results carrying an error string,
 * and nothing is set once the call has been cancelled.
 */
package app.dispatch;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.weldalin.railwayservice.model.SearchStationsResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchCallback implements Callback {
    public final String mode;
    public final MutableLiveData liveData;
    /**
     * Any value other than 0 takes the default branches, which skip the cache write.
     */
    public final int kind;

    public SearchCallback(String mode, MutableLiveData liveData, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.liveData = liveData;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Both branches build the same error result with "failure"; a cancelled call leaves the
        // LiveData untouched.
        switch (kind) {
            case 0 -> {
                SearchStationsResult result2 = new SearchStationsResult();
                result2.setMode(mode);
                result2.setError("failure");
                if (!call.isCanceled()) {
                    liveData.setValue(result2);
                }
            }
            default -> {
                SearchStationsResult result = new SearchStationsResult();
                result.setMode(mode);
                result.setError("failure");
                if (!call.isCanceled()) {
                    liveData.setValue(result);
                }
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (kind) {
            case 0 -> {
                SearchStationsResult result;
                boolean successful = response.isSuccessful();
                String str = mode;
                if (successful) {
                    result = (SearchStationsResult) response.body();
                    // A successful reply with an empty body still yields an empty result rather
                    // than null.
                    if (result == null) {
                        result = new SearchStationsResult();
                    }
                    // Keeps the successful result as the cached copy for this mode.
                    com.bumptech.glide.Prefs.writeFile(com.bumptech.glide.Prefs.cachePath(str), new Gson().toJson(response.body()));
                } else {
                    result = new SearchStationsResult();
                    // A non-2xx reply sets "nosuccessful" and writes no cache file.
                    result.setError("nosuccessful");
                }
                result.setMode(str);
                if (!call.isCanceled()) {
                    liveData.setValue(result);
                }
            }
            default -> {
                SearchStationsResult result = new SearchStationsResult();
                if (response.isSuccessful()) {
                    result = (SearchStationsResult) response.body();
                    if (result == null) {
                        result = new SearchStationsResult();
                    }
                } else {
                    // Same error as kind 0, and the mode is set after both paths so every result
                    // carries it.
                    result.setError("nosuccessful");
                }
                result.setMode(mode);
                if (!call.isCanceled()) {
                    liveData.setValue(result);
                }
            }
        }
    }
}
