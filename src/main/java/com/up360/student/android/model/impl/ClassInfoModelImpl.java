/*
 * Handles joining classes by class code. It can look up a class by code, add a new child and join
 * a class in one request, or add existing children to a class, reporting each reply to an
 * OnClassInfoListener. Request methods post a "moJson" body through HttpNewUtils with an R.id code
 * and this model's handler, and handleMessage branches on that code and the result status. The
 * class also merges several children's classes into one sorted list without duplicates, which
 * needs no network.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.enums.HttpResponseStatus;
import com.up360.student.android.model.interfaces.ClassInfoModel;
import com.up360.student.android.presenter.interfaces.OnClassInfoListener;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * @Des 在这里处理服务器返回的结果
 */
public class ClassInfoModelImpl extends BaseModelImpl implements ClassInfoModel {

    private Context context;
    private OnClassInfoListener classInfoListener;

    public ClassInfoModelImpl(Context context, OnClassInfoListener classInfoListener) {
        super(context);
        this.context = context;
        this.classInfoListener = classInfoListener;
    }

    /**
     * For all three requests, ERR_RESPONSE calls onFaild before showing the toast. The method
     * returns false directly, which matches what the base class returns.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.getClassInfoOfCode:
                ResponseResult<ClassBean> resultClassInfo = (ResponseResult<ClassBean>) msg.obj;
                if (resultClassInfo.getResult() == HttpResponseStatus.OK) {
                    ClassBean classBean = resultClassInfo.getData();
                    classInfoListener.onGetClassInfoOfCodeSuccess(classBean);
                } else if (resultClassInfo.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    classInfoListener.onFaild();
                    ToastUtil.showToast(context, resultClassInfo.getMsg());
                } else if (resultClassInfo.getResult() == HttpResponseStatus.FAIL) {
                    // do nothing
                }
                break;
            case R.id.getChildAddClass:
                ResponseResult<String> childAddClassResult = (ResponseResult<String>) msg.obj;
                if (childAddClassResult.getResult() == HttpResponseStatus.OK) {
                    classInfoListener.onChildAddClass();
                } else if (childAddClassResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    classInfoListener.onFaild();
                    ToastUtil.showToast(context, childAddClassResult.getMsg());
                } else if (childAddClassResult.getResult() == HttpResponseStatus.FAIL) {
                    // do nothing
                }
                break;
            // For the add-child reply, any status other than OK and ERR_RESPONSE, FAIL included,
            // only shows a non-empty message and does not call onFaild.
            case R.id.getAddChildAndClass:
                ResponseResult<UserInfoBean> addChildAndClassResult = (ResponseResult<UserInfoBean>) msg.obj;
                if (addChildAndClassResult.getResult() == HttpResponseStatus.OK) {
                    classInfoListener.onAddChildAndClassSuccess(addChildAndClassResult.getData());
                } else if (addChildAndClassResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    classInfoListener.onFaild();
                    if (!TextUtils.isEmpty(addChildAndClassResult.getMsg())) {
                        ToastUtil.showToast(context, addChildAndClassResult.getMsg());
                    }
                } else {
                    if (!TextUtils.isEmpty(addChildAndClassResult.getMsg())) {
                        ToastUtil.showToast(context, addChildAndClassResult.getMsg());
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void getClassInfoOfCode(String classCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classCode", classCode);
        String json = JsonBuildUtils.getConsMapJson("/um/001/04/3", params, context);
        RequestParams param = new RequestParams();
        param.addBodyParameter("moJson", json);
        HttpNewUtils<ClassBean> httpNewUtils = new HttpNewUtils<>(context, param, "/um/001/04/3",
                R.id.getClassInfoOfCode, handler, new TypeReference<ResponseResult<ClassBean>>() {
        });
        httpNewUtils.httpPost();
    }

    @Override
    public void addChildAndClass(UserInfoBean userInfoBean) {
        // Sends the class code, the child's name taken from realName, the user id and the
        // relation. The reply is parsed as a UserInfoBean.
        HashMap<String, Object> params = new HashMap<>();
        params.put("classCode", userInfoBean.getClassCode());
        params.put("studentName", userInfoBean.getRealName());
        params.put("userId", userInfoBean.getUserId());
        params.put("relation", userInfoBean.getRelation());
        String json1 = JsonBuildUtils.getConsMapJson("/um/001/04/4", params, context);
        RequestParams param = new RequestParams();
        param.addBodyParameter("moJson", json1);
        HttpNewUtils<UserInfoBean> httpNewUtils = new HttpNewUtils<>(context, param, "/um/001/04/4",
                R.id.getAddChildAndClass, handler, new TypeReference<ResponseResult<UserInfoBean>>() {
        });
        httpNewUtils.httpPost();
    }

    @Override
    public void childAddClass(UserInfoBean userInfoBean, ArrayList<String> studentIds) {
        // The user id here comes from parentUserId, not userId as in addChildAndClass. The
        // studentIds list is put into the map as it is.
        HashMap<String, Object> params = new HashMap<>();
        params.put("classCode", userInfoBean.getClassCode());
        params.put("userId", userInfoBean.getParentUserId());
        params.put("relation", userInfoBean.getRelation());
        params.put("studentIds", studentIds);
        String json2 = JsonBuildUtils.getConsMapJson("/um/001/04/4/0", params, context);
        RequestParams param1 = new RequestParams();
        param1.addBodyParameter("moJson", json2);
        HttpNewUtils<String> httpNewUtils1 = new HttpNewUtils<>(context, param1, "/um/001/04/4/0",
                R.id.getChildAddClass, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils1.httpPost();
    }

    /**
     * 获取我的所有孩子所在的班级并去掉重复项
     */
    @Override
    public ArrayList<ClassBean> getMyChildClass(ArrayList<UserInfoBean> listChild) {
        // Children whose classes list is null are skipped, and an empty input gives an empty list.
        ArrayList<ClassBean> listClasses = new ArrayList<>();
        // 获取我的所有孩子所在的班级
        for (int i = 0; i < listChild.size(); i++) {
            if (listChild.get(i).getClasses() != null) {
                listClasses.addAll(listChild.get(i).getClasses());
            }
        }
        // 去掉重复的班级
        for (int i = 0; i < listClasses.size(); i++) {
            for (int j = listClasses.size() - 1; j > i; j--) {
                if (listClasses.get(i).getClassCode().equals(listClasses.get(j).getClassCode())) {
                    listClasses.remove(j);
                }
            }
        }
        // Sorts by className with String.compareTo, which orders by UTF-16 code units rather than
        // locale. Collections.sort is stable, so equal names keep their merged order.
        Collections.sort(listClasses, new Comparator<ClassBean>() {
            @Override
            public int compare(ClassBean classBean, ClassBean t1) {
                return classBean.getClassName().compareTo(t1.getClassName());
            }
        });
        return listClasses;
    }
}
