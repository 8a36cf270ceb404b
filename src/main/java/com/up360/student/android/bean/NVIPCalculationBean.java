/*
 * Holds a price calculation: two prices as strings and the ids of the coupons the user picked.
 * Unlike its neighbours, it does not implement Serializable.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

public class NVIPCalculationBean {

	/**
	 * Prices are Strings, so any sum or comparison needs a parse first.
	 */
	private String dealPrice;
	private String discountPrice;

	/**
	 * Boxed Long ids in a list that stays null until set.
	 */
	private ArrayList<Long> userSelectCouponIdList;

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public ArrayList<Long> getUserSelectCouponIdList() {
		return userSelectCouponIdList;
	}

	public void setUserSelectCouponIdList(
			ArrayList<Long> userSelectCouponIdList) {
		this.userSelectCouponIdList = userSelectCouponIdList;
	}
}
