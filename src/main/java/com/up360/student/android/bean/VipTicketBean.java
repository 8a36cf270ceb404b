/*
 * Serializable holder for a ticket: a status, two image strings, a number of experience days and
 * two dates. Only getters and setters exist. Nothing here derives the expiry date from the active
 * date and the day count.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class VipTicketBean implements Serializable {
    /**
     * This is a primitive int, so it reads 0 when unset. No values are checked here.
     */
    private int status;
    private String iconImage;
    private String bgImage;
    private int experienceDays;
    /**
     * Dates are kept as text, so any parsing or comparison is done by callers.
     */
    private String expireDate;
    private String activeDate;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getExperienceDays() {
        return experienceDays;
    }

    public void setExperienceDays(int experienceDays) {
        this.experienceDays = experienceDays;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }
}
