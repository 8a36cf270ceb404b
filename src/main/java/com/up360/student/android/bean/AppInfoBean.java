/*
 * Carries a single version-name string, null until the setter stores one.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class AppInfoBean implements Serializable {
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
