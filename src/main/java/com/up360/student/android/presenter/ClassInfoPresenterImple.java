/*
 * Connects the class-info screen to its model: lookup and join requests pass straight to the
 * model, which received this presenter as its listener, and the success callbacks forward each
 * result to the view. getMyChildClass is the one synchronous path, returning the model's list
 * directly instead of going through a callback.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.IClassInfoView;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.model.impl.ClassInfoModelImpl;
import com.up360.student.android.model.interfaces.ClassInfoModel;
import com.up360.student.android.presenter.interfaces.IClassInfoPresenter;
import com.up360.student.android.presenter.interfaces.OnClassInfoListener;

import java.util.ArrayList;

public class ClassInfoPresenterImple extends BasePresenter implements IClassInfoPresenter,OnClassInfoListener {

    private IClassInfoView iClassInfoView;

    private ClassInfoModel classInfoModel;

    public ClassInfoPresenterImple(Context context, IClassInfoView iClassInfoView){
        super(context);
        this.iClassInfoView = iClassInfoView;
        // Passing this registers the presenter as the model's OnClassInfoListener, so results
        // arrive in onGetClassInfoOfCodeSuccess, onAddChildAndClassSuccess and onChildAddClass.
        classInfoModel = new ClassInfoModelImpl(context,this);
    }

    @Override
    public void onGetClassInfoOfCodeSuccess(ClassBean classBean) {
        iClassInfoView.setGetClassInfoOfCode(classBean);
    }

    @Override
    public void onAddChildAndClassSuccess(UserInfoBean userInfoBean) {
        iClassInfoView.setAddChildAndClass(userInfoBean);
    }

    /**
     * Carries no data, so the view learns only that the add finished.
     */
    @Override
    public void onChildAddClass() {
        iClassInfoView.setChildAddClass();
    }

    @Override
    public void onNullData() {

    }

    @Override
    public void onFaild() {

    }

    @Override
    public void getClassInfoOfCode(String code) {
        classInfoModel.getClassInfoOfCode(code);
    }

    @Override
    public void addChildAndClass(UserInfoBean userInfoBean) {
        classInfoModel.addChildAndClass(userInfoBean);
    }

    @Override
    public void childAddClass(UserInfoBean userInfoBean,ArrayList<String> list) {
        classInfoModel.childAddClass(userInfoBean,list);
    }

    @Override
    public ArrayList<ClassBean> getMyChildClass(ArrayList<UserInfoBean> list) {
        // Runs on the caller's thread and returns the model's result directly, unlike the void
        // requests above.
        return classInfoModel.getMyChildClass(list);
    }

}
