/*
 * Callbacks that deliver a page of home-education articles or the list of article types; neither
 * has a default, so each implementer must handle both results.
 */
package com.up360.student.android.presenter.interfaces;

import com.up360.student.android.bean.ParentsSchoolArticleTypeBean;
import com.up360.student.android.bean.ParentsSchoolBeans;

import java.util.ArrayList;

/**
 * 家庭教育文章请求结果回调，由HomeEducationArticleModelImpl通知
 */
public interface OnHomeEducationArticleListener {

    void onGetArticleListSuccess(ParentsSchoolBeans parentsSchoolBeans);

    void onGetArticleTypeListSuccess(ArrayList<ParentsSchoolArticleTypeBean> list);
}
