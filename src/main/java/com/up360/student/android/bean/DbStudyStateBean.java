/*
 * Row type for the xUtils database layer: the @Table annotation maps it to a table named
 * StudyState, and it extends EntityBase from the xUtils cache package.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "StudyState")
public class DbStudyStateBean extends EntityBase implements Serializable {
    private long noticeId;
    /**
     * Raw JSON text kept as a single String; nothing in this class parses it.
     */
    private String json;
    /**
     * An int rather than a boolean; this class puts no range on it.
     */
    private int isread;
    private String userId;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
