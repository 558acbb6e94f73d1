/*
 * Immutable record of a stops request: the Schedule to reload, the train, and the from and to
 * values of its segment. It holds no logic of its own.
 */
package app.ui.listeners;

import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * The stops request a Schedule made offline (train and segment), kept until the network returns.
 */
public final class PendingStopsRequest {
    public final Schedule schedule;
    public final TRN train;
    public final int from;
    public final int to;

    public PendingStopsRequest(Schedule schedule, TRN train, int from, int to) {
        this.schedule = schedule;
        this.train = train;
        this.from = from;
        this.to = to;
    }
}
