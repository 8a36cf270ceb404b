/*
 * An empty holder for weekly-task data, with an empty nested UserJobsBean.
 */
package com.up360.student.android.activity.ui.corrector;

/**
 * 每周任务
 */
public class WeeklyTaskBean {

    public static class UserJobsBean {
    }
}
