/*
 * Stores one friend-invite message for the xUtils database layer, in the table named inviteMsg. It
 * carries the other party's profile fields, the read and accept status, an insert time, and a flag
 * telling whether the current user sent the request. getMessageSatus turns the sender flag and
 * accept state of a given bean into a display sentence. Every status-like value is a String and is
 * compared by its text.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "inviteMsg")
public class InviteMsgBean extends EntityBase implements Serializable {

    private static final long serialVersionUID = 1L;
    private String userId;
    private String userName;
    private String userType;
    private String realName;
    private String mobile;
    private String avatar;
    private String sex;
    private String status;
    private String isRead;
    private String isAccept;// 0未处理 1同意 2拒绝
    /**
     * insertTime is a primitive long, so an unset time reads as 0.
     */
    private long insertTime;
    private String isfrom;
    private String comes;
    private String isMySelf;// 1为自己发送的申请

    private String reason;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    /**
     * Builds the text only from the inviteMsgBean argument, not from this instance. When isMySelf
     * is "1", the user sent the request: isAccept "1" or "2" yields an agreed or refused notice
     * naming userName, and any other value gives "". Otherwise the request was received, and "1",
     * "2" and "0" give the agreed, refused or asks-to-add text, with any other value giving "".
     * isMySelf and isAccept must be non-null, because equals is called on them. For example,
     * isMySelf "0", isAccept "0" and userName "Tom" give "Tom请求加你为好友".
     */
    public String getMessageSatus(String startWith, InviteMsgBean inviteMsgBean) {
        String msg = "";
        if (inviteMsgBean.getIsMySelf().equals("1")) {//自己发出的好友请求
            if (inviteMsgBean.getIsAccept().equals("1")) {
                msg = inviteMsgBean.getUserName() + "同意了你的请求";

            } else if (inviteMsgBean.getIsAccept().equals("2")) {
                msg = inviteMsgBean.getUserName() + "拒绝了你的请求";
            }
        } else {//自己接收到的好友请求
            if (inviteMsgBean.getIsAccept().equals("1")) {
                msg = "您已经同意了" + inviteMsgBean.getUserName() + "的好友请求";
            } else if (inviteMsgBean.getIsAccept().equals("2")) {
                msg = "您已经拒绝了" + inviteMsgBean.getUserName() + "的好友请求";
            } else if (inviteMsgBean.getIsAccept().equals("0")) {
                msg = inviteMsgBean.getUserName() + "请求加你为好友";
            }
        }
        return msg;


    }

    public String getIsMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(String isMySelf) {
        this.isMySelf = isMySelf;
    }
}
