/*
 * Holds one student's term report for a subject: ids, year, grade, term and subject, a knowledge
 * summary, a list of TermReportSocreBean scores, the accuracy level bands, and per-week averages
 * for the student and the class. The nested classes mirror those sections, and KnowledgesBean in
 * turn holds a per-level list of KnowledgeLevelsBean counts. Nothing is computed or validated.
 * Every field stays 0 or null until its setter runs, and list getters return the stored list
 * itself, so edits made through a returned list change this bean.
 */
package com.up360.student.android.activity.ui.homework3.report.bean;

import java.util.List;

public class TermReportBean {

    private long studentUserId;
    /**
     * An int here, while AllKnowledgeBean and SubjectsBean store reportIdTerm as long. Moving an
     * id from those beans into setReportIdTerm needs an explicit cast, and that cast keeps only
     * the low 32 bits of the long.
     */
    private int reportIdTerm;
    private int yearNo;
    private String grade;
    private String term;
    private String subject;
    private KnowledgesBean knowledges;
    private List<TermReportSocreBean> termScoreMine;
    private List<AccuracyLevelsBean> accuracyLevels;
    private List<WeeksScoreBean> weeksScore;

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public int getReportIdTerm() {
        return reportIdTerm;
    }

    public void setReportIdTerm(int reportIdTerm) {
        this.reportIdTerm = reportIdTerm;
    }

    public int getYearNo() {
        return yearNo;
    }

    public void setYearNo(int yearNo) {
        this.yearNo = yearNo;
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

    public List<TermReportSocreBean> getTermScoreMine() {
        return termScoreMine;
    }

    public void setTermScoreMine(List<TermReportSocreBean> termScoreMine) {
        this.termScoreMine = termScoreMine;
    }

    public KnowledgesBean getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(KnowledgesBean knowledges) {
        this.knowledges = knowledges;
    }



    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<AccuracyLevelsBean> getAccuracyLevels() {
        return accuracyLevels;
    }

    public void setAccuracyLevels(List<AccuracyLevelsBean> accuracyLevels) {
        this.accuracyLevels = accuracyLevels;
    }

    public List<WeeksScoreBean> getWeeksScore() {
        return weeksScore;
    }

    public void setWeeksScore(List<WeeksScoreBean> weeksScore) {
        this.weeksScore = weeksScore;
    }

    /**
     * Knowledge summary for the term: questionNum, the knowledgeUngrasp and knowledgeStudied
     * counts, an accuracy string and a per-level breakdown. The class does not check that
     * knowledgeUngrasp is at most knowledgeStudied, or that the levels' knowledgeNum values add up
     * to either count.
     */
    public static class KnowledgesBean {

        private int questionNum;
        private int knowledgeUngrasp;
        private int knowledgeStudied;
        /**
         * Accuracy is text here too, so any numeric use needs parsing with null and bad-format
         * handling.
         */
        private String accuracy;
        private List<KnowledgeLevelsBean> knowledgeLevels;

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getKnowledgeUngrasp() {
            return knowledgeUngrasp;
        }

        public void setKnowledgeUngrasp(int knowledgeUngrasp) {
            this.knowledgeUngrasp = knowledgeUngrasp;
        }

        public int getKnowledgeStudied() {
            return knowledgeStudied;
        }

        public void setKnowledgeStudied(int knowledgeStudied) {
            this.knowledgeStudied = knowledgeStudied;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public List<KnowledgeLevelsBean> getKnowledgeLevels() {
            return knowledgeLevels;
        }

        public void setKnowledgeLevels(List<KnowledgeLevelsBean> knowledgeLevels) {
            this.knowledgeLevels = knowledgeLevels;
        }

        /**
         * One level in the breakdown, with a long levelId, levelName and levelDes text, and
         * knowledgeNum giving how many knowledge points fall at that level.
         */
        public static class KnowledgeLevelsBean {

            private long levelId;
            private String levelDes;
            private int knowledgeNum;
            private String levelName;

            public long getLevelId() {
                return levelId;
            }

            public void setLevelId(long levelId) {
                this.levelId = levelId;
            }

            public String getLevelDes() {
                return levelDes;
            }

            public void setLevelDes(String levelDes) {
                this.levelDes = levelDes;
            }

            public int getKnowledgeNum() {
                return knowledgeNum;
            }

            public void setKnowledgeNum(int knowledgeNum) {
                this.knowledgeNum = knowledgeNum;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }
        }
    }

    /**
     * One accuracy band bounded by the int fields start and end. The class sets no order on them,
     * so code that picks a band for an accuracy value must decide whether the ends are inclusive
     * and should not assume start is below end.
     */
    public static class AccuracyLevelsBean {

        private long levelId;
        private String levelDes;
        private int start;
        private int end;
        private String levelName;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public long getLevelId() {
            return levelId;
        }

        public void setLevelId(long levelId) {
            this.levelId = levelId;
        }

        public String getLevelDes() {
            return levelDes;
        }

        public void setLevelDes(String levelDes) {
            this.levelDes = levelDes;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }

    /**
     * One point in the weeksScore list. weekNo and reportIdWeek identify the week, and both
     * averages are doubles, unlike the int scores in ReportDetailBean, so a value such as 87.5
     * keeps its fraction here.
     */
    public static class WeeksScoreBean {

        private int weekNo;
        private long reportIdWeek;
        private double avgScoreClass;
        private double avgScoreMine;

        public long getReportIdWeek() {
            return reportIdWeek;
        }

        public void setReportIdWeek(long reportIdWeek) {
            this.reportIdWeek = reportIdWeek;
        }

        public int getWeekNo() {
            return weekNo;
        }

        public void setWeekNo(int weekNo) {
            this.weekNo = weekNo;
        }

        public double getAvgScoreClass() {
            return avgScoreClass;
        }

        public void setAvgScoreClass(double avgScoreClass) {
            this.avgScoreClass = avgScoreClass;
        }

        public double getAvgScoreMine() {
            return avgScoreMine;
        }

        public void setAvgScoreMine(double avgScoreMine) {
            this.avgScoreMine = avgScoreMine;
        }
    }
}
