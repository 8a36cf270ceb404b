/*
 * Carries a single long noticeId, which reads 0 until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class PushBean implements Serializable {
    private long noticeId;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}
