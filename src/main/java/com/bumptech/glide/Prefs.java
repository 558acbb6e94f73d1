/*
 * Static helpers over the preferences in d and the directory in cacheDir, plus time formatting,
 * hashing and encoding. The setters write through apply, so the new value is visible to reads at
 * once while the disk write finishes in the background. Both fields must be assigned before the
 * first call, or any method that uses them throws a NullPointerException.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The app's preferences and file helper (not Glide's): d is the "RS" preferences and cacheDir
 * the cache directory, both set by Core before any other call.
 */
public final class Prefs {
    public static SharedPreferences d;
    public static File cacheDir;

    public static void N(String key, String value) {
        d.edit().putString(key, value).apply();
    }

    public static void O(String key, boolean value) {
        d.edit().putBoolean(key, value).apply();
    }

    /**
     * The value comes before the key here, unlike in N, O and putLong.
     */
    public static void putInt(int value, String key) {
        d.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        d.edit().putLong(key, value).apply();
    }

    /**
     * The argument order is default first, then key, the reverse of getLong.
     */
    public static int getInt(int def, String key) {
        return d.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return d.getLong(key, def);
    }

    // Now, formatted with the pattern.
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // A result's time, as shown beside cached data.
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(time));
    }

    // Minutes as hours and minutes: 65 gives "1:05".
    public static String formatMinutes(int minutes) {
        // Integer division gives the hours and the remainder gives the minutes, padded to two
        // digits: 130 gives "2:10". There is no wrap at 24 hours, so 1500 gives "25:00".
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // The client's time in seconds, sent as time_cur.
    public static long toSeconds(long millis) {
        // Integer division truncates, so 1999 milliseconds gives 1 second.
        return millis / 1000L;
    }

    // A request's key: the MD5 of its parameters, in hex.
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The %02x format turns each signed digest byte into two lowercase hex digits of its
            // unsigned value, so -1 gives "ff" and the whole key is 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(ex);
        }
    }

    // JSON as the server and the account database take it: Base64 of its UTF-8 bytes.
    public static String toBase64(String text) {
        // NO_WRAP keeps the output on one line, with no line break every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // The cache file of a name.
    public static String cachePath(String name) {
        return new File(cacheDir, name).getPath();
    }

    // A file's text, "" when there is none.
    public static String readFile(String path) {
        try {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return "";
        }
    }

    public static void writeFile(String path, String text) {
        try {
            // This replaces the file's content, creating the file if needed; a failed write is not
            // reported to the caller.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    // The recently used stations' ids, the most used first.
    public static ArrayList<String> recentStationIds() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            // rec_stn_n maps each station id to a use count; a missing pref parses as an empty
            // object.
            JSONObject recent = new JSONObject(d.getString("rec_stn_n", "{}"));
            for (Iterator<String> keys = recent.keys(); keys.hasNext(); ) {
                ids.add(keys.next());
            }
            // Ids are sorted by count, highest first: with a at 3 and b at 7 the order is b, then
            // a. A value that is not a number counts as 0.
            ids.sort((a, b) -> recent.optInt(b) - recent.optInt(a));
        } catch (Exception ignored) {
        }
        // If the stored text is not valid JSON, the list comes back empty.
        return ids;
    }

    /**
     * Hides the soft keyboard attached to the view's window; flag 0 asks for no special hide
     * conditions.
     */
    public static void hideKeyboard(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
