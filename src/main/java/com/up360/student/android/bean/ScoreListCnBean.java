/*
 * Serializable tree for one scoring result. The top level holds the reference text, the record id
 * and a ResultBean, which in turn holds the int scores, a list of per-item DetailBeans, a
 * FluencyBean and an InfoBean. The nested types are static and keep no link back to their parent,
 * so each can be built and passed alone. Setters keep the references they are given, so lists and
 * nested beans are shared with the caller rather than copied.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreListCnBean implements Serializable {
    private String refText;
    private String recordId;
    /**
     * Stays null until set, and nothing here creates defaults, so callers reading the details or
     * the nested beans must check each level.
     */
    private ResultBean result;

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * One entry of ResultBean.details: a text item with its int score and a second int field, os.
     */
    public static class DetailBean implements Serializable {
        private String text;
        private int score;
        private int os;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getOs() {
            return os;
        }

        public void setOs(int os) {
            this.os = os;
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

    public static class InfoBean implements Serializable {
        private int tipId;

        public int getTipId() {
            return tipId;
        }

        public void setTipId(int tipId) {
            this.tipId = tipId;
        }
    }

    /**
     * Has the same field names as SingSoundResultBean.ResultBean but is a separate type, without
     * wavetime or score adjustment, so a value of one cannot be assigned to the other.
     */
    public static class ResultBean implements Serializable {
        private int accuracy;
        private int integrity;
        private int overall;
        private int rank;
        /**
         * Holds the given list itself, and an empty list or null is kept exactly as given.
         */
        private ArrayList<DetailBean> details;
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
    }
}
