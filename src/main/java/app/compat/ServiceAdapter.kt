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
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProxyBillingActivityV2
import com.weldalin.railwayservice.R
import com.weldalin.railwayservice.model.ConnectionResult
import com.weldalin.railwayservice.model.STN
import com.weldalin.railwayservice.ui.activity.Main
import com.google.android.gms.internal.play_billing.zzco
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
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import app.accessibility.ViewCommand
import app.billing.BillingConnection
import app.billing.BillingResults
import app.billing.ProductItem
import app.billing.ProductQuery
import app.billing.PurchasesQueryTask
import app.binding.ProviderBinding
import app.collections.ListUtils
import app.config.ConfigHolder
import app.coroutine.CollectScope
import app.credentials.CredentialProviderWrapper
import app.deps.DependencyBinder
import app.inject.Provider
import app.inject.SingletonProvider
import app.input.ClipDataWrapper
import app.material.CheckedChangeListener
import app.material.ChipGroupState
import app.menu.MenuBuilder
import app.menu.MenuCallback
import app.messages.MessageCallback
import app.module.ModuleProvider
import app.module.ServiceHolder
import app.pager.PagerAccessibilityProvider
import app.recycler.BoundsCallback
import app.recycler.LayoutManagerHelper
import app.recycler.ViewLayoutParams
import app.resources.ContentInfoApi
import app.resources.FontApplier
import activity.ActivityResult
import activity.ResultCallback
import app.state.BillingListener
import app.state.BillingViewModel
import app.state.QueryViewModel
import app.stations.ConnectionListener
import app.support.BillingRunnableHolder
import app.support.ProviderFactory
import app.tasks.TimeoutAction
import app.schedule.StationFragment
import app.ui.listeners.MainListener
import app.views.ContentBuilder
import app.views.ContentInfoWrapper
import app.coroutine.FlowDefaults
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

// kind selects which of the behaviours below an instance serves; target holds the object it works on.
class ServiceAdapter(@JvmField var target: Any?, @JvmField val kind: Int) : StationSelectionListener, BoundsCallback, CheckedChangeListener, FontApplier, MenuCallback, Callback<Any?>, Flow<Any?>, ViewCommand, ContentBuilder, Provider, ProviderFactory, ConnectionListener, ResultCallback {
    override fun perform(view: View): Boolean {
        val currentItem = (view as ViewPager2).currentItem + 1
        val pagerViewProxy = target as PagerAccessibilityProvider
        val viewPager = pagerViewProxy.pager as ViewPager2
        // Advances one page with smooth scrolling, only when the pager's z flag is set. Returns
        // true either way.
        if (viewPager.z) {
            viewPager.c(currentItem, true)
        }
        return true
    }

    override fun build(): ContentInfoWrapper = ContentInfoWrapper(BillingRunnableHolder((target as ContentInfo.Builder).build()))

    override fun onStationSelected(selectedStation: STN?) {
        val stationFragment = target as StationFragment
        // Without an activity nothing changes, not even the views.
        if (stationFragment.getSafeActivity() == null) return

        // Shows only the progress bar while the schedule loads, and clears the second badge.
        stationFragment.statusText.visibility = View.GONE
        stationFragment.progressBar.visibility = View.VISIBLE
        stationFragment.departuresList.visibility = View.GONE
        stationFragment.infoText.visibility = View.GONE
        stationFragment.mainChip.visibility = View.GONE
        (stationFragment.hostCallbacks as Main).updateSecondBadge(0)

        stationFragment.station = selectedStation
        // A null station throws here, after the views have already been hidden.
        selectedStation!!.saveStation()
        stationFragment.updateStationHeader(stationFragment.station!!)
        stationFragment.loadSchedule(stationFragment.station!!, true)
    }

    /**
     * Only kind 7 skips cancelled calls. The other kind posts null even for a cancelled call.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            7 -> if (!call.isCanceled) (target as MutableLiveData<Any?>).postValue(null)
            else -> (target as QueryViewModel).results.postValue(null)
        }
    }

    /**
     * For kind 7 a cancelled call posts nothing, and an unsuccessful response posts null. The
     * other kind always posts, using null when the response is unsuccessful.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            7 -> {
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

    /**
     * releaseIntercepted runs even when the block throws or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val collectScope = CollectScope(collector, coroutineContext)
        try {
            (target as suspend CollectScope.() -> Unit)(collectScope)
        } finally {
            collectScope.releaseIntercepted()
        }
    }

    override fun get(): Any? = (target as ServiceHolder).value

    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface =
        FlowDefaults.castToBoundary(
            WebViewProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).createWebView(view),
        ) as WebViewProviderBoundaryInterface

    /**
     * Start edge including top inset and margin, for example top 100, inset 8, margin 4 gives 88.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ViewLayoutParams
        return (view.top - layoutParams.insets.top) - layoutParams.topMargin
    }

    override fun onConnectionSelected(connection: ConnectionResult) = Unit

    override fun getParentStart(): Int = (target as LayoutManagerHelper).paddingLeft

    override fun onMenuModeChange(menu: MenuBuilder?) = Unit

    override fun getStatics(): StaticsBoundaryInterface =
        FlowDefaults.castToBoundary(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getStatics(),
        ) as StaticsBoundaryInterface

    override fun setLinkUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(target as ContentInfo.Builder, uri)
    }

    /**
     * Layout is recalculated only when applyTypeface reports that something changed.
     */
    override fun applyFont(typeface: Typeface?) {
        val chipGroupState = target as ChipGroupState
        if (chipGroupState.applyTypeface(typeface)) chipGroupState.recalculate(false)
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(target as ContentInfo.Builder, flags)
    }

    /**
     * Handled items return false, and any other item returns true. The first selection passes the
     * previous ignoreSelection value, and every later one passes true.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val mainListener = (target as BottomNavigationView).e as MainListener? ?: return false
        val mainActivity = mainListener.activity

        return when (item.itemId) {
            R.id.nav_browse -> {
                mainActivity.viewPager.b(0, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            R.id.nav_departures -> {
                mainActivity.viewPager.b(1, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            R.id.nav_schedule -> {
                mainActivity.viewPager.b(2, Main.ignoreSelection)
                Main.ignoreSelection = true
                false
            }

            else -> true
        }
    }

    override fun getSupportedFeatures(): Array<String> = (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()

    /**
     * Right edge of the content area, for example width 1080 with padding 16 gives 1064.
     */
    override fun getParentEnd(): Int {
        val layoutManagerHelper = target as LayoutManagerHelper
        return layoutManagerHelper.width - layoutManagerHelper.paddingRight
    }

    override fun getChildAt(index: Int): View? = (target as LayoutManagerHelper).getChildAt(index)

    /**
     * The response code and extras are forwarded before finish(), and only when d is non-null.
     * finish() runs on success and on failure.
     */
    override fun onResult(result: Any?) {
        val activityResult = result as ActivityResult
        val proxyBillingActivity = target as ProxyBillingActivityV2
        val intent = activityResult.data
        val responseCode = zze.zzf(intent, "ProxyBillingActivityV2").responseCode
        proxyBillingActivity.d?.send(responseCode, intent?.extras)

        val resultCode = activityResult.resultCode
        // Logs when either code is not OK, even if the other one is.
        if (resultCode != Activity.RESULT_OK || responseCode != BillingResponseCode.OK) {
            zze.zzl("ProxyBillingActivityV2", "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode")
        }
        proxyBillingActivity.finish()
    }

    /**
     * For example bottom 200, inset 8, margin 4 gives 212.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ViewLayoutParams
        return view.bottom + layoutParams.insets.bottom + layoutParams.bottomMargin
    }

    fun getState(): ViewState? = (target as MutableStateFlow<ViewState?>).value

    /**
     * Does nothing unless the incoming response code is OK. It then sends two requests on the same
     * client: product details for one "inapp" product, and a purchases query.
     */
    fun queryProductDetails(resultHolder: ProductQuery) {
        if (resultHolder.responseCode != BillingResponseCode.OK) return

        val viewModel = target as BillingViewModel
        val builder = BillingRunnableHolder(29, false)
        val queryProductDetailsParamsList = ArrayList<ProductItem>(1)
        val product = ProductItem()
        Objects.requireNonNull(product)
        queryProductDetailsParamsList.add(product)
        val productList: List<ProductItem> = Collections.unmodifiableList(queryProductDetailsParamsList)
        if (productList.isNullOrEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }

        val productTypes = HashSet<String>()
        for (item in productList) {
            productTypes.add("inapp")
        }
        // Every product is added as "inapp", so this set never holds more than one entry.
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }

        builder.value = zzco.zzk(productList)
        if (builder.value == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        val queryProductDetailsParams = ServiceAdapter(builder)
        viewModel.billingClient.queryProductDetailsAsync(queryProductDetailsParams, BillingListener(viewModel))

        // Second request on the same client, answered through its own listener.
        val billingClient = viewModel.billingClient
        val purchasesListener = BillingListener(viewModel)
        // On every failure path the listener still gets an empty list, so callers always receive
        // exactly one onPurchases.
        if (!billingClient.isReady()) {
            billingClient.logResult(2, 9, BillingResults.NOT_READY)
            purchasesListener.onPurchases(zzco.zzl())
            return
        }
        if (TextUtils.isEmpty("inapp")) {
            zze.zzl("BillingClient", "Please provide a valid product type.")
            billingClient.logResult(50, 9, BillingResults.INVALID_PRODUCT_TYPE)
            purchasesListener.onPurchases(zzco.zzl())
            return
        }
        // The purchases query is given 30000 ms. A null return means the task was not submitted,
        // which is reported with the client's timeout result.
        if (BillingConnection.submit(
                PurchasesQueryTask(billingClient, purchasesListener),
                30000L,
                TimeoutAction(14, billingClient, purchasesListener),
                billingClient.handler(),
                billingClient.executor(),
            ) == null
        ) {
            billingClient.logResult(25, 9, billingClient.timeoutResult())
            purchasesListener.onPurchases(zzco.zzl())
        }
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoApi.setExtras(target as ContentInfo.Builder, extras)
    }

    /**
     * Returns the single provider class, listed in this package's service metadata, that reports
     * itself available. It returns null when none is listed, none is available, or two or more are
     * available.
     */
    fun findCredentialProvider(): CredentialProviderWrapper? {
        val context: Context = target as FragmentActivity
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SERVICES,
        )
        val providerNames = ArrayList<String>()
        packageInfo.services?.forEach { serviceInfo ->
            val providerKey = serviceInfo.metaData?.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
            if (providerKey != null) providerNames.add(providerKey)
        }

        val providerClassNames = ListUtils.toList(providerNames)
        if (providerClassNames.isEmpty()) return null

        var activeProvider: CredentialProviderWrapper? = null
        // Classes that fail to load, lack a Context constructor or throw are silently skipped, so
        // one bad entry does not hide the others.
        for (className in providerClassNames) {
            try {
                val providerClass = Class.forName(className)
                val constructor = providerClass.getConstructor(android.content.Context::class.java)
                val provider = constructor.newInstance(context) as CredentialProviderWrapper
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

    /**
     * Lock-free update: reread and retry until compareAndSet succeeds, so a concurrent writer is
     * never overwritten. Loading or Idle always give way to newState. Ready gives way only to a
     * strictly higher version, so Ready v3 stays on a v3 update and becomes v4 on a v4 one. Error
     * is never replaced.
     */
    fun updateState(newState: ViewState) {
        val stateRef = target as MutableStateFlow<ViewState?>
        var currentState: ViewState?
        var nextState: ViewState?
        do {
            currentState = stateRef.value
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
         * The item is never flagged as a heading.
         */
        @JvmStatic
        fun ofCollectionItem(selected: Boolean, rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int): ServiceAdapter =
            ServiceAdapter(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected),
                15,
            )
    }

    constructor(kind: Int, flag: Boolean) : this(null, kind)

    constructor(builder: BillingRunnableHolder) : this(builder.value as zzco<*>, 28)

    /**
     * moduleFactory is built first because every provider below depends on it. Each provider is
     * wrapped by SingletonProvider.of.
     */
    constructor(module: ServiceHolder) : this(null, 14) {
        val moduleFactory = ServiceAdapter(module, 13)
        val primaryProvider = SingletonProvider.of(ModuleProvider(moduleFactory, 1))
        val boundProvider = SingletonProvider.of(ProviderBinding(18, moduleFactory, primaryProvider))
        val secondaryProvider = SingletonProvider.of(ModuleProvider(moduleFactory, 0))
        val combinedProvider = SingletonProvider.of(DependencyBinder(boundProvider, secondaryProvider, moduleFactory, 3))
        target = SingletonProvider.of(BillingRunnableHolder(combinedProvider, 14))
    }

    /**
     * Copies the values, so later changes to config.values do not show through, and the map cannot
     * be modified.
     */
    constructor(config: ConfigHolder) : this(Collections.unmodifiableMap(HashMap(config.values)), 23)

    /**
     * Kind 25 starts a counter at 0, and kind 26 starts a state flow at IdleState.
     */
    constructor(kind: Int) : this(null, kind) {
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

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(null, 19) {
        // API 25 and above use ClipDataWrapper. Older versions use DependencyBinder.
        target = if (Build.VERSION.SDK_INT >= 25) {
            ClipDataWrapper(contentUri, description, linkUri)
        } else {
            DependencyBinder(contentUri, description, linkUri, 4)
        }
    }

    constructor(block: suspend CollectScope.() -> Unit) : this(block, 8)

    constructor(data: ClipData, source: Int) : this(ContentInfoApi.newBuilder(data, source), 11)
}
