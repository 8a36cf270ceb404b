/*
 * Holds pinyin learning data: a list of PinYinsBean entries, a list of PinYinPagesBean pages, a
 * domain string and a WordRulesBean taken from CharacterSingleDetailBean. Each page keeps both a
 * raw content string and a ContentBean with a bubble list and background URL; the class never
 * derives one from the other, so whatever fills them must keep them consistent. All lists are
 * returned by reference, so edits through a getter change this object.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterPinyinDetailBean implements Serializable {
    private ArrayList<PinYinsBean> pinYins;
    private ArrayList<PinYinPagesBean> pinYinPages;
    private String domain;
    /**
     * Reuses the nested type from CharacterSingleDetailBean, so changes to that type affect both
     * classes.
     */
    private CharacterSingleDetailBean.WordRulesBean wordRules;

    public ArrayList<PinYinsBean> getPinYins() {
        return pinYins;
    }

    public void setPinYins(ArrayList<PinYinsBean> pinYins) {
        this.pinYins = pinYins;
    }

    public ArrayList<PinYinPagesBean> getPinYinPages() {
        return pinYinPages;
    }

    public void setPinYinPages(ArrayList<PinYinPagesBean> pinYinPages) {
        this.pinYinPages = pinYinPages;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public CharacterSingleDetailBean.WordRulesBean getWordRules() {
        return wordRules;
    }

    public void setWordRules(CharacterSingleDetailBean.WordRulesBean wordRules) {
        this.wordRules = wordRules;
    }

    public static class PinYinPagesBean implements Serializable {
        /**
         * Stored independently of contentBean; setting this string does not build or update
         * contentBean.
         */
        private String content;
        private ContentBean contentBean;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ContentBean getContentBean() {
            return contentBean;
        }

        public void setContentBean(ContentBean contentBean) {
            this.contentBean = contentBean;
        }

        public static class ContentBean implements Serializable {
            /**
             * Null until set; each BubbleBean in it keeps its four positional fields as strings.
             */
            private ArrayList<BubbleBean> bubbleList;
            private String bgUrl;

            public ArrayList<BubbleBean> getBubbleList() {
                return bubbleList;
            }

            public void setBubbleList(ArrayList<BubbleBean> bubbleList) {
                this.bubbleList = bubbleList;
            }

            public String getBgUrl() {
                return bgUrl;
            }

            public void setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
            }
        }
    }

    public static class PinYinsBean implements Serializable {
        private long lessonWordId;
        /**
         * A String, not a boolean, so callers compare its text; null until set.
         */
        private String learned;
        private String sound1;
        private String wordName;
        /**
         * strokeData and medianData are opaque strings here; nothing in this class parses them.
         */
        private String strokeData;
        private String medianData;

        public long getLessonWordId() {
            return lessonWordId;
        }

        public void setLessonWordId(long lessonWordId) {
            this.lessonWordId = lessonWordId;
        }

        public String getLearned() {
            return learned;
        }

        public void setLearned(String learned) {
            this.learned = learned;
        }

        public String getSound1() {
            return sound1;
        }

        public void setSound1(String sound1) {
            this.sound1 = sound1;
        }

        public String getWordName() {
            return wordName;
        }

        public void setWordName(String wordName) {
            this.wordName = wordName;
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
    }
}
