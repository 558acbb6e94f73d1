/*
 * Sets up the process on start and serves shared helpers. onCreate records this instance and the
 * start time, opens the preferences, applies the language and night mode, resets some stored
 * values and starts a background task. getAppComponent builds the provider graph on first request
 * and keeps it, logTiming appends to logBuffer measured from startTime, and the companion methods
 * style system bars, apply the language and build the Retrofit service. The preferences must be
 * assigned, by onCreate or applyLanguage, before any method that reads them.
 */
package com.weldalin.railwayservice.app

import component.AppComponent
import module.NetworkModule
import module.ProviderDelegate
import module.RepositoryModule
import app.state.BillingViewModel
import app.state.RewardedAdViewModel
import app.state.SourceViewModel
import app.locale.AppLocale
import app.tasks.TaskRunnable
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Prefs
import com.weldalin.railwayservice.R
import com.weldalin.railwayservice.data.remote.ApiServiceInterface
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel
import dagger.internal.DoubleCheck
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.LocaleList
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Application that owns the lazily built dependency graph, the shared view models and the
 * in-memory timing log for the whole process. It is also the store of the view models that live
 * as long as the process.
 */
open class Core: Application(), ViewModelStoreOwner {
    /**
     * Stays null until the first getAppComponent call, which fills it.
     */
    @JvmField
    var appComponent: AppComponent? = null
    /**
     * Uptime in milliseconds taken in onCreate; it is the baseline for every sinceStart value in
     * logTiming.
     */
    @JvmField
    var startTime = 0L
    @JvmField
    var sourceViewModel: SourceViewModel? = null
    @JvmField
    var rewardedAdViewModel: RewardedAdViewModel? = null
    @JvmField
    var billingViewModel: BillingViewModel? = null
    @JvmField
    var natFullViewModel: NatFullViewModel? = null
    /**
     * Each enabled logTiming call appends one or two newline-ended lines of the form "<ms>
     * <event>"; nothing in this class clears it.
     */
    var logBuffer = ""
    override val viewModelStore = ViewModelStore()

    // Builds the dependency graph on first use
    fun getAppComponent(): AppComponent {
        // The graph is built only while the field is null, so later calls return the same
        // component and the same cached providers.
        if (appComponent == null) {
            val repositoryModule = RepositoryModule()
            val component = AppComponent()
            // DoubleCheck.provider wraps a provider so the wrapped get runs once and its result is
            // cached for later calls.
            val networkProvider: Provider<ApiServiceInterface> = DoubleCheck.provider(NetworkModule())
            component.networkProvider = networkProvider
            // Each pair below wraps networkProvider in a ProviderDelegate with one number, then
            // wraps that source in a second ProviderDelegate with another number; only the outer
            // provider is stored on the component.
            val apiSource: Provider<*> = DoubleCheck.provider(ProviderDelegate<Any>(repositoryModule, networkProvider, 1))
            component.refreshProvider = DoubleCheck.provider(ProviderDelegate(repositoryModule, apiSource, 0))
            val stationSource: Provider<*> = DoubleCheck.provider(ProviderDelegate<Any>(repositoryModule, networkProvider, 6))
            component.preferencesProvider = DoubleCheck.provider(ProviderDelegate(repositoryModule, stationSource, 7))
            val trainSource: Provider<*> = DoubleCheck.provider(ProviderDelegate<Any>(repositoryModule, networkProvider, 2))
            component.configProvider = DoubleCheck.provider(ProviderDelegate(repositoryModule, trainSource, 3))
            val searchSource: Provider<*> = DoubleCheck.provider(ProviderDelegate<Any>(repositoryModule, networkProvider, 9))
            component.storeProvider = DoubleCheck.provider(ProviderDelegate(repositoryModule, searchSource, 8))
            val profileSource: Provider<*> = DoubleCheck.provider(ProviderDelegate<Any>(repositoryModule, networkProvider, 4))
            component.bookmarksProvider = DoubleCheck.provider(ProviderDelegate(repositoryModule, profileSource, 5))
            appComponent = component
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return appComponent!!
    }

    // Appends timing entries to the in-memory log when logging is enabled
    fun logTiming(event: String, warmStartTime: Long) {
        // Reads Prefs.d, so it needs onCreate or applyLanguage to have set the preferences first.
        if (Prefs.d.getBoolean("use_log", false)) {
            // With startTime 1000 and uptime 1500, sinceStart is 500 and the line "500
            // Main.onResume" is appended.
            val sinceStart = SystemClock.uptimeMillis() - startTime
            logBuffer = StringBuilder().append(logBuffer).append(sinceStart).append(" ").append(event).append("\n").toString()
            var sinceWarmStart = 0L
            // A warmStartTime of zero or less skips the warm line and leaves sinceWarmStart at 0,
            // so only sinceStart can pass the threshold; with warmStartTime 1200 and uptime 1500
            // the line is "300 warm Main.onResume".
            if (warmStartTime > 0L) {
                sinceWarmStart = SystemClock.uptimeMillis() - warmStartTime
                logBuffer = StringBuilder().append(logBuffer).append(sinceWarmStart).append(" warm ").append(event).append("\n").toString()
            }
            // Flag slow screen resumes
            if ((event == "Main.onResume" || event == "Station.onResume" || event == "Search.onResume"
                        || event == "Profile.onResume")
                && (sinceStart > Prefs.getInt(1000, "use_log_t") || sinceWarmStart > Prefs.getInt(1000, "use_log_t"))
            ) {
                // Reached only for the four resume events above, and only when either elapsed time
                // exceeds the value read for use_log_t; if that value is 1000, a sinceStart of
                // 1200 qualifies.
                Prefs.O("nd_log", true)
            }
        }
    }

    /**
     * Declared final, so subclasses cannot replace this start-up sequence.
     */
    final override fun onCreate() {
        super.onCreate()
        // Set before anything else so companion code that reads instance sees this application as
        // soon as start-up runs.
        instance = this

        startTime = SystemClock.uptimeMillis()

        var context = applicationContext
        // Preferences and cache dir are assigned before applyLanguage and the Prefs calls below,
        // which read them.
        Prefs.d = context.getSharedPreferences("RS", MODE_PRIVATE)
        Prefs.cacheDir = context.cacheDir

        // The preferences are already assigned at this point, so the fallback branch inside
        // applyLanguage is skipped.
        applyLanguage(this)

        // Stored value 1 forces light, 2 forces dark, and any other value, including the default
        // 0, follows the system.
        when (Prefs.getInt(0,"theme_mode")) {
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        // These three stored values are reset to 0 on every process start.
        Prefs.putLong("cur_date_tr0", 0L)
        Prefs.putLong("cur_date_tr1", 0L)
        Prefs.putLong("pur_date_tr", 0L)
        // Overwritten on every start with what Prefs.formatNow returns for the pattern yyyy-MM-dd.
        Prefs.N("date_stn", Prefs.formatNow("yyyy-MM-dd"))
        Prefs.N("date_sea", Prefs.formatNow("yyyy-MM-dd"))
        // Runs on a new plain thread, so onCreate returns without waiting; the task gets this
        // application and the number 3.
        Thread(TaskRunnable(this, 3)).start()
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /** The running application, for the connectivity probe, which has no context of its own. */
        @JvmField
        var instance: Core? = null

        // Light system bars unless the night theme is active
        @JvmStatic
        fun applyBarStyle(context: Context, view: View?) {
            // Throws ClassCastException when given a context that is not an Activity, such as the
            // application context.
            val window = (context as Activity).window
            // A light appearance means dark bar icons on a light background; when view is null
            // neither branch runs and the bars are left unchanged.
            if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
                && view != null
            ) {
                val controller = WindowCompat.getInsetsController(window, view)

                // Below O, setAppearanceLightNavigationBars is not called. The window draws its own
                // bar background with the dark colour instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    controller.setAppearanceLightNavigationBars(true)
                else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.navigationBarColor = context.getColor(R.color.colorBackgroundDark)
                }
                controller.setAppearanceLightStatusBars(true)
            } else if (view != null) {
                // In night mode the bars get light icons; below O the navigation bar is left as it
                // is here.
                val controller = WindowCompat.getInsetsController(window, view)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    controller.setAppearanceLightNavigationBars(false)
                controller.setAppearanceLightStatusBars(false)
            }
        }

        // Same as applyBarStyle, for a given window
        @JvmStatic
        fun applyWindowBarStyle(context: FragmentActivity, window: Window, view: View?) {
            // Same rules as applyBarStyle, but the window is passed in, so it can style a window
            // other than the activity's own; the context supplies only the night flag and the
            // colour.
            if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
                && view != null
            ) {
                val controller = WindowCompat.getInsetsController(window, view)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    controller.setAppearanceLightNavigationBars(true)
                else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.navigationBarColor = context.getColor(R.color.colorBackgroundDark)
                }
                controller.setAppearanceLightStatusBars(true)
            } else if (view != null) {
                val controller = WindowCompat.getInsetsController(window, view)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    controller.setAppearanceLightNavigationBars(false)
                controller.setAppearanceLightStatusBars(false)
            }
        }

        @JvmStatic
        fun applyLanguage(currentContext: Context) {
            // When called before onCreate has assigned the preferences, it assigns them itself
            // with the same name and mode, so both paths use one store.
            if (Prefs.d == null) {
                Prefs.d = currentContext.getSharedPreferences("RS", Context.MODE_PRIVATE)
                Prefs.cacheDir = currentContext.cacheDir
            }
            val language = Locale.getDefault().language
            // A saved Applanguage wins; otherwise the current default locale's language is used.
            AppLocale.language = Prefs.d.getString("Applanguage", language)
            // Only uk, ru and pl pass; a saved "de" becomes "en", "pl" stays, and "ru" passes here
            // and is mapped to "uk" next.
            if (AppLocale.language.let {
                    (it != "uk") && (it != "ru") && (it != "pl")
                }) {
                AppLocale.language = "en"
            }
            if (AppLocale.language == "ru") AppLocale.language = "uk"

            val currentLang = AppLocale.language
            // Replacing the process default means a later call with no saved Applanguage falls
            // back to this language, not to the device one.
            val locale = Locale(currentLang).apply {
                Locale.setDefault(this)
            }
            currentContext.resources.getConfiguration().setLocales(LocaleList(locale).apply {
                LocaleList.setDefault(this)
            })
            // Pushes the changed configuration back so resources resolved afterwards use the new
            // locale.
            currentContext.resources.updateConfiguration(
                currentContext.resources.getConfiguration(),
                currentContext.resources.displayMetrics
            )
        }

        @JvmStatic
        fun createApiService(): ApiServiceInterface {
            // Each call builds a new Retrofit and OkHttp client; the railway.server system
            // property, when set, replaces the built-in base URL, callbacks are posted to the main
            // thread, and connect, read and write each time out after 180 seconds.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("railway.server", "https://functions.example/app/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .client(OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS).build())
                .build()
                .create(ApiServiceInterface::class.java)
        }
    }
}
