/*
 * Holds two domain strings and a nested serializable object with six named string entries. The
 * nested object is reached only through getPrefaceInfo, which returns null until setPrefaceInfo
 * runs, so callers must check it before reading its entries. Nothing here joins the domain strings
 * to each other or to the nested values.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class BaseInfoBean implements Serializable {
    /**
     * Null by default; the getter returns this reference itself, so edits through it change this
     * object.
     */
    private PrefaceInfoBean prefaceInfo;
    /**
     * Kept separate from dataDomain; each has its own setter and neither falls back to the other
     * when null.
     */
    private String domain;
    private String dataDomain;

    public PrefaceInfoBean getPrefaceInfo() {
        return prefaceInfo;
    }

    public void setPrefaceInfo(PrefaceInfoBean prefaceInfo) {
        this.prefaceInfo = prefaceInfo;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDataDomain() {
        return dataDomain;
    }

    public void setDataDomain(String dataDomain) {
        this.dataDomain = dataDomain;
    }

    /**
     * Six string fields with no logic; each may be null independently of the others, since no
     * constructor or setter fills them together.
     */
    public static class PrefaceInfoBean implements Serializable {
        private String calc_hero;
        private String chinese_dictation;
        private String chinese_word;
        private String english_click_read;
        private String olympic_math;
        private String picture_book;

        public String getCalc_hero() {
            return calc_hero;
        }

        public void setCalc_hero(String calc_hero) {
            this.calc_hero = calc_hero;
        }

        public String getChinese_dictation() {
            return chinese_dictation;
        }

        public void setChinese_dictation(String chinese_dictation) {
            this.chinese_dictation = chinese_dictation;
        }

        public String getChinese_word() {
            return chinese_word;
        }

        public void setChinese_word(String chinese_word) {
            this.chinese_word = chinese_word;
        }

        public String getEnglish_click_read() {
            return english_click_read;
        }

        public void setEnglish_click_read(String english_click_read) {
            this.english_click_read = english_click_read;
        }

        public String getOlympic_math() {
            return olympic_math;
        }

        public void setOlympic_math(String olympic_math) {
            this.olympic_math = olympic_math;
        }

        public String getPicture_book() {
            return picture_book;
        }

        public void setPicture_book(String picture_book) {
            this.picture_book = picture_book;
        }
    }
}
