/*
 * Sets a ScheduleResult on a MutableLiveData when run; callers post it with runOnUiThread because
 * LiveData.setValue must be called on the main thread. Both mode branches do the same thing.
 */
package app.dispatch;

import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.model.ScheduleResult;

/**
 * Task for posting result to LiveData from background thread.
 */
public final class LiveDataPostTask implements Runnable {
    public final int mode;
    public final MutableLiveData liveData;
    public final ScheduleResult result;

    public LiveDataPostTask(MutableLiveData liveData, ScheduleResult result, int mode) {
        this.mode = mode;
        this.liveData = liveData;
        this.result = result;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                liveData.setValue(result);
                break;
            default:
                liveData.setValue(result);
                break;
        }
    }
}
