/*
 * Runs the application's onCreate against saved preferences and checks what it applies: the UI
 * language, the AppCompat night mode and the saved station date. It first waits for the initial
 * start to store version "1.0", then rewrites the preferences and calls onCreate twice more. A
 * saved "ru" comes out as "uk" and "de" as "en", theme 2 as MODE_NIGHT_YES and 5 as
 * MODE_NIGHT_FOLLOW_SYSTEM, and an old date_stn becomes today's date.
 */
package com.weldalin.railwayservice.app;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import app.locale.AppLocale;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void startTakesTheSavedLanguageAndThemeAndToday() {
        Core core = (Core) RuntimeEnvironment.getApplication();
        assertEquals("en", AppLocale.language);
        AppRun.waitFor(() -> "1.0".equals(Prefs.d.getString("version", "")));

        Prefs.N("Applanguage", "ru");
        Prefs.putInt(2, "theme_mode");
        Prefs.N("date_stn", "2020-01-01");
        core.onCreate();
        assertEquals("uk", AppLocale.language);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Prefs.formatNow("yyyy-MM-dd"), Prefs.d.getString("date_stn", ""));

        Prefs.N("Applanguage", "de");
        Prefs.putInt(5, "theme_mode");
        core.onCreate();
        assertEquals("en", AppLocale.language);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
