/*
 * Data holder mapped by the xUtils table annotation to activityNoticeBean and built on EntityBase,
 * so it can be stored in that table. It describes one activity notice: type, read flag, activity
 * id, name, image, url, user id, start time and a display value. Getters and setters do no
 * checking.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "activityNoticeBean")
public class ActivityNoticeBean extends EntityBase implements Serializable {
    private String type;
    /**
     * isRead and display are plain ints that default to 0. Nothing in this class limits their
     * range.
     */
    private int isRead;
    private String activityId;
    private String name;
    private String image;
    private String url;
    private String userId;
    private String startTime;
    private int display;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
