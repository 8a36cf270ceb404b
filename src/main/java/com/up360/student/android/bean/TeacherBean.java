/*
 * Holds one teacher's id, name, subject and class-teacher flag, plus two icon sources: an int id
 * and a URL. Unlike most beans beside it, it is not Serializable, so it cannot be written with
 * Java serialization or held in a serialized bean's field.
 */
package com.up360.student.android.bean;

/**
 * Description : 教师信息
 */
public class TeacherBean {
    private String id;
    private String name;
    /**
     * Defaults to 0 when unset, and nothing here chooses between this value and iconImgUrl.
     */
    private int iconImgID;
    private String iconImgUrl;

    /**
     * 科目
     */
    private String subject;

    /**
     * 是否是班主任
     */
    private boolean isClassTeacher;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconImgID() {
        return iconImgID;
    }

    public void setIconImgID(int iconImgID) {
        this.iconImgID = iconImgID;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Under JavaBeans naming, isClassTeacher and setClassTeacher describe a property called
     * classTeacher, not isClassTeacher.
     */
    public boolean isClassTeacher() {
        return isClassTeacher;
    }

    public void setClassTeacher(boolean classTeacher) {
        isClassTeacher = classTeacher;
    }
}
