package com.pridatra.unity.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pridatra.unity.notification.UnityNotification;
import com.pridatra.unity.tools.UnityShareTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's side once, as the start of the plug-in: no Unity runs here, so this
 * makes the game's activity, calls the plug-in as Unity would and prints what Android shows.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's launcher activity, which a notification's tap opens.
        ComponentName launcher = new ComponentName(activity, "GameActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        UnityNotification notification = UnityNotification.getInstance();
        notification.initNotification(activity, true);
        notification.initDefaultLanguageCode("en");
        notification.addMessages("[{\"key\":\"daily\",\"messages\":[{\"id\":\"1\",\"content\":"
                + "[{\"languageCode\":\"en\",\"title\":\"Daily chest\",\"content\":\"Your free chest is ready!\"}]}]}]");
        notification.addNotification("[{\"id\":\"morning\",\"hour\":9,\"minute\":0,\"key\":\"daily\",\"loop\":true,"
                + "\"pushEvent\":\"push_morning\",\"clickEvent\":\"click_morning\",\"action\":\"open_chest\"},"
                + "{\"id\":\"evening\",\"hour\":20,\"minute\":30,\"key\":\"daily\",\"pushEvent\":\"push_evening\","
                + "\"clickEvent\":\"click_evening\",\"action\":\"open_shop\",\"notification\":3}]");

        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        System.out.println("Alarms set: " + shadowOf(alarmManager).getScheduledAlarms().size());
        // The alarm fires the way Android would: its scheduled PendingIntent is sent.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        for (Notification posted : shadowOf(notificationManager).getAllNotifications()) {
            System.out.println("Posted notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
        }

        UnityShareTools.shareToApp(activity, "", "Come and play with me!");
        System.out.println("Share started: " + shadowOf(activity).getNextStartedActivity());
    }
}
