/*
 * Models one answer option of a question: its id, type, order, title, image size, correctness
 * code, a local selection mark, an option label, the students tied to it and a student-answer
 * mark. One derived method turns the int correctness code into a boolean. The rest are plain
 * accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionBean implements Serializable {

    public static final int TYPE_TEXT = 1; //文字
    public static final int TYPE_IMAGE = 2; //图片
    public static final int TYPE_RW = 3; //手写

    private long answerId;
    /**
     * Meant to hold one of the TYPE_ constants above; nothing here checks the value, and it reads
     * 0 until set.
     */
    private int answerType;
    private int seq;
    private String answerTitle;
    /**
     * Width and height read 0 until set, so a 0 may mean the size is unknown.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * An int code, not a boolean; isCorrectAnswer reads it.
     */
    private int correctFlag;
    /**
     * A plain flag set from outside; nothing in this class derives or resets it.
     */
    private boolean selectLocal;
    private String option;
    private ArrayList<UserInfoBean> students;
    /**
     * The field is isStudentAnswer, but the setter is setStudentAnswer. Accessor-based tools
     * therefore see a property named studentAnswer.
     */
    private boolean isStudentAnswer;

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getCorrectFlag() {
        return correctFlag;
    }

    /**
     * True only when correctFlag is exactly 1. For example, 1 gives true, while 0, 2 and -1 all
     * give false.
     */
    public boolean isCorrectAnswer() {
        return 1 == correctFlag;
    }

    public void setCorrectFlag(int correctFlag) {
        this.correctFlag = correctFlag;
    }

    public boolean isSelectLocal() {
        return selectLocal;
    }

    public void setSelectLocal(boolean selectLocal) {
        this.selectLocal = selectLocal;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public ArrayList<UserInfoBean> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<UserInfoBean> students) {
        this.students = students;
    }

    public boolean isStudentAnswer() {
        return isStudentAnswer;
    }

    public void setStudentAnswer(boolean studentAnswer) {
        isStudentAnswer = studentAnswer;
    }
}
