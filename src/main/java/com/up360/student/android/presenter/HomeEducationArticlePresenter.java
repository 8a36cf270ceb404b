/*
 * Connects the parents' article screen to its model: article-list and type requests pass straight
 * to the model, which holds this presenter as its listener, and each success callback forwards the
 * result to the view.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.AHomeEducationArticleView;
import com.up360.student.android.bean.ParentsSchoolArticleTypeBean;
import com.up360.student.android.bean.ParentsSchoolBeans;
import com.up360.student.android.model.impl.HomeEducationArticleModelImpl;
import com.up360.student.android.model.interfaces.IHomeEducationArticleModel;
import com.up360.student.android.presenter.interfaces.IHomeEducationArticlePresenter;
import com.up360.student.android.presenter.interfaces.OnHomeEducationArticleListener;

import java.util.ArrayList;
import java.util.List;

public class HomeEducationArticlePresenter extends BasePresenter implements OnHomeEducationArticleListener,IHomeEducationArticlePresenter {

    private AHomeEducationArticleView mView;
    private IHomeEducationArticleModel mModel;

    public HomeEducationArticlePresenter(Context context, AHomeEducationArticleView view){
        super(context);
        // The view is stored before the model is built, so a callback made while the model is
        // being constructed still finds mView set.
        mView = view;
        mModel = new HomeEducationArticleModelImpl(context,this);
    }

    @Override
    public void getArticleList(Long typeId, int pageIndex, List<String> labels, Long areaId, String name) {
        // All five filters pass through unchanged; typeId and areaId are boxed Long, so null
        // reaches the model as is.
        mModel.getArticleList(typeId,pageIndex,labels,areaId,name);
    }

    @Override
    public void getArticleTypeList() {
        mModel.getArticleTypeList();
    }

    @Override
    public void onGetArticleListSuccess(ParentsSchoolBeans parentsSchoolBeans) {
        mView.setArticles(parentsSchoolBeans);
    }

    @Override
    public void onGetArticleTypeListSuccess(ArrayList<ParentsSchoolArticleTypeBean> list) {
        mView.onGetArticleTypeListSuccess(list);
    }
}
