/*
 * Serializable value holder for one English homework entry, covering its exercise type, average
 * score, count, title, unit and lesson ids and names, and a finished flag. getTypeName and
 * getTypeName2 turn the Type into Chinese display labels.
 */
package com.up360.student.android.activity.ui.homework;

import java.io.Serializable;

/**
 * 英语作业
 */
public class EnglishItem implements Serializable{

    /**
     * Fixed at 1 so that serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A null type is allowed; both name getters then return "未知类型".
     */
    private Type type;
    private int avgScore;
    private int count;
    private String titleName;
    private long unitId;
    private String unitName;
    private long lessonId;
    private String lessonName;
    private boolean isFinished;/*true已完成,false未完成*/

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    /**
     * Compares type with each enum value in turn and returns its reading-task label, for example
     * WORD gives "读单词". Any other value, including null, falls through to "未知类型".
     */
    public String getTypeName() {
        if (type == Type.WORD) {
            return "读单词";
        } else if (type == Type.SENTENCE) {
            return "读句子";
        } else if (type == Type.DIALOG) {
            return "读对话";
        } else if (type == Type.EXTRA_SENTENCE) {
            return "课外扩展句子";
        } else if (type == Type.WORDFILL) {
            return "单词补全";
        } else if (type == Type.WORDDICTATE) {
            return "听音拼词";
        } else if (type == Type.SENTENCEDICTATE){
            return "连词成句";
        } else {
            return "未知类型";
        }
    }

    /**
     * Same mapping as getTypeName, but WORD, SENTENCE and DIALOG get shorter labels without the
     * reading prefix (WORD gives "单词"). The other four values return the same text as in
     * getTypeName.
     */
    public String getTypeName2() {
        if (type == Type.WORD) {
            return "单词";
        } else if (type == Type.SENTENCE) {
            return "句子";
        } else if (type == Type.DIALOG) {
            return "对话";
        } else if (type == Type.EXTRA_SENTENCE) {
            return "课外扩展句子";
        } else if (type == Type.WORDFILL) {
            return "单词补全";
        } else if (type == Type.WORDDICTATE) {
            return "听音拼词";
        }else if (type == Type.SENTENCEDICTATE){
            return "连词成句";
        } else {
            return "未知类型";
        }
    }
    /**
     * Seven values, and each one has a branch in both name getters; a value added here shows
     * "未知类型" until both getters handle it.
     */
    public enum Type {
        WORD, SENTENCE, DIALOG, EXTRA_SENTENCE, WORDFILL, WORDDICTATE, SENTENCEDICTATE
    }
}
