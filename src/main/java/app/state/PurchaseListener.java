package app.state;

import app.billing.BillingListener;
import app.billing.ProductQuery;
import app.common.Marker;

import app.task.TaskRunner;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Feeds billing callbacks into the owner's UiState, then posts that same instance to updates.
 */
public final class PurchaseListener implements BillingListener {

    public final BillingViewModel owner;

    public PurchaseListener(BillingViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onProductsLoaded(ArrayList purchases) {
        // The shared UiState is changed in place before it is posted.
        UiState previousState = owner.uiState;
        previousState.purchasesLoaded = true;
        previousState.purchases = purchases;
        owner.updates.l(previousState);
    }

    @Override
    public void onPurchasesUpdated(ProductQuery result, List purchases) {
        BillingViewModel model = owner;
        // Only response code 0 with a non-empty list proceeds. A missing "acknowledged" field
        // counts as already acknowledged.
        if (result.responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    JSONObject json = purchase.c;
                    // "token" is preferred, with "purchaseToken" as the fallback.
                    String token = json.optString("token", json.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    Marker params = new Marker();
                    params.purchaseToken = token;
                    // Each acknowledgement reports back through a new listener bound to the same
                    // model.
                    model.getBillingClient().a(params, new PurchaseListener(model));
                }
            }
        }
    }

    @Override
    public void dispatchPurchases(List purchases) {
        // Purchases are handled on a new thread, not on the caller's thread.
        new Thread(new TaskRunner(owner, purchases)).start();
    }

    @Override
    public void onPurchaseAcknowledged() {
        // Sets "ad_r" and marks the purchase as pending in the posted state.
        d_2.O("ad_r", true);
        UiState state = owner.uiState;
        state.purchasePending = true;
        owner.updates.l(state);
    }
}
