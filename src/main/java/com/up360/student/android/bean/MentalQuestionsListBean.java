/*
 * Wraps a list of MentalExerciseQuestionBean in one serializable object. The list is kept and
 * returned as the same instance, and it is null until setQuestions is called.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.List;

public class MentalQuestionsListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MentalExerciseQuestionBean> questions;

    public void setQuestions(List<MentalExerciseQuestionBean> questions) {
        this.questions = questions;
    }


    public List<MentalExerciseQuestionBean> getQuestions() {
        return questions;
    }
}
