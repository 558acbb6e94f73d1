/*
 * Retrofit callback with raw types. Under the tag AdReport it logs the sender kind, the event
 * name, and either the HTTP status or the failure.
 */
package report;

import android.util.Log;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the ad reports sent through AdService.fetchAd. The answer is not used; the outcome
 * is only logged. kind names the sender: 1 the full native ad, 2 the banner or a native slot, 3 a
 * native ad manager.
 */
public final class AdReportCallback implements Callback {

    public final String event;
    public final int kind;

    public AdReportCallback(String event, int kind) {
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        // onResponse runs for any HTTP answer, error codes included, so a 500 is logged here as a
        // code and not in onFailure.
        Log.d("AdReport", kind + " " + event + ": " + response.code());
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull Throwable th) {
        // Only failures with no HTTP answer, such as a lost connection, reach this method.
        Log.d("AdReport", kind + " " + event + ": " + th);
    }
}
