/*
 * Schedules and cancels time-of-day alarms whose broadcast is delivered to NotificationReceiver.
 * setAlarm puts the receiver action, the request-code extra and the alarm id into an Intent, wraps
 * it in a broadcast PendingIntent keyed by the request code UnityNotificationCache keeps for that
 * id, and registers it at the next push time. cancelAlarm either records a one-time skip in the
 * cache or drops the cached info and cancels the system alarm. Cancelling finds the alarm only
 * when the rebuilt intent and request code match the ones setAlarm used.
 */
package com.pridatra.unity.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pridatra.unity.notification.enums.CancelType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.NotificationUtils;

public class Alarm {

    /**
     * cancelType must spell a CancelType constant exactly, since valueOf throws on any other
     * string or on null; a constant other than Once or Always does nothing here.
     */
    public static void cancelAlarm(Context context, String id, String cancelType) {
        CancelType type = CancelType.valueOf(cancelType);
        if (type == CancelType.Once) {
            // Once leaves the system alarm scheduled and only records the id as skipped.
            UnityNotificationCache.getInstance().addSkipAlarm(context, id);
            return;
        }
        if (type == CancelType.Always) {
            //缓存
            UnityNotificationCache.getInstance().removeAlarmInfo(context, id);
            //取消
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.cancel matches a PendingIntent by request code and by the intent's
            // action and component, not its extras, so this code and action must equal those in
            // setAlarm.
            int mIdRequest = UnityNotificationCache.getInstance().getNotificationRequestCode(context, id);
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.setAction(NotificationReceiver.ACTION_ALARM_RECEIVER);
            intent.putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, NotificationReceiver.REQUEST_CODE_NOTIFICATION);
            intent.putExtra(NotificationReceiver.EXTRA_ALARM_ID, id);
            int flags;
            // From Android S a PendingIntent must declare its mutability, so the flag depends on
            // the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pi = PendingIntent.getBroadcast(context, mIdRequest, intent, flags);
            mAlarmManager.cancel(pi);
        }
    }

    public static void setAlarm(Context context, AlarmInfo info) {
        // The result is used as RTC_WAKEUP wall-clock milliseconds for the next hour:minute, so
        // the device wakes at that time.
        long mRunTime = NotificationUtils.getNextAlarmPushTime(info.hour, info.minute);
        //启动
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(NotificationReceiver.ACTION_ALARM_RECEIVER);
        intent.putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        intent.putExtra(NotificationReceiver.EXTRA_ALARM_ID, info.id);
        int mIdRequest = UnityNotificationCache.getInstance().getNotificationRequestCode(context, info.id);
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // AlarmManager replaces any alarm already set with an equal PendingIntent, so calling this
        // again for the same id reschedules it instead of adding a second alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, mIdRequest, intent, flags);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From M the alarm fires exactly even in Doze; KitKat needs setExact because plain set
        // became inexact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mRunTime, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, mRunTime, pi);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, mRunTime, pi);
        }
    }

}
