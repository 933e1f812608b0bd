package com.pridatra.unity.tools.id;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.UUID;

/**
 * An id for this install: a random UUID made on the first read and kept in shared preferences.
 */
public class DeviceIdGenerator {
    private static final String SDK_DEVICE_ID = "sdk_device_id";

    public static String readDeviceId(Context context) {
        SharedPreferencesUtils preferences = SharedPreferencesUtils.getInstance(context);
        String id = preferences.get(SDK_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.save(SDK_DEVICE_ID, id);
        }
        return id;
    }
}
