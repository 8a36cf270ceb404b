/*
 * Serializable data holder for a service introduction: a name, a data server string, image
 * entries, a flag, a total, and child entries that each repeat a name and an image list. Only
 * plain getters and setters exist, with no checks or copies.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VipIntroBean implements Serializable {
    private ArrayList<ChildIntroBean> childIntro;
    private String serviceName;
    private String dataServer;
    private ArrayList<IntroImageBean> introImage;
    /**
     * This is a primitive int, so an unset flag reads as 0. No range of values is checked here.
     */
    private int showFlag;
    /**
     * The total is stored on its own. Nothing ties it to the size of childIntro or introImage.
     */
    private int total;

    public ArrayList<ChildIntroBean> getChildIntro() {
        return childIntro;
    }

    public void setChildIntro(ArrayList<ChildIntroBean> childIntro) {
        this.childIntro = childIntro;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDataServer() {
        return dataServer;
    }

    public void setDataServer(String dataServer) {
        this.dataServer = dataServer;
    }

    public ArrayList<IntroImageBean> getIntroImage() {
        return introImage;
    }

    public void setIntroImage(ArrayList<IntroImageBean> introImage) {
        this.introImage = introImage;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A child entry. It reuses the outer holder's IntroImageBean type for its images, so both
     * levels share one image list shape.
     */
    public static class ChildIntroBean implements Serializable {
        private String serviceName;
        private ArrayList<IntroImageBean> introImage;

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public ArrayList<IntroImageBean> getIntroImage() {
            return introImage;
        }

        public void setIntroImage(ArrayList<IntroImageBean> introImage) {
            this.introImage = introImage;
        }
    }
}
