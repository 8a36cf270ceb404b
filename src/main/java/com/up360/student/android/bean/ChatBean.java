/*
 * Describes one chat message: its text, send time, sender and receiver ids, the contact or group
 * it belongs to, avatar data and several int type flags. It does not implement Serializable,
 * unlike most of its neighbours, so it cannot be put into a Java-serialized extra as is.
 */
package com.up360.student.android.bean;

public class ChatBean {
    /**
     * Separate from sendUserName; nothing here copies one into the other, so each must be set on
     * its own.
     */
    private String name;
    private String content;
    /**
     * Kept as a raw String; no parsing or formatting happens in this class.
     */
    private String sendTime;
    /**
     * The avatar can be supplied either as an int id or as a URL string in the next field; this
     * class does not choose between them, so the reader decides which one to use.
     */
    private int senderIconImgId;
    private String senderIconImgUrl;
    private int msyType;  //1是文件,2是图片
    /**
     * An int rather than a boolean, so any value other than 1 or 0 is stored and returned
     * unchanged.
     */
    private int isComeMsg;  //1是收到的消息，0是发送的消息
    private long sendUserId;   //发送消息用户id
    private long receiveUserId;    //接受消息用户id
    private long contactsId;    //好友或群的id
    private int deviceType;   //消息来自pc或者手机 0手机，1电脑
    private String sendUserName;   //发送者的名字
    private String userType;    //发送消息用户类型

    public String getName() {
        return name;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSenderIconImgId() {
        return senderIconImgId;
    }

    public void setSenderIconImgId(int senderIconImgId) {
        this.senderIconImgId = senderIconImgId;
    }

    public String getSenderIconImgUrl() {
        return senderIconImgUrl;
    }

    public void setSenderIconImgUrl(String senderIconImgUrl) {
        this.senderIconImgUrl = senderIconImgUrl;
    }

    public int getMsyType() {
        return msyType;
    }

    public void setMsyType(int msyType) {
        this.msyType = msyType;
    }

    public int getIsComeMsg() {
        return isComeMsg;
    }

    public void setIsComeMsg(int isComeMsg) {
        this.isComeMsg = isComeMsg;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public long getContactsId() {
        return contactsId;
    }

    public void setContactsId(long contactsId) {
        this.contactsId = contactsId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
