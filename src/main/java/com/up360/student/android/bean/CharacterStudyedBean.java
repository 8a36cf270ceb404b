/*
 * Wraps a single list of CharacterDetailBean entries so the list can be serialized and passed as
 * one object.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterStudyedBean implements Serializable{

    /**
     * Not initialised, so the getter returns null until the setter has been called.
     */
    private ArrayList<CharacterDetailBean> learnedWordList;


    public void setLearnedWordList(ArrayList<CharacterDetailBean> learnedWordList) {
        this.learnedWordList = learnedWordList;
    }

    public ArrayList<CharacterDetailBean> getLearnedWordList() {
        return learnedWordList;
    }



}
