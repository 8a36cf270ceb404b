/*
 * Nests books under grades: a list of GradesBean, each with a grade string and a list of BookBean,
 * so reaching a book takes two lookups.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterMaterialBean implements Serializable {
    private ArrayList<GradesBean> grades;

    public ArrayList<GradesBean> getGrades() {
        return grades;
    }

    public void setGrades(ArrayList<GradesBean> grades) {
        this.grades = grades;
    }

    public static class GradesBean implements Serializable {
        private String grade;
        /**
         * Null until set; the getter returns this list itself, not a copy.
         */
        private ArrayList<BookBean> books;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public ArrayList<BookBean> getBooks() {
            return books;
        }

        public void setBooks(ArrayList<BookBean> books) {
            this.books = books;
        }
    }
}
