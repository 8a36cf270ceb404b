/*
 * Describes one user's homework state: the user id and real name, lists of homework ids, list ids
 * and homework object ids, HomeworkBean entries, HomeworkImageBean images and an unfinished count.
 * It only stores these values, and the count is not derived from any of the lists.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkUserBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * userId is a boxed Long, unlike the primitive ids in the other beans, so an unset userId is
     * null, not 0, and unboxing it into a long throws NullPointerException.
     */
    private Long userId;
    private String realName;
    private ArrayList<Integer> homeworkIds;
    private ArrayList<Integer> listIds;
    private ArrayList<HomeworkBean> homeworkList;
    private ArrayList<Integer> homeworkObjectIds;
    private ArrayList<HomeworkImageBean> images;
    private int unfinishedCount;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public ArrayList<Integer> getHomeworkIds() {
        return homeworkIds;
    }

    /**
     * Like every list setter in this class, this keeps the caller's ArrayList reference, not a
     * copy, so the caller and this bean share one list.
     */
    public void setHomeworkIds(ArrayList<Integer> homeworkIds) {
        this.homeworkIds = homeworkIds;
    }

    public ArrayList<Integer> getListIds() {
        return listIds;
    }

    public void setListIds(ArrayList<Integer> listIds) {
        this.listIds = listIds;
    }

    public ArrayList<HomeworkBean> getHomeworkList() {
        return homeworkList;
    }

    public void setHomeworkList(ArrayList<HomeworkBean> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public ArrayList<Integer> getHomeworkObjectIds() {
        return homeworkObjectIds;
    }

    public void setHomeworkObjectIds(ArrayList<Integer> homeworkObjectIds) {
        this.homeworkObjectIds = homeworkObjectIds;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

    public ArrayList<HomeworkImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<HomeworkImageBean> images) {
        this.images = images;
    }
}
