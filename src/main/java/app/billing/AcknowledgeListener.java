/*
 * Billing acknowledgement listener. A non-OK answer is logged under the "Billing" tag and nothing
 * else happens.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Answer to a purchase acknowledgement. Nothing waits for it: a failure is only logged, and the
 * purchase is acknowledged again on the next purchases query.
 */
public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final int kind;

    public AcknowledgeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // Any code but OK is logged with its number, whatever the reason for it. OK does nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w("Billing", "acknowledge failed: " + result.getResponseCode());
        }
    }
}
