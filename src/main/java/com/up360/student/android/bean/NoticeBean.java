/*
 * Describes one notice as mutable properties and maps it to a database table through the xUtils
 * Table annotation. It extends the xUtils EntityBase, so rows of this type go through that
 * library's database layer, and it is also Serializable. The notice can name its classes both as a
 * ClassBean array and as single class id, code and name strings. Sender details, images, and
 * homework and content references are kept as plain values set and read with no conversion.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Names the table Notice; renaming the class leaves the table name unchanged, but changing this
 * string points the bean at a different table.
 */
@Table(name = "Notice")
public class NoticeBean extends EntityBase implements Serializable {
    private int noticeType;
    private String content;
    private String sendTime;
    private String title;
    /**
     * An array, exposed and replaced by reference, so changing an element through the getter
     * changes this bean's data.
     */
    private ClassBean[] classes;
    /**
     * Kept alongside the classes array; nothing here keeps these single class fields consistent
     * with that array.
     */
    private String classId;
    private String classCode;
    private String className;
    /**
     * A long id, while contentId and homeworkId below are Strings, so comparisons across them need
     * conversion.
     */
    private long noticeId;
    private String status;
    /**
     * An int, while status above is a String; the two are separate fields with no link in this
     * class.
     */
    private int sendStatus;
    private String objects;
    private String objectIds;
    private String sendRealName;
    /**
     * The sender id is a long, while userId at the end of the class is a String, so matching them
     * needs conversion.
     */
    private long sendUserId;
    private String sendAvatar;
    private String receiveUserName;
    private String image;
    private String imageThumb;
    private String contentId;
    private String homeworkId;
    private String homeworkType;
    /**
     * A String here, whereas NoticeObjectTableBean stores its userId as a long.
     */
    private String userId;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ClassBean[] getClasses() {
        return classes;
    }

    public void setClasses(ClassBean[] classes) {
        this.classes = classes;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getObjects() {
        return objects;
    }

    public void setObjects(String objects) {
        this.objects = objects;
    }

    public String getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(String objectIds) {
        this.objectIds = objectIds;
    }

    public String getSendRealName() {
        return sendRealName;
    }

    public void setSendRealName(String sendRealName) {
        this.sendRealName = sendRealName;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
