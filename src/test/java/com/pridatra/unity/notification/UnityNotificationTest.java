/*
 * Runs the notification plug-in under Robolectric. Each test schedules alarms through
 * UnityNotification and fires them, either by sending their PendingIntent or by calling
 * NotificationReceiver directly. It then checks the posted notifications, the alarms held by
 * AlarmManager and the encrypted cache in shared preferences. setUp registers a launcher activity
 * for taps to open and sets EN as the default language. It also loads the key daily with two
 * messages: 1 tagged EN and 2 tagged en.
 */
package com.pridatra.unity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {
    /**
     * The same key QuizNotification encrypts with, so the tests can decrypt cached values and
     * write values that the cache reads.
     */
    private static final String KEY = "YOUR_AES_KEY_HERE";
    /**
     * One hour in milliseconds, used to bound a delay that reaches into tomorrow.
     */
    private static final long HOUR = 3600_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final UnityNotification unity = UnityNotification.getInstance();
    private final UnityNotificationCache cache = UnityNotificationCache.getInstance();
    /**
     * Reads the same sdk_notification file that the plug-in writes.
     */
    private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(app);
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

    @Before
    public void setUp() {
        // The host game's launcher activity, which a tap opens.
        ComponentName launcher = new ComponentName(app, "GameActivity");
        // A MAIN/LAUNCHER filter is needed for the activity to count as the app's launch activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        unity.initNotification(app, false);
        // The default language is given upper case while the messages mix EN and en. Later asserts
        // expect these to match regardless of case.
        unity.initDefaultLanguageCode("EN");
        unity.addMessages("[{\"key\":\"daily\",\"messages\":[{\"id\":\"1\",\"content\":[{\"languageCode\":\"EN\","
                + "\"title\":\"Chest\",\"content\":\"Open it\"}]},{\"id\":\"2\",\"content\":[{\"languageCode\":\"en\","
                + "\"title\":\"Spin\",\"content\":\"Free spin\"}]}]}]");
    }

    private void addAlarm(String id, String notification) {
        // Every helper alarm is at 09:00 with key daily, no loop and the Normal type, and takes
        // its names from the id. For example, "a" gets pushEvent push_a and click action open_a.
        unity.addNotification(id, 9, 0, "daily", false, "push_" + id, "click_" + id, "open_" + id, "Normal", false, notification);
    }

    private void fire(String id) {
        // Delivers the alarm broadcast straight to the receiver, bypassing AlarmManager, so no
        // looper idle is needed. The request code 4097 is the same for every id.
        new NotificationReceiver().onReceive(app, new Intent(NotificationReceiver.ACTION_ALARM_RECEIVER)
                .putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 4097).putExtra(NotificationReceiver.EXTRA_ALARM_ID, id));
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * Cancels each scheduled operation, so a later count shows only alarms that were set again.
     */
    private void clearAlarms() {
        for (ScheduledAlarm alarm : alarms()) {
            alarmManager.cancel(alarm.operation);
        }
    }

    @Test
    public void firedAlarmPostsEachLookWithCachedText() throws Exception {
        // One alarm for each of the three looks that post a system notification.
        addAlarm("d", "Default");
        addAlarm("s", "Sign");
        addAlarm("c", "Collapse");
        // As Android fires it: the scheduled PendingIntent reaches the receiver.
        for (ScheduledAlarm alarm : alarms()) {
            alarm.operation.send();
        }
        // The broadcasts from send are only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, posted().size());
        for (Notification notification : posted()) {
            assertEquals("Chest", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Open it", notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(UnityNotificationFactory.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
            // With collapse support off, no custom content view is set.
            assertNull(notification.contentView);
            // With top hover off, there is no full-screen intent.
            assertNull(notification.fullScreenIntent);
        }
    }

    @Test
    public void settingsShapeThePostedNotification() {
        // The three settings are turned on before the alarms are added and fired.
        unity.setNotificationMultiChannel(true);
        unity.setNotificationTopHover(true);
        unity.setNotificationSupportCollapse(true);
        addAlarm("s", "Sign");
        addAlarm("c", "Collapse");
        fire("s");
        Notification notification = posted().get(0);
        // With multiple channels on, the channel id carries the alarm id s.
        assertEquals("Pandas_s", notification.getChannelId());
        assertNotNull(notification.fullScreenIntent);
        // With collapse support on, custom views appear; the sign look uses one layout for both
        // views.
        assertEquals(R.layout.notification_sign, notification.contentView.getLayoutId());
        assertEquals(R.layout.notification_sign, notification.bigContentView.getLayoutId());

        // The night qualifier changes uiMode, so the next firing picks the night layouts.
        RuntimeEnvironment.setQualifiers("+night");
        fire("c");
        notification = posted().get(1);
        assertEquals(R.layout.notification_collapse_night, notification.contentView.getLayoutId());
        assertEquals(R.layout.notification_big_night, notification.bigContentView.getLayoutId());
    }

    @Test
    public void blockedAlarmsPostNothing() {
        addAlarm("a", "Default");
        addAlarm("b", "Default");
        addAlarm("c", "Default");
        // While notifications are closed, a firing posts nothing at all.
        unity.closeNotification();
        fire("a");
        assertEquals(0, posted().size());
        unity.openNotification();
        // Once skips today's firing and keeps the alarm.
        unity.cancelNotification("a", "Once");
        fire("a");
        assertEquals(0, posted().size());
        // After the Once cancel, all three alarms are still scheduled.
        assertEquals(3, alarms().size());
        // An id with no cached alarm posts nothing.
        fire("unknown");
        assertEquals(0, posted().size());

        // ActiveOnce: one notification until the app is launched again.
        unity.setNotificationActiveOnce(true);
        fire("b");
        fire("c");
        // b posts and sets the sent flag, so c is held back.
        assertEquals(1, posted().size());
        // The launch clears the flag, so c can post.
        unity.logAppLaunch(app);
        fire("c");
        assertEquals(2, posted().size());
        // A sent alarm is not sent again today.
        fire("b");
        assertEquals(2, posted().size());
    }

    @Test
    public void skipListHoldsOnlyToday() {
        addAlarm("a", "Default");
        // Read before the cancel, so the same record is checked both times.
        AlarmInfo info = cache.getAlarmInfo(app, "a");
        unity.cancelNotification("a", "Once");
        assertFalse(cache.checkCanPushAlarm(app, info));
        // Overwriting the skip date with a past date makes the Once skip stale, so the alarm can
        // push again.
        prefs.save(UnityNotificationCache.SDK_SKIP_TODAY_NOTIFICATION_DATE, AESEncrypt.encrypt("2000-01-01", KEY));
        assertTrue(cache.checkCanPushAlarm(app, info));
    }

    @Test
    public void foregroundTrackingFollowsAppAndSkipsActive() {
        // Starts androidx startup's provider as an app launch would, before the activity is built.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        unity.initNotification(controller.get(), true);
        unity.addMessages("[{\"key\":\"daily\",\"messages\":[{\"id\":\"1\",\"content\":[{\"languageCode\":\"en\","
                + "\"title\":\"T\",\"content\":\"C\"}]}]}]");
        unity.setNotificationSkipActive(true);
        addAlarm("a", "Default");
        // The activity is resumed, so the app counts as foreground and skip-active holds the post
        // back.
        assertTrue(AppHelper.getInstance().isAppInForeground());
        fire("a");
        assertEquals(0, posted().size());

        controller.pause().stop();
        // Idles a second so that any delayed stop handling has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppHelper.getInstance().isAppInForeground());
        fire("a");
        assertEquals(1, posted().size());
    }

    @Test
    public void addNotificationSetsExactAlarmForNextTimeAndEncryptedCache() {
        // One minute behind and two minutes ahead of now, in local time.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        // type and notification are ordinals: past is RandomAll and Sign, while soon is Random,
        // Collapse and looping.
        unity.addNotification("[{\"id\":\"past\",\"hour\":" + past.get(Calendar.HOUR_OF_DAY) + ",\"minute\":"
                + past.get(Calendar.MINUTE) + ",\"key\":\"daily\",\"type\":2,\"notification\":3},"
                + "{\"id\":\"soon\",\"hour\":" + soon.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + soon.get(Calendar.MINUTE)
                + ",\"key\":\"daily\",\"loop\":true,\"pushEvent\":\"push\",\"type\":1,\"notification\":2}]");
        // Worked case: at 10:15:30, past becomes tomorrow's 10:14:00, a delay of 23h58m30s. soon
        // becomes 10:17:00, a delay of 1m30s, inside the three-minute bound.
        long now = Calendar.getInstance().getTimeInMillis();
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            // Exact wake-up alarms that may fire in idle mode are expected.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertTrue(alarm.allowWhileIdle);
            long delay = alarm.triggerAtTime - now;
            // The alarm with request code 8193 is expected to be past, the first id added here.
            if (shadowOf(alarm.operation).getRequestCode() == 8193) {
                // A minute already past today goes to tomorrow.
                assertTrue(delay > 23 * HOUR && delay <= 24 * HOUR);
            } else {
                assertEquals(8194, shadowOf(alarm.operation).getRequestCode());
                assertTrue(delay > 0 && delay <= 3 * 60_000L);
            }
        }
        AlarmInfo info = cache.getAlarmInfo(app, "past");
        assertEquals(ContentType.RandomAll, info.type);
        assertEquals(NotificationType.Sign, info.notification);
        assertEquals(ContentType.Random, cache.getAlarmInfo(app, "soon").type);
        assertEquals(NotificationType.Collapse, cache.getAlarmInfo(app, "soon").notification);
        // The non-looping alarm is expected to be absent from the stored list under this key.
        assertFalse(prefs.get(UnityNotificationCache.SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, "").contains("past"));

        // The same id keeps its request code and replaces its alarm and record.
        unity.addNotification("past", 9, 0, "daily", false, "push", "click", "open", "Normal", false, "Default");
        // Re-adding past replaces its alarm and record; it does not add a third.
        assertEquals(2, alarms().size());
        assertEquals(ContentType.Normal, cache.getAlarmInfo(app, "past").type);
        assertEquals(8193, cache.getNotificationRequestCode(app, "past"));

        // Firing sets a looping alarm again, and only that one.
        clearAlarms();
        fire("soon");
        fire("past");
        // Only soon loops, so only its alarm is set again after firing.
        assertEquals(1, alarms().size());
        assertEquals(8194, shadowOf(alarms().get(0).operation).getRequestCode());
    }

    @Test
    public void quizNotificationKeepsAlarmAndContentAndPostsNothing() {
        // The quiz content is stored encrypted next to the alarm.
        unity.addQuizNotification(app, "quiz", 9, 0, "daily", false, "push", "click", "answer", false, "{\"q\":\"2+2\"}");
        assertEquals(1, alarms().size());
        assertEquals(NotificationType.Quiz, cache.getAlarmInfo(app, "quiz").notification);
        assertEquals("{\"q\":\"2+2\"}", AESEncrypt.decrypt(prefs.get(QuizNotification.SDK_NOTIFICATION_QUIZ_CONTENT, ""), KEY));
        fire("quiz");
        // A quiz alarm posts no system notification.
        assertEquals(0, posted().size());
    }

    @Test
    public void messagesPickByKeyLanguageAndTypeWithDefaultLanguageFallBack() {
        // Built directly; the default device language en matches message 1, tagged EN.
        AlarmInfo info = new AlarmInfo("a", 9, 0, "daily", false, null, null, null, ContentType.Normal, false, NotificationType.Default);
        assertEquals("1", cache.getMessageContent(app, info).id);
        info.type = ContentType.Random;
        // Random may return either of the two daily messages.
        String id = cache.getMessageContent(app, info).id;
        assertTrue(id.equals("1") || id.equals("2"));

        // The title and the body are added separately under tips, with ids t and c.
        unity.addMessageTitle("tips", "t", "en", "Title only");
        unity.addMessageContent("tips", "c", "en", "Body only");
        info.key = "tips";
        info.type = ContentType.RandomAll;
        MsgInfo msg = cache.getMessageContent(app, info);
        // RandomAll joins the title's id and the body's id with an underscore.
        assertEquals("t_c", msg.id);
        assertEquals("Title only", msg.title);
        assertEquals("Body only", msg.content);

        // Another device language falls back to the default language.
        unity.addMessages("news", "n1", "fr", "Titre", "Texte");
        // Switches the device language to fr.
        RuntimeEnvironment.setQualifiers("fr");
        info.key = "news";
        info.type = ContentType.Normal;
        assertEquals("Titre", cache.getMessageContent(app, info).title);
        info.key = "daily";
        // daily has no fr message, so the default language EN is used.
        assertEquals("Chest", cache.getMessageContent(app, info).title);
        info.key = "none";
        // A key with no messages yields null.
        assertNull(cache.getMessageContent(app, info));

        // Clears every message, so even daily yields null.
        unity.cleanAllMessages();
        info.key = "daily";
        assertNull(cache.getMessageContent(app, info));
    }

    @Test
    public void cancelRemovesAlarmsRecordsAndNotifications() {
        addAlarm("a", "Default");
        addAlarm("b", "Default");
        addAlarm("c", "Default");
        // Always removes both the cached record and its alarm.
        unity.cancelNotification("a", "Always");
        assertNull(cache.getAlarmInfo(app, "a"));
        assertEquals(2, alarms().size());
        // Removes every alarm and every cached record.
        unity.cancelAllNotifications();
        assertEquals(0, alarms().size());
        assertEquals(0, cache.GetAllAlarmInfo(app).size());

        addAlarm("d", "Default");
        fire("d");
        assertEquals(1, posted().size());
        // Removes the posted notifications; cleanAllAlarms then clears the records.
        unity.cleanNotifications();
        assertEquals(0, posted().size());
        unity.cleanAllAlarms();
        assertEquals(0, cache.GetAllAlarmInfo(app).size());
    }

    @Test
    public void bootSetsCachedAlarmsAgain() {
        addAlarm("a", "Default");
        addAlarm("b", "Sign");
        clearAlarms();
        // On boot, each cached alarm is expected to be set again.
        new NotificationReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, alarms().size());
    }

    @Test
    public void tapOpensAppOnceAndStoresClickAction() {
        addAlarm("a", "Default");
        fire("a");
        // From S on, the tap starts the launch activity with the click's extras.
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        Activity game = Robolectric.buildActivity(Activity.class, tap).setup().get();
        // Opening with that intent is recognised, stores the click action open_a and starts no
        // other activity.
        assertTrue(unity.CheckIsOpenWithNotification(game));
        assertEquals("open_a", prefs.get(UnityNotificationCache.SDK_NOTIFICATION_CLICK_ACTION, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A plain launch does not count as opened from a notification.
        assertFalse(unity.CheckIsOpenWithNotification(Robolectric.buildActivity(Activity.class).get()));

        // Before S, the tap is a broadcast to the receiver, which opens the app.
        addAlarm("b", "Default");
        // A click broadcast sent directly, with the alarm and message ids.
        new NotificationReceiver().onReceive(app, new Intent(NotificationReceiver.ACTION_CLICK_NOTIFICATION)
                .putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 4097).putExtra(NotificationReceiver.EXTRA_ALARM_ID, "b")
                .putExtra(NotificationReceiver.EXTRA_MESSAGE_ID, "1"));
        assertEquals("open_b", prefs.get(UnityNotificationCache.SDK_NOTIFICATION_CLICK_ACTION, ""));
        // Exactly one activity starts: the launcher registered in setUp.
        assertEquals("GameActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
