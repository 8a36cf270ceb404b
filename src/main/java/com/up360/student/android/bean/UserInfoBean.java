/*
 * Serializable user profile carrying account, class, school, membership, score and counter fields,
 * plus a nested WeekReportBean and a list of child UserInfoBean entries, so one object can hold a
 * tree of users. Every accessor only stores or returns its field, and no field is derived from
 * another. Several pairs that look related, such as grade and gradeStr, vipType and vipTypeString,
 * or password and passwordPlaintext, are set independently. Flags such as isInvite and
 * isChargeUser are strings, not booleans.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean implements Serializable {
    private String classCode;
    private String schoolName;
    /**
     * userId, parentUserId and uid are three separate long fields; nothing here copies one into
     * another, and each reads as 0 until set.
     */
    private long userId;
    private String relation;
    private long parentUserId;
    /**
     * Holds the caller's list itself, so it is null until set and changes to that list show
     * through getClasses.
     */
    private ArrayList<ClassBean> classes;
    /**
     * uname and cname are plain strings that are not derived from realName or account.
     */
    private String uname;
    private String cname;
    private long uid;
    private long cid;
    private int clickBarCnt;
    private String notice;
    private String realName;
    private String avatar;
    private String account;
    /**
     * Kept apart from password, so setting one leaves the other unchanged; callers updating a
     * password must decide which field to set, or set both.
     */
    private String passwordPlaintext;
    private String sex;
    /**
     * Kept as a string, with no date parsing or format check.
     */
    private String birthday;
    private String dataOrigin;
    /**
     * vipType and vipTypeString are not linked, and the string form is not computed from vipType
     * here.
     */
    private String vipType;
    /**
     * wrongExplainCnt, unrevisedCount and errCount are independent ints; none is summed from or
     * checked against another here.
     */
    private int wrongExplainCnt;
    private int unrevisedCount;
    private int errCount;
    /**
     * Null until set, so reading getWeekReport().getSubjects() needs a null check at each level.
     */
    private WeekReportBean weekReport;
    /**
     * score is a string while rank is an int; nothing here parses score, so non-numeric text is
     * kept as given.
     */
    private String score;
    private int rank;
    /**
     * subject and subjects are separate strings, and neither is split from or joined into the
     * other here.
     */
    private String subject;
    /**
     * mobile and mobileAsAccount are separate strings, and nothing here copies mobile into
     * account.
     */
    private String mobile;
    private String userType;
    /**
     * A string rather than a boolean, as are isChargeUser, isOftenParent, mobileAsAccount and
     * appNoticeFlag; the values they accept are not checked in this class.
     */
    private String isInvite;
    private String header;
    private String isChargeUser;
    /**
     * The only boolean field. It is false until setSelect is called, and its getter uses the
     * is-prefix form, isSelect.
     */
    private boolean select;
    private String vipTypeString;
    /**
     * Stored as given, and no code here decrements it or checks it against zero.
     */
    private int remainingDays;
    /**
     * grade is an int and gradeStr a string, and setting one does not update the other.
     */
    private int grade;
    /**
     * The elements are UserInfoBean themselves, so a child can hold its own children, and Java
     * serialization writes the whole nested tree along with the parent.
     */
    private ArrayList<UserInfoBean> children;
    private String gradeStr;
    private String password;
    private String isOftenParent;
    private String likeAccount;
    private String subjects;
    private String appNoticeFlag;
    private String className;
    private String mobileAsAccount;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public long getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(long parentUserId) {
        this.parentUserId = parentUserId;
    }

    public ArrayList<ClassBean> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ClassBean> classes) {
        this.classes = classes;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getClickBarCnt() {
        return clickBarCnt;
    }

    public void setClickBarCnt(int clickBarCnt) {
        this.clickBarCnt = clickBarCnt;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswordPlaintext() {
        return passwordPlaintext;
    }

    public void setPasswordPlaintext(String passwordPlaintext) {
        this.passwordPlaintext = passwordPlaintext;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDataOrigin() {
        return dataOrigin;
    }

    public void setDataOrigin(String dataOrigin) {
        this.dataOrigin = dataOrigin;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public int getWrongExplainCnt() {
        return wrongExplainCnt;
    }

    public void setWrongExplainCnt(int wrongExplainCnt) {
        this.wrongExplainCnt = wrongExplainCnt;
    }

    public int getUnrevisedCount() {
        return unrevisedCount;
    }

    public void setUnrevisedCount(int unrevisedCount) {
        this.unrevisedCount = unrevisedCount;
    }

    public int getErrCount() {
        return errCount;
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    public WeekReportBean getWeekReport() {
        return weekReport;
    }

    public void setWeekReport(WeekReportBean weekReport) {
        this.weekReport = weekReport;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getIsChargeUser() {
        return isChargeUser;
    }

    public void setIsChargeUser(String isChargeUser) {
        this.isChargeUser = isChargeUser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getVipTypeString() {
        return vipTypeString;
    }

    public void setVipTypeString(String vipTypeString) {
        this.vipTypeString = vipTypeString;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public ArrayList<UserInfoBean> getChildren() {
        return children;
    }

    /**
     * Keeps the given list, so later changes the caller makes to that list show in this bean.
     */
    public void setChildren(ArrayList<UserInfoBean> children) {
        this.children = children;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsOftenParent() {
        return isOftenParent;
    }

    public void setIsOftenParent(String isOftenParent) {
        this.isOftenParent = isOftenParent;
    }

    public String getLikeAccount() {
        return likeAccount;
    }

    public void setLikeAccount(String likeAccount) {
        this.likeAccount = likeAccount;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getAppNoticeFlag() {
        return appNoticeFlag;
    }

    public void setAppNoticeFlag(String appNoticeFlag) {
        this.appNoticeFlag = appNoticeFlag;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMobileAsAccount() {
        return mobileAsAccount;
    }

    public void setMobileAsAccount(String mobileAsAccount) {
        this.mobileAsAccount = mobileAsAccount;
    }

    /**
     * Week report holding a list of per-subject averages; the list is null until set.
     */
    public static class WeekReportBean implements Serializable {
        private ArrayList<SubjectsBean> subjects;

        public ArrayList<SubjectsBean> getSubjects() {
            return subjects;
        }

        public void setSubjects(ArrayList<SubjectsBean> subjects) {
            this.subjects = subjects;
        }

        /**
         * avgScore is a string, so any number in it must be parsed by the caller, and empty or
         * non-numeric text is kept as is.
         */
        public static class SubjectsBean implements Serializable {
            private String subject;
            private String avgScore;

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getAvgScore() {
                return avgScore;
            }

            public void setAvgScore(String avgScore) {
                this.avgScore = avgScore;
            }
        }
    }
}
