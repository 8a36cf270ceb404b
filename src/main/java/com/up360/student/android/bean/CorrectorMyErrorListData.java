/*
 * Holds a student's error-question list together with counters, a service code and a VIP marker.
 * Each nested Question stores one wrong answer's ids, images, audio path and status strings. Its
 * getVideoBtnText method chooses the button label from the service code passed in and from the
 * question's own status fields.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CorrectorMyErrorListData implements Serializable{
    /**
     * doCount, allCount and waiting are stored as given; none is derived from the questions list.
     */
    private int doCount;
    private int allCount;
    private int waiting;
    /**
     * Read by callers and passed into Question.getVideoBtnText, since the static nested Question
     * cannot reach this field.
     */
    private String serviceCode;
    private String isVip;
    private ArrayList<Question> questions;

    public int getDoCount() {
        return doCount;
    }

    public void setDoCount(int doCount) {
        this.doCount = doCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public static class Question implements Serializable{
        private long questionId;
        private long questionSubId;
        private String questionTypeName;
        private String status;
        private int rate;
        /**
         * errTime and errCount are kept as Strings; nothing here parses them.
         */
        private String errTime;
        private String errCount;
        private String lessonName;
        private String questionStatus;
        private String questionImg;
        /**
         * A second image path beside questionImg; this class does not pick between them.
         */
        private String questionImgNoAnswer;
        private String audioPath;

        /**
         * Returns "订正" or "练一练" by a two-level lookup. Because each check calls equals on the
         * literal, a null serviceCode, status or questionStatus never throws and just falls
         * through to "练一练".
         */
        public String getVideoBtnText(String serviceCode){
            String displayStr;
            // Service code "3" is decided by questionStatus alone; status is ignored. For example,
            // questionStatus "3" gives "订正", while "1", "2", null or anything else gives "练一练".
            if("3".equals(serviceCode)){
                if("1".equals(questionStatus) || "2".equals(questionStatus)){
                    displayStr = "练一练";
                }else if("3".equals(questionStatus)){
                    displayStr = "订正";
                }else {
                    displayStr = "练一练";
                }
            }else if("1".equals(serviceCode) || "2".equals(serviceCode)){
                // For service codes "1" and "2", only status matters. For example, serviceCode "2"
                // with status "0" gives "订正", and status "1" or any other value gives "练一练".
                if("0".equals(status)){
                    displayStr = "订正";
                }else if("1".equals(status)){
                    displayStr = "练一练";
                }else {
                    displayStr = "练一练";
                }
            }else {
                // Any other service code, including null, gives "练一练" regardless of either status
                // field.
                displayStr = "练一练";
            }
            return displayStr;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public String getQuestionImg() {
            return questionImg;
        }

        public void setQuestionImg(String questionImg) {
            this.questionImg = questionImg;
        }

        public String getQuestionImgNoAnswer() {
            return questionImgNoAnswer;
        }

        public void setQuestionImgNoAnswer(String questionImgNoAnswer) {
            this.questionImgNoAnswer = questionImgNoAnswer;
        }

        public String getQuestionTypeName() {
            return questionTypeName;
        }

        public void setQuestionTypeName(String questionTypeName) {
            this.questionTypeName = questionTypeName;
        }

        public long getQuestionSubId() {
            return questionSubId;
        }

        public void setQuestionSubId(long questionSubId) {
            this.questionSubId = questionSubId;
        }

        public String getAudioPath() {
            return audioPath;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        public String getErrCount() {
            return errCount;
        }

        public void setErrCount(String errCount) {
            this.errCount = errCount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getErrTime() {
            return errTime;
        }

        public void setErrTime(String errTime) {
            this.errTime = errTime;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public String getQuestionStatus() {
            return questionStatus;
        }

        public void setQuestionStatus(String questionStatus) {
            this.questionStatus = questionStatus;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }
}
