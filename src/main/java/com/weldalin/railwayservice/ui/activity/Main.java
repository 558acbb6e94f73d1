/*
 * Hosts the three-tab screen: a ViewPager2 fed by TabPagerAdapter, kept in step with the bottom
 * navigation through a PageChangeDispatcher and a MainListener. The starting tab is restored from
 * preferences. onCreate also handles a counted rating dialog, a one-time welcome dialog, billing
 * setup, consent and ad start-up, the notification permission and dialogs carried in launch intent
 * extras. Location searches enter through requestLocationPermission, which stores a
 * SearchCallbacks that onRequestPermissionsResult later resumes. The ad view follows the
 * activity's pause, resume and destroy steps.
 */
package com.weldalin.railwayservice.ui.activity;

import holders.LocationSearch;

import app.dispatch.CallbackDispatcher;

import callbacks.AdapterCallback;

import app.callback.ActivityCallback;

import app.ui.listeners.BackPressHandler;
import app.ui.listeners.DismissListener;
import app.ui.listeners.MainDialogListener;
import app.ui.listeners.MainListener;
import app.ui.listeners.MainRunnable;
import app.ui.listeners.PageChangeDispatcher;
import app.ui.listeners.RateDismissListener;
import app.ui.listeners.ResultObserver;
import app.ui.listeners.SimpleDialogListener;

import app.search.SearchCallbacks;

import app.schedule.ProfileFragment;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;

import app.state.BillingViewModel;
import app.state.BookmarksViewModel;
import app.state.UiState;

import app.ads.BannerAdLoader;
import app.ads.NetworkAvailableCallback;
import app.ads.LocationTracker;
import app.ads.NetworkHelper;

import app.railway.TabPagerAdapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.SearchStationsResult;
import com.google.android.gms.ads.AdView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.splashscreen.SplashScreen;

import java.util.List;

public class Main extends AppCompatActivity implements ActivityCallback {

    public BottomNavigationView bottomNav;
    public ConstraintLayout rootLayout;
    public ViewPager2 viewPager;

    /**
     * Registered in onCreate, because activity result launchers must be registered before the
     * activity reaches the started state.
     */
    public ActivityResultLauncher<IntentSenderRequest> permissionLauncher;

    // 回调接口，用于定位后执行搜索
    public SearchCallbacks pendingLocationAction;

    /**
     * Set only when "ad_r" is false, to the BillingViewModel held on Core. onDestroy checks it for
     * null before tearing billing down.
     */
    public BillingViewModel adViewModel;
    public BannerAdLoader bannerLoader;

    public static boolean adsInitialized;
    /**
     * Static, so the value outlives any one Main instance. onCreate sets it back to false on every
     * creation, before the navigation listener is attached.
     */
    public static boolean ignoreSelection;

    /**
     * Static as well; onDestroy unregisters it through NetworkHelper whenever it is set.
     */
    public static NetworkAvailableCallback networkCallback;

    /**
     * onActivityResult casts its second to LocationTracker, and its first to another
     * LocationSearch whose own first is the MutableLiveData that receives the canceled result.
     */
    public LocationSearch locationSearch;

    /**
     * Uptime in milliseconds at the start of onCreate. onResume passes it to Core.logTiming, and
     * onDestroy resets it to 0.
     */
    public long startTime;

    @Override
    public final void attachBaseContext(Context newBase) {
        Core.applyLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Handles ACTION_DOWN while the current tab is a StationFragment or SearchFragment with a chip
     * scroll view. A tap outside that view is consumed when the view's pager is null or has input
     * disabled, and the pager's swiping is turned back on if it exists. All other events go to
     * super.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        Fragment currentFragment = getFragmentAt(viewPager.getCurrentItem());

        if (currentFragment instanceof StationFragment) {
            StationFragment fragment = (StationFragment) currentFragment;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (fragment.chipScrollView != null) {
                    Rect outRect = new Rect();

                    fragment.chipScrollView.getGlobalVisibleRect(outRect);
                    ViewPager2 parentPager = fragment.chipScrollView.viewPager;
                    // Example: the chip view is visible at (0,200)-(1080,320) and its pager's
                    // input is disabled. A tap at raw (500,900) lies outside, so input is
                    // re-enabled and true is returned. A tap at (500,250) falls through.
                    if ((parentPager == null || !parentPager.isUserInputEnabled()) &&
                            !outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        if (parentPager != null) {
                            parentPager.setUserInputEnabled(true);
                        }
                        return true;
                    }
                }
            }
        }
        if (currentFragment instanceof SearchFragment) {
            SearchFragment fragment = (SearchFragment) currentFragment;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (fragment.chipScroll != null) {
                    Rect outRect = new Rect();

                    fragment.chipScroll.getGlobalVisibleRect(outRect);
                    ViewPager2 parentPager = fragment.chipScroll.viewPager;
                    if ((parentPager == null || !parentPager.isUserInputEnabled()) &&
                            !outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        if (parentPager != null) {
                            parentPager.setUserInputEnabled(true);
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Bottom navigation is hidden in landscape. The banner loader is built only once, so later
     * calls keep the one in bannerLoader.
     */
    public final void setupBanner() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomNav.setVisibility(View.GONE);
        }

        if (bannerLoader == null) {
            bannerLoader = new BannerAdLoader(this, rootLayout, viewPager, 0, new MainListener(this));
        }
    }

    /**
     * Matches a pager position to an attached fragment by its type: 0 is StationFragment, 1 is
     * SearchFragment and 2 is ProfileFragment. Returns null for any other position, or when that
     * tab's fragment is not attached yet. The first match in manager order wins.
     */
    public final Fragment getFragmentAt(int position) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for( int n = 0; n < list.size(); n++) {
            if (position == 0 && list.get(n) instanceof StationFragment)
                return list.get(n);
            if (position == 1 && list.get(n) instanceof SearchFragment)
                return list.get(n);
            if (position == 2 && list.get(n) instanceof ProfileFragment)
                return list.get(n);
        }
        return null;
    }



    /**
     * Every path that posts work uses a MainRunnable on the main looper, so the follow-up runs on
     * the UI thread whichever thread called this. The runnable's index depends on the "gdpr" flag
     * and on connectivity.
     */
    public final void requestConsent() {
        // Check consent
        if (!Prefs.d.getBoolean("gdpr", false)) {
            ConsentRequestParameters req = new ConsentRequestParameters.Builder().build();
            ConsentInformation consentForm = UserMessagingPlatform.getConsentInformation(this);
            // requestConsentInfoUpdate reports back asynchronously through CallbackDispatcher or
            // AdapterCallback. The canRequestAds check below therefore reads consent state already
            // stored on the device, not this request's answer. When that check is false, nothing
            // is posted.
            consentForm.requestConsentInfoUpdate(this, req,
                    new CallbackDispatcher(2, this, consentForm),
                    new AdapterCallback(9));

            // Continue only when ads may be requested
            if (consentForm.canRequestAds()) {
                if (!NetworkHelper.isConnected(this))
                    new Handler(Looper.getMainLooper()).post(new MainRunnable(this, 0));
                else
                    new Handler(Looper.getMainLooper()).post(new MainRunnable(this, 1));
            }
        } else {
            // With "gdpr" already set, no consent request is made: offline posts index 2, and
            // online posts index 1 as the consent path does.
            if (!NetworkHelper.isConnected(this)) {
                new Handler(Looper.getMainLooper()).post(new MainRunnable(this, 2));
            } else
                new Handler(Looper.getMainLooper()).post(new MainRunnable(this, 1));
        }
    }

    /**
     * getOrCreateBadge runs even for 0, but the badge is then removed. A count of 3 shows "3" on
     * the search item, and a later 0 clears it.
     */
    public final void updateFirstBadge(int count) {
        BadgeDrawable badge = bottomNav.getOrCreateBadge(R.id.search);

        if (count > 0) {
            badge.setVisible(true);
            badge.setNumber(count);

        } else {
            bottomNav.removeBadge(R.id.search);
        }
    }

    public final void updateSecondBadge(int count) {
        BadgeDrawable badge = bottomNav.getOrCreateBadge(R.id.updated);

        if (count > 0) {
            badge.setVisible(true);

            badge.setNumber(count);
        } else {
            bottomNav.removeBadge(R.id.updated);
        }
    }

    /**
     * Stores the callback so onRequestPermissionsResult can resume it after the system dialog. The
     * request is made only when neither coarse nor fine location is granted, so holding either one
     * runs searchNearby at once.
     */
    public final void requestLocationPermission(SearchCallbacks callback) {
        this.pendingLocationAction = callback;

        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            // Request code 400 is the one onRequestPermissionsResult checks. Coarse is first and
            // fine second, matching the grantResults indexes read there.
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 400);
        } else {
            // 已经有权限，直接执行
            callback.searchNearby();
        }
    }

    /**
     * Only request code 1001 is acted on, and only when locationSearch is not null. Both outcomes
     * restart updates on the LocationTracker, so tracking resumes even when settings stay off.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) { // 1. SUCCESS: location settings enabled
            if (requestCode == 1001) {

                if (locationSearch != null) {
                    ((LocationTracker) locationSearch.second).requestUpdates();
                }
            }
        } else { // 2. FAILURE: location settings not enabled
            if (requestCode == 1001) {
                if (locationSearch != null) {
                    ((LocationTracker) locationSearch.second).requestUpdates();

                    // postValue delivers the canceled result to that LiveData's observers on the
                    // main thread.
                    LocationSearch resultHolder = (LocationSearch) locationSearch.first;
                    SearchStationsResult result = new SearchStationsResult();
                    result.setMode("loc");
                    result.setError("canceled");
                    ((MutableLiveData) resultHolder.first)
                            .postValue(result);
                    Toast.makeText(this, getString(R.string.provider_eh),
                            Toast.LENGTH_LONG).show();

                    // 3. Open Location Settings
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before anything else, so onResume's timing log measures from the very start of
        // creation.
        startTime = SystemClock.uptimeMillis();

        Core app = ((Core) getApplication());
        app.logTiming("Main.onCreate", 0);

        // The platform splash path is used from Android 12 (API 31) on, and the splash is
        // installed before setContentView.
        SplashScreen.installSplashScreen(this);
        setContentView(R.layout.main);
        ((Core) getApplication()).logTiming("Main.onCreate0", 0);

        bottomNav = findViewById(R.id.navigation);
        rootLayout = findViewById(R.id.root);
        viewPager = findViewById(R.id.pager);

        if (Build.VERSION.SDK_INT > 34) {
            EdgeToEdge.enable(this);
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new AdapterCallback(8));

            bottomNav.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            Core.applyBarStyle(this, rootLayout.getRootView());
        }

        BookmarksViewModel bookmarkVM = app.getAppComponent().bookmarksProvider.get();
        ((Core) getApplication()).logTiming("Main.onCreate1", 0);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getLifecycle()));

        viewPager.registerOnPageChangeCallback(new PageChangeDispatcher(this, 0));
        // Reset before the item listener is attached and the stored tab is selected, because the
        // static value may be left over from an earlier instance.
        ignoreSelection = false;
        bottomNav.setOnItemSelectedListener(new MainListener(this));

        final int selectedItem;
        // A stored 1 selects search and 2 selects fav; 0 and any other value select updated. The
        // listener is already attached, so this selection reaches it.
        int storedPage = Prefs.getInt(0, "lst_page");
        selectedItem = switch (storedPage) {
            case 1 -> R.id.search;
            case 2 -> R.id.fav;
            default -> R.id.updated;
        };
        bottomNav.setSelectedItemId(selectedItem);

        // Shown while "rate_appq" is unset and the launch counter is above 50. Example: a counter
        // of 50 shows nothing and becomes 51 below, so the next launch reads 51 and shows the
        // dialog.
        if (!Prefs.d.getBoolean("rate_appq", false) &&
                Prefs.getInt(0, "rate_appqii") > 50) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
            builder.setTitle(R.string.rate_app_title);

            builder.setMessage(R.string.rate_app);

            DialogInterface.OnClickListener positiveButtonClickListener =
                    new MainDialogListener(this, 1);
            builder.setPositiveButton(R.string.rate_app_yes, positiveButtonClickListener);

            SimpleDialogListener cancel = new SimpleDialogListener(0);
            builder.setOnCancelListener(cancel);

            DialogInterface.OnClickListener neutralButtonClickListener =
                            new SimpleDialogListener(1);
            builder.setNeutralButton(R.string.rate_app_no, neutralButtonClickListener);
            builder.setOnDismissListener(new RateDismissListener());
            builder.show();
        }
        // Incremented on every creation after the check, whether or not the dialog was shown.
        Prefs.putInt(Prefs.getInt(0, "rate_appqii") + 1, "rate_appqii");

        // Billing is set up only while "ad_r" is false. The view model is created once on Core
        // with the application as store owner, so it outlives this activity and is reused by later
        // Main instances.
        if (!Prefs.d.getBoolean("ad_r", false)) {
            app = ((Core) getApplication());

            if (app.billingViewModel == null) {
                app.billingViewModel = new ViewModelProvider(app).get(BillingViewModel.class);
            }
            adViewModel = app.billingViewModel;
            adViewModel.initBilling(this);

            // Observed with this activity as lifecycle owner, so the observer is dropped when the
            // activity is destroyed.
            adViewModel.updates.observe(this, new ResultObserver(this, 0));
        }
        ((Core) getApplication()).logTiming("Main.onCreate2", 0);

        // "adthread", true by default, chooses between running MainRunnable index 8 on a new
        // background thread and calling requestConsent here on the main thread.
        if (Prefs.d.getBoolean("adthread", true))
            new Thread(new MainRunnable(this, 8)).start();
        else
            requestConsent();

        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(), new AdapterCallback(10)
        );

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new MainRunnable(this, 9), 1000);
        ((Core) getApplication()).logTiming("Main.onCreate3", 0);

        if (Build.VERSION.SDK_INT >= 33) {
            if (!Prefs.d.getBoolean("ask_notif", false)) {
                // The flag is written before the permission check, so the request is tried on one
                // launch at most, even when the permission is already granted or a rationale is
                // due.
                Prefs.O("ask_notif", true);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                500);
                    }
                }
            }
        }

        //First time dialog
        if (!Prefs.d.getBoolean("warning", false)) {
            // Set before the dialog shows, so it appears on one launch only, however it is closed.
            // OK sits on the negative button and skip on the positive one.
            Prefs.O("warning", true);

            AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);

            String titleText = getString(R.string.big_update);
            builder.setTitle(titleText);
            builder.setMessage(getString(R.string.big_update2));

            String okText = getString(R.string.ok);
            DialogInterface.OnClickListener okClickListener = new MainDialogListener(this, 3);
            builder.setNegativeButton(okText, okClickListener);

            String skipText = getString(R.string.skip_tour);

            DialogInterface.OnClickListener skipClickListener = new MainDialogListener(this, 4);
            builder.setPositiveButton(skipText, skipClickListener);

            builder.setOnDismissListener(new DismissListener(this, 0));
            builder.show();
        }
        // Added with this activity as owner, so the callback works only while the activity is
        // started and is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this,
                new BackPressHandler(this, 3));
        Intent intent = getIntent();

        if (intent != null) {
            BaseBundle bundle = intent.getExtras();

            if (bundle != null) {
                String type = bundle.getString("type");

                // Only the types "nts", "trn" and "mta" show a dialog built from the "title" and
                // "mes" extras; other or missing types are ignored. Clearing the extras keeps a
                // recreated activity, which gets the same intent, from showing the dialog again.
                if (type != null && (type.equals("nts") || type.equals("trn") || type.equals("mta"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    String value = bundle.getString("title");
                    builder.setTitle(value);

                    value = bundle.getString("mes");
                    builder.setMessage(value);

                    builder.setPositiveButton("Ok", new SimpleDialogListener(1));
                    builder.show();
                    // getExtras() returns a copy, so the extras are replaced on the intent itself
                    intent.replaceExtras(new Bundle());
                }
            }
        }
    }

    /**
     * Clears both timing starts and unregisters the static network callback. If billing has a
     * client, it ends the connection and pushes a fresh UiState through updates, so the shared
     * view model starts empty for the next Main.
     */
    @Override
    public final void onDestroy() {
        startTime = 0;
        ((Core) getApplication()).startTime = 0;
        if (networkCallback != null)
            NetworkHelper.unregisterCallback(this, networkCallback);

        if (adViewModel != null && adViewModel.getBillingClient() != null) {
            adViewModel.getBillingClient().endConnection();

            adViewModel.billingClient = null;
            UiState newState = new UiState();
            adViewModel.uiState = newState;
            adViewModel.updates.setValue(newState);
        }
        View adView;

        // The cast and destroy sit in a try, so a view of another type or a failing ad call cannot
        // stop super.onDestroy from running.
        try {
            if ((adView = findViewById(R.id.adView)) != null)
                ((AdView) adView).destroy();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        View adView;

        try {
            // The ad view is paused before super.onPause, with the same guard as in onDestroy.
            if ((adView = findViewById(R.id.adView)) != null)
                ((AdView) adView).pause();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Index 0 is coarse and 1 is fine, as requested. Example: results [DENIED, GRANTED] run
        // searchNearby. An empty array, which a cancelled request yields, takes the denied branch
        // with its toast and the app settings page.
        if (requestCode == 400) {
            // if any of the location permissions is granted
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                if (pendingLocationAction != null) {
                    pendingLocationAction.searchNearby();
                }
            } else {
                // Permissão negada: mostra mensagem e abre configurações
                Toast.makeText(this, getString(R.string.provider_eh), Toast.LENGTH_LONG).show();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        // Timing is logged against the onCreate start, and after that the ad view, if any, is
        // resumed.
        super.onResume();
        ((Core) getApplication()).logTiming("Main.onResume", startTime);

        View adView;

        try {
            if ((adView = findViewById(R.id.adView)) != null) {
                ((AdView) adView).resume();
            }
        } catch (Exception ignored) {
        }
    }
}
