/*
 * Message-choice modes; in Unity's JSON, type 1 means Random.
 */
package com.pridatra.unity.notification.enums;

public enum ContentType {
    Normal,
    Random,
    RandomAll
}
