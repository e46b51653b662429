/*
 * Wraps the app's default SharedPreferences in static getters and setters, so every caller reads
 * and writes the same file by key. Writes go through apply(). That updates the in-memory values at
 * once and saves to disk in the background, so a get right after a set already sees the new value.
 */
package com.cyteria.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default shared preferences file, the same file that
 * HomeActivity listens on and that QuickstartPreferences and CleverTabManager use.
 */
public class PreferencesManager {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A null value removes the key.
     */
    public static void set(Context context, String key, String value) {
        if (value == null) {
            // Removing the key instead of storing null means a later getString falls back to its
            // default, which is null for the two-argument form.
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        // A stored -1 and a missing key both return -1 here; use the three-argument form when -1
        // is a real value.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void clearPreferences(Context context) {
        prefs(context).edit().clear().apply();
    }
}
