/*
 * Uses one sign layout, day or night, for both the collapsed and expanded views, because
 * getBigLayoutId returns getLayoutId instead of the base's big layout.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.model.AlarmInfo;

/**
 * The sign-in reminder: one card, collapsed and expanded alike.
 */
public class SignUnityNotification extends BaseUnityNotification {

    public SignUnityNotification(Context context, AlarmInfo alarmInfo, int nightMode) {
        super(context, alarmInfo, nightMode);
    }

    @Override
    public int getLayoutId() {
        return mIsNight ? R.layout.notification_sign_night : R.layout.notification_sign;
    }

    @Override
    public int getBigLayoutId() {
        return getLayoutId();
    }
}
