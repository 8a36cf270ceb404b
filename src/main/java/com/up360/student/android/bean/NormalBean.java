/*
 * Wraps a generic result: an int result code, a Reward object, message text, a split index and
 * extra hint and content strings. Values are stored unchanged, and the class is Serializable, so
 * Reward must be serializable as well.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class NormalBean implements Serializable {
    /**
     * An int defaulting to 0, so an unset bean reads the same as one explicitly set to 0.
     */
    private int result;
    private Reward reward;
    private String msg;
    /**
     * An int with no range checked here; callers that use it to cut text must keep it within the
     * string's bounds themselves.
     */
    private int splitIndex;
    private String hintMsg;
    private String content;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSplitIndex() {
        return splitIndex;
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
