/*
 * Holds the book-choosing data for dictation: a list of grades, each with its books, and each book
 * carries an id, a name, a term and a cover image. It has only getters and setters with no checks,
 * so any list stays null when it is never set.
 */
package com.up360.student.android.activity.ui.dictation;

import java.util.List;

/**
 * 听写选课本：按年级分组的课本列表
 */
public class Bean_Book {

    /**
     * Stays null until set.
     */
    private List<GradesBean> grades;

    public List<GradesBean> getGrades() {
        return grades;
    }

    public void setGrades(List<GradesBean> grades) {
        this.grades = grades;
    }

    /**
     * One grade group with the books under it; the grade is kept as text, not as a number.
     */
    public static class GradesBean {
        /** 年级 "1" ~ "6" */
        private String grade;
        /**
         * Stays null until set.
         */
        private List<BooksBean> books;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        public static class BooksBean {
            /**
             * An int here, while the corrections book list uses a long id.
             */
            private int bookId;
            private String name;
            /** 学期 "1" 上册；其它 下册 */
            private String term;
            /**
             * Passed through as given with no processing.
             */
            private String image;

            public int getBookId() {
                return bookId;
            }

            public void setBookId(int bookId) {
                this.bookId = bookId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTerm() {
                return term;
            }

            public void setTerm(String term) {
                this.term = term;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
