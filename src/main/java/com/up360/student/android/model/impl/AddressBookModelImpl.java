/*
 * Sends address-book requests for a class and routes the replies to an OnAddressBookListener. Each
 * request method builds a JSON body from a parameter map and posts it as "moJson" through
 * HttpNewUtils, together with an R.id code and the inherited handler. handleMessage then branches
 * on msg.what, expecting msg.obj to be the ResponseResult parsed with the matching TypeReference.
 * On OK it calls the listener, on ERR_RESPONSE it shows the server message as a toast, and on
 * other statuses it does nothing.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.enums.HttpResponseStatus;
import com.up360.student.android.model.interfaces.AddressBookModel;
import com.up360.student.android.presenter.interfaces.OnAddressBookListener;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressBookModelImpl extends BaseModelImpl implements AddressBookModel {

    private Context context;
    private OnAddressBookListener onAddressBookListener;

    public AddressBookModelImpl(Context context, OnAddressBookListener onAddressBookListener) {
        super(context);
        this.context = context;
        this.onAddressBookListener = onAddressBookListener;
    }

    /**
     * Each case casts msg.obj to the type used in its request method's TypeReference, so if one
     * changes, the other must change with it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.getClassMember:
                ResponseResult<AllClassMembers> classMemberResult = (ResponseResult<AllClassMembers>) msg.obj;
                if (classMemberResult.getResult() == HttpResponseStatus.OK) {
                    AllClassMembers allClassMembers = classMemberResult.getData();
                    // Gives each teacher a short subject label built from subject codes. For
                    // example, subjects "2,1" sort to 1, 2 and become "语/数".
                    if (allClassMembers.getTeachers() != null) {
                        for (int i = 0; i < allClassMembers.getTeachers().size(); i++) {
                            allClassMembers.getTeachers().get(i).setSubject(formatSubjectInfo2(allClassMembers.getTeachers().get(i).getSubjects()));
                        }
                    }
                    onAddressBookListener.onGetClassMemberSuccess(allClassMembers);
                } else if (classMemberResult.getResult() == HttpResponseStatus.FAIL) {
                    // do nothing
                } else if (classMemberResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    ToastUtil.show(context, classMemberResult.getMsg());
                }
                break;
            // Both invite requests report to the same onInviteSuccess callback, so the listener
            // cannot tell a single invite from a whole-class invite.
            case R.id.getInvite:
                ResponseResult<String> inviteResult = (ResponseResult<String>) msg.obj;
                if (inviteResult.getResult() == HttpResponseStatus.OK) {
                    onAddressBookListener.onInviteSuccess();
                } else if (inviteResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    ToastUtil.show(context, inviteResult.getMsg());
                }
                break;
            case R.id.getInviteAllClass:
                ResponseResult<String> inviteAllClassResult = (ResponseResult<String>) msg.obj;
                if (inviteAllClassResult.getResult() == HttpResponseStatus.OK) {
                    onAddressBookListener.onInviteSuccess();
                } else if (inviteAllClassResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    ToastUtil.show(context, inviteAllClassResult.getMsg());
                }
                break;
            case R.id.getParentList:
                ResponseResult<ArrayList<UserInfoBean>> parentListResult = (ResponseResult<ArrayList<UserInfoBean>>) msg.obj;
                if (parentListResult.getResult() == HttpResponseStatus.OK) {
                    onAddressBookListener.onGetSudentParentListSuccess(parentListResult.getData());
                } else if (parentListResult.getResult() == HttpResponseStatus.ERR_RESPONSE) {
                    ToastUtil.show(context, parentListResult.getMsg());
                }
                break;
        }
        // The base class returns false, so the Handler also runs its own handleMessage, which does
        // nothing for a plain Handler.
        return super.handleMessage(msg);
    }

    /**
     * 获取班级成员列表
     */
    @Override
    public void getClassMembers(long classId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        // The same endpoint string goes into both the JSON body and the HTTP call, and the reply
        // comes back under R.id.getClassMember.
        String json = JsonBuildUtils.getConsMapJson("/um/001/04/1", map, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        HttpNewUtils<AllClassMembers> httpNewUtils = new HttpNewUtils<>(context, params, "/um/001/04/1",
                R.id.getClassMember, handler, new TypeReference<ResponseResult<AllClassMembers>>() {
        });
        httpNewUtils.httpPost();
    }

    @Override
    public void invite(long beInviteUserId) {
        HashMap<String, Object> map = new HashMap<>();
        // beInviteUserId identifies the user being invited, and the reply is handled under
        // R.id.getInvite.
        map.put("beInviteUserId", beInviteUserId);
        String json = JsonBuildUtils.getConsMapJson("/um/001/08/1", map, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<>(context, params, "/um/001/08/1",
                R.id.getInvite, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    @Override
    public void inviteAllClass(long classId) {
        HashMap<String, Object> map = new HashMap<>();
        // Invites for a whole class by class id, and the reply is handled under
        // R.id.getInviteAllClass.
        map.put("classId", classId);
        String json = JsonBuildUtils.getConsMapJson("/um/001/08/3", map, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        HttpNewUtils<String> httpNewUtils = new HttpNewUtils<>(context, params, "/um/001/08/3",
                R.id.getInviteAllClass, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    @Override
    public void getStudentParentList(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        // The user id is sent as a String here, while the other requests send long ids. The reply
        // is parsed as a list of UserInfoBean.
        map.put("userId", userId);
        String json = JsonBuildUtils.getConsMapJson("/um/001/04/2", map, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        HttpNewUtils<ArrayList<UserInfoBean>> httpNewUtils = new HttpNewUtils<>(context, params, "/um/001/04/2",
                R.id.getParentList, handler, new TypeReference<ResponseResult<ArrayList<UserInfoBean>>>() {
        });
        httpNewUtils.httpPost();
    }
}
