package com.weldalin.railwayservice.app;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import app.locale.AppLocale;

import com.bumptech.glide.d_2;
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
        AppRun.waitFor(() -> "1.0".equals(d_2.d.getString("version", "")));

        d_2.N("Applanguage", "ru");
        d_2.L(2, "theme_mode");
        d_2.N("date_stn", "2020-01-01");
        core.onCreate();
        assertEquals("uk", AppLocale.language);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(d_2.y("yyyy-MM-dd"), d_2.d.getString("date_stn", ""));

        d_2.N("Applanguage", "de");
        d_2.L(5, "theme_mode");
        core.onCreate();
        assertEquals("en", AppLocale.language);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
