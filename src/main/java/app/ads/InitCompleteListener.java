/*
 * Bridges MobileAds initialization back to the UI. When the SDK reports completion, it ignores the
 * status and runs AdInitTask mode 1 on the activity's UI thread. It passes the same loader, views,
 * ad unit string and type that AdInitTask mode 0 gave it.
 */
package app.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.appcompat.app.AppCompatActivity;

public final class InitCompleteListener implements OnInitializationCompleteListener {

    public final BannerAdLoader loader;
    public final AppCompatActivity activity;
    public final ViewGroup container;
    public final ViewGroup adContainer;
    /**
     * The ad unit string received as extra in mode 0, carried unchanged into mode 1.
     */
    public final String status;
    public final int type;

    public InitCompleteListener(BannerAdLoader bannerLoader, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, String str, int i) {
        loader = bannerLoader;
        activity = baseActivity;
        container = viewGroup;
        adContainer = viewGroup2;
        status = str;
        type = i;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        activity.runOnUiThread(new AdInitTask(loader, activity, container, adContainer, status, type, 1));


    }
}
