package com.up360.student.android.presenter.interfaces;

/**
 * 自主学习
 */
public interface IAutonomousStudyPresenter {
}
