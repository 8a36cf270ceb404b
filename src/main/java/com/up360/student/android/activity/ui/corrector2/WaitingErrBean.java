/*
 * Holds the per-subject counts of uncorrected wrong questions, one SubjectsBean per subject, in
 * whatever order the list was set.
 */
package com.up360.student.android.activity.ui.corrector2;

import java.util.List;

/**
 * 待订正错题：各科未订正题数
 */
public class WaitingErrBean {

    private List<SubjectsBean> subjects;

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectsBean> subjects) {
        this.subjects = subjects;
    }

    public static class SubjectsBean {
        // 1 语文 2 数学 3 英语 4 科学
        private String subjectId;
        /**
         * An int here, unlike IndexBean's delayCount, which is text.
         */
        private int unrevisedCount;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public int getUnrevisedCount() {
            return unrevisedCount;
        }

        public void setUnrevisedCount(int unrevisedCount) {
            this.unrevisedCount = unrevisedCount;
        }
    }
}
