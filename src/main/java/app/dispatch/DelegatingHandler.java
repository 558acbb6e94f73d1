/*
 * Adapts one target object to many callback interfaces: each instance pairs a target with an
 * integer kind, and each interface method casts target to the type it needs and forwards the call.
 * Methods that serve several callers switch on kind to pick the cast and the call, and the rest
 * ignore kind. A target that does not match its kind fails with ClassCastException when the
 * callback fires, not when the handler is built. The larger bodies post UI work to an activity's
 * thread, create Gson objects without arguments, clear a SQLite log table, send a gzipped JSON
 * POST, feed input-method content to a view and handle sponsor-screen clicks.
 */
package app.dispatch;

import app.ads.ActionCallback;
import app.ads.NetworkAvailableCallback;
import app.ads.NetworkListener;

import app.ui.listeners.ListListener;

import app.navigation.BackPressListener;

import app.schedule.FragmentTask;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;

import app.search.RunningDaysDialog;

import app.state.BillingViewModel;

import app.task.TaskRunner;

import app.tasks.TaskRunnable;

import app.ui.listeners.PendingStopsRequest;
import app.ui.listeners.TrainUiUpdate;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import b2.w_2;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.SupportItem;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.ui.activity.Sponsor;
import com.weldalin.railwayservice.views.InstantAutoComplete;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.EventListener;
import okhttp3.Call;

/**
 * Holds no state beyond target and kind, and both are fixed at construction, so each instance
 * serves one caller for its whole life.
 */
public final class DelegatingHandler implements NetworkListener, ListListener, ActionCallback, OnDateSelectedListener, BackPressListener, EventListener.Factory, OnSuccessListener, Deferred.DeferredHandler, Continuation, SuccessContinuation, Z1.e_2, ObjectConstructor, k2.a_2 {
    /**
     * Cast anew in every method to whatever type that method or branch expects.
     */
    public final Object target;
    /**
     * Read only by onRefresh, construct, handle, onSuccess and then(Task); any value a switch does
     * not list falls to its default branch, so kind 5 in construct treats target as a Class.
     */
    public final int kind;

    public DelegatingHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // Every branch posts a Runnable through runOnUiThread, so the UI work runs on the main
        // thread whichever thread calls onRefresh.
        switch (kind) {
            case 0 -> {
                // Kind 0: target is a FragmentTask whose target is the SearchFragment and whose
                // first and second hold the two STN stations passed to the search.
                FragmentTask task = (FragmentTask) target;
                SearchFragment fragment = (SearchFragment) task.target;
                fragment.getHostActivity().runOnUiThread(new SearchRunnable(fragment, (STN) task.first, (STN) task.second, 1));
            }
            case 1 -> {
                PendingStopsRequest holder = (PendingStopsRequest) target;
                // getClass() throws NullPointerException when holder is null, before any of its
                // fields are read; the same holds for schedule below.
                holder.getClass();
                NetworkAvailableCallback ad = Schedule.networkCallback;
                Schedule schedule = holder.schedule;
                schedule.getClass();
                schedule.runOnUiThread(new TrainUiUpdate(schedule, holder.train, holder.from, holder.to));
            }
            default -> {
                // Any kind other than 0 and 1 lands here and expects a CallbackDispatcher wrapping
                // a StationFragment, with an STN as its argument.
                CallbackDispatcher dispatcher = (CallbackDispatcher) target;
                StationFragment fragment = (StationFragment) dispatcher.target;
                Activity activity = fragment.getSafeActivity();
                STN station = (STN) dispatcher.argument;
                activity.runOnUiThread(new TaskRunner(14, fragment, station));
            }
        }
    }

    @Override
    public Object apply(Object o) {
        // Forwards the SessionEvent, together with the logger held in target, to EventGDTLogger.a
        // and returns its result.
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) o);
    }

    @Override
    public void onBackPressed() {
        int i = InstantAutoComplete.NONE;
        ((InstantAutoComplete) target).getClass();
    }

    @Override
    public EventListener create(Call call) {
        // Every call gets the shared no-op listener, so no network events of the call are
        // observed.
        return EventListener.NONE;
    }

    @Override
    public Object construct() {
        // Kind 27 calls a no-arg constructor, and any other kind treats target as a Class handed
        // to UnsafeAllocator.INSTANCE.
        switch (kind) {
            case 27:
                Constructor constructor = (Constructor) target;
                try {
                    // Passing null as the argument array makes reflection treat it as zero
                    // arguments, matching the no-arg constructor.
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // Wraps the cause rather than the InvocationTargetException, so the
                    // constructor's own exception shows in the trace.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e3.getCause());
                } catch (IllegalAccessException e4) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                }
            default:
                Class cls = (Class) target;
                try {
                    // Creates the instance without running any constructor, so fields keep their
                    // default values until they are filled in later.
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e5) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e5);
                }
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay calendarDay, boolean selected) {
        ((RunningDaysDialog) target).calendarView.invalidateDecorators();
    }

    @Override
    public void onComplete() {
        Activity activity = (FragmentActivity) target;
        // Skips the posted task when target is null or the activity is already destroyed, so no UI
        // work is queued on a dead activity.
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(new TaskRunnable(activity, 12));
        }
    }

    @Override
    public Object execute() {
        j2.g_2 eventStore = (j2.g_2) ((i2.i) target).i;
        SQLiteDatabase sQLiteDatabase = eventStore.a();
        // Both statements run in one transaction: the dropped-event rows are deleted and the
        // upload time is stamped together.
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
            // The time from eventStore.b.i() is concatenated into the SQL text as a number, not
            // bound as a parameter.
            sQLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.b.i()).execute();
            sQLiteDatabase.setTransactionSuccessful();
            return null;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // from either statement rolls both changes back and then propagates.
            sQLiteDatabase.endTransaction();
        }
    }

    /**
     * Posts the gzipped JSON body and turns the outcome into a result of status code, redirect URL
     * and a long read from the reply. A failure to connect becomes 500 and a failure to encode
     * becomes 400 instead of an exception. A 301 with a Location header yields that code, the URL
     * and 0; a 404 yields 404, null and 0.
     */
    public a2.b_2 sendRequest(A1.c_2 request) throws IOException {
        a2.c_2 backend = (a2.c_2) target;
        String tag = a.a_2.n("CctTransportBackend");
        URL url = (URL) request.b;
        // The URL is logged only when info logging is on for the tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30000 ms, or 30 seconds, while the read timeout comes from
        // backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so the 301/302/307 branch below can hand the
        // Location URL back to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) request.d;
        // The API key header is sent only when the request carries one.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Closing the gzip stream at the end of the block writes its trailer, so the compressed
        // body is complete.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            backend.a_3.encode((b2.n_2) request.c, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            a.a_2.k(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new a2.b_2(500, null, 0L);
        } catch (EncodingException | IOException e2) {
            a.a_2.k(e2, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new a2.b_2(400, null, 0L);
        }
        // An IOException thrown here, or in the reads below, is not caught and reaches the caller.
        int responseCode = httpURLConnection.getResponseCode();
        Integer statusCode = responseCode;
        String n = a.a_2.n("CctTransportBackend");
        if (Log.isLoggable(n, Log.INFO)) {
            Log.i(n, String.format("Status Code: %d", statusCode));
        }
        a.a_2.j("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        a.a_2.j("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 count as redirects; new URL(null) throws MalformedURLException
        // when Location is absent.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new a2.b_2(responseCode, new URL(headerField), 0L);
        } else if (responseCode != 200) {
            return new a2.b_2(responseCode, null, 0L);
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream stream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            // w_2.a parses the reply text, and its field a becomes the long stored in the result.
            long j = w_2.a(new BufferedReader(new InputStreamReader(stream))).a;
            return new a2.b_2(responseCode, null, j);
        }
    }

    /**
     * Acts on the clicked SupportItem's id: rate opens the store listing, supp starts a purchase
     * and share opens a chooser. The three checks are separate ifs, so an id matching none of them
     * does nothing.
     */
    @Override
    public void onItemClick(int itemPosition, View view, Object obj) {
        Sponsor sponsor = (Sponsor) target;
        // An itemPosition outside the adapter's list throws IndexOutOfBoundsException.
        SupportItem supportItem = (SupportItem) ((ArrayList) sponsor.adapter.items).get(itemPosition);
        if (supportItem.id.equals("rate")) {
            // The empty catch below swallows failures such as no app handling market links,
            // leaving the click with no effect.
            try {
                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + sponsor.getPackageName() + "&referrer=utm_source%3Dsocial%26utm_medium%3Dlink%26utm_campaign%3Drepost"));
                sponsor.startActivity(rateIntent);
            } catch (Exception exception) {
            }
        }
        if (supportItem.id.equals("supp")) {
            BillingViewModel viewModel = sponsor.viewModel;
            ProductDetails productDetails = supportItem.prod;
            // getClass() here only forces a NullPointerException if viewModel is null.
            viewModel.getClass();
            ArrayList list = new ArrayList();
            // setProductDetails copies the one-time offer token when there is one, and build
            // requires an offer token for a subscription.
            list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            // build rejects an empty product list.
            BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
            // Passes sponsor as the activity that hosts the purchase screen.
            viewModel.getBillingClient().launchBillingFlow(sponsor, params);
        }
        if (supportItem.id.equals("share")) {
            try {
                String str2 = "https://play.google.com/store/apps/details?id=" + sponsor.getPackageName() + "&referrer=utm_source%3Dsocial%26utm_medium%3Dlink%26utm_campaign%3Drepost";
                String str3 = "📱 Розклади поїздів Railway Service\n🔗 Завантажити: ".concat(str2);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", str3);
                // The chooser lets the user pick the app, titled with the share_with string.
                sponsor.startActivity(Intent.createChooser(intent, sponsor.getString(R.string.share_with)));
            } catch (Exception exception2) {
            }
        }
    }

    /**
     * Wraps content committed by an input method as ContentInfoCompat and offers it to target as a
     * View; returns true only when the view consumed all of it.
     */
    public boolean onCommitContent(InputContentInfoCompat inputContent, int i, Bundle bundle) {
        ContentInfoCompat.Builder builder;
        boolean accepted = false;
        // On API 25 and later, when the grant flag is set, read permission on the content URI is
        // asked for first; if that fails the content is rejected.
        if (Build.VERSION.SDK_INT >= 25 && (i & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContent.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // Copies the bundle so the caller's one is not changed, and a null bundle becomes a
            // new empty one.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            // Stores the unwrapped platform object under the compat extra key, so the receiver can
            // reach it.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable) inputContent.unwrap());
        }
        InputContentInfoCompat content = inputContent;
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        // The builder picks the platform or compat implementation by API level.
        builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(bundle);
        ContentInfoCompat payload = builder.build();
        // The content counts as accepted only when performReceiveContent returns null.
        if (ViewCompat.performReceiveContent((View) target, payload) == null) {
            accepted = true;
        }
        return accepted;
    }

    @Override
    public void handle(Provider provider) {
        // Kinds 16, 17 and 22 each route the provider to their own Firebase helper.
        switch (kind) {
            case 16:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, provider);
                return;
            case 17:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, provider);
                return;
            case 22:
                AndroidAppCheckTokenProvider.b((AndroidAppCheckTokenProvider) target, provider);
                return;
            default:
                // Any kind besides 16, 17 and 22 treats target as an AndroidAuthTokenProvider.
                AndroidAuthTokenProvider.d((AndroidAuthTokenProvider) target, provider);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Every kind, whether 11, 12, 13 or any other, passes the success value unchanged to
        // target as a Kotlin Function1.
        switch (kind) {
            case 11 -> {
                ((kotlin.jvm.functions.Function1) target).invoke(obj);
            }
            case 12 -> {
                ((kotlin.jvm.functions.Function1) target).invoke(obj);
            }
            case 13 -> {
                ((kotlin.jvm.functions.Function1) target).invoke(obj);
            }
            default -> {
                ((kotlin.jvm.functions.Function1) target).invoke(obj);
            }
        }
    }

    @Override
    public Task then(Object obj) {
        // Pairs the fetched ConfigContainer with the FetchResponse held in target and returns the
        // task that ConfigFetchHandler.b builds.
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) target, (ConfigContainer) obj);
    }

    @Override
    public Object then(Task task) {
        // Kinds 18 to 21 route the finished task to the Crashlytics helpers; any other kind treats
        // target as a Task and hands both to FirebaseRemoteConfig.e.
        switch (kind) {
            case 18:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            case 19:
                return Utils.a((CountDownLatch) target, task);
            case 20:
                return CrashlyticsWorker.d((Runnable) target, task);
            case 21:
                return CrashlyticsWorker.e((SuccessContinuation) target, task);
            default:
                return FirebaseRemoteConfig.e((Task) target, task);
        }
    }
}
