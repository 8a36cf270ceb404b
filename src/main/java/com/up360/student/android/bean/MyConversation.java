/*
 * Represents one conversation row as mutable properties: a name, an unread count, the latest
 * message text, a last time as a long, an int type, an int avatar and a URL. Setters store values
 * unchanged and getters return them, with no checks; the class is Serializable.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class MyConversation implements Serializable {
    private String name;
    private int unReadNum;
    private String message;
    private long lastTime;
    private int type;
    /**
     * Unlike the url field, avatar is an int, so whatever it refers to is not a URL string.
     */
    private int avatar;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
