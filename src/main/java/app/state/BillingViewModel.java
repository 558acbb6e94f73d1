package app.state;

import android.content.Context;

import androidx.emoji2.text.f_2;
import androidx.lifecycle.B_2;
import androidx.lifecycle.ViewModel;

import app.billing.ExtendedBillingClient;
import app.compat.ServiceAdapter;
import app.ui.BaseActivity;

import com.bumptech.glide.manager.a_2;

/**
 * Builds a single billing client lazily from the builder set up in initBilling. That method must
 * run first, because builder is null until then.
 */
public class BillingViewModel extends ViewModel {

    public f_2 builder;
    public UiState uiState;

    public final B_2 updates = new B_2();
    public h1.b_2 billingClient;

    public final h1.b_2 getBillingClient() {
        // On first use, this throws if the builder has no purchases listener or its a field is
        // null.
        if (billingClient == null) {
            f_2 f = builder;
            Object c = f.b;
            PurchaseListener l =
                    (PurchaseListener) f.c;
            if (l == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            a_2 e = (a_2) f.a;
            if (e == null)
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            e.getClass();
            // The builder's flag selects which client implementation is created
            h1.b_2 r =
                    (PurchaseListener) f.c != null
                            ? f.a()
                            ? new ExtendedBillingClient((a_2) f.a, (BaseActivity) f.b,
                            (PurchaseListener) f.c)
                            : new h1.b_2((a_2) f.a, (BaseActivity) f.b,
                            (PurchaseListener) f.c)
                            : f.a()
                            ? new ExtendedBillingClient((a_2) f.a, (BaseActivity) f.b)
                            : new h1.b_2((a_2) f.a, (BaseActivity) f.b);
            // The client is cached, so later calls reuse it instead of rebuilding.
            billingClient = r;
        }
        return billingClient;
    }

    public final void initBilling(Context context) {
        // Each init creates a fresh UiState, so earlier flags and purchases are dropped.
        uiState = new UiState();
        f_2 builder = new f_2((BaseActivity) context);
        builder.c =
                new PurchaseListener(this);
        builder.a =
                new a_2(12);
        this.builder = builder;
        // Runs after the listener and a are set above, because getBillingClient throws without
        // them.
        getBillingClient().f(
                new ServiceAdapter(this, 21));
    }
}
