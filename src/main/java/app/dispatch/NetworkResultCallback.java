/*
 * Once connectivity is known, chooses how a failed request falls back to cached data, either a
 * train's stops (mode 0) or a single-station schedule (any other mode). If the cache file exists
 * and the call isn't canceled, a BackgroundTaskRunnable reads it on a new thread and delivers
 * through a ResultForwarder. The forwarder mode encodes kind and connectivity: 2 or 3 for stops, 4
 * or 5 for the board. Connected with no cache file, an error result is set directly on the
 * LiveData; offline with no cache file, nothing is posted.
 */
package app.dispatch;

import app.ads.BooleanCallback;
import app.callbacks.ScheduleCallback;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;

import java.io.File;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback after a failed request; falls back to cached stops or schedule results.
 */
public final class NetworkResultCallback implements BooleanCallback {
    /**
     * 0 selects the stops fallback; every other value selects the single-station fallback.
     */
    public final int mode;

    // Shared fields across modes
    public final Object param;
    public final MutableLiveData liveData;
    public final Call call;
    public final FragmentActivity activity;
    public final Throwable t;
    /**
     * Must be a ScheduleCallback whose state is a StopsRequestState in mode 0 and a
     * BoardRequestState otherwise, or the casts in onResult throw.
     */
    public final Callback callback;

    public NetworkResultCallback(Callback callback, Call call, FragmentActivity activity,
                                    Object param, MutableLiveData liveData, Throwable t, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.call = call;
        this.activity = activity;
        this.param = param;
        this.liveData = liveData;
        this.t = t;
    }

    @Override
    public void onResult(Boolean value) {
        switch(mode) {
            case 0: {
                ScheduleCallback scheduleCallback = (ScheduleCallback)callback;
                // Unboxing means a null Boolean throws NullPointerException.
                boolean isConnected = value;
                // Mode 0 needs a Schedule activity because BackgroundTaskRunnable posts the stops
                // result through it.
                Schedule schedule = (Schedule)activity;
                MutableLiveData liveData = this.liveData;
                Call call = this.call;
                TRN trn = (TRN)this.param;
                StopsRequestState holder = (StopsRequestState)scheduleCallback.state;

                if (isConnected) {
                    String filename = holder.cacheFileName;
                    String path = Prefs.cachePath(filename);
                    File cacheFile = new File(path);

                    if (cacheFile.exists()) {
                        // The cancel flag is checked before starting the thread and again in
                        // ResultForwarder.deliver, because the call may be canceled while the file
                        // is being read.
                        if (!call.isCanceled()) {
                            ResultForwarder forwarder = new ResultForwarder(call, liveData, 2);
                            BackgroundTaskRunnable task = new BackgroundTaskRunnable(holder, trn, schedule, forwarder, 0);
                            Thread t = new Thread(task);
                            t.start();
                        }
                    } else {
                        StopsResult result = new StopsResult();
                        result.setNetwork(true);
                        result.setTrn(trn);

                        // SocketTimeoutException gives 'timeout'; anything else, including a null
                        // Throwable, gives 'failure'.
                        if (this.t instanceof SocketTimeoutException) {
                            result.setError("timeout");
                        } else {
                            result.setError("failure");
                        }

                        if (!call.isCanceled()) {
                            // setValue must run on the main thread, so this path relies on
                            // onResult being invoked there.
                            liveData.setValue(result);
                        }
                    }
                } else {
                    String filename = holder.cacheFileName;
                    String path = Prefs.cachePath(filename);
                    File cacheFile = new File(path);

                    if (cacheFile.exists()) {
                        if (!call.isCanceled()) {
                            // Offline with a cache file, forwarder mode 3 is used; ResultForwarder
                            // handles it the same way as mode 2.
                            ResultForwarder forwarder = new ResultForwarder(call, liveData, 3);
                            BackgroundTaskRunnable task = new BackgroundTaskRunnable(holder, trn, schedule, forwarder, 0);
                            Thread t = new Thread(task);
                            t.start();
                        }
                    }
                }
                break;
            }
            default: {
                ScheduleCallback scheduleCallback = (ScheduleCallback)callback;
                boolean isConnected = value;
                MutableLiveData liveData = this.liveData;
                Call call = this.call;
                FragmentActivity activity = this.activity;
                STN fromStn = (STN)this.param;
                BoardRequestState holder = (BoardRequestState)scheduleCallback.state;

                if (isConnected) {
                    // The board cache file is named by toCode, the same key BackgroundTaskRunnable
                    // mode 1 reads.
                    String cacheFileName = holder.toCode;
                    String cacheFilePath = Prefs.cachePath(cacheFileName);
                    File cacheFile = new File(cacheFilePath);

                    if (cacheFile.exists()) {
                        if (!call.isCanceled()) {
                            ResultForwarder forwarder = new ResultForwarder(call, liveData, 4);
                            BackgroundTaskRunnable task = new BackgroundTaskRunnable(holder, fromStn, activity, forwarder, 1);
                            Thread t = new Thread(task);
                            t.start();
                        }
                    } else {
                        ScheduleResult result = new ScheduleResult();
                        result.setNetwork(true);
                        result.setStn_from(fromStn);
                        // A single-station result carries no destination.
                        result.setStn_to(null);

                        if (this.t instanceof SocketTimeoutException) {
                            result.setError("timeout");
                        } else {
                            result.setError("failure");
                        }

                        if (!call.isCanceled()) {
                            liveData.setValue(result);
                        }
                    }
                } else {
                    String cacheFileName = holder.toCode;
                    String cacheFilePath = Prefs.cachePath(cacheFileName);
                    File cacheFile = new File(cacheFilePath);

                    if (cacheFile.exists()) {
                        if (!call.isCanceled()) {
                            // Offline board fallback uses forwarder mode 5, which falls into
                            // ResultForwarder's default ScheduleResult branch.
                            ResultForwarder forwarder = new ResultForwarder(call, liveData, 5);
                            BackgroundTaskRunnable task = new BackgroundTaskRunnable(holder, fromStn, activity, forwarder, 1);
                            Thread t = new Thread(task);
                            t.start();
                        }
                    }
                }
                break;
            }
        }
    }
}
