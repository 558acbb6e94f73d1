package app.state;

import app.ads.NativeAdSlot;
import app.ads.NetworkHelper;
import app.ads.VisibilityListener;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.google.android.ads.nativetemplates.TemplateView;
import com.weldalin.railwayservice.model.NatObj;

/**
 * Keeps a NativeAdSlot reference for the lifetime of this model.
 */
public class ServiceViewModel extends ViewModel {

    public NativeAdSlot dataSource;

    public final NativeAdSlot getDataSource() {
        return dataSource;
    }

    /**
     * The station board's slot (position 0) is made once; resumed tells it whether the screen is
     * already shown.
     */
    public final void initDataSource(FragmentActivity activity, boolean resumed, VisibilityListener listener) {
        if (dataSource == null) dataSource = new NativeAdSlot(0);
        dataSource.load(activity, listener, resumed);
    }

    /**
     * An ad bound to its view counts as seen: it is logged and marked viewed.
     */
    public final void reportAdImpression(TemplateView view, String advertiser) {
        if (dataSource != null) dataSource.bindView(view, 0);
    }

    /**
     * Stops the slot's refresh and network wait and releases its ad; the next initDataSource
     * starts a new slot.
     */
    public final void clearDataSource(FragmentActivity activity) {
        if (dataSource == null) return;
        if (dataSource.refreshHandler != null) dataSource.refreshHandler.removeCallbacksAndMessages(null);
        if (dataSource.networkCallback != null) NetworkHelper.unregisterCallback(activity, dataSource.networkCallback);
        NatObj obj = (NatObj) dataSource.natLiveData.getValue();
        if (obj != null && obj.getNativeAd() != null) obj.getNativeAd().destroy();
        dataSource = null;
    }

    @Override
    public final void onCleared() {
        if (dataSource != null)
            dataSource.getClass();
    }
}
