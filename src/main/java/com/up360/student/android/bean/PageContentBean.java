/*
 * Holds a background URL string and a list of BubbleBean for one page's content. bubbleList stays
 * null until set, so readers must check it before iterating.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PageContentBean implements Serializable {
	
	private String bgUrl;
	private ArrayList<BubbleBean> bubbleList;
	
	public String getBgUrl() {
		return bgUrl;
	}
	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}
	public ArrayList<BubbleBean> getBubbleList() {
		return bubbleList;
	}
	public void setBubbleList(ArrayList<BubbleBean> bubbleList) {
		this.bubbleList = bubbleList;
	}


}
