/*
 * Serializable module introduction: a permission flag, a user count, a module code and a nested
 * IntroBean holding an image and a url.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class IntroductionBean implements Serializable {
    /**
     * Kept as a String, not a boolean; no values are checked here.
     */
    private String permissionFlag;
    /**
     * Int count, 0 until set.
     */
    private int usedUserCount;
    /**
     * Null until set, so callers reading the image or url through getIntroduction() need a null
     * check first.
     */
    private IntroBean introduction;
    private String moduleCode;

    public String getPermissionFlag() {
        return permissionFlag;
    }

    public void setPermissionFlag(String permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public int getUsedUserCount() {
        return usedUserCount;
    }

    public void setUsedUserCount(int usedUserCount) {
        this.usedUserCount = usedUserCount;
    }

    public IntroBean getIntroduction() {
        return introduction;
    }

    public void setIntroduction(IntroBean introduction) {
        this.introduction = introduction;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    /**
     * Static nested type, created on its own as new IntroductionBean.IntroBean(); both its fields
     * stay null until set.
     */
    public static class IntroBean implements Serializable {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
