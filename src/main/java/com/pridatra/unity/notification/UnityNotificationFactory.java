/*
 * Turns a scheduled AlarmInfo into a built Android notification, together with the alarm and
 * message ids behind it. CreateNotification picks a BaseUnityNotification subclass by the alarm's
 * notification kind. It gives up when no subclass applies or the chosen one has no message.
 * buildNotification then sets up the click PendingIntent, chooses the channel, applies the custom
 * layouts and registers the channel. Flags read from UnityNotificationCache (multi-channel and top
 * hover) change the result, so they must be saved before a notification is built.
 */
package com.pridatra.unity.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.notifications.BaseUnityNotification;
import com.pridatra.unity.notification.notifications.CollapseUnityNotification;
import com.pridatra.unity.notification.notifications.DefaultUnityNotification;
import com.pridatra.unity.notification.notifications.SignUnityNotification;
import com.pridatra.unity.notification.receivers.NotificationReceiver;

import java.util.HashMap;
import java.util.UUID;

public class UnityNotificationFactory {
    public static final String NOTIFICATION_CHANNEL_ID = "Pandas";
    public static final String NOTIFICATION_CHANNEL_NAME = "Pandas";

    /**
     * Returns null for the Quiz kind or when the chosen notification reports no message. Otherwise
     * it returns a config holding the built notification plus the alarm and message ids. nightMode
     * is only passed on to the subclass constructor.
     */
    public static UnityNotificationConfig CreateNotification(Context appContext, AlarmInfo alarmInfo, int nightMode) {
        UnityNotificationConfig notificationConfig = new UnityNotificationConfig();
        BaseUnityNotification unityNotification = null;
        // alarmInfo.notification must be non-null, because a switch on a null enum throws a
        // NullPointerException.
        switch (alarmInfo.notification) {
            // The position of default does not matter: every kind other than Sign, Collapse and
            // Quiz gets DefaultUnityNotification.
            default:
                unityNotification = new DefaultUnityNotification(appContext, alarmInfo, nightMode);
                break;
            case Sign:
                unityNotification = new SignUnityNotification(appContext, alarmInfo, nightMode);
                break;
            case Collapse:
                unityNotification = new CollapseUnityNotification(appContext, alarmInfo, nightMode);
                break;
            // Quiz leaves unityNotification null, so the check below returns null.
            case Quiz:
                break;
        }
        if (unityNotification == null) {
            return null;
        }

        if (!unityNotification.hasMsg()) {
            return null;
        }
        notificationConfig.notification = buildNotification(appContext, unityNotification);
        notificationConfig.infoId = unityNotification.getAlarmInfoId();
        notificationConfig.msgId = unityNotification.getMsgInfoId();

        return notificationConfig;
    }

    /**
     * Builds the notification in a set order. First the click intent and its PendingIntent, then
     * the channel id, builder fields, the optional full-screen intent and the custom views. The
     * channel is created last, before build.
     */
    private static Notification buildNotification(Context appContext, BaseUnityNotification unityNotification) {
        Intent resultIntent;
        // From Android 12 the click starts the app's launch activity directly, so the package must
        // have a launch activity for the putExtra calls not to fail. The UUID extra gives each
        // launch intent its own value. Below 12 the click is sent to NotificationReceiver as a
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            resultIntent.putExtra(NotificationReceiver.EXTRA_ALARM_FROM_NOTIFICATION, true);
            resultIntent.putExtra(NotificationReceiver.EXTRA_ALARM_UUID, UUID.randomUUID().toString());
        } else {
            resultIntent = new Intent(appContext, NotificationReceiver.class);
        }

        // The action and ids are set on both intent kinds, so either handler can tell which alarm
        // and message were clicked, and where they came from.
        resultIntent.setAction(NotificationReceiver.ACTION_CLICK_NOTIFICATION);
        resultIntent.putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, NotificationReceiver.REQUEST_CODE_NOTIFICATION);
        resultIntent.putExtra(NotificationReceiver.EXTRA_ALARM_ID, unityNotification.getAlarmInfoId());
        resultIntent.putExtra(NotificationReceiver.EXTRA_MESSAGE_ID, unityNotification.getMsgInfoId());
        resultIntent.putExtra(NotificationReceiver.EXTRA_ALARM_FROM, unityNotification.getFrom());
        // Android matches PendingIntents by request code and intent but ignores extras. A
        // per-notification request code keeps one alarm's click intent from replacing another's.
        int requestCode=unityNotification.getRequestCode();
        PendingIntent resultPendingIntent;
        // Android 12 requires a mutability flag on PendingIntents, hence FLAG_IMMUTABLE.
        // FLAG_ONE_SHOT lets each PendingIntent be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(appContext,
                    requestCode,
                    resultIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = PendingIntent.getBroadcast(appContext,
                    requestCode,
                    resultIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        String channelId = NOTIFICATION_CHANNEL_ID;
        String channelName = NOTIFICATION_CHANNEL_NAME;
        // With multi-channel on, each alarm id gets its own channel. Example: alarm id "daily"
        // uses channel id and name NOTIFICATION_CHANNEL_ID + "_daily", and the user can then mute
        // it separately.
        if (UnityNotificationCache.getInstance().getNotificationMultiChannel(appContext)) {
            channelId = NOTIFICATION_CHANNEL_ID + "_" + unityNotification.getAlarmInfoId();
            channelName = NOTIFICATION_CHANNEL_NAME + "_" + unityNotification.getAlarmInfoId();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId);
        builder.setSmallIcon(R.drawable.notif_ic)
                .setContentTitle(unityNotification.getTitle())
                .setContentText(unityNotification.getContent())
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.big_icon))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setColor(0xFF8F4A1B)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(resultPendingIntent);

        // With top hover on, a full-screen intent with high priority is attached, pointing to a
        // bare NotificationReceiver broadcast that reuses the notification's request code.
        if (UnityNotificationCache.getInstance().getNotificationTopHover(appContext)) {
            Intent hoverIntent = new Intent(appContext, NotificationReceiver.class);
            PendingIntent hoverPendingIntent = PendingIntent.getBroadcast(appContext,
                    unityNotification.getRequestCode(),
                    hoverIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setFullScreenIntent(hoverPendingIntent, true);
        }

        // From Android 12 the custom views are applied only when the notification supports
        // collapse, and the small view comes from getContentLayoutId. Below 12 the custom views
        // are always applied, and the small view comes from getLayoutId. Both paths take the
        // expanded view from getBigLayoutId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (unityNotification.getSupportCollapse()) {
                RemoteViews smallContent = getCustomContentView(appContext, unityNotification.getContentLayoutId(), unityNotification.getNotificationContents());
                builder.setCustomContentView(smallContent);
                RemoteViews bigContent = getCustomContentView(appContext, unityNotification.getBigLayoutId(), unityNotification.getNotificationContents());
                builder.setCustomBigContentView(bigContent);
            }
        } else {
            RemoteViews smallContent = getCustomContentView(appContext, unityNotification.getLayoutId(), unityNotification.getNotificationContents());
            builder.setCustomContentView(smallContent);
            RemoteViews bigContent = getCustomContentView(appContext, unityNotification.getBigLayoutId(), unityNotification.getNotificationContents());
            builder.setCustomBigContentView(bigContent);
        }

        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating a channel that already exists does not
        // reset importance or other settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            manager.createNotificationChannel(channel);
        }
        return builder.build();
    }

    /**
     * Each map key is a view id inside layoutId, and its value becomes that TextView's text. An
     * empty map leaves the layout with its default texts.
     */
    private static RemoteViews getCustomContentView(Context context, int layoutId, HashMap<Integer, String> notificationContents) {
        RemoteViews customContentView = new RemoteViews(context.getPackageName(), layoutId);
        for (Integer key : notificationContents.keySet()) {
            customContentView.setTextViewText(key, notificationContents.get(key));
        }

        return customContentView;
    }
}
