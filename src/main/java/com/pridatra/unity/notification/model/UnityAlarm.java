package com.pridatra.unity.notification.model;

/**
 * The JSON form of an alarm that Unity sends; type and notification are the enums' numbers.
 */
public class UnityAlarm {
    public String id;
    public int hour;
    public int minute;
    public String key;
    public boolean loop;
    public String pushEvent;
    public String clickEvent;
    public String action;
    public int type;
    public boolean fcm;
    public int notification;
}
