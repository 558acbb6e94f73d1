/*
 * Runnable that repeats a Schedule's stops load for the stored train and segment, passing true as
 * the last argument of loadStops.
 */
package app.ui.listeners;

import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * Reloads the stops once the network is back. The request is forced, since the offline one
 * already holds the same key.
 */
public final class TrainUiUpdate implements Runnable {
    public final Schedule schedule;
    public final TRN train;
    public final int from;
    public final int to;

    public TrainUiUpdate(Schedule schedule, TRN train, int from, int to) {
        this.schedule = schedule;
        this.train = train;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // The destroyed check means that a run posted before the activity ended does nothing once
        // the activity is gone.
        if (!schedule.isDestroyed()) schedule.loadStops(train, from, to, true);
    }
}
