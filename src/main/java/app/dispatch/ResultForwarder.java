/*
 * Forwards a cached result to a MutableLiveData unless the Retrofit call it belongs to has been
 * canceled. Callers choose the mode by result type and connectivity: 0 and 1 for two-station
 * schedules, 2 and 3 for stops, 4 and the default for single-station schedules. Every branch
 * checks isCanceled and calls postValue, differing only in the cast.
 */
package app.dispatch;

import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.StopsResult;

import retrofit2.Call;

public final class ResultForwarder {
    public final int mode;
    public final Call call;
    public final MutableLiveData liveData;

    public ResultForwarder(Call call, MutableLiveData liveData, int mode) {
        this.mode = mode;
        this.call = call;
        this.liveData = liveData;
    }

    /**
     * Forwards result to LiveData if call is not canceled.
     */
    public void deliver(Object result) {
        switch(mode) {
            case 0:
                if (!call.isCanceled()) {
                    ScheduleResult r1 = (ScheduleResult) result;
                    // postValue may be called from any thread, so deliver works from the UI thread
                    // or from a worker.
                    liveData.postValue(r1);
                }
                break;
            case 1:
                if (!call.isCanceled()) {
                    ScheduleResult r1 = (ScheduleResult) result;
                    liveData.postValue(r1);
                }
                break;
            case 2:
                if (!call.isCanceled()) {
                    // Modes 2 and 3 expect a StopsResult; passing a ScheduleResult throws
                    // ClassCastException.
                    StopsResult r1 = (StopsResult) result;
                    liveData.postValue(r1);
                }
                break;
            case 3:
                if (!call.isCanceled()) {
                    StopsResult r1 = (StopsResult) result;
                    liveData.postValue(r1);
                }
                break;
            case 4:
                if (!call.isCanceled()) {
                    ScheduleResult r1 = (ScheduleResult) result;
                    liveData.postValue(r1);
                }
                break;
            default:
                if (!call.isCanceled()) {
                    ScheduleResult r1 = (ScheduleResult) result;
                    liveData.postValue(r1);
                }
                break;
        }
    }
}
