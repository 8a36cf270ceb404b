/*
 * Wraps a list of AdvertiseBean entries, stored and returned as the same list and null until set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ParamsBean implements Serializable {

	private ArrayList<AdvertiseBean> ads;

	public ArrayList<AdvertiseBean> getAds() {
		return ads;
	}

	public void setAds(ArrayList<AdvertiseBean> ads) {
		this.ads = ads;
	}
	
	
}
