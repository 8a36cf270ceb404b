/*
 * Holds text, a second text string, a sound string and four more fields, w, h, x and y, all as
 * Strings. Since those four are stored as text, callers must parse them before using them as
 * numbers, and a null or non-numeric value is passed through unchecked.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class BubbleBean implements Serializable {
    private String text;
    private String traText;
    private String sound;
    /**
     * Kept as a String like the three fields after it; no parsing happens here.
     */
    private String w;
    private String h;
    private String x;
    private String y;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTraText() {
        return traText;
    }

    public void setTraText(String traText) {
        this.traText = traText;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
