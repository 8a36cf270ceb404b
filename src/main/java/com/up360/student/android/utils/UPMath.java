/*
 * Rounds a float to an int by adding 0.5 and truncating, so 2.5 becomes 3.
 */
package com.up360.student.android.utils;

public class UPMath {

	public static int round(float value) {
		return (int)(float)((double) value + 0.5);
	}
}
