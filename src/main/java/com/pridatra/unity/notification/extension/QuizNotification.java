/*
 * Stores the quiz notification's content in the plug-in's shared preferences, encrypted with
 * AESEncrypt, through a lazily created single instance. Each call overwrites the content saved
 * before.
 */
package com.pridatra.unity.notification.extension;

import android.content.Context;

import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

/**
 * Keeps the content of the custom quiz notification, encrypted like the cache's values.
 */
public class QuizNotification {
    public static final String SDK_NOTIFICATION_QUIZ_CONTENT = "sdk_notification_quiz_content";

    private static class QuizNotificationFactory {
        private static QuizNotification quiz = new QuizNotification();
    }

    public static QuizNotification getInstance() {
        return QuizNotificationFactory.quiz;
    }

    public void addQuizContent(Context context, String content) {
        // A fresh random IV on each call means the same content is saved as different text each
        // time.
        String data = AESEncrypt.encrypt(content, "YOUR_AES_KEY_HERE");
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_QUIZ_CONTENT, data);
    }
}
