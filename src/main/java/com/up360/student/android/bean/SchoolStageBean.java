/*
 * Holds a stage id, a stage name and a string-to-string map, each with plain accessors.
 * getSchoolStageMap returns the stored map itself, so any change a caller makes to it also shows
 * up in this bean.
 */
package com.up360.student.android.bean;

import java.util.HashMap;

/** 
* @ClassName: SchoolStageBean 
*  
*/
public class SchoolStageBean {
	private String schoolStageId;
	private String schoolStage;
	private HashMap<String,String> schoolStageMap;
	public String getSchoolStageId() {
		return schoolStageId;
	}
	public void setSchoolStageId(String schoolStageId) {
		this.schoolStageId = schoolStageId;
	}
	public String getSchoolStage() {
		return schoolStage;
	}
	public void setSchoolStage(String schoolStage) {
		this.schoolStage = schoolStage;
	}
	public HashMap<String, String> getSchoolStageMap() {
		return schoolStageMap;
	}
	public void setSchoolStageMap(HashMap<String, String> schoolStageMap) {
		this.schoolStageMap = schoolStageMap;
	}
}
