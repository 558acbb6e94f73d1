/*
 * Routes callbacks from ads, the local event database, user consent, in-app updates, location
 * settings, the calendar view and remote config through one class. Each instance holds a switch
 * id, a target and an argument, all fixed at construction. Whichever interface method the caller
 * invokes casts the target and argument to the types that method expects, then forwards the work
 * to them. onRefresh, apply, execute, onComplete and then choose a branch by switch id, while the
 * other callbacks ignore it. No state is kept beyond these three fields, so an instance must only
 * be registered where its target and argument types match the callback that will run.
 */
package app.dispatch

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.os.CancellationSignal
import androidx.fragment.app.FragmentActivity
import app.schedule.SearchFragment
import app.schedule.StationFragment
import app.ads.BooleanCallback
import app.ads.LocationTracker
import app.ads.NetworkListener
import app.ads.NetworkHelper
import app.effects.CancellableEffect
import app.logging.FailureReason
import app.ui.listeners.ConsentListener
import app.ui.listeners.MainRunnable
import app.persistence.EventStore
import app.persistence.MetadataEntry
import app.persistence.StoreFunction
import app.persistence.StoredEvent
import app.priority.DeliveryPriority
import app.scheduling.UploadWorker
import app.search.CalendarPresenter
import app.sync.HourlySync
import app.synchronization.GuardedSection
import app.transport.DeliveryContext
import app.viewmodel.TaskViewModel
import app.state.NatRunnable
import com.bumptech.glide.Prefs
import com.weldalin.railwayservice.app.Core
import com.weldalin.railwayservice.R
import com.weldalin.railwayservice.model.NatObj
import com.weldalin.railwayservice.ui.activity.Main
import com.weldalin.railwayservice.ui.activity.Schedule
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.prolificinteractive.calendarview.SelectedDayDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import java.util.Date

/**
 * The casts are checked only when a callback runs, so pairing a switch id with the wrong target or
 * argument type fails there with a ClassCastException, not at construction.
 */
class CallbackDispatcher(val switchId: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : NetworkListener,
    CancellationSignal.OnCancelListener, ConsentInformation.OnConsentInfoUpdateSuccessListener,
    OnSuccessListener<Any?>, BooleanCallback, OnDateSelectedListener,
    OnCompleteListener<Any?>, NativeAd.OnNativeAdLoadedListener, Continuation<Any?, Any?>,
    GuardedSection<Any?>, StoreFunction<Any?, Any?> {

    override fun onRefresh() {
        // Id 4 sends the NatObj to a Schedule and 6 to a SearchFragment; every other id, including
        // unknown ones, goes to a StationFragment.
        when (switchId) {
            4 -> (target as Schedule).showNativeAd(argument as NatObj)
            6 -> (target as SearchFragment).showNativeAd(argument as NatObj)
            else -> (target as StationFragment).showNativeAd(argument as NatObj)
        }
    }

    override fun apply(o: Any?): Any? {
        when (switchId) {
            17 -> {
                // Drops events that reached the retry limit and records them per transport
                val database = o as SQLiteDatabase
                val store = target as EventStore
                // The statement text passed as the argument runs before the count and the delete,
                // so both see the rows as that statement left them.
                database.compileStatement(argument as String).execute()
                // Counting happens before the delete below so that every event about to be removed
                // is recorded. With 20 rows at 16 or more attempts, split 15 and 5 across two
                // transports, two records of 15 and 5 are written.
                val cursor = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (cursor.moveToNext()) {
                        val count = cursor.getInt(0)
                        val transportName = cursor.getString(1)
                        store.recordDropped(count.toLong(), FailureReason.MAX_RETRIES_REACHED, transportName)
                    }
                } finally {
                    // Closing in finally releases the cursor even if recording a drop throws.
                    cursor.close()
                }
                // The delete uses the same threshold of 16 as the count, so it removes the rows
                // the count selected.
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                return null
            }
            else -> {
                // Loads a batch over all priorities, then attaches the stored metadata to each event
                val database = o as SQLiteDatabase
                val store = target as EventStore
                val config = store.config
                val batchSize = config.loadBatchSize
                val eventContext = argument as DeliveryContext
                // The requested priority is loaded first with the full batch size, so it gets
                // first claim on the batch.
                val list = store.loadEvents(database, eventContext, batchSize)
                // Other priorities fill what is left, in enum order. With a batch size of 100 and
                // 60 events loaded, the next priority may add at most 40, and once the list holds
                // 100 the loop stops.
                for (priority in DeliveryPriority.values()) {
                    if (priority != eventContext.priority) {
                        val size = list.size
                        val remaining = config.loadBatchSize - size
                        if (remaining <= 0) {
                            break
                        }
                        list.addAll(store.loadEvents(database, eventContext.withPriority(priority), remaining))
                    }
                }
                val map = HashMap<Long, MutableSet<MetadataEntry>>()
                // Builds an IN clause from the loaded ids, so ids 3, 7 and 9 give "event_id IN
                // (3,7,9)"; no comma follows the last id.
                val builder = StringBuilder("event_id IN (")
                for (i in 0 until list.size) {
                    builder.append(list[i].id)
                    if (i < list.size - 1) {
                        builder.append(',')
                    }
                }
                val selection = builder.append(')')
                // One query reads the metadata for the whole batch instead of one query per event.
                val cursor = database.query(
                    "event_metadata", arrayOf("event_id", "name", "value"),
                    selection.toString(), null, null, null, null
                )
                try {
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(0)
                        // Groups rows by event id, creating each set on the first row seen for
                        // that id.
                        var set = map[id]
                        if (set == null) {
                            set = HashSet()
                            map[id] = set
                        }
                        set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }
                // A list iterator lets each event be replaced in place, so the batch order is
                // unchanged.
                val iterator = list.listIterator()
                while (iterator.hasNext()) {
                    val event = iterator.next()
                    // Events with no metadata rows stay exactly as loaded.
                    if (!map.containsKey(event.id)) {
                        continue
                    }
                    val eventBuilder = event.event.toBuilder()
                    val id = event.id
                    for (entry in map[id]!!) {
                        eventBuilder.addMetadata(entry.name, entry.value)
                    }
                    val rebuilt = eventBuilder.build()
                    // The rebuilt event keeps the stored id and context; only its payload gains
                    // the metadata entries.
                    iterator.set(StoredEvent(id, event.context, rebuilt))
                }
                return list
            }
        }
    }

    /**
     * Cancels the effect before running the runnable given as the argument.
     */
    override fun onCancel() {
        (target as CancellableEffect).cancel()
        (argument as Runnable).run()
    }

    /**
     * A false value does nothing, and a null value throws on the non-null assertion.
     */
    override fun onResult(value: Boolean?) {
        val sync = target as StationRepository
        if (value!!) {
            // When an hour stamp key is still 0, it is first set to the current hour stamp. The
            // comparison that follows then matches, so the first call only records the hour and
            // triggers no work.
            if (Prefs.getInt(0, "sts_needupd_lst") == 0) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "sts_needupd_lst")
            }
            // HourlySync starts at most once per distinct hour stamp, because a second call within
            // the same hour finds the stored stamp equal and skips it.
            if (Prefs.getInt(0, "sts_needupd_lst") != Integer.parseInt(Prefs.formatNow("yyyyMMddHH"))) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "sts_needupd_lst")
                HourlySync.start()
            }
            // All uploads go under the accs node for the signed-in user's uid, and this one
            // reference is reused for all three lists.
            val reference = FirebaseDatabase.getInstance().reference.child("accs")
                .child((argument as FirebaseUser).uid)
            if (Prefs.getInt(0, "bookmarks_stn_needupd_lst") == 0) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "bookmarks_stn_needupd_lst")
            }
            if (Prefs.d.getBoolean("bookmarks_stn_needupd", false) &&
                Prefs.getInt(0, "bookmarks_stn_needupd_lst") != Integer.parseInt(Prefs.formatNow("yyyyMMddHH"))
            ) {
                // The stamp advances even when the list is empty while the flag stays set, so an
                // empty list is checked again only in a later hour.
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "bookmarks_stn_needupd_lst")
                // keys().hasNext() tests whether the JSON object has any entry. Only then is the
                // flag cleared, fav_stn removed and the object written as a Base64 string to
                // fav_stn_n.
                if (sync.pendingJson.keys().hasNext()) {
                    Prefs.O("bookmarks_stn_needupd", false)
                    reference.child("fav_stn").removeValue()
                    reference.child("fav_stn_n").setValue(Prefs.toBase64(sync.pendingJson.toString()))
                }
            }
            if (Prefs.getInt(0, "rec_stn_needupd_lst") == 0) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "rec_stn_needupd_lst")
            }
            if (Prefs.d.getBoolean("rec_stn_needupd", false) &&
                Prefs.getInt(0, "rec_stn_needupd_lst") != Integer.parseInt(Prefs.formatNow("yyyyMMddHH"))
            ) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "rec_stn_needupd_lst")
                if (sync.recentJson.keys().hasNext()) {
                    Prefs.O("rec_stn_needupd", false)
                    // Recent stations follow the same pattern, removing rec_stn before writing
                    // rec_stn_n.
                    reference.child("rec_stn").removeValue()
                    reference.child("rec_stn_n").setValue(Prefs.toBase64(sync.recentJson.toString()))
                }
            }
            if (Prefs.getInt(0, "bookmarks_sea_needupd_lst") == 0) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "bookmarks_sea_needupd_lst")
            }
            if (Prefs.d.getBoolean("bookmarks_sea_needupd", false) &&
                Prefs.getInt(0, "bookmarks_sea_needupd_lst") != Integer.parseInt(Prefs.formatNow("yyyyMMddHH"))
            ) {
                Prefs.putInt(Integer.parseInt(Prefs.formatNow("yyyyMMddHH")), "bookmarks_sea_needupd_lst")
                if (sync.bookmarksJson.keys().hasNext()) {
                    Prefs.O("bookmarks_sea_needupd", false)
                    // Unlike the two station lists, no older node is removed before the search
                    // bookmarks are written.
                    reference.child("fav_sea_n").setValue(Prefs.toBase64(sync.bookmarksJson.toString()))
                }
            }
        }
    }

    override fun onDateSelected(widget: MaterialCalendarView, day: CalendarDay, selected: Boolean) {
        val presenter = target as CalendarPresenter
        // Stores the selected day as epoch milliseconds and hands the same day to the decorator.
        // invalidateDecorators then makes the calendar reapply its decorators with the new day.
        presenter.selectedTime = day.date.time
        (argument as SelectedDayDecorator).selectedDay = day
        presenter.calendarView.invalidateDecorators()
    }

    override fun execute(): Any? {
        when (switchId) {
            15 -> {
                val store = (target as UploadWorker).eventStore as EventStore
                @Suppress("UNCHECKED_CAST")
                val events = argument as Iterable<StoredEvent>
                // An empty event collection skips the delete, so no statement is built from an
                // empty id list.
                if (events.iterator().hasNext()) {
                    val s = "DELETE FROM events WHERE _id in " + EventStore.toIdList(events)
                    store.getDatabase().compileStatement(s).execute()
                }
                return null
            }
            else -> {
                val worker = target as UploadWorker
                // Each map entry is recorded as dropped under the same failure reason, with its
                // String key passed as the name and its Int value as the count.
                for (entry in (argument as HashMap<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = FailureReason.INVALID_PAYLOD
                    val key = entry.key as String
                    (worker.logStore as EventStore).recordDropped(count, reason, key)
                }
                return null
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (switchId) {
            // Publishes the task outcome to the view model as true or false. Only a failure also
            // shows a long toast, which takes its context and string from the activity given as
            // the argument.
            9 -> {
                val viewModel = target as TaskViewModel
                val successful = task.isSuccessful
                val result = viewModel.taskResult
                if (successful) {
                    result.value = true
                } else {
                    result.value = false
                    val context: Context = argument as FragmentActivity
                    Toast.makeText(context, context.getString(R.string.task_failed), Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val activity = argument as FragmentActivity
                val tracker = target as LocationTracker
                try {
                    // getResult rethrows a failure of type ApiException so that its status code
                    // can be inspected; other failure types are not caught here.
                    task.getResult(ApiException::class.java)
                    tracker.requestUpdates()
                } catch (e: ApiException) {
                    val statusCode = e.statusCode
                    // RESOLUTION_REQUIRED starts the resolution with request code 1001, and any
                    // error from starting it is ignored. SETTINGS_CHANGE_UNAVAILABLE still
                    // requests updates with the current settings, and any other code does nothing.
                    if (statusCode != CommonStatusCodes.RESOLUTION_REQUIRED) {
                        if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                            tracker.requestUpdates()
                        }
                    } else {
                        try {
                            (e as ResolvableApiException).startResolutionForResult(activity, 1001)
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        val main = target as Main
        // The gdpr flag is set before any branch, so it is stored even when no form is shown.
        Prefs.O("gdpr", true)
        val consentInformation = argument as ConsentInformation
        if (consentInformation.isConsentFormAvailable()) {
            val flow = ConsentListener(main, consentInformation)
            // If ads can already be requested, the flow starts at once; otherwise the form is
            // loaded and shown first, and the flow starts when it is dismissed.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(main) { flow.applyConsent() }
            return
        }
        // With no form available, MainRunnable 6 is posted offline and MainRunnable 1 otherwise,
        // both on the main thread.
        if (!NetworkHelper.isConnected(main)) {
            Handler(Looper.getMainLooper()).post(MainRunnable(main, 6))
            return
        }
        Handler(Looper.getMainLooper()).post(MainRunnable(main, 1))
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val viewModel = target as NatFullViewModel
        System.currentTimeMillis()
        // The ad is marked loaded before it is attached, and NatRunnable 1 is then posted to the
        // main thread. A null NatFull skips the attach, but the runnable is still posted.
        viewModel.adLoaded = true
        val natFull = argument as NatFullViewModel.NatFull?
        natFull?.setNativeAd(ad)
        Handler(Looper.getMainLooper()).post(NatRunnable(viewModel, 1))
    }

    override fun onSuccess(o: Any?) {
        val info = o as AppUpdateInfo
        val main = target as Main
        (main.application as Core).logTiming("Main.checkUpdates", 0L)
        val availability = info.updateAvailability()
        val manager = argument as AppUpdateManager
        // Every path inside this branch returns only when the info allows a flexible update, i.e.
        // carries its update intent. Otherwise execution falls through to the install status check.
        if (availability == UpdateAvailability.UPDATE_AVAILABLE) {
            val options = AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
            // When an update is available but the flexible type is not allowed, execution falls
            // through to the downloaded check below.
            if (info.isUpdateTypeAllowed(options)) {
                // Inside this branch every path returns, whether the launcher is null, the flow
                // starts or starting it throws, so completeUpdate is never reached from here.
                try {
                    val launcher = main.permissionLauncher
                    // The update flow is launched at most once per update info: the manager marks
                    // the info used before launching, so a repeated success does not launch again.
                    if (launcher != null) {
                        manager.startUpdateFlowForResult(info, launcher, options)
                        return
                    }
                    return
                } catch (e: Exception) {
                    return
                }
            }
        }
        // Status 11 triggers completion of the downloaded update. Without a service connection
        // the returned task fails with error -9.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            manager.completeUpdate()
        }
    }

    /**
     * Ids 12 and 13 forward the task to ConfigFetchHandler with a Date or a HashMap argument, and
     * every other id forwards it to ConfigRealtimeHttpClient with a Task argument. The value that
     * call returns becomes the continuation's result.
     */
    override fun then(task: Task<Any?>): Any? = when (switchId) {
        12 -> ConfigFetchHandler.c(
            target as ConfigFetchHandler,
            argument as Date, task
        )
        13 -> ConfigFetchHandler.d(
            target as ConfigFetchHandler,
            argument as HashMap<*, *>, task
        )
        else -> ConfigRealtimeHttpClient.a(
            target as ConfigRealtimeHttpClient,
            argument as Task<*>, task
        )
    }
}
