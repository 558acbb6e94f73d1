/*
 * Drives the About, Help and Intro screens as a user would, reaching them from Main's profile tab
 * through AppRun.openFromProfile. The click helper taps a view and returns the intent that tap
 * started, so link, mail and chooser targets are checked by their data and extras without opening
 * them. Intro pages are told apart by the colour of the ColorDrawable in the image view, compared
 * with the colour of each named drawable.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, Help and Intro, reached from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpIntroTest {
    @BeforeClass
    public static void startServer() {
        // Called once before the class's tests, since every test here launches Main.
        AppRun.server();
    }

    static Intent click(Activity screen, int view) {
        // Taps the view and takes the next activity start it queued, which is null when the tap
        // started nothing.
        screen.findViewById(view).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    static int shown(Intro intro) {
        // This works only while the image holds a ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) ((android.widget.ImageView) intro.findViewById(R.id.image)).getDrawable()).getColor();
    }

    @Test
    public void aboutShowsTheVersionLinksAndMail() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Waits until the version preference is filled before opening About, whose version line
        // must read "v1.0".
        AppRun.waitFor(() -> !Prefs.d.getString("version", "").isEmpty());
        About about = AppRun.openFromProfile(main, R.id.about_btn, About.class).get();
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("https://project-site.example", click(about, R.id.microg).getDataString());
        assertEquals("https://project-site.example/policy", click(about, R.id.remove).getDataString());
        // The contact button starts a chooser. The mail intent sits in its EXTRA_INTENT, with the
        // address in EXTRA_EMAIL and a subject naming the app and version.
        Intent mail = click(about, R.id.contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("RailwayService v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        about.findViewById(R.id.logo).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpOpensOneAnswerAtATimeAndTheIntroSteps() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Help help = AppRun.openFromProfile(main, R.id.help_btn, Help.class).get();
        // questions[q] pairs with answers[q]. Tapping question q must show answer q and hide the
        // other two, so each tap also closes the answer opened before it.
        int[] questions = {R.id.title1, R.id.insider_description, R.id.insider_stations};
        int[] answers = {R.id.hint, R.id.exclude_trains, R.id.trip_hint};
        for (int q = 0; q < 3; q++) {
            help.findViewById(questions[q]).performClick();
            for (int a = 0; a < 3; a++) {
                assertEquals(a == q ? View.VISIBLE : View.GONE, help.findViewById(answers[a]).getVisibility());
            }
        }
        Intent mail = click(help, R.id.contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        help.findViewById(R.id.apply).performClick();
        Intro intro = AppRun.started(help, Intro.class).get();
        View previous = intro.findViewById(R.id.previous);
        View next = intro.findViewById(R.id.next);
        // On the first picture, train1a, the previous button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(((ColorDrawable) intro.getDrawable(R.drawable.train1a)).getColor(), shown(intro));
        // Sixteen taps on next go from train1a to train16, where next is hidden. One step back
        // then shows train15 and brings next back.
        for (int i = 0; i < 16; i++) next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(((ColorDrawable) intro.getDrawable(R.drawable.train16)).getColor(), shown(intro));
        previous.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(((ColorDrawable) intro.getDrawable(R.drawable.train15)).getColor(), shown(intro));
        intro.findViewById(R.id.logo).performClick();
        assertTrue(intro.isFinishing());
        // Closing Intro with its logo leaves Help open; only the back press finishes Help.
        assertFalse(help.isFinishing());
        help.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(help.isFinishing());
    }
}
