/*
 * Serializable grade option with an id, a display name and a checked flag.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class GradeBean implements Serializable {
    /**
     * Defaults to false; callers flip it through setChecked, and nothing here limits how many
     * grades are checked at once.
     */
    private boolean checked;
    private String gradeId;
    private String gradeName;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
