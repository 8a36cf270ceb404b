/*
 * Holds one lesson's data: two separate lists of CharacterDetailBean, words and wordList, an int
 * wordType and score, and descriptive strings. The two lists are independent fields, so filling
 * one leaves the other null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterLessonDetailBean implements Serializable {
    /**
     * An int code with no range check; reads 0 until set.
     */
    private int wordType;
    private ArrayList<CharacterDetailBean> words;
    private String bookName;
    private String gradeTermStr;
    private String lessonName;
    /**
     * A String flag rather than a boolean; its accepted values are not checked here.
     */
    private String rewardFlag;
    /**
     * No bounds enforced; reads 0 when never set.
     */
    private int score;
    private ArrayList<CharacterDetailBean> wordList;

    public int getWordType() {
        return wordType;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public ArrayList<CharacterDetailBean> getWords() {
        return words;
    }

    public void setWords(ArrayList<CharacterDetailBean> words) {
        this.words = words;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getGradeTermStr() {
        return gradeTermStr;
    }

    public void setGradeTermStr(String gradeTermStr) {
        this.gradeTermStr = gradeTermStr;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getRewardFlag() {
        return rewardFlag;
    }

    public void setRewardFlag(String rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<CharacterDetailBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<CharacterDetailBean> wordList) {
        this.wordList = wordList;
    }
}
