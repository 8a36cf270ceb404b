/*
 * Handles account login. login() checks the input, skips rapid repeats and posts the account with
 * an MD5-hashed password. handleMessage then acts on each reply by its message id. A successful
 * login of user type "S" stores a child-login record and goes on to fetch the bound parent
 * accounts; any other user is finished through loginInstall and reported to the listener. Result 5
 * reports matched users, and result 6 shows a dialog whose confirm button resends with check "0".
 * The last entered credentials are kept in static fields shared by all instances, and both the
 * repeat check and the dialog retry read them.
 */
package com.up360.student.android.model.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ChildLoginBean;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.model.interfaces.GroupInfoModel;
import com.up360.student.android.presenter.interfaces.OnGroupInfoListener;
import com.up360.student.android.presenter.interfaces.OnLoginListener;
import com.up360.student.android.service.TimerService;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginModelImpl extends BaseModelImpl {

    private Context context;
    private OnLoginListener iLoginListener;
    /**
     * Minimum gap in milliseconds between two login requests with unchanged input; the constructor
     * sets it to 3000.
     */
    private long repeatTime;
    /**
     * Last credentials sent, kept in plain text. checkLogin compares against them, the dialog
     * retry resends them, and a non-student success clears them. Because they are static, they
     * outlive any single instance.
     */
    private static String mUserName = "";
    private static String mPassword = "";
    private static String mCheck = "";
    private GroupInfoModel groupInfoModel;

    public LoginModelImpl(Context ctx, OnLoginListener loginListener) {
        super(ctx);
        this.context = ctx;
        this.iLoginListener = loginListener;
        this.repeatTime = 3 * 1000;
        this.groupInfoModel = new GroupInfoModelImpl(ctx, new OnGroupInfoListener() {
            @Override
            public void onSuccess(List<GroupBean> list) {
            }

            @Override
            public void onFaild() {
            }

            @Override
            public void onNullData() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.getLogin:
                ResponseResult<UserInfoBean> response = (ResponseResult<UserInfoBean>) msg.obj;
                if (response.getResult() == 1) {
                    UPUtility.loge("devlog", "login user id " + mSPU.getStringValues("userId"));
                    // TimerService is reset only when the cached userId differs from the returned
                    // one. This comparison has to run before cachePersonInfo caches the new
                    // profile.
                    if (!mSPU.getStringValues("userId").equals(String.valueOf(response.getData().getUserId()))) {
                        TimerService.reset(mSPU);
                    }
                    mSPU.cachePersonInfo(response.getData());

                    // For a student account, login stops here for now: loginInstall and onSuccess
                    // are not called and the stored credentials are kept. The parents-list reply
                    // continues the flow.
                    if ("S".equals(response.getData().getUserType())) {
                        ChildLoginBean childBean = new ChildLoginBean();
                        childBean.setUserId(response.getData().getUserId());
                        mSPU.putStringValues("child_account_login", JSON.toJSONString(childBean));
                        getBindingParentsAccountList();
                    } else {
                        loginInstall(response.getData());
                        iLoginListener.onSuccess(response.getData());
                        // With the stored credentials cleared, checkLogin treats the next input as
                        // changed, so an immediate relogin is not held back by the 3000 ms window.
                        mUserName = "";
                        mPassword = "";
                        mCheck = "";
                    }
                } else if (response.getResult() == 5) {
                    iLoginListener.onMatchUser(response.getData());
                } else if (response.getResult() == 6) {
                    // The server message becomes the dialog title and the returned user's notice
                    // becomes its body.
                    showLoginDialog(response.getData(), response.getMsg());
                } else {
                    iLoginListener.onFaild();
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        ToastUtil.show(context, response.getMsg());
                    }
                }
                break;
            case R.id.getRegisterLogin:
                ResponseResult<String> response2 = (ResponseResult<String>) msg.obj;
                // Only failures are logged; a success needs no further action.
                if (response2.getResult() != 1) {
                    UPUtility.loge("devlog", "register login failed:" + response2.getData());
                }
                break;
            case R.id.getParentsAccountList:
                ResponseResult<ArrayList<UserInfoBean>> response1 = (ResponseResult<ArrayList<UserInfoBean>>) msg.obj;
                if (response1.getResult() == 1) {
                    // Each relation value is replaced by its display name from CommonUtils before
                    // the list reaches the listener.
                    for (int i = 0; i < response1.getData().size(); i++) {
                        // 修改名称
                        response1.getData().get(i).setRelation(CommonUtils.getRelationshipName(response1.getData().get(i).getRelation()));
                    }
                    iLoginListener.onGetParentsAccountSuccess(response1.getData());
                } else {
                    if (!"".equals(response1.getMsg())) {
                        ToastUtil.show(context, response1.getMsg());
                    }
                    iLoginListener.onFaild();
                }
                break;
        }
        return false;
    }

    /**
     * 登录后缓存用户信息并写入登录相关的本地标志
     */
    public void loginInstall(UserInfoBean userInfoBean) {
        UPUtility.loge("devlog", "loginInstall " + userInfoBean.getUserId());
        mSPU.cachePersonInfo(userInfoBean);
        SystemConstants.USER_ID = userInfoBean.getUserId();
        //登录时候如果没有缓存第一次登录时间,则,记录,并且不再改变
        if ("".equals(mSPU.getStringValues(SharedConstant.SHARED_USER_FRIST_LOGIN_TIME))) {
            mSPU.putStringValues(SharedConstant.SHARED_USER_FRIST_LOGIN_TIME,
                    TimeUtils.getCurrentTime(TimeUtils.dateFormat3));
        }
        loginRegister();
        //标志位
        mSPU.putBooleanValues("isLogin", true);
        mSPU.putBooleanValues("force_exit", false);
    }

    public void loginRegister() {}

    /**
     * 登录
     *
     * @param userName
     * @param password
     */
    public void login(String userName, String password, String check) {
        // Read before checkLogin so the repeat window is measured from the last request that was
        // actually sent.
        long lastRequesTime = sharedPreferencesUtils.getLongValues("login_request");
        long currentTime = System.currentTimeMillis();
        // Must run before the early return: it shows the empty-input toasts and records new
        // credentials. Only the password is trimmed, so a username of spaces passes.
        boolean changed = checkLogin(userName, password, check);
        // Example: the same input again 2000 ms after the last request gives changed false and
        // 2000 < 3000, so nothing is sent. Changed input is sent at once, whatever the timing.
        if ("".equals(userName) || "".equals(password.trim())
                || (!changed && ((currentTime - lastRequesTime) < repeatTime))) {
            return;
        }
        // The timestamp is saved before the post, so a request that later fails still starts the
        // 3000 ms window.
        sharedPreferencesUtils.putLongValues("login_request", currentTime);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("account", userName);
        // Only the MD5 digest is sent, while mPassword keeps the plain text so the dialog retry
        // can hash it again.
        paramsMap.put("password", MD5Util.stringToMD5(password));
        paramsMap.put("checkBdeviceLogin", check);
        String saveUrl = "/um/0/3";
        String postParams = JsonBuildUtils.getConsMapJson(saveUrl, paramsMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", postParams);
        HttpNewUtils<ResponseResult<UserInfoBean>> http = new HttpNewUtils<ResponseResult<UserInfoBean>>(
                context, params, saveUrl, R.id.getLogin, handler, new TypeReference<ResponseResult<UserInfoBean>>() {
        });
        // Caching is turned off for both reading and writing, so a stored login reply is never
        // replayed.
        http.setCache(false);
        http.setWriteCache(false);
        http.httpPost();
    }

    /**
     * Called only after a student login succeeds, and the request carries no parameters of its
     * own. Its reply comes back through handleMessage as getParentsAccountList.
     */
    private void getBindingParentsAccountList() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        String saveUrl = "/um/03/17";
        String postParams = JsonBuildUtils.getConsMapJson(saveUrl, paramsMap, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", postParams);
        HttpNewUtils<ResponseResult<ArrayList<UserInfoBean>>> http = new HttpNewUtils<ResponseResult<ArrayList<UserInfoBean>>>(
                context, params, saveUrl, R.id.getParentsAccountList, handler,
                new TypeReference<ResponseResult<ArrayList<UserInfoBean>>>() {
                });
        // Unlike login, this request leaves the HttpNewUtils cache settings unchanged.
        http.httpPost();
    }

    /**
     * Returns true only when the username, password or check differs from the stored values, and
     * saves the new values in that case. Empty input shows a toast and returns false, and login
     * then stops on its own empty check.
     */
    private boolean checkLogin(String userName, String password, String check) {
        if (userName.equals("")) {
            ToastUtil.showToast(context, "请输入账号");
            return false;
        } else if ("".equals(password.trim())) {
            ToastUtil.showToast(context, "请输入密码");
            return false;
        }
        if (!userName.equals(mUserName) || !password.equals(mPassword)|| !check.equals(mCheck)) {
            mUserName = userName;
            mPassword = password;
            mCheck = check;
            return true;
        }
        return false;
    }

    private void showLoginDialog(final UserInfoBean userInfoBean, String msg) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle(msg);
        builder.setMessage(userInfoBean.getNotice());
        builder.setPositiveButton(
                "登录",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check changes to "0", so checkLogin sees new input and the 3000 ms
                        // window is bypassed. Example: the first request sent "1", so the retry
                        // with "0" is sent at once. If the stored check was already "0" and the
                        // retry comes within 3000 ms, it is dropped.
                        login(mUserName, mPassword, "0");
                        dialog.dismiss();
                    }
                }, 1);
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, 2);
        PromptDialog dialog = builder.create();
        // The context must be an Activity. The dialog is built first but not shown once that
        // Activity is finishing or destroyed.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, hence the SDK_INT > 16 guard.
        if (Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.show();
    }
}
