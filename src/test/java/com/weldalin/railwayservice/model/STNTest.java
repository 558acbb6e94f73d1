/*
 * Checks STN's round trips: JSON through loadValue and saveValue, storage through saveStation and
 * loadStation, and the Parcelable path through CREATOR. Each test builds a station from a JSON
 * string, then compares what comes back field by field or as saveValue output.
 */
package com.weldalin.railwayservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import app.locale.AppLocale;

import com.bumptech.glide.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class STNTest {
    @Before
    public void setUp() {
        // Points Prefs.d at the "RS" shared preferences before each test, since saveStation and
        // loadStation read and write through it.
        Prefs.d = RuntimeEnvironment.getApplication().getSharedPreferences("RS", Context.MODE_PRIVATE);
    }

    @Test
    public void savedStationLoadsBackUnderItsMergedId() {
        AppLocale.language = "uk";
        STN saved = new STN();
        saved.loadValue("{\"id\":\"37402\",\"codeSub\":\"37401\",\"name\":\"Lviv-2\",\"railway\":\"Lviv railway\",\"lat\":49.8,\"lng\":24.0}");
        saved.saveStation();

        STN loaded = new STN();
        // The station was saved with id 37402 and codeSub 37401 under language "uk". It reads back
        // with both ids as "3740" and the name "Львів", while railway and lat pass unchanged.
        loaded.loadStation();
        assertEquals("3740", loaded.getId());
        assertEquals("3740", loaded.getSub());
        assertEquals("Львів", loaded.getName());
        assertEquals("Lviv railway", loaded.getRailway());
        assertEquals(49.8, loaded.getLat(), 0);
    }

    @Test
    public void parcelKeepsEveryField() {
        STN station = new STN();
        station.loadValue("{\"id\":\"100\",\"codeSub\":\"100\",\"name\":\"Fastiv\",\"city\":\"Fastiv\",\"station\":true,\"lat\":50.07,\"lng\":29.9,\"rating\":3}");
        Parcel parcel = Parcel.obtain();
        station.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        STN copy = STN.CREATOR.createFromParcel(parcel);
        // Comparing the two saveValue strings checks every field saveValue writes in a single
        // assertion.
        assertEquals(station.saveValue(), copy.saveValue());
    }

    @Test
    public void aStationLoadedWithoutCoordinatesKeepsThemAndSaves() {
        STN station = new STN();
        station.loadValue("{\"id\":\"100\",\"name\":\"Fastiv\"}");
        // A missing lat reads as 0.0, and saveValue still works without coordinates.
        assertEquals(0.0, station.getLat(), 0);
        assertTrue(station.saveValue().contains("Fastiv"));
    }

    @Test
    public void aStationDiffersFromOneWithNoId() {
        STN station = new STN();
        station.loadValue("{\"id\":\"100\"}");
        // equals tells a station with id "100" apart from a new STN that has no id.
        assertFalse(station.equals(new STN()));
    }
}
