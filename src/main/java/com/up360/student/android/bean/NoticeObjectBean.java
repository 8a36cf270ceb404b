/*
 * Carries one notice object as mutable properties: ids, type codes, title and content, sender,
 * homework and module fields, an attachment and teacher comment fields. Every value is stored
 * unchanged, with no parsing, so times, counts and prices stay text. It shares many field names
 * with NoticeObjectTableBean, but status there is an int while here it is a String. Only this bean
 * has attach, androidVersion, the teacher comment fields, openType, subject and
 * isUpdatedAfterSend, so copying between the two loses or must convert those. It is Serializable,
 * so HomeworkAttachmentBean must be too.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class NoticeObjectBean implements Serializable {
    private String systemType;
    /**
     * Text rather than a boolean, so tests on it are string comparisons and must allow for null.
     */
    private String isUpdatedAfterSend;
    /**
     * A String here but an int in NoticeObjectTableBean, so copying between the two needs a
     * conversion.
     */
    private String status;
    private long noticeId;
    private String updateTime;
    private String type;
    /**
     * noticeType and noticeSubType are ints, while type above is a String; they are three
     * independent fields.
     */
    private int noticeType;
    private int noticeSubType;
    private String title;
    private String content;
    /**
     * sendTime and updateTime are kept as raw text; only NoticeObjectTableBean turns updateTime
     * into milliseconds.
     */
    private String sendTime;
    private String confirmStatus;
    private String senderAvatar;
    private String senderRealName;
    private String systemMsgType;
    private String buttonName;
    /**
     * A long id for the related item; which item it names is left to code that reads noticeType.
     */
    private long businessId;
    private String homeworkType;
    private String homeworkStatus;
    /**
     * Text, not a date object; any comparison against the clock needs the caller to parse it.
     */
    private String homeworkEndTime;
    /**
     * A count held as text, so numeric use requires parsing and a null check first.
     */
    private String allRecvCnt;
    private String studentInfo;
    private String url;
    /**
     * moduleId is numeric, while moduleType, moduleCode and moduleName alongside it are Strings.
     */
    private long moduleId;
    private String moduleType;
    private String moduleCode;
    private String moduleName;
    private String serviceCode;
    /**
     * A price stored as a String, so no rounding happens here and any arithmetic needs parsing
     * first.
     */
    private String price;
    /**
     * A nested object held by reference, so edits through the getter change this bean's
     * attachment.
     */
    private HomeworkAttachmentBean attach;
    private String androidVersion;
    private String teacherCommentText;
    private String teacherCmtAudio;
    /**
     * An int paired with teacherCmtAudio; 0 until set, with no unit fixed in this class.
     */
    private int teacherCmtAudioLength;
    /**
     * An int with no values defined here; code that branches on it supplies the meanings.
     */
    private int openType;
    private String subject;

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getIsUpdatedAfterSend() {
        return isUpdatedAfterSend;
    }

    public void setIsUpdatedAfterSend(String isUpdatedAfterSend) {
        this.isUpdatedAfterSend = isUpdatedAfterSend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getNoticeSubType() {
        return noticeSubType;
    }

    public void setNoticeSubType(int noticeSubType) {
        this.noticeSubType = noticeSubType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderRealName() {
        return senderRealName;
    }

    public void setSenderRealName(String senderRealName) {
        this.senderRealName = senderRealName;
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

    public String getHomeworkStatus() {
        return homeworkStatus;
    }

    public void setHomeworkStatus(String homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public String getHomeworkEndTime() {
        return homeworkEndTime;
    }

    public void setHomeworkEndTime(String homeworkEndTime) {
        this.homeworkEndTime = homeworkEndTime;
    }

    public String getAllRecvCnt() {
        return allRecvCnt;
    }

    public void setAllRecvCnt(String allRecvCnt) {
        this.allRecvCnt = allRecvCnt;
    }

    public String getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(String studentInfo) {
        this.studentInfo = studentInfo;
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

    public HomeworkAttachmentBean getAttach() {
        return attach;
    }

    public void setAttach(HomeworkAttachmentBean attach) {
        this.attach = attach;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getTeacherCommentText() {
        return teacherCommentText;
    }

    public void setTeacherCommentText(String teacherCommentText) {
        this.teacherCommentText = teacherCommentText;
    }

    public String getTeacherCmtAudio() {
        return teacherCmtAudio;
    }

    public void setTeacherCmtAudio(String teacherCmtAudio) {
        this.teacherCmtAudio = teacherCmtAudio;
    }

    public int getTeacherCmtAudioLength() {
        return teacherCmtAudioLength;
    }

    public void setTeacherCmtAudioLength(int teacherCmtAudioLength) {
        this.teacherCmtAudioLength = teacherCmtAudioLength;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
