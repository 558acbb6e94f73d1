/*
 * Shows the stops of the train passed in the intent extras under "trn". onCreate fills a header
 * from that train's fields and then calls loadStops, which keys each request with md5 of the train
 * id, segment bounds, language and date. When that key is unchanged within an hour, loadStops
 * reuses store.liveData; otherwise it cancels the previous work and fetches through Retrofit when
 * online, or runs MultiTaskRunnable on a new thread when offline. onCreate also picks one of
 * several ad setups from preference flags and screen orientation. Their view models are kept on
 * the Core application object, and the lifecycle methods pause and resume them, tracking state in
 * resumed.
 */
package com.weldalin.railwayservice.ui.activity;

import callbacks.AdapterCallback;

import app.ui.listeners.PendingStopsRequest;
import app.ui.listeners.ScheduleCallbacks;
import app.ui.listeners.ScheduleClickListener;
import app.ui.listeners.ScheduleObserver;

import railway.StopsAdapter;

import androidx.core.view.ViewCompat;

import app.task.TaskRunner;

import app.state.BookmarksViewModel;
import app.state.RewardedAdCallback;
import app.state.RewardedAdViewModel;
import app.state.ConfigViewModel;
import app.state.SourceViewModel;

import app.ads.NetworkHelper;
import app.ads.NativeAdSlot;
import app.ads.NativeAdManager;
import app.ads.NetworkAvailableCallback;
import app.ads.BannerAdLoader;

import app.locale.AppLocale;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.model.TrnRequestBody;
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import androidx.appcompat.app.AppCompatActivity;

import java.time.LocalDate;

import retrofit2.Call;

import app.callback.BooleanListener;
import app.callbacks.ScheduleCallback;
import app.dispatch.StationRepository;
import app.dispatch.MultiTaskRunnable;
import app.dispatch.StopsRequestState;
import app.dispatch.CallbackDispatcher;
import app.ui.ViewUtils;

import component.AppComponent;

import com.google.gson.Gson;

/**
 * loadStops depends on onCreate having assigned stopsRepository and stopsViewModel first, because
 * it reads their store fields without null checks.
 */
public class Schedule extends AppCompatActivity {

    public ConstraintLayout headerLayout;
    public RecyclerView stopsList;
    public StopsAdapter stopsAdapter;
    public TRN train;
    public ProgressBar loadingBar;
    public ProgressBar refreshBar;
    public ImageView backButton, expandArrow, trainIcon, shareButton, infoButton, closeButton;
    public TextView trainNumber, trainNames;
    public TextView detailText, routeText, changesText, ownerText, badgeText, adLabel;
    public RatingBar ratingBar;
    public ConstraintLayout adContainerLeft, adContainerRight;
    public ConstraintLayout nativeAdLayout;
    public NestedScrollView scrollView;
    public AppBarLayout appBar;
    public CoordinatorLayout coordinator;
    /**
     * Only the store field of this BookmarksViewModel is used; loadStops hands it to
     * CallbackDispatcher.
     */
    public BookmarksViewModel stopsRepository;
    /**
     * Its store is the StopsRequestState shared by loadStops and onDestroy: the current key, cache
     * file name, in-flight call, network handle and result LiveData.
     */
    public ConfigViewModel stopsViewModel;
    /**
     * This and the two ad view models below are assigned only when their matching ad branch in
     * onCreate runs, so they stay null otherwise and every lifecycle method null-checks them.
     */
    public NatFullViewModel fullNativeAdViewModel;
    public SourceViewModel adViewModel;
    public RewardedAdViewModel nativeAdViewModel;
    public static NetworkAvailableCallback networkCallback;
    /**
     * True from onResume until onPause or onStop. onCreate passes it to the native slot's load,
     * and onStop uses it to skip pausing the worker when onPause already did so.
     */
    public boolean resumed=false;
    /**
     * Holds the uid of the native ad last shown by showNativeAd; the close button resets it to an
     * empty string.
     */
    public String viewedUid = "";

    @Override
    public final void attachBaseContext(Context base) {
        Core.applyLanguage(base);
        super.attachBaseContext(base);
    }


    /**
     * The flag natsm_2 defaults to true and then selects the medium template, while false selects
     * the XL one. showNativeAd looks the view up through this method each time, so showing and
     * binding address the same template.
     */
    public final TemplateView getNativeAdView() {
        TemplateView template;
        boolean sm = Prefs.d.getBoolean("natsm_2", true);
        if (!sm)
            template = findViewById(R.id.my_template_xl);
        else template = findViewById(R.id.my_template_md);
        return template;
    }

    /**
     * If from and to are both above -1, a segment is requested; any other pair asks for the whole
     * train. forceNew discards the cached key so a request is issued even within the hour. The
     * result is delivered through LiveData observed by this activity.
     */
    public final void loadStops(TRN train, int from, int to, boolean forceNew) {
        StationRepository repository = stopsRepository.store;
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // This runs only for a signed-in user. Like the slot refresh below, it comes before the
        // train check, so it runs even when no stops get loaded.
        if (currentUser != null) new BooleanListener(new CallbackDispatcher(0, repository, currentUser));
        if (adViewModel != null) {
            NativeAdSlot source = adViewModel.source;
            if (source != null) source.refreshIfViewed();
        }
        // A null train or one without an id loads nothing, and the requested bounds are then not
        // recorded in the store.
        if (train == null||train.getId()==null) return;

        boolean network=NetworkHelper.isConnected(this);
        // The holder is built on every call but passed only to the offline worker.
        PendingStopsRequest holder = new PendingStopsRequest(this, train, from, to);
        StopsRequestState store = stopsViewModel.store;
        LiveData liveData;
        // Segment branch: the bounds are saved in the store before the key is built.
        if(from>-1&&to>-1) {
            store.from = from;
            store.to = to;
            String timestamp = "" + System.currentTimeMillis();
            String token = "" + Prefs.toSeconds(Prefs.now());
            String lang = AppLocale.language;
            // Both paths yield a yyyy-MM-dd string, and a saved date_stn value takes precedence
            // over today's date.
            String today = Build.VERSION.SDK_INT >= 26 ? LocalDate.now().toString() : Prefs.formatNow("yyyy-MM-dd");
            String date = Prefs.d.getString("date_stn", today);
            String id = train.getId();
            long now = System.currentTimeMillis();
            // the cached request expires after an hour
            if (now - Prefs.getLong("sps_last_t", 0L) >= 3600000L || forceNew) store.lastPrimaryKey = "";
            // The key combines train id, segment bounds, language and date, so changing any of
            // them issues a new request. cacheFileName holds the same key without the date.
            String key = Prefs.md5(id + "/" + from + "/" + to + lang + date);
            store.cacheFileName = Prefs.md5(id + "/" + from + "/" + to + lang);
            // Example: if sps_last_t was set 30 minutes ago, now minus it is 1,800,000, which is
            // below 3,600,000, so lastPrimaryKey survives. A second call for the same train,
            // bounds, language and date then matches and reuses store.liveData without a request.
            if (!key.equals(store.lastPrimaryKey)) {
                // The timestamp is renewed only when a request is actually issued, so the hour
                // counts from the last real request, not from the last call.
                Prefs.putLong("sps_last_t", now);
                store.lastPrimaryKey = key;
                // The pending network handle and call are dropped first, so only the newest
                // request stays in flight and feeds store.liveData.
                NetworkAvailableCallback handle = store.requestHandle;
                if (handle != null) NetworkHelper.unregisterCallback(this, handle);
                Call call = store.call;
                if (call != null) call.cancel();
                if (network) {
                    // When online, the train is serialised to JSON and posted with the bounds, a
                    // millisecond timestamp, a seconds token, the language and the date.
                    // ScheduleCallback receives the response along with a fresh MutableLiveData.
                    TrnRequestBody body = new TrnRequestBody(new Gson().toJson(train));
                    store.call = store.api.getStopsChange("v2", body, "" + from, "" + to, timestamp, token, lang, date);
                    MutableLiveData result = new MutableLiveData();
                    store.call.enqueue(new ScheduleCallback(store, train, result, this, 4));
                    // store.liveData is replaced before any response can arrive, so the observer
                    // attached at the end of the method watches the new result.
                    store.liveData = result;
                } else {
                    NetworkAvailableCallback offlineHandle = store.requestHandle;
                    if (offlineHandle != null) NetworkHelper.unregisterCallback(this, offlineHandle);
                    Call offlineCall = store.call;
                    if (offlineCall != null) offlineCall.cancel();
                    MutableLiveData result = new MutableLiveData();
                    // When offline, MultiTaskRunnable runs on a plain new thread with the store,
                    // train, result holder and pending request.
                    new Thread(new MultiTaskRunnable(store, train, this, result, holder, 1)).start();
                    store.liveData = result;
                }
                liveData = store.liveData;
            } else liveData = store.liveData;
        } else {
            // A bound of -1 marks a whole-train request in the store.
            store.from = -1;
            store.to = -1;
            String timestamp = "" + System.currentTimeMillis();
            String token = "" + Prefs.toSeconds(Prefs.now());
            String lang = AppLocale.language;
            String today = Build.VERSION.SDK_INT >= 26 ? LocalDate.now().toString() : Prefs.formatNow("yyyy-MM-dd");
            String date = Prefs.d.getString("date_stn", today);
            String id = train.getId();
            long now = System.currentTimeMillis();
            // the cached request expires after an hour
            if (now - Prefs.getLong("sps_last_t", 0L) >= 3600000L || forceNew) store.lastPrimaryKey = "";
            // The whole-train key joins id, language and date without separators; cacheFileName
            // drops the date in the same way.
            String key = Prefs.md5(id + lang + date);
            store.cacheFileName = Prefs.md5(id + lang);
            if (store.from > -1 && store.to > -1) {
                key = Prefs.md5(new StringBuilder(id).append(store.from).append(store.to).append(lang).append(date).toString());
                store.cacheFileName = Prefs.md5(new StringBuilder(id).append(store.from).append(store.to).append(lang).toString());
            }
            // The reuse rule here matches the segment branch. The request differs only in calling
            // getStops, which sends no bounds.
            if (!key.equals(store.lastPrimaryKey)) {
                Prefs.putLong("sps_last_t", now);
                store.lastPrimaryKey = key;
                NetworkAvailableCallback handle = store.requestHandle;
                if (handle != null) NetworkHelper.unregisterCallback(this, handle);
                Call call = store.call;
                if (call != null) call.cancel();
                if (network) {
                    TrnRequestBody body = new TrnRequestBody(new Gson().toJson(train));
                    store.call = store.api.getStops("v2", body, timestamp, token, lang, date);
                    MutableLiveData result = new MutableLiveData();
                    store.call.enqueue(new ScheduleCallback(store, train, result, this, 4));
                    store.liveData = result;
                } else {
                    NetworkAvailableCallback offlineHandle = store.requestHandle;
                    if (offlineHandle != null) NetworkHelper.unregisterCallback(this, offlineHandle);
                    Call offlineCall = store.call;
                    if (offlineCall != null) offlineCall.cancel();
                    MutableLiveData result = new MutableLiveData();
                    new Thread(new MultiTaskRunnable(store, train, this, result, holder, 1)).start();
                    store.liveData = result;
                }
                liveData = store.liveData;
            } else liveData = store.liveData;
        }
        // The observer is attached whether the LiveData was just created or reused, with this
        // activity as its lifecycle owner.
        liveData.observe(this, new ScheduleObserver(this,3));
    }


    /**
     * This method hides the ad label and shows the template chosen by getNativeAdView, then puts
     * the ad in it.
     */
    public final void showNativeAd(NatObj ad) {
        boolean net=NetworkHelper.isConnected(this);

        adLabel.setVisibility(View.GONE);
        getNativeAdView().setVisibility(View.VISIBLE);

        // With expand_2 on, a hidden ad layout is slid in, and slideView then recreates the
        // activity once that animation ends.
        if (Prefs.d.getBoolean("expand_2", false)) if (nativeAdLayout.getVisibility()==View.GONE) slideView(nativeAdLayout);

        getNativeAdView().setNativeAd(ad.getNativeAd());
        // The ad is marked viewed and bound to the slot only once, only while online, and only
        // while the layout is visible. A hidden layout leaves it unviewed, so a later call can
        // still bind it.
        if (!ad.isViewed()&&net) {
            if (nativeAdLayout.getVisibility()==View.VISIBLE) {
                ad.setViewed(true);
                SourceViewModel sourceModel = adViewModel;
                TemplateView view = getNativeAdView();
                ad.getNativeAd().getAdvertiser();
                NativeAdSlot source = sourceModel.source;
                if (source != null) source.bindView(view, 2);
            }
        }
        viewedUid=ad.getUid();
        // The close button appears only for ads that report themselves closable.
        if (ad.isClosable())if (closeButton!=null)closeButton.setVisibility(View.VISIBLE);

    }

    /**
     * The toggle depends on current visibility and lasts 500 ms. A visible view moves up by its
     * own height and is then set GONE; for example, a 300 px layout slides to -300 before it
     * disappears. A hidden view is made VISIBLE, moved back to 0, and the activity is recreated
     * when the animation completes.
     */
    public final void slideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {

            view.animate()
                    .translationY(-view.getHeight())
                    .setDuration(500)
                    .withEndAction(()-> view.setVisibility(View.GONE));
        } else {
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .translationY(0)
                    .setDuration(500)
                    .withEndAction(this::recreate);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations);

        AppComponent component=((Core)getApplication()).getAppComponent();

        // Both objects come from the application's AppComponent providers rather than from
        // ViewModelProvider.
        stopsRepository= component.bookmarksProvider.get();
        stopsViewModel= component.configProvider.get();

        scrollView = findViewById(R.id.scrollView);
        appBar = findViewById(R.id.appbar);
        headerLayout = findViewById(R.id.header_layout);
        coordinator = findViewById(R.id.coordinator);
        adContainerLeft = findViewById(R.id.ad_container_left);
        adContainerRight = findViewById(R.id.ad_container_right);
        stopsList = findViewById(R.id.stations_list);
        loadingBar = findViewById(R.id.loading_bar);
        refreshBar =findViewById(R.id.refresh_bar);
        backButton = findViewById(R.id.back_button);
        expandArrow = findViewById(R.id.expand_arrow);
        trainNumber = findViewById(R.id.train_number);
        trainNames = findViewById(R.id.train_names);
        detailText = findViewById(R.id.detail_text);
        routeText = findViewById(R.id.route_text);
        ratingBar = findViewById(R.id.rating_bar);
        changesText = findViewById(R.id.changes_text);
        infoButton = findViewById(R.id.info_button);
        trainIcon = findViewById(R.id.train_icon);
        ownerText = findViewById(R.id.owner_text);
        badgeText = findViewById(R.id.badge_text);
        shareButton = findViewById(R.id.share_button);
        nativeAdLayout = findViewById(R.id.nativeAdLayout);
        adLabel = findViewById(R.id.adLabel);

        closeButton = findViewById(R.id.close_button);
        // Only a visible ad layout is slid away, and clearing viewedUid then records that no ad is
        // shown.
        if (closeButton!=null)closeButton.setOnClickListener(v-> {
            if (nativeAdLayout.getVisibility()==View.VISIBLE) {
                slideView(nativeAdLayout);
                viewedUid="";
            }
        });
        // On SDK levels above 34, the window is drawn edge to edge and an insets listener is set
        // on the root view; older levels get Core.applyBarStyle instead.
        if (android.os.Build.VERSION.SDK_INT > 34) {
            EdgeToEdge.enable(Schedule.this);
            View rootView = backButton.getRootView();
            AdapterCallback insetsListener = new AdapterCallback(11);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        } else Core.applyBarStyle(Schedule.this, backButton.getRootView());

        Bundle args = getIntent().getExtras();
        if (args != null) train = args.getParcelable("trn");
        // A missing bundle or trn parcel finishes the activity and opens Main. The header block
        // and first load below are guarded by a train null check, but the listener setup in
        // between still runs.
        if (train == null) {
            finish();
            startActivity(new Intent(this, Main.class));
        }
        backButton.setOnClickListener(v -> finish());
        stopsAdapter = new StopsAdapter(new ScheduleCallbacks(this), new AdapterCallback(13));
        stopsList.setAdapter(stopsAdapter);
        stopsList.setLayoutManager(new LinearLayoutManager(this));
        shareButton.setOnClickListener(new ScheduleClickListener(this, 5));
        // Tapping the right container reloads the whole train with forceNew. That clears
        // lastPrimaryKey, so a new request goes out even within the hour.
        adContainerRight.setOnClickListener(v -> loadStops(train, -1, -1, true));
        expandArrow.setRotation(90f);

        // Ads are set up only when online and only when ad_r and ad_r_0 are both off. In portrait
        // with nat3 on, a native slot or full native ad is used. Otherwise, nat2 (on when absent)
        // together with portrait selects the rewarded path.
        if (NetworkHelper.isConnected(this)) {
            if (!Prefs.d.getBoolean("ad_r", false)&&!Prefs.d.getBoolean("ad_r_0", false))
                if (Prefs.d.getBoolean("nat3", false) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The else belongs to the full_2 test. nat_2 on with full_2 off gives the
                    // native slot, nat_2 and full_2 both on give the full native ad, and nat_2 off
                    // gives neither.
                    if (Prefs.d.getBoolean("nat_2", true)) if (!Prefs.d.getBoolean("full_2", false)) {
                        adLabel.setVisibility(View.VISIBLE);
                        Core app = (Core) getApplication();

                        // The view model is stored on the Core application object and created
                        // there only once, so the slot and any loaded ad outlive this activity.
                        if (app.sourceViewModel == null)
                            app.sourceViewModel = new ViewModelProvider(app).get(SourceViewModel.class);
                        SourceViewModel sourceModel = app.sourceViewModel;
                        adViewModel = sourceModel;
                        boolean isResumed = resumed;
                        ScheduleCallbacks callbacks = new ScheduleCallbacks(this);
                        // The slot is created lazily with argument 2 and then loaded with this
                        // activity's resumed state.
                        if (sourceModel.source == null) sourceModel.source = new NativeAdSlot(2);
                        sourceModel.source.load(this, callbacks, isResumed);
                        adViewModel.source.natLiveData.observe(this, new ScheduleObserver(this,0));
                    } else {
                        // With natsm_2 off, the left container is shown instead of the ad label,
                        // which is the same condition under which getNativeAdView picks the XL
                        // template.
                        if (!Prefs.d.getBoolean("natsm_2", true)) adContainerLeft.setVisibility(View.VISIBLE);
                        else adLabel.setVisibility(View.VISIBLE);
                        Core app = (Core) getApplication();

                        if (app.natFullViewModel == null)
                            app.natFullViewModel = new ViewModelProvider(app).get(NatFullViewModel.class);
                        fullNativeAdViewModel = app.natFullViewModel;

                        fullNativeAdViewModel.fullAdLiveData.observe(this, new ScheduleObserver(this,1));
                        fullNativeAdViewModel.loadNatFullAd(true,this);
                    }
                } else if (Prefs.d.getBoolean("nat2", true) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    if (Prefs.d.getBoolean("nat_2", true)) {
                        adLabel.setVisibility(View.VISIBLE);
                        Core app = (Core) getApplication();

                        // As with the other ad models, this one is created once on the application
                        // object and reused by later instances.
                        if (app.rewardedAdViewModel == null)
                            app.rewardedAdViewModel = new ViewModelProvider(app).get(RewardedAdViewModel.class);
                        RewardedAdViewModel adViewModel = app.rewardedAdViewModel;
                        nativeAdViewModel = adViewModel;

                        ScheduleCallbacks callbacks = new ScheduleCallbacks(this);
                        if (adViewModel.worker == null) adViewModel.worker = new NativeAdManager(2);
                        // The worker starts only when RewardedAdViewModel.isEnabled() is true, but
                        // its LiveData is observed in either case.
                        if (RewardedAdViewModel.isEnabled()) adViewModel.worker.start(this, callbacks);
                        // A rewarded ad is requested only when none is held and an ad unit id is
                        // configured.
                        if (Prefs.d.getBoolean("rewarded", false) && RewardedAdViewModel.isEnabled() && adViewModel.ad == null && !adViewModel.loaded
                                && !Prefs.d.getString("nat_status_r", "").isEmpty()) {
                            // RewardedAdCallback receives the load result together with the view
                            // model, so a later activity instance can see ad and loaded.
                            RewardedAd.load(this, Prefs.d.getString("nat_status_r", ""), new AdRequest.Builder().build(),
                                    new RewardedAdCallback(adViewModel));
                        }
                        nativeAdViewModel.worker.natLiveData.observe(this, new ScheduleObserver(this,2));
                    }
        }


        if (train != null) {
            // A slash becomes a line break, and short numbers are padded to center them. For
            // example, "7" becomes "  7  " and "12" becomes " 12 ", while "12/34" becomes five
            // characters and is left as is.
            String number = train.getNumber().replace("/","\n").trim();
            if (number.length() == 1) number = "  " + number + "  ";
            if (number.length() == 2) number = " " + number + " ";
            trainNumber.setText(number);

            trainNames.setText(train.getNames() + "\n" + train.getNamee());

            String t = "";
            // The firm name is prefixed to the class label. A " · " separator is added unless the
            // firm equals the R.string.tp text.
            if (train.getFirm() != null && !train.getFirm().isEmpty()) {
                t = train.getFirm();
                if (!train.getFirm().equals(getString(R.string.tp))) t += " · ";
            }
            routeText.setText(t + ViewUtils.getTrainClassLabel(this,train));

            if (train.getRating() > 0) {
                ratingBar.setRating(train.getRating());
                ratingBar.setVisibility(View.VISIBLE);
            } else ratingBar.setRating(0);
            ratingBar.setVisibility(View.VISIBLE);
            // Owner "uzz" shows getMess with a formatted date range from getDateFrom to getDateTo;
            // any other owner shows getDdo and getDdw.
            if (train.getOwner().equals("uzz")) {
                ownerText.setVisibility(View.VISIBLE);
                ownerText.setText(getString(R.string.nod) + " " + train.getMess() + " " + getString(R.string.apd) + " " +
                        ViewUtils.formatDate(this,train.getDateFrom()) + " " + getString(R.string.do_d) + " " + ViewUtils.formatDate(this, train.getDateTo()));
            } else {
                ownerText.setVisibility(View.VISIBLE);
                ownerText.setText(getString(R.string.nod) + " " + train.getDdo() + " " + train.getDdw());
            }
            ownerText.setOnClickListener(new ScheduleClickListener(this, 2));

            changesText.setOnClickListener(new ScheduleClickListener(this, 3));

            infoButton.setOnClickListener(new ScheduleClickListener(this, 4));

            trainIcon.setImageResource(ViewUtils.getTrainIcon(this,train));
            // With the colored flag on, which is the default, the icon tint and number text share
            // the train's color.
            if (Prefs.d.getBoolean("colored", true)) {
                int trainColor = ViewUtils.getTrainColor(this,train);
                trainIcon.setColorFilter(trainColor);
                trainNumber.setTextColor(trainColor);
            }
            // The changes label is shown only when the train's changes string is non-empty.
            if (!train.getChanges().isEmpty()) {
                changesText.setText(getString(R.string.izm));
                changesText.setVisibility(View.VISIBLE);
            } else changesText.setVisibility(View.GONE);

            // The first load covers the whole train and honours a cached key that is still within
            // the hour.
            loadStops(train, -1, -1, false);
        }

            // The header ad loader runs only when the nat2 flag (on when absent) and nat3 are off.
            if (!Prefs.d.getBoolean("nat2",true)&&!Prefs.d.getBoolean("nat3",false))
                if (Prefs.d.getBoolean("nat_2",false)) new BannerAdLoader(this, headerLayout,coordinator,1,new AdapterCallback(12));


        // The back gesture finishes the activity, the same as the back button.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                    finish();
            }
        });


    }

    @Override
    public final void onDestroy() {
        // This stops the full native ad from counting as visible once this activity is gone.
        if (fullNativeAdViewModel!=null) fullNativeAdViewModel.adsVisible = false;
        // networkCallback is static, shared by all instances of this activity.
        if (networkCallback!=null)NetworkHelper.unregisterCallback(this,networkCallback);
        // On a real exit, the key and cache name are cleared so the next loadStops issues a fresh
        // request. During a configuration change they are kept, so a recreated activity given the
        // same store can reuse store.liveData.
        if (!isChangingConfigurations()) {
            StopsRequestState store = stopsViewModel.store;
            store.lastPrimaryKey = "";
            store.cacheFileName = "";
        }
        // Any observers this activity added to the current result LiveData are removed.
        if (stopsViewModel!=null)if ( stopsViewModel.store.liveData!=null)stopsViewModel.store.liveData.removeObservers(this);
        // An adView exists only when a banner was inflated. Both the lookup and the cast sit
        // inside try, so any failure is ignored.
        try {
            if (findViewById(R.id.adView)!=null)((AdView)findViewById(R.id.adView)).destroy();
        } catch (Exception ignored) {}

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        try {
            // Same guarded lookup as in onDestroy, pausing the banner before super.onPause.
            if (findViewById(R.id.adView)!=null)((AdView)findViewById(R.id.adView)).pause();
        } catch (Exception ignored) {}

        super.onPause();
        if (fullNativeAdViewModel!=null)fullNativeAdViewModel.adsVisible = false;
        // Pausing the worker and clearing the slot's clicked flag here lets onStop skip both,
        // since resumed is false by then.
        if (nativeAdViewModel!=null) if (nativeAdViewModel.worker!=null) nativeAdViewModel.worker.pause();
        if (adViewModel!=null)if (adViewModel.source!=null)adViewModel.source.clicked = false;
        resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // resumed is set before the ad models run, so anything they read during this call already
        // sees the activity as resumed.
        resumed = true;
        if (fullNativeAdViewModel!=null ){
            fullNativeAdViewModel.adsVisible = true;
            // The full native ad is marked visible and then restored, mirroring the false set in
            // onPause and onStop.
            fullNativeAdViewModel.restoreAd();
        }
        if (nativeAdViewModel!=null) if (nativeAdViewModel.worker!=null)nativeAdViewModel.worker.resume();
        if (adViewModel!=null)if (adViewModel.source!=null)adViewModel.source.onResumed();

        try {
            // The banner is resumed last, after the native ad models, inside the same try guard as
            // in onPause.
            if (findViewById(R.id.adView)!=null)((AdView)findViewById(R.id.adView)).resume();
        } catch (Exception ignored) {}
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (fullNativeAdViewModel!=null)fullNativeAdViewModel.adsVisible = false;
        // The resumed guard makes this do work only if onStop arrives without a preceding onPause
        // having cleared the flag.
        if (nativeAdViewModel!=null&&resumed)if (nativeAdViewModel.worker!=null) nativeAdViewModel.worker.pause();
        if (adViewModel!=null&&resumed)if (adViewModel.source!=null)adViewModel.source.clicked = false;
        resumed=false;
    }


}
