package com.up360.student.android.bean;

/**
 * 中文评测引擎返回的评分结果，与 SingSoundResultBean 同一格式（词语在 cnword）
 */
public class ChivoxResultBean extends SingSoundResultBean {
}
