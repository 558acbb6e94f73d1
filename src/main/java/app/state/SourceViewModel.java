/*
 * Holds a NativeAdSlot reference; its onCleared override does nothing with it.
 */
package app.state;

import app.ads.NativeAdSlot;

import androidx.lifecycle.ViewModel;

public class SourceViewModel extends ViewModel {

    public NativeAdSlot source;

    @Override
    public final void onCleared() {
    }
}
