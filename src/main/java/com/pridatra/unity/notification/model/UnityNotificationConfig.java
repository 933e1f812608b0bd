package com.pridatra.unity.notification.model;

import android.app.Notification;

/**
 * A built notification with the alarm and message ids it was made from.
 */
public class UnityNotificationConfig {
    public String infoId;
    public String msgId;
    public Notification notification;
}
