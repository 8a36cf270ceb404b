/*
 * Serializable set of share details: module name, title, content, url, image, a short url and a
 * second title field. All seven fields are strings that are stored and returned as given, with no
 * validation or defaults.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String moduleName;
    private String title;
    private String content;
    private String url;
    private String image;
    /**
     * urlShort is kept apart from url, and nothing here shortens url or falls back from one to the
     * other.
     */
    private String urlShort;
    /**
     * Independent of title, so setting one never fills the other.
     */
    private String titleWeixinCircle;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrlShort() {
        return urlShort;
    }

    public void setUrlShort(String urlShort) {
        this.urlShort = urlShort;
    }

    public String getTitleWeixinCircle() {
        return titleWeixinCircle;
    }

    public void setTitleWeixinCircle(String titleWeixinCircle) {
        this.titleWeixinCircle = titleWeixinCircle;
    }
}
