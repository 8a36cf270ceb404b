/*
 * Wraps one CharacterSingleBean with a nested WordRulesBean, a domain string, a service code and a
 * VIP flag string; CharacterPinyinDetailBean also uses WordRulesBean, so edits to that type reach
 * both classes.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class CharacterSingleDetailBean implements Serializable {
    private CharacterSingleBean word;
    private WordRulesBean wordRules;
    private String domain;
    private String serviceCode;
    /**
     * Kept as a String, so callers compare its text; null until set.
     */
    private String isVip;

    public CharacterSingleBean getWord() {
        return word;
    }

    public void setWord(CharacterSingleBean word) {
        this.word = word;
    }

    public WordRulesBean getWordRules() {
        return wordRules;
    }

    public void setWordRules(WordRulesBean wordRules) {
        this.wordRules = wordRules;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public static class WordRulesBean implements Serializable {
        private int difficultyLevel;
        /**
         * A float read as given, with no bounds; it and difficultyLevel default to 0 when never
         * set.
         */
        private float strokeSpeed;

        public int getDifficultyLevel() {
            return difficultyLevel;
        }

        public void setDifficultyLevel(int difficultyLevel) {
            this.difficultyLevel = difficultyLevel;
        }

        public float getStrokeSpeed() {
            return strokeSpeed;
        }

        public void setStrokeSpeed(float strokeSpeed) {
            this.strokeSpeed = strokeSpeed;
        }
    }
}
