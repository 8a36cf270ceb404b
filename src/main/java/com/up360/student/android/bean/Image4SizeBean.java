/*
 * Serializable holder for a single image string; the field stays null until setImage is called.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class Image4SizeBean implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
