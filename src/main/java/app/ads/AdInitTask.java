/*
 * Runs one step of the ad setup chain, chosen by mode. Mode 0 sets the child-directed tag when
 * 'ad_conf' is on, then initializes MobileAds with an InitCompleteListener. That listener runs
 * this class again in mode 1 on the UI thread, which may post a MultiTaskRunnable of kind 3 to the
 * main looper. Any other mode sends the StatusResponse body of a Retrofit response to
 * AdService.sendStatus as "init". The untyped loader and extra fields are cast according to mode,
 * so a task built with one constructor and run under a mode meant for the other throws
 * ClassCastException.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.weldalin.railwayservice.model.StatusResponse;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import api.AdService;
import app.dispatch.MultiTaskRunnable;
import androidx.appcompat.app.AppCompatActivity;
import retrofit2.Response;

public final class AdInitTask implements Runnable {

    /**
     * Holds the ad unit String in modes 0 and 1, and a Retrofit Response in mode 2.
     */
    public final Object extra;
    public final int mode;
    /**
     * Holds a BannerAdLoader in modes 0 and 1, and an AdConfigCallback in mode 2.
     */
    public final Object loader;
    public final AppCompatActivity activity;
    public final ViewGroup rootView;
    public final ViewGroup adContainer;
    public final int adType;

    /**
     * Modes 0 and 1: loader must be a BannerAdLoader and str is the ad unit string carried through.
     */
    public AdInitTask(BannerAdLoader bannerLoader, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, String str, int i, int mode) {
        this.mode = mode;
        loader = bannerLoader;
        activity = baseActivity;
        rootView = viewGroup;
        adContainer = viewGroup2;
        extra = str;
        adType = i;
    }


    public AdInitTask(AdConfigCallback adConfigCallback, Response response, AppCompatActivity baseActivity, ViewGroup viewGroup, ViewGroup viewGroup2, int i) {
        mode = 2;
        loader = adConfigCallback;
        extra = response;
        activity = baseActivity;
        rootView = viewGroup;
        adContainer = viewGroup2;
        adType = i;
    }

    // mode 0: initialize the ads SDK, 1: show the native ad once initialized, otherwise: report the config status
    @Override
    public final void run() {
        Object obj = extra;
        Object obj2= loader;
        switch (mode){
            case 0:
                BannerAdLoader adLoader = (BannerAdLoader) loader;
                // With 'ad_conf' off, the existing request configuration is left untouched.
                if (com.bumptech.glide.Prefs.d.getBoolean("ad_conf",false)) {
                    // Requests are marked child-directed only with 'ad_conf_npa' on too.
                    if (!com.bumptech.glide.Prefs.d.getBoolean("ad_conf_npa",false)) {
                        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE).build());
                    } else {
                        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
                    }
                }
                // Initialization completes asynchronously; the listener receives the same loader,
                // views, ad unit and type so mode 1 can continue.
                MobileAds.initialize(activity, new InitCompleteListener(adLoader, activity, rootView, adContainer, (String) extra, adType));


                return;

            case 1:
                BannerAdLoader nativeLoader = (BannerAdLoader) loader;


                // Posts only for adType 0 with 'nat' false, or adType 1 with 'shed' true and
                // 'nat2' false. For example, adType 0 with 'nat' unset defaults to true and posts
                // nothing.
                if ((adType == 0 && !com.bumptech.glide.Prefs.d.getBoolean("nat", true)) || (adType == 1 && com.bumptech.glide.Prefs.d.getBoolean("shed", false) && !com.bumptech.glide.Prefs.d.getBoolean("nat2", false))) {
                    new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(nativeLoader, activity, (String) extra, adContainer, rootView, 3));

                }


                return;
            default:
                AdConfigCallback configCallback = (AdConfigCallback) obj2;
                // Passes the original callback and its views along as one AdRequestParams
                // argument.
                AdService.sendStatus((StatusResponse) ((Response) obj).body(), "init", new AdRequestParams(configCallback, activity, rootView, adContainer, adType));

        }
    }
}
