/*
 * One display piece of an oral-calculation question: a content object, a text string and flags for
 * showing text and space on either side. It has only plain accessors.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class OralCalcQuestionItemBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private boolean isShowText;//是否展示箭头或者文字
	private OralCalcQuestionItemObjectBean itemObject;//内容
	private String itemText;//箭头
	/**
	 * Both space flags start false explicitly, the same as the boolean default.
	 */
	private boolean isShowLeftSpace = false;
	private boolean isShowRightSpace = false;
	
	/**
	 * The accessors are isShowText and setShowText, so accessor-based tools see a property named
	 * showText rather than isShowText.
	 */
	public boolean isShowText() {
		return isShowText;
	}

	public void setShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	public OralCalcQuestionItemObjectBean getItemObject() {
		return itemObject;
	}

	public void setItemObject(OralCalcQuestionItemObjectBean itemObject) {
		this.itemObject = itemObject;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public boolean isShowLeftSpace() {
		return isShowLeftSpace;
	}

	public boolean isShowRightSpace() {
		return isShowRightSpace;
	}

	public void setShowLeftSpace(boolean isShowLeftSpace) {
		this.isShowLeftSpace = isShowLeftSpace;
	}

	public void setShowRightSpace(boolean isShowRightSpace) {
		this.isShowRightSpace = isShowRightSpace;
	}
	
}
