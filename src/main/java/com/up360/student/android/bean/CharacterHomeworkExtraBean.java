/*
 * Carries a character's lesson-word id, its text, a required marker and a learned marker as a
 * serializable value, with plain getters and setters and no logic.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CharacterHomeworkExtraBean implements Serializable {
    private long lessonWordId;
    private String wordName;
    /**
     * Declared long here, while CharacterDetailBean keeps the same-named value as an int, so
     * copying between the two needs a cast.
     */
    private long wordRequired;
    /**
     * Text value, compared as a String like CharacterDetailBean.learned.
     */
    private String learned;

    public long getLessonWordId() {
        return lessonWordId;
    }

    public void setLessonWordId(long lessonWordId) {
        this.lessonWordId = lessonWordId;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getLearned() {
        return learned;
    }

    public void setLearned(String learned) {
        this.learned = learned;
    }

    public long getWordRequired() {
        return wordRequired;
    }

    public void setWordRequired(long wordRequired) {
        this.wordRequired = wordRequired;
    }
}
