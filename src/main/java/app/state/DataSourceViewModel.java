/*
 * Keeps a NativeAdSlot reference across configuration changes; onCleared does not release or
 * destroy the slot.
 */
package app.state;

import app.ads.NativeAdSlot;

import androidx.lifecycle.ViewModel;

public class DataSourceViewModel extends ViewModel {

    public NativeAdSlot dataSource;

    @Override
    public final void onCleared() {
        if (dataSource != null)
            dataSource.getClass();
    }
}
