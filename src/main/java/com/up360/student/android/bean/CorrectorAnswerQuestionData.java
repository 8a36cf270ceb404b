/*
 * Carries the correction question groups as a serializable list, where each group lists question
 * ids under a grade name.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订正组题信息
 */
public class CorrectorAnswerQuestionData implements Serializable{
    private ArrayList<QuestionGroup> answerQuestions;

    public ArrayList<QuestionGroup> getAnswerQuestions() {
        return answerQuestions;
    }

    public void setAnswerQuestions(ArrayList<QuestionGroup> answerQuestions) {
        this.answerQuestions = answerQuestions;
    }

    /**
     * A static nested type, so it needs no outer instance and can be serialized on its own.
     */
    public static class QuestionGroup implements Serializable{
        /**
         * Holds boxed Long values, so entries can be null and must be unboxed before use as a
         * long.
         */
        private ArrayList<Long> questionIds;
        private String gradeName;

        public ArrayList<Long> getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(ArrayList<Long> questionIds) {
            this.questionIds = questionIds;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }
    }
}
