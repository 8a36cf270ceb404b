/*
 * Holds one homework target, identified by objectId, objectName and objectType, together with its
 * counts and the homework ids and HomeworkBean entries tied to it. It also holds nested class and
 * group references and per-user HomeworkUserBean rows. Every field is set and read only through
 * plain accessors, and nothing is computed, so count and unfinishedCount are stored as given and
 * are not checked against any list. Implementing Serializable with a fixed serialVersionUID lets
 * instances travel in serialized form, provided the element types are serializable too.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkObejctBean implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible field changes; without it the
     * JVM would derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private long objectId;
    private String objectName;
    private String objectType;
    private int unfinishedCount;//未完成数量
    private int count;
    private ArrayList<Integer> homeworkObjectIds;//对象对应的作业ids
    private ArrayList<HomeworkBean> homeworkList;//作业列表
    /**
     * Despite the Ids suffix, xswClassIds, groupClassIds and groupIds hold ClassBean or GroupBean
     * objects, not plain numbers.
     */
    private ArrayList<ClassBean> xswClassIds;
    private ArrayList<GroupBean> groupClassIds;
    private ArrayList<GroupBean> groupIds;
    /**
     * homeworkIds and homeworkObjectIds are two separate lists, and this class keeps no link
     * between their positions.
     */
    private ArrayList<Integer> homeworkIds;
    private ArrayList<HomeworkUserBean> datas;
    /**
     * classBean and groupBean are single references, independent of the class and group lists
     * above; nothing here requires them to match an entry in those lists.
     */
    private ClassBean classBean;
    private GroupBean groupBean;

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public ClassBean getClassBean() {
        return classBean;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public ArrayList<Integer> getHomeworkIds() {
        return homeworkIds;
    }

    /**
     * The list setters store the caller's ArrayList itself, not a copy, so later changes by the
     * caller show through the getter, and a null argument is kept as null.
     */
    public void setHomeworkIds(ArrayList<Integer> homeworkIds) {
        this.homeworkIds = homeworkIds;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

    public ArrayList<HomeworkUserBean> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<HomeworkUserBean> datas) {
        this.datas = datas;
    }

    public ArrayList<HomeworkBean> getHomeworkList() {
        return homeworkList;
    }

    public void setHomeworkList(ArrayList<HomeworkBean> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Integer> getHomeworkObjectIds() {
        return homeworkObjectIds;
    }

    public void setHomeworkObjectIds(ArrayList<Integer> homeworkObjectIds) {
        this.homeworkObjectIds = homeworkObjectIds;
    }

    public ArrayList<ClassBean> getXswClassIds() {
        return xswClassIds;
    }

    public void setXswClassIds(ArrayList<ClassBean> xswClassIds) {
        this.xswClassIds = xswClassIds;
    }

    public ArrayList<GroupBean> getGroupClassIds() {
        return groupClassIds;
    }

    public void setGroupClassIds(ArrayList<GroupBean> groupClassIds) {
        this.groupClassIds = groupClassIds;
    }

    public ArrayList<GroupBean> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(ArrayList<GroupBean> groupIds) {
        this.groupIds = groupIds;
    }


}
