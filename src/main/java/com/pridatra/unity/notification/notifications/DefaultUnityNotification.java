/*
 * Gives the default look its layout, or the night variant when night mode was seen. The base
 * class's getBigLayoutId supplies the expanded view.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.model.AlarmInfo;

/**
 * Title over text, with the big view for the expanded notification.
 */
public class DefaultUnityNotification extends BaseUnityNotification {

    public DefaultUnityNotification(Context context, AlarmInfo alarmInfo, int nightMode) {
        super(context, alarmInfo, nightMode);
    }

    @Override
    public int getLayoutId() {
        return mIsNight ? R.layout.notification_default_night : R.layout.notification_default;
    }
}
