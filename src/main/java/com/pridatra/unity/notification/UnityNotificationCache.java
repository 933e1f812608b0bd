/*
 * Keeps notification settings, message texts, scheduled alarm records and per-day id lists in
 * shared preferences behind one process-wide instance. Boolean flags and the click action are
 * stored as plain preference values. The request-code map, message map, alarm map and the two day
 * lists are turned into JSON with Gson and pass through the encrypting getString/saveString pair.
 * Each JSON-backed method reads the whole stored structure, changes it in memory and writes all of
 * it back, with nothing held between calls. Messages are grouped under the alarm key plus a
 * lowercase language code, and getMessageContent picks from a group according to the alarm's
 * content type.
 */
package com.pridatra.unity.notification;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;
import com.pridatra.unity.notification.model.NotificationContent;
import com.pridatra.unity.notification.model.NotificationMessage;
import com.pridatra.unity.notification.model.NotificationMessages;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;
import com.pridatra.unity.notification.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UnityNotificationCache {
    public static final String SDK_NOTIFICATION_CLICK_ACTION = "notification_click_action";
    public static final String SDK_NOTIFICATION_CONTENTS = "sdk_notification_contents";
    public static final String SDK_NOTIFICATION_ACTIVE_ONCE = "sdk_notification_active_once";
    public static final String SDK_NOTIFICATION_MULTI_CHANNEL = "sdk_notification_multi_channel";
    public static final String SDK_NOTIFICATION_SUPPORT_COLLAPSE = "sdk_notification_support_collapse";
    public static final String SDK_NOTIFICATION_SKIP_ACTIVE = "sdk_notification_skip_active";
    public static final String SDK_NOTIFICATION_REQUEST_CODES = "sdk_notification_request_codes";
    public static final String SDK_LAST_NOTIFICATION_REQUEST_CODE = "sdk_last_notification_request_code";
    public static final String SDK_NOTIFICATION_TOP_HOVER = "sdk_notification_top_hover";
    public static final String SDK_LAST_NOTIFICATION_ALARM_INFO_LIST = "sdk_last_notification_alarm_info_list";
    public static final String SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS = "sdk_today_fcm_push_notification_ids";
    public static final String SDK_SKIP_TODAY_NOTIFICATION_IDS = "sdk_skip_today_notification_ids";
    public static final String SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE = "sdk_today_fcm_push_notification_date";
    public static final String SDK_SKIP_TODAY_NOTIFICATION_DATE = "sdk_skip_today_notification_date";

    /**
     * Base for generated request codes. getNotificationRequestCode adds 1 to the last saved code,
     * so the first code handed out on a fresh install is 8193.
     */
    private static final int REQUEST_CODE_START = 8192;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance,
     * once, on the first getInstance call, and guards that initialization across threads.
     */
    private static class UnityNotificationCacheFactory {
        private static UnityNotificationCache cache= new UnityNotificationCache();
    }

    public static UnityNotificationCache getInstance() {
        return UnityNotificationCacheFactory.cache;
    }

    // Values written through saveString are stored AES-encrypted.
    private static String getString(Context context, String key) {
        // A missing key reads as "" and is returned without decrypting, and every caller treats an
        // empty result as "nothing stored".
        String data=SharedPreferencesUtils.getInstance(context).get(key,"");
        if(TextUtils.isEmpty(data)){
            return data;
        }else{
            // Uses the same key string as saveString. The two must stay identical, or values
            // already stored can no longer be decrypted.
            return AESEncrypt.decrypt(data, "YOUR_AES_KEY_HERE");
        }
    }

    private static void saveString(Context context, String key, String value) {
        String data=AESEncrypt.encrypt(value, "YOUR_AES_KEY_HERE");
        SharedPreferencesUtils.getInstance(context).save(key,data);
    }

    public void setNotificationClickAction(Context context, String clickAction) {
        // The click action is saved as plain text, unlike the JSON-backed values, which go through
        // saveString.
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_CLICK_ACTION, clickAction);
    }

    /**
     * Each boolean flag is stored as a plain preference and reads as false until it is set.
     */
    public void setNotificationActiveOnce(Context context, boolean value) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_ACTIVE_ONCE, value);
    }

    public boolean getNotificationActiveOnce(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_ACTIVE_ONCE, false);
    }

    public void setNotificationMultiChannel(Context context, boolean value) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_MULTI_CHANNEL, value);
    }

    public boolean getNotificationMultiChannel(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_MULTI_CHANNEL, false);
    }

    public void setNotificationSupportCollapse(Context context, boolean value) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_SUPPORT_COLLAPSE, value);
    }

    public boolean getNotificationSupportCollapse(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_SUPPORT_COLLAPSE, false);
    }

    public void setNotificationTopHover(Context context, boolean value) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_TOP_HOVER, value);
    }

    public boolean getNotificationTopHover(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_TOP_HOVER, false);
    }

    public void setNotificationSkipActive(Context context, boolean value) {
        SharedPreferencesUtils.getInstance(context).save(SDK_NOTIFICATION_SKIP_ACTIVE, value);
    }

    public boolean getNotificationSkipActive(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(SDK_NOTIFICATION_SKIP_ACTIVE, false);
    }

    /**
     * Returns a stable request code per key. A key already in the stored map always gets its saved
     * number back, and a new key gets the last issued code + 1. Example on empty storage: key "a"
     * gives 8193, then "b" gives 8194, and "a" again gives 8193 without writing anything.
     */
    public int getNotificationRequestCode(Context context, String key) {
        String jsonStr = getString(context, SDK_NOTIFICATION_REQUEST_CODES);
        Map<String, Integer> requestCodes = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, Integer> result = gson.fromJson(jsonStr, new TypeToken<Map<String, Integer>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                requestCodes.putAll(result);
            }
        }

        if (requestCodes.size() > 0 && requestCodes.containsKey(key)) {
            return requestCodes.get(key);
        }

        // The running counter lives in its own plain int preference rather than in the map, and
        // falls back to REQUEST_CODE_START when it was never written.
        int value = SharedPreferencesUtils.getInstance(context).get(SDK_LAST_NOTIFICATION_REQUEST_CODE, REQUEST_CODE_START) + 1;
        requestCodes.put(key, value);
        // Both writes are needed. The map keeps this key's code stable, and the counter makes the
        // next new key get value + 1 instead of reusing this one.
        saveString(context, SDK_NOTIFICATION_REQUEST_CODES, gson.toJson(requestCodes));
        SharedPreferencesUtils.getInstance(context).save(SDK_LAST_NOTIFICATION_REQUEST_CODE, value);
        return value;
    }

    /**
     * Parses a JSON array of message groups and flattens every content entry of every message into
     * a MsgInfo. Each one is appended to the list under "<MsgInfo key>_<lowercased language
     * code>", and stored entries are kept. Example: a group whose messages have one entry in "EN"
     * and one in "fr" adds one item to the "…_en" list and one to the "…_fr" list. Calling this
     * twice with the same input appends the items twice, because nothing is deduplicated.
     */
    public void addMessages(Context context, String messages) {
        String jsonStr = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> msgContents = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, List<MsgInfo>> result = gson.fromJson(jsonStr, new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                msgContents.putAll(result);
            }
        }

        // An empty or null messages string skips parsing, but the current map is still written
        // back unchanged.
        if (!TextUtils.isEmpty(messages)) {
            List<NotificationMessages> result = gson.fromJson(messages, new TypeToken<List<NotificationMessages>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    NotificationMessages notificationMessages = result.get(i);
                    // Each group must carry a non-null messages array, and each message a non-null
                    // content array with non-null language codes. Otherwise these loops throw a
                    // NullPointerException.
                    for (int j = 0; j < notificationMessages.messages.length; j++) {
                        NotificationMessage message = notificationMessages.messages[j];
                        for (int k = 0; k < message.content.length; k++) {
                            MsgInfo msgInfo = new MsgInfo(notificationMessages.key, message.id, message.content[k].languageCode,
                                    message.content[k].title, message.content[k].content);
                            String msgKey = msgInfo.key + "_" + message.content[k].languageCode.toLowerCase();
                            if (!msgContents.containsKey(msgKey)) {
                                msgContents.put(msgKey, new ArrayList<MsgInfo>());
                            }
                            msgContents.get(msgKey).add(msgInfo);

                        }
                    }
                }
            }
        }
        saveString(context, SDK_NOTIFICATION_CONTENTS, gson.toJson(msgContents));
    }

    /**
     * Returns the decoded message map, or an empty map when nothing is stored or the stored JSON
     * decodes to nothing.
     */
    private Map<String, List<MsgInfo>> getAllMessageContents(Context context) {
        String jsonStr = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> msgContents = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, List<MsgInfo>> result = gson.fromJson(jsonStr, new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                msgContents.putAll(result);
            }
        }
        return msgContents;
    }

    /**
     * Picks the text for the device language. Normal takes the first item and Random takes a
     * uniformly random item. RandomAll draws a title and a body independently from the items that
     * have them. Any miss (no list, empty list, no usable title or body, or another type) falls
     * through to getDefaultMessageContent, so the result can be null.
     */
    public MsgInfo getMessageContent(Context context, AlarmInfo info) {
        String languageCode = Utils.getLanguageCode(context);
        // The device code is not lowercased here, while stored keys are. It matches only when
        // Utils.getLanguageCode already returns lowercase; otherwise the lookup falls to the
        // default language.
        String msgKey = info.key + "_" + languageCode;
        Map<String, List<MsgInfo>> msgContents = getAllMessageContents(context);
        if (info.type == ContentType.Normal) {
            if (msgContents.containsKey(msgKey) && msgContents.get(msgKey).size() > 0) {
                return msgContents.get(msgKey).get(0);
            }
        } else if (info.type == ContentType.Random) {
            if (msgContents.containsKey(msgKey) && msgContents.get(msgKey).size() > 0) {
                // A new Random per call draws an index in [0, size). With 3 items, each has an
                // equal chance.
                return msgContents.get(msgKey).get(new Random().nextInt(msgContents.get(msgKey).size()));
            }
        } else if (info.type == ContentType.RandomAll) {
            if (msgContents.containsKey(msgKey)) {
                List<MsgInfo> titleMsgs = new ArrayList<>();
                List<MsgInfo> contentMsgs = new ArrayList<>();
                // An item with both a title and a body lands in both lists, so title and body can
                // come from the same item or from different ones.
                for (MsgInfo m : msgContents.get(msgKey)) {
                    if (!TextUtils.isEmpty(m.title)) {
                        titleMsgs.add(m);
                    }
                    if (!TextUtils.isEmpty(m.content)) {
                        contentMsgs.add(m);
                    }
                }

                // Both lists must be non-empty. Example: items A (title only), B (body only) and C
                // (both) give titles [A, C] and bodies [B, C]. Drawing A and B returns A's title,
                // B's body and id "A_B".
                if (titleMsgs.size() > 0 && contentMsgs.size() > 0) {
                    MsgInfo titleItem = titleMsgs.get(new Random().nextInt(titleMsgs.size()));
                    MsgInfo contentItem = contentMsgs.get(new Random().nextInt(contentMsgs.size()));
                    String id=titleItem.id+"_"+contentItem.id;
                    // The combined item is new and not stored. Its id joins the two source ids, so
                    // it will not equal any stored MsgInfo id.
                    return new MsgInfo(info.key, id,Utils.getLanguageCode(context), titleItem.title, contentItem.content);
                }
            }
        }

        return getDefaultMessageContent(context, info);
    }

    /**
     * Repeats the selection from getMessageContent against the language saved in the plain
     * preference "sdk_notification_language_code", lowercased before the lookup. Returns null when
     * that preference is empty or when nothing matches, instead of falling back again.
     */
    private MsgInfo getDefaultMessageContent(Context context, AlarmInfo info) {
        String languageCode = SharedPreferencesUtils.getInstance(context).get("sdk_notification_language_code", "");
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        String msgKey = info.key + "_" + languageCode.toLowerCase();
        Map<String, List<MsgInfo>> msgContents = getAllMessageContents(context);
        if (info.type == ContentType.Normal) {
            if (msgContents.containsKey(msgKey) && msgContents.get(msgKey).size() > 0) {
                return msgContents.get(msgKey).get(0);
            }
        } else if (info.type == ContentType.Random) {
            if (msgContents.containsKey(msgKey) && msgContents.get(msgKey).size() > 0) {
                return msgContents.get(msgKey).get(new Random().nextInt(msgContents.get(msgKey).size()));
            }
        } else if (info.type == ContentType.RandomAll) {
            if (msgContents.containsKey(msgKey)) {
                List<MsgInfo> titleMsgs = new ArrayList<>();
                List<MsgInfo> contentMsgs = new ArrayList<>();
                for (MsgInfo m : msgContents.get(msgKey)) {
                    if (!TextUtils.isEmpty(m.title)) {
                        titleMsgs.add(m);
                    }
                    if (!TextUtils.isEmpty(m.content)) {
                        contentMsgs.add(m);
                    }
                }

                if (titleMsgs.size() > 0 && contentMsgs.size() > 0) {
                    MsgInfo titleItem = titleMsgs.get(new Random().nextInt(titleMsgs.size()));
                    MsgInfo contentItem = contentMsgs.get(new Random().nextInt(contentMsgs.size()));
                    String id=titleItem.id+"_"+contentItem.id;
                    // The language code recorded on the combined item is the device's, not the
                    // default language the texts were taken from.
                    return new MsgInfo(info.key, id,Utils.getLanguageCode(context), titleItem.title, contentItem.content);
                }
            }
        }
        return null;

    }

    /**
     * Replaces the whole message map. Request codes and alarm records are left as they are.
     */
    public void cleanMessageContents(Context context) {
        saveString(context, SDK_NOTIFICATION_CONTENTS, "");

    }

    /**
     * Single-item version of addMessages. languageCode must be non-null, because it is lowercased
     * to build the list key. Repeated calls with the same data append duplicates.
     */
    public void addMessageContent(Context context, String key, String id, String languageCode, String title, String content) {
        String jsonStr = getString(context, SDK_NOTIFICATION_CONTENTS);
        Map<String, List<MsgInfo>> msgContents = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, List<MsgInfo>> result = gson.fromJson(jsonStr, new TypeToken<Map<String, List<MsgInfo>>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                msgContents.putAll(result);
            }
        }

        MsgInfo msgInfo = new MsgInfo(key, id, languageCode, title, content);
        String msgKey = msgInfo.key + "_" + languageCode.toLowerCase();
        if (!msgContents.containsKey(msgKey)) {
            msgContents.put(msgKey, new ArrayList<MsgInfo>());
        }
        msgContents.get(msgKey).add(msgInfo);

        saveString(context, SDK_NOTIFICATION_CONTENTS, gson.toJson(msgContents));
    }

    /**
     * Alarm records are kept in one map keyed by info.id. Saving an id that already exists
     * replaces its record, and a record with a null id is stored under the null key.
     */
    public void saveAlarmInfo(Context context, AlarmInfo info) {
        String jsonStr = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> infoList = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, AlarmInfo> result = gson.fromJson(jsonStr, new TypeToken<Map<String, AlarmInfo>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                infoList.putAll(result);
            }
        }
        // Replaces any earlier record with the same id.
        infoList.put(info.id, info);

        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, gson.toJson(infoList));
    }

    /**
     * Removing an id that is not present still rewrites the map, unchanged.
     */
    public void removeAlarmInfo(Context context, String id) {
        String jsonStr = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> infoList = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, AlarmInfo> result = gson.fromJson(jsonStr, new TypeToken<Map<String, AlarmInfo>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                infoList.putAll(result);
            }
        }
        if (infoList.containsKey(id)) {
            infoList.remove(id);
        }

        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, gson.toJson(infoList));
    }

    public void cleanAllAlarmInfo(Context context) {
        saveString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST, "");

    }

    /**
     * The list order follows HashMap iteration, not the order the alarms were saved in. The result
     * is empty when nothing is stored.
     */
    public List<AlarmInfo> GetAllAlarmInfo(Context context) {
        String jsonStr = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> infoList = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, AlarmInfo> result = gson.fromJson(jsonStr, new TypeToken<Map<String, AlarmInfo>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                infoList.putAll(result);
            }
        }

        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        alarmInfoList.addAll(infoList.values());

        return alarmInfoList;
    }

    /**
     * Returns null when the id is unknown or no records are stored.
     */
    public AlarmInfo getAlarmInfo(Context context, String id) {
        String jsonStr = getString(context, SDK_LAST_NOTIFICATION_ALARM_INFO_LIST);
        Map<String, AlarmInfo> infoList = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonStr)) {
            Map<String, AlarmInfo> result = gson.fromJson(jsonStr, new TypeToken<Map<String, AlarmInfo>>() {
            }.getType());
            if (result != null && result.size() > 0) {
                infoList.putAll(result);
            }
        }
        if (infoList.containsKey(id)) {
            return infoList.get(id);
        } else {
            return null;
        }
    }

    /**
     * Records that an FCM push for this id arrived today. The list is tied to the date saved
     * beside it, so if that date is not Utils.getTodayDate() the old ids are dropped. Example:
     * ["a"] stored with yesterday's date, then adding "b" today stores ["b"] with today's date.
     * The same id can be appended more than once.
     */
    public void addFcmAlarm(Context context, String id) {
        String jsonStr = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS);
        String date=getString(context,SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE);
        String today= Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> ids = new ArrayList<>();
        if(today.equals(date)){
            if (!TextUtils.isEmpty(jsonStr)) {
                List<String> result = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType());
                if (result != null && result.size() > 0) {
                    ids.addAll(result);
                }
            }
        }

        ids.add(id);

        // The list and today's date are both written, so the next read on the same day sees the
        // list as current.
        saveString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS, gson.toJson(ids));
        saveString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE, today);
    }

    /**
     * Reads today's FCM ids. A list from another date counts as empty, but nothing is written
     * here, so stale data stays stored until the next add.
     */
    private List<String> getTodayFCMPushIds(Context context) {
        String jsonStr = getString(context, SDK_TODAY_FCM_PUSH_NOTIFICATION_IDS);
        String date=getString(context,SDK_TODAY_FCM_PUSH_NOTIFICATION_DATE);
        String today= Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> ids = new ArrayList<>();

        if(today.equals(date)){
            if (!TextUtils.isEmpty(jsonStr)) {
                List<String> result = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType());
                if (result != null && result.size() > 0) {
                    ids.addAll(result);
                }
            }
        }

        return ids;
    }

    /**
     * Same daily reset as addFcmAlarm, but on the separate skip-list keys, so the two lists age
     * independently.
     */
    public void addSkipAlarm(Context context, String id) {
        String jsonStr = getString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS);
        String date=getString(context,SDK_SKIP_TODAY_NOTIFICATION_DATE);
        String today= Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> ids = new ArrayList<>();
        if(today.equals(date)){
            if (!TextUtils.isEmpty(jsonStr)) {
                List<String> result = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType());
                if (result != null && result.size() > 0) {
                    ids.addAll(result);
                }
            }
        }

        ids.add(id);

        saveString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS, gson.toJson(ids));
        saveString(context, SDK_SKIP_TODAY_NOTIFICATION_DATE, today);
    }

    /**
     * Returns today's skip ids, or an empty list when the stored date is not today or nothing is
     * stored.
     */
    private List<String> getTodaySkipIds(Context context) {
        String jsonStr = getString(context, SDK_SKIP_TODAY_NOTIFICATION_IDS);
        String date=getString(context,SDK_SKIP_TODAY_NOTIFICATION_DATE);
        String today= Utils.getTodayDate();
        Gson gson = new Gson();
        List<String> ids = new ArrayList<>();
        if(today.equals(date)){
            if (!TextUtils.isEmpty(jsonStr)) {
                List<String> result = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType());
                if (result != null && result.size() > 0) {
                    ids.addAll(result);
                }
            }
        }

        return ids;
    }

    /**
     * The skip list applies to every alarm, the FCM list only when info.fcm is set. Lists from
     * an earlier day count as empty.
     */
    public boolean checkCanPushAlarm(Context context, AlarmInfo info) {
        List<String> skipIds = getTodaySkipIds(context);
        // The skip list is checked first, so a skipped id returns false without reading the FCM
        // list.
        if (skipIds.size() > 0 && skipIds.contains(info.id)) {
            return false;
        }
        if (info.fcm) {
           List<String> fcmIds = getTodayFCMPushIds(context);
            if (fcmIds.size() > 0 && fcmIds.contains(info.id)) {
                return false;
            }
        }
        return true;
    }
}
