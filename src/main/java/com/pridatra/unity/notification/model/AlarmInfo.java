/*
 * Holds one scheduled alarm: its local hour and minute, and the message key its text comes from.
 * It also holds whether it repeats, the event names logged on push and click, and the action
 * stored when it is tapped. The last two fields are how its message is picked and which look it
 * posts with.
 */
package com.pridatra.unity.notification.model;

import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;

/**
 * A scheduled alarm as it is cached and read back when it fires.
 */
public class AlarmInfo {
    public String id;
    public int hour;
    public int minute;
    public String key;
    public boolean loop;
    public String pushEvent;
    public String clickEvent;
    public String action;
    public ContentType type;
    public boolean fcm;
    public NotificationType notification;

    /**
     * Leaves every field at its default, null, zero or false.
     */
    public AlarmInfo() {
    }

    public AlarmInfo(String id, int hour, int minute, String key, boolean loop, String pushEvent, String clickEvent,
                     String action, ContentType type, boolean fcm, NotificationType notification) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.key = key;
        this.loop = loop;
        this.pushEvent = pushEvent;
        this.clickEvent = clickEvent;
        this.action = action;
        this.type = type;
        this.fcm = fcm;
        this.notification = notification;
    }
}
