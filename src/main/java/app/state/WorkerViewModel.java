package app.state;

import app.ads.NativeAdManager;

import androidx.lifecycle.ViewModel;

public class WorkerViewModel extends ViewModel {

    public NativeAdManager worker;

    /**
     * Calls destroyCurrent on clear, and does nothing if no worker is set.
     */
    @Override
    public final void onCleared() {
        if (worker != null)
            worker.destroyCurrent();
    }
}
