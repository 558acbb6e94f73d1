package app.ads;

import android.view.ViewGroup;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Loads directly from the stored unit string, without waiting for a config response.
 */
public final class ConfigLoadTask implements Runnable {
    public final AdConfigCallback callback;
    public final AppCompatActivity activity;
    public final ViewGroup container;
    public final ViewGroup adContainer;
    public final int type;

    public ConfigLoadTask(AdConfigCallback adConfigCallback, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, int i) {
        callback = adConfigCallback;
        activity = baseActivity;
        container = viewGroup;
        adContainer= viewGroup2;
        type = i;
    }

    @Override
    public final void run() {
        AdConfigCallback configCallback = callback;
        // The listener hears that the config is in before the new load starts.
        configCallback.loader.listener.onInfoReady();

        AppCompatActivity baseActivity = activity;
        ((Core) baseActivity.getApplication()).logTiming("Main.config", 0L);
        int i = type;
        String str2;
        String str;
        // Type 0 reads 'status_a' with bottom_banner as fallback; any other type reads 'status_b'
        // with bottom_banner2. This mapping is repeated in BannerAdLoader and AdConfigCallback and must
        // stay in sync.
        if (i == 0) {
            str2 = baseActivity.getString(R.string.bottom_banner);
            str = "status_a";
        }
        else {
            str2 = baseActivity.getString(R.string.bottom_banner2);
            str = "status_b";
        }
        String adUnit = com.bumptech.glide.Prefs.d.getString(str, str2);
        configCallback.loader.load(baseActivity, container,adContainer, adUnit, i);
    }
}
