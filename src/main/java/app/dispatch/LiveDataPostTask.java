package app.dispatch;

import androidx.lifecycle.B_2;

import com.weldalin.railwayservice.model.ScheduleResult;

/**
 * Task for posting result to LiveData from background thread.
 */
public final class LiveDataPostTask implements Runnable {
    public final int mode;
    public final B_2 liveData;
    public final ScheduleResult result;

    public LiveDataPostTask(B_2 liveData, ScheduleResult result, int mode) {
        this.mode = mode;
        this.liveData = liveData;
        this.result = result;
    }

    @Override
    public void run() {
        // Both modes act the same. ScheduleFetchTask passes 0 and the single-station case of
        // MultiTaskRunnable passes 1.
        switch(mode) {
            case 0:
                liveData.k(result);
                break;
            default:
                liveData.k(result);
                break;
        }
    }
}
