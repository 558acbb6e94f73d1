package app.state;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.compat.ServiceAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

/**
 * Builds a single billing client lazily from the builder set up in initBilling. That method must
 * run first, because builder is null until then.
 */
public class BillingViewModel extends ViewModel {

    public BillingClient.Builder builder;
    public UiState uiState;

    public final MutableLiveData updates = new MutableLiveData();
    public BillingClient billingClient;

    public final BillingClient getBillingClient() {
        // On first use, build() throws if the builder has no purchases listener or no pending
        // purchases params.
        if (billingClient == null) {
            // The client is cached, so later calls reuse it instead of rebuilding.
            billingClient = builder.build();
        }
        return billingClient;
    }

    public final void initBilling(Context context) {
        // Each init creates a fresh UiState, so earlier flags and purchases are dropped.
        uiState = new UiState();
        BillingClient.Builder builder = BillingClient.newBuilder((AppCompatActivity) context);
        builder.setListener(
                new PurchaseListener(this));
        builder.enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
        this.builder = builder;
        // Runs after the listener and the pending purchases params are set above, because
        // getBillingClient throws without them.
        getBillingClient().startConnection(
                new ServiceAdapter(this, 21));
    }
}
