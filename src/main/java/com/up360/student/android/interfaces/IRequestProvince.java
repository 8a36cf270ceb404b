/*
 * Source of the province list, and of one province's city data looked up by province id.
 */
package com.up360.student.android.interfaces;

import com.up360.student.android.bean.ProvinceBean;

import java.util.ArrayList;

public interface IRequestProvince {
	public ArrayList<ProvinceBean> getProvinceInfo ();
	public ProvinceBean getCityInfo ( int provinceId);
}
