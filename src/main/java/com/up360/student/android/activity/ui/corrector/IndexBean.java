/*
 * Holds the data for one index view as a set of fields plus three nested holder types, each
 * reached only through getters and setters. The list and object fields stay null until set, while
 * the two int counters start at 0. Getters hand back the stored reference itself, so a caller that
 * edits a returned list or nested object changes this bean as well.
 */
package com.up360.student.android.activity.ui.corrector;

import java.util.List;

public class IndexBean {

    /**
     * Each entry pairs a subject text with an int count.
     */
    private List<CorrectorMineBean> correctorMine;
    /**
     * Kept as text rather than a boolean, so callers must compare the string value; null means it
     * was never set.
     */
    private String isVip;
    private String serviceCode;
    private List<CorrectorUp360Bean> correctorUp360;
    /**
     * Both remaining-times counters default to 0 when never set, which callers cannot tell apart
     * from an explicit zero.
     */
    private int expLeftTimesExplain;
    private int expLeftTimesWrongPackage;
    private CorrectorStrengthenBean correctorStrengthen;
    private String studentNoTaskDes;
    /**
     * Reuses the job entry type nested in WeeklyTaskBean instead of declaring its own, so changes
     * to that type reach this list too.
     */
    private List<WeeklyTaskBean.UserJobsBean> studentTasks;


    public CorrectorStrengthenBean getCorrectorStrengthen() {
        return correctorStrengthen;
    }

    public void setCorrectorStrengthen(CorrectorStrengthenBean correctorStrengthen) {
        this.correctorStrengthen = correctorStrengthen;
    }

    public int getExpLeftTimesExplain() {
        return expLeftTimesExplain;
    }

    public void setExpLeftTimesExplain(int expLeftTimesExplain) {
        this.expLeftTimesExplain = expLeftTimesExplain;
    }

    public int getExpLeftTimesWrongPackage() {
        return expLeftTimesWrongPackage;
    }

    public void setExpLeftTimesWrongPackage(int expLeftTimesWrongPackage) {
        this.expLeftTimesWrongPackage = expLeftTimesWrongPackage;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getStudentNoTaskDes() {
        return studentNoTaskDes;
    }

    public void setStudentNoTaskDes(String studentNoTaskDes) {
        this.studentNoTaskDes = studentNoTaskDes;
    }

    public List<CorrectorMineBean> getCorrectorMine() {
        return correctorMine;
    }

    public void setCorrectorMine(List<CorrectorMineBean> correctorMine) {
        this.correctorMine = correctorMine;
    }

    public List<CorrectorUp360Bean> getCorrectorUp360() {
        return correctorUp360;
    }

    public void setCorrectorUp360(List<CorrectorUp360Bean> correctorUp360) {
        this.correctorUp360 = correctorUp360;
    }

    public List<WeeklyTaskBean.UserJobsBean> getStudentTasks() {
        return studentTasks;
    }

    public void setStudentTasks(List<WeeklyTaskBean.UserJobsBean> studentTasks) {
        this.studentTasks = studentTasks;
    }

    /**
     * subject is stored as a string, the same form CorrectorInfos.getSubjectNameByCode takes, and
     * count defaults to 0.
     */
    public static class CorrectorMineBean{
        private String subject;
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    /**
     * Groups a subject, its subtitle, an int explain flag and a textbook id; the two ints default
     * to 0 when unset.
     */
    public static class CorrectorUp360Bean {
        private String subject;
        private String subjectSubTitle;
        private int explainFlag;
        //课本ID
        private int bookId;


        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getExplainFlag() {
            return explainFlag;
        }

        public void setExplainFlag(int explainFlag) {
            this.explainFlag = explainFlag;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getSubjectSubTitle() {
            return subjectSubTitle;
        }

        public void setSubjectSubTitle(String subjectSubTitle) {
            this.subjectSubTitle = subjectSubTitle;
        }
    }

    /**
     * Wraps a single description string, null until set.
     */
    public static class CorrectorStrengthenBean {
        private String strengthenDes;

        public String getStrengthenDes() {
            return strengthenDes;
        }

        public void setStrengthenDes(String strengthenDes) {
            this.strengthenDes = strengthenDes;
        }
    }


}
