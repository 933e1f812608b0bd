/*
 * Singleton entry point through which a host configures and schedules local notifications.
 * initNotification stores the context that most methods use afterwards, so it must run first;
 * cleanNotifications dereferences it directly. Settings and message texts are forwarded to
 * UnityNotificationCache or to SharedPreferences keys. Each addNotification variant turns its
 * input into an AlarmInfo, schedules it through Alarm.setAlarm and then saves it in the cache,
 * while cancel calls go through Alarm.cancelAlarm.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.unity.notification.enums.CancelType;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityAlarm;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.List;

public class UnityNotification {

    private static class UnityNotificationFactory {
        private static UnityNotification notification = new UnityNotification();
    }

    public static UnityNotification getInstance() {
        return UnityNotificationFactory.notification;
    }

    private Context mContext;

    /**
     * Clears cached message contents on every call, so messages must be added after init;
     * foreground tracking starts only when isCheckForeground is true, otherwise AppHelper stays
     * uninitialized.
     */
    public void initNotification(Context context, boolean isCheckForeground) {
        mContext = context;
        cleanAllMessages();
        if (isCheckForeground) {
            AppHelper.getInstance().Init(context);
        }
    }

    /**
     * Below Android S this always returns false; from S it returns true only when the launch
     * intent carries the from-notification flag.
     */
    public boolean CheckIsOpenWithNotification(Context activity) {
        boolean mResult = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S on, a tap opens the launch activity directly, with the click's extras.
            if (activity instanceof Activity) {
                Intent intent = ((Activity) activity).getIntent();
                if (intent.getBooleanExtra(NotificationReceiver.EXTRA_ALARM_FROM_NOTIFICATION, false)) {
                    // The receiver is created and called in-process, with the activity as context
                    // and the launch intent, so its click handling runs synchronously before this
                    // method returns.
                    new NotificationReceiver().onReceive(activity, intent);
                    mResult = true;
                }
            }
        }
        return mResult;
    }

    /**
     * 控制
     */
    public void setNotificationActiveOnce(boolean isActive) {
        UnityNotificationCache.getInstance().setNotificationActiveOnce(mContext, isActive);
    }

    public void setNotificationTopHover(boolean isHover) {
        UnityNotificationCache.getInstance().setNotificationTopHover(mContext, isHover);
    }

    public void setNotificationSupportCollapse(boolean isSupport) {
        UnityNotificationCache.getInstance().setNotificationSupportCollapse(mContext, isSupport);
    }

    public void setNotificationMultiChannel(boolean isSupport) {
        UnityNotificationCache.getInstance().setNotificationMultiChannel(mContext, isSupport);
    }

    public void setNotificationSkipActive(boolean isSkip) {
        UnityNotificationCache.getInstance().setNotificationSkipActive(mContext, isSkip);
    }

    /**
     * Only clears cached alarm info; unlike cancelAllNotifications it makes no AlarmManager call,
     * so scheduled system alarms remain.
     */
    public void cleanAllAlarms() {
        UnityNotificationCache.getInstance().cleanAllAlarmInfo(mContext);
    }

    public void cleanAllMessages() {
        UnityNotificationCache.getInstance().cleanMessageContents(mContext);
    }

    /**
     * cancelAll removes notifications this app is currently showing; scheduled alarms are not
     * affected.
     */
    public void cleanNotifications() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public void closeNotification() {
        // Only stores the boolean under "sdk_notification_close"; no alarm or shown notification
        // is changed here.
        SharedPreferencesUtils.getInstance(mContext).save("sdk_notification_close", Boolean.TRUE);
    }

    public void openNotification() {
        SharedPreferencesUtils.getInstance(mContext).save("sdk_notification_close", Boolean.FALSE);
    }

    /**
     * 通知构造
     */

    public void initDefaultLanguageCode(String languageCode) {
        SharedPreferencesUtils.getInstance(mContext).save("sdk_notification_language_code", languageCode);
    }

    /**
     * addMessageContent and addMessageTitle share one cache call, passing null for the field they
     * do not set; the five-argument addMessages passes both.
     */
    public void addMessageContent(String typeLanguageCode, String msgKey, String icon, String content) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, typeLanguageCode, msgKey, icon, null, content);
    }

    public void addMessageTitle(String typeLanguageCode, String msgKey, String icon, String title) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, typeLanguageCode, msgKey, icon, title, null);
    }

    public void addMessages(String json) {
        UnityNotificationCache.getInstance().addMessages(mContext, json);
    }

    public void addMessages(String typeLanguageCode, String msgKey, String icon, String title, String content) {
        UnityNotificationCache.getInstance().addMessageContent(mContext, typeLanguageCode, msgKey, icon, title, content);
    }

    /**
     * Parses a JSON list of UnityAlarm; a null or empty string does nothing, and malformed JSON
     * makes Gson throw JsonSyntaxException. Numeric codes map as type 1 to Random, 2 to RandomAll,
     * anything else to Normal, and notification 1 to Quiz, 2 to Collapse, 3 to Sign, anything else
     * to Default; for example type 2 with notification 0 gives RandomAll and Default.
     */
    public void addNotification(String alarmJson) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(alarmJson)) {
            List<UnityAlarm> list = gson.fromJson(alarmJson, new TypeToken<List<UnityAlarm>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    UnityAlarm alarm = list.get(i);
                    ContentType type = ContentType.Normal;
                    if (alarm.type == 1) {
                        type = ContentType.Random;
                    }
                    if (alarm.type == 2) {
                        type = ContentType.RandomAll;
                    }
                    NotificationType notification = NotificationType.Default;
                    if (alarm.notification == 1) {
                        notification = NotificationType.Quiz;
                    }
                    if (alarm.notification == 2) {
                        notification = NotificationType.Collapse;
                    }
                    if (alarm.notification == 3) {
                        notification = NotificationType.Sign;
                    }
                    AlarmInfo info = new AlarmInfo(alarm.id, alarm.hour, alarm.minute, alarm.key,
                            alarm.loop, alarm.pushEvent, alarm.clickEvent, alarm.action, type, alarm.fcm, notification);
                    // Scheduled before being cached; an id already in use reschedules the same
                    // system alarm.
                    Alarm.setAlarm(mContext, info);
                    //添加到缓存
                    UnityNotificationCache.getInstance().saveAlarmInfo(mContext, info);
                }
            }
        }
    }

    /**
     * type and notification must be exact ContentType and NotificationType constant names; valueOf
     * throws on any other string before anything is scheduled or cached.
     */
    public void addNotification(String id, int hour, int minute, String key,
                                boolean isLoop, String pushEvent, String clickEvent, String action, String type,
                                boolean isFcm, String notification) {
        AlarmInfo info = new AlarmInfo();
        info.id = id;
        info.hour = hour;
        info.minute = minute;
        info.key = key;
        info.loop = isLoop;
        info.pushEvent = pushEvent;
        info.clickEvent = clickEvent;
        info.action = action;
        info.type = ContentType.valueOf(type);
        info.fcm = isFcm;
        info.notification = NotificationType.valueOf(notification);
        Alarm.setAlarm(mContext, info);
        //添加到缓存
        UnityNotificationCache.getInstance().saveAlarmInfo(mContext, info);
    }

    /**
     * 添加自定义quiz notification
     */
    public void addQuizNotification(Context context, String id, int hour, int minute, String key,
                                    boolean isLoop, String pushEvent, String clickEvent, String action,
                                    boolean isFcm, String quizContent) {
        // Uses the passed context rather than mContext, and leaves info.type as the no-argument
        // AlarmInfo constructor sets it; the quiz content is stored only after the alarm is
        // scheduled and cached.
        AlarmInfo info = new AlarmInfo();
        info.id = id;
        info.hour = hour;
        info.minute = minute;
        info.key = key;
        info.loop = isLoop;
        info.pushEvent = pushEvent;
        info.clickEvent = clickEvent;
        info.action = action;
        info.fcm = isFcm;
        info.notification = NotificationType.Quiz;
        Alarm.setAlarm(context, info);
        //添加到缓存
        UnityNotificationCache.getInstance().saveAlarmInfo(context, info);
        QuizNotification.getInstance().addQuizContent(context, quizContent);
    }


    /**
     * 取消
     */
    public void cancelNotification(String id, String cancelType) {
        Alarm.cancelAlarm(mContext, id, cancelType);
    }

    public void cancelAllNotifications() {
        // Each cached alarm is cancelled as Always, which drops its cached info and cancels its
        // system alarm rather than recording a one-time skip.
        List<AlarmInfo> infos = UnityNotificationCache.getInstance().GetAllAlarmInfo(mContext);
        for (AlarmInfo info : infos) {
            cancelNotification(info.id, CancelType.Always.name());
        }
    }

    /**
     * 记录app启动状态
     */
    public void logAppLaunch(Context context) {
        // Uses the passed context, not mContext, when delegating launch handling to
        // UnityNotificationManager.
        UnityNotificationManager.getInstance().handlerAppLaunch(context);
    }

}
