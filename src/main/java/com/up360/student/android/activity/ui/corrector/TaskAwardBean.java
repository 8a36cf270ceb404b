package com.up360.student.android.activity.ui.corrector;

/**
 * 领取每周任务奖励的返回结果
 */
public class TaskAwardBean {
}
