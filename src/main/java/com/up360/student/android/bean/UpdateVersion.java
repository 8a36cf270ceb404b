/*
 * Holds the server's update-check result: the forced-update flag, the app download URL, H5 package
 * data, the latest version and change log, a special-device flag, one UpgradeBean per device kind,
 * and a list of anchor strings. It also defines string keys for homework and study modules. The
 * only logic is isSpecialDevice(), which turns the flag string into a boolean. Choosing between
 * normalDevice and specialDevice is left to callers.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class UpdateVersion {

    /**
     * Keys are plain strings, so matching them against other data needs equals, and changing a
     * value changes what it matches.
     */
    public static final String HW_EN = "hw_en";
    public static final String HW_CALC = "hw_calc";
    public static final String HW_SYNC = "hw_sync";
    public static final String HW_CHARACTER = "hw_ch_word";
    public static final String HW_PB = "hw_pic_book";
    public static final String HW_OFF="hw_off";
    //hw_microlecture 微课
    public static final String HW_MICROLECTURE = "hw_microlecture";
    //hw_special 进阶练习
    public static final String HW_SPECIAL = "hw_special";

    public static final String SL_CH_DICTATION="sl_ch_dictation";

    public static final String HW_READ = "hw_read";

    /**
     * 是否强制更新 1:是 0：否
     */
    private String isForcedUpdate;
    /**
     * 下载地址
     */
    private String appUrl;
    /**
     * H5 更新地址
     */
    private String appH5Url;
    /**
     * H5 更新包
     */
    private String appH5Package;
    /**
     * H5 更新版本
     */
    private String appH5Version;
    /**
     * 最新版本号
     */
    private String version;
    /**
     * 更新日志
     */
    private String content;

    /**
     * 是否是特殊机型 1:是   0：否
     */
    private String isSpecialDevice;

    /**
     * Either device entry may be null; this class never fills or checks them.
     */
    private UpgradeBean normalDevice;

    private UpgradeBean specialDevice;

    /**
     * Returned by reference from getAnchors, so changes a caller makes reach this object.
     */
    private ArrayList<String> anchors;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * Returns the raw string. Unlike the special-device flag there is no boolean helper, so
     * callers compare it against "1" themselves.
     */
    public String getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(String isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }

    public String getAppH5Url() {
        return appH5Url;
    }

    public void setAppH5Url(String appH5Url) {
        this.appH5Url = appH5Url;
    }

    public String getAppH5Package() {
        return appH5Package;
    }

    public void setAppH5Package(String appH5Package) {
        this.appH5Package = appH5Package;
    }

    public String getAppH5Version() {
        return appH5Version;
    }

    public void setAppH5Version(String appH5Version) {
        this.appH5Version = appH5Version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsSpecialDevice() {
        return isSpecialDevice;
    }

    public void setIsSpecialDevice(String isSpecialDevice) {
        this.isSpecialDevice = isSpecialDevice;
    }

    public UpgradeBean getNormalDevice() {
        return normalDevice;
    }

    public void setNormalDevice(UpgradeBean normalDevice) {
        this.normalDevice = normalDevice;
    }

    public UpgradeBean getSpecialDevice() {
        return specialDevice;
    }

    public void setSpecialDevice(UpgradeBean specialDevice) {
        this.specialDevice = specialDevice;
    }

    /**
     * Returns true only for the exact string "1"; null, "0", " 1" or any other text gives false.
     * Calling equals on the literal keeps a null field from throwing.
     */
    public boolean isSpecialDevice() {
        if ("1".equals(isSpecialDevice)) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<String> getAnchors() {
        return anchors;
    }

    public void setAnchors(ArrayList<String> anchors) {
        this.anchors = anchors;
    }
}
