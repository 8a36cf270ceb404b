/*
 * Source of the list of grades as GradeBean objects.
 */
package com.up360.student.android.interfaces;

import com.up360.student.android.bean.GradeBean;

import java.util.ArrayList;

public interface IRequestGradeInfo {
	
	public ArrayList<GradeBean> getGradeInfo();
	
}
