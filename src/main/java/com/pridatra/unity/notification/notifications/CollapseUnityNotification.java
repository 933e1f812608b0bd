/*
 * Gives the collapse look its compact layout, or the night variant when night mode was seen. The
 * expanded view stays the base class's big layout.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.model.AlarmInfo;

/**
 * One line when collapsed, the big view when expanded.
 */
public class CollapseUnityNotification extends BaseUnityNotification {

    public CollapseUnityNotification(Context context, AlarmInfo alarmInfo, int nightMode) {
        super(context, alarmInfo, nightMode);
    }

    @Override
    public int getLayoutId() {
        return mIsNight ? R.layout.notification_collapse_night : R.layout.notification_collapse;
    }
}
