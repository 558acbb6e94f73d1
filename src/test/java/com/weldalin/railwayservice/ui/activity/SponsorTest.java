/*
 * Drives the support screen under Robolectric with no Play Store present. One test checks the two
 * fixed rows, the intents they start, and that billing stays unconnected and answers unpaid. The
 * other tests hand product details and purchases straight to the view model's listeners, then
 * check the ad_r flag and the board's ad. Main is built, then paused and stopped, so Sponsor,
 * opened from Main's support button, is the screen in front. Helpers build Purchase objects from
 * JSON and step the main looper until the board's ad appears.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;

import app.compat.ServiceAdapter;
import app.schedule.StationFragment;
import app.state.BillingViewModel;
import app.state.PurchaseListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Support: the list, billing that answers unpaid, and what a purchase handed to the app does. */
@RunWith(RobolectricTestRunner.class)
public class SponsorTest {
    /**
     * Response code 0 is the billing library's OK; code 1, used further down, is a user cancel.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /**
     * Builds a remove_ads purchase from its JSON. The library reads purchaseState 0 as purchased
     * and 4 as pending, and its constructor can throw JSONException, hence throws Exception.
     */
    static Purchase purchase(int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok\",\"acknowledged\":" + acknowledged + "}", "sig");
    }

    /** The board once its ad is in, or after 15 s (with the clock, and so the ads' timers, 10 times as fast). */
    static StationFragment boardAfterAds(Main main) throws InterruptedException {
        // Runs at most 300 rounds, each moving the main looper 500 ms ahead and sleeping 50 ms.
        // That is 15 s of real time against 150 s of looper time, the tenfold speed. The loop
        // stops as soon as an ad is in.
        for (int i = 0; i < 300 && !hasAd((StationFragment) main.getFragmentAt(0)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        // Returned whether or not an ad arrived, so callers assert hasAd themselves, for it or
        // against it.
        return (StationFragment) main.getFragmentAt(0);
    }

    static boolean hasAd(StationFragment board) {
        // An ad counts as shown once the active template view has any child; a fragment with no
        // view yet counts as none.
        return board != null && board.getView() != null && board.getActiveTemplateView().getChildCount() > 0;
    }

    static ActivityController<Sponsor> openSupport() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        ActivityController<Sponsor> sponsor = AppRun.openFromProfile(controller.get(), R.id.support_btn, Sponsor.class);
        // Main is paused and stopped so Sponsor is the resumed screen; the returned controller is
        // Sponsor's, for the caller to drive.
        controller.pause().stop();
        return sponsor;
    }

    static String row(RecyclerView list, int position) {
        // Position indexes the list's laid-out children, not adapter items, so the row must
        // already be laid out.
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void supportListsRateAndShareAndBillingAnswersUnpaid() {
        ActivityController<Sponsor> screen = openSupport();
        Sponsor sponsor = screen.get();
        RecyclerView list = sponsor.findViewById(R.id.support_list);
        // The list fills later, so wait for exactly the two fixed rows before reading titles.
        AppRun.waitFor(() -> list.getChildCount() == 2);
        assertEquals(sponsor.getString(R.string.rate_us), row(list, 0));
        assertEquals(sponsor.getString(R.string.share_us), row(list, 1));

        list.getChildAt(0).performClick();
        Intent rate = shadowOf(sponsor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the prefix is checked, as more query parameters follow the ampersand.
        assertTrue(rate.getDataString().startsWith("market://details?id=com.weldalin.railwayservice&"));
        list.getChildAt(1).performClick();
        Intent share = shadowOf(sponsor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.weldalin.railwayservice"));

        // No Play Store: the client never connects. Even a setup said to be OK gets no product
        // and no purchase from it.
        BillingViewModel billing = sponsor.viewModel;
        assertFalse(billing.getBillingClient().isReady());
        // Forces the setup-finished path with OK although the client never connected; the 21 is
        // passed as it stands.
        new ServiceAdapter(billing, 21).onBillingSetupFinished(OK);
        AppRun.waitFor(() -> billing.uiState.purchasesLoaded);
        // This is an identity check: the last posted value must be this same uiState object.
        AppRun.waitFor(() -> billing.updates.getValue() == billing.uiState);
        // Still two rows: no product came back, so no purchase row is added.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(Prefs.d.getBoolean("ad_r", false));

        sponsor.findViewById(R.id.back_button).performClick();
        assertTrue(sponsor.isFinishing());
        // Runs Sponsor's remaining lifecycle after finish().
        screen.pause().stop().destroy();
    }

    @Test
    public void purchaseSetsAdRemovedAndNoAdLoadsAfterwards() throws Exception {
        // A new process, as the flag is static: the board's ad then waits for the ads' setup.
        Main.adsInitialized = false;
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Precondition: before anything is bought, the board does show an ad.
        assertTrue(hasAd(boardAfterAds(controller.get())));
        Sponsor sponsor = AppRun.openFromProfile(controller.get(), R.id.support_btn, Sponsor.class).get();
        controller.pause().stop();
        RecyclerView list = sponsor.findViewById(R.id.support_list);

        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        // ProductDetails has no public constructor, so the JSON one is reached by reflection.
        // 990000 micros is 0.99, matching formattedPrice.
        details.setAccessible(true);
        ProductDetails product = details.newInstance("{\"productId\":\"remove_ads\",\"type\":\"inapp\","
                + "\"title\":\"Remove ads\",\"name\":\"Remove ads\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"0.99\"}}");
        // Hands the product over as if the client had answered a query; this is what adds the
        // third row.
        new PurchaseListener(sponsor.viewModel).onProductDetailsResponse(OK, List.of(product));
        AppRun.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Remove ads", row(list, 2));
        // Buying goes through billing, which is not there: nothing is bought.
        list.getChildAt(2).performClick();
        // Lets every posted task run, so whatever the click started has finished before the flag
        // is read.
        AppRun.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(Prefs.d.getBoolean("ad_r", false));
        assertFalse(sponsor.isFinishing());

        // The purchase the flow would report: paid, not yet acknowledged. With no billing service
        // the acknowledgement answers an error; ads are removed all the same and Main restarts.
        new PurchaseListener(sponsor.viewModel).onPurchasesUpdated(OK, List.of(purchase(0, false)));
        // Finishing shows the purchase was handled; wait for it before reading the flag.
        AppRun.waitFor(sponsor::isFinishing);
        assertTrue(Prefs.d.getBoolean("ad_r", false));
        Main after = AppRun.started(sponsor, Main.class).get();
        // With ads removed, even the full wait yields no board ad, and the banner view is gone
        // from the layout.
        assertFalse(hasAd(boardAfterAds(after)));
        assertNull(after.findViewById(R.id.adView));
    }

    @Test
    public void onlyAPaidPurchaseRemovesAds() throws Exception {
        BillingViewModel billing = openSupport().get().viewModel;
        int[] posts = {0};
        // An array lets the lambda count. before is read after observeForever, which already
        // delivers any current value.
        billing.updates.observeForever(state -> posts[0]++);
        int before = posts[0];
        // A cancelled flow, a purchase already acknowledged, and a pending one among the owned.
        new PurchaseListener(billing).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(1).build(), List.of(purchase(0, false)));
        new PurchaseListener(billing).onPurchasesUpdated(OK, List.of(purchase(0, true)));
        new PurchaseListener(billing).onQueryPurchasesResponse(OK, List.of(purchase(4, false)));
        // At least one new post shows the three calls were processed before the flag is checked.
        AppRun.waitFor(() -> posts[0] > before);
        assertFalse(Prefs.d.getBoolean("ad_r", false));
        assertFalse(billing.uiState.adsRemoved);

        // A paid purchase found by a query removes ads even when it is already acknowledged,
        // unlike the same purchase given to onPurchasesUpdated above.
        new PurchaseListener(billing).onQueryPurchasesResponse(OK, List.of(purchase(0, true)));
        AppRun.waitFor(() -> billing.uiState.adsRemoved);
        assertTrue(Prefs.d.getBoolean("ad_r", false));
    }
}
