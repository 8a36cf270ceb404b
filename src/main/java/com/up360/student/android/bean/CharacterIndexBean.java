/*
 * Gathers one book's index data: its list of UnitBean entries, ids for the book and its series,
 * three word counts and several descriptive strings. Accessors store and return values as given,
 * so the counts are not computed from the units list and can disagree with it unless whatever
 * fills them keeps them consistent.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterIndexBean implements Serializable {
    private ArrayList<UnitBean> units;
    private long bookId;
    /**
     * Three int counts start here with no rule tying them together; nothing checks that
     * learnedWordCount or favWordCount stays at or below allWordCount.
     */
    private int learnedWordCount;
    private int favWordCount;
    private int allWordCount;
    /**
     * A String, not a boolean, so callers test its text; null until set.
     */
    private String isVip;
    private String bookGrade;
    private String bookName;
    private String seriesName;
    /**
     * Free text; no numeric price is parsed or stored here.
     */
    private String priceDescription;
    private String serviceCode;
    /**
     * Held as a long like bookId; both read 0 until set.
     */
    private long seriesId;

    public ArrayList<UnitBean> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<UnitBean> units) {
        this.units = units;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getLearnedWordCount() {
        return learnedWordCount;
    }

    public void setLearnedWordCount(int learnedWordCount) {
        this.learnedWordCount = learnedWordCount;
    }

    public int getFavWordCount() {
        return favWordCount;
    }

    public void setFavWordCount(int favWordCount) {
        this.favWordCount = favWordCount;
    }

    public int getAllWordCount() {
        return allWordCount;
    }

    public void setAllWordCount(int allWordCount) {
        this.allWordCount = allWordCount;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }
}
