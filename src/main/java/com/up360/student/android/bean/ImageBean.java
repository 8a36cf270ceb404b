/*
 * Serializable image reference with a float height and width, both 0.0f until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String image;
    /**
     * Floats with no check, so zero or negative sizes pass through; callers that divide by width
     * or height must guard against 0.
     */
    private float height;
    private float width;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
