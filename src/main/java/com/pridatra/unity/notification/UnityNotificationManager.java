/*
 * Posts the notification for an alarm that has fired, and records in shared preferences whether
 * one has gone out since the app last launched. sendNotification checks that flag against the
 * ActiveOnce setting and builds the notification for the current night mode. It then posts it
 * under the alarm's request code, sets the flag and logs the alarm's push event. handlerAppLaunch
 * clears the flag, so with ActiveOnce on, the next fired alarm can post again.
 */
package com.pridatra.unity.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * Posts a fired alarm's notification and keeps the ActiveOnce state.
 */
public class UnityNotificationManager {
    /**
     * True once a notification has been sent since the app's last launch.
     */
    public static final String SDK_NOTIFICATION_SENT_SINCE_LAUNCH = "sdk_notification_sent_since_launch";

    /**
     * The holder class is initialised only when getInstance first reads it, so the single instance
     * is created lazily on first use.
     */
    private static class UnityNotificationManagerFactory {
        private static UnityNotificationManager manager = new UnityNotificationManager();
    }

    public static UnityNotificationManager getInstance() {
        return UnityNotificationManagerFactory.manager;
    }

    /**
     * With ActiveOnce on, only the first notification after a launch is sent. Returns whether
     * one was posted.
     */
    public boolean sendNotification(Context context, AlarmInfo alarmInfo, int pushFrom) {
        UnityNotificationCache cache = UnityNotificationCache.getInstance();
        SharedPreferencesUtils preferences = SharedPreferencesUtils.getInstance(context);
        // Skips only when ActiveOnce is on and the flag is set. The flag reads false until it is
        // first saved, so the first alarm after install can post.
        if (cache.getNotificationActiveOnce(context) && preferences.get(SDK_NOTIFICATION_SENT_SINCE_LAUNCH, false)) {
            return false;
        }
        // Keeps only the night bits of uiMode, giving UI_MODE_NIGHT_YES, _NO or _UNDEFINED; the
        // notification classes test for YES.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        UnityNotificationConfig config = UnityNotificationFactory.CreateNotification(context, alarmInfo, nightMode);
        // Nothing was built, so nothing posts and the flag stays unset, leaving ActiveOnce
        // unspent.
        if (config == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the alarm's request code as the id means a later post for the same alarm replaces
        // the earlier one.
        manager.notify(cache.getNotificationRequestCode(context, alarmInfo.id), config.notification);
        preferences.save(SDK_NOTIFICATION_SENT_SINCE_LAUNCH, true);
        //push事件
        HashMap<String, Object> map = new HashMap<>();
        // msg_id and alarm_msg_id both carry the same message id.
        map.put("alarm_id", config.infoId);
        map.put("msg_id", config.msgId);
        map.put("alarm_msg_id", config.msgId);
        map.put("from", pushFrom);
        FirebaseEvent.getInstance(context).logEvent(alarmInfo.pushEvent, map);
        return true;
    }

    /**
     * 记录app启动状态
     */
    public void handlerAppLaunch(Context context) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_SENT_SINCE_LAUNCH, false);
    }
}
