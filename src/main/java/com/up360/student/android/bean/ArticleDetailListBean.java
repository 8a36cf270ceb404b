/*
 * Wraps a list of article records; each record is a nested serializable type with an id, counters,
 * int codes and display strings. The outer getter returns the list itself, so callers that add or
 * remove items change this object's state. Numeric fields are primitives that read 0 when never
 * set, while string fields read null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleDetailListBean implements Serializable {
    private ArrayList<ArticleDetailBean> articles;

    public ArrayList<ArticleDetailBean> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<ArticleDetailBean> articles) {
        this.articles = articles;
    }

    public static class ArticleDetailBean implements Serializable {
        /**
         * Held as a long, so ids beyond the int range fit without overflow.
         */
        private long articleId;
        /**
         * An int code whose meaning is not fixed here; no check limits its range.
         */
        private int imageType;
        private int hits;
        private int dig;
        private String tagNames;
        private String title;
        /**
         * Also an int code with no range check; it reads 0 until set.
         */
        private int readStatus;
        private String image;
        /**
         * A raw string, not a parsed date, so any formatting or ordering is left to the caller.
         */
        private String publishTime;

        public long getArticleId() {
            return articleId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public int getImageType() {
            return imageType;
        }

        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public int getDig() {
            return dig;
        }

        public void setDig(int dig) {
            this.dig = dig;
        }

        public String getTagNames() {
            return tagNames;
        }

        public void setTagNames(String tagNames) {
            this.tagNames = tagNames;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
