/*
 * Lazily created singleton over FirebaseAnalytics that logs named events with optional parameters.
 * Each overload builds a Bundle for the event's values, or passes null when there are none. The
 * map overload removes spaces from the event name, falls back to the parameterless call when the
 * map is null or empty, and copies only values of the six supported boxed types.
 */
package com.pridatra.unity.notification;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FirebaseEvent {

    public final static String EVENT_NOT_SUPPORT_FCM = "not_support_fcm";
    public final static String EVENT_SKIP_ACTIVE_APP = "skip_active_app";

    private static FirebaseEvent sEvent;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseEvent(@NonNull Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is used and later contexts are ignored.
     */
    public static synchronized FirebaseEvent getInstance(@NonNull Context context) {
        if (sEvent == null) {
            sEvent = new FirebaseEvent(context);
        }
        return sEvent;
    }

    public void logEvent(String event) {
        mFirebaseAnalytics.logEvent(event, null);
    }

    public void logEvent(String event, String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(@NonNull String event, HashMap<String, Object> params) {
        //去钟空格
        event = event.replace(" ", "").trim();
        if (params == null || params.size() == 0) {
            logEvent(event);
            return;
        }
        Bundle bundle = new Bundle();
        // Values of other types and null values are skipped without error, so a Short or a nested
        // map entry is left out of the logged bundle.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        mFirebaseAnalytics.logEvent(event, bundle);
    }

}
