/*
 * Empty callback hooks for the discovery screen; a subclass overrides only those it needs.
 */
package com.up360.student.android.activity.interfaces;

public abstract class IDiscoveryView {
    public void setLoginOfDiscoveryView(int num) {

    }

    public void setUpdateVersionView() {

    }

    public void setHomeLinkView(String url, String title, String subTitle) {

    }

}
