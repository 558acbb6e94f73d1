/*
 * Decides when a full native ad may be requested and tracks it in a NatFull holder published
 * through fullAdLiveData. loadNatFullAd checks two stored opt-out flags, connectivity, ad
 * initialisation and two time throttles. It then either starts a background load through
 * TaskRunner or marks the holder init without an ad. reportAdStatus sends status strings to
 * AdService, and NatFullAdListener uses it on failures. pauseAdVideo and restoreAd act only on an
 * ad the holder already carries.
 */
package com.weldalin.railwayservice.ui.viewmodel;

import app.task.TaskRunner;

import api.AdService;

import app.ads.NetworkHelper;

import report.AdReportCallback;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;

public class NatFullViewModel extends ViewModel {

    public final MutableLiveData<NatFull> fullAdLiveData = new MutableLiveData<>();
    /**
     * Must be true, together with Main.adsInitialized, before any load can start.
     */
    public boolean adsEnabled = true;
    /**
     * Keeps the last enforcedLoading flag; restoreAd republishes the ad only while this is true.
     */
    public boolean adsVisible;
    /**
     * Sent with every status report; it stays empty unless assigned.
     */
    public String unitId = "";
    /** Set when the full native ad has loaded. */
    public boolean adLoaded;
    public AdLoader.Builder adLoaderBuilder;

    public final void loadNatFullAd(boolean enforcedLoading, Activity activity) {
        // Stored before the opt-out check, so even a skipped load updates this flag.
        adsVisible = enforcedLoading;
        // Either stored flag stops loading entirely, and the holder is then neither created nor
        // marked.
        if (Prefs.d.getBoolean("ad_r", false) || Prefs.d.getBoolean("ad_r_0", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastLoad = Prefs.getLong("natfull_last", 0L);
        long lastShow = Prefs.getLong("natfull_last_show", 0L);
        // Request only when online, ads are initialized and both the last load and the last show are old enough
        boolean allowed = NetworkHelper.isConnected(activity) && Main.adsInitialized && adsEnabled && now - lastLoad >= 60000
                && (now - lastShow >= 1000L * Prefs.getInt(300, "nattm_2"));
        MutableLiveData<NatFull> liveData = fullAdLiveData;
        // setValue must be called on the main thread, so this method has to run there. It
        // guarantees a holder exists before either branch below.
        if (liveData.getValue() == null) liveData.setValue(new NatFull());

        if (allowed) {
            // The load time is stamped before the thread starts, so another call within 60000 ms
            // is refused whether or not this load succeeds.
            Prefs.putLong("natfull_last", now);
            Thread t = new Thread(new TaskRunner(15, this, activity));
            t.start();
        } else {
            // When the request is refused, the existing holder is marked init and set again, so
            // observers see a finished state with no ad.
            NatFull fullAd = liveData.getValue();
            if (fullAd != null) {
                fullAd.setInit(true);
                liveData.setValue(fullAd);
            }
        }
    }
    public final void reportAdStatus(String status) {
        // Reports go out only while the send flag is true (default true), and enqueue makes the
        // call asynchronous.
        if (Prefs.d.getBoolean("send", true)) {
            AdService.fetchAd(status, unitId, null, Prefs.d.getString("type_param", "fd_0")).enqueue(new AdReportCallback(status, 1));
        }
    }

    /**
     * Only a video that is currently playing is paused; ads without media content are left alone.
     */
    public final void pauseAdVideo(boolean terminate) {
        NatFull fullAd = fullAdLiveData.getValue();
        if (fullAd != null && fullAd.getNativeAd() != null) {
            if (fullAd.getNativeAd().getMediaContent() != null) {
                VideoController videoController = fullAd.getNativeAd().getMediaContent().getVideoController();
                if(videoController.getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING) videoController.pause();
            }
        }
    }

    /**
     * Setting the same holder again re-notifies observers. This happens only for a loaded ad that
     * has not been viewed, and only while adsVisible is true.
     */
    public final void restoreAd() {
        MutableLiveData<NatFull> liveData = fullAdLiveData;
        NatFull fullAd = liveData.getValue();
        if (fullAd != null && fullAd.getNativeAd() != null) {
            if (!fullAd.isViewed() && adsVisible) {
                liveData.setValue(fullAd);
            }
        }
    }



    @Keep
    public static class NatFull {
        private NativeAd nativeAd;
        private boolean hidden, init, viewed;

        public NatFull() {
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isInit() {
            return init;
        }

        public void setInit(boolean init) {
            this.init = init;
        }

        public boolean isViewed() {
            return viewed;
        }

        public void setViewed(boolean viewed) {
            this.viewed = viewed;
        }
    }
}
