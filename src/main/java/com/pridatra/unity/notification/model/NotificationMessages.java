package com.pridatra.unity.notification.model;

/**
 * One group of messages in the JSON that addMessages takes.
 */
public class NotificationMessages {
    public String key;
    public NotificationMessage[] messages;
}
