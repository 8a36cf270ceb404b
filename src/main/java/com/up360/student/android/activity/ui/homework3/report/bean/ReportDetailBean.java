/*
 * Gathers the sections of one homework report detail: completion counts, average score, the
 * ReadScoreCh and OracyScoreEn score sections, average wrong-answer count, self-learning modules
 * and a list of AdvertiseBean ads. Each section is its own nested class that sets the student's
 * value beside the class value and adds a remark string and a goodFlag string. None of these
 * values is computed here. Every field starts as null or 0 and changes only through its setter, so
 * code showing the report should null-check each section, since any of them may stay unset.
 * Getters return the stored objects and lists directly, with no copy.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import com.up360.student.android.bean.AdvertiseBean;

import java.util.ArrayList;
import java.util.List;

/*
* 报告详情Bean
*/

public class ReportDetailBean {
    private HomeworkFinishBean homeworkFinish;
    private AvgScoreBean avgScore;
    private ReadScoreChBean readScoreCh;
    private OracyScoreEnBean oracyScoreEn;
    private HomeworkAvgWrongBean homeworkAvgWrong;
    /**
     * Holds a List of SelfLearnBean and stays null if setSelfLearn is never called.
     */
    private List<SelfLearnBean> selfLearn;
    /**
     * Read through getAds but written through setAdvertises, so code filling this field must use
     * that setter name rather than setAds.
     */
    private ArrayList<AdvertiseBean> ads;

    public HomeworkFinishBean getHomeworkFinish() {
        return homeworkFinish;
    }

    public void setHomeworkFinish(HomeworkFinishBean homeworkFinish) {
        this.homeworkFinish = homeworkFinish;
    }

    public AvgScoreBean getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(AvgScoreBean avgScore) {
        this.avgScore = avgScore;
    }

    public ReadScoreChBean getReadScoreCh() {
        return readScoreCh;
    }

    public void setReadScoreCh(ReadScoreChBean readScoreCh) {
        this.readScoreCh = readScoreCh;
    }

    public OracyScoreEnBean getOracyScoreEn() {
        return oracyScoreEn;
    }

    public void setOracyScoreEn(OracyScoreEnBean oracyScoreEn) {
        this.oracyScoreEn = oracyScoreEn;
    }

    public HomeworkAvgWrongBean getHomeworkAvgWrong() {
        return homeworkAvgWrong;
    }

    public void setHomeworkAvgWrong(HomeworkAvgWrongBean homeworkAvgWrong) {
        this.homeworkAvgWrong = homeworkAvgWrong;
    }

    public List<SelfLearnBean> getSelfLearn() {
        return selfLearn;
    }

    public void setSelfLearn(List<SelfLearnBean> selfLearn) {
        this.selfLearn = selfLearn;
    }

    public ArrayList<AdvertiseBean> getAds() {
        return ads;
    }

    public void setAdvertises(ArrayList<AdvertiseBean> ads) {
        this.ads = ads;
    }

    /**
     * Completion section with three int counts plus remark and goodFlag. The class does not check
     * that finishOntimeNum plus finishExpiredNum stays within homeworkNum. Its accessors are
     * ordered differently from its fields, but each one pairs with the field of the same name.
     */
    public static class HomeworkFinishBean {
        private int homeworkNum;
        private int finishOntimeNum;
        private int finishExpiredNum;
        /**
         * remark and goodFlag appear in every score section as plain strings; no class here gives
         * them meaning or checks their content, so any interpretation belongs to the caller.
         */
        private String remark;
        private String goodFlag;


        public int getHomeworkNum() {
            return homeworkNum;
        }

        public void setHomeworkNum(int homeworkNum) {
            this.homeworkNum = homeworkNum;
        }

        public int getFinishOntimeNum() {
            return finishOntimeNum;
        }

        public void setFinishOntimeNum(int finishOntimeNum) {
            this.finishOntimeNum = finishOntimeNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoodFlag() {
            return goodFlag;
        }

        public void setGoodFlag(String goodFlag) {
            this.goodFlag = goodFlag;
        }

        public int getFinishExpiredNum() {
            return finishExpiredNum;
        }

        public void setFinishExpiredNum(int finishExpiredNum) {
            this.finishExpiredNum = finishExpiredNum;
        }
    }

    /**
     * Average-score section holding the student's score, the class score and the class maximum as
     * ints, so fractional scores cannot be stored here.
     */
    public static class AvgScoreBean {
        private int scoreMine;
        private int scoreClass;
        private int maxScoreClass;
        private String remark;
        private String goodFlag;

        public int getScoreMine() {
            return scoreMine;
        }

        public void setScoreMine(int scoreMine) {
            this.scoreMine = scoreMine;
        }

        public int getScoreClass() {
            return scoreClass;
        }

        public void setScoreClass(int scoreClass) {
            this.scoreClass = scoreClass;
        }

        public int getMaxScoreClass() {
            return maxScoreClass;
        }

        public void setMaxScoreClass(int maxScoreClass) {
            this.maxScoreClass = maxScoreClass;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoodFlag() {
            return goodFlag;
        }

        public void setGoodFlag(String goodFlag) {
            this.goodFlag = goodFlag;
        }
    }

    /**
     * Same shape as AvgScoreBean, but every score is a String. Comparing scoreMine with scoreClass
     * or maxScoreClass needs parsing first, and the caller must handle a null or non-numeric
     * value.
     */
    public static class ReadScoreChBean {
        private String scoreMine;
        private String scoreClass;
        private String maxScoreClass;
        private String remark;
        private String goodFlag;

        public String getScoreMine() {
            return scoreMine;
        }

        public void setScoreMine(String scoreMine) {
            this.scoreMine = scoreMine;
        }

        public String getScoreClass() {
            return scoreClass;
        }

        public void setScoreClass(String scoreClass) {
            this.scoreClass = scoreClass;
        }

        public String getMaxScoreClass() {
            return maxScoreClass;
        }

        public void setMaxScoreClass(String maxScoreClass) {
            this.maxScoreClass = maxScoreClass;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoodFlag() {
            return goodFlag;
        }

        public void setGoodFlag(String goodFlag) {
            this.goodFlag = goodFlag;
        }
    }

    /**
     * Matches AvgScoreBean field for field, with int scores. The two are still separate types, so
     * one cannot be passed where the other is expected.
     */
    public static class OracyScoreEnBean {
        private int scoreMine;
        private int scoreClass;
        private int maxScoreClass;
        private String remark;
        private String goodFlag;

        public int getScoreMine() {
            return scoreMine;
        }

        public void setScoreMine(int scoreMine) {
            this.scoreMine = scoreMine;
        }

        public int getScoreClass() {
            return scoreClass;
        }

        public void setScoreClass(int scoreClass) {
            this.scoreClass = scoreClass;
        }

        public int getMaxScoreClass() {
            return maxScoreClass;
        }

        public void setMaxScoreClass(int maxScoreClass) {
            this.maxScoreClass = maxScoreClass;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoodFlag() {
            return goodFlag;
        }

        public void setGoodFlag(String goodFlag) {
            this.goodFlag = goodFlag;
        }
    }

    /**
     * Wrong-answer section comparing the student's count with the class's. Both are ints, so any
     * fractional class average cannot be held in wrongCountClass.
     */
    public static class HomeworkAvgWrongBean {
        private int wrongCountMine;
        private int wrongCountClass;
        private String remark;
        private String goodFlag;

        public int getWrongCountMine() {
            return wrongCountMine;
        }

        public void setWrongCountMine(int wrongCountMine) {
            this.wrongCountMine = wrongCountMine;
        }

        public int getWrongCountClass() {
            return wrongCountClass;
        }

        public void setWrongCountClass(int wrongCountClass) {
            this.wrongCountClass = wrongCountClass;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoodFlag() {
            return goodFlag;
        }

        public void setGoodFlag(String goodFlag) {
            this.goodFlag = goodFlag;
        }
    }

    /**
     * One entry of the selfLearn list, holding a module code, module name and remark as unchecked
     * strings.
     */
    public static class SelfLearnBean {
        private String moduleCode;
        private String moduleName;
        private String remark;

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
