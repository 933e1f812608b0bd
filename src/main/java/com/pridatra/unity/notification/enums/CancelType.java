/*
 * Cancel modes, given by name, such as "Once" or "Always".
 */
package com.pridatra.unity.notification.enums;

public enum CancelType {
    Once,
    Always
}
