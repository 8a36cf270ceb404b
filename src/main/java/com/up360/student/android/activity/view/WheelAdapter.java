package com.up360.student.android.activity.view;

/**
 * Contract a WheelView reads its rows through; indexes run from 0 to getItemsCount() minus one.
 */
public interface WheelAdapter {
	/** 
	* get item by index
	* @param index
	* @return item's String
	* */ 
	String getItem(int index);
	 
	/** 
	* get items count
	* @return count of items
	* */ 
	int getItemsCount();
	
	/** 
	* get maximum length of item
	* @return maximum length of string item
	* */ 
	int getMaximumLength();
}
