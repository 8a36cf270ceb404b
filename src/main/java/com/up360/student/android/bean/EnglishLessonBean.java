/*
 * Carries one lesson's results for a student: the unit and lesson it belongs to, and, for each of
 * seven exercise kinds (dialog, sentence, word, extra sentence, word fill, word dictation,
 * sentence dictation), an average score, the list of items and a flag saying whether it was
 * attempted. Every member is a plain getter or setter over its field, so nothing here keeps a
 * score, its list and its flag consistent; callers set each one. Because the class is
 * Serializable, serializing a filled instance also needs every HomeworkConversationBean and
 * WordBean element to be serializable, or Java serialization throws NotSerializableException.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EnglishLessonBean implements Serializable {
    private long unitId;
    private String unitName;
    private long lessonId;
    private String lessonName;
    /**
     * The -1 default lets a new instance read as never attempted until a real score is set; a
     * default of 0 could not be told apart from an actual zero score.
     */
    private int dialogAvgScore = -1;//对话平均分<0表示未做过
    /**
     * The sentence, word and extra-sentence averages use the same -1 default as the dialog
     * average, so "not attempted" is a below-zero check, not a comparison with 0.
     */
    private int sentenceAvgScore = -1;//句子平均分
    private int wordAvgScore = -1;
    private int extraSentenceAvgScore = -1;
    /**
     * Each list field is null until its setter runs, so an unset list and an empty one differ;
     * check for null before calling size() or iterating.
     */
    private ArrayList<HomeworkConversationBean> dialogList;//对话题，复述对话化题
    private ArrayList<WordBean> sentenceList;//句子题,阅读短文
    private ArrayList<WordBean> wordList;//单词题,听力朗读
    private ArrayList<WordBean> extraSentenceList;//课外句子

    // 单词题分填空平均分、填空列表；听写平均分、听写列表
    private int wordFillAvgScore;
    private ArrayList<WordBean> wordFillList;
    private int wordDictateAvgScore;
    private ArrayList<WordBean> wordDictateList;

    // 句子听写平均分、句子听写列表
    private int sentenceDictateAvgScore;
    private ArrayList<WordBean> sentenceDictateList;

    /**
     * All seven finished flags default to false and change only through their setters; nothing
     * here derives them from the scores or lists.
     */
    private boolean isWordFinished;// 单词题有做过为true
    private boolean isSentenceFinished;// 句子题有做过为true
    private boolean isDialogFinished;// 对话题有做过为true
    private boolean isExtraSentenceFinished;// 课外句子题有做过为true
    private boolean isWordFillFinished;// 单词填空题有做过为true
    private boolean isWordDictateFinished;// 单词听写题有做过为true
    private boolean isSentenceDictateFinished;// 句子听写题有做过为true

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

    public int getDialogAvgScore() {
        return dialogAvgScore;
    }

    public void setDialogAvgScore(int dialogAvgScore) {
        this.dialogAvgScore = dialogAvgScore;
    }

    public int getSentenceAvgScore() {
        return sentenceAvgScore;
    }

    public void setSentenceAvgScore(int sentenceAvgScore) {
        this.sentenceAvgScore = sentenceAvgScore;
    }

    public int getWordAvgScore() {
        return wordAvgScore;
    }

    public void setWordAvgScore(int wordAvgScore) {
        this.wordAvgScore = wordAvgScore;
    }

    public int getExtraSentenceAvgScore() {
        return extraSentenceAvgScore;
    }

    public void setExtraSentenceAvgScore(int extraSentenceAvgScore) {
        this.extraSentenceAvgScore = extraSentenceAvgScore;
    }

    public ArrayList<WordBean> getExtraSentenceList() {
        return extraSentenceList;
    }

    public void setExtraSentenceList(ArrayList<WordBean> extraSentenceList) {
        this.extraSentenceList = extraSentenceList;
    }


    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * bean too; every other list getter here behaves the same way.
     */
    public ArrayList<HomeworkConversationBean> getDialogList() {
        return dialogList;
    }

    public void setDialogList(ArrayList<HomeworkConversationBean> dialogList) {
        this.dialogList = dialogList;
    }

    public ArrayList<WordBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<WordBean> wordList) {
        this.wordList = wordList;
    }

    public ArrayList<WordBean> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(ArrayList<WordBean> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public int getWordFillAvgScore() {
        return wordFillAvgScore;
    }

    public void setWordFillAvgScore(int wordFillAvgScore) {
        this.wordFillAvgScore = wordFillAvgScore;
    }

    public ArrayList<WordBean> getWordFillList() {
        return wordFillList;
    }

    public void setWordFillList(ArrayList<WordBean> wordFillList) {
        this.wordFillList = wordFillList;
    }

    public int getWordDictateAvgScore() {
        return wordDictateAvgScore;
    }

    public void setWordDictateAvgScore(int wordDictateAvgScore) {
        this.wordDictateAvgScore = wordDictateAvgScore;
    }

    public ArrayList<WordBean> getWordDictateList() {
        return wordDictateList;
    }

    public void setWordDictateList(ArrayList<WordBean> wordDictateList) {
        this.wordDictateList = wordDictateList;
    }

    public int getSentenceDictateAvgScore() {
        return sentenceDictateAvgScore;
    }

    public void setSentenceDictateAvgScore(int sentenceDictateAvgScore) {
        this.sentenceDictateAvgScore = sentenceDictateAvgScore;
    }

    public ArrayList<WordBean> getSentenceDictateList() {
        return sentenceDictateList;
    }

    public void setSentenceDictateList(ArrayList<WordBean> sentenceDictateList) {
        this.sentenceDictateList = sentenceDictateList;
    }

    public boolean isWordFinished() {
        return isWordFinished;
    }

    /**
     * Setter names drop the field's is prefix (setWordFinished for the field isWordFinished) and
     * pair with the getter isWordFinished; the other six flags follow the same pattern.
     */
    public void setWordFinished(boolean wordFinished) {
        isWordFinished = wordFinished;
    }

    public boolean isSentenceFinished() {
        return isSentenceFinished;
    }

    public void setSentenceFinished(boolean sentenceFinished) {
        isSentenceFinished = sentenceFinished;
    }

    public boolean isDialogFinished() {
        return isDialogFinished;
    }

    public void setDialogFinished(boolean dialogFinished) {
        isDialogFinished = dialogFinished;
    }

    public boolean isExtraSentenceFinished() {
        return isExtraSentenceFinished;
    }

    public void setExtraSentenceFinished(boolean extraSentenceFinished) {
        isExtraSentenceFinished = extraSentenceFinished;
    }

    public boolean isWordFillFinished() {
        return isWordFillFinished;
    }

    public void setWordFillFinished(boolean wordFillFinished) {
        isWordFillFinished = wordFillFinished;
    }

    public boolean isWordDictateFinished() {
        return isWordDictateFinished;
    }

    public void setWordDictateFinished(boolean wordDictateFinished) {
        isWordDictateFinished = wordDictateFinished;
    }

    public boolean isSentenceDictateFinished() {
        return isSentenceDictateFinished;
    }

    public void setSentenceDictateFinished(boolean sentenceDictateFinished) {
        isSentenceDictateFinished = sentenceDictateFinished;
    }

}
