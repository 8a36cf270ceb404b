/*
 * Holds one student's strengthen-practice summary: top-level counters and an accuracy string, plus
 * a list of per-exercise entries in the nested StrengthenExerciseListBean. Both classes only store
 * and return what is set on them. No field is computed from another, so the top-level questionNum
 * and errorQuestion are not derived from the list and can disagree with its totals. Both classes
 * are Serializable, so an instance can be written out together with its list.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and the nested class follows the same rule.
 */
public class StrengthenPracticeBean implements Serializable {
    private ArrayList<StrengthenExerciseListBean> myStrengthenExerciseList;
    private int randomCorrectorStrengNum;
    private int exerciseNum;
    private int questionNum;
    private int errorQuestion;
    /**
     * Held as text rather than a number, so any arithmetic or formatting is left to the caller,
     * which must also handle null when it was never set.
     */
    private String accuracy;
    private int doCorrectorStrengLastWeek;

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * by this bean; it is null until set.
     */
    public ArrayList<StrengthenExerciseListBean> getMyStrengthenExerciseList() {
        return myStrengthenExerciseList;
    }

    public void setMyStrengthenExerciseList(ArrayList<StrengthenExerciseListBean> myStrengthenExerciseList) {
        this.myStrengthenExerciseList = myStrengthenExerciseList;
    }

    public int getRandomCorrectorStrengNum() {
        return randomCorrectorStrengNum;
    }

    public void setRandomCorrectorStrengNum(int randomCorrectorStrengNum) {
        this.randomCorrectorStrengNum = randomCorrectorStrengNum;
    }

    public int getExerciseNum() {
        return exerciseNum;
    }

    public void setExerciseNum(int exerciseNum) {
        this.exerciseNum = exerciseNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getErrorQuestion() {
        return errorQuestion;
    }

    public void setErrorQuestion(int errorQuestion) {
        this.errorQuestion = errorQuestion;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getDoCorrectorStrengLastWeek() {
        return doCorrectorStrengLastWeek;
    }

    public void setDoCorrectorStrengLastWeek(int doCorrectorStrengLastWeek) {
        this.doCorrectorStrengLastWeek = doCorrectorStrengLastWeek;
    }

    /**
     * Static, so it can be built and serialized without an outer instance. It must stay
     * Serializable, because writing the outer bean also writes every element of this list.
     */
    public static class StrengthenExerciseListBean implements Serializable {
        private String title;
        private long completeId;
        private String exerciseTime;
        private int questionNum;
        private int errorQuestion;

        public String getExerciseTime() {
            return exerciseTime;
        }

        public void setExerciseTime(String exerciseTime) {
            this.exerciseTime = exerciseTime;
        }

        public long getCompleteId() {
            return completeId;
        }

        public void setCompleteId(long completeId) {
            this.completeId = completeId;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getErrorQuestion() {
            return errorQuestion;
        }

        public void setErrorQuestion(int errorQuestion) {
            this.errorQuestion = errorQuestion;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
