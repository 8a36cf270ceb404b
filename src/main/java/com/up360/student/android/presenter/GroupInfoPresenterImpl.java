/*
 * Connects the group screen to its model without BasePresenter. Each call forwards to the model:
 * the three list methods return the model's result directly, while getGroupListInfo's result comes
 * back through an inner listener that hands it to the view.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.IGroupInfoView;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.model.impl.GroupInfoModelImpl;
import com.up360.student.android.model.interfaces.GroupInfoModel;
import com.up360.student.android.presenter.interfaces.IGroupInfoPresenter;
import com.up360.student.android.presenter.interfaces.OnGroupInfoListener;

import java.util.List;

public class GroupInfoPresenterImpl implements IGroupInfoPresenter {

    private IGroupInfoView iGroupInfoView ;
    private GroupInfoModel groupInfoModel;

    /**
     * Field initializers run before the constructor body, so this listener is already set when it
     * is passed to the model.
     */
    private OnGroupInfoListener onGroupInfoListener = new OnGroupInfoListener() {
        @Override
        public void onSuccess(List<GroupBean> list) {
            iGroupInfoView.setGroupListInfo(list);
        }
    };
    public GroupInfoPresenterImpl(Context context,IGroupInfoView iGroupInfoView){
        this.iGroupInfoView = iGroupInfoView;
        groupInfoModel = new GroupInfoModelImpl(context,onGroupInfoListener);
    }
    @Override
    public void getGroupListInfo(boolean showLoading) {
        // The showLoading flag passes through untouched.
        groupInfoModel.getGroupListInfo(showLoading);
    }

    @Override
    public List<GroupBean> getGroupListOfMaster(List<GroupBean> beans) {
        return groupInfoModel.getGroupListOfMaster(beans);
    }

    @Override
    public List<GroupBean> getGroupListOfClass(List<GroupBean> beans) {
        return groupInfoModel.getGroupListOfClass(beans);
    }

    @Override
    public List<GroupBean> getGroupListOfClassAndMasterBeans(List<GroupBean> beans) {
        // Forwards to the model's getGroupListOfClassAndMaster; only the presenter-side name adds
        // Beans.
        return groupInfoModel.getGroupListOfClassAndMaster(beans);
    }

    @Override
    public void initClassGroup() {
        groupInfoModel.initClassGroup();
    }
}
