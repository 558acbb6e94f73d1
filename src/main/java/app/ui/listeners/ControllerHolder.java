package app.ui.listeners;

import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * The stops request a Schedule made offline (train and segment), kept until the network returns.
 */
public final class ControllerHolder {
    public final Schedule schedule;
    public final TRN train;
    public final int position;
    public final int count;

    public ControllerHolder(Schedule schedule, TRN train, int from, int to) {
        this.schedule = schedule;
        this.train = train;
        this.position = from;
        this.count = to;
    }
}
