/*
 * Holds a list of UserInfoBean children. It implements Serializable without declaring a
 * serialVersionUID, so the runtime computes one from the class shape.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyChildrenBean implements Serializable {

    private ArrayList<UserInfoBean> children;


    public ArrayList<UserInfoBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<UserInfoBean> children) {
        this.children = children;
    }
}
