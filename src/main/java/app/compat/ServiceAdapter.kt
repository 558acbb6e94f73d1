/*
 * Implements many single-method callbacks in one class, where the kind field and the type of
 * target decide what an instance does. Each override casts target to the type its behaviour needs,
 * so calling a method that does not match the instance's target throws ClassCastException. The
 * secondary constructors build the target for particular kinds: a counter, a view state flow, a
 * content builder, a suspend block for flow collection, a provider chain or a read-only config
 * map. The other behaviours cover pager accessibility, station selection, Retrofit replies,
 * RecyclerView bounds, bottom navigation, billing setup and results, chip checks, WebView boundary
 * objects and credential provider lookup.
 */
package app.compat

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.ContentInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.credentials.CredentialProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.weldalin.railwayservice.R
import com.weldalin.railwayservice.model.ConnectionResult
import com.weldalin.railwayservice.model.STN
import com.weldalin.railwayservice.ui.activity.Main
import com.google.android.gms.internal.play_billing.zze
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.viewstate.ErrorState
import app.viewstate.IdleState
import app.viewstate.LoadingState
import app.viewstate.ReadyState
import app.viewstate.ViewState
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import app.billing.ProductItem
import app.binding.ProviderBinding
import app.config.ConfigHolder
import app.coroutine.CollectScope
import app.deps.DependencyBinder
import app.inject.Provider
import app.inject.SingletonProvider
import app.input.InputContentItem
import app.material.CheckedChangeListener
import app.material.ChipGroupState
import app.messages.MessageCallback
import app.module.ModuleProvider
import app.module.ServiceHolder
import app.pager.PagerAccessibilityProvider
import app.recycler.BoundsCallback
import app.resources.FontApplier
import app.state.PurchaseListener as BillingListener
import app.state.BillingViewModel
import app.state.QueryViewModel
import app.stations.ConnectionListener
import app.support.ForwardingProvider
import app.support.ProviderFactory
import app.schedule.StationFragment
import app.ui.listeners.MainListener
import app.views.ContentBuilder
import app.search.StationSelectionListener
import android.os.ResultReceiver
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationBarView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

// kind selects which of the behaviours below an instance serves; target holds the object it works on.
class ServiceAdapter(@JvmField var target: Any?, @JvmField val kind: Int) : StationSelectionListener, BoundsCallback, CheckedChangeListener, FontApplier, MenuBuilder.Callback, Callback<Any?>, Flow<Any?>, AccessibilityViewCommand, ContentBuilder, Provider, ProviderFactory, ConnectionListener, ActivityResultCallback<Any?>, BillingClientStateListener {
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The next index comes from the view passed in, not from the target's pager; for example,
        // current item 2 gives 3.
        val currentItem = (view as ViewPager2).currentItem + 1
        val pagerViewProxy = target as PagerAccessibilityProvider
        val viewPager = pagerViewProxy.pager as ViewPager2
        // Advances one page with smooth scrolling, only when user input is enabled. Returns
        // true either way.
        if (viewPager.isUserInputEnabled) {
            viewPager.setCurrentItem(currentItem, true)
        }
        return true
    }

    /**
     * Kind 11 builds the platform ContentInfo from the builder held in target and wraps it as
     * ContentInfoCompat.
     */
    override fun build(): ContentInfoCompat = ContentInfoCompat.toContentInfoCompat((target as ContentInfo.Builder).build())

    override fun onStationSelected(selectedStation: STN?) {
        val stationFragment = target as StationFragment
        // Returns early with no change when the fragment has no activity.
        if (stationFragment.getSafeActivity() == null) return

        // Only the progress bar stays visible while the new schedule loads, and the host's second
        // badge is reset to 0 first.
        stationFragment.statusText.visibility = View.GONE
        stationFragment.progressBar.visibility = View.VISIBLE
        stationFragment.departuresList.visibility = View.GONE
        stationFragment.infoText.visibility = View.GONE
        stationFragment.mainChip.visibility = View.GONE
        (stationFragment.hostCallbacks as Main).updateSecondBadge(0)

        // selectedStation must be non-null: it is stored, saved, shown in the header and then
        // loaded with the second argument true.
        stationFragment.station = selectedStation
        selectedStation!!.saveStation()
        stationFragment.updateStationHeader(stationFragment.station!!)
        stationFragment.loadSchedule(stationFragment.station!!, true)
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            // Kind 7 posts null to its LiveData only when the call was not cancelled; every other
            // kind posts null to the query results whether cancelled or not.
            7 -> if (!call.isCanceled) (target as MutableLiveData<Any?>).postValue(null)
            else -> (target as QueryViewModel).results.postValue(null)
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            7 -> {
                // Kind 7 expects a single STN body and posts nothing for a cancelled call. The
                // other kinds expect a list. Both post null on an HTTP error.
                val value = if (response.isSuccessful) response.body() as STN? else null
                if (!call.isCanceled) (target as MutableLiveData<Any?>).postValue(value)
            }
            else -> {
                if (response.isSuccessful) {
                    (target as QueryViewModel).results.postValue(response.body() as ArrayList<*>?)
                } else {
                    val sink = (target as QueryViewModel).results
                    sink.postValue(null)
                }
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Kind 8 runs the stored suspend block afresh on each collect, with a scope built from the
        // collector and the caller's coroutine context.
        val collectScope = CollectScope(collector, coroutineContext)
        try {
            (target as suspend CollectScope.() -> Unit)(collectScope)
        } finally {
            // Runs even when the block throws or is cancelled, so the scope is always released.
            collectScope.releaseIntercepted()
        }
    }

    /**
     * Kind 13 reads the held module's value on every call.
     */
    override fun get(): Any? = (target as ServiceHolder).value

    /**
     * createWebView, getStatics and getSupportedFeatures all take the same factory target, and the
     * first two cast their results to the support-library boundary types through
     * BoundaryInterfaceReflectionUtil.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebViewProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).createWebView(view),
        ) as WebViewProviderBoundaryInterface

    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Decorated top less top margin; for example, top 100 with margin 8 gives 92. Together
        // with getChildEnd, getParentStart and getParentEnd, it measures vertical bounds on a
        // LayoutManager target.
        return (target as RecyclerView.LayoutManager).getDecoratedTop(view) - layoutParams.topMargin
    }

    override fun onConnectionSelected(connection: ConnectionResult) = Unit

    /**
     * The top padding starts the content area, matching getParentEnd, which subtracts the bottom
     * padding from the height.
     */
    override fun getParentStart(): Int = (target as RecyclerView.LayoutManager).paddingTop

    override fun onMenuModeChange(menu: MenuBuilder) = Unit

    override fun getStatics(): StaticsBoundaryInterface =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getStatics(),
        ) as StaticsBoundaryInterface

    /**
     * setLinkUri, setFlags and setExtras fill the ContentInfo.Builder target, which build then
     * reads.
     */
    override fun setLinkUri(uri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }

    override fun applyFont(typeface: Typeface?) {
        val chipGroupState = target as ChipGroupState
        // Recalculates only when applyTypeface returns true, so a typeface that reports no change
        // costs no recalculation.
        if (chipGroupState.applyTypeface(typeface)) chipGroupState.recalculate(false)
    }

    override fun setFlags(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        // The bar's listener is read through reflection, and without a MainListener nothing is
        // switched and false is returned.
        val mainListener = (target as BottomNavigationView).selectedListener as MainListener? ?: return false
        val mainActivity = mainListener.activity

        return when (item.itemId) {
            R.id.updated -> {
                // The three known items map to pages 0, 1 and 2. The current ignoreSelection value
                // is passed as the smooth-scroll flag and then set to true. These items return
                // false, and any other item returns true.
                mainActivity.viewPager.setCurrentItem(0, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            R.id.search -> {
                mainActivity.viewPager.setCurrentItem(1, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            R.id.fav -> {
                mainActivity.viewPager.setCurrentItem(2, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            else -> true
        }
    }

    override fun getSupportedFeatures(): Array<String> = (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()

    /**
     * Bottom edge of the content area, for example height 1920 with padding 16 gives 1904.
     */
    override fun getParentEnd(): Int {
        val layoutManagerHelper = target as RecyclerView.LayoutManager
        return layoutManagerHelper.height - layoutManagerHelper.paddingBottom
    }

    override fun getChildAt(index: Int): View? = (target as RecyclerView.LayoutManager).getChildAt(index)

    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val proxyBillingActivity = target as ProxyBillingActivityV2
        val intent = activityResult.data
        // The response code comes from the result intent. It is sent with that intent's extras, or
        // null extras when there is no intent, to the activity's receiver if one is set.
        val responseCode = zze.zzf(intent, "ProxyBillingActivityV2").responseCode
        proxyBillingActivity.d?.send(responseCode, intent?.extras)

        val resultCode = activityResult.resultCode
        // When either code is not OK, both codes go to zze.zzl in the message. The activity is
        // finished in every case.
        if (resultCode != Activity.RESULT_OK || responseCode != BillingResponseCode.OK) {
            zze.zzl("ProxyBillingActivityV2", "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode")
        }
        proxyBillingActivity.finish()
    }

    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Decorated bottom plus bottom margin; for example, bottom 300 with margin 8 gives 308.
        return (target as RecyclerView.LayoutManager).getDecoratedBottom(view) + layoutParams.bottomMargin
    }

    /**
     * Kind 26 returns the current value of the flow created by the Int constructor.
     */
    fun getState(): ViewState? = (target as MutableStateFlow<ViewState?>).value

    override fun onBillingSetupFinished(resultHolder: BillingResult) {
        // Any setup response other than OK returns without querying.
        if (resultHolder.responseCode != BillingResponseCode.OK) return

        val viewModel = target as BillingViewModel
        // The product details request carries a one-item list holding a ProductItem. The two async
        // queries are independent, so their answers may arrive in either order.
        val queryProductDetailsParamsList = ArrayList<QueryProductDetailsParams.Product>(1)
        val product = ProductItem()
        Objects.requireNonNull(product)
        queryProductDetailsParamsList.add(product)
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsParamsList).build()
        viewModel.billingClient.queryProductDetailsAsync(queryProductDetailsParams, BillingListener(viewModel))

        // Second request on the same client, answered through its own listener.
        val billingClient = viewModel.billingClient
        val purchasesListener = BillingListener(viewModel)
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), purchasesListener)
    }

    override fun onBillingServiceDisconnected() = Unit

    /**
     * Kind 3: a chip of the group was checked or unchecked; the group's checked ids follow.
     */
    override fun onCheckedChanged(checkable: Chip, isChecked: Boolean) {
        (target as ChipGroupState).onCheckedChanged(checkable, isChecked)
    }

    override fun setExtras(extras: Bundle?) {
        (target as ContentInfo.Builder).setExtras(extras)
    }

    fun findCredentialProvider(): CredentialProvider? {
        val context: Context = target as FragmentActivity
        // Reads this app's own service declarations with their metadata. The
        // CREDENTIAL_PROVIDER_KEY value of each service is taken as a class name. When no service
        // declares one, the method returns null.
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SERVICES,
        )
        val providerNames = ArrayList<String>()
        packageInfo.services?.forEach { serviceInfo ->
            val providerKey = serviceInfo.metaData?.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
            if (providerKey != null) providerNames.add(providerKey)
        }

        val providerClassNames = providerNames.toList()
        if (providerClassNames.isEmpty()) return null

        var activeProvider: CredentialProvider? = null
        // Each class is created through its Context constructor and kept only if it is available
        // on the device. A class that fails to load or lacks that constructor is skipped and does
        // not count, so one failing class plus one available provider returns that provider.
        for (className in providerClassNames) {
            try {
                val providerClass = Class.forName(className)
                val constructor = providerClass.getConstructor(android.content.Context::class.java)
                val provider = constructor.newInstance(context) as CredentialProvider
                if (!provider.isAvailableOnDevice()) continue
                // More than one available provider: none is returned.
                if (activeProvider != null) {
                    Log.i(
                        "CredProviderFactory",
                        "Only one active OEM CredentialProvider allowed",
                    )
                    return null
                }
                activeProvider = provider
            } catch (e: Throwable) {
                // Skip classes that cannot be loaded or instantiated.
            }
        }
        return activeProvider
    }

    fun updateState(newState: ViewState) {
        // Compare-and-set loop on the kind-26 flow: it reads the state, computes the next one and
        // retries if another writer changed the value in between.
        val stateRef = target as MutableStateFlow<ViewState?>
        var currentState: ViewState?
        var nextState: ViewState?
        do {
            currentState = stateRef.value
            // Loading and Idle accept any new state. Ready is replaced only by a higher version;
            // for example, version 3 rejects 3 and 2 but accepts 4. Error is never replaced. A
            // null value or any other state type throws.
            nextState = when (currentState) {
                is LoadingState, IdleState -> newState
                is ReadyState -> if (newState.version > currentState.version) newState else currentState
                is ErrorState -> currentState
                else -> throw NoWhenBranchMatchedException()
            }
        } while (!stateRef.compareAndSet(currentState, nextState))
    }

    companion object {
        @JvmField
        var sInstance: ServiceAdapter? = null

        /**
         * Kind 15 wraps collection item info for one cell, with the heading argument always false
         * and selected passed last.
         */
        @JvmStatic
        fun ofCollectionItem(selected: Boolean, rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int): ServiceAdapter =
            ServiceAdapter(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected),
                15,
            )
    }

    /**
     * flag has no effect, and target stays null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Kind 14 builds a provider chain: a kind-13 adapter over the module feeds two ModuleProviders
     * (modes 1 and 0) and a ProviderBinding, which a DependencyBinder combines. Each step passes
     * through SingletonProvider.of before becoming the next step's input. Target ends as the
     * outermost forwarding provider.
     */
    constructor(module: ServiceHolder) : this(null, 14) {
        val moduleFactory = ServiceAdapter(module, 13)
        val primaryProvider = SingletonProvider.of(ModuleProvider(moduleFactory, 1))
        val boundProvider = SingletonProvider.of(ProviderBinding(18, moduleFactory, primaryProvider))
        val secondaryProvider = SingletonProvider.of(ModuleProvider(moduleFactory, 0))
        val combinedProvider = SingletonProvider.of(DependencyBinder(boundProvider, secondaryProvider, moduleFactory, 3))
        target = SingletonProvider.of(ForwardingProvider(combinedProvider, 14))
    }

    /**
     * Kind 23 copies the config values into a new HashMap and wraps it read-only, so later changes
     * to config.values do not show here.
     */
    constructor(config: ConfigHolder) : this(Collections.unmodifiableMap(HashMap(config.values)), 23)

    constructor(kind: Int) : this(null, kind) {
        // Kind 25 gets a counter starting at 0 and kind 26 a flow starting at IdleState, which
        // updateState relies on. Every other kind gets a plain object target.
        when (kind) {
            25 -> target = AtomicInteger(0)
            26 -> target = MutableStateFlow<ViewState?>(IdleState)
            else -> {
                target = Any()
                // Handler on the main looper; the reference is not kept.
                Handler(Looper.getMainLooper(), MessageCallback(this, 0))
            }
        }
    }

    /**
     * Kind 19 holds the content uri, description and optional link uri in one of two holders.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(null, 19) {
        // API 25 and above use InputContentItem. Older versions use DependencyBinder.
        target = if (Build.VERSION.SDK_INT >= 25) {
            InputContentItem(contentUri, description, linkUri)
        } else {
            DependencyBinder(contentUri, description, linkUri, 4)
        }
    }

    /**
     * Kind 8 stores the block that collect runs.
     */
    constructor(block: suspend CollectScope.() -> Unit) : this(block, 8)

    /**
     * Kind 11 starts a ContentInfo.Builder from the clip and its source.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfo.Builder(data, source), 11)
}

// Library fields this file reads; the libraries keep them private.
/** The bottom bar's item-selected listener. */
private val NavigationBarView.selectedListener: NavigationBarView.OnItemSelectedListener?
    get() = NavigationBarView::class.java.getDeclaredField("selectedListener").let {
        // Both getters look the private field up by reflection on every access, and
        // getDeclaredField throws NoSuchFieldException if the field is absent.
        it.isAccessible = true
        it.get(this) as NavigationBarView.OnItemSelectedListener?
    }

/** The receiver of the external offer dialog's result (billing 7.1.1). */
private val ProxyBillingActivityV2.d: ResultReceiver?
    get() = ProxyBillingActivityV2::class.java.getDeclaredField("zzd").let {
        // Yields null when the field holds no receiver, and onActivityResult then sends nothing.
        it.isAccessible = true
        it.get(this) as ResultReceiver?
    }

/** The fragment's host, as set in onAttach. */
private val StationFragment.hostCallbacks get() = activity
