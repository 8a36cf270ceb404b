/*
 * Holds the detail for one character: pinyin, radicals, stroke count, structure, phrases,
 * sentences, stroke and median data, audio strings, flags and two long ids, plus two lists of the
 * nested CharacterExtraBean. Every accessor reads or writes one field as given, so nothing here
 * checks that strokesNum agrees with the stroke data or that the ids match. Strings start null,
 * ints and longs start at 0.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterSingleBean implements Serializable {
    private String pinyin;
    private String radicals;
    /**
     * An int kept apart from stroke and strokeData; it reads 0 until set and is never computed
     * from them.
     */
    private int strokesNum;
    private String structureName;
    private String phrases;
    private String sentencesClass;
    private String sentencesExtra;
    /**
     * extList and extLessonList share one element type but are separate lists; setting one leaves
     * the other as it was.
     */
    private ArrayList<CharacterExtraBean> extList;
    private ArrayList<CharacterExtraBean> extLessonList;
    /**
     * Opaque text here, as is medianData below; this class neither parses nor checks their format.
     */
    private String strokeData;
    private String medianData;
    /**
     * A String flag, like favFlag, so callers compare its text; null until set.
     */
    private String handworkFlag;
    private String audio;
    private String pinyinSpell;
    private String medianParts;
    private String writingTips;
    private String stroke;
    /**
     * A single String even though the name is plural; any splitting into parts is left to callers.
     */
    private String strokeAudios;
    /**
     * lessonId and lessonWordId are longs that read 0 until set; no check ties one to the other.
     */
    private long lessonId;
    private String favFlag;
    private long lessonWordId;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getRadicals() {
        return radicals;
    }

    public void setRadicals(String radicals) {
        this.radicals = radicals;
    }

    public int getStrokesNum() {
        return strokesNum;
    }

    public void setStrokesNum(int strokesNum) {
        this.strokesNum = strokesNum;
    }

    public String getStructureName() {
        return structureName;
    }

    public void setStructureName(String structureName) {
        this.structureName = structureName;
    }

    public String getPhrases() {
        return phrases;
    }

    public void setPhrases(String phrases) {
        this.phrases = phrases;
    }

    public String getSentencesClass() {
        return sentencesClass;
    }

    public void setSentencesClass(String sentencesClass) {
        this.sentencesClass = sentencesClass;
    }

    public String getSentencesExtra() {
        return sentencesExtra;
    }

    public void setSentencesExtra(String sentencesExtra) {
        this.sentencesExtra = sentencesExtra;
    }

    public ArrayList<CharacterExtraBean> getExtList() {
        return extList;
    }

    public void setExtList(ArrayList<CharacterExtraBean> extList) {
        this.extList = extList;
    }

    public ArrayList<CharacterExtraBean> getExtLessonList() {
        return extLessonList;
    }

    public void setExtLessonList(ArrayList<CharacterExtraBean> extLessonList) {
        this.extLessonList = extLessonList;
    }

    public String getStrokeData() {
        return strokeData;
    }

    public void setStrokeData(String strokeData) {
        this.strokeData = strokeData;
    }

    public String getMedianData() {
        return medianData;
    }

    public void setMedianData(String medianData) {
        this.medianData = medianData;
    }

    public String getHandworkFlag() {
        return handworkFlag;
    }

    public void setHandworkFlag(String handworkFlag) {
        this.handworkFlag = handworkFlag;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getPinyinSpell() {
        return pinyinSpell;
    }

    public void setPinyinSpell(String pinyinSpell) {
        this.pinyinSpell = pinyinSpell;
    }

    public String getMedianParts() {
        return medianParts;
    }

    public void setMedianParts(String medianParts) {
        this.medianParts = medianParts;
    }

    public String getWritingTips() {
        return writingTips;
    }

    public void setWritingTips(String writingTips) {
        this.writingTips = writingTips;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getStrokeAudios() {
        return strokeAudios;
    }

    public void setStrokeAudios(String strokeAudios) {
        this.strokeAudios = strokeAudios;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getFavFlag() {
        return favFlag;
    }

    public void setFavFlag(String favFlag) {
        this.favFlag = favFlag;
    }

    public long getLessonWordId() {
        return lessonWordId;
    }

    public void setLessonWordId(long lessonWordId) {
        this.lessonWordId = lessonWordId;
    }

    /**
     * Three strings with no logic; content, image and typeName may each be null independently.
     */
    public static class CharacterExtraBean implements Serializable {
        private String content;
        private String image;
        private String typeName;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
