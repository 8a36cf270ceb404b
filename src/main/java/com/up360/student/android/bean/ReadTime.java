/*
 * Serializable timing data made of a float base time and a list of WordTimeBean entries, both
 * handled only through accessors. ReadTimeBean wraps it.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 
* @ClassName: ReadTime 
*/
public class ReadTime implements Serializable {
	private float baseTime;
	private ArrayList<WordTimeBean> wordTime;
	public float getBaseTime() {
		return baseTime;
	}
	public void setBaseTime(float baseTime) {
		this.baseTime = baseTime;
	}
	public ArrayList<WordTimeBean> getWordTime() {
		return wordTime;
	}
	public void setWordTime(ArrayList<WordTimeBean> wordTime) {
		this.wordTime = wordTime;
	}
	
	
	


}
