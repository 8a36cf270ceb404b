/*
 * Holds an average score as text and a list of WordBean entries. The score is a String, so it must
 * be parsed before any arithmetic.
 */
package com.up360.student.android.bean;

import java.util.ArrayList;

/** 
* @ClassName: RMScoreBean 
*/
public class RMScoreBean {
	private String avgScore;
	private ArrayList<WordBean> contentList;
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	public ArrayList<WordBean> getContentList() {
		return contentList;
	}
	public void setContentList(ArrayList<WordBean> contentList) {
		this.contentList = contentList;
	}
	
	

}
