/*
 * Wraps one list of CharacterLessonDetailBean; the getter returns the list itself, null until set,
 * and the setter keeps the reference it is given.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterAllBean implements Serializable {
    private ArrayList<CharacterLessonDetailBean> allLessonWordList;

    public ArrayList<CharacterLessonDetailBean> getAllLessonWordList() {
        return allLessonWordList;
    }

    public void setAllLessonWordList(ArrayList<CharacterLessonDetailBean> allLessonWordList) {
        this.allLessonWordList = allLessonWordList;
    }
}
