/*
 * Serializable holder for three attachment lists: audio beans, picture beans and plain image
 * strings. Each stays null until its setter runs, and each getter returns the stored list itself.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkAttachmentBean implements Serializable {

    /**
     * Fixed, so adding fields keeps older serialized copies loadable, with the new fields left
     * null.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<AudioBean> audio;
    private ArrayList<PictureBean> image;
    /**
     * Independent of image: nothing here keeps the picture beans and these strings in step.
     */
    private ArrayList<String> imageArray;


    public ArrayList<AudioBean> getAudio() {
        return audio;
    }

    public void setAudio(ArrayList<AudioBean> audio) {
        this.audio = audio;
    }

    public ArrayList<PictureBean> getImage() {
        return image;
    }

    public void setImage(ArrayList<PictureBean> image) {
        this.image = image;
    }

    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }
}
