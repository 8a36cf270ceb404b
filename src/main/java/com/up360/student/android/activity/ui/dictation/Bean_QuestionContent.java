/*
 * The shapes of a dictation question's content, one nested class per question type. The outer
 * class only groups them. Every shape is made of PartBean sections, and each section is an ordered
 * list of ItemsBean entries that each carry a type and a value.
 */
package com.up360.student.android.activity.ui.dictation;

import java.util.List;

/**
 * 听写小题的内容（QuestionsBean.content 的 JSON），各题型一个类。
 * 每一部分是若干项：txt 文字、img 图片（相对地址）、br 换行，见 DictationUtils
 */
public class Bean_QuestionContent {

    /** 看图写拼音：左边题干，右边拼音 */
    public static class Content_1 {
        /**
         * Prompt section, shown on the left.
         */
        private PartBean left;
        /**
         * Pinyin section, shown on the right.
         */
        private PartBean right;

        public PartBean getLeft() {
            return left;
        }

        public void setLeft(PartBean left) {
            this.left = left;
        }

        public PartBean getRight() {
            return right;
        }

        public void setRight(PartBean right) {
            this.right = right;
        }
    }

    /** 根据读音写词语/短句子 */
    public static class Content_2 {
        /**
         * The whole question is a single section.
         */
        private PartBean content;

        public PartBean getContent() {
            return content;
        }

        public void setContent(PartBean content) {
            this.content = content;
        }
    }

    /** 看图写词语/短句子：内容和解释 */
    public static class Content_3 {
        private PartBean content;
        /**
         * A second section, kept apart from the main content.
         */
        private PartBean explanation;

        public PartBean getContent() {
            return content;
        }

        public void setContent(PartBean content) {
            this.content = content;
        }

        public PartBean getExplanation() {
            return explanation;
        }

        public void setExplanation(PartBean explanation) {
            this.explanation = explanation;
        }
    }

    /** 根据阐述写词/短句子 */
    public static class Content_4 {
        /**
         * A single section, the same shape as Content_2.
         */
        private PartBean content;

        public PartBean getContent() {
            return content;
        }

        public void setContent(PartBean content) {
            this.content = content;
        }
    }

    /**
     * One section of content. Its items are meant to be read in list order, so a br entry splits
     * lines wherever it sits in the list.
     */
    public static class PartBean {
        /**
         * Null until setItems is called.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }
    }

    public static class ItemsBean {
        /** txt、img、br */
        private String type;
        /**
         * Its meaning depends on type. For img it is an image address.
         */
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
