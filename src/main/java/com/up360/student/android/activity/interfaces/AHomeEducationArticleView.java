/*
 * Callback base for the parenting articles screen, receiving the home page article data and the
 * article category list. Both hooks are empty by default.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.ParentsSchoolArticleTypeBean;
import com.up360.student.android.bean.ParentsSchoolBeans;

import java.util.ArrayList;

public abstract class AHomeEducationArticleView {
    /**
     * 首页成功后
     *
     * @param data
     */
    public void setArticles(ParentsSchoolBeans data) {

    }

    /**
     * 获取分类数据
     * @param data
     */
    public void onGetArticleTypeListSuccess(ArrayList<ParentsSchoolArticleTypeBean> data) {

    }

}
