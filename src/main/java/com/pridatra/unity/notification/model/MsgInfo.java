/*
 * One message ready to show: its key, id, language, title and text, for one notification.
 */
package com.pridatra.unity.notification.model;

public class MsgInfo {
    public String key;
    public String id;
    public String languageCode;
    public String title;
    public String content;

    public MsgInfo(String key, String id, String languageCode, String title, String content) {
        this.key = key;
        this.id = id;
        this.languageCode = languageCode;
        this.title = title;
        this.content = content;
    }
}
