/*
 * Serializable value object for one album: an id, a count, a name, a cover photo's id, address and
 * name, and a list of PictureBean items. Each field has a plain getter and setter. count,
 * photoAldumName and imageList are also public, so callers can bypass the accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * Nothing here keeps this equal to imageList.size(), so whoever fills the bean sets both.
     */
    public int count;
    public String photoAldumName ;
    private long coverPhotoId;         //封面ID
    private String coverPhoto;  		//封面地址
    private String coverPhotoName;
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPhotoAldumName() {
        return photoAldumName;
    }

    public void setPhotoAldumName(String photoAldumName) {
        this.photoAldumName = photoAldumName;
    }

    public List<PictureBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<PictureBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Declared after its accessors, which changes nothing in Java. It stays null until
     * setImageList runs.
     */
    public List<PictureBean> imageList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCoverPhotoId() {
        return coverPhotoId;
    }

    public void setCoverPhotoId(long coverPhotoId) {
        this.coverPhotoId = coverPhotoId;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getCoverPhotoName() {
        return coverPhotoName;
    }

    public void setCoverPhotoName(String coverPhotoName) {
        this.coverPhotoName = coverPhotoName;
    }
}
