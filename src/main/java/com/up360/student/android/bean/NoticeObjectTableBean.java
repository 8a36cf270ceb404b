/*
 * Stores a notice as a row in the xUtils table notice_object, and it is Serializable too. Most
 * fields mirror NoticeObjectBean, but status is an int here, and local fields cover the user, the
 * class and a click count, with noticeJson kept as a separate string. The one piece of logic is in
 * setUpdateTime, which stores the text time and at once derives updateTimeMilliSecond through
 * toMilliSecond. Call setUpdateTime before any direct setUpdateTimeMilliSecond, because each later
 * setUpdateTime call overwrites the millisecond value.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Maps the class to the table notice_object, so each field shown becomes a column there under the
 * xUtils database layer.
 */
@Table(name = "notice_object")
public class NoticeObjectTableBean extends EntityBase implements Serializable {
    /**
     * A single String column, kept separately from the individual fields below; nothing here keeps
     * it in step with them.
     */
    private String noticeJson;
    private long userId;
    /**
     * An int, unlike the String status in NoticeObjectBean, so values copied from that bean must
     * be converted first.
     */
    private int status;
    private String studentInfo;
    private String content;
    private int noticeSubType;
    private String sendTime;
    private long noticeId;
    /**
     * uname and uid sit beside userId; this class does not tie the three together.
     */
    private String uname;
    /**
     * An int count starting at 0; nothing here increments it, so callers read it, add one and set
     * it back.
     */
    private int clickBarCnt;
    private long uid;
    private long businessId;
    private String homeworkType;
    private String title;
    private String senderRealName;
    private String senderAvatar;
    private String homeworkEndTime;
    private String updateTime;
    private int noticeType;
    private String confirmStatus;
    private String systemType;
    private String systemMsgType;
    private String buttonName;
    private String homeworkStatus;
    private String allRecvCnt;
    private String type;
    private String url;
    private long moduleId;
    private String moduleType;
    private String moduleCode;
    private String moduleName;
    private String moduleStatus;
    private String serviceCode;
    private String price;
    /**
     * cname and cid are a name and numeric id pair, like uname and uid above.
     */
    private String cname;
    private long cid;
    /**
     * Derived from updateTime by setUpdateTime; 0 means the time was blank, null or could not be
     * parsed, so such rows sort after every parsed time in a descending order.
     */
    private long updateTimeMilliSecond;

    public String getNoticeJson() {
        return noticeJson;
    }

    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(String studentInfo) {
        this.studentInfo = studentInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNoticeSubType() {
        return noticeSubType;
    }

    public void setNoticeSubType(int noticeSubType) {
        this.noticeSubType = noticeSubType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getClickBarCnt() {
        return clickBarCnt;
    }

    public void setClickBarCnt(int clickBarCnt) {
        this.clickBarCnt = clickBarCnt;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderRealName() {
        return senderRealName;
    }

    public void setSenderRealName(String senderRealName) {
        this.senderRealName = senderRealName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getHomeworkEndTime() {
        return homeworkEndTime;
    }

    public void setHomeworkEndTime(String homeworkEndTime) {
        this.homeworkEndTime = homeworkEndTime;
    }

    /**
     * The matching setter appears at the end of the class because it also fills
     * updateTimeMilliSecond.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemMsgType() {
        return systemMsgType;
    }

    public void setSystemMsgType(String systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getHomeworkStatus() {
        return homeworkStatus;
    }

    public void setHomeworkStatus(String homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public String getAllRecvCnt() {
        return allRecvCnt;
    }

    public void setAllRecvCnt(String allRecvCnt) {
        this.allRecvCnt = allRecvCnt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(String moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getUpdateTimeMilliSecond() {
        return updateTimeMilliSecond;
    }

    public void setUpdateTimeMilliSecond(long updateTimeMilliSecond) {
        this.updateTimeMilliSecond = updateTimeMilliSecond;
    }

    /**
     * 同时记下 updateTime 对应的毫秒数（updateTimeMilliSecond 列），列表按它倒序取最新消息
     */
    public void setUpdateTime(String updateTime) {
        // The raw text is kept unchanged, so getUpdateTime returns exactly what was passed in,
        // surrounding spaces included.
        this.updateTime = updateTime;
        // Recomputed on every call, so any value set earlier through setUpdateTimeMilliSecond is
        // replaced.
        this.updateTimeMilliSecond = toMilliSecond(updateTime);
    }

    /**
     * Turns a time string into milliseconds from one of two forms: a run of digits taken as
     * milliseconds as is, or a yyyy-MM-dd HH:mm:ss string. Null, blank and unparsable input all
     * give 0, so the result is never negative from the fallback path.
     */
    private static long toMilliSecond(String time) {
        // Null or whitespace-only input returns 0 before trimming or parsing is tried, so those
        // cases cannot throw.
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        // Trimming first lets padded input such as " 1500 " match the digits test below.
        time = time.trim();
        // A digit-only string such as 1500 is returned as 1500 milliseconds, never read as a date,
        // even if its digits look like one.
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            // A new SimpleDateFormat each call, so no formatter is shared between calls. It uses
            // the device's default time zone, so the same text gives different millisecond values
            // in different zones. parse(String) reads from the start and ignores trailing text, so
            // extra characters after the seconds still parse.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // A string in any other form, such as a date with no time part, ends here and yields
            // 0.
            return 0;
        }
    }
}
