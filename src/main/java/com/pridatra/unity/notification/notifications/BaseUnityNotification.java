package com.pridatra.unity.notification.notifications;

import android.content.Context;
import android.content.res.Configuration;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;

import java.util.HashMap;

/**
 * One alarm's notification: its message from the cache and the layouts of its own look. Each
 * layout holds the title and text views that getNotificationContents fills.
 */
public abstract class BaseUnityNotification {
    private final Context mContext;
    private final AlarmInfo mAlarmInfo;
    protected final boolean mIsNight;
    private final MsgInfo mMsgInfo;

    public BaseUnityNotification(Context context, AlarmInfo alarmInfo, int nightMode) {
        mContext = context;
        mAlarmInfo = alarmInfo;
        mIsNight = nightMode == Configuration.UI_MODE_NIGHT_YES;
        mMsgInfo = UnityNotificationCache.getInstance().getMessageContent(context, alarmInfo);
    }

    public boolean hasMsg() {
        return mMsgInfo != null;
    }

    public String getAlarmInfoId() {
        return mAlarmInfo.id;
    }

    public String getMsgInfoId() {
        return mMsgInfo.id;
    }

    public String getTitle() {
        return mMsgInfo.title;
    }

    public String getContent() {
        return mMsgInfo.content;
    }

    /**
     * 1: a local alarm.
     */
    public int getFrom() {
        return 1;
    }

    public int getRequestCode() {
        return UnityNotificationCache.getInstance().getNotificationRequestCode(mContext, mAlarmInfo.id);
    }

    public boolean getSupportCollapse() {
        return UnityNotificationCache.getInstance().getNotificationSupportCollapse(mContext);
    }

    /**
     * The whole custom view, below S.
     */
    public abstract int getLayoutId();

    /**
     * The content area inside the system's frame, from S on: the same look.
     */
    public int getContentLayoutId() {
        return getLayoutId();
    }

    /**
     * The expanded view.
     */
    public int getBigLayoutId() {
        return mIsNight ? R.layout.notification_big_night : R.layout.notification_big;
    }

    public HashMap<Integer, String> getNotificationContents() {
        HashMap<Integer, String> contents = new HashMap<>();
        contents.put(R.id.notification_title, getTitle());
        contents.put(R.id.notification_content, getContent());
        return contents;
    }
}
