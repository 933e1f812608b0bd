/*
 * Wraps the private SharedPreferences file sdk_notification with typed save and get overloads.
 * getInstance builds a new wrapper on each call, but all wrappers open the same file, so a value
 * saved through one can be read through another.
 */
package com.pridatra.unity.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plug-in's own shared preferences file. Each get takes a default, whose type picks the
 * stored type.
 */
public class SharedPreferencesUtils {
    private static final String PREFERENCES_NAME = "sdk_notification";

    private final SharedPreferences mPreferences;

    private SharedPreferencesUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public void save(String key, String value) {
        // apply writes to disk in the background; the new value can be read at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Reading a key stored as another type throws ClassCastException, so each key must keep one
     * type.
     */
    public boolean get(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }
}
