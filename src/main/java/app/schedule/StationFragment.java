/*
 * Shows the departure board for one station, with filter chips, favourite and logo icons, and an
 * ad slot. onAttach stores the host, onCreateView binds the views, and onViewCreated wires
 * listeners, loads the saved station and calls loadSchedule. loadSchedule first checks the filter
 * flags with validateSelection, then hashes the request inputs to choose between a new network
 * call, an offline thread, or reusing the schedule LiveData already held on the shared
 * BoardRequestState. Results and ads reach the UI through observers whose lifecycle owner is the
 * activity, so onDestroy removes them itself. initAds sets up either a native template or a banner
 * worker, and the lifecycle callbacks pause and resume it.
 */
package app.schedule;

import static com.bumptech.glide.Prefs.d;

import app.ads.NetworkAvailableCallback;
import app.ads.NetworkHelper;
import callbacks.AdapterCallback;
import app.callbacks.ScheduleCallback;
import app.locale.AppLocale;
import component.AppComponent;
import app.task.TaskRunner;
import app.callback.ActivityCallback;
import log.StationMarks;
import app.railway.ItemClickListener;
import app.railway.TrainListAdapter;
import app.compat.ServiceAdapter;
import app.dispatch.CallbackDispatcher;
import app.dispatch.DelegatingHandler;
import app.dispatch.MultiTaskRunnable;
import app.dispatch.BoardRequestState;
import scroll.StationScrollListener;
import app.search.StationSearchDialog;
import app.state.BookmarksViewModel;
import app.state.PreferencesViewModel;
import app.state.ServiceViewModel;
import app.state.WorkerViewModel;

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

public class StationFragment extends Fragment {
    /**
     * Static, so every instance of the fragment shares it; onDestroy unregisters it whenever it is
     * set.
     */
    public static NetworkAvailableCallback networkCallback;
    public STN station;
    public TrainListAdapter departureAdapter;
    public WorkerViewModel bannerViewModel;
    public TextView statusText, infoText, warningText;
    public Button titleButton;
    public Chip mainChip, subChip, passChip, cityChip;
    public Chip lvMainChip, lvSubChip;
    public Chip kvMainChip, kvSubChip, kvNorthChip;
    public RecyclerView departuresList;
    public StationSearchDialog searchDialog;
    public ProgressBar progressBar;
    public ImageView logoImage, favoriteIcon, actionIcon;
    public CustomHorizontalScrollView chipScrollView;
    public ConstraintLayout adContainer;
    public TextView adLabel;
    public ImageView closeAdButton;
    public AppBarLayout appBar;
    public NestedScrollView nestedScrollView;
    /**
     * onResume sets this true and onPause and onStop set it false. It is passed to initDataSource,
     * and onStop pauses the ads only while it is still true.
     */
    public boolean resumed = false;
    public BookmarksViewModel favoritesRepository;
    public ServiceViewModel nativeViewModel;
    public PreferencesViewModel scheduleViewModel;
    /**
     * Registered while the fragment is being constructed, because registerForActivityResult must
     * be called before the fragment is created.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new StationCallbacks(this, 7));
    /**
     * Uid of the native ad last bound. showNativeAd rebinds only when a different uid arrives, and
     * onViewCreated resets it so a new view is bound again.
     */
    public String lastAdUid = "";

    /**
     * Returns true when the filter flags for this station still select some trains, and false
     * after writing a warning under the selected-filter text in statusText. With update false, a
     * valid selection also resets statusText to that text. With update true, as loadSchedule
     * passes, statusText is left alone. getStringSafe throws if the fragment is detached.
     */
    public final boolean validateSelection(STN station, boolean update) {
        // The sub code takes priority over the id, and the id is used when the sub code is null or
        // empty. loadSchedule picks the code the same way.
        String stationCode = station.getSub();
        if (stationCode == null || stationCode.isEmpty()) {
            stationCode = station.getId();
        }
        String check = "";
        String inactiveWarning = "";
        // Generic warning used when both stn_sub and stn_pass are off.
        if (!d.getBoolean("stn_sub", true) && !d.getBoolean("stn_pass", true)) {
            inactiveWarning = getStringSafe(R.string.filter_non_active_trains_warning);
        }
        // For "3740" the tab warning appears only when lv_main and lv_sub are both off. Otherwise
        // the generic inactive-trains check applies.
        if (stationCode.equals("3740")) {
            if (!d.getBoolean("lv_main", true) && !d.getBoolean("lv_sub", true)) {
                check = getStringSafe(R.string.filter_tab_warning);
            } else {
                check = inactiveWarning;
            }
        } else if (stationCode.equals("24")) {
            // For "24" the tab warning needs all four flags off: kv_main, kv_sub, kv_nrth and
            // stn_city.
            if (!d.getBoolean("kv_main", true) && !d.getBoolean("kv_sub", true) &&
                    !d.getBoolean("kv_nrth", true) && !d.getBoolean("stn_city", true)) {
                check = getStringSafe(R.string.filter_tab_warning);
            } else {
                if (!d.getBoolean("stn_sub", true) && !d.getBoolean("stn_pass", true)) {
                    inactiveWarning = getStringSafe(R.string.filter_non_active_trains_warning);
                }
                // While stn_city is on, check stays empty, so the request goes ahead for "24" even
                // with stn_sub and stn_pass both off.
                if (!d.getBoolean("stn_city", true)) {
                    check = inactiveWarning;
                }
            }
        } else if (stationCode.equals("27") ||
                stationCode.equals("3") ||
                stationCode.equals("4") || stationCode.equals("26") || stationCode.equals("28") || stationCode.equals("29") || stationCode.equals("30") ||
                stationCode.equals("4964") || stationCode.equals("2504") ||
                stationCode.equals("126") || stationCode.equals("127") || stationCode.equals("2527") ||
                stationCode.equals("131") || stationCode.equals("132") || stationCode.equals("133") || stationCode.equals("134") || stationCode.equals("135") ||
                stationCode.equals("83") || stationCode.equals("85")) {
            // Trace for this group of codes: city off with sub or pass on gives check = "" and the
            // request passes. City on also passes. Only city, sub and pass all off sets the tab
            // warning.
            if (!d.getBoolean("stn_city", true)) {
                check = inactiveWarning;
            }
            if (!d.getBoolean("stn_sub", true) && !d.getBoolean("stn_pass", true)) {
                if (!d.getBoolean("stn_city", true)) {
                    check = getStringSafe(R.string.filter_tab_warning);
                }
            }
        } else {
            // Any other code is blocked only when stn_sub and stn_pass are both off.
            check = inactiveWarning;
        }
        if (check.isEmpty()) {
            if (!update) {
                statusText.setText(getStringSafe(R.string.selected_filter));
            }
            return true;
        } else {
            // The warning follows the selected-filter text on a new line.
            statusText.setText(getStringSafe(R.string.selected_filter) + "\r\n" + check);
        }
        return false;
    }

    /**
     * true picks the small template and false the large one. getView() must already exist, so this
     * only works after onCreateView.
     */
    public final TemplateView getNativeAdView(boolean b) {
        return (b) ? (TemplateView) getView().findViewById(R.id.small_native_ad) : (TemplateView) getView().findViewById(R.id.my_template);
    }

    /**
     * The natsm_0 flag, which defaults to true, chooses the small template. false chooses the
     * large one.
     */
    public final TemplateView getActiveTemplateView() {
        return (!d.getBoolean("natsm_0", true)) ? (TemplateView) getView().findViewById(R.id.my_template) : (TemplateView) getView().findViewById(R.id.small_native_ad);
    }

    /**
     * Requests or reuses the schedule for the station and binds the result to the list. With force
     * set, lastHash is cleared, so a new request is always sent.
     */
    public final void loadSchedule(STN station, boolean force) {
        // With no station or no id there is nothing to query. The fragment instead calls the start
        // endpoint for the current language and observes that result, then returns without
        // touching the schedule state.
        if (station == null || station.getId() == null) {
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            departuresList.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            ((Main) activity).updateSecondBadge(0);
            BoardRequestState repository = scheduleViewModel.repository;
            LiveData stations = new MutableLiveData();
            repository.startCall = repository.api.start(AppLocale.language);
            repository.startCall.enqueue(new ServiceAdapter(stations, 7));
            stations.observe(getSafeActivity(), new StationObserver(this, 3));
            return;
        }
        // A selection that filters out every train cancels any request in flight and shows only
        // the warning in statusText.
        if (!validateSelection(station, true)) {
            scheduleViewModel.repository.cancelRequest(getSafeActivity());
            departuresList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            return;
        }
        // Lets the native ad data source refresh an ad that has already been viewed, each time a
        // schedule load passes validation.
        if (nativeViewModel != null && nativeViewModel.getDataSource() != null) nativeViewModel.getDataSource().refreshIfViewed();
        favoritesRepository.rateStation(station);
        PreferencesViewModel viewModel = scheduleViewModel;
        FragmentActivity safeActivity = getSafeActivity();
        // Connectivity, read once here, decides below between a network call and the offline
        // thread.
        boolean connected = NetworkHelper.isConnected(getSafeActivity());
        CallbackDispatcher callback = new CallbackDispatcher(7, this, station);
        BoardRequestState repository = viewModel.repository;
        // time and signature are only passed through to getSchedule. They are not part of the
        // hash, so they never make a request count as new.
        String time = "" + System.currentTimeMillis();
        String signature = "" + Prefs.toSeconds(Prefs.now());
        String key = AppLocale.language;
        // java.time needs API 26, so older devices format today's date with Prefs.formatNow. Both
        // give yyyy-MM-dd, and a stored date_stn overrides it.
        String today = Build.VERSION.SDK_INT >= 26 ? LocalDate.now().toString() : Prefs.formatNow("yyyy-MM-dd");
        String date = d.getString("date_stn", today);
        // These two options are sent as "1" or "0", unlike the filter flags.
        String nonActual = d.getBoolean("show_nonactual", true) ? "1" : "0";
        String arrivals = d.getBoolean("show_arrivings", true) ? "1" : "0";
        String stationCode = station.getSub();
        if (stationCode == null || stationCode.isEmpty()) {
            stationCode = station.getId();
        }
        // Filter flags are sent as "1" when enabled and null when disabled
        String sub1, sub2, sub3, sub4, sub5, sub6, sub7;
        // A single flag drives all seven sub parameters.
        if (d.getBoolean("stn_sub", true)) {
            sub1 = "1";
            sub2 = "1";
            sub3 = "1";
            sub4 = "1";
            sub5 = "1";
            sub6 = "1";
            sub7 = "1";
        } else {
            sub1 = null;
            sub2 = null;
            sub3 = null;
            sub4 = null;
            sub5 = null;
            sub6 = null;
            sub7 = null;
        }
        String pass1, pass2, pass3;
        if (d.getBoolean("stn_pass", true)) {
            pass1 = "1";
            pass2 = "1";
            pass3 = "1";
        } else {
            pass1 = null;
            pass2 = null;
            pass3 = null;
        }
        String city = d.getBoolean("stn_city", true) ? "1" : null;
        String lvMain = null;
        String lvSub = null;
        // The lv parameters are sent only for code "3740" and stay null for every other station,
        // whatever their flags say.
        if (stationCode.equals("3740")) {
            lvMain = d.getBoolean("lv_main", true) ? "1" : null;
            lvSub = d.getBoolean("lv_sub", true) ? "1" : null;
        }
        String kvMain = null;
        String kvSub = null;
        String kvNorth = null;
        // Likewise, the kv parameters are filled only for code "24".
        if (stationCode.equals("24")) {
            kvMain = d.getBoolean("kv_main", true) ? "1" : null;
            kvSub = d.getBoolean("kv_sub", true) ? "1" : null;
            kvNorth = d.getBoolean("kv_nrth", true) ? "1" : null;
        }
        long now = System.currentTimeMillis();
        // A request older than one hour, or a forced one, is sent again
        if (now - Prefs.getLong("stn_last_t", 0L) >= 3600000L || force) {
            // Clearing the stored hash guarantees that the new hash differs from it, so the branch
            // below sends a fresh request.
            repository.lastHash = "";
        }
        // Every input that changes the answer goes into this key. StringBuilder.append writes a
        // null String as "null", so switching a flag between "1" and null changes the MD5.
        StringBuilder builder = new StringBuilder();
        builder.append(stationCode);
        builder.append(sub1);
        builder.append(sub2);
        builder.append(sub3);
        builder.append(sub4);
        KeyStrings.appendAll(builder, sub5, sub6, sub7, pass1);
        KeyStrings.appendAll(builder, pass2, city, pass3, lvMain);
        KeyStrings.appendAll(builder, lvSub, kvMain, kvSub, kvNorth);
        String hash = Prefs.md5(builder.append(key).append(date).append(nonActual).append(arrivals).toString());
        // Same request without the date
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(stationCode);
        keyBuilder.append(sub1);
        keyBuilder.append(sub2);
        keyBuilder.append(sub3);
        keyBuilder.append(sub4);
        KeyStrings.appendAll(keyBuilder, sub5, sub6, sub7, pass1);
        KeyStrings.appendAll(keyBuilder, pass2, city, pass3, lvMain);
        KeyStrings.appendAll(keyBuilder, lvSub, kvMain, kvSub, kvNorth);
        // Hash of the same inputs minus the date, kept on the shared repository. onDestroy clears
        // it along with lastHash.
        repository.toCode = Prefs.md5(keyBuilder.append(key).append(nonActual).append(arrivals).toString());
        MutableLiveData schedule;
        // A new hash means new inputs or an expired request. The time and hash are recorded, and
        // the previous call is cancelled before a new one starts.
        if (!hash.equals(repository.lastHash)) {
            Prefs.putLong("stn_last_t", now);
            repository.lastHash = hash;
            repository.cancelRequest(safeActivity);
            if (connected) {
                // The call is kept on the repository so that cancelRequest, here or in
                // validateSelection, can stop it later.
                repository.scheduleCall = repository.api.getSchedule("v2", stationCode, sub1, sub2, sub3, sub4, sub5, sub6, sub7,
                        pass1, pass2, city, pass3, lvMain, lvSub, kvMain, kvSub, kvNorth, time, signature, key, date,
                        nonActual, arrivals);
                MutableLiveData result = new MutableLiveData();
                repository.scheduleCall.enqueue(new ScheduleCallback(repository, station, result, safeActivity, 5));
                // A new LiveData replaces repository.schedule for each request, so observers of an
                // earlier result stop receiving updates once they are removed below.
                repository.schedule = result;
            } else {
                repository.cancelRequest(safeActivity);
                MutableLiveData result = new MutableLiveData();
                // When offline, a plain thread runs MultiTaskRunnable to fill result. It also
                // receives the dispatcher for this station.
                new Thread(new MultiTaskRunnable(repository, station, safeActivity, result, callback)).start();
                repository.schedule = result;
            }
            schedule = repository.schedule;
        } else {
            // Same hash: the LiveData already loaded is reused without a new call.
            if (!connected) {
                // Reload once the network comes back
                NetworkAvailableCallback previousCallback = repository.networkCallback;
                // Unregistering the earlier callback before registering a new one keeps at most
                // one network callback on the repository.
                if (previousCallback != null) {
                    NetworkHelper.unregisterCallback(safeActivity, previousCallback);
                }
                repository.networkCallback = NetworkHelper.registerCallback(safeActivity, new DelegatingHandler(callback, 2));
            }
            schedule = repository.schedule;
        }
        // The activity owns these observers, so the old result's observers have to be removed by
        // hand. Otherwise one result could update the list through several StationObservers.
        if (viewModel.results != null) viewModel.results.removeObservers(getSafeActivity());
        viewModel.results = schedule;
        schedule.observe(getSafeActivity(), new StationObserver(this, 2));
    }

    /**
     * Stores the host as ActivityCallback. If the cast fails, the exception is swallowed and
     * activity stays null. onCreateView, onViewCreated, onResume and reloadSchedule cast this
     * field to Main.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            activity = (ActivityCallback) context;
        } catch (ClassCastException e) {
        }
    }

    public ActivityCallback activity;

    /**
     * Inflates the layout and binds every view field. onViewCreated then wires them, so it relies
     * on all of them being set here.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station, container, false);
        nestedScrollView = view.findViewById(R.id.nest);
        appBar = view.findViewById(R.id.appBarLayout);
        titleButton = view.findViewById(R.id.b_branch);
        mainChip = view.findViewById(R.id.r_main);
        subChip = view.findViewById(R.id.stat_st_sub);
        passChip = view.findViewById(R.id.stat_st_pass);
        cityChip = view.findViewById(R.id.stat_st_city);
        lvMainChip = view.findViewById(R.id.statt_lv_m);
        lvSubChip = view.findViewById(R.id.stat_lv_sub);
        kvMainChip = view.findViewById(R.id.stat_kv_m);
        kvSubChip = view.findViewById(R.id.stat_kv_sub);
        kvNorthChip = view.findViewById(R.id.statt_kv_nrth);
        departuresList = view.findViewById(R.id.depsList);
        progressBar = view.findViewById(R.id.progressBar);
        statusText = view.findViewById(R.id.textView4);
        warningText = view.findViewById(R.id.textView1);
        infoText = view.findViewById(R.id.textView8);
        logoImage = view.findViewById(R.id.station_logo);
        favoriteIcon = view.findViewById(R.id.add_station_to_favorites);
        actionIcon = view.findViewById(R.id.actionBut);
        chipScrollView = view.findViewById(R.id.chipScrollView);
        // The chip row receives Main's ViewPager2, so it depends on onAttach having stored the
        // host.
        if (chipScrollView != null) {
            chipScrollView.setViewPager2(((Main) activity).viewPager);
        }
        adContainer = view.findViewById(R.id.ad_view_container);
        adLabel = view.findViewById(R.id.ad_name);
        closeAdButton = view.findViewById(R.id.close_button);
        if (closeAdButton != null) closeAdButton.setOnClickListener(new ButtonClickListener(this, 1));
        return view;
    }

    /**
     * Sets up ads unless the fragment is detached or either ad_r or ad_r_0 is set. The native path
     * needs both nat3 and nat, and everything else uses the banner worker. Both ViewModels are
     * scoped to the activity, so they are shared with it and survive rotation.
     */
    public final void initAds() {
        if (getSafeActivity() == null) return;
        if (!d.getBoolean("ad_r", false) &&
                !d.getBoolean("ad_r_0", false)) {
            if (d.getBoolean("nat3", false) && d.getBoolean("nat", true)) {
                ViewModelProvider provider = new ViewModelProvider(getSafeActivity());
                nativeViewModel = provider.get(ServiceViewModel.class);
                // The ad label is shown as a placeholder while the active template is still
                // hidden. showNativeAd hides it again.
                if (d.getBoolean("nat", true) && (getActiveTemplateView().getVisibility() == View.GONE))
                    adLabel.setVisibility(View.VISIBLE);
                nativeViewModel.initDataSource(getSafeActivity(), resumed, new StationCallbacks(this, 1));
                nativeViewModel.getDataSource().natLiveData.observe(getSafeActivity(), new StationObserver(this, 0));
                return;
            }
            if (d.getBoolean("nat", true) && (getActiveTemplateView().getVisibility() == View.GONE)) adLabel.setVisibility(View.VISIBLE);
            ViewModelProvider provider = new ViewModelProvider(getSafeActivity());
            bannerViewModel = provider.get(WorkerViewModel.class);
            bannerViewModel.initWorker(getSafeActivity(), new StationCallbacks(this, 2));
            // In portrait the banner reacts to app bar offsets, or refreshes itself when there is
            // no app bar, and also watches list scrolling. In landscape it refreshes itself with
            // zero delay.
            if (getSafeActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (appBar != null) {
                    appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this, 2));
                } else if (bannerViewModel.getWorker() != null) {
                    bannerViewModel.getWorker().setAutoRefresh(true);
                }
                departuresList.addOnScrollListener(new StationScrollListener(this, 1));
            } else if (getSafeActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (bannerViewModel.getWorker() != null) bannerViewModel.getWorker().setAutoRefresh(true);
                if (bannerViewModel.getWorker() != null) bannerViewModel.getWorker().setDelay(0);
            }
            bannerViewModel.getWorker().natLiveData.observe(getSafeActivity(), new StationObserver(this, 1));
        }

    }

    /**
     * Binds a native ad to the active template once per uid. Repeat deliveries of the same ad only
     * update the close button.
     */
    public final void showNativeAd(NatObj ad) {
        boolean networkConnected = NetworkHelper.isConnected(getSafeActivity());
        if (!lastAdUid.equals(ad.getUid())) {
            TemplateView smallAdView = getNativeAdView(true);
            smallAdView.setVisibility(View.GONE);
            TemplateView largeAdView = getNativeAdView(false);
            largeAdView.setVisibility(View.GONE);
            getActiveTemplateView().setVisibility(View.VISIBLE);
            adLabel.setVisibility(View.GONE);
            // When expand_0 is set, a hidden ad container slides in before the ad is bound.
            if (d.getBoolean("expand_0", false)) if (adContainer.getVisibility() == View.GONE) toggleSlide(adContainer);
            getActiveTemplateView().setNativeAd(ad.getNativeAd());
            // An impression is reported at most once per ad object: only while connected with the
            // container visible, after which the ad is marked viewed.
            if (!ad.isViewed() && networkConnected && adContainer.getVisibility() == View.VISIBLE) {
                ad.setViewed(true);
                nativeViewModel.reportAdImpression(getActiveTemplateView(), ad.getNativeAd().getAdvertiser());
            }
            lastAdUid = ad.getUid();
        }
        // The close button appears only for closable ads while natsm_0 is false, which is when the
        // large template is active.
        if ((ad.isClosable()) && (closeAdButton != null) && !d.getBoolean("natsm_0", true)) {
            closeAdButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the fragment is detached, so callers check for null before using the
     * activity.
     */
    public final FragmentActivity getSafeActivity() {
        return (isAdded() && getActivity() != null) ? getActivity() : null;
    }

    /**
     * Unlike getSafeActivity, this throws instead of returning null. Every validateSelection and
     * header update therefore needs an attached fragment.
     */
    public final String getStringSafe(int resId) {
        if (isAdded() && getActivity() != null) {
            return getActivity().getString(resId);
        } else {
            throw new IllegalStateException("Fragment is not added to the activity.");
        }
    }

    /**
     * The chip starts selected when its flag is on, with true as the default. ItemClickListener
     * receives the same key, chip and fragment.
     */
    public final void setupChip(Chip chip, String key) {
        chip.setSelected(d.getBoolean(key, true));
        chip.setOnClickListener(new ItemClickListener(this, key, chip, 3));
    }

    /**
     * Refreshes the warning line, the favourite and logo icons, the branch-specific chips and the
     * title. Icons and chips follow the station field, while the title comes from currentStation.
     */
    public final void updateStationHeader(STN currentStation) {
        updateWarnings();
        favoriteIcon.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        if (station != null && station.getName() != null) {
            // An outline star marks an unbookmarked station and a solid star a bookmarked one.
            if (!favoritesRepository.hasBookmark(station.getId())) {
                favoriteIcon.setImageResource(R.drawable.ic_star_24);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_star_solid_24);
            }
            favoriteIcon.setVisibility(View.VISIBLE);
            if (station.isStation()) {
                if (StationMarks.isFavourite(station)) {
                    logoImage.setImageResource(R.drawable.favourite_ic);
                } else {
                    logoImage.setImageResource(R.drawable.featured_ic);
                }
                logoImage.setVisibility(View.VISIBLE);
            } else {
                // Anything that is not a station loses its favourite mark, so only stations keep
                // one.
                if (StationMarks.isFavourite(station)) {
                    StationMarks.setFavourite(station, false);
                }
            }
        }
        // Every optional chip is hidden first, so only the ones matching the current sub code are
        // shown again below.
        lvMainChip.setVisibility(View.GONE);
        lvSubChip.setVisibility(View.GONE);
        cityChip.setVisibility(View.GONE);
        kvMainChip.setVisibility(View.GONE);
        kvSubChip.setVisibility(View.GONE);
        kvNorthChip.setVisibility(View.GONE);
        if (station != null && station.getSub() != null) {
            if (station.getSub().equals("3740")) {
                lvMainChip.setVisibility(View.VISIBLE);
                lvSubChip.setVisibility(View.VISIBLE);
            }
            if (station.getSub().equals("24")) {
                kvMainChip.setVisibility(View.VISIBLE);
                kvSubChip.setVisibility(View.VISIBLE);
                kvNorthChip.setVisibility(View.VISIBLE);
                cityChip.setVisibility(View.VISIBLE);
            }
            if (station.getSub().equals("27") ||
                    station.getSub().equals("3") ||
                    station.getSub().equals("4") || station.getSub().equals("26") || station.getSub().equals("28") || station.getSub().equals("29") || station.getSub().equals("30") ||
                    station.getSub().equals("4964") || station.getSub().equals("2504") ||
                    station.getSub().equals("126") || station.getSub().equals("127") || station.getSub().equals("2527") ||
                    station.getSub().equals("131") || station.getSub().equals("132") || station.getSub().equals("133") || station.getSub().equals("134") || station.getSub().equals("135") ||
                    station.getSub().equals("83") || station.getSub().equals("85")) {
                cityChip.setVisibility(View.VISIBLE);
            }
        }
        // A null or empty name falls back to the select-station prompt.
        String title = currentStation.getName();
        if (title == null || title.isEmpty()) {
            titleButton.setText(getStringSafe(R.string.select_station));
        } else {
            titleButton.setText(title);
        }
    }

    /**
     * Releases what was registered with the activity as owner or context: network callbacks,
     * banner resources, ad observers and schedule observers. All of this is skipped when the
     * fragment is already detached.
     */
    @Override
    public final void onDestroy() {
        if (getSafeActivity() != null) {
            if (networkCallback != null) NetworkHelper.unregisterCallback(getSafeActivity(), networkCallback);
            if (scheduleViewModel.repository.networkCallback != null) NetworkHelper.unregisterCallback(getSafeActivity(), scheduleViewModel.repository.networkCallback);
            if (bannerViewModel != null) bannerViewModel.clearResources(getSafeActivity());
            // The ad observers too have the activity as owner.
            if (bannerViewModel != null && bannerViewModel.getWorker() != null) bannerViewModel.getWorker().natLiveData.removeObservers(getSafeActivity());
            if (nativeViewModel != null && nativeViewModel.getDataSource() != null) nativeViewModel.getDataSource().natLiveData.removeObservers(getSafeActivity());
            // During a configuration change the activity-scoped native data source is kept, so the
            // ad survives rotation.
            if (nativeViewModel != null && !getSafeActivity().isChangingConfigurations()) {
                nativeViewModel.clearDataSource(getSafeActivity());
            }
            if (!getSafeActivity().isChangingConfigurations()) {
                // lastHash and toCode are cleared only when the activity is really finishing.
                // On rotation they survive, so the next loadSchedule with the same inputs reuses
                // the schedule already loaded.
                BoardRequestState repository = scheduleViewModel.repository;
                repository.lastHash = "";
                repository.toCode = "";
            }
            LiveData trainsLiveData = scheduleViewModel.results;
            // An empty LiveData stands in when nothing was ever observed, so removeObservers
            // always has a target.
            if (trainsLiveData == null) trainsLiveData = new MutableLiveData();
            trainsLiveData.removeObservers(getSafeActivity());
            if (searchDialog != null) searchDialog.closeSearch();
        }
        super.onDestroy();
    }

    /**
     * Marks the fragment as not resumed, closes the search dialog, pauses the banner worker and
     * clears the native click flag.
     */
    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        if (searchDialog != null) searchDialog.closeSearch();
        if (bannerViewModel != null) {
            if (bannerViewModel.getWorker() != null) bannerViewModel.getWorker().pause();
        }
        if (nativeViewModel != null) {
            if (nativeViewModel.getDataSource() != null) nativeViewModel.getDataSource().clicked = false;
        }
    }

    /**
     * Logs timing against Main's startTime, then resumes whichever ad source exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((Core) getSafeActivity().getApplication()).logTiming("Station.onResume", ((Main) activity).startTime);
        resumed = true;
        if (bannerViewModel != null) {
            if (bannerViewModel.getWorker() != null) bannerViewModel.getWorker().resume();
        }
        if (nativeViewModel != null) {
            if (nativeViewModel.getDataSource() != null) nativeViewModel.getDataSource().onResumed();
        }
    }

    /**
     * The pause steps run here only if the fragment is still marked resumed, which means onPause
     * did not already handle them. Afterwards the flag is false either way.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (searchDialog != null) searchDialog.closeSearch();
        if (bannerViewModel != null) {
            if (resumed)
                if (bannerViewModel.getWorker() != null) bannerViewModel.getWorker().pause();
        }
        if (nativeViewModel != null) {
            if (resumed)
                if (nativeViewModel.getDataSource() != null) nativeViewModel.getDataSource().clicked = false;
        }
        resumed = false;
    }

    /**
     * Order matters here. The repositories come from AppComponent before updateStationHeader and
     * loadSchedule use them. The station is loaded before the header is drawn. The adapter is
     * attached before the first schedule arrives.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getSafeActivity() != null) {
            ((Core) getSafeActivity().getApplication()).logTiming("Station.onCreate", 0);
            AppComponent component = ((Core) getSafeActivity().getApplication()).getAppComponent();
            favoritesRepository = component.bookmarksProvider.get();
            scheduleViewModel = component.preferencesProvider.get();
            lastAdUid = "";
            titleButton.setOnClickListener(new ButtonClickListener(this, 2));
            ((Main) activity).updateSecondBadge(0);
            favoriteIcon.setOnClickListener(new ButtonClickListener(this, 3));
            favoriteIcon.setOnLongClickListener(new StationLongClickListener(this, 1));
            logoImage.setOnLongClickListener(new StationLongClickListener(this, 1));
            logoImage.setOnClickListener(new ButtonClickListener(this, 4));
            actionIcon.setOnClickListener(new ButtonClickListener(this, 5));
            mainChip.setOnClickListener(new ButtonClickListener(this, 0));
            setupChip(subChip, "stn_sub");
            setupChip(passChip, "stn_pass");
            setupChip(cityChip, "stn_city");
            setupChip(lvMainChip, "lv_main");
            setupChip(lvSubChip, "lv_sub");
            setupChip(kvMainChip, "kv_main");
            setupChip(kvSubChip, "kv_sub");
            setupChip(kvNorthChip, "kv_nrth");
            station = new STN();
            station.loadStation();
            updateStationHeader(station);
            departureAdapter = new TrainListAdapter(new StationCallbacks(this, 0), new AdapterCallback(26), 1);
            departuresList.setAdapter(departureAdapter);
            departuresList.setLayoutManager(new LinearLayoutManager(getSafeActivity()));
            // Without a saved station name, the prompt replaces the spinner. loadSchedule still
            // runs, and for a station without an id it takes the start-endpoint path.
            if (station.getName() == null) {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getStringSafe(R.string.select_station_or_branch));
            }
            // Ads are set up here only if Main has already initialized them.
            if (Main.adsInitialized) {
                initAds();
            }
            loadSchedule(station, false);
            ((Core) getSafeActivity().getApplication()).logTiming("Station.onCreate1", 0);
        }
    }

    /**
     * A visible view slides up by its own height over 500 ms, and TaskRunner runs when the
     * animation ends. A hidden view is made visible first and then slides back to 0.
     */
    public final void toggleSlide(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.animate().translationY(-view.getHeight()).setDuration(500).withEndAction(new TaskRunner(13, this, view));
        } else {
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(0).setDuration(500).withEndAction(new UiTask(this, 0));
        }
    }

    /**
     * Shows the warning line when any chip for this branch is off. Unlike the header, this checks
     * the station id rather than the sub code. For example, id "24" with only kv_nrth off makes it
     * visible.
     */
    public final void updateWarnings() {
        warningText.setVisibility(View.GONE);
        if (station != null) {
            String stationCode = station.getId();
            if (stationCode != null) {
                if (stationCode.equals("3740")) {
                    if (!d.getBoolean("lv_main", true)
                            || !d.getBoolean("lv_sub", true)) {
                        warningText.setVisibility(View.VISIBLE);
                    }
                }
                if (stationCode.equals("24")) {
                    if (!d.getBoolean("stn_city", true)
                            || !d.getBoolean("kv_main", true)
                            || !d.getBoolean("kv_sub", true)
                            || !d.getBoolean("kv_nrth", true)) {
                        warningText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Forces a new request for the current station, showing the spinner while it loads. Without a
     * station name it shows the selection prompt and sends nothing.
     */
    public final void reloadSchedule() {
        ((Main) activity).updateSecondBadge(0);
        if (station.getName() == null) {
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getStringSafe(R.string.select_station_or_branch));
        } else {
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            departuresList.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            ((Main) activity).updateSecondBadge(0);
            loadSchedule(station, true);
        }
    }

}
