/*
 * Reads the device's language code and formats today's local date.
 */
package com.pridatra.unity.notification.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The device's language, lower case, e.g. "en".
     */
    public static String getLanguageCode(Context context) {
        // Lowercasing with Locale.ROOT keeps the result from depending on the default locale's
        // case rules.
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.ROOT);
    }

    /**
     * Today's local date, e.g. "2026-12-17".
     */
    public static String getTodayDate() {
        // Formats in the default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
