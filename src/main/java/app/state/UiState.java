/*
 * Mutable billing screen state that PurchaseListener fills in and BillingViewModel posts through
 * its updates LiveData.
 */
package app.state;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public final class UiState {

    public List<ProductDetails> purchases;
    public boolean adsRemoved;
    public boolean purchasesLoaded;
    public boolean purchasePending;
}
