/*
 * Checks the dialogs Main decides on at launch: the first-run welcome and its intro offer, the
 * rate prompt after many launches, the notification permission request, and a dialog built from a
 * pushed message. Each decision rests on a preference flag (warning, rate_appqii, rate_appq,
 * ask_notif) that the tests set beforehand and read back after a button press. Helpers launch Main
 * through setup, read the latest dialog and the next started activity. After a button click they
 * idle the main looper, so work posted by the click runs before the asserts.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.service.FMService;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs and checks Main runs at its start. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    private static Main launch(Intent intent) {
        // A null intent leaves Robolectric to build the default launch intent for Main.
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    private static Main launch() {
        return launch(null);
    }

    private static AlertDialog dialog() {
        // Returns the dialog shown last, even if it is already dismissed, or null when none was
        // shown in this test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the button's click posted to the main looper, such as starting an
        // activity or showing the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Main main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Takes the next queued start off the shadow, so each call sees a later start or null.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunDialogOpensAboutOrOffersTheIntro() {
        Main main = launch();
        AlertDialog welcome = dialog();
        assertEquals(main.getString(R.string.big_update), text(welcome, androidx.appcompat.R.id.alertTitle));
        // The negative button on the welcome dialog opens About.
        click(welcome, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(About.class.getName(), started(main));
        // In English no intro offer follows.
        assertFalse(dialog().isShowing());
        // The answered welcome stores warning, so the next launch shows no dialog and the latest
        // one stays the dismissed welcome.
        assertTrue(Prefs.d.getBoolean("warning", false));
        launch();
        assertFalse(dialog().isShowing());

        // Clearing warning brings the welcome back. In Ukrainian, its positive button is followed
        // by the intro offer.
        Prefs.O("warning", false);
        Prefs.N("Applanguage", "uk");
        main = launch();
        // The offer is read by index, as the first dialog shown after this count, not as the
        // latest one.
        int before = ShadowDialog.getShownDialogs().size();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog offer = (AlertDialog) ShadowDialog.getShownDialogs().get(before);
        assertEquals(main.getString(R.string.dialog_intro_title), text(offer, android.R.id.message));
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intro.class.getName(), started(main));
    }

    @Test
    public void rateDialogShowsAfterFiftyLaunchesUntilAnswered() {
        // Setting warning keeps the first-run welcome out of the way of the rate prompt.
        Prefs.O("warning", true);
        // Starting from 50, this launch shows nothing and stores 51; the launch after it shows the
        // prompt.
        Prefs.putInt(50, "rate_appqii");
        launch();
        assertNull(dialog());
        assertEquals(51, Prefs.getInt(0, "rate_appqii"));

        Main main = launch();
        assertEquals(main.getString(R.string.rate_app_title), text(dialog(), androidx.appcompat.R.id.alertTitle));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive answer stores rate_appq and opens Sponsor.
        assertTrue(Prefs.d.getBoolean("rate_appq", false));
        assertEquals(Sponsor.class.getName(), started(main));

        Prefs.O("rate_appq", false);
        launch();
        // Cancelling the prompt also counts as an answer: rate_appq is stored and the following
        // launch shows no prompt.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.d.getBoolean("rate_appq", false));
        launch();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void notificationPermissionIsAskedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already granted, Main makes no request.
        assertNull(shadowOf(launch()).getLastRequestedPermission());

        // With ask_notif cleared and the permission denied, the next launch requests
        // POST_NOTIFICATIONS with request code 500. A third launch asks nothing more, so the
        // request is made only once.
        Prefs.O("ask_notif", false);
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(500, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void pushedMessageOpensMainWithOneDialog() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // FMService must be the service declared for Firebase messaging events, so the push built
        // below reaches it.
        assertEquals(FMService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        // A message while the app is in the background: the tray notification opens Main.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // A cached importance makes the app's process count as in the background. The message is
        // then handled as a background one, with a tray notification built from the
        // gcm.notification fields.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m1")
                .putExtra("gcm.n.e", "1").putExtra("gcm.notification.title", "Train 743")
                .putExtra("gcm.notification.body", "Runs 20 minutes late").putExtra("type", "trn")
                .putExtra("title", "Train 743").putExtra("mes", "Runs 20 minutes late");
        // handleIntent takes the push as the messaging service would receive it; type, title and
        // mes travel along as data extras.
        Robolectric.buildService(FMService.class).create().get().handleIntent(push);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);

        // Setting warning keeps the welcome dialog out, so the only dialog is the message's.
        Prefs.O("warning", true);
        Main main = launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("Train 743", text(dialog(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Runs 20 minutes late", text(dialog(), android.R.id.message));
        // Main empties its intent extras once it has shown the message.
        assertTrue(main.getIntent().getExtras().isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A launch with type "upd" adds no dialog, so the count of shown dialogs stays at 1.
        launch(new Intent(app, Main.class).putExtra("type", "upd").putExtra("title", "x").putExtra("mes", "y"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
