/*
 * Both mode branches hand the ScheduleResult to ResultForwarder.deliver in the same way. Callers
 * run this on the UI thread, and the forwarder applies the cancel check and the LiveData post.
 */
package app.dispatch;

import com.weldalin.railwayservice.model.ScheduleResult;

/**
 * Task for posting a schedule result to a ResultForwarder.
 */
public final class ResultDeliveryTask implements Runnable {
    public final int mode;
    public final ResultForwarder forwarder;
    public final ScheduleResult result;

    public ResultDeliveryTask(ResultForwarder forwarder, ScheduleResult result, int mode) {
        this.mode = mode;
        this.forwarder = forwarder;
        this.result = result;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                forwarder.deliver(result);
                break;
            default:
                forwarder.deliver(result);
                break;
        }
    }
}
