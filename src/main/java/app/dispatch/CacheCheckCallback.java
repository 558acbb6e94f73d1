/*
 * Once connectivity is known, decides how a failed schedule request between two stations falls
 * back to its cache file. If the file exists, a MultiTaskRunnable in mode 0 reads it on a new
 * thread and delivers through a ResultForwarder, using mode 0 when connected and 1 when not. When
 * connected with no cache file, an error result is set directly on the LiveData; when offline with
 * no cache file, nothing is posted. Each path checks the Retrofit call's cancel flag first.
 */
package app.dispatch;

import app.ads.BooleanCallback;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;

import app.callbacks.ScheduleCallback;

import java.io.File;
import java.net.SocketTimeoutException;

import retrofit2.Call;

/**
 * Callback when checking cache for schedule results.
 */
public final class CacheCheckCallback implements BooleanCallback {
    /**
     * Its state field must be a ScheduleRequestState; onResult casts it to get the cache file
     * name.
     */
    public final ScheduleCallback holder;
    public final FragmentActivity activity;
    /**
     * The failure from the original request; only its type is used, to choose between 'timeout'
     * and 'failure'.
     */
    public final Throwable t;
    public final Call call;
    public final MutableLiveData liveData;
    public final STN stnFrom;
    public final STN stnTo;

    public CacheCheckCallback(ScheduleCallback holder, Call call, FragmentActivity activity,
                              STN stnFrom, STN stnTo, MutableLiveData liveData,
                              Throwable t) {
        this.holder = holder;
        this.call = call;
        this.activity = activity;
        this.stnFrom = stnFrom;
        this.stnTo = stnTo;
        this.liveData = liveData;
        this.t = t;
    }

    @Override
    public void onResult(Boolean value) {
        ScheduleCallback holder = this.holder;
        // Unboxing means a null Boolean throws NullPointerException here.
        boolean isConnected = value;
        MutableLiveData liveData = this.liveData;
        Call call = this.call;
        FragmentActivity activity = this.activity;
        STN stnFrom = this.stnFrom;
        STN stnTo = this.stnTo;
        ScheduleRequestState requestState = (ScheduleRequestState) holder.state;

        if (isConnected) {
            String filename = requestState.cacheFileName;
            String path = Prefs.cachePath(filename);
            File cacheFile = new File(path);

            if (cacheFile.exists()) {
                // A canceled call skips the thread and the file read. ResultForwarder checks again
                // at delivery because the call can be canceled while the file is being read.
                if (!call.isCanceled()) {
                    ResultForwarder forwarder = new ResultForwarder(call, liveData, 0);
                    MultiTaskRunnable task = new MultiTaskRunnable(requestState, stnFrom, stnTo, activity, forwarder, 0);
                    Thread t1 = new Thread(task);
                    t1.start();
                }
            } else {
                ScheduleResult result = new ScheduleResult();
                // Marked as a network result because the error comes from the live request, not
                // from the cache.
                result.setNetwork(true);
                result.setStn_from(stnFrom);
                result.setStn_to(stnTo);

                // SocketTimeoutException maps to 'timeout'; any other Throwable, including null,
                // maps to 'failure'.
                if (t instanceof SocketTimeoutException) {
                    result.setError("timeout");
                } else {
                    result.setError("failure");
                }

                if (!call.isCanceled()) {
                    // setValue is called directly, and LiveData requires it on the main thread, so
                    // this path relies on onResult being invoked there.
                    liveData.setValue(result);
                }
            }
        } else {
            String filename = requestState.cacheFileName;
            String path = Prefs.cachePath(filename);
            File cacheFile = new File(path);

            if (cacheFile.exists()) {
                if (!call.isCanceled()) {
                    // The offline path uses forwarder mode 1, which ResultForwarder handles the
                    // same way as mode 0.
                    ResultForwarder forwarder = new ResultForwarder(call, liveData, 1);
                    MultiTaskRunnable task = new MultiTaskRunnable(requestState, stnFrom, stnTo, activity, forwarder, 0);
                    Thread t1 = new Thread(task);
                    t1.start();
                }
            }
        }
    }
}
