package app.state;

import app.ads.NativeAdSlot;

import androidx.lifecycle.ViewModel;

/**
 * Keeps a NativeAdSlot reference for the lifetime of this model.
 */
public class ServiceViewModel extends ViewModel {

    public NativeAdSlot dataSource;

    @Override
    public final void onCleared() {
        if (dataSource != null)
            dataSource.getClass();
    }
}
