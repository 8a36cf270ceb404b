/*
 * Serializable picture record that carries several forms of one image's location: full, plain,
 * short and thumbnail URLs, a local path and an abbreviated path. It also holds an index, an MD5
 * string, an attachment id and two flags. imagePath and isSelected are public, so code may read or
 * write them directly as well as through accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    private String fullUrl;
    private String url;
    private String fileIndex;
    private String imagePathMd5;
    /**
     * Public, and also exposed through getImagePath and setImagePath. Both routes touch the same
     * field.
     */
    public String imagePath;
    private int attachId;
    private String abbrImgPath;
    private String urlThumb;
    /**
     * Public flag written by setSelected. The class has no isSelected() method, so readers use
     * this field directly. It defaults to false.
     */
    public boolean isSelected;
    private boolean localAddIcon;
    private String urlShort;

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getImagePathMd5() {
        return imagePathMd5;
    }

    public void setImagePathMd5(String imagePathMd5) {
        this.imagePathMd5 = imagePathMd5;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public String getAbbrImgPath() {
        return abbrImgPath;
    }

    public void setAbbrImgPath(String abbrImgPath) {
        this.abbrImgPath = abbrImgPath;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    public boolean isLocalAddIcon() {
        return localAddIcon;
    }

    public void setLocalAddIcon(boolean localAddIcon) {
        this.localAddIcon = localAddIcon;
    }

    public String getUrlShort() {
        return urlShort;
    }

    public void setUrlShort(String urlShort) {
        this.urlShort = urlShort;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
