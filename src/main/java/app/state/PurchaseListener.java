/*
 * Receives the Play Billing callbacks for a BillingViewModel and keeps its uiState in step,
 * sending the same UiState object through updates with postValue, which works from the callback's
 * thread. Product details fill the purchase list. Updated purchases that are not yet acknowledged
 * are acknowledged with a fresh listener, whose reply marks purchasePending. Queried purchases go
 * to a TaskRunner on a new thread. owner.uiState is used directly, so initBilling must run before
 * any callback arrives.
 */
package app.state;

import app.task.TaskRunner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Prefs;

import java.util.List;

public final class PurchaseListener implements PurchasesUpdatedListener, ProductDetailsResponseListener,
        PurchasesResponseListener, AcknowledgePurchaseResponseListener {

    public final BillingViewModel owner;

    public PurchaseListener(BillingViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List purchases) {
        // The list is stored whatever the result code, and purchasesLoaded is set before posting.
        UiState previousState = owner.uiState;
        previousState.purchasesLoaded = true;
        previousState.purchases = purchases;
        owner.updates.postValue(previousState);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        BillingViewModel model = owner;
        // Code 0 is BillingResponseCode.OK; a null or empty list, or any other code, leaves
        // everything unchanged.
        if (result.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.isAcknowledged()) {
                    // The library reads "token", with "purchaseToken" as the fallback.
                    String token = purchase.getPurchaseToken();
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams params =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                    // Each acknowledgement gets its own listener tied to the same model, so its
                    // reply reaches onAcknowledgePurchaseResponse below.
                    model.getBillingClient().acknowledgePurchase(params, new PurchaseListener(model));
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Runs off the callback thread; owner and the raw list go to TaskRunner without a check of
        // the result code.
        new Thread(new TaskRunner(owner, purchases)).start();
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // The result is not read, so this runs the same way for any response code.
        Prefs.O("ad_r", true);
        UiState state = owner.uiState;
        state.purchasePending = true;
        owner.updates.postValue(state);
    }
}
