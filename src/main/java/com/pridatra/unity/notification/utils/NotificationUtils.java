package com.pridatra.unity.notification.utils;

import java.util.Calendar;

public class NotificationUtils {

    /**
     * The next local hour:minute in ms: today while it is still ahead, else tomorrow.
     */
    public static long getNextAlarmPushTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
