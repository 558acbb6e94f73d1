/*
 * Deferred task that calls back into a NatFullViewModel: mode 0 reports the status string nat=req,
 * and any other mode restores the ad.
 */
package app.state;

import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel;

public final class NatRunnable implements Runnable {

    public final int mode;
    public final NatFullViewModel model;

    public NatRunnable(NatFullViewModel model, int mode) {
        this.mode = mode;
        this.model = model;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                model.reportAdStatus("nat=req");
                break;
            default:
                model.restoreAd();
        }
    }
}
