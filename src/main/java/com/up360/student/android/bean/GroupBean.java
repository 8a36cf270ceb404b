/*
 * Describes one chat group: its class and group ids, names, type, the separate string id
 * hxGroupId, a member count, and lists of avatar and manager strings. Every member is a plain
 * getter or setter, so nothing here checks that the count, the lists and the manager flag agree.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.List;

public class GroupBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * classId and groupId are ints while hxGroupId is a String, so the group ids are not
     * interchangeable and need converting to compare.
     */
    private int classId;
    private int groupId;
    /**
     * Kept as a string, so callers compare its text rather than test a boolean.
     */
    private String isMaster;// 是否是管理员
    private String groupNickName;
    private String groupName;
    private String groupType;
    private String hxGroupId;
    /**
     * Set independently of the avatar list, so its value need not equal avatars.size().
     */
    private int userCount;
    /**
     * Both lists are null until set and are returned as stored, not copied.
     */
    private List<String> avatars;
    private List<String> managers;

    public GroupBean() {
        super();
    }

    public int getClassId() {
        return classId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public List<String> getManagers() {
        return managers;
    }

    public void setManagers(List<String> managers) {
        this.managers = managers;
    }
}
