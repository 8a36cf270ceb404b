/*
 * Nested data tree. The outer bean pairs the reference text with a ResultBean, which holds integer
 * accuracy, integrity, overall and rank scores, a list of per-word DetailBean entries, a
 * FluencyBean and an InfoBean. Every nested class is static and Serializable, so the whole result
 * can pass through Java serialization as one object graph.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 英语口语评测上传的成绩数据
 */
public class EnglishUploadScoreListBean implements Serializable {
    private String refText;
    /**
     * Null until set, so reading scores through getResult() needs a null check before any of its
     * getters are called.
     */
    private ResultBean result;

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * All four int scores default to 0 when never set, so a 0 here cannot be told apart from a
     * missing value.
     */
    public static class ResultBean implements Serializable {
        private int accuracy;
        private int integrity;
        private int overall;
        private int rank;
        /**
         * Per-word entries, stored and returned by reference and null until set.
         */
        private ArrayList<DetailBean> details;
        /**
         * Its own overall value is separate from ResultBean.overall; the two are set
         * independently.
         */
        private FluencyBean fluency;
        private InfoBean info;

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public int getOverall() {
            return overall;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public ArrayList<DetailBean> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<DetailBean> details) {
            this.details = details;
        }

        public FluencyBean getFluency() {
            return fluency;
        }

        public void setFluency(FluencyBean fluency) {
            this.fluency = fluency;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * One word from the result: the word text with an int score and an int state_code, all
         * plain values with no range check.
         */
        public static class DetailBean implements Serializable {
            private String word;
            private int score;
            /**
             * The underscore form is part of the accessor names getState_code and setState_code,
             * so renaming the field means renaming them too.
             */
            private int state_code;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getState_code() {
                return state_code;
            }

            public void setState_code(int state_code) {
                this.state_code = state_code;
            }
        }

        public static class FluencyBean implements Serializable {
            private int overall;

            public int getOverall() {
                return overall;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }
        }

        /**
         * Carries only an int tipId, 0 until set.
         */
        public static class InfoBean implements Serializable {
            private int tipId;

            public int getTipId() {
                return tipId;
            }

            public void setTipId(int tipId) {
                this.tipId = tipId;
            }
        }
    }
}
