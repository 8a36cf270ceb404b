/*
 * Data holder mapped by the xUtils table annotation to ActivityNotificationBean, holding a user
 * id, a pop id, a system time string and a day count, with plain getters and setters.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ActivityNotificationBean")
public class ActivityNotificationBean extends EntityBase implements Serializable {
    private String userId;
    private long popId;
    private String systemTime;
    private int days;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getPopId() {
        return popId;
    }

    public void setPopId(long popId) {
        this.popId = popId;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
