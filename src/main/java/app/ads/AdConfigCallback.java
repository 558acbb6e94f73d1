/*
 * Receives the outcome of a Retrofit call and decides how the banner slot is filled. A successful
 * response with a non-null body starts a new thread running AdInitTask, which reports the body.
 * Any other response, and any failure, end in BannerAdLoader.load, but only while the 'aetr'
 * preference is true. For that fallback, type 0 reads preference 'status_a', defaulting to the
 * bottom_banner string, and any other type reads 'status_b', defaulting to bottom_banner2. All
 * five fields are fixed at construction and passed on unchanged.
 */
package app.ads;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.railwayservice.R;

import androidx.appcompat.app.AppCompatActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the config fetch started in BannerAdLoader's constructor. A usable response
 * goes to AdInitTask mode 2. Otherwise a direct load happens only when 'aetr' is on.
 */
public final class AdConfigCallback implements Callback {

    public final BannerAdLoader loader;
    public final AppCompatActivity activity;
    public final ViewGroup container;
    public final ViewGroup adContainer;
    /**
     * 0 selects the first banner keys; every other value selects the second.
     */
    public final int type;

    public AdConfigCallback(BannerAdLoader bannerLoader, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, int i) {
        loader = bannerLoader;
        activity = baseActivity;
        container = viewGroup;
        adContainer = viewGroup2;
        type = i;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull Throwable th) {
        // With 'aetr' false or missing, a failed call starts no load at all.
        if (com.bumptech.glide.Prefs.d.getBoolean("aetr",false)) {
            AppCompatActivity baseActivity = activity;
            int i = type;
            String str;
            String str2;
            if (i == 0) {
                str2 = baseActivity.getString(R.string.bottom_banner);
                str = "status_a";
            }
            else {
                str2 = baseActivity.getString(R.string.bottom_banner2);
                str = "status_b";
            }
            String adUnit = com.bumptech.glide.Prefs.d.getString(str, str2);
            loader.load(baseActivity, container, adContainer, adUnit, i);
        }
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        if (response.isSuccessful() && response.body() != null) {
            AppCompatActivity baseActivity = activity;
            int i2 = type;
            // The body is handled off the calling thread; AdInitTask's two-argument-group
            // constructor fixes mode 2.
            new Thread(new AdInitTask(this, response, baseActivity,container,adContainer, i2)).start();
        }
        else if (com.bumptech.glide.Prefs.d.getBoolean("aetr",false)) {
            AppCompatActivity baseActivity = activity;
            int i3 = type;
            String str2;
            String str3;
            if (i3 == 0) {
                str2 = baseActivity.getString(R.string.bottom_banner);
                str3 = "status_a";
            }
            else {
                str2 = baseActivity.getString(R.string.bottom_banner2);
                str3 = "status_b";
            }
            String adUnit = com.bumptech.glide.Prefs.d.getString(str3, str2);
            loader.load(baseActivity, container, adContainer, adUnit, i3);
        }
    }

}
