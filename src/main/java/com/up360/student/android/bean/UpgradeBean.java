/*
 * Holds the upgrade details for one device kind: a direct download URL, an app-store route with
 * its name, package, update text and store URL, and an action code that says which route a tap
 * uses.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 商店升级信息
 */
public class UpgradeBean implements Serializable {
    /**
     * Because it is fixed, serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 下载url
     */
        private String downloadUrl;
    /**
     *   点击后弹出框的操作 0：直接下载更新 1:弹出框提示要打开应用商店下载
     */
        private String action;
    /**
     * 机型
     */
    private String downloadType;
    /**
     * 应用商店名称
     */
    private String appStoreName;
    /**
     * 包名
     */
    private String appStorePkg;

    /**
     * 更新信息
     */
    private String appStoreWindow;

    /**
     * 商店中的更新地址
     */
    private String appStoreDownloadUrl;

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * This direct-download URL is separate from appStoreDownloadUrl, and setting one leaves the
     * other unchanged.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The code is a String, so callers test it with equals against "0" or "1"; null or any other
     * value matches neither case.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAppStoreName() {
        return appStoreName;
    }

    public void setAppStoreName(String appStoreName) {
        this.appStoreName = appStoreName;
    }

    public String getAppStorePkg() {
        return appStorePkg;
    }

    public void setAppStorePkg(String appStorePkg) {
        this.appStorePkg = appStorePkg;
    }

    public String getAppStoreWindow() {
        return appStoreWindow;
    }

    public void setAppStoreWindow(String appStoreWindow) {
        this.appStoreWindow = appStoreWindow;
    }

    public String getAppStoreDownloadUrl() {
        return appStoreDownloadUrl;
    }

    public void setAppStoreDownloadUrl(String appStoreDownloadUrl) {
        this.appStoreDownloadUrl = appStoreDownloadUrl;
    }
}
