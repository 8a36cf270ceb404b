/*
 * Holds one Chinese character entry as a plain serializable value: the book and lesson it belongs
 * to, its pinyin and text, its ids, and flags for voice scoring, required status and lesson
 * membership. Every field is set only through its setter and read back unchanged, with no checks
 * or derived values.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CharacterDetailBean implements Serializable {

    private long favId;
    private String bookName;
    private long lessonId;
    private String lessonName;
    private String pinyin;
    private String wordName;
    private long lessonWordId;
    // 该字不在该会员服务码下,false不显示，true显示
    private boolean lessonFlag = false;
    /**
     * Stored as a String, so callers must compare it against "1" or "2" as text, not as numbers.
     */
    private String learned;  //1已经语音评分，2未语音评分

    /**
     * Kept as an int here, unlike learned, so it is compared numerically against 1 or 0.
     */
    private int wordRequired; //是否必学字 1 是  0 不是

    public String getLearned() {
        return learned;
    }

    public void setLearned(String learned) {
        this.learned = learned;
    }

    public int getWordRequired() {
        return wordRequired;
    }

    public void setWordRequired(int wordRequired) {
        this.wordRequired = wordRequired;
    }

    public void setLessonFlag(boolean lessonFlag) {
        this.lessonFlag = lessonFlag;
    }

    /**
     * Returns false until setLessonFlag(true) is called, because the field starts explicitly at
     * false.
     */
    public boolean isLessonFlag() {
        return lessonFlag;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public long getFavId() {
        return favId;
    }

    public void setFavId(long favId) {
        this.favId = favId;
    }

    public long getLessonWordId() {
        return lessonWordId;
    }

    public void setLessonWordId(long lessonWordId) {
        this.lessonWordId = lessonWordId;
    }
}
