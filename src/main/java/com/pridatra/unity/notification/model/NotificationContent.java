/*
 * One language's title and text for a message.
 */
package com.pridatra.unity.notification.model;

public class NotificationContent {
    public String languageCode;
    public String title;
    public String content;
}
