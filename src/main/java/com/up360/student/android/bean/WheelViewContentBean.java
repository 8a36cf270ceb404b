/*
 * Serializable two-level entry: one content string plus a list of child strings belonging to it.
 * The list is stored by reference and stays null until it is set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelViewContentBean implements Serializable {
    private String content;
    private ArrayList<String> childContentList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getChildContentList() {
        return childContentList;
    }

    public void setChildContentList(ArrayList<String> childContentList) {
        this.childContentList = childContentList;
    }
}
