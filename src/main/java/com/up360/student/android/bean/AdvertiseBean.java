/*
 * Serializable data holder for one advertisement. It holds an id, a url and module code, display
 * texts and images, a source number, and ids of a book, unit, lesson and experience. Each field
 * has a plain getter and setter with no checks, so long and int fields default to 0 and strings to
 * null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class AdvertiseBean implements Serializable {
    private long advertiseId;
    private String url;
    private String moduleCode;
    private String name;
    /**
     * params is kept as a single raw string and is not parsed here.
     */
    private String params;
    private String image;
    /**
     * adSource is a plain int with no range check in this class.
     */
    private int adSource;
    private String pid;
    private String key;
    private String bgImage;
    private String title;
    private String subTitle;
    private String buttonName;
    /**
     * pushType, grade and term are held as strings, not parsed into numbers.
     */
    private String pushType;
    private String grade;
    private String term;
    /**
     * The four long ids are 0 when never set, which is the same value an explicit 0 would store.
     */
    private long bookId;
    private long unitId;
    private long lessonId;
    private long experienceId;

    public long getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(long advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(long experienceId) {
        this.experienceId = experienceId;
    }
}
