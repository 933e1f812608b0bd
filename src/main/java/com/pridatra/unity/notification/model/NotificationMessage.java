/*
 * A message id with its title and text per language.
 */
package com.pridatra.unity.notification.model;

public class NotificationMessage {
    public String id;
    public NotificationContent[] content;
}
