/*
 * Serializable holder for one sentence's long id, together with an error status string and a hint
 * message string.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class EnglishFollowReadSentenceBean implements Serializable {
    /**
     * errorStatus and hintMsg are plain Strings, null until set; no values are checked here.
     */
    private String errorStatus;
    private long id;
    private String hintMsg;

    public String getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }
}
