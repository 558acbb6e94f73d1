/*
 * Drives Main through Robolectric against the stub server to check how ads are set up. It covers
 * the consent flag stored under "gdpr", the status report whose fields echo the ad config in
 * force, and a native template on the station board versus a banner in the root layout. It also
 * covers "ad_r" suppressing every ad, and a launch without network that waits for a network
 * callback. Tests edit the server's shared config map, so freshProcess snapshots it and resets the
 * static flags Main.adsInitialized and ViewUtils.lastClickTime, and restoreConfig puts the
 * snapshot back so one test's config never reaches the next.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;

import app.schedule.StationFragment;
import app.ui.ViewUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ads (job J12): consent, the config from the server's status, the banner and the native ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Snapshot of the live server config, written back after each test because tests put keys such
     * as "nat" and "nat3" into the shared map.
     */
    private final Map<String, String> config = new HashMap<>();

    @Before
    public void freshProcess() {
        // JUnit builds a new test instance per test, so this map starts empty and holds exactly
        // the config as it was before this test.
        config.putAll(AppRun.server().config);
        // Statics of a process that has not set up its ads yet.
        Main.adsInitialized = false;
        // Zero means no earlier click, so the first click of a test is not refused as too close to
        // a click from an earlier test.
        ViewUtils.lastClickTime = 0;
    }

    @After
    public void restoreConfig() {
        // Cleared first so keys a test added, not only those it changed, are removed before the
        // snapshot goes back.
        AppRun.server().config.clear();
        AppRun.server().config.putAll(config);
    }

    private static SharedPreferences prefs() {
        // The app's own preferences file "RS", opened directly so tests can preset or check flags
        // such as "gdpr" and "ad_r".
        return RuntimeEnvironment.getApplication().getSharedPreferences("RS", Context.MODE_PRIVATE);
    }

    private static List<Map<String, String>> statusReports() {
        List<Map<String, String>> r = new ArrayList<>();
        // Walks a copy of the server's request log, so requests the app sends while the loop runs
        // do not change the list being iterated.
        for (Map<String, String> m : new ArrayList<>(AppRun.server().reports))
            if (m.get("endpoint").equals("status")) r.add(m);
        return r;
    }

    private static void settle() {
        // Waits 1.5 s of wall-clock time, giving the app the chance to do something it should not
        // before the test checks that nothing happened.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static boolean showsAd(View template) {
        // An ad counts as shown only when its container is visible and already holds at least one
        // child; a visible but empty template does not count.
        return template.getVisibility() == View.VISIBLE && ((ViewGroup) template).getChildCount() > 0;
    }

    @Test
    public void consentThenNativeAdOnTheBoardAndTheBannerWhenTheServerSaysSo() {
        // Reports from earlier tests stay in the log, so this count is the index of the first
        // status report this launch sends, read at get(sent) below.
        int sent = statusReports().size();
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        AppRun.waitFor(() -> Main.adsInitialized);
        assertTrue(prefs().getBoolean("gdpr", false));
        Map<String, String> init = statusReports().get(sent);
        // The status report carries back the native and banner config that the server handed out
        // for this launch.
        assertEquals("nat=init_v_0", init.get("status"));
        assertEquals("stub-banner-a", init.get("ban"));
        StationFragment board = (StationFragment) first.get().getFragmentAt(0);
        AppRun.waitFor(() -> showsAd(board.getActiveTemplateView()));
        // While the native ad is active on the board, no banner view exists anywhere in the
        // activity.
        assertNull(first.get().findViewById(R.id.adView));
        first.pause().stop().destroy();

        // Next launch: consent is known, and the server now wants the banner instead.
        AppRun.server().config.put("nat", "false");
        // adsInitialized is not reset between the two launches, so the test waits for the banner
        // view itself, which is added only after the status answer.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> main.findViewById(R.id.adView) != null);
        View banner = main.findViewById(R.id.adView);
        AppRun.waitFor(() -> showsAd(banner));
        // The banner is attached straight to the activity's rootLayout rather than inside the
        // board fragment.
        assertEquals(main.rootLayout, banner.getParent());
    }

    @Test
    public void adsRemovedLoadsNoAd() {
        // commit writes synchronously, so the flag is stored before Main reads it during setup.
        prefs().edit().putBoolean("ad_r", true).commit();
        AppRun.server().config.put("nat", "false");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> Main.adsInitialized);
        // settle leaves time for any ad load after initialization, so the nulls below mean no ad
        // was requested, not one that had not arrived yet.
        settle();
        StationFragment board = (StationFragment) main.getFragmentAt(0);
        assertNull(main.findViewById(R.id.adView));
        assertNull(board.bannerViewModel);
        assertNull(board.nativeViewModel);
    }

    @Test
    public void withoutNetworkTheAdsWaitForIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; setting null makes the app see no active
        // network at launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = statusReports().size();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        // The count is unchanged: no status request reached the server while offline.
        assertEquals(sent, statusReports().size());
        assertTrue(!Main.adsInitialized);

        shadowOf(cm).setActiveNetworkInfo(online);
        // Robolectric does not fire network callbacks by itself, so each registered callback is
        // told the network is available; a copy is iterated in case a callback unregisters itself.
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks()))
            cb.onAvailable(cm.getActiveNetwork());
        AppRun.waitFor(() -> Main.adsInitialized);
        StationFragment board = (StationFragment) main.getFragmentAt(0);
        AppRun.waitFor(() -> showsAd(board.getActiveTemplateView()));
    }

    @Test
    public void nativeSlotsOnTheBoardCloseAndOnTheStopsScreen() {
        // With "nat3" set to "true", the Schedule screen opened at the end is expected to show a
        // native template and no banner.
        AppRun.server().config.put("nat3", "true");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> Main.adsInitialized);
        StationFragment board = (StationFragment) main.getFragmentAt(0);
        AppRun.waitFor(() -> showsAd(board.getActiveTemplateView()));
        // Held so that, after the close, the test can check that the slot itself was paused.
        NativeAdSlot slot = board.nativeViewModel.dataSource;

        // The ad may be closed natcl_0 seconds after it loaded; closing slides the slot away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The looper is advanced eleven seconds, enough in this config for the close button to
        // appear.
        assertEquals(View.VISIBLE, board.closeAdButton.getVisibility());
        board.closeAdButton.performClick();
        // One more second lets the slide-away run to its end, after which the container is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, board.adContainer.getVisibility());
        assertTrue(slot.paused);

        AppRun.waitFor(() -> board.departuresList.getChildCount() > 0);
        board.departuresList.getChildAt(0).performClick();
        Intent intent;
        // Other activities may have started before Schedule, so started intents are taken in order
        // until the one for Schedule.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(Schedule.class.getName()));
        Schedule stops = Robolectric.buildActivity(Schedule.class, intent).setup().get();
        // adViewModel exists only once the screen has set it up, so it is checked for null before
        // the template is inspected.
        AppRun.waitFor(() -> stops.adViewModel != null && showsAd(stops.findViewById(R.id.my_template_md)));
        assertNotNull(stops.adViewModel.source);
        assertNull(stops.findViewById(R.id.adView));
    }
}
