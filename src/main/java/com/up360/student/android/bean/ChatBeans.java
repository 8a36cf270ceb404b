/*
 * Groups a list of ChatBean messages under a private-letter id and a display name, with no logic
 * beyond getters and setters.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class ChatBeans {
    /**
     * Kept as a String, while ChatBean carries its user and contact ids as long values.
     */
    private String privateLetterId;
    private String name;
    /**
     * Starts as null; callers must check before iterating.
     */
    private ArrayList<ChatBean> privateLetterBeanLists;

    public String getPrivateLetterId() {
        return privateLetterId;
    }

    public void setPrivateLetterId(String privateLetterId) {
        this.privateLetterId = privateLetterId;
    }

    public ArrayList<ChatBean> getPrivateLetterBeanLists() {
        return privateLetterBeanLists;
    }

    public void setPrivateLetterBeanLists(ArrayList<ChatBean> privateLetterBeanLists) {
        this.privateLetterBeanLists = privateLetterBeanLists;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
