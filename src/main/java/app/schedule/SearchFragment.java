/*
 * Runs a screen that searches schedules between two stations. onCreateView binds the layout views.
 * onViewCreated takes the bookmark store and request-state view models from the application
 * component, restores both stations and the filter chips, then calls updateUi. When both stations
 * have names, updateUi passes them to loadSchedule. loadSchedule turns stored flags into request
 * parameters and hashes them into a key. It then reuses the LiveData kept in searchViewModel.store
 * or starts a network call or a background fetch, and observes the result with the activity as
 * owner. Ads load separately in loadAds from activity-scoped view models, and the lifecycle
 * callbacks resume, pause and detach them, with the resumed flag tracking lifecycle state.
 */
package app.schedule;

import app.ads.NetworkAvailableCallback;
import app.ads.NativeAdSlot;
import app.ads.NativeAdManager;
import app.ads.NetworkHelper;
import app.callback.ActivityCallback;
import component.AppComponent;
import app.dispatch.DelegatingHandler;
import app.dispatch.ScheduleFetchTask;
import app.dispatch.ScheduleRequestState;
import callbacks.AdapterCallback;
import app.locale.AppLocale;
import app.callbacks.ScheduleCallback;
import app.railway.ItemClickListener;
import app.railway.TrainListAdapter;
import app.search.StationSearchDialog;
import app.state.RewardedAdViewModel;
import app.state.BookmarksViewModel;
import app.state.DataSourceViewModel;
import app.state.StoreViewModel;
import app.state.TaskViewModel;
import app.task.TaskRunner;
import app.tasks.TaskRunnable;


import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.views.CustomHorizontalScrollView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nonagon.signalgeneration.KeyStrings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;

import java.time.LocalDate;

import static com.bumptech.glide.Prefs.d;

/**
 * The view fields are public and are assigned in onCreateView, so onViewCreated and every method
 * that touches a view assumes onCreateView has already run for the current view.
 */
public class SearchFragment extends Fragment {
    public STN fromStation;
    public STN toStation;
    /**
     * Static, so one value is shared by every instance of the fragment; onDestroy unregisters it
     * from NetworkHelper when it is non-null.
     */
    public static NetworkAvailableCallback adLoadHandle;

    public Button fromButton;
    public Button toButton;

    /**
     * True from onResume until onPause or onStop; loadAds passes it to the native slot's load, and
     * onStop uses it to tell whether onPause already ran.
     */
    public boolean resumed = false;

    public TrainListAdapter resultAdapter;

    public ActivityCallback activityCallback;
    public StationSearchDialog searchDialog;

    public AppBarLayout appBar;

    public ImageView swapButton;


    public Chip filterAllChip;
    public Chip transferChip;

    public Chip seaSubChip;
    public Chip seaPassChip;
    public Chip seaCityChip;
    public Chip lvMainChip;
    public Chip lvSubChip;
    public Chip kvMainChip;
    public Chip kvSubChip;

    public Chip kvNorthChip;

    public ConstraintLayout adContainer;
    public TextView adLabel;
    public ImageView adCloseButton;

    public RecyclerView resultList;

    public ProgressBar loadingBar;

    public TextView messageText;

    public TextView statusText;

    public TextView filterHintText;

    public ImageView favoriteButton;
    public ImageView dateButton;

    public NestedScrollView scrollContainer;

    public CustomHorizontalScrollView chipScroll;

    /**
     * Looked up in onViewCreated; updateUi uses it for the bookmark star and loadSchedule uses it
     * to rate both stations before each request.
     */
    public BookmarksViewModel favoriteStore;


    public TaskViewModel bannerViewModel;

    public DataSourceViewModel nativeViewModel;

    /**
     * AndroidX requires registerForActivityResult before the fragment is created, which is why
     * this is a field initializer and not a lifecycle call; the result goes to SearchCallback with
     * code 0.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SearchCallback(this, 0));

    /**
     * Uid of the native ad last drawn; showNativeAd redraws only when a result arrives with a
     * different uid.
     */
    public String lastNativeUid = "";

    /**
     * Holds the shared request state (store) and the LiveData currently observed (results), so
     * loadSchedule can cancel or reuse the previous request.
     */
    public StoreViewModel searchViewModel;


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement ActivityCallback, the exception is swallowed and
            // activityCallback keeps whatever value it had; later code casts this field to Main.
            this.activityCallback = (ActivityCallback)context;
        } catch (ClassCastException e) {
            return;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an attached activity there is no Application to reach the component from, so
        // setup stops here.
        if (getHostActivity() == null) return;

        ((Core) getHostActivity().getApplication()).logTiming("Search.onCreate", 0);

        // Both stores come from the application component, not from a ViewModelProvider, so their
        // lifetime is set by how the component provides them.
        AppComponent appComponent = ((Core) getHostActivity().getApplication()).getAppComponent();
        favoriteStore = appComponent.bookmarksProvider.get();
        searchViewModel = appComponent.storeProvider.get();

        // Cleared so the first native ad delivered to this new view is drawn even if its uid
        // matches the one shown before re-creation.
        lastNativeUid = "";

        ((Main) this.activityCallback).updateFirstBadge(0);

        // Setup buttons
        this.fromButton.setOnClickListener(new ControlClickListener(this, 1));
        // One listener class serves every control; the integer passed with the fragment selects
        // which action it performs, with 0 used for the ad close button in onCreateView.
        this.toButton.setOnClickListener(new ControlClickListener(this, 2));

        this.swapButton.setOnClickListener(new ControlClickListener(this, 3));
        this.dateButton.setOnClickListener(new ControlClickListener(this, 4));
        this.favoriteButton.setOnClickListener(new ControlClickListener(this, 5));
        this.transferChip.setOnClickListener(new ControlClickListener(this, 6));
        transferChip.setOnLongClickListener(new StationLongClickListener(this, 0));
        // Restores the transfer chip from the "wtransf" flag, default false; loadSchedule reads
        // the same key to decide whether to send transfer parameters.
        transferChip.setSelected(d.getBoolean("wtransf", false));

        this.filterAllChip.setOnClickListener(new ControlClickListener(this, 7));

        // Each key here is the same name that checkRouteAvailable, updateWarnings and loadSchedule
        // read, so toggling a chip changes both what is shown and what is requested.
        bindChip(seaSubChip, "sea_sub");
        bindChip(seaPassChip, "sea_pass");
        bindChip(seaCityChip, "sea_city");
        bindChip(lvMainChip, "lv_main2");
        bindChip(lvSubChip, "lv_sub2");
        bindChip(kvMainChip, "kv_main2");
        bindChip(kvSubChip, "kv_sub2");
        bindChip(kvNorthChip, "kv_nrth2");

        fromStation = new STN();
        // The STN restores its own saved "from" selection; a station with no name counts as not
        // chosen further down.
        fromStation.loadSearchFrom();
        showFromName(fromStation);

        toStation = new STN();
        toStation.loadSearchTo();
        showToName(toStation);

        // The adapter receives a SearchCallback with code 6 for item events and an AdapterCallback
        // built with 26.
        this.resultAdapter = new TrainListAdapter(new SearchCallback(this, 6), new AdapterCallback(26), 1);
        this.resultList.setAdapter(this.resultAdapter);

        this.resultList.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // With either name missing there is nothing to search, so the spinner is removed and the
        // greeting text is shown; updateUi repeats this check.
        if(fromStation.getName() == null || toStation.getName() == null) {
            this.loadingBar.setVisibility(View.GONE);

            this.messageText.setVisibility(View.VISIBLE);

            this.messageText.setText(getStringSafe(R.string.hello_main));
        }

        // Fetch ads if they're going to show
        if(Main.adsInitialized) {
            // Ads load only after Main reports ad initialization.
            loadAds();
        }

        // Passing false lets loadSchedule reuse an existing result when the request key matches
        // and less than an hour has passed.
        updateUi(false);

        ((Core) getHostActivity().getApplication()).logTiming("Search.onCreate1", 0);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        this.scrollContainer = view.findViewById(R.id.search_scroll_container);
        this.appBar = view.findViewById(R.id.appbar);

        this.fromButton = view.findViewById(R.id.from_button);
        this.toButton = view.findViewById(R.id.to_button);

        this.swapButton = view.findViewById(R.id.swap_button);


        this.filterAllChip = view.findViewById(R.id.filter_all_chip);
        this.transferChip = view.findViewById(R.id.transfer_chip);
        this.seaSubChip = view.findViewById(R.id.sea_sub_chip);
        this.seaPassChip = view.findViewById(R.id.sea_pass_chip);
        this.seaCityChip = view.findViewById(R.id.sea_city_chip);

        this.lvMainChip = view.findViewById(R.id.lv_main_chip);
        this.lvSubChip = view.findViewById(R.id.lv_sub_chip);
        this.kvMainChip = view.findViewById(R.id.kv_main_chip);
        this.kvSubChip = view.findViewById(R.id.kv_sub_chip);
        this.kvNorthChip = view.findViewById(R.id.kv_north_chip);

        this.resultList = view.findViewById(R.id.result_list);
        this.loadingBar = view.findViewById(R.id.loading_bar);
        this.messageText = view.findViewById(R.id.message_text);

        this.statusText = view.findViewById(R.id.status_text);
        this.filterHintText = view.findViewById(R.id.filter_warning_text);
        this.favoriteButton = view.findViewById(R.id.favorite_button);
        this.dateButton = view.findViewById(R.id.clear_button);

        this.chipScroll = view.findViewById(R.id.search_filters_list);
        // The layout may not contain the chip scroller; when present it gets the activity's
        // ViewPager2, which is possible because onAttach set activityCallback before onCreateView.
        if(chipScroll != null) {
            chipScroll.setViewPager2(((Main) activityCallback).viewPager);
        }

        adContainer = view.findViewById(R.id.ad_view_container);
        adLabel = view.findViewById(R.id.ad_label);

//        Close ad container button
        adCloseButton = view.findViewById(R.id.close_button);
        // The close button is optional in the layout; its listener uses action code 0.
        if(adCloseButton != null) {
            adCloseButton.setOnClickListener(new ControlClickListener(this, 0));
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((Core) getHostActivity().getApplication()).logTiming("Search.onResume", ((Main) activityCallback).startTime);

        resumed = true;
        // The ad objects live in activity-scoped view models, so they can outlive this fragment's
        // view and must be resumed and paused from here.
        if(bannerViewModel != null && bannerViewModel.worker != null) {
            bannerViewModel.worker.resume();
        }

        if(nativeViewModel != null && nativeViewModel.dataSource != null) {
            nativeViewModel.dataSource.onResumed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;

        // Any open station search dialog is closed when the fragment leaves the foreground.
        if(searchDialog != null) {
            searchDialog.closeSearch();
        }

        if(bannerViewModel != null && bannerViewModel.worker != null) {
            bannerViewModel.worker.pause();
        }

        if(nativeViewModel != null && nativeViewModel.dataSource != null) {
            // Clearing clicked on pause resets the native slot's click state each time the
            // fragment stops being resumed.
            nativeViewModel.dataSource.clicked = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if(searchDialog != null) {
            searchDialog.closeSearch();
        }

        // onPause normally runs first and clears resumed, so these two steps only run when onStop
        // arrives while resumed is still true, and the pause is not done twice.
        if(bannerViewModel != null && bannerViewModel.worker != null && resumed) {
            bannerViewModel.worker.pause();
        }
        if(nativeViewModel != null && nativeViewModel.dataSource != null && resumed) {
            nativeViewModel.dataSource.clicked = false;
        }

        resumed = false;
    }

    @Override
    public final void onDestroy() {
        if(getHostActivity() != null) {
            // Both network callbacks are unregistered with the activity as context, so they stop
            // firing once the fragment is gone.
            if(adLoadHandle != null) NetworkHelper.unregisterCallback(getHostActivity(), adLoadHandle);
            if(searchViewModel.store.networkCallback != null) NetworkHelper.unregisterCallback(getHostActivity(), searchViewModel.store.networkCallback);

            // Reset request keys unless the activity is being recreated
            if(!getHostActivity().isChangingConfigurations()) {
                // Clearing lastKey makes the next loadSchedule start a new request; when the
                // activity is only recreated the key stays, so a matching search can observe the
                // existing store.results as long as the same store is handed back.
                ScheduleRequestState store = searchViewModel.store;
                store.lastKey = "";
                store.cacheFileName = "";
            }

            LiveData results = searchViewModel.results;
            // A new MutableLiveData stands in when no search has run yet, so the call below always
            // has a target.
            if(results == null) results = new MutableLiveData();
            // Every observer here was registered with the activity as lifecycle owner, so it would
            // outlive this fragment and keep calling into it unless removed by hand.
            results.removeObservers(getHostActivity());
            // The ad observers too have the activity as owner.
            if(nativeViewModel != null) nativeViewModel.dataSource.natLiveData.removeObservers(getHostActivity());
            if(bannerViewModel != null) bannerViewModel.worker.natLiveData.removeObservers(getHostActivity());

            if(searchDialog != null) {
                searchDialog.closeSearch();
            }
        }

        super.onDestroy();
    }


    public final void loadAds() {
        if(getHostActivity() == null)
            return;

        // Either of the ad_r or ad_r_0 flags being set stops all ad loading.
        if(d.getBoolean("ad_r",false)
                || d.getBoolean("ad_r_0",false))
            return;

        // The native path needs nat3 set and nat not cleared; otherwise the NativeAdManager path
        // below runs.
        if(d.getBoolean("nat3",false) && d.getBoolean("nat",true)) {
            // Scoped to the activity, so the data source survives fragment re-creation and is only
            // built when it does not exist yet.
            nativeViewModel = new ViewModelProvider(getHostActivity())
                    .get(DataSourceViewModel.class);
            // The ad label shows while the native template is still hidden; showNativeAd hides it
            // once an ad is drawn.
            if(d.getBoolean("nat",true) && getNativeView().getVisibility() == View.GONE) {
                adLabel.setVisibility(View.VISIBLE);
            }
            if(nativeViewModel.dataSource == null) {
                nativeViewModel.dataSource = new NativeAdSlot(1);
            }
            // The current resumed flag is handed over so the slot knows whether the screen is in
            // the foreground at load time.
            nativeViewModel.dataSource.load(getHostActivity(), new SearchCallback(this, 4), resumed);
            // The offset and scroll listeners are added only in portrait, and a new pair is added
            // on each call of loadAds.
            if (getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(appBar != null) {
                    appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this, 0));
                }
                resultList.addOnScrollListener(new ScheduleScrollListener(this, 0));
            }
            // Changed? Remake native ad view
            nativeViewModel.dataSource.natLiveData
                    .observe(getHostActivity(), new SearchObserver(this, 1));
        } else {
            if(d.getBoolean("nat",true) && getNativeView().getVisibility() == View.GONE) {
                adLabel.setVisibility(View.VISIBLE);
            }
            bannerViewModel = new ViewModelProvider(getHostActivity())
                    .get(TaskViewModel.class);

            if(bannerViewModel.worker == null) {
                bannerViewModel.worker = new NativeAdManager(1);
            }
            // The manager is started only when RewardedAdViewModel.isEnabled() is true; the
            // observer below is attached either way.
            if(RewardedAdViewModel.isEnabled()) {
                bannerViewModel.worker.start(getHostActivity(), new SearchCallback(this, 5));
            }
            // In portrait without an app bar, and always in landscape, auto refresh is set here
            // directly. Landscape also sets the delay to 0.
            if (getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(appBar != null) {
                    appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this, 1));
                } else if(bannerViewModel.worker != null) {
                    bannerViewModel.worker.setAutoRefresh(true);
                }
                resultList.addOnScrollListener(new ScheduleScrollListener(this, 1));
            } else if (getHostActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                NativeAdManager worker = bannerViewModel.worker;
                if(worker != null) {
                    worker.setAutoRefresh(true);
                }
                if(worker != null) {
                    worker.setDelay(0);
                }
            }

            // Changed? Update view
            bannerViewModel.worker.natLiveData.observe(getHostActivity(), new SearchObserver(this, 2));
        }
    }

    /**
     * fresh is passed unchanged to loadSchedule, where true clears lastKey and forces a new
     * request.
     */
    public final void updateUi(boolean fresh) {
//        Update controls
        updateWarnings();

        favoriteButton.setVisibility(View.GONE);

        // The bookmark key uses each station's sub when non-empty, else its id; for example, a
        // station with empty sub and id 100 and one with sub 5 give "100-5".
        if(fromStation != null && fromStation.getName() != null && toStation != null && toStation.getName() != null) {
            String fromStationCode = fromStation.getSub();
            if(fromStationCode == null || fromStationCode.isEmpty()) fromStationCode = fromStation.getId();
            String toStationCode = toStation.getSub();
            if(toStationCode == null || toStationCode.isEmpty()) toStationCode = toStation.getId();

            String bookmarkKey = fromStationCode + "-" + toStationCode;

            if(!favoriteStore.hasSearchBookmark(bookmarkKey)) {
                this.favoriteButton.setImageResource(R.drawable.ic_baseline_star_border_24);
            } else {
                this.favoriteButton.setImageResource(R.drawable.ic_baseline_star_24);
            }

            this.favoriteButton.setVisibility(View.VISIBLE);
        }

        // Hiding region filter chips
        lvMainChip.setVisibility(View.GONE);
        lvSubChip.setVisibility(View.GONE);
        seaCityChip.setVisibility(View.GONE);
        kvMainChip.setVisibility(View.GONE);
        kvSubChip.setVisibility(View.GONE);

        kvNorthChip.setVisibility(View.GONE);


        // Filters display control
        if(fromStation != null && fromStation.getSub() != null) {

            if (fromStation.getSub().equals("3740")) {
                lvMainChip.setVisibility(View.VISIBLE);
                lvSubChip.setVisibility(View.VISIBLE);
            }

            if (fromStation.getSub().equals("24")) {
                kvMainChip.setVisibility(View.VISIBLE);
                kvSubChip.setVisibility(View.VISIBLE);

                kvNorthChip.setVisibility(View.VISIBLE);

                seaCityChip.setVisibility(View.VISIBLE);
            }
        }

        if(toStation != null && toStation.getSub() != null) {

            if (toStation.getSub().equals("3740")) {
                lvMainChip.setVisibility(View.VISIBLE);
                lvSubChip.setVisibility(View.VISIBLE);
            }

            if (toStation.getSub().equals("24")) {
                kvMainChip.setVisibility(View.VISIBLE);
                kvSubChip.setVisibility(View.VISIBLE);

                kvNorthChip.setVisibility(View.VISIBLE);

                seaCityChip.setVisibility(View.VISIBLE);
            }
        }




        // Execute loading if user selected both stations
        if(this.fromStation != null && this.toStation != null && this.fromStation.getName() != null && this.toStation.getName() != null) {
            this.messageText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.GONE);

            this.statusText.setVisibility(View.GONE);

            loadSchedule(fromStation, toStation, fresh);
        } else {
            // INVISIBLE here keeps the spinner's layout space, unlike the GONE used in
            // onViewCreated and reloadSchedule.
            loadingBar.setVisibility(View.INVISIBLE);

            this.messageText.setVisibility(View.VISIBLE);

            this.messageText.setText(getStringSafe(R.string.hello_main));
        }

    }

    /**
     * Returns true when the enabled filters can still produce a route, false after writing the
     * reason into messageText. Later checks overwrite earlier warnings, and with api true a
     * passing route leaves messageText untouched.
     */
    public final boolean checkRouteAvailable(STN from, STN to, boolean api) {
        String fromStationId = from.getSub();
        if(fromStationId == null || fromStationId.isEmpty()) fromStationId = from.getId();
        String toStationId = to.getSub();
        if(toStationId == null || toStationId.isEmpty()) toStationId = to.getId();

        String warning = "";

        // For example, with sea_sub and sea_pass both off and neither station code "3740" nor
        // "24", the warning is search_rs_t0 and the method returns false.
        if(!d.getBoolean("sea_sub", true)
            && !d.getBoolean("sea_pass", true))
            warning = getStringSafe(R.string.search_rs_t0);

        // Codes use sub when non-empty, else id; a region warning needs every flag of its group
        // off, such as both lv flags for "3740" or all three kv flags for "24".
        if(fromStationId.equals("3740") || toStationId.equals("3740")) {
            if(!d.getBoolean("lv_main2", true)
                    && !d.getBoolean("lv_sub2", true)) {
                warning = getStringSafe(R.string.search_no_route);
            }
        } else if(fromStationId.equals("24") || toStationId.equals("24")) {
            if(!d.getBoolean("kv_main2", true)
                    && !d.getBoolean("kv_sub2", true)
                    && !d.getBoolean("kv_nrth2", true)) {
                warning = getStringSafe(R.string.search_no_route);
            }
        }

        if(warning.isEmpty()) {
            if(!api)
                this.messageText.setText(getStringSafe(R.string.searching_schedule));
            return true;
        } else {
            // On failure the text is the searching string, a CRLF and the warning, whatever api
            // is.
            this.messageText.setText(getStringSafe(R.string.searching_schedule) + "\r\n" + warning);
        }

        return false;
    }

    // Main loading schedule
    public final void loadSchedule(STN fromStation, STN toStation, boolean fresh) {
        // This guard checks ids while updateUi checks names, so a named station with no id still
        // ends here with the badge reset.
        if(fromStation == null || fromStation.getId() == null || toStation == null || toStation.getId() == null) {
            ((Main) activityCallback).updateFirstBadge(0);
            return;
        }

//        Check if filters allow loading schedule
        if(!checkRouteAvailable(fromStation, toStation, true)) {
            // The pending call and network callback are cancelled so a stale result cannot replace
            // the message shown next.
            ScheduleRequestState store = searchViewModel.store;
            if(store.networkCallback != null) NetworkHelper.unregisterCallback(getHostActivity(), store.networkCallback);
            if(store.call != null) store.call.cancel();

            resultList.setVisibility(View.GONE);

            loadingBar.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);

            return;
        }

        // Lets the native slot refresh when its current ad has already been viewed, before the new
        // search runs.
        if(nativeViewModel != null && nativeViewModel.dataSource != null)
            nativeViewModel.dataSource.refreshIfViewed();

        favoriteStore.rateStation(fromStation);
        favoriteStore.rateStation(toStation);

        FragmentActivity activity = getHostActivity();
        // Connectivity is read once; the same value picks between network call and background
        // fetch and decides whether to wait for the network on a repeated request.
        boolean online = NetworkHelper.isConnected(getHostActivity());
        // This task, holding both stations, is what the background fetch or the network-return
        // handler runs to reload.
        FragmentTask reloadCallback = new FragmentTask(this, fromStation, toStation, 0);
        ScheduleRequestState store = searchViewModel.store;

        // requestTime is in milliseconds and clientCode in seconds; neither goes into either hash,
        // so repeating a search yields the same key.
        String requestTime = "" + System.currentTimeMillis();
        String clientCode = "" + Prefs.toSeconds(Prefs.now());
        String language = AppLocale.language;
        // LocalDate needs API 26; older devices format the date with the same yyyy-MM-dd pattern.
        // The stored "date_sea" wins over today when set.
        String today = Build.VERSION.SDK_INT >= 26 ? LocalDate.now().toString() : Prefs.formatNow("yyyy-MM-dd");
        String date = d.getString("date_sea", today);
        String showNonActual = d.getBoolean("show_nonactual", true) ? "1" : "0";
        String showArrivals = d.getBoolean("show_arrivings", true) ? "1" : "0";

        String fromCode = fromStation.getSub();
        if(fromCode == null || fromCode.isEmpty()) fromCode = fromStation.getId();
        String toCode = toStation.getSub();
        if(toCode == null || toCode.isEmpty()) toCode = toStation.getId();

        // Enabled filters are sent as "1", disabled ones are left out
        String seaSub = d.getBoolean("sea_sub", true) ? "1" : null;
        String seaPass = d.getBoolean("sea_pass", true) ? "1" : null;
        String seaCity = d.getBoolean("sea_city", true) ? "1" : null;

        // Region parameters are sent only when either code matches the region; otherwise they stay
        // null whatever the flags say.
        String lvMain = null;
        String lvSub = null;
        if(fromCode.equals("3740") || toCode.equals("3740")) {
            lvMain = d.getBoolean("lv_main2", true) ? "1" : null;
            lvSub = d.getBoolean("lv_sub2", true) ? "1" : null;
        }

        String kvMain = null;
        String kvSub = null;
        String kvNorth = null;
        if(fromCode.equals("24") || toCode.equals("24")) {
            kvMain = d.getBoolean("kv_main2", true) ? "1" : null;
            kvSub = d.getBoolean("kv_sub2", true) ? "1" : null;
            kvNorth = d.getBoolean("kv_nrth2", true) ? "1" : null;
        }

        String transfer = null;
        String onlyBest = null;
        String transferTime = null;
        String transferType = null;
        // Transfer parameters are present only with "wtransf" set; time and type come from
        // Prefs.getInt with default 0, giving "0" strings when unset.
        if(d.getBoolean("wtransf", false)) {
            onlyBest = d.getBoolean("only_best", true) ? "1" : null;
            transferTime = "" + Prefs.getInt(0, "sea_transf_time");
            transferType = "" + Prefs.getInt(0, "sea_transf_type");
            transfer = "1";
        }

        // Force a new request after an hour or when asked to
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour: with sea_last_t at T, a call at T+3599999 keeps lastKey, while
        // one at T+3600000 clears it and forces a request.
        if(now - Prefs.getLong("sea_last_t", 0L) >= 3600000L || fresh) {
            store.lastKey = "";
        }

        // StringBuilder writes a null argument as "null", so a left-out filter still adds fixed
        // text and the key tells absent from enabled; the concatenation is hashed with Prefs.md5.
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(fromCode);
        keyBuilder.append(toCode);
        keyBuilder.append(seaSub);
        keyBuilder.append(seaSub);
        keyBuilder.append(seaSub);
        KeyStrings.appendAll(keyBuilder, seaSub, seaSub, seaSub, seaSub);
        KeyStrings.appendAll(keyBuilder, seaPass, seaPass, seaCity, seaPass);
        KeyStrings.appendAll(keyBuilder, lvMain, lvSub, kvMain, kvSub);
        KeyStrings.appendAll(keyBuilder, kvNorth, transfer, transferTime, transferType);
        KeyStrings.appendAll(keyBuilder, onlyBest, language, date, showNonActual);
        String requestKey = Prefs.md5(keyBuilder.append(showArrivals).toString());

        // The filter key is built like the request key but leaves out date and the two timestamps.
        // Example: the same stations and filters on two different dates give different request
        // keys but the same cacheFileName.
        StringBuilder filterKeyBuilder = new StringBuilder();
        filterKeyBuilder.append(fromCode);
        filterKeyBuilder.append(toCode);
        filterKeyBuilder.append(seaSub);
        filterKeyBuilder.append(seaSub);
        filterKeyBuilder.append(seaSub);
        KeyStrings.appendAll(filterKeyBuilder, seaSub, seaSub, seaSub, seaSub);
        KeyStrings.appendAll(filterKeyBuilder, seaPass, seaPass, seaCity, seaPass);
        KeyStrings.appendAll(filterKeyBuilder, lvMain, lvSub, kvMain, kvSub);
        KeyStrings.appendAll(filterKeyBuilder, kvNorth, transfer, transferTime, transferType);
        // Set on every call before the branch below, so the value is current whether a new request
        // starts or the old results are reused.
        store.cacheFileName = Prefs.md5(filterKeyBuilder.append(onlyBest).append(language).append(showNonActual).append(showArrivals).toString());

        MutableLiveData results;
        // A new key records the request time and cancels the previous call and network callback,
        // so only the latest request feeds store.results.
        if(!requestKey.equals(store.lastKey)) {
            Prefs.putLong("sea_last_t", now);
            store.lastKey = requestKey;
            if(store.networkCallback != null) NetworkHelper.unregisterCallback(activity, store.networkCallback);
            if(store.call != null) store.call.cancel();

            if(online) {
                store.call = store.api.getSchedule("v2", fromCode, toCode,
                        seaSub, seaSub, seaSub, seaSub, seaSub, seaSub, seaSub,
                        seaPass, seaPass, seaCity, seaPass,
                        lvMain, lvSub, kvMain, kvSub, kvNorth,
                        requestTime, clientCode, transfer, transferTime, transferType, onlyBest,
                        language, date, showNonActual, showArrivals);
                MutableLiveData liveData = new MutableLiveData();
                // ScheduleCallback gets the store, both stations, the new LiveData and the
                // activity, and the LiveData becomes store.results at once so a repeated key can
                // find it.
                store.call.enqueue(new ScheduleCallback(store, fromStation, toStation, liveData, activity));
                store.results = liveData;
            } else {
                if(store.networkCallback != null) NetworkHelper.unregisterCallback(activity, store.networkCallback);
                if(store.call != null) store.call.cancel();
                MutableLiveData liveData = new MutableLiveData();
                // Offline, the fetch runs on a new plain thread with the reload task, publishing
                // into a fresh LiveData kept in the store.
                new Thread(new ScheduleFetchTask(store, fromStation, toStation, activity, liveData, reloadCallback)).start();
                store.results = liveData;
            }
            results = store.results;
        } else {
            // Same request: reload once the network comes back
            if(!online) {
                // The old callback is dropped before registering, so at most one network-return
                // handler exists per store.
                if(store.networkCallback != null) NetworkHelper.unregisterCallback(activity, store.networkCallback);
                store.networkCallback = NetworkHelper.registerCallback(activity, new DelegatingHandler(reloadCallback, 0));
            }
            results = store.results;
        }

        // removeObservers with the activity as owner detaches SearchObserver from the old LiveData
        // before it is attached to the new one, so results are not delivered twice.
        if(searchViewModel.results != null) searchViewModel.results.removeObservers(getHostActivity());
        searchViewModel.results = results;
        results.observe(getHostActivity(), new SearchObserver(this, 0));
    }

    /**
     * Shows the hint when any single filter of a region group is off, while checkRouteAvailable
     * blocks only when all are off. For example, "3740" with lv_main2 off and lv_sub2 on shows the
     * hint yet still searches.
     */
    public final void updateWarnings() {
        filterHintText.setVisibility(View.GONE);
        if(fromStation != null && toStation != null) {
            // Only ids are compared here, not the sub values used elsewhere.
            String fromId = fromStation.getId();
            String toId = toStation.getId();


            if(fromId == null || toId == null) return;

            if(fromId.equals("3740") || toId.equals("3740")) {
                if(!d.getBoolean("lv_main2", true)
                        || !d.getBoolean("lv_sub2", true)) {
                    filterHintText.setVisibility(View.VISIBLE);
                }
            }

            if(fromId.equals("24") || toId.equals("24")) {
                if(!d.getBoolean("sea_city", true)
                        || !d.getBoolean("kv_main2", true)
                        || !d.getBoolean("kv_sub2", true)
                        || !d.getBoolean("kv_nrth2", true)) {
                    filterHintText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Always passes fresh as true, and unlike updateUi it refreshes neither chips, bookmark star
     * nor warnings before loading.
     */
    public final void reloadSchedule() {
        ((Main) this.activityCallback).updateFirstBadge(0);

        // Execute loading if user selected both stations
        if(this.fromStation.getName() == null || this.toStation.getName() == null) {
            loadingBar.setVisibility(View.GONE);

            this.messageText.setVisibility(View.VISIBLE);

            this.messageText.setText(getStringSafe(R.string.hello_main));
        } else {
            this.messageText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.GONE);

            this.statusText.setVisibility(View.GONE);

            ((Main) this.activityCallback).updateFirstBadge(0);

            loadSchedule(fromStation, toStation, true);
        }
    }

    public final void showFromName(STN station) {
        String name = station.getName();
        // A null or empty name puts the "set from" prompt on the button.
        if(name == null || name.isEmpty()) this.fromButton.setText(getStringSafe(R.string.set_from));
        else this.fromButton.setText(name);
    }

    public final void showToName(STN station) {
        String name = station.getName();
        // A null or empty name puts the "set to" prompt on the button.
        if(name == null || name.isEmpty()) this.toButton.setText(getStringSafe(R.string.set_to));
        else this.toButton.setText(name);
    }

    public final void showNativeAd(NatObj result) {
        boolean online = NetworkHelper.isConnected(getHostActivity());

        // Both templates are hidden and the chosen one shown only for a new uid, so repeated
        // delivery of the same ad does not rebind it.
        if(!lastNativeUid.equals(result.getUid())) {
            getAdView(true).setVisibility(View.GONE);
            getAdView(false).setVisibility(View.GONE);

            getNativeView().setVisibility(View.VISIBLE);
            adLabel.setVisibility(View.GONE);

            // With expand_1 set and the container GONE, animateSlide takes its reveal branch.
            if(d.getBoolean("expand_1", false)
                    && adContainer.getVisibility() == View.GONE) {
                animateSlide(adContainer);
            }

            getNativeView().setNativeAd(result.getNativeAd());

            // An ad is marked viewed and bound only when online and the container is visible, and
            // marking it first keeps it from being bound again.
            if(!result.isViewed() && online && adContainer.getVisibility() == View.VISIBLE) {
                result.setViewed(true);
                TemplateView nativeView = getNativeView();
                result.getNativeAd().getAdvertiser();
                if(nativeViewModel.dataSource != null) {
                    nativeViewModel.dataSource.bindView(nativeView, 1);
                }
            }

            lastNativeUid = result.getUid();
        }

        if(result.isClosable() && adCloseButton != null) {
            // With natsm_1 set (its default) the close button is never shown; otherwise it appears
            // for closable ads.
            if(d.getBoolean("natsm_1", true)) return;
            adCloseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the view: a visible view slides up by its own height before TaskRunner runs with it,
     * and a hidden one is made visible and slides back to 0, each over 500 ms.
     * ViewPropertyAnimator starts these on its own without a start call.
     */
    public final void animateSlide(View view) {
        if(view.getVisibility() == View.VISIBLE) {
            // Start slide up animation
            view.animate()
                    .translationY(-view.getHeight())
                    .setDuration(500)
                    .withEndAction(new TaskRunner(12, this, view));
        } else {
            // Show the view with slide down animation
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .translationY(0)
                    .setDuration(500)
                    .withEndAction(new TaskRunnable(this, 14));
        }
    }

    /**
     * natsm_1, default true, picks the large template, otherwise the small one; getView() is null
     * before onCreateView and after onDestroyView.
     */
    public final TemplateView getNativeView() {
        if(d.getBoolean("natsm_1", true))
            return getView().findViewById(R.id.native_template);

        return getView().findViewById(R.id.native_template_small);
    }

    /**
     * Picks a template by the argument alone, without reading any flag, so showNativeAd can hide
     * both templates.
     */
    public final TemplateView getAdView(boolean large) {
        if(large)
            return getView().findViewById(R.id.native_template);
        else
            return getView().findViewById(R.id.native_template_small);
    }

    /**
     * Returns null when the fragment is not added, so callers must check before use.
     */
    public final FragmentActivity getHostActivity() {
        if(isAdded() && getActivity() != null) {
            return getActivity();
        }

        return null;
    }

    /**
     * Throws IllegalStateException instead of returning null, so it may only be called while the
     * fragment is added.
     */
    public final String getStringSafe(int id) {
        if(isAdded() && getActivity() != null) {
            return getActivity().getString(id);
        } else {
            throw new IllegalStateException("Fragment is not added to the activity.");
        }
    }

    public final void bindChip(Chip chip, String filterName) {
        // The chip state defaults to true, matching the default every reader of the same key uses;
        // ItemClickListener gets the key and chip with code 2.
        chip.setSelected(d.getBoolean(filterName, true));
        chip.setOnClickListener(new ItemClickListener(SearchFragment.this, filterName, chip, 2));
    }
}
