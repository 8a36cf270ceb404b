/*
 * Holds two lists of CharacterDetailBean, result and favList, set and returned by reference.
 * Nothing keeps them in step, so an item in one list need not appear in the other.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterBookBean implements Serializable {
    private ArrayList<CharacterDetailBean> result;
    private ArrayList<CharacterDetailBean> favList;

    public ArrayList<CharacterDetailBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<CharacterDetailBean> result) {
        this.result = result;
    }

    public ArrayList<CharacterDetailBean> getFavList() {
        return favList;
    }

    public void setFavList(ArrayList<CharacterDetailBean> favList) {
        this.favList = favList;
    }
}
