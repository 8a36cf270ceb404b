/*
 * Serializable tree for one sign-in response: a system time string plus lists of ads, students,
 * today's students, sign-history strings, events and tips. Each list is held by reference and may
 * be null, because nothing here creates an empty default. The nested types are static and carry
 * their own ids and counts. StudentBean and StudentsTodayBean hold the same three fields but are
 * distinct types, so a value of one cannot be passed where the other is expected.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentSignBean implements Serializable {
    /**
     * Kept as a string, with no parsing or format check here.
     */
    private String sysTime;
    private ArrayList<AdvertiseBean> ads;
    private ArrayList<StudentBean> students;
    private ArrayList<StudentsTodayBean> studentsToday;
    /**
     * The entries are plain strings, and their format is not checked here.
     */
    private ArrayList<String> signHistory;
    private ArrayList<EventsBean> events;
    private ArrayList<TipsBean> tips;

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public ArrayList<AdvertiseBean> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdvertiseBean> ads) {
        this.ads = ads;
    }

    public ArrayList<StudentBean> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<StudentBean> students) {
        this.students = students;
    }

    public ArrayList<StudentsTodayBean> getStudentsToday() {
        return studentsToday;
    }

    public void setStudentsToday(ArrayList<StudentsTodayBean> studentsToday) {
        this.studentsToday = studentsToday;
    }

    public ArrayList<String> getSignHistory() {
        return signHistory;
    }

    public void setSignHistory(ArrayList<String> signHistory) {
        this.signHistory = signHistory;
    }

    public ArrayList<EventsBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventsBean> events) {
        this.events = events;
    }

    public ArrayList<TipsBean> getTips() {
        return tips;
    }

    public void setTips(ArrayList<TipsBean> tips) {
        this.tips = tips;
    }

    /**
     * One event entry with string fields uname, mname and mcode and an int point, all stored and
     * returned as given.
     */
    public static class EventsBean implements Serializable {
        private String uname;
        private String mname;
        private String mcode;
        private int point;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getMname() {
            return mname;
        }

        public void setMname(String mname) {
            this.mname = mname;
        }

        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    /**
     * isSign is a string rather than a boolean, so callers compare text values; creditAdd is an
     * int that reads as 0 when unset.
     */
    public static class StudentBean implements Serializable {
        private String isSign;
        /**
         * Held as a long, so an unset id reads as 0, which callers cannot tell apart from an
         * explicit 0.
         */
        private long userId;
        private int creditAdd;

        public String getIsSign() {
            return isSign;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getCreditAdd() {
            return creditAdd;
        }

        public void setCreditAdd(int creditAdd) {
            this.creditAdd = creditAdd;
        }
    }

    /**
     * Declares the same three fields as StudentBean in a different order, but it is a separate
     * type with no conversion between the two.
     */
    public static class StudentsTodayBean implements Serializable {
        private long userId;
        private String isSign;
        private int creditAdd;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getIsSign() {
            return isSign;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }

        public int getCreditAdd() {
            return creditAdd;
        }

        public void setCreditAdd(int creditAdd) {
            this.creditAdd = creditAdd;
        }
    }

    /**
     * One tip with string fields mcode, desc and micon, each stored and returned unchanged.
     */
    public static class TipsBean implements Serializable {
        private String mcode;
        private String desc;
        private String micon;

        public String getMcode() {
            return mcode;
        }

        public void setMcode(String mcode) {
            this.mcode = mcode;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMicon() {
            return micon;
        }

        public void setMicon(String micon) {
            this.micon = micon;
        }
    }
}
