/*
 * Wraps a list of questions; it stays null until setQuestions runs, and the getter returns that
 * same list, not a copy.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExercisesBean implements Serializable {
    private ArrayList<ExerciseBean> questions;

    public ArrayList<ExerciseBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<ExerciseBean> questions) {
        this.questions = questions;
    }
}
