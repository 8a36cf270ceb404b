/*
 * Index payload for a group of books. It holds membership and service strings, a price
 * description, grade and term strings, and three lists: topics, PictureBookBean books and nested
 * series entries. Each list is stored and handed back by reference, so edits made through a getter
 * change this object.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBookIndexBean implements Serializable {
    /**
     * isVip is a String, not a boolean, so callers compare text and must treat null as unset.
     */
    private String isVip;
    private String serviceCode;
    private ArrayList<TopicBean> topics;
    private String priceDescription;
    /**
     * grade and term are Strings that sit beside the book list. Nothing in this class filters the
     * books by them.
     */
    private String grade;
    private String term;
    private ArrayList<PictureBookBean> books;
    private ArrayList<SeriesBean> series;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public ArrayList<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<TopicBean> topics) {
        this.topics = topics;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public ArrayList<PictureBookBean> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<PictureBookBean> books) {
        this.books = books;
    }

    public ArrayList<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(ArrayList<SeriesBean> series) {
        this.series = series;
    }

    /**
     * Static nested series entry with a banner string and a long id that defaults to 0.
     */
    public static class SeriesBean implements Serializable {
        private String banner;
        private long seriesId;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public long getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(long seriesId) {
            this.seriesId = seriesId;
        }
    }
}
