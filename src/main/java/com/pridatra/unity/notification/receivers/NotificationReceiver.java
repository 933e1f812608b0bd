/*
 * Handles three broadcasts: boot completed re-arms every cached alarm, an alarm firing may post a
 * notification, and a notification click logs an analytics event, stores the alarm's click action
 * and may launch the app. The alarm and click paths act only when the request code extra equals
 * REQUEST_CODE_NOTIFICATION and the alarm id resolves to an AlarmInfo in UnityNotificationCache;
 * otherwise the broadcast is dropped. Settings and sent-alarm records are kept in
 * UnityNotificationCache and SharedPreferencesUtils.
 */
package com.pridatra.unity.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridatra.unity.notification.Alarm;
import com.pridatra.unity.notification.AppHelper;
import com.pridatra.unity.notification.FirebaseEvent;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.UnityNotificationManager;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 推送广播接收器
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * onReceive matches these action strings exactly; any action other than these two and boot
     * completed is ignored.
     */
    public static final String ACTION_ALARM_RECEIVER = "com.pridatra.unity.notification.ACTION_ALARM_RECEIVER";
    public static final String ACTION_CLICK_NOTIFICATION = "com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION";

    //点击推送消息消息id
    public static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    //点击推送消息闹钟id
    public static final String EXTRA_ALARM_ID = "EXTRA_ALARM_ID";
    //推送消息从哪来
    public static final String EXTRA_ALARM_FROM = "EXTRA_ALARM_FROM";
    public static final String EXTRA_ALARM_UUID = "EXTRA_ALARM_UUID";
    /**
     * Read with default 0, which matches no case, so an intent without this extra does nothing.
     */
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    /**
     * When true on a click intent, the click is still logged and its action stored, but the
     * launcher activity is not started.
     */
    public static final String EXTRA_ALARM_FROM_NOTIFICATION = "EXTRA_ALARM_FROM_NOTIFICATION";

    /**
     * 0x1001 is 4097; it is the only request code either handler acts on.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 0x1001;//通知请求码

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps a null action from throwing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            initDailyPushAlarm(context);
        } else if (ACTION_ALARM_RECEIVER.equals(intent.getAction())) {
            HandlerPush(context, intent);
        } else if (ACTION_CLICK_NOTIFICATION.equals(intent.getAction())) {
            handleClickNotify(context, intent);
        }
    }

    //重启后重新设置缓存的闹钟
    private void initDailyPushAlarm(Context context) {
        // Android drops AlarmManager alarms on reboot, so each cached AlarmInfo is passed to
        // Alarm.setAlarm again.
        for (AlarmInfo info : UnityNotificationCache.getInstance().GetAllAlarmInfo(context)) {
            Alarm.setAlarm(context, info);
        }
    }

    //处理闹钟推送
    private void HandlerPush(Context context, Intent intent) {
        //根据requestCode区分推送
        int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATION: {//通知
                //check sdk close
                if (SharedPreferencesUtils.getInstance(context).get("sdk_notification_close", false)) {
                    // This return comes before the loop check, so a looping alarm is not re-armed
                    // while notifications are closed.
                    return;
                }

                String alarmId = intent.getStringExtra(EXTRA_ALARM_ID);
                int pushFrom = intent.getIntExtra(EXTRA_ALARM_FROM, 1);//默认1
                AlarmInfo alarmInfo = UnityNotificationCache.getInstance().getAlarmInfo(context, alarmId);
                if (alarmInfo == null) {
                    return;
                }
                // Re-arming happens before the foreground and limit checks, so a looping alarm
                // stays scheduled even when this firing is skipped.
                if (alarmInfo.loop) {//设置下一个闹钟时间
                    Alarm.setAlarm(context, alarmInfo);
                }
                //是否跳过前台Activity
                if (UnityNotificationCache.getInstance().getNotificationSkipActive(context) && AppHelper.getInstance().isInitialized() && AppHelper.getInstance().isAppInForeground()) {
                    // isInitialized is tested before isAppInForeground, and both run only when the
                    // skip setting is on; a skipped firing sends nothing and is not recorded.
                    FirebaseEvent.getInstance(context).logEvent(FirebaseEvent.EVENT_SKIP_ACTIVE_APP);
                    return;
                }
                //是否可以在发送此闹钟
                if (!UnityNotificationCache.getInstance().checkCanPushAlarm(context, alarmInfo)) {
                    return;
                }
                boolean isSend = UnityNotificationManager.getInstance().sendNotification(context, alarmInfo, pushFrom);

                // Only a send that returns true is recorded under alarmInfo.id; a failed send
                // leaves no record.
                if (isSend) {//记录已经发送的闹钟
                    UnityNotificationCache.getInstance().addSkipAlarm(context, alarmInfo.id);
                }
                break;
            }
        }

    }

    //处理推送点击
    private void handleClickNotify(Context context, Intent intent) {
        int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATION: {//通知
                String alarmId = intent.getStringExtra(EXTRA_ALARM_ID);
                String alarmMsgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                int pushFrom = intent.getIntExtra(EXTRA_ALARM_FROM, 1);
                AlarmInfo alarmInfo = UnityNotificationCache.getInstance().getAlarmInfo(context, alarmId);
                if (alarmInfo == null) {
                    return;
                }
                //click事件
                HashMap<String, Object> map = new HashMap<>();
                map.put("alarm_id", alarmInfo.id);
                map.put("msg_id", alarmMsgId);
                // The message id goes in under both msg_id and alarm_msg_id; from holds the int
                // source, which defaults to 1.
                map.put("alarm_msg_id", alarmMsgId);
                map.put("from", pushFrom);
                // The event name comes from alarmInfo.clickEvent, so each alarm can report its own
                // click event.
                FirebaseEvent.getInstance(context).logEvent(alarmInfo.clickEvent, map);
                //记录点击执行的Action
                UnityNotificationCache.getInstance().setNotificationClickAction(context, alarmInfo.action);
                //是否从点击消息唤起,如果不是则唤起activity
                boolean isOpenApp = intent.getBooleanExtra(EXTRA_ALARM_FROM_NOTIFICATION, false);
                // Logging and storing the click action above happen before this check, so they run
                // in both cases.
                if (isOpenApp) {
                    return;
                }
                Intent action = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(action);
                break;
            }
        }
    }
}
