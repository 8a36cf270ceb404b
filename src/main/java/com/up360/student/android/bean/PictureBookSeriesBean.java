/*
 * Series payload made of a service code, content text, an image, an isVip string and a list of
 * GradeTermBooksBean groups. Each group holds grade and term strings, a boolean gradeTerm and its
 * own PictureBookBean list. Books reach callers through two levels of lists, so both levels may
 * need null checks.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBookSeriesBean implements Serializable {
    private String serviceCode;
    private String content;
    private String image;
    /**
     * The outer list of groups is null until set. Each group's books list is independent of the
     * others.
     */
    private ArrayList<GradeTermBooksBean> gradeTermBooks;
    private String isVip;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<GradeTermBooksBean> getGradeTermBooks() {
        return gradeTermBooks;
    }

    public void setGradeTermBooks(ArrayList<GradeTermBooksBean> gradeTermBooks) {
        this.gradeTermBooks = gradeTermBooks;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * Static nested group, so serializing it does not pull in an outer PictureBookSeriesBean.
     */
    public static class GradeTermBooksBean implements Serializable {
        private String grade;
        private String term;
        private boolean gradeTerm;
        private ArrayList<PictureBookBean> books;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        /**
         * Returns the primitive flag directly. An unset flag reads false.
         */
        public boolean getGradeTerm() {
            return gradeTerm;
        }

        public void setGradeTerm(boolean gradeTerm) {
            this.gradeTerm = gradeTerm;
        }

        public ArrayList<PictureBookBean> getBooks() {
            return books;
        }

        public void setBooks(ArrayList<PictureBookBean> books) {
            this.books = books;
        }
    }
}
