/*
 * Sets up one bottom banner. The constructor picks the ad unit for type i, stores a random UUID
 * under "admanag" if none is there, and stores half the longer screen side as "maxh". It then
 * sends the init event, whose answer AdConfigCallback gets along with this loader and its views.
 * sendEvent reports later events under the same unit. load hands SDK start-up to an AdInitTask on
 * a new thread. requested is the only field that changes after construction.
 */
package app.ads;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.weldalin.railwayservice.R;

import api.AdService;
import androidx.appcompat.app.AppCompatActivity;
import org.json.JSONException;
import org.json.JSONObject;
import report.AdReportCallback;

import java.util.UUID;

/**
 * Constructing one starts the config fetch. load() then starts SDK initialization at most once per
 * instance.
 */
public final class BannerAdLoader {

    public final DisplayMetrics metrics;
    /**
     * The unit after the prefix split, sent as the ban value with every event of this loader.
     */
    public final String adUnit;
    public final InfoListener listener;
    public boolean requested;

    public BannerAdLoader(AppCompatActivity activity, ViewGroup rootView, ViewGroup adContainer, int i, InfoListener refreshListener) {
        String str2,str;
        listener = refreshListener;
        metrics = activity.getResources().getDisplayMetrics();
        // Type 0 uses bottom_banner and the "status_a" key. Any other type, not only 1, uses
        // bottom_banner2 and "status_b".
        if (i == 0) {
            str2 = activity.getString(R.string.bottom_banner);
            str = "status_a";
        }
        else {
            str2 = activity.getString(R.string.bottom_banner2);
            str = "status_b";
        }
        // A unit that sendStatus stored under status_a or status_b wins over the built-in string,
        // which is only the default.
        String string = com.bumptech.glide.Prefs.d.getString(str, str2);
        // a stored value of the form "prefix/unit" keeps only the unit part
        String[] split = string.split("/");
        // E.g. "a/b" becomes "b". A value with no slash or with two or more slashes is kept whole.
        if (split.length == 2) {
            string = split[1];
        }
        adUnit = string;
        // An id is generated only while 'admanag' is empty, so a stored id is reused.
        if (com.bumptech.glide.Prefs.d.getString("admanag", "").isEmpty()) {
            com.bumptech.glide.Prefs.N("admanag",UUID.randomUUID().toString());
        }
        String str3 = "nat=init";
        // E.g. landscape (orientation 2) with type 1 gives "nat=init_h_1"; any other orientation
        // gives "_v".
        String event = str3 + (activity.getResources().getConfiguration().orientation == 2 ? "_h" : "_v") + "_" + i;
        // Half the longer screen side in dp, truncated. E.g. 2400 px at density 2.75 gives 2400 /
        // 2.75 / 2 = 436.
        int max = (int) (((float) Math.max(metrics.widthPixels, metrics.heightPixels)) / metrics.density / 2.0f);
        // Stored so that buildParams sends the same maxh with the later events.
        com.bumptech.glide.Prefs.putInt(max,"maxh");
        JSONObject json = new JSONObject();
        // A JSONException keeps the keys already put, and the fetch still goes out.
        try {
            json.put("maxh",max);
            json.put("rur",com.bumptech.glide.Prefs.d.getString("rur",""));
        }
        catch (JSONException unused) {
        }
        final AdConfigCallback adCallback = new AdConfigCallback(this, activity, rootView, adContainer, i);
        // type_param falls back to "fd_0" when none is stored. The same fallback is used in
        // sendEvent.
        AdService.fetchAd(event, string, json.toString(), com.bumptech.glide.Prefs.d.getString("type_param","fd_0"))
                .enqueue(adCallback);
    }

    public static void sendEvent(BannerAdLoader loader, String event) {
        // Events are sent unless 'send' is switched off; it defaults to on.
        if(com.bumptech.glide.Prefs.d.getBoolean("send",true)) {
        // The info is read back from stored values, so a later loader's construction changes the
        // maxh sent here.
        String params = AdService.buildParams();
        String o =com.bumptech.glide.Prefs.d.getString("type_param","fd_0");
        AdService.fetchAd(event, loader.adUnit, params, o)
                .enqueue(new AdReportCallback(event,2));
    }}

    /**
     * Needs a loader whose constructor has run. The thread runs AdInitTask with a final argument
     * of 0.
     */
    public final void load(AppCompatActivity activity, ViewGroup viewGroup, ViewGroup viewGroup2, String str, int i) {
        // Either 'ad_r' or 'ad_r_0' blocks loading and leaves requested unchanged.
        if (!com.bumptech.glide.Prefs.d.getBoolean("ad_r",false) && !com.bumptech.glide.Prefs.d.getBoolean("ad_r_0",false)) {
            // The flag is tested before it is set, so two calls on one instance start at most one
            // thread.
            if (!requested) {
                AdInitTask task = new AdInitTask(this, activity, viewGroup, viewGroup2, str, i, 0);
                new Thread(task).start();
            }
            // Once set, later calls on this instance never start another init thread.
            requested = true;
        }
    }
}
