/*
 * Runnable that redraws ProfileFragment's account state without a sync, and does nothing once the
 * page has lost its activity.
 */
package app.schedule;

/**
 * Posted after a sign-out on the profile page (kind 1, the only one): the page shows the
 * signed-out state.
 */
public final class ActivityTask implements Runnable {
    public final ProfileFragment holder;

    /**
     * kind is accepted but not stored, so every instance runs the same way.
     */
    public ActivityTask(ProfileFragment holder, int kind) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder.currentActivity() != null) holder.refresh(false);
    }
}
