/*
 * Describes one reading page: a background picture and the bubble entries placed on it, stored as
 * given.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EnglishBarClickListenReadPageBean implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * A PictureBean, so this class can be serialized only if PictureBean is serializable too.
     */
    private PictureBean bg;
    private ArrayList<EnglishBarClickListenReadPageBubbleBean> bubbleList;

    public PictureBean getBg() {
        return bg;
    }

    public void setBg(PictureBean bg) {
        this.bg = bg;
    }

    public ArrayList<EnglishBarClickListenReadPageBubbleBean> getBubbleList() {
        return bubbleList;
    }

    public void setBubbleList(ArrayList<EnglishBarClickListenReadPageBubbleBean> bubbleList) {
        this.bubbleList = bubbleList;
    }
}
