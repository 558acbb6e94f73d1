/*
 * Manages one native ad position. start reads the position's status text and track id, posts
 * refreshTask after the configured interval, and triggers the first load through LoadRunnable on a
 * new thread. natLiveData holds the current NatObj. pause, resume, onTimer and setClosed change
 * its flags and decide when requestLoad runs again, and resume and onTimer re-post refreshTask on
 * refreshHandler. The static anyChannelLoading flag is shared by every manager, so only one of
 * them schedules the delayed ch check.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import api.AdService;
import report.AdReportCallback;
import schedule.LoadRunnable;
import app.task.TaskRunner;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.NatObj;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;

public final class NativeAdManager {

    /**
     * Static, so one value serves all managers. It is set by the first manager that posts the ch
     * check and is never cleared in this class.
     */
    public static boolean anyChannelLoading;
    /**
     * Slot 0 reads the _a status keys and other slots read the _b keys. Slot 2 uses nat_status_c
     * and the nattm2 interval.
     */
    public final int slot;
    public DisplayMetrics metrics;
    /**
     * Read from preferences once, in the first start call. An empty text stops start from creating
     * refreshTask, posting it or loading.
     */
    public String statusText;
    public String trackId;
    public final MutableLiveData natLiveData;
    public Refreshable callback;
    public AdPresenter presenter;
    public int failures;
    public boolean enabled;
    public AdLoader adLoader;
    public AdLoader.Builder loaderBuilder;
    public Handler refreshHandler;
    public NativeAdTask refreshTask;
    public Handler chHandler;
    /** The network wait of an offline refresh tick (NativeAdTask). */
    public NetworkAvailableCallback requestHandle;
    /** Scroll state of the list under the ad, set by its scroll listener; 0 is idle. */
    public int scrollState;
    /** Set between pause() and resume(). */
    public boolean paused;
    /** Whether the ad counts as in view: always on screens without an app bar, else by its offset. */
    public boolean autoRefresh;
    public int delay;
    /** Set by the Refreshable when the ad should be expanded but there is no app bar. */
    public boolean expandRequested;

    public NativeAdManager(int slot) {
        this.natLiveData = new MutableLiveData();
        this.failures = 0;
        this.enabled = true;
        this.slot = slot;
    }

    /**
     * start is the only place refreshHandler is created, and resume and onTimer re-post
     * refreshTask only when that handler exists. On repeated calls, the first status text, handler
     * and task are kept. A load happens only while natLiveData is still empty.
     */
    public final void start(FragmentActivity activity, Refreshable callback) {
        this.callback = callback;
        this.metrics = activity.getResources().getDisplayMetrics();
        if (this.statusText == null) {
            this.statusText = this.slot == 0
                    ? Prefs.d.getString("nat_status_a", activity.getString(R.string.native_station))
                    : Prefs.d.getString("nat_status_b", activity.getString(R.string.native_search));
            // When natsm is on (its default), the _sm texts replace the plain ones. Slot 2 then
            // overrides both with nat_status_c, whose default is empty.
            if (Prefs.d.getBoolean("natsm", true)) {
                this.statusText = this.slot == 0
                        ? Prefs.d.getString("nat_status_a_sm", activity.getString(R.string.native_station_sm))
                        : Prefs.d.getString("nat_status_b_sm", activity.getString(R.string.native_search_sm));
            }
            if (this.slot == 2) {
                this.statusText = Prefs.d.getString("nat_status_c", "");
            }
            // For a text such as a/b, parts is [a, b] and trackId becomes b. A text with no slash,
            // or with two or more slashes, leaves trackId unchanged.
            String[] parts = this.statusText.split("/");
            if (parts.length == 2) {
                this.trackId = parts[1];
            }
        }
        if (this.refreshTask == null && !this.statusText.isEmpty()) {
            this.refreshTask = new NativeAdTask(this, activity, 0);
        }
        if (!this.statusText.isEmpty()) {
            Prefs.d.getBoolean("natsm", true);
            if (this.refreshHandler == null) {
                this.refreshHandler = new Handler(Looper.getMainLooper());
                // The interval is in seconds and is converted to milliseconds. For example, 1800
                // gives a first tick after 1,800,000 ms, which is 30 minutes.
                this.refreshHandler.postDelayed(this.refreshTask,
                        Prefs.getInt(30 * 60, "nattm" + (this.slot == 2 ? "2" : "")) * 1000L);
            }
            NatObj obj = (NatObj) this.natLiveData.getValue();
            // The null check means only the first start on a manager loads. Setting nat to false
            // turns this first load off.
            if (obj == null && Prefs.d.getBoolean("nat", true)) {
                // only the first manager starts the delayed check
                if (Prefs.d.getBoolean("ch", false) && this.chHandler == null && !anyChannelLoading) {
                    // The flag is set before the post, so a manager started later in the same
                    // process skips this block.
                    anyChannelLoading = true;
                    this.chHandler = new Handler(Looper.getMainLooper());
                    this.chHandler.postDelayed(new NativeAdTask(this, activity, 1), 10000L);
                }
                // The empty NatObj makes the null check above fail on later start calls.
                this.natLiveData.setValue(new NatObj());
                requestLoad(false, activity);
            }
        }
    }

    public final void requestLoad(boolean isManual, FragmentActivity activity) {
        // ad_r or ad_r_0 turns every load off. Otherwise LoadRunnable kind 1 runs on a new thread,
        // and isManual is passed through to it.
        if (Prefs.d.getBoolean("ad_r", false) || Prefs.d.getBoolean("ad_r_0", false)) return;
        new Thread(new LoadRunnable(1, this, activity, isManual)).start();
    }

    /**
     * Destroys the shown NativeAd but leaves both the NatObj and its reference to the ad in
     * natLiveData.
     */
    public final void destroyCurrent() {
        NatObj obj = (NatObj) this.natLiveData.getValue();
        if (obj != null && obj.getNativeAd() != null) {
            obj.getNativeAd().destroy();
        }
    }

    /**
     * Uses setValue so that observers see the paused flag at once, which means this must be called
     * on the main thread.
     */
    public final void pause() {
        this.paused = true;
        MutableLiveData liveData = this.natLiveData;
        NatObj obj = (NatObj) liveData.getValue();
        if (obj != null) {
            obj.setPaused(true);
            liveData.setValue(obj);
        }
    }

    /**
     * Clears the pause. If the NatObj can show and needs an update, and (unless natlm is set) has
     * been viewed, the refresh countdown restarts from a full interval and a load is requested at
     * once.
     */
    public final void resume() {
        this.paused = false;
        MutableLiveData liveData = this.natLiveData;
        NatObj obj = (NatObj) liveData.getValue();
        if (obj != null) {
            obj.setPaused(false);
            liveData.setValue(obj);
            obj.canShow();
            obj.isNeedUpdate();
            obj.isViewed();
            boolean limited = Prefs.d.getBoolean("natlm", false);
            String prefix = "nattm";
            if (!limited) {
                boolean refresh = obj.canShow() && obj.isNeedUpdate() && obj.isViewed();
                if (refresh && this.refreshHandler != null) {
                    // The task is removed first, so the re-post leaves only one pending tick.
                    this.refreshHandler.removeCallbacks(this.refreshTask);
                    this.refreshHandler.postDelayed(this.refreshTask,
                            Prefs.getInt(1800, prefix + (this.slot == 2 ? "2" : "")) * 1000L);
                    requestLoad(false, null);
                }
            } else {
                boolean refresh = obj.canShow() && obj.isNeedUpdate();
                if (refresh && this.refreshHandler != null) {
                    this.refreshHandler.removeCallbacks(this.refreshTask);
                    this.refreshHandler.postDelayed(this.refreshTask,
                            Prefs.getInt(1800, "nattm" + (this.slot == 2 ? "2" : "")) * 1000L);
                    requestLoad(false, null);
                }
            }
        }
    }

    /**
     * Runs each refresh tick. For a showing, unpaused ad, it loads a replacement and then queues
     * the next tick. A hidden or paused ad that holds content only gets the need-update flag,
     * which resume acts on later. An empty NatObj triggers a load. Neither of those last two
     * branches queues a tick, and a null value does nothing.
     */
    public final void onTimer() {
        NatObj current = (NatObj) this.natLiveData.getValue();
        boolean shouldLoad = true;
        if (current != null && current.canShow() && !current.isPaused()) {
            boolean playing = current.getNativeAd() != null && current.getNativeAd().getMediaContent() != null
                    && current.getNativeAd().getMediaContent().getVideoController().getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING;
            // a playing video is not replaced
            if (playing) shouldLoad = false;
            // Without natlm, the ad must also have been viewed. For example, an unviewed ad with
            // no video playing is replaced only when natlm is true.
            shouldLoad = !Prefs.d.getBoolean("natlm", false) ? shouldLoad && current.isViewed() : shouldLoad;
            current.isViewed();
            if (shouldLoad) requestLoad(false, null);
            if (this.refreshHandler != null) {
                this.refreshHandler.postDelayed(this.refreshTask,
                        Prefs.getInt(1800, "nattm" + (this.slot == 2 ? "2" : "")) * 1000L);
            }
        } else if (current != null && current.getNativeAd() != null) {
            current.setNeedUpdate(true);
        } else if (current != null && current.getNativeAd() == null) {
            requestLoad(false, null);
        }
    }

    /**
     * A closed ad counts as not shown (NatObj's show flag set), so onTimer only flags it for
     * update.
     */
    public final void setClosed(boolean closed) {
        NatObj obj = (NatObj) this.natLiveData.getValue();
        if (obj != null) obj.setShow(closed);
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The report goes through AdService with this manager's trackId and built params. Setting send
     * to false stops reports. The callback gets 3, where NativeAdSlot passes 2.
     */
    public final void sendLog(String msg) {
        if (Prefs.d.getBoolean("send", true)) {
            AdService.fetchAd(msg, this.trackId, AdService.buildParams(), Prefs.d.getString("type_param", "fd_0"))
                    .enqueue(new AdReportCallback(msg, 3));
        }
    }

    /**
     * Passing true pauses the video only if it is playing. Passing false starts it only if it is
     * not playing. Without a NativeAd or media content, nothing happens.
     */
    public final void setVideoPlaying(boolean pause) {
        NatObj current = (NatObj) this.natLiveData.getValue();
        if (current != null && current.getNativeAd() != null && current.getNativeAd().getMediaContent() != null) {
            VideoController vc = current.getNativeAd().getMediaContent().getVideoController();
            if (pause && vc.getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING) {
                vc.pause();
            } else if (!pause && vc.getPlaybackState() != VideoController.PLAYBACK_STATE_PLAYING) {
                vc.play();
            }
        }
    }

    /**
     * Marks the NatObj viewed, which onTimer and resume require before replacing the ad unless
     * natlm is set. The NatObj is not re-set into natLiveData. TaskRunner 19 then runs on the main
     * thread with the view.
     */
    public final void bindView(TemplateView view, NatObj obj) {
        obj.setViewed(true);
        AdService.describeView(this.metrics, view);
        new Handler(Looper.getMainLooper()).post(new TaskRunner(19, this, view));
    }
}
