package app.state;

import app.ads.NativeAdManager;
import app.ads.NetworkHelper;
import app.ads.Refreshable;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

public class WorkerViewModel extends ViewModel {

    public NativeAdManager worker;

    public final NativeAdManager getWorker() {
        return worker;
    }

    /**
     * The station board's manager (position 0) is made once and kept while the model lives.
     */
    public final void initWorker(FragmentActivity activity, Refreshable callback) {
        if (worker == null) worker = new NativeAdManager(0);
        worker.start(activity, callback);
    }

    /**
     * Drops what ties the manager to the closing screen: the refresh chain and the network wait.
     * The ad stays; the next initWorker starts the chain again.
     */
    public final void clearResources(FragmentActivity activity) {
        if (worker == null) return;
        if (worker.refreshHandler != null) worker.refreshHandler.removeCallbacks(worker.refreshTask);
        worker.refreshHandler = null;
        worker.refreshTask = null;
        if (worker.requestHandle != null) NetworkHelper.unregisterCallback(activity, worker.requestHandle);
        worker.requestHandle = null;
    }

    /**
     * Calls destroyCurrent on clear, and does nothing if no worker is set.
     */
    @Override
    public final void onCleared() {
        if (worker != null)
            worker.destroyCurrent();
    }
}
