/*
 * Holds a server time string plus two lists of NoticeObjectBean, kept apart under noticesSend and
 * noticesRecv. All three are stored and returned as given.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeListBean implements Serializable {
	
	/**
	 * Kept as text; this class never parses it into a date or number.
	 */
	private String sysTime;
	
	/**
	 * Both lists are null until set, so readers must check before iterating.
	 */
	private ArrayList<NoticeObjectBean> noticesSend;
	
	private ArrayList<NoticeObjectBean> noticesRecv;

	
	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public ArrayList<NoticeObjectBean> getNoticesSend() {
		return noticesSend;
	}

	public void setNoticesSend(ArrayList<NoticeObjectBean> noticesSend) {
		this.noticesSend = noticesSend;
	}

	public ArrayList<NoticeObjectBean> getNoticesRecv() {
		return noticesRecv;
	}

	public void setNoticesRecv(ArrayList<NoticeObjectBean> noticesRecv) {
		this.noticesRecv = noticesRecv;
	}

	
}
