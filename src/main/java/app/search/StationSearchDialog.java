/*
 * A full-screen dialog for picking a station, with a hint set by mode: 0 for a station, 1 for from
 * and 2 for to. onCreate takes two view models from the AppComponent, finds the views and wires
 * the chips, the list and the input to listeners that call back into this dialog. show() reads
 * "search_prop" to choose the first source and its chip. Each load method follows the same order:
 * show the progress bar, refresh nearbyRepository, cancel repository's request and clear the
 * pending delayed search, then issue its own request and observe the LiveData through
 * observeResults. Typed text goes through scheduleSearch, which posts a TaskRunner two seconds
 * later on the main looper.
 */
package app.search;

import app.ads.NetworkHelper;
import app.dispatch.SearchCallback;
import app.dispatch.SearchController;
import app.dispatch.StationRepository;
import app.railway.StationListAdapter;
import app.state.BookmarksViewModel;
import app.state.RefreshViewModel;
import app.task.TaskRunner;
import app.ui.listeners.ResultObserver;

import app.locale.AppLocale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.views.InstantAutoComplete;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import callbacks.AdapterCallback;
import component.AppComponent;
import app.callbacks.LifecycleHost;
import app.touch.DrawableTouchListener;
import transform.ListTransformer;

import retrofit2.Call;

public final class StationSearchDialog extends Dialog {

    /**
     * Mode 0 is the plain station search, whose hint is hint_station.
     */
    public static final int DEFAULT_MODE = 0;

    public final StationSelectionListener navigator;
    public final FragmentActivity activity;
    /**
     * Values 0, 1 and 2 choose the station, from and to hints. Any value above 0 also makes show()
     * reveal the stop-bookmark chip.
     */
    public final int mode;

    /**
     * Holds the delayed search posted by scheduleSearch. Every load method, scheduleSearch itself
     * and closeSearch remove its callbacks, so a typed query cannot fire after another source has
     * been chosen.
     */
    public Handler handler;
    public String hint = "";
    /**
     * Set true only by closeSearch, and reset to false by showLoading and by scheduleSearch when
     * the query is too short.
     */
    public boolean closed = false;

    public BookmarksViewModel repository;
    public RefreshViewModel nearbyRepository;
    public InstantAutoComplete searchInput;
    public RecyclerView resultsList;
    public ProgressBar progressBar;
    public TextView emptyMessage;
    public TextView emptyState;
    public StationListAdapter resultsAdapter;
    public final LifecycleHost locationHost;
    public HorizontalScrollView filtersScroll;

    public Chip chipDefault;
    public Chip chipFavouriteStop;
    public Chip chipFavouriteStation;
    public Chip chipNearby;
    public Chip chipProperties;
    public Chip chipRecent;
    public Chip chipSearch;
    public Chip chipStationsFilter;
    public Chip chipStopsFilter;

    public StationSearchDialog(int mode, FragmentActivity context, StationSelectionListener navigator, LifecycleHost locationHost) {
        super(context, R.style.Theme_App_FullScreenDialog);
        this.mode = mode;
        this.activity = context;
        this.navigator = navigator;
        this.locationHost = locationHost;

        // A mode outside 0 to 2 keeps the empty hint.
        if (mode == 0) {
            hint = context.getString(R.string.hint_station);
        }
        if (mode == 1) {
            hint = context.getString(R.string.hint_from);
        }
        if (mode == 2) {
            hint = context.getString(R.string.hint_to);
        }
    }

    /**
     * A new request goes out only when lastQuery is not already "bkm" or the last one never
     * answered. Otherwise the existing searchResult is observed again. Offline,
     * results come from the "bkm" cache.
     */
    public final void loadBookmarks() {
        // These reset steps come first so that only the source chosen here feeds the list.
        // Dropping one would let an earlier request or delayed search still reach the screen.
        showLoading();
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BookmarksViewModel repo = repository;
        boolean connected = NetworkHelper.isConnected(activity);
        StationRepository model = repo.store;
        // The in-flight call is cancelled before the code decides whether the existing
        // searchResult can be reused.
        if (model.activeCall != null) {
            model.activeCall.cancel();
        }
        if (connected) {
            // Joins pendingJson's keys with commas. For example, keys a, b and c give "a,b,c", and
            // an empty object gives an empty string.
            StringBuilder ids = new StringBuilder();
            java.util.Iterator<String> keys = model.pendingJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ids.append(key);
                if (keys.hasNext()) {
                    ids.append(",");
                }
            }
            // Sent as "1" when "sort_stn" is set and as null otherwise.
            String sortFlag = com.bumptech.glide.Prefs.d.getBoolean("sort_stn", false) ? "1" : null;
            // A call cancelled before it answered left no result to show again: ask anew.
            if (model.searchResult.getValue() == null) model.lastQuery = "";
            // If the last query was already "bkm", the LiveData from before is observed again.
            // Otherwise a new LiveData replaces searchResult so that the call below fills it.
            if (!"bkm".equals(model.lastQuery)) {
                model.lastQuery = "bkm";

                String key = ids.toString();
                String jsonString = com.bumptech.glide.Prefs.toBase64(model.recentJson.toString());
                String str = AppLocale.language;
                model.activeCall = model.api.getIds(key, jsonString, sortFlag, str);

                MutableLiveData liveData = new MutableLiveData();
                model.activeCall.enqueue(new SearchCallback("bkm", liveData, 0));
                model.searchResult = liveData;
            }
        } else {
            // Offline, the cache replaces searchResult and lastQuery is left unchanged.
            model.searchResult = StationRepository.loadCache("bkm");
        }
        // Every load path reaches this line, whether searchResult is new, reused or cached.
        observeResults(model.searchResult);
        filtersScroll.setVisibility(View.GONE);
    }

    /**
     * Follows the same flow as loadBookmarks under the key "bkms". It sends an empty id string,
     * bookmarksJson in place of recentJson and a fixed "3" in place of the sort flag. Offline it
     * reads the "bkms" cache.
     */
    public final void loadBookmarkStops() {
        showLoading();
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BookmarksViewModel repo = repository;
        boolean connected = NetworkHelper.isConnected(activity);
        StationRepository model = repo.store;
        if (model.activeCall != null) {
            model.activeCall.cancel();
        }
        if (connected) {
            // As in loadBookmarks, an empty searchResult clears lastQuery, so a call cancelled
            // just above is asked again.
            if (model.searchResult.getValue() == null) model.lastQuery = "";
            // lastQuery and searchResult are shared with loadBookmarks, so switching from "bkm" to
            // "bkms" always issues a new call.
            if (!"bkms".equals(model.lastQuery)) {
                model.lastQuery = "bkms";

                String id = "";
                String json = com.bumptech.glide.Prefs.toBase64(model.bookmarksJson.toString());
                String l = AppLocale.language;
                String s = "3";
                model.activeCall = model.api.getIds(id, json, s, l);

                MutableLiveData liveData = new MutableLiveData();
                model.activeCall.enqueue(new SearchCallback("bkms", liveData, 0));
                model.searchResult = liveData;
            }
        } else {
            model.searchResult = StationRepository.loadCache("bkms");
        }
        observeResults(model.searchResult);
        filtersScroll.setVisibility(View.GONE);
    }

    /**
     * Stops every source and the delayed search, marks the dialog closed and hides the keyboard on
     * the input before dismissing.
     */
    public final void closeSearch() {
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        closed = true;
        com.bumptech.glide.Prefs.hideKeyboard(activity, searchInput);
        try {
            // An IllegalArgumentException from dismiss is ignored, so closing after the window has
            // already detached does not crash.
            dismiss();
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * There is no offline fallback here, unlike the bookmark loads. The call is always reissued
     * and its LiveData is kept in loader.results.
     */
    public final void loadDefaults() {
        showLoading();
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SearchController loader = nearbyRepository.controller;
        // Cancels the controller's previous call before the new one takes its place in
        // loader.call.
        loader.cancel();
        MutableLiveData liveData = new MutableLiveData();
        String sortFlag = com.bumptech.glide.Prefs.d.getBoolean("sort_stn", false) ? "1" : null;
        (loader.call = loader.api.getDefaults(sortFlag, AppLocale.language)).enqueue(new SearchCallback("def", liveData, 1));
        // The LiveData is kept on the controller and observed here. This SearchCallback gets the
        // key "def" and 1, whereas the bookmark loads pass 0.
        loader.results = liveData;
        observeResults(liveData);
        filtersScroll.setVisibility(View.GONE);
    }

    /**
     * No request is made here. Results depend on the listener registered with locationHost, and
     * the progress bar stays until then.
     */
    public final void loadNearby() {
        showLoading();
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A new SearchCallbacks is registered through onMainEvent on every call.
        SearchCallbacks listener = new SearchCallbacks(this);
        LifecycleHost registry = locationHost;
        registry.onMainEvent(listener);
        filtersScroll.setVisibility(View.GONE);
    }

    /**
     * Lists stations by their starting letter, with filters for stations and stops. This is the
     * only load that leaves the filter row visible.
     */
    public final void loadByProperties() {
        showLoading();
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SearchController loader = nearbyRepository.controller;
        loader.cancel();
        MutableLiveData liveData = new MutableLiveData();
        // Ukrainian and Russian locales start with the Cyrillic letter A
        String defaultLetter = !AppLocale.language.equals("uk") && !AppLocale.language.equals("ru") ? "A" : "\u0410";
        // A stored letter takes priority. For example, a "ru" locale with no "search_prop_c"
        // stored sends the Cyrillic A.
        String letter = com.bumptech.glide.Prefs.d.getString("search_prop_c", defaultLetter);
        // Both filters default to on and are sent as "1" or "0".
        String stations = com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stn", true) ? "1" : "0";
        String stops = com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stp", true) ? "1" : "0";
        (loader.call = loader.api.prop(letter, stations, stops, AppLocale.language)).enqueue(new SearchCallback("prop", liveData, 1));
        loader.results = liveData;
        observeResults(liveData);
        filtersScroll.setVisibility(View.VISIBLE);
    }

    public final void scheduleSearch(String query) {
        filtersScroll.setVisibility(View.GONE);
        nearbyRepository.refresh();
        repository.cancelRequest();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Spaces are removed before the length check. For example, "a b" becomes "ab" (length 2)
        // and starts a search, while "a " becomes "a" (length 1) and does not. TaskRunner still
        // gets the untouched query.
        String trimmed = query.replace(" ", "").trim();
        if (trimmed.length() > 1) {
            showLoading();
            // Run the search only after two seconds without further input
            Handler handler = new Handler(Looper.getMainLooper());
            // Stored so that the next keystroke, a load method or closeSearch can cancel this
            // search before it runs.
            this.handler = handler;
            handler.postDelayed(new TaskRunner(10, this, query), 2000L);
        } else {
            // For a short query nothing new is posted. The earlier pending search was already
            // removed above, so the list is not reloaded.
            closed = false;
        }
    }

    /**
     * Each call attaches a new ResultObserver, tied to the activity's lifecycle.
     */
    public final void observeResults(MutableLiveData liveData) {
        liveData.observe(activity, new ResultObserver(this, 2));
    }

    /**
     * Shows only the progress bar and hides the list and both messages. closed is reset to false
     * here, so every load clears a close mark.
     */
    public final void showLoading() {
        closed = false;
        resultsList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_station_search);
        FragmentActivity context = activity;
        // Both view models are taken from the application's AppComponent. show() reaches them only
        // after super.show(), which runs onCreate the first time the dialog is shown.
        AppComponent component = ((Core) context.getApplication()).getAppComponent();
        repository = component.bookmarksProvider.get();
        nearbyRepository = component.refreshProvider.get();

        searchInput = findViewById(R.id.station_search_input);
        resultsList = findViewById(R.id.results_list);
        progressBar = findViewById(R.id.progress_bar);
        emptyMessage = findViewById(R.id.empty_message_view);
        emptyState = findViewById(R.id.guide_text);
        chipRecent = findViewById(R.id.chip_recent);
        chipFavouriteStop = findViewById(R.id.chip_bookmarks_stops);
        chipFavouriteStation = findViewById(R.id.chip_bookmarks);
        chipDefault = findViewById(R.id.chip_default);
        chipNearby = findViewById(R.id.chip_nearby);
        chipProperties = findViewById(R.id.chip_properties);
        chipSearch = findViewById(R.id.chip_search);
        chipStationsFilter = findViewById(R.id.chip_stations_filter);
        chipStopsFilter = findViewById(R.id.chip_stops_filter);
        filtersScroll = findViewById(R.id.filters_scroll);

        Window window = getWindow();
        if (window != null) {
            // The inset listener on the root view is installed only on API levels above 34.
            if (Build.VERSION.SDK_INT > 34) {
                ViewCompat.setOnApplyWindowInsetsListener(searchInput.getRootView(), new AdapterCallback(24));
            }
            Core.applyWindowBarStyle(context, window, resultsList.getRootView().getRootView());
        }

        // The adapter gets a SearchCallbacks over this dialog and the bookmarks repository for its
        // rows.
        StationListAdapter adapter = new StationListAdapter(context, new SearchCallbacks(this), new AdapterCallback(25), repository);
        resultsAdapter = adapter;
        resultsList.setAdapter(adapter);
        resultsList.setLayoutManager(new LinearLayoutManager(context));
        resultsList.setOnTouchListener(new DrawableTouchListener(this, 1));

        // Each chip's index selects its action: 0 station bookmarks, 1 stop bookmarks, 2 defaults,
        // 3 recent, 4 nearby, 5 properties, and below, 6 search, 7 station filter and 8 stop
        // filter.
        chipFavouriteStation.setOnClickListener(new SearchFilterClickListener(this, 0));
        chipFavouriteStop.setOnClickListener(new SearchFilterClickListener(this, 1));
        chipDefault.setOnClickListener(new SearchFilterClickListener(this, 2));
        chipRecent.setOnClickListener(new SearchFilterClickListener(this, 3));
        chipNearby.setOnClickListener(new SearchFilterClickListener(this, 4));
        chipProperties.setOnClickListener(new SearchFilterClickListener(this, 5));

        // The recent chip is made visible only if the list still has at least one entry after
        // ListTransformer maps each one. Otherwise it keeps its layout visibility.
        ArrayList<String> recent = com.bumptech.glide.Prefs.recentStationIds();
        recent.replaceAll(new ListTransformer());
        if (!recent.isEmpty()) {
            chipRecent.setVisibility(View.VISIBLE);
        }

        chipSearch.setOnClickListener(new SearchFilterClickListener(this, 6));
        chipStationsFilter.setOnClickListener(new SearchFilterClickListener(this, 7));
        chipStopsFilter.setOnClickListener(new SearchFilterClickListener(this, 8));

        // These chips mirror the same keys loadByProperties sends, with the same default of true.
        chipStationsFilter.setSelected(com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stn", true));
        chipStopsFilter.setSelected(com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stp", true));
        searchInput.setHint(hint);

        InstantAutoComplete input = searchInput;
        // Puts the search icon at the start of the input and the clear drawable at the end.
        input.setCompoundDrawablesWithIntrinsicBounds(input.searchIcon, null, input.clearDrawable, null);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.setOnClearListener(new SearchCallbacks(this));

        if (window != null) {
            // Stretches the dialog to fill the screen once its content is set.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Besides registering the listener, this also refreshes nearbyRepository and cancels
     * repository's request. Both are null until onCreate has run, hence the checks.
     */
    @Override
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        RefreshViewModel refreshViewModel = nearbyRepository;
        if (refreshViewModel != null) {
            refreshViewModel.refresh();
        }
        BookmarksViewModel bookmarksViewModel = repository;
        if (bookmarksViewModel != null) {
            bookmarksViewModel.cancelRequest();
        }
    }

    @Override
    public final void show() {
        super.show();
        // Only modes above 0 show the stop-bookmark chip.
        if (mode > 0) {
            chipFavouriteStop.setVisibility(View.VISIBLE);
        }
        // The starting source defaults to "def". A value that matches none of the cases below
        // loads nothing.
        String preference = com.bumptech.glide.Prefs.d.getString("search_prop", "def");
        // Stop bookmarks fall back to station bookmarks in mode 0, or when repository reports no
        // search bookmark.
        if (preference.equals("bkms") && mode == 0) {
            preference = "bkm";
        }
        if (preference.equals("bkms") && !repository.hasSearchBookmark(null)) {
            preference = "bkm";
        }

        switch (preference) {
            case "bkm":
                // With no bookmarks nothing is loaded. An empty message is shown instead, and the
                // keyboard opens on the input.
                if (!repository.hasBookmark(null)) {
                    resultsList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText(R.string.no_bookmarks);
                    emptyState.setVisibility(View.GONE);
                    searchInput.requestFocus();
                    InstantAutoComplete input = searchInput;
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            android.content.Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                chipFavouriteStop.setSelected(false);
                chipFavouriteStation.setSelected(true);
                chipDefault.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(false);
                loadBookmarks();
                break;
            case "bkms":
                chipFavouriteStop.setSelected(true);
                chipFavouriteStation.setSelected(false);
                chipDefault.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(false);
                loadBookmarkStops();
                break;
            case "def":
            case "":
                chipFavouriteStop.setSelected(false);
                chipDefault.setSelected(true);
                chipFavouriteStation.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(false);
                loadDefaults();
                break;
            case "loc":
                chipFavouriteStop.setSelected(false);
                chipDefault.setSelected(false);
                chipFavouriteStation.setSelected(false);
                chipNearby.setSelected(true);
                chipProperties.setSelected(false);
                loadNearby();
                break;
            case "sea":
                chipFavouriteStop.setSelected(false);
                chipDefault.setSelected(false);
                chipFavouriteStation.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(false);
                // A stored "search_prop_word" is put into the input and the method returns without
                // loading. If none is stored, the defaults load with the default chip selected.
                String stored = com.bumptech.glide.Prefs.d.getString("search_prop_word", "");
                if (!stored.isEmpty()) {
                    searchInput.setText(stored);
                    return;
                }
                chipFavouriteStop.setSelected(false);
                chipDefault.setSelected(true);
                chipFavouriteStation.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(false);
                loadDefaults();
                break;
            case "prop":
                chipFavouriteStop.setSelected(false);
                chipDefault.setSelected(false);
                chipFavouriteStation.setSelected(false);
                chipNearby.setSelected(false);
                chipProperties.setSelected(true);
                loadByProperties();
                break;
        }
    }
}
