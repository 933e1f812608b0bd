/*
 * Notification looks; in Unity's JSON, notification 2 means Collapse.
 */
package com.pridatra.unity.notification.enums;

public enum NotificationType {
    Default,
    Quiz,
    Collapse,
    Sign
}
