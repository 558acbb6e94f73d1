/*
 * Loads and refreshes the ad for one native slot. load resolves the unit id from preferences and,
 * once AdLoaderTask has built the loader builder, reaches showOrSchedule, which starts the refresh
 * handler. requestAd guards each load with the loading flag and runs NativeAdLoadTask on a worker
 * thread. isAdDue checks whether the configured interval has passed, timed from the NatObj or,
 * with savetm_, from a stored preference time. In ckvs_ mode, a loaded ad waits in pendingAd until
 * it is attached.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import api.AdService;
import report.AdReportCallback;
import app.task.TaskRunner;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nonagon.signalgeneration.KeyStrings;

/**
 * One native ad position. natLiveData holds the current NatObj, and the clicked, paused and loading
 * flags decide when an ad is requested or shown.
 */
public final class NativeAdSlot {

    public DisplayMetrics metrics;
    public AdPresenter presenter;
    public VisibilityListener listener;
    public final MutableLiveData natLiveData;
    /**
     * The ad loaded in ckvs_ mode but not yet attached. It is cleared whenever it moves into the
     * NatObj.
     */
    public NativeAd pendingAd;
    /**
     * Read from preferences once, in the first load call. An empty id means no builder is made and
     * no requests are sent.
     */
    public String unitId;
    public String trackId;
    public Handler refreshHandler;
    public TaskRunner refreshTask;
    public AdLoader.Builder loaderBuilder;
    public AdLoader adLoader;
    public boolean clicked;
    /** Set while the ad's container is out of view (collapsed or scrolled away). */
    public boolean paused;
    /**
     * True from requestAd until the loaded callback or a failure clears it. While it is set,
     * overlapping loads are blocked.
     */
    public boolean loading;
    public final int slot;
    /** The network wait of an offline refresh tick (TaskRunner 21). */
    public NetworkAvailableCallback networkCallback;

    public NativeAdSlot(int slot) {
        this.natLiveData = new MutableLiveData();
        this.clicked = false;
        this.paused = false;
        this.loading = false;
        this.slot = slot;
    }

    /**
     * With a NatObj, nattmk_ seconds must have passed since the NatObj's last time, which must be
     * above zero, or, with savetm_, since the stored nat_tms_ time. Unless natlm_ is set, the ad
     * must also have been viewed.
     */
    public final boolean isAdDue() {
        NatObj obj = (NatObj) this.natLiveData.getValue();
        boolean hasTimer = Prefs.d.getBoolean(KeyStrings.slotKey(this.slot, "savetm_"), false);
        if (obj != null) {
            // For example, with nattmk_ at 1800 and a last time 1,000,000 ms ago, 1,000,000 is
            // less than 1,800,000, so due is false.
            boolean due = hasTimer
                    ? System.currentTimeMillis() - Prefs.getLong("nat_tms_" + this.slot, 0L) >= Prefs.getInt(30 * 60, "nattmk_" + this.slot) * 1000L
                    : System.currentTimeMillis() - obj.getLastTime() >= Prefs.getInt(30 * 60, "nattmk_" + this.slot) * 1000L && obj.getLastTime() > 0;
            // a zero interval means no waiting
            if (Prefs.getInt(30 * 60, "nattmk_" + this.slot) == 0) due = true;
            return due && (!Prefs.d.getBoolean(KeyStrings.slotKey(this.slot, "natlm_"), false) ? obj.isViewed() : true);
        } else {
            // With no NatObj and no savetm_, the only thing that holds a request back is an
            // ongoing load.
            if (!Prefs.d.getBoolean(KeyStrings.slotKey(this.slot, "savetm_"), false)) return !this.loading;
            boolean due = System.currentTimeMillis() - Prefs.getLong("nat_tms_" + this.slot, 0L) >= Prefs.getInt(30 * 60, "nattmk_" + this.slot) * 1000L;
            if (Prefs.getInt(30 * 60, "nattmk_" + this.slot) == 0) return true;
            return due;
        }
    }

    /**
     * Each call stores the listener and the clicked flag. The first call with a unit id builds the
     * builder on a worker thread and reaches showOrSchedule through AdLoaderTask. Later calls, and
     * calls with an empty id, call showOrSchedule directly.
     */
    public final void load(FragmentActivity activity, VisibilityListener listener, boolean clicked) {
        this.listener = listener;
        this.clicked = clicked;
        this.metrics = activity.getResources().getDisplayMetrics();
        boolean isSm = Prefs.d.getBoolean("natsm_" + this.slot, true);
        if (this.unitId == null) {
            // Slot 0 reads nat_id_0 and other slots read nat_id_1. natsm_ on (its default)
            // switches to the _sm ids, and slot 2 always uses nat_id_sm_2.
            this.unitId = this.slot == 0 ? Prefs.d.getString("nat_id_0", "") : Prefs.d.getString("nat_id_1", "");
            if (isSm) {
                this.unitId = this.slot == 0 ? Prefs.d.getString("nat_id_sm_0", "") : Prefs.d.getString("nat_id_sm_1", "");
            }
            if (this.slot == 2) {
                this.unitId = Prefs.d.getString("nat_id_sm_2", "");
            }
            // An id with exactly one slash gives trackId its second part, but only if trackId is
            // still null.
            String[] parts = this.unitId.split("/");
            if (parts.length == 2 && this.trackId == null) {
                this.trackId = parts[1];
            }
        }
        if (this.unitId == null || this.unitId.isEmpty()) {
            sendLog("nat=error: no unit!!!!!");
        }
        if (this.loaderBuilder == null && this.unitId != null && !this.unitId.isEmpty()) {
            new Thread(new AdLoaderTask(this, activity, 0)).start();
        } else {
            showOrSchedule(activity);
        }
    }

    /**
     * Requests again only when the current ad was viewed, addn_ is on for this slot, and isAdDue
     * agrees.
     */
    public final void refreshIfViewed() {
        NatObj obj = (NatObj) this.natLiveData.getValue();
        if (obj != null && obj.isViewed() && Prefs.d.getBoolean("addn_" + this.slot, false) && isAdDue()) {
            requestAd();
        }
    }

    /**
     * ad_r or ad_r_0 stops every load, and nat_ set to false stops this slot's loads. A load also
     * needs the slot to be clicked or opt_ld_ to be set.
     */
    public final void requestAd() {
        if (Prefs.d.getBoolean("ad_r", false) || Prefs.d.getBoolean("ad_r_0", false)) return;
        if (!Prefs.d.getBoolean("nat_" + this.slot, true)) return;
        boolean shouldLoad = Prefs.d.getBoolean(KeyStrings.slotKey(this.slot, "opt_ld_"), false) || this.clicked;
        if (shouldLoad && !this.loading) {
            // loading is set on the calling thread before the worker starts, so a second call made
            // in between does not start another load.
            this.loading = true;
            new Thread(new NativeAdLoadTask(this, 0)).start();
        }
    }

    /**
     * Marks the slot clicked. In ckvs_ mode a held ad is shown through NativeAdShowTask, which
     * brings its container back into view, while the slot is paused (the container out of view),
     * and attached directly when not. Otherwise a request is made if one is due.
     */
    public final void onResumed() {
        this.clicked = true;
        MutableLiveData liveData = this.natLiveData;
        NatObj obj = (NatObj) liveData.getValue();
        if (obj != null) {
            obj.isViewed();
            boolean isManual = Prefs.d.getBoolean("ckvs_" + this.slot, false);
            if (isManual) {
                boolean shouldShow = !obj.isViewed() && this.pendingAd != null && this.paused;
                if (shouldShow) {
                    new Handler(Looper.getMainLooper()).post(new NativeAdShowTask(this, obj, 0));
                    return;
                }
                if (!obj.isViewed() && this.pendingAd != null && !this.paused) {
                    obj.setLastTime(System.currentTimeMillis());
                    if (Prefs.d.getBoolean("savetm_" + this.slot, false)) {
                        Prefs.putLong(KeyStrings.slotKey(this.slot, "nat_tms_"), System.currentTimeMillis());
                    }
                    obj.setNativeAd(this.pendingAd);
                    liveData.setValue(obj);
                    this.pendingAd = null;
                    return;
                }
                // Reached when the ad was already viewed or nothing is held.
                if (isAdDue()) requestAd();
            } else {
                if (isAdDue()) requestAd();
            }
        } else {
            if (isAdDue()) requestAd();
        }
    }

    /**
     * Checks for a due request, then re-posts refreshTask while nattm_ for this slot is above
     * zero. The delay comes from the shared nattm key, in seconds.
     */
    public final void onRefreshTick() {
        if (isAdDue()) requestAd();
        if (Prefs.getInt(30 * 60, "nattm_" + this.slot) > 0 && this.refreshHandler != null) {
            this.refreshHandler.postDelayed(this.refreshTask, Prefs.getInt(30, "nattm") * 1000L);
        }
    }

    /**
     * Creates TaskRunner 21 as refreshTask once. If the unit id is set and nat_ allows it, this
     * starts the refresh handler on first use and requests an ad if one is due. The first tick is
     * queued only when nattm_ for this slot is above zero.
     */
    public final void showOrSchedule(Activity activity) {
        if (this.refreshTask == null && this.unitId != null && !this.unitId.isEmpty()) {
            this.refreshTask = new TaskRunner(21, this, activity);
        }
        if (this.unitId != null && !this.unitId.isEmpty() && Prefs.d.getBoolean("nat_" + this.slot, true)) {
            if (this.refreshHandler == null) {
                this.refreshHandler = new Handler(Looper.getMainLooper());
                if (Prefs.getInt(1800, "nattm_" + this.slot) > 0) {
                    this.refreshHandler.postDelayed(this.refreshTask, Prefs.getInt(30, "nattm") * 1000L);
                }
            }
            if (isAdDue()) requestAd();
        }
    }

    /**
     * Reports through AdService with this slot's trackId and no params. The callback gets 2, where
     * NativeAdManager passes 3.
     */
    public final void sendLog(String msg) {
        if (Prefs.d.getBoolean("send", true)) {
            AdService.fetchAd(msg, this.trackId, null, Prefs.d.getString("type_param", "fd_0")).enqueue(new AdReportCallback(msg, 2));
        }
    }

    /**
     * Attaches a held ad to an unviewed NatObj and stamps the time, as onResumed does. With
     * nothing held, it calls requestAd, which applies its usual checks. A viewed NatObj is left
     * unchanged.
     */
    public final void restoreCached() {
        MutableLiveData liveData = this.natLiveData;
        NatObj obj = (NatObj) liveData.getValue();
        if (obj != null) {
            obj.isViewed();
            if (!obj.isViewed() && this.pendingAd != null) {
                obj.setLastTime(System.currentTimeMillis());
                if (Prefs.d.getBoolean("savetm_" + this.slot, false)) {
                    Prefs.putLong(KeyStrings.slotKey(this.slot, "nat_tms_"), System.currentTimeMillis());
                }
                obj.setNativeAd(this.pendingAd);
                liveData.setValue(obj);
                this.pendingAd = null;
            } else if (!obj.isViewed() && this.pendingAd == null) {
                requestAd();
            }
        }
    }

    /**
     * Logs the view description together with flag. It then posts NativeAdLoadTask kind 2 and
     * marks the NatObj viewed, which refreshIfViewed needs before requesting again.
     */
    public final void bindView(TemplateView view, int flag) {
        AdService.describeView(this.metrics, view);
        sendLog("nat=loaded " + flag + " " + AdService.describeView(this.metrics, view));
        new Handler(Looper.getMainLooper()).post(new NativeAdLoadTask(this, 2));
        MutableLiveData liveData = this.natLiveData;
        NatObj obj = (NatObj) liveData.getValue();
        if (obj != null) {
            obj.setViewed(true);
            liveData.setValue(obj);
        }
    }
}
