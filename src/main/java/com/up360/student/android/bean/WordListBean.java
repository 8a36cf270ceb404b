/*
 * Serializable grouping of word entries under a unit name. The list is stored and returned by
 * reference, with no copying or null checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WordListBean implements Serializable {
    private ArrayList<WordBean> wordList;
    private String unitName;

    public ArrayList<WordBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<WordBean> wordList) {
        this.wordList = wordList;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
