/*
 * Serves a user's group list either from a JSON copy kept in shared preferences or from a server
 * reply that arrives as a Message, and splits a list by its flags. handleMessage stores each
 * successful non-null reply under SHARED_GROUP_LIST, and both getGroupListInfo overloads read it
 * back, so the cache holds whatever reply came last. Results reach the caller through the
 * OnGroupInfoListener given at construction or set later.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.model.interfaces.GroupInfoModel;
import com.up360.student.android.presenter.interfaces.OnGroupInfoListener;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoModelImpl extends BaseModelImpl implements GroupInfoModel {

    private Context context;
    private OnGroupInfoListener gourpInfoListener;

    public GroupInfoModelImpl(Context ctx, OnGroupInfoListener groupInfoModel) {
        super(ctx);
        this.context = ctx;
        this.gourpInfoListener = groupInfoModel;
    }

    /**
     * Only messages tagged R.id.getGroupList are handled: a result of 1 with data goes to
     * onSuccess and is cached, 1 with null data goes to onNullData, 100 goes to onFaild, and any
     * other code is dropped with no callback. It returns false for every message.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.getGroupList) {
            ResponseResult<List<GroupBean>> response = (ResponseResult<List<GroupBean>>) msg.obj;
            if (response.getResult() == 1) {
                List<GroupBean> gourpList = response.getData();
                if (gourpList != null) {
                    gourpInfoListener.onSuccess(gourpList);
                    // The listener is told before the cache is written, so anything that reads the
                    // cache during onSuccess still sees the previous list.
                    sharedPreferencesUtils.putStringValues(SharedConstant.SHARED_GROUP_LIST, JSON.toJSONString(gourpList));
                } else {
                    gourpInfoListener.onNullData();
                }
            } else if (response.getResult() == 100) {
                gourpInfoListener.onFaild();
            }
        }
        return false;
    }

    @Override
    public void getGroupListInfo(boolean isRefresh) {
        // A refresh, or an empty cached string, goes to requesetGroupListInfo; otherwise the
        // cached JSON is parsed and handed to onSuccess at once, within this call.
        if (isRefresh) {
            requesetGroupListInfo();
        } else if ("".equals(sharedPreferencesUtils
                .getStringValues(SharedConstant.SHARED_GROUP_LIST))) {
            requesetGroupListInfo();
        } else {
           gourpInfoListener.onSuccess(JSON.parseObject((sharedPreferencesUtils
                    .getStringValues(SharedConstant.SHARED_GROUP_LIST)), new TypeReference<List<GroupBean>>() {
            }));
        }
    }

    /**
     * Returns the cached list parsed from JSON, or a new empty list when the stored string is
     * empty, without calling the listener.
     */
    public List<GroupBean> getGroupListInfo() {

        if (!"".equals(sharedPreferencesUtils
                .getStringValues(SharedConstant.SHARED_GROUP_LIST))) {
            return JSON.parseObject((sharedPreferencesUtils.getStringValues(SharedConstant.SHARED_GROUP_LIST)), new TypeReference<List<GroupBean>>() {});
        } else {
            return new ArrayList<GroupBean>();
        }
    }

    @Override
    public List<GroupBean> getGroupListOfMaster(List<GroupBean> list) {
        List<GroupBean> masterList = new ArrayList<GroupBean>();
        // Keeps groups whose isMaster is exactly the string "1"; the constant comes first so a
        // null flag is skipped rather than thrown on, while a null list itself throws.
        for (int i = 0; i < list.size(); i++) {
            GroupBean group = list.get(i);
            if ("1".equals(group.getIsMaster())) {
                masterList.add(group);
            }
        }
        return masterList;
    }

    @Override
    public List<GroupBean> getGroupListOfClass(List<GroupBean> list) {
        List<GroupBean> classList = new ArrayList<GroupBean>();
        for (int i = 0; i < list.size(); i++) {
            GroupBean group = list.get(i);
            if ("1".equals(group.getGroupType())) {
                classList.add(group);
            }
        }
        return classList;
    }

    @Override
    public List<GroupBean> getGroupListOfClassAndMaster(List<GroupBean> list) {
        List<GroupBean> classMasterList = new ArrayList<GroupBean>();
        for (int i = 0; i < list.size(); i++) {
            GroupBean group = list.get(i);
            // Both flags must be "1": a group with groupType "1" and isMaster "0" lands in
            // getGroupListOfClass but not here.
            if ("1".equals(group.getGroupType()) && "1".equals(group.getIsMaster())) {
                classMasterList.add(group);
            }
        }
        return classMasterList;
    }

    @Override
    public void initClassGroup() {

    }

    private void requesetGroupListInfo() {

    }

    public OnGroupInfoListener getGourpInfoListener() {
        return gourpInfoListener;
    }

    public void setGourpInfoListener(OnGroupInfoListener gourpInfoListener) {
        this.gourpInfoListener = gourpInfoListener;
    }
}
