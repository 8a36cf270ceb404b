/*
 * Stores one learning-dynamics message as a NoticeBean subtype that xUtils maps to the StudyState
 * table. It keeps a type code, the receiver name, a server domain, and the content in two forms: a
 * raw string and a StudyStateContentBean. The two content fields are independent, so setting one
 * never updates the other.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="StudyState")
public class StudyStateBean extends NoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 学习状态消息各种类型
     */
    public static final String STUDY_STATE_TYPE_FINISH = "1";
    /**
     * Each type code is a String, so matching one against a stored type needs equals rather than
     * ==.
     */
    public static final String STUDY_STATE_TYPE_UNFINISH = "2";
    public static final String STUDY_STATE_TYPE_END = "3";
    public static final String STUDY_STATE_TYPE_CORRECT_WRONG = "4";
    public static final String STUDY_STATE_TYPE_ZUOWEN_AUTONOMOUS = "5";
    public static final String STUDY_STATE_TYPE_AUTONOMOUS_WEEK_REPORT = "6";
    public static final String STUDY_STATE_TYPE_TEACHER__EXPLAIN = "7";

    private String learningDynaType;
    private String receiveUserName;
    private StudyStateContentBean learningDynaContentObject;
    private String dataServerDomain;
    private String learningDynaContent;
    /**
     * Overrides NoticeBean's accessor to use this class's own field. Through dynamic dispatch,
     * NoticeBean code that calls getReceiveUserName on this object also gets this value.
     */
    @Override
    public String getReceiveUserName() {
        return receiveUserName;
    }

    @Override
    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getLearningDynaType() {
        return learningDynaType;
    }

    public void setLearningDynaType(String learningDynaType) {
        this.learningDynaType = learningDynaType;
    }

    public StudyStateContentBean getLearningDynaContentObject() {
        return learningDynaContentObject;
    }

    public void setLearningDynaContentObject(StudyStateContentBean learningDynaContentObject) {
        this.learningDynaContentObject = learningDynaContentObject;
    }

    public String getLearningDynaContent() {
        return learningDynaContent;
    }

    public void setLearningDynaContent(String learningDynaContent) {
        this.learningDynaContent = learningDynaContent;
    }

    public String getDataServerDomain() {
        return dataServerDomain;
    }

    public void setDataServerDomain(String dataServerDomain) {
        this.dataServerDomain = dataServerDomain;
    }

}
