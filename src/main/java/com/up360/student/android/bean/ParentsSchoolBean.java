/*
 * Maps rows of the xUtils table named parentsSchool through the Table annotation and extends
 * EntityBase. The bean adds a title, a summary, a read flag, a content id and a user id. No field
 * carries a Column annotation, so xUtils takes column names from field names, and renaming a field
 * changes the stored schema.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "parentsSchool")
public class ParentsSchoolBean extends EntityBase implements Serializable {
    private String title;
    private String summary;
    /**
     * Defaults to false and stays false until setRead(true) is called.
     */
    private boolean read;
    private long contentId;
    private long userid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
