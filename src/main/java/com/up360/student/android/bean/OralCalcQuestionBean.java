/*
 * Holds one question record as a serializable value object: a long id, text content, an untyped
 * item list, an int type and pos, and a string value. Each getter returns the stored field as is.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OralCalcQuestionBean implements Serializable {
    private long questionId;
    private String content;
    /**
     * Elements are typed as Object, so readers must cast or inspect each entry. The getter returns
     * this same list instance, so changes made through it alter the bean.
     */
    private ArrayList<Object> data;
    private int type;
    private int pos;
    private String value;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
