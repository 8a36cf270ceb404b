/*
 * Builds the display text once, in the constructor, from grade and term via gradeName; otherwise
 * the class only holds values and a selection flag. Later calls to setGrade or setTerm do not
 * rebuild showTerm, so a caller that changes either must also call setShowTerm.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 可选的学期（年级 + 学期），showTerm 为显示用的文字，如“三年级上学期”
 */
public class TermShowBean implements Serializable {
    private String grade;
    private String term;
    private String showTerm;
    private boolean selected;

    /**
     * Index 0 holds the name for grade 1, so gradeName reads GRADE_NAMES[g - 1], and the nine
     * entries cover grades 1 to 9.
     */
    private static final String[] GRADE_NAMES = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public TermShowBean(String grade, String term) {
        this.grade = grade;
        this.term = term;
        // "1".equals(term) is null-safe, so any term other than "1", including null, gives 下学期;
        // for example, ("3", "1") becomes 三年级上学期.
        this.showTerm = gradeName(grade) + ("1".equals(term) ? "上学期" : "下学期");
    }

    /**
     * For example, "3" gives 三年级, "10" is out of range and gives 10年级, "abc" fails to parse and
     * gives abc年级, and null makes parseInt throw, giving null年级.
     */
    private static String gradeName(String grade) {
        try {
            int g = Integer.parseInt(grade);
            if (g >= 1 && g <= GRADE_NAMES.length) {
                return GRADE_NAMES[g - 1] + "年级";
            }
        } catch (NumberFormatException e) {
            // 非数字的年级原样显示
        }
        return grade + "年级";
    }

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

    public String getShowTerm() {
        return showTerm;
    }

    public void setShowTerm(String showTerm) {
        this.showTerm = showTerm;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
