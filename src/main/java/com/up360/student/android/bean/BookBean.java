/*
 * Describes one book with a long id and four strings; grade and term are text, not numbers, so any
 * ordering or comparison of them is left to callers.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class BookBean implements Serializable {
    /**
     * Reads 0 until set; no check rejects zero or negative ids.
     */
    private long bookId;
    private String grade;
    private String name;
    private String term;
    private String image;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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
