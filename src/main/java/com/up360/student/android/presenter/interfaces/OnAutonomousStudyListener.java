package com.up360.student.android.presenter.interfaces;

/**
 * 自主学习请求结果回调
 */
public interface OnAutonomousStudyListener {
}
