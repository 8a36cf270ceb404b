/*
 * Extends EnglishUploadScoreListBean by one recordId string, which its accessors store and return
 * unchanged.
 */
package com.up360.student.android.bean;

/**
 * 英语评测成绩（上传格式），带评测记录 id
 */
public class ScoreListEnBean extends EnglishUploadScoreListBean {
    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
