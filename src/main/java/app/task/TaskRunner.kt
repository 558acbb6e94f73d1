/*
 * Runs one of about thirty small actions on the thread it is posted to, choosing it by the integer
 * kind and casting target and argument to the types that action expects. The actions fall into
 * groups: cache writes of network responses, LiveData updates, hiding ad views and marking their
 * holders closed, station search, sign-in and billing follow-ups, ad logging and load control, and
 * forwarding values to result emitters. Nothing is checked before the casts, so a kind paired with
 * the wrong target or argument type throws ClassCastException on the thread that runs it.
 */
package app.task

import android.app.Activity
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.res.ResourcesCompat
import androidx.credentials.exceptions.ClearCredentialUnknownException
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import api.AdService
import app.ads.ActionCallback
import app.ads.BannerAdLoader
import app.ads.BannerAdListener
import app.ads.BooleanCallback
import app.ads.NativeAdManager
import app.ads.NativeAdListener
import app.ads.NativeAdLoadedCallback
import app.ads.NativeAdSlot
import app.ads.NetworkHelper
import app.billing.AcknowledgeListener
import app.bridge.SinkHolder
import app.callback.BooleanListener
import app.locale.AppLocale
import app.dispatch.CallbackDispatcher
import app.dispatch.ResultForwarder
import app.dispatch.BoardRequestState
import app.dispatch.ScheduleRequestState
import app.dispatch.SearchCallback
import app.dispatch.StopsRequestState
import app.flow.ResultEmitter
import app.callbacks.ScheduleCallback
import app.result.ResultSink
import app.state.UiState
import app.schedule.ProfileFragment
import app.schedule.SearchFragment
import app.schedule.StationFragment
import app.search.StationSearchDialog
import app.state.BillingViewModel
import app.state.NatRunnable
import app.tasks.TaskRunnable
import app.state.DataSourceViewModel
import app.state.RewardedAdViewModel
import app.state.ServiceViewModel
import app.state.SourceViewModel
import app.state.TaskViewModel
import app.state.WorkerViewModel
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.weldalin.railwayservice.R
import com.weldalin.railwayservice.model.STN
import com.weldalin.railwayservice.model.SupportItem
import com.weldalin.railwayservice.model.SearchStationsResult
import com.weldalin.railwayservice.model.StopsResult
import com.weldalin.railwayservice.ui.activity.Schedule
import com.weldalin.railwayservice.ui.activity.SettingsPage
import com.weldalin.railwayservice.ui.activity.Sponsor
import com.weldalin.railwayservice.ui.viewmodel.NatFullAdListener
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import retrofit2.Response
import java.util.ArrayList

/**
 * Runs one of several posted actions; [kind] selects the action, applied to [target] with [argument].
 */
class TaskRunner(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * Fixes the kind at 16 and casts the list at construction, so a list that is not an
     * AbstractCollection, such as one from listOf with one element, fails here rather than in
     * run(); branch 16 casts it back to List.
     */
    constructor(model: BillingViewModel, list: List<*>) : this(16, model, list as java.util.AbstractCollection<*>)

    /**
     * Kinds 0 to 28 each have a branch; every other value, negative ones included, reaches the
     * else branch and is treated as an emitter target with a Ref.ObjectRef argument.
     */
    override fun run() {
        when(kind) {
            0 ->  (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            1 -> {
                // Kinds 1, 4 and 5 differ only in the request state type: each derives a cache
                // path from the state's key and writes the Retrofit response body as JSON; a null
                // body is written as the text null by Gson.
                val requestState = (target as ScheduleCallback).state as ScheduleRequestState
                val id = com.bumptech.glide.Prefs.cachePath(requestState.source)
                com.bumptech.glide.Prefs.writeFile(id, Gson().toJson((argument as Response<*>).body()))
            }
            // LiveData.setValue must run on the main thread and throws otherwise, so kinds 2 and 6
            // are only usable from main-thread handlers.
            2 ->  (target as MutableLiveData<StopsResult>).setValue(argument as StopsResult)
            3 ->  (target as ResultForwarder).forward(argument as StopsResult)
            4 -> {
                val requestState = (target as ScheduleCallback).state as StopsRequestState
                val id = com.bumptech.glide.Prefs.cachePath(requestState.source)
                com.bumptech.glide.Prefs.writeFile(id, Gson().toJson((argument as Response<*>).body()))
            }
            5 -> {
                val requestState = (target as ScheduleCallback).state as BoardRequestState
                val id = com.bumptech.glide.Prefs.cachePath(requestState.source)
                com.bumptech.glide.Prefs.writeFile(id, Gson().toJson((argument as Response<*>).body()))
            }
            6 ->  (target as MutableLiveData<SearchStationsResult>).setValue(argument as SearchStationsResult)
            // Hides the ad view, then marks both ad holders closed; each ?. chain skips its step
            // when the view model or its worker or slot is null, without failing.
            7 -> {
                val schedule = target as Schedule
                (argument as View).visibility = View.GONE
                schedule.nativeAdState?.controller?.setClosed(true)
                schedule.adSlotState?.slot?.closed = true
            }
            // Sign-out and the toast happen at once; the follow-up TaskRunnable with code 7 runs
            // on the main looper 500 ms later, so the page may have finished by then.
            8 -> {
                val page = target as SettingsPage
                (argument as FirebaseAuth).signOut()
                Toast.makeText(page, R.string.account_deleted, Toast.LENGTH_SHORT).show()
                Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(page, 7), 500L)
            }
            // notifyDataSetChanged rebinds the whole list, after which the progress view is
            // swapped for the list and its layout animation is replayed.
            9 -> {
                val sponsor = target as Sponsor
                val adapter = sponsor.adapter
                adapter.items = argument as ArrayList<SupportItem>
                adapter.notifyDataSetChanged()
                sponsor.progressView.visibility = View.GONE
                sponsor.recyclerView.visibility = View.VISIBLE
                sponsor.recyclerView.scheduleLayoutAnimation()
            }
            10 -> {
                // Does nothing while the dialog is not showing; when it is, the pending flag is
                // cleared even for an empty query, which starts no search.
                val dialog = target as StationSearchDialog
                if (dialog.isShowing) {
                    val query = argument as String
                    dialog.pending = false
                    if (!query.isEmpty()) {
                        com.bumptech.glide.Prefs.N("search_prop", "sea")
                        com.bumptech.glide.Prefs.N("search_prop_word", query)
                        val state = dialog.viewModel
                        // Trimming drops every character up to the space code, control characters
                        // included, so "  ab \n" becomes "ab" and is compared with the last query.
                        val searchQuery = query.trim { it <= ' ' }
                        val controller = state.controller
                        // The previous call is cancelled before the reuse check, so it is
                        // cancelled even when its results are about to be observed again.
                        controller.cancel()
                        val messageCallback = MutableLiveData<SearchStationsResult>()
                        // A new request starts unless the trimmed query is the last one and the
                        // results held answer it; those are then observed again.
                        if (searchQuery != controller.lastQuery || (controller.results.value as SearchStationsResult?)?.mode != "sea") {
                            controller.lastQuery = searchQuery
                            // The fourth search argument is "1" when the sort_stn preference is
                            // true and null otherwise.
                            val searchFromDb = if (com.bumptech.glide.Prefs.d.getBoolean("sort_stn", false)) "1" else null
                            controller.call = controller.api.search(searchQuery, "1", "1", searchFromDb, AppLocale.language)
                            // The callback fills a fresh LiveData tagged "sea", which replaces the
                            // controller's results so the next identical query can reuse it.
                            controller.call.enqueue(SearchCallback("sea", messageCallback, 1))
                            controller.results = messageCallback
                        }
                        dialog.observeResults(controller.results)
                    }
                }
            }
            // Acts only while the fragment is attached and the argument is true; the database read
            // is skipped when nobody is signed in, but the refresh still runs.
            11 -> {
                val host = target as ProfileFragment
                if (host.currentActivity() != null && argument as Boolean) {
                    FirebaseAuth.getInstance().currentUser
                    val listener = BooleanListener(host, 18)
                    val user = FirebaseAuth.getInstance().currentUser
                    if (user != null) {
                        // Reads the signed-in user's "s" child under "accs" once; the result
                        // reaches the host through two nested BooleanListener wrappers with codes
                        // 7 and 18.
                        FirebaseDatabase.getInstance("https://app-data.example/")
                            .reference.child("accs").child(user.uid).child("s")
                            .addListenerForSingleValueEvent(BooleanListener(listener, 7))
                    }
                    if (host.currentActivity() != null) {
                        host.refresh(true)
                    }
                }
            }
            // Same hiding and closing as kind 7, but only while the fragment is attached; kind 13
            // repeats it for the station screen.
            12 -> {
                val fragment = target as SearchFragment
                if (fragment.currentActivity() != null) {
                    (argument as View).visibility = View.GONE
                    fragment.nativeAdState?.controller?.setClosed(true)
                    fragment.adSlotState?.slot?.closed = true
                }
            }
            13 -> {
                val fragment = target as StationFragment
                if (fragment.currentActivity() != null) {
                    (argument as View).visibility = View.GONE
                    fragment.nativeAdState?.controller?.setClosed(true)
                    fragment.adSlotState?.slot?.closed = true
                }
            }
            // Loads the given station's schedule with the flag forced to true.
            14 ->  (target as StationFragment).openStation(argument as STN, true)
            15 -> {
                val model = target as NatFullViewModel
                // The unit id comes from fullid_2, and is replaced by fullidsm_2 when natsm_2 is
                // true, which is its default; an empty result skips the load.
                var adUnitId: String = com.bumptech.glide.Prefs.d.getString("fullid_2", "")!!
                if (com.bumptech.glide.Prefs.d.getBoolean("natsm_2", true)) {
                    adUnitId = com.bumptech.glide.Prefs.d.getString("fullidsm_2", "")!!
                }
                if (!adUnitId.isEmpty()) {
                    Handler(Looper.getMainLooper()).post(NatRunnable(model, 0))
                    System.currentTimeMillis()
                    // Java-style split: trailing empty parts are dropped
                    val parts = adUnitId.split("/").dropLastWhile { it.isEmpty() }
                    if (parts.size == 2 && model.unitId.isEmpty()) {
                        model.unitId = parts[1]
                    }
                    // An existing ad state is reset and its previous native ad destroyed before a
                    // new one is requested.
                    val full = model.fullState.getValue() as NatFullViewModel.NatFull?
                    if (full != null) {
                        full.setHidden(false)
                        full.setViewed(false)
                        full.setInit(false)
                        if (full.getNativeAd() != null) {
                            full.getNativeAd().destroy()
                            full.setNativeAd(null)
                        }
                    }
                    val options = VideoOptions.Builder().setStartMuted(true).build()
                    val adOptions = NativeAdOptions.Builder().setVideoOptions(options).build()
                    // The builder is created once, with the activity and unit id of the first run;
                    // later runs reuse it and only replace its options and callbacks.
                    if (model.adLoaderBuilder == null) {
                        model.adLoaderBuilder = AdLoader.Builder(argument as Activity, adUnitId)
                    }
                    model.adLoaderBuilder.withNativeAdOptions(adOptions)
                    // Each run sends a new AdRequest; the loaded native ad goes to
                    // CallbackDispatcher code 10 with the current ad state, and load events go to
                    // NatFullAdListener.
                    model.adLoaderBuilder.forNativeAd(CallbackDispatcher(10, model, full))
                        .withAdListener(NatFullAdListener(model)).build()
                        .loadAd(AdRequest.Builder().build())
                }
            }
            16 -> {
                val model = target as BillingViewModel
                val collection = argument as java.util.AbstractCollection<*>
                // Pending purchases are filtered out, so only purchases in the PURCHASED state
                // acknowledge or remove ads.
                val purchased = (collection as List<*>).map { it as Purchase }
                    .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                val empty = purchased.isEmpty()
                for (purchase in purchased) {
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // Acknowledgement is asynchronous; ads are marked removed below without
                        // waiting for its outcome.
                        model.billingClient().acknowledgePurchase(params, AcknowledgeListener(27))
                    }
                }
                val stateData = model.stateData
                // postValue is used, so this branch may run off the main thread; the state object
                // is posted either way, with adsRemoved set only when some purchase is in the
                // PURCHASED state.
                if (!empty) {
                    com.bumptech.glide.Prefs.O("ad_r", true)
                    val state = model.state
                    state.adsRemoved = true
                    stateData.postValue(state)
                } else {
                    stateData.postValue(model.state)
                }
            }
            17 -> {
                // The message is "loaded " plus the view description, followed by " +mod: x" when
                // ad_value_s holds "x"; an empty setting adds nothing.
                val builder = StringBuilder("loaded ")
                val controller = (target as BannerAdListener).controller
                BannerAdLoader.sendEvent(controller,
                    builder.append(AdService.describeView(controller.metrics, argument as AdView))
                        .append(if (!com.bumptech.glide.Prefs.d.getString("ad_value_s", "")!!.isEmpty())
                            " +mod: " + com.bumptech.glide.Prefs.d.getString("ad_value_s", "") else "").toString())
            }
            // The boolean goes to the callback held by the BooleanListener, not to the listener
            // itself.
            18 -> ((target as BooleanListener).target as BooleanCallback).onResult(argument as Boolean)
            19 -> {
                val nativeAdController = target as NativeAdManager
                nativeAdController.sendLog("nat=loaded ${AdService.describeView(nativeAdController.metrics, argument as TemplateView)}")
            }
            20 -> {
                val nativeAdListener = target as NativeAdListener
                // Builds "nat=error: <code>=<message>"; kind 22 builds the same text but logs it
                // through an owner of type NativeAdSlot.
                val error = "nat=error: ${(argument as LoadAdError).code}=${argument.message}"
                (nativeAdListener.owner as NativeAdManager).sendLog(error)
            }
            21 -> {
                // When offline, any registered network callback is unregistered before a new one
                // is registered, so at most one stays attached; when online, the slot refreshes at
                // once.
                val state = target as NativeAdSlot
                val activity = argument as Activity
                if (!NetworkHelper.isConnected(activity)) {
                    val callback = state.networkCallback
                    if (callback != null) {
                        NetworkHelper.unregisterCallback(activity, callback)
                    }
                    state.networkCallback = NetworkHelper.registerCallback(activity, NativeAdLoadedCallback(state))
                } else {
                    state.onRefreshTick()
                }
            }
            22 ->  {
                val nativeAdListener = target as NativeAdListener
                val error = "nat=error: ${(argument as LoadAdError).code}=${argument.message}"
                (nativeAdListener.owner as NativeAdSlot).sendLog(error)
            }
            23 -> {
                // The callback fires only when Play services is not SUCCESS; when it is available,
                // nothing happens.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(target as FragmentActivity) != ConnectionResult.SUCCESS) {
                    (argument as ActionCallback).onComplete()
                }
            }
            // Kinds 24 and else unwrap a Ref.ObjectRef before emitting, kind 25 wraps an
            // exception's message in ClearCredentialUnknownException, and kind 26 emits the
            // argument unchanged.
            24 ->  (target as ResultSink as ResultEmitter).emit((argument as kotlin.jvm.internal.Ref.ObjectRef<*>).element)
            25 ->  (target as ResultSink as ResultEmitter).emit(ClearCredentialUnknownException((argument as Exception).message))
            26 ->  (target as ResultSink as ResultEmitter).emit(argument)
            // Links the back-press dispatcher to the activity's platform dispatcher;
            // ComponentActivity.getOnBackInvokedDispatcher exists only from API 33.
            27 ->  (argument as OnBackPressedDispatcher).setOnBackInvokedDispatcher((target as ComponentActivity).onBackInvokedDispatcher)
            28 ->  ((target as SinkHolder).sink() as ResultEmitter).emitState(argument as UiState)
            else ->  ((target as SinkHolder).sink() as ResultEmitter).emit((argument as kotlin.jvm.internal.Ref.ObjectRef<*>).element)
        }
    }
}

// Names this file uses for members that their classes hold under other names.
private val ScheduleRequestState.source get() = cacheFileName
private val StopsRequestState.source get() = cacheFileName
/**
 * Board requests are cached under toCode, not under a file name as the other two request states
 * are.
 */
private val BoardRequestState.source get() = toCode
private fun ResultForwarder.forward(result: StopsResult) = deliver(result)
// The native ad view model (its worker) and the ad slot view model (its slot) of each screen.
private val Schedule.nativeAdState get() = nativeAdViewModel
private val Schedule.adSlotState get() = adViewModel
private val StationFragment.nativeAdState get() = bannerViewModel
private val StationFragment.adSlotState get() = nativeViewModel
private val SearchFragment.nativeAdState get() = bannerViewModel
private val SearchFragment.adSlotState get() = nativeViewModel
private val RewardedAdViewModel.controller get() = worker
private val WorkerViewModel.controller get() = worker
private val TaskViewModel.controller get() = worker
private val SourceViewModel.slot get() = source
private val ServiceViewModel.slot get() = dataSource
private val DataSourceViewModel.slot get() = dataSource
/**
 * Closing a slot through this property sets its paused flag.
 */
private var NativeAdSlot.closed
    get() = paused
    set(value) { paused = value }
private val Sponsor.progressView get() = progressBar
private val Sponsor.recyclerView get() = supportList
/**
 * The dialog's pending flag reads and writes its closed field.
 */
private var StationSearchDialog.pending
    get() = closed
    set(value) { closed = value }
private val StationSearchDialog.viewModel get() = nearbyRepository
private fun SearchFragment.currentActivity() = hostActivity
/**
 * The station screen checks attachment through safeActivity, while the search screen uses
 * hostActivity.
 */
private fun StationFragment.currentActivity() = safeActivity
private fun StationFragment.openStation(station: STN, force: Boolean) = loadSchedule(station, force)
private val NatFullViewModel.fullState get() = fullAdLiveData
private fun BillingViewModel.billingClient() = getBillingClient()
private val BillingViewModel.stateData get() = updates
private val BillingViewModel.state get() = uiState
private val BannerAdListener.controller get() = loader
