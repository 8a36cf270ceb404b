/*
 * Serializable pair of int counters, achievement and point. Each reads as 0 until set and changes
 * only through its setter.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 奖励信息
 * 
 */
public class RewardBean implements Serializable {

	/**
	 * 成就
	 */
	private int achievement;

	/**
	 * 积分
	 */
	private int point;

	public int getAchievement() {
		return achievement;
	}

	public void setAchievement(int achievement) {
		this.achievement = achievement;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

}
