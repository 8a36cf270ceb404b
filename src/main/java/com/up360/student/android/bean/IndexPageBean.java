/*
 * Models the data for a home page: a mode number, an advertising carousel list, two titled module
 * sections, a mall module, a picture book section and today's sign-in flag. The nested ModuleBean
 * describes one module entry with its codes, name, type, url and user count, plus either a local
 * resource id or a remote image with its size. PictureBookModule pairs a student user id with a
 * list of PictureBookBean entries. All members are plain stored values, and the class does no
 * computation or validation.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexPageBean implements Serializable {

    /**首页模式*/
    private int indexPageMode;

    /**广告轮播图列表*/
    private ArrayList<AdvertiseBean> advertises;

    /**第一部分模块列表*/
    private ArrayList<ModuleBean> modulesPartOne;
    /**
     * Each section's title and subtitle sit beside its module list, not inside it, so code that
     * fills one section must set all three values.
     */
    private String partOneTitle;
    private String partOneSubTitle;
    /**第二部分模块列表*/
    private ArrayList<ModuleBean> modulesPartTwo;
    private String  partTwoTitle;
    private String  partTwoSubTitle;
    /**积分商城模块信息*/
    private ModuleBean mall;

    /**绘本课程信息*/
    private PictureBookModule pictureBook;
    /**今日是否签到*/
    private String signedToday;

    public ArrayList<AdvertiseBean> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(ArrayList<AdvertiseBean> advertises) {
        this.advertises = advertises;
    }

    public ArrayList<ModuleBean> getModulesPartOne() {
        return modulesPartOne;
    }

    public void setModulesPartOne(ArrayList<ModuleBean> modulesPartOne) {
        this.modulesPartOne = modulesPartOne;
    }

    public ArrayList<ModuleBean> getModulesPartTwo() {
        return modulesPartTwo;
    }

    public void setModulesPartTwo(ArrayList<ModuleBean> modulesPartTwo) {
        this.modulesPartTwo = modulesPartTwo;
    }

    public ModuleBean getMall() {
        return mall;
    }

    public void setMall(ModuleBean mall) {
        this.mall = mall;
    }

    /**
     * signedToday is kept as a String, not a boolean, and this class defines no mapping for its
     * text, so callers must compare the value themselves.
     */
    public String getSignedToday() {
        return signedToday;
    }

    public void setSignedToday(String signedToday) {
        this.signedToday = signedToday;
    }

    /**
     * indexPageMode is a raw int with no constants or checks here; an unset mode reads as 0.
     */
    public int getIndexPageMode() {
        return indexPageMode;
    }

    public void setIndexPageMode(int indexPageMode) {
        this.indexPageMode = indexPageMode;
    }

    public PictureBookModule getPictureBook() {
        return pictureBook;
    }

    public void setPictureBook(PictureBookModule pictureBook) {
        this.pictureBook = pictureBook;
    }

    public String getPartOneTitle() {
        return partOneTitle;
    }

    public void setPartOneTitle(String partOneTitle) {
        this.partOneTitle = partOneTitle;
    }

    public String getPartOneSubTitle() {
        return partOneSubTitle;
    }

    public void setPartOneSubTitle(String partOneSubTitle) {
        this.partOneSubTitle = partOneSubTitle;
    }

    public String getPartTwoTitle() {
        return partTwoTitle;
    }

    public void setPartTwoTitle(String partTwoTitle) {
        this.partTwoTitle = partTwoTitle;
    }

    public String getPartTwoSubTitle() {
        return partTwoSubTitle;
    }

    public void setPartTwoSubTitle(String partTwoSubTitle) {
        this.partTwoSubTitle = partTwoSubTitle;
    }

    /**
     * ModuleBean is a static nested class, so it holds no reference to an outer IndexPageBean and
     * can be built and serialized on its own. One type serves both section lists and the single
     * mall entry.
     */
    public static class ModuleBean implements Serializable{
        /**模块编码*/
        private String moduleCode;
        /**
         * miniProgramCode sits beside moduleCode and url as another identifying field, and nothing
         * in this class chooses among them.
         */
        private String miniProgramCode;
        /**模块名称*/
        private String moduleName;
        /**模块描述，可能为空*/
        private String moduleDes;
        /**模块类型*/
        private String moduleType;
        private String url;
        /**使用该功能的用户数*/
        private int usedUserCount;
        /**
         * layoutWidth is a plain int, and this class fixes no unit or range for it.
         */
        private int layoutWidth;
        /** App 展示本地图片资源*/
        private int bgResLocal;
        /** App 展示网络图片地址*/
        private String bgImage;
        /**
         * bgImageWidth and bgImageHeight travel with bgImage and default to 0 when unset. A caller
         * that computes an aspect ratio must check for zero first: 600 by 300 gives 2.0, but a
         * height of 0 divides by zero.
         */
        private int bgImageWidth;
        private int bgImageHeight;


        public String getMiniProgramCode() {
            return miniProgramCode;
        }

        public void setMiniProgramCode(String miniProgramCode) {
            this.miniProgramCode = miniProgramCode;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public int getUsedUserCount() {
            return usedUserCount;
        }

        public void setUsedUserCount(int usedUserCount) {
            this.usedUserCount = usedUserCount;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getBgImageWidth() {
            return bgImageWidth;
        }

        public void setBgImageWidth(int bgImageWidth) {
            this.bgImageWidth = bgImageWidth;
        }

        public int getBgImageHeight() {
            return bgImageHeight;
        }

        public void setBgImageHeight(int bgImageHeight) {
            this.bgImageHeight = bgImageHeight;
        }

        public int getBgResLocal() {
            return bgResLocal;
        }

        public void setBgResLocal(int bgResLocal) {
            this.bgResLocal = bgResLocal;
        }

        public String getModuleDes() {
            return moduleDes;
        }

        public void setModuleDes(String moduleDes) {
            this.moduleDes = moduleDes;
        }

        public int getLayoutWidth() {
            return layoutWidth;
        }

        public void setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
        }
    }

    /**
     * PictureBookModule is also static and Serializable; the whole page serializes only if every
     * PictureBookBean in books is serializable as well.
     */
    public static class PictureBookModule implements Serializable {
        /**
         * studentUserId is a primitive long, so an absent id reads as 0, not null.
         */
        private long studentUserId;
        private ArrayList<PictureBookBean> books;

        public long getStudentUserId() {
            return studentUserId;
        }

        public void setStudentUserId(long studentUserId) {
            this.studentUserId = studentUserId;
        }

        public ArrayList<PictureBookBean> getBooks() {
            return books;
        }

        public void setBooks(ArrayList<PictureBookBean> books) {
            this.books = books;
        }
    }
}
