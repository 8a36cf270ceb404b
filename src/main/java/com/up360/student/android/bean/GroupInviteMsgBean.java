/*
 * Records one group join request or invitation as a row of the xUtils table groupInviteMsg: who
 * sent it, which group, the reason, read and accept states as strings, and insert and update
 * times. Besides getters and setters, getMessageSatus turns a message's accept state into the text
 * shown to the viewer, choosing the wording by whether the viewer is the requesting user.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "groupInviteMsg")
public class GroupInviteMsgBean extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String userName;
    private String avatar;
    /**
     * Both times are longs defaulting to 0 and change only through their setters.
     */
    private long insertTime;// 插入时间
    private long updateTime;// 更新时间
    private String isRead;
    private String noticeId;
    private String reason;//申请或邀请理由
    private String comes;
    private String isfrom;//被邀请用户
    /**
     * Read by getMessageSatus, which treats "0" as pending, "1" as accepted and "2" as refused.
     */
    private String isAccept;
    private String groupId;
    private String groupName;
    private String action;//protocol中的属性

    public GroupInviteMsgBean() {
    }

    public String getIsRead() {
        return isRead;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setIsAccept(String isAccept) {
        this.isAccept = isAccept;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getIsfrom() {
        return isfrom;
    }

    public void setIsfrom(String isfrom) {
        this.isfrom = isfrom;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getComes() {
        return comes;
    }

    public void setComes(String comes) {
        this.comes = comes;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Reads only the passed message, never this instance's fields. If id equals its userId, the
     * viewer made the request and gets the admin's answer; otherwise the viewer decides and sees
     * either their own answer or the pending request. For example userId "7", id "5", isAccept
     * "0", userName A and groupName G give "A请求加入G". Any other accept value, and "0" when the ids
     * match, return the empty string. A null id or null isAccept throws a NullPointerException.
     */
    public String getMessageSatus(String id, GroupInviteMsgBean groupInviteMsgBean) {
        if (id.equals(groupInviteMsgBean.getUserId())) {
            if (groupInviteMsgBean.getIsAccept().equals("1")) {
                return groupInviteMsgBean.getGroupName() + "管理员同意了你的请求";
            } else if (groupInviteMsgBean.getIsAccept().equals("2")) {
                return groupInviteMsgBean.getGroupName() + "管理员拒绝了你的请求";
            }
        } else {
            if (groupInviteMsgBean.getIsAccept().equals("1")) {
                return "您同意了" + groupInviteMsgBean.getUserName() + "的请求";
            } else if (groupInviteMsgBean.getIsAccept().equals("2")) {
                return "您拒绝了" + groupInviteMsgBean.getUserName() + "的请求";
            } else if (groupInviteMsgBean.getIsAccept().equals("0")) {
                return groupInviteMsgBean.getUserName() + "请求加入" + groupInviteMsgBean.getGroupName();
            }
        }
        return "";
    }
}
