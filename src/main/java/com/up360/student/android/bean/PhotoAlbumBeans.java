/*
 * Pairs a list of albums with its PageBean paging data, so one paged response is held in a single
 * object. Both fields stay null until their setters run, and the getters return the stored
 * references.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class PhotoAlbumBeans {
    private PageBean pageBean;
    private ArrayList<PhotoAlbumBean> photoAlbumBeans;

    public PageBean getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    public ArrayList<PhotoAlbumBean> getPhotoAlbumBeans() {
        return photoAlbumBeans;
    }

    public void setPhotoAlbumBeans(ArrayList<PhotoAlbumBean> photoAlbumBeans) {
        this.photoAlbumBeans = photoAlbumBeans;
    }
}
