/*
 * Serializable wrapper for a single ReadTime. getReadTime returns null until it is set.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/** 
* @ClassName: ReadTimeBean 
*/
public class ReadTimeBean implements Serializable{
	private ReadTime readTime;

	public ReadTime getReadTime() {
		return readTime;
	}

	public void setReadTime(ReadTime readTime) {
		this.readTime = readTime;
	}
	
	

}
