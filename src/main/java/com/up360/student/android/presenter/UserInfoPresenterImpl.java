/*
 * Presenter for account, child, class, membership and home-page requests: each public method packs
 * its arguments into a map, wraps it as the moJson body with JsonBuildUtils, and posts it through
 * HttpNewUtils under an R.id key together with the inherited handler. handleMessage switches on
 * that same key, checks the ResponseResult code (1 is success in every branch), and either
 * forwards the data to the IUserInfoView or toasts the server message. The preference store mSPU
 * is shared state: it caches user and children JSON with refresh timestamps. Its
 * check_student_in_class key links a checkStudentInClass response to the next successful
 * getChildren response, which reports the matched child's classes.
 */
package com.up360.student.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.bean.ActivityNotificationBean;
import com.up360.student.android.bean.AutonomousStudyStateListBean;
import com.up360.student.android.bean.ChildInfoBuyVipBean;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.FeedbackQuestionBean;
import com.up360.student.android.bean.GetMessagePhoneNumBean;
import com.up360.student.android.bean.HomeworkStatisticBean;
import com.up360.student.android.bean.IndexAdsBean;
import com.up360.student.android.bean.MAccountBean;
import com.up360.student.android.bean.MyChildrenBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.StringBean;
import com.up360.student.android.bean.StudentSignBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.StudyReportBean;
import com.up360.student.android.bean.UCoinBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.ValidateAccountBean;
import com.up360.student.android.bean.VipBuyNotiesBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.bean.VipServiceBeans;
import com.up360.student.android.bean.VipServiceDetail;
import com.up360.student.android.config.HttpRequestSwitch;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.MsgDbHelper;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.InputValidateUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.JsonParseUtils;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户业务逻辑实现类
 */
public class UserInfoPresenterImpl extends BasePresenter {

    /**
     * Context given at construction. Every request, toast, broadcast and database lookup in this
     * class uses it, except getUserInfo(Context, boolean), which uses its own argument for logging
     * and for reading cached children.
     */
    private Context context;
    /**
     * Receives every success and failure callback raised from handleMessage and from the
     * cache-only paths of getUserInfo, getChildren and getRelationList.
     */
    private IUserInfoView userInfoView;
    private static int debug_tag = 1;
    /**
     * Static, so the one-second throttle in getChildren() is shared by every instance of this
     * presenter, not kept per instance. It starts at 0, so the first call in the process is never
     * throttled.
     */
    private static long currentTimeMillis_getChildren;
    /**
     * Per-instance flags; the getValidateAccount branch of handleMessage sets its
     * getValidateAccount flag back to ON on every response it receives.
     */
    private HttpRequestSwitch httpRequestSwitch = new HttpRequestSwitch();

    /**
     * Used only after a successful registration, to run loginInstall for the newly created user.
     */
    private LoginPresenterImpl iLoginPresenter;

    /**
     * Creates the login presenter with an empty anonymous ILoginView so that registration can
     * finish the login setup without a separate login screen.
     */
    public UserInfoPresenterImpl(Context context, IUserInfoView userInfoView) {
        super(context);
        this.context = context;
        this.userInfoView = userInfoView;
        iLoginPresenter = new LoginPresenterImpl(context, new ILoginView() {});
    }

    /**
     * Dispatches every response by msg.what, which is the R.id value that the matching request
     * method passed to HttpNewUtils. msg.obj is cast to the ResponseResult type that request
     * declared in its TypeReference, so changing one side means changing the other. Every branch
     * returns false, so per the Handler.Callback contract the Handler's own handleMessage still
     * runs afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Holds the child whose userId matches the pending check_student_in_class value while a
        // getChildren response is processed; it stays null if no child matches.
        UserInfoBean children = null;
        switch (msg.what) {
            // On success, the new user is cached first, then loginInstall runs, and only then is
            // the view told. This order means the view can rely on cached data and login setup
            // already being in place.
            case R.id.register:
                ResponseResult<UserInfoBean> responseResult = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult.getResult() == 1) {
                    mSPU.cachePersonInfo(responseResult.getData());
                    iLoginPresenter.loginInstall(responseResult.getData());
                    userInfoView.onRegisterSuccess(responseResult.getData());
                } else {
                    // Only an empty-string message is skipped in branches written this way;
                    // branches that use TextUtils.isEmpty also skip a null message.
                    if (!"".equals(responseResult.getMsg())) {
                        ToastUtil.show(context, responseResult.getMsg());
                    }
                }
                return false;
            case R.id.getNewPassword:
                ResponseResult<UserInfoBean> responseResult3 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult3.getResult() == 1) {
                    UserInfoBean data = responseResult3.getData();
                    userInfoView.onGetNewPassworidSuccess(data);
                } else {
                    if (!"".equals(responseResult3.getMsg())) {
                        ToastUtil.show(context, responseResult3.getMsg());
                    }
                }
                return false;
            // Response to getUserInfo(). On success the user is cached and announced, result 100
            // is passed to onResponseError with this id, and any other code toasts the message.
            case R.id.getUserInformaion:
                ResponseResult<UserInfoBean> responseResult0 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult0.getResult() == 1) {
                    // This timestamp is what getUserInfo(Context, boolean) compares against its
                    // one-hour window, so it is written only when a fresh copy has actually
                    // arrived.
                    mSPU.putLongValues("refresh_userinfo_time", System.currentTimeMillis());
                    mSPU.cachePersonInfo(responseResult0.getData());
                    // The userInfo key holds the full user JSON that getUserInfo(Context, boolean)
                    // and getFromSubTitle read back with fastjson.
                    mSPU.putStringValues("userInfo", JSON.toJSONString(responseResult0.getData()));
                    // The broadcast goes out after both cache writes, so receivers that read the
                    // preferences see the new data.
                    Intent intent = new Intent("com.up360.student.intent.action.userinfo_changed");
                    context.sendBroadcast(intent);
                    userInfoView.setUserInfo(responseResult0.getData());
                } else if(responseResult0.getResult() == 100){
                    userInfoView.onResponseError(R.id.getUserInformaion);
                }else {
                    if (!"".equals(responseResult0.getMsg())) {
                        ToastUtil.show(context, responseResult0.getMsg());
                    }
                }
                return false;
            // Response to getChildInfo. It uses the same endpoint as getUserInfo but a different
            // id, so it never touches the cached user.
            case R.id.getChildInformation:
                ResponseResult<UserInfoBean> responseResult4 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult4.getResult() == 1) {
                    userInfoView.onGetChildInfoSuccess(responseResult4.getData());
                    // Stores true only when appNoticeFlag is exactly "1"; any other value,
                    // including null, stores false. No value is stored when the data is null.
                    if(responseResult4.getData() != null)
                        mSPU.putBooleanValues("notice_push_switch_key", "1".equals(responseResult4.getData().getAppNoticeFlag()));
                } else {
                    if (!"".equals(responseResult4.getMsg())) {
                        ToastUtil.show(context, responseResult4.getMsg());
                    }
                }
                return false;
            case R.id.getStudentSign:
                ResponseResult<StudentSignBean> responseResult56 = (ResponseResult<StudentSignBean>) msg.obj;
                if (responseResult56.getResult() == 1) {
                    userInfoView.onGetStudentSign(responseResult56.getData());
                } else {
                    if (!"".equals(responseResult56.getMsg())) {
                        ToastUtil.show(context, responseResult56.getMsg());
                    }
                }
                return false;
            case R.id.getStudentSignHistory:
                ResponseResult<StudentSignBean> responseResult57 = (ResponseResult<StudentSignBean>) msg.obj;
                if (responseResult57.getResult() == 1) {
                    userInfoView.onGetStudentSignHistory(responseResult57.getData());
                } else {
                    if (!"".equals(responseResult57.getMsg())) {
                        ToastUtil.show(context, responseResult57.getMsg());
                    }
                }
                return false;
            // The server returns no payload the view needs, so success is signalled with no
            // arguments.
            case R.id.updateBrithday:
                ResponseResult<String> responseResult5 = (ResponseResult<String>) msg.obj;
                if (responseResult5.getResult() == 1) {
                    userInfoView.setBrithday();
                } else {
                    if (!"".equals(responseResult5.getMsg())) {
                        ToastUtil.show(context, responseResult5.getMsg());
                    }
                }
                return false;
            case R.id.checkPhoneNumber:
                ResponseResult<StatusBean> responseResult6 = (ResponseResult<StatusBean>) msg.obj;
                if (responseResult6.getResult() == 1) {
                    userInfoView.onCheckPhoneNumber(responseResult6.getData());
                } else {
                    if (!"".equals(responseResult6.getMsg())) {
                        ToastUtil.show(context, responseResult6.getMsg());
                    }
                }
                return false;
            // Failures here are silent: no toast and no view callback.
            case R.id.getHomeworkStatistics:
                ResponseResult<ArrayList<HomeworkStatisticBean>> responseResult58 = (ResponseResult<ArrayList<HomeworkStatisticBean>>) msg.obj;
                if (responseResult58.getResult() == 1) {
                    userInfoView.onGetHomeworkStatistics(responseResult58.getData());
                }
                return false;
            // Response to getChildren(). On success the children are cached, broadcast and sent to
            // the view. If a class check is pending, the matched child's classes are reported.
            case R.id.getChildren:
                ResponseResult<MyChildrenBean> responseResult7 = (ResponseResult<MyChildrenBean>) msg.obj;
                if (responseResult7.getResult() == 1) {
                    // Whether my_children_info is empty decides if getUserInfo(Context, boolean)
                    // and getChildren(boolean) can serve children from cache instead of the
                    // network.
                    mSPU.putStringValues("my_children_info", JSON.toJSONString(responseResult7.getData()));
                    UPUtility.loge("jimwind", "broadcast BindChildren CHILDREN_INFO_CHANGED");
                    Intent intent_update = new Intent("com.up360.student.intent.action.children_info_changed");
                    context.sendBroadcast(intent_update);
                    userInfoView.onGetChildrenSuccess(responseResult7.getData().getChildren());
                    // The key is set by the checkStudentInClass branch. Example: stored "123" with
                    // children ids 45 and 123 selects the second child; with ids 45 and 67,
                    // children ends null and nothing is reported.
                    if(!TextUtils.isEmpty(mSPU.getStringValues("check_student_in_class"))){
                        for (int i = 0; i < responseResult7.getData().getChildren().size(); i++) {
                            if(responseResult7.getData().getChildren().get(i).getUserId() == Long.valueOf(mSPU.getStringValues("check_student_in_class"))){
                                children = responseResult7.getData().getChildren().get(i);
                                break;
                            }else{
                                children = null;
                            }
                        }
                        if(children != null){
                            if(children.getClasses() != null){
                                // Request text is built by hand to mirror the /um/u/extraInfo
                                // call. Example: USER_ID "10" and child 123 give
                                // {"userId":"10","studentUserId":123}, with the user id quoted and
                                // the student id not.
                                String request = "{\"userId\":\"" + SystemConstants.USER_ID + "\","
                                        + "\"studentUserId\":" + children.getUserId() + "}";
                                String response = JSON.toJSONString(children.getClasses());
                                // Sends the matched child's class list, serialized by fastjson, as
                                // the recorded response of /um/u/extraInfo.
                                collectResponseInfo("/um/u/extraInfo", request, response);
                            }
                        }
                        // Cleared after every successful children response, whether or not a child
                        // matched, so one class check triggers at most one report.
                        mSPU.putStringValues("check_student_in_class","");
                    }
                } else if(responseResult7.getResult() == 100){
                    userInfoView.onResponseError(R.id.getChildren);
                } else {
                    if (!TextUtils.isEmpty(responseResult7.getMsg())) {
                        ToastUtil.show(context, responseResult7.getMsg());
                    }
                }
                return false;
            // On failure the view still gets a call, with null, so it can reset whatever it shows
            // for the account.
            case R.id.getMAccount:
                ResponseResult<MAccountBean> responseResult8 = (ResponseResult<MAccountBean>) msg.obj;
                if (responseResult8.getResult() == 1) {
                    MAccountBean data = responseResult8.getData();
                    userInfoView.onGetMAccount(data);
                } else {
                    userInfoView.onGetMAccount(null);
                    if (!"".equals(responseResult8.getMsg())) {
                        ToastUtil.showToast(context, responseResult8.getMsg());
                    }
                }
                return false;
            case R.id.getMessagePhoneNumber:
                ResponseResult<GetMessagePhoneNumBean> responseResult9 = (ResponseResult<GetMessagePhoneNumBean>) msg.obj;
                if (responseResult9.getResult() == 1) {
                    GetMessagePhoneNumBean data = responseResult9.getData();
                    userInfoView.setMessagePhoneNumber(data);
                } else {
                    // Unlike most branches, this toasts the message without checking whether it is
                    // empty.
                    ToastUtil.show(context, responseResult9.getMsg());
                }
                return false;
            case R.id.updateAvatar:
                ResponseResult<String> responseResult10 = (ResponseResult<String>) msg.obj;
                // Failures are silent; only success reaches the view.
                if (responseResult10.getResult() == 1) {
                    userInfoView.onAvatarSave();
                }
                return false;
            case R.id.getUpdatePhone:
                ResponseResult<String> responseResult11 = (ResponseResult<String>) msg.obj;
                if (responseResult11.getResult() == 1) {
                    ToastUtil.show(context, "号码更改成功");
                    userInfoView.setUpdatePhoneNumber();
                } else {
                    if (!TextUtils.isEmpty(responseResult11.getMsg())) {
                        ToastUtil.show(context, responseResult11.getMsg());
                    }
                }
                return false;
            // Result 5 passes the returned user to onMatchUser instead of setBindingChild; other
            // failures toast a non-empty message.
            case R.id.getBindingChild:
                ResponseResult<UserInfoBean> responseResult12 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult12.getResult() == 1) {
                    userInfoView.setBindingChild(responseResult12.getData());
                }else if(responseResult12.getResult() == 5){
                    userInfoView.onMatchUser(responseResult12.getData());
                } else {
                    if (!TextUtils.isEmpty(responseResult12.getMsg())) {
                        ToastUtil.show(context, responseResult12.getMsg());
                    }
                }
                return false;
            case R.id.getUpPic:
                ResponseResult<StringBean> responseResult13 = (ResponseResult<StringBean>) msg.obj;
                if (responseResult13.getResult() == 1) {
                    StringBean data = responseResult13.getData();
                    userInfoView.onSuccessUpPic(data);
                } else {
                    if (!"".equals(responseResult13.getMsg())) {
                        ToastUtil.show(context, responseResult13.getMsg());
                    }
                }
                return false;
            // Result 0 calls showError. If the server sent a message, a new verification image is
            // requested instead of toasting; that reply arrives in the getVerifyImage branch.
            // Without a message a fixed failure text is shown. Other non-1 codes toast the message
            // when it is non-empty.
            case R.id.getAuth:
                ResponseResult<String> responseResult14 = (ResponseResult<String>) msg.obj;
                if (responseResult14.getResult() == 1) {
                    userInfoView.setAuthCode();
                } else if (responseResult14.getResult() == 0) {
                    userInfoView.showError();
                    if (!TextUtils.isEmpty(responseResult14.getMsg())) {
                        // 获取失败时刷新图片验证码
                        getVerifyImage();
                    } else {
                        ToastUtil.show(context, "验证码获取失败");
                    }
                } else {
                    if (!TextUtils.isEmpty(responseResult14.getMsg())) {
                        ToastUtil.showToast(context, responseResult14.getMsg());
                    }
                }
                return false;
            case R.id.getAuthCodeValidate:
                ResponseResult<String> responseResult15 = (ResponseResult<String>) msg.obj;
                if (responseResult15.getResult() == 1) {
                    userInfoView.setValidateAuthCode();
                } else {
                    if (!TextUtils.isEmpty(responseResult15.getMsg())) {
                        ToastUtil.show(context, responseResult15.getMsg());
                    }
                }
                return false;
            // The switch is turned back ON before the result is checked, so any reply re-opens it.
            // Codes other than 1 and 5 reach no view callback.
            case R.id.getValidateAccount:
                ResponseResult<ValidateAccountBean> responseResult151 = (ResponseResult<ValidateAccountBean>) msg.obj;
                httpRequestSwitch.getValidateAccount = HttpRequestSwitch.ON;
                if(responseResult151.getResult() == 1){
                    ValidateAccountBean data = responseResult151.getData();
                    userInfoView.onGetValidateAccount(data);
                }else if(responseResult151.getResult() == 5){
                    ValidateAccountBean data = responseResult151.getData();
                    userInfoView.onGetValidateAccountFail(data);
                }

                return false;
            // Result 5 sends null to the same callback used for success, so the view treats "no
            // such account" as a null account instead of an error toast.
            case R.id.getUserInfoByAccount:
                ResponseResult<MAccountBean> responseResult16 = (ResponseResult<MAccountBean>) msg.obj;
                if (responseResult16.getResult() == 1) {
                    MAccountBean data = responseResult16.getData();
                    userInfoView.setUserInfoByAccount(data);
                } else if(responseResult16.getResult() == 5){
                    userInfoView.setUserInfoByAccount(null);
                }else {
                    if (!"".equals(responseResult16.getMsg())) {
                        ToastUtil.showToast(context, responseResult16.getMsg());
                    }
                }
                return false;
            // Data is a JSON string carrying "image" and "calledShowNumber". getString throws when
            // a key is missing, so a reply with only "image" still passes that image and an empty
            // phone to the view. A malformed string passes two empty strings.
            case R.id.getVerifyImage:
                ResponseResult<String> responseResult2 = (ResponseResult<String>) msg.obj;
                if (responseResult2.getResult() == 1) {
                    JSONObject obj = null;
                    String img = "";
                    String phone = "";
                    try {
                        obj = new JSONObject(responseResult2.getData());
                        img = obj.getString("image");
                        phone = obj.getString("calledShowNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    userInfoView.setVerifyImage(img, phone);
                } else {
                    // The view is told about the failure before any toast, whether or not a
                    // message exists.
                    userInfoView.getVerifyImageFailed();
                    if (!TextUtils.isEmpty(responseResult2.getMsg())) {
                        ToastUtil.showToast(context, responseResult2.getMsg());
                    }
                }
                return false;
            // The view only gets a boolean; the message is toasted on failure when it is
            // non-empty.
            case R.id.getRegisterBindingStudent:
                ResponseResult<StringBean> responseResult17 = (ResponseResult<StringBean>) msg.obj;
                if (responseResult17.getResult() == 1) {
                    userInfoView.setRegisterBindingStudentView(true);
                } else {
                    userInfoView.setRegisterBindingStudentView(false);
                    if (!"".equals(responseResult17.getMsg())) {
                        ToastUtil.show(context, responseResult17.getMsg());
                    }
                }
                return false;
            case R.id.requestRestPasswdInfo:
                ResponseResult<String> responseResult18 = (ResponseResult<String>) msg.obj;
                if (responseResult18.getResult() == 1) {
                    userInfoView.resetPassword();
                } else {
                    if (!"".equals(responseResult18.getMsg())) {
                        ToastUtil.showToast(context, responseResult18.getMsg());
                    }
                }
                return false;

            // Only a boolean reaches the view, and no message is shown either way.
            case R.id.removeChildClass:
                ResponseResult<String> responseResult19 = (ResponseResult<String>) msg.obj;
                if (responseResult19.getResult() == 1) {
                    userInfoView.onRemoveChildClass(true);
                } else {
                    userInfoView.onRemoveChildClass(false);
                }
                return false;

            case R.id.getSystemMatchChildren:
                ResponseResult<ArrayList<UserInfoBean>> responseResult20 = (ResponseResult<ArrayList<UserInfoBean>>) msg.obj;
                if (responseResult20.getResult() == 1) {
                    userInfoView.onGetSystemMatchChildrenSuccess(responseResult20.getData());
                } else {
                    if (!"".equals(responseResult20.getMsg())) {
                        ToastUtil.show(context, responseResult20.getMsg());
                    }
                }
                return false;
            case R.id.addChild:
                ResponseResult<UserInfoBean> responseResult21 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult21.getResult() == 1) {
                    userInfoView.onAddChild(responseResult21.getData());
                } else {
                    if (!"".equals(responseResult21.getMsg())) {
                        ToastUtil.show(context, responseResult21.getMsg());
                    }
                }
                return false;
            // Result 100 goes to onResponseError with this id; other failures toast.
            case R.id.getVipServices:
                ResponseResult<VipServiceBeans> responseResult22 = (ResponseResult<VipServiceBeans>) msg.obj;
                if (responseResult22.getResult() == 1) {
                    userInfoView.onGetVipServices(responseResult22.getData());
                }else if(responseResult22.getResult() == 100){
                    userInfoView.onResponseError(R.id.getVipServices);
                } else {
                    if (!"".equals(responseResult22.getMsg())) {
                        ToastUtil.show(context, responseResult22.getMsg());
                    }
                }
                return false;
            // Data arrives as a raw string and is parsed here into VipServiceDetail. An empty or
            // null string sends null to the view instead of failing.
            case R.id.getVipServiceDetail:
                ResponseResult<String> responseResult23 = (ResponseResult<String>) msg.obj;
                if (responseResult23.getResult() == 1) {
                    if(!TextUtils.isEmpty(responseResult23.getData())){
                        VipServiceDetail data = JSON.parseObject(responseResult23.getData(), new TypeReference<VipServiceDetail>() {});
                        userInfoView.onGetVipServiceDetail(data);
                    }else{
                        userInfoView.onGetVipServiceDetail(null);
                    }

                }else if(responseResult23.getResult() == 100){
                    userInfoView.onResponseError(R.id.getVipServiceDetail);
                } else {
                    if (!"".equals(responseResult23.getMsg())) {
                        ToastUtil.show(context, responseResult23.getMsg());
                    }
                }
                return false;
            // A result of 1 is not enough. If the order's returnCode is "0", the server message
            // goes to onCreateVipOrderFailed instead of the order being accepted.
            case R.id.createVipOrder:
                ResponseResult<VipOrderBean> responseResult24 = (ResponseResult<VipOrderBean>) msg.obj;
                if (responseResult24.getResult() == 1) {
                    if("0".equals(responseResult24.getData().getReturnCode())){
                        userInfoView.onCreateVipOrderFailed(responseResult24.getMsg());
                    }else {
                        userInfoView.onCreateVipOrder(responseResult24.getData());
                    }

                } else {
                    if (!"".equals(responseResult24.getMsg())) {
                        ToastUtil.show(context, responseResult24.getMsg());
                    }
                }
                return false;
            case R.id.queryVipOrder:
                ResponseResult<StatusBean> responseResult25 = (ResponseResult<StatusBean>) msg.obj;
                if (responseResult25.getResult() == 1) {
                    userInfoView.onQueryVipOrder(responseResult25.getData());
                } else {
                    if (!"".equals(responseResult25.getMsg())) {
                        ToastUtil.show(context, responseResult25.getMsg());
                    }
                }
                return false;
            case R.id.getChildBuyVip:
                ResponseResult<ChildInfoBuyVipBean> responseResult26 = (ResponseResult<ChildInfoBuyVipBean>) msg.obj;
                if (responseResult26.getResult() == 1) {
                    userInfoView.onGetChildBuyVip(responseResult26.getData());
                }else if(responseResult26.getResult() == 100){
                    userInfoView.onResponseError(R.id.getVipBuyNoties);
                } else {
                    if (!"".equals(responseResult26.getMsg())) {
                        ToastUtil.show(context, responseResult26.getMsg());
                    }
                }
                return false;
            case R.id.getVipBuyNoties:
                ResponseResult<VipBuyNotiesBean> responseResult27 = (ResponseResult<VipBuyNotiesBean>) msg.obj;
                if (responseResult27.getResult() == 1) {
                    userInfoView.onGetVipBuyNotes(responseResult27.getData());
                }else if(responseResult27.getResult() == 100){
                    userInfoView.onResponseError(R.id.getVipBuyNoties);
                } else {
                    if (!"".equals(responseResult27.getMsg())) {
                        ToastUtil.show(context, responseResult27.getMsg());
                    }
                }
                return false;
            // onGetFail runs before the toast so the view can stop any waiting state even when the
            // message is empty.
            case R.id.getIndexStudyReport:
                ResponseResult<StudyReportBean> responseResult28 = (ResponseResult<StudyReportBean>) msg.obj;
                if (responseResult28.getResult() == 1) {
                    userInfoView.onGetIndexStudyReport(responseResult28.getData());
                }else {
                    userInfoView.onGetFail();
                    if (!"".equals(responseResult28.getMsg())) {
                        ToastUtil.show(context, responseResult28.getMsg());
                    }
                }
                return false;
            case R.id.getIndexPointUcoin:
                ResponseResult<StudyReportBean> responseResult29 = (ResponseResult<StudyReportBean>) msg.obj;
                if (responseResult29.getResult() == 1) {
                    userInfoView.onGetIndexPointUcoin(responseResult29.getData());
                } else {
                    if (!"".equals(responseResult29.getMsg())) {
                        ToastUtil.show(context, responseResult29.getMsg());
                    }
                }
                return false;
            // Result 0 toasts the message without an emptiness check; other non-1 codes toast only
            // a non-empty message. Success always passes true with the data.
            case R.id.buyUCoin:
                ResponseResult<UCoinBean> responseResult30 = (ResponseResult<UCoinBean>) msg.obj;
                if (responseResult30.getResult() == 1) {
                    userInfoView.onBuyUCoin(responseResult30.getData(), true);
                } else if(responseResult30.getResult() == 0) {
                    ToastUtil.show(context, responseResult30.getMsg());
                }else {
                    if (!"".equals(responseResult30.getMsg())) {
                        ToastUtil.show(context, responseResult30.getMsg());
                    }
                }
                return false;
            // Data is a JSON string holding "url". If parsing fails or the key is missing, the
            // exception is printed and the view gets no callback at all.
            case R.id.getDuibaLoginUrl:
                ResponseResult<String> responseResult31 = (ResponseResult<String>) msg.obj;
                if (responseResult31.getResult() == 1) {
                    try {
                        JSONObject body = new JSONObject(responseResult31.getData());
                        String url = body.getString("url");
                        userInfoView.onGetDuibaLoginUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            // "version" and "h5ModuleUrl" are read from the same data string, each with its own
            // fastjson parse; failures are silent.
            case R.id.getDoHomeworkPageVersion:
                ResponseResult<String> responseResult32 = (ResponseResult<String>) msg.obj;
                if (responseResult32.getResult() == 1) {
                    String version = JSON.parseObject(responseResult32.getData()).getString("version");
                    String h5ModuleUrl = JSON.parseObject(responseResult32.getData()).getString("h5ModuleUrl");
                    userInfoView.onGetDoHomeworkPageVersionSuccess(version, h5ModuleUrl);
                }
                return false;
            case R.id.getIndexModule:
                ResponseResult<StudyModuleInfoBean> responseResult33 = (ResponseResult<StudyModuleInfoBean>) msg.obj;
                if (responseResult33.getResult() == 1) {
                    userInfoView.onGetIndexModuleInfo(responseResult33.getData());
                } else {
                    if (!"".equals(responseResult33.getMsg())) {
                        ToastUtil.show(context, responseResult33.getMsg());
                    }
                }
                return false;
            // Only success is handled; any failure leaves the view without a popup callback.
            case R.id.getIndexPopup:
                ResponseResult<ActivityNotificationBean> responseResult36 = (ResponseResult<ActivityNotificationBean>) msg.obj;
                if (responseResult36.getResult() == 1) {
                    userInfoView.onIndexPopup(responseResult36.getData());
                }
                return false;
            case R.id.getIndexAds:
                ResponseResult<IndexAdsBean> responseResult34 = (ResponseResult<IndexAdsBean>) msg.obj;
                if (responseResult34.getResult() == 1) {
                    userInfoView.onGetIndexAds(responseResult34.getData());
                } else {
                    userInfoView.onGetFail();
                    if (!"".equals(responseResult34.getMsg())) {
                        ToastUtil.show(context, responseResult34.getMsg());
                    }
                }
                return false;
            // The view is updated first, then the same object is cached as JSON under
            // english_speak_read_time_object.
            case R.id.getEnglishSpeakReadTime:
                ResponseResult<ReadTimeBean> responseResult35 = (ResponseResult<ReadTimeBean>) msg.obj;
                if (responseResult35.getResult() == 1) {
                    userInfoView.onGetEnglishSpeakReadTime(responseResult35.getData());
                    mSPU.putStringValues("english_speak_read_time_object", JSON.toJSONString(responseResult35.getData()));
                }
                return false;
            // No view callback here; the read-time object is only cached under
            // chinese_reading_read_time_object for later readers.
            case R.id.getChineseReadingReadTime:
                ResponseResult<ReadTimeBean> responseResult37 = (ResponseResult<ReadTimeBean>) msg.obj;
                if (responseResult37.getResult() == 1) {
                    mSPU.putStringValues("chinese_reading_read_time_object", JSON.toJSONString(responseResult37.getData()));
                }
                return false;

            case R.id.getAutonomousStudyStateList:
                ResponseResult<AutonomousStudyStateListBean> responseResult38 = (ResponseResult<AutonomousStudyStateListBean>) msg.obj;
                if (responseResult38.getResult() == 1) {
                    userInfoView.onGetAutonomousStudyStateListSuccess(responseResult38.getData());
                } else {
                    if (!"".equals(responseResult38.getMsg())) {
                        ToastUtil.show(context, responseResult38.getMsg());
                    }
                }
                return false;
            // The view receives the literal "success" on result 1, otherwise the server message,
            // so it must tell success apart by that string.
            case R.id.loginByScanQrCode:
                ResponseResult<String> responseResult39 = (ResponseResult<String>) msg.obj;
                if (responseResult39.getResult() == 1) {
                    userInfoView.onScanQRCodeResult("success");
                } else {
                    userInfoView.onScanQRCodeResult(responseResult39.getMsg());
                }
                return false;
            // The status string is cached for later reads; nothing is sent to the view and
            // failures are ignored.
            case R.id.checkGotoSetting:
                ResponseResult<StatusBean> responseResult40 = (ResponseResult<StatusBean>) msg.obj;
                if (responseResult40.getResult() == 1) {
                    mSPU.putStringValues("support_goto_permission_setting",responseResult40.getData().getStatus());
                }
                return false;
            // At most one notification is shown per response. Items are walked in server order.
            // The first one not yet stored for this user is saved with today's date, shown, and
            // stops the loop. A stored one is shown again only when its interval has passed. In
            // that case its date is refreshed and the method returns. Items not yet due each send
            // null to the view.
            case R.id.getActivityNotificationSuccess:
                ResponseResult<List<ActivityNotificationBean>> responseResult40s = (ResponseResult<List<ActivityNotificationBean>>) msg.obj;
                if (responseResult40s.getResult() == 1) {
                    // The list is cast to ArrayList so each item can be tagged with the current
                    // user id before it is stored or compared.
                    ArrayList<ActivityNotificationBean> dataResult = (ArrayList) responseResult40s.getData();
                    String userId = mSPU.getStringValues("userId");

                    for (ActivityNotificationBean item_value : dataResult) {
                        item_value.setUserId(userId);
                        long popId = item_value.getPopId();

                        // Existence is checked per popId and user, but the list read next is
                        // matched on popId alone.
                        if (MsgDbHelper.getInstance(context).selectActivityNotificationIsExist(popId, userId)) {
                            List<ActivityNotificationBean> db_List_data = MsgDbHelper.getInstance(context).getActivityNotificationList();

                            for (ActivityNotificationBean item_db : db_List_data) {
                                if (item_value.getPopId() == item_db.getPopId()) {
                                    // 判断距上次弹出是否已超过间隔天数
                                    if (!TextUtils.isEmpty(item_db.getSystemTime())) {
                                        // Difference between the stored date and today, both in
                                        // TimeUtils.yMd format, computed by
                                        // Utils.getTimeDifference. A stored item with an empty
                                        // date is never shown again and never produces a null
                                        // callback.
                                        int difference = (int) Utils.getTimeDifference(item_db.getSystemTime(),
                                                TimeUtils.getCurrentTime(TimeUtils.yMd));
                                        // Example: days 3 and a difference of 3 shows it again; a
                                        // difference of 2 does not. A difference of 0 never
                                        // qualifies, even when days is 0, so an item is not shown
                                        // twice on the same date.
                                        if (difference >= item_db.getDays() && difference != 0) {
                                            item_db.setSystemTime(TimeUtils.getCurrentTime(TimeUtils.yMd));
                                            MsgDbHelper.getInstance(context).updateActivityNotification(item_db);
                                            userInfoView.onActivityNotificationSuccess(item_db);
                                            // Returning here ends both loops, so later items in
                                            // the response are not examined after one is shown.
                                            return false;
                                        }else{
                                            // Sent for each stored item that is not yet due, so
                                            // the view may receive several null callbacks for one
                                            // response.
                                            userInfoView.onActivityNotificationSuccess(null);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The first sighting is stamped with today's date; this stamp is the
                            // baseline for the interval check on later responses.
                            item_value.setSystemTime(TimeUtils.getCurrentTime(TimeUtils.yMd));
                            MsgDbHelper.getInstance(context).insertActivityNotification(item_value);
                            userInfoView.onActivityNotificationSuccess(item_value);
                            // break stops the outer loop, so unseen items after this one are
                            // stored on a later response, not now.
                            break;
                        }
                    }
                } else if (responseResult40s.getResult() == 0) {
                    if (!"".equals(responseResult40s.getMsg())) {
                        ToastUtil.show(context, responseResult40s.getMsg());
                    }
                }
                return false;
            case R.id.getFeedbackQuestions:
                ResponseResult<ArrayList<FeedbackQuestionBean>> responseResult41 = (ResponseResult<ArrayList<FeedbackQuestionBean>>) msg.obj;
                if (responseResult41.getResult() == 1) {
                    userInfoView.onGetFeedbackQuestionsSuccess((ArrayList<FeedbackQuestionBean>) responseResult41.getData());
                } else {
                    if (!"".equals(responseResult41.getMsg())) {
                        ToastUtil.show(context, responseResult41.getMsg());
                    }
                }
                return false;
            case R.id.adviceFeedback:
                ResponseResult<String> responseResult42 = (ResponseResult<String>) msg.obj;
                if (responseResult42.getResult() == 1) {
                    userInfoView.onAdviceFeedback();
                }
                return false;
            case R.id.sendVcodeVms:
                ResponseResult<String> responseResult43 = (ResponseResult<String>) msg.obj;
                if (responseResult43.getResult() == 1) {
                    userInfoView.onSendVcodeVms(true);
                } else {
                    userInfoView.onSendVcodeVms(false);
                }
                return false;
            // Only a boolean reaches the view; the server message is not shown.
            case R.id.accountDelete:
                ResponseResult<String> responseResult44 = (ResponseResult<String>) msg.obj;
                if (responseResult44.getResult() == 1) {
                    userInfoView.onDeleteAccount(true);
                } else {
                    userInfoView.onDeleteAccount(false);
                }
                return false;
            // Search results arrive wrapped in a UserInfoBean, and only its class list goes to the
            // view. Failures are silent.
            case R.id.searchClass:
                ResponseResult<UserInfoBean> responseResult46 = (ResponseResult<UserInfoBean>) msg.obj;
                if (responseResult46.getResult() == 1) {
                    userInfoView.onGetSearchClass(responseResult46.getData().getClasses());
                }
                return false;
            case R.id.joinClass:
                ResponseResult<StatusBean> responseResult47 = (ResponseResult<StatusBean>) msg.obj;
                if (responseResult47.getResult() == 1) {
                    userInfoView.onJoinClass(responseResult47.getData());
                }
                return false;
            // Only success is reported, always as true; failures produce no callback.
            case R.id.joinClassSms:
                ResponseResult<String> responseResult48 = (ResponseResult<String>) msg.obj;
                if (responseResult48.getResult() == 1) {
                    userInfoView.onJoinClassSms(true);
                }
                return false;
            case R.id.setCommonSetting:
                ResponseResult<String> responseResult49 = (ResponseResult<String>) msg.obj;
                if (responseResult49.getResult() == 1) {
                    userInfoView.setCommonSettingSuccess();
                } else {
                    if (!TextUtils.isEmpty(responseResult49.getMsg())) {
                        ToastUtil.show(context, responseResult49.getMsg());
                    }
                }
                return false;
            // Success is only logged; the share count needs no view update.
            case R.id.sharedHomeEducationArticle:
                ResponseResult<String> responseResult60 = (ResponseResult<String>) msg.obj;
                if (responseResult60.getResult() == 1) {
                    LogUtil.e("jimwind","shared home Education Article");
                }
                return false;
            // After the view callback, a nonzero classId triggers a report of this call through
            // collectResponseInfo. The student id is then stored so the next successful
            // getChildren response also reports that child's classes.
            case R.id.checkStudentInClass:
                ResponseResult<ClassBean> responseResult61 = (ResponseResult<ClassBean>) msg.obj;

                if (responseResult61.getResult() == 1) {
                    userInfoView.onCheckStudentInClass(responseResult61.getData());

                    if(responseResult61.getData() != null && responseResult61.getData().getClassId() != 0){
                        // Example: student 123 in class 45 gives request {"studentUserId":123} and
                        // a response carrying classId "45", userId "123", result "1", and the
                        // message and testMsg copied as raw text.
                        String request = "{\"studentUserId\":" + responseResult61.getData().getUserId() + "}";
                        String response = "{\"data\":{\"classId\":\"" + responseResult61.getData().getClassId() + "\",\"userId\":\"" + responseResult61.getData().getUserId() + "\"},"
                                 + "\"msg\":\"" + responseResult61.getMsg() + "\",\"result\":\"1\","
                                 + "\"testMsg\":\"" + responseResult61.getTestMsg() + "\"}";
                        UPUtility.loge("jimwind", "request " + request);
                        UPUtility.loge("jimwind", "response " + response);
                        collectResponseInfo("/um/student/in/class/check", request, response);
                        mSPU.putStringValues("check_student_in_class", responseResult61.getData().getUserId());
                    }
                }
                return false;
        }
        // Ids with no case here, such as R.id.collectResponseInfo, fall through and are ignored.
        return false;
    }

    /**
     * 获取用户信息
     *
     * @param context
     */
    public void getUserInfo(Context context, boolean refresh) {
        UPUtility.loge("jimwind", "getUserInfo " + context.toString());
        // Goes to the network when refresh is set, when no user JSON is cached, or when the cache
        // is more than 3600000 ms old. Example: cached 3,500,000 ms ago uses the cache; cached
        // 3,700,000 ms ago fetches.
        long currentTimeMillis = System.currentTimeMillis();
        if(refresh || TextUtils.isEmpty(mSPU.getStringValues("userInfo"))
                || currentTimeMillis - mSPU.getLongValues("refresh_userinfo_time") > 3600000L){
            getUserInfo();
        }else{
            // Cache path: the view gets the user at once. If no children are cached, the throttled
            // getChildren() is fired, and they arrive later through onGetChildrenSuccess.
            UserInfoBean userInfoBean = JSON.parseObject(mSPU.getStringValues("userInfo"), UserInfoBean.class);
            if (!TextUtils.isEmpty(mSPU.getStringValues("my_children_info"))) {
                userInfoBean.setChildren(UPUtility.getChildrenInfo(context));
            } else {
                getChildren();
            }
            userInfoView.setUserInfo(userInfoBean);
        }
    }

    /**
     * The first call seeds relationlist with a default code-to-name map (codes 1 to 6 and 9).
     * Later calls parse whatever is stored, so a value written elsewhere under that key takes
     * precedence.
     */
    public void getRelationList() {
        String relation;
        if (TextUtils.isEmpty(mSPU.getStringValues("relationlist"))) {
            relation = "{\"1\":\"爸爸\",\"2\":\"妈妈\",\"3\":\"爷爷\",\"4\":\"奶奶\",\"5\":\"外公\",\"6\":\"外婆\",\"9\":\"其他\"}";
            mSPU.putStringValues("relationlist", "{\"1\":\"爸爸\",\"2\":\"妈妈\",\"3\":\"爷爷\",\"4\":\"奶奶\",\"5\":\"外公\",\"6\":\"外婆\",\"9\":\"其他\"}");
        } else {
            relation = mSPU.getStringValues("relationlist");
        }
        userInfoView.setRealtionList(JsonParseUtils.parseRelationJson(relation));
    }

    /**
     * Builds a students map from user id (as a string) to relation. A repeated user id keeps only
     * the last relation, and an empty list sends an empty map. The reply lands in the
     * getRegisterBindingStudent branch.
     */
    public void registerBindingStudent(ArrayList<UserInfoBean> datalist) {
        Map<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> children = new HashMap<String, Object>();
        for (int i = 0; i < datalist.size(); i++) {
            children.put(String.valueOf(datalist.get(i).getUserId()), datalist.get(i).getRelation());
        }
        map.put("students", children);
        String mJson = JsonBuildUtils.getConsMapJson("/um/03/6/0", map, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", mJson);
        new HttpNewUtils<ResponseResult<StringBean>>(context, params, "/um/03/6/0", R.id.getRegisterBindingStudent, handler,
                new TypeReference<ResponseResult<StringBean>>() {
                }).httpPost();
    }

    /**
     * Sends the code argument along with the phone number. Failures come back to the getAuth
     * branch, which may request a new verification image.
     */
    public void getAuthCode(String userPhone, String code) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("code", code);
        postParams.put("mobile", userPhone);
        String json = JsonBuildUtils.getConsMapJson("/bm/send/vcode/sms", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/send/vcode/sms", R.id.getAuth, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * The body carries no parameters of its own. Both callers and the getAuth failure path reach
     * here, and the reply is split into image and phone by the getVerifyImage branch.
     */
    public void getVerifyImage() {
        Map<String, Object> postParams = new HashMap<String, Object>();
        String json = JsonBuildUtils.getConsMapJson("/bm/00/110", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/00/110", R.id.getVerifyImage, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * Looks up an account by the given string; result 5 comes back as a null account rather than
     * an error.
     */
    public void getUserInfoByAccount(String userPhone) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("account", userPhone);
        String json = JsonBuildUtils.getConsMapJson("/um/03/18", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<MAccountBean>>(context, params, "/um/03/18", R.id.getUserInfoByAccount, handler,
                new TypeReference<ResponseResult<MAccountBean>>() {
                }).httpPost();
    }
    /**
     * 验证码校验
     *
     * @param userPhone
     * @param validate
     */
    public void ValidateAuthCode(String userPhone, String validate) {
        // The reply goes to the getAuthCodeValidate branch, which calls setValidateAuthCode on
        // success or toasts the message.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("validate", validate);
        postParams.put("mobile", userPhone);
        String json = JsonBuildUtils.getConsMapJson("/bm/00/7", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/00/7", R.id.getAuthCodeValidate, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }
    /**
     * 号码更改
     *
     * @param validate
     * @param newphone
     */
    public void updatePhoneNumber(String validate, String newphone) {
        // The user id comes from the cached userId preference, not from an argument, so it must
        // already be stored before this call.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("validate", validate);
        postParams.put("mobile", newphone);
        postParams.put("userId", mSPU.getStringValues("userId"));
        String json = JsonBuildUtils.getConsMapJson("/um/03/4", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/um/03/4", R.id.getUpdatePhone, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * 绑定孩子账号
     *
     * @param account
     * @param password
     * @param relation
     */
    public void bindingChild(String account, String password, String relation) {
        // Checks run in order and stop at the first failure with a toast, so no request is sent. A
        // relation of "0" counts as not chosen.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, "请输入孩子账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入孩子密码");
            return;
        }
        if (TextUtils.isEmpty(relation) || "0".equals(relation)) {
            ToastUtil.show(context, "请选择关系");
            return;
        }
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("account", account);
        postParams.put("relation", relation);
        // The password is sent as its MD5 hash, not as typed.
        postParams.put("password", MD5Util.stringToMD5(password));
        String json = JsonBuildUtils.getConsMapJson("/um/03/6", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params, "/um/03/6", R.id.getBindingChild, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                }).httpPost();
    }

    /**
     * 更改生日
     *
     * @param userId
     * @param brithday
     */
    public void updateBrithday(long userId, String brithday) {
        // Unlike plain httpPost callers such as register, this request turns loading off with
        // setLoading(false); the reply only triggers setBrithday.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        postParams1.put("birthday", brithday);
        postParams1.put("userId", userId);
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/03/20", postParams1, context));
        HttpNewUtils<ResponseResult<String>> checkUpdateBrithday = new HttpNewUtils<ResponseResult<String>>(context, params1, "/um/03/20", R.id.updateBrithday, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        checkUpdateBrithday.setLoading(false);
        checkUpdateBrithday.httpPost();
    }

    /**
     * Loading is turned off, and the result reaches the view only as a boolean.
     */
    public void removeChildClass(long classId,long studentUserId) {

        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        postParams1.put("studentUserId", studentUserId);
        postParams1.put("classId", classId);
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/class/student/remove", postParams1, context));
        HttpNewUtils<ResponseResult<String>> removeChildClass = new HttpNewUtils<ResponseResult<String>>(context, params1, "/um/class/student/remove", R.id.removeChildClass, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        removeChildClass.setLoading(false);
        removeChildClass.httpPost();

    }


    /**
     * Sends the device manufacturer and model from android.os.Build. Cache reading and writing are
     * both turned off, so every call asks the server. The answer is only stored as a preference.
     */
    public void checkSupportGotoPermissionSetting() {

        Map<String, Object> postParams = new HashMap<String, Object>();

        postParams.put("manufacture", android.os.Build.MANUFACTURER);
        postParams.put("model",android.os.Build.MODEL);
        String json = JsonBuildUtils.getConsMapJson("/bm/01/check/allow/permission/set", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);

        HttpNewUtils<ResponseResult<StatusBean>> permission_setting = new HttpNewUtils<ResponseResult<StatusBean>>(context, params, "/bm/01/check/allow/permission/set", R.id.checkGotoSetting, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                });
        permission_setting.setCache(false);
        permission_setting.setWriteCache(false);
        permission_setting.setLoading(false);
        permission_setting.httpPost();
    }

    /**
     * No parameters; the list goes to onGetFeedbackQuestionsSuccess or the message is toasted.
     */
    public void getFeedbackQuestions() {
        Map<String, Object> postParams = new HashMap<String, Object>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/help/list", postParams, context));
        new HttpNewUtils<ResponseResult<ArrayList<FeedbackQuestionBean>>>(context, params, "/bm/help/list", R.id.getFeedbackQuestions, handler,
                new TypeReference<ResponseResult<ArrayList<FeedbackQuestionBean>>>() {
                }).httpPost();
    }

    /**
     * The boxed ids are placed in the map as given, alongside the cached userId. The outcome
     * reaches the view as "success" or the server message.
     */
    public void loginByQRCode(String uuid, Long studentUserId, String redirectType, Long homeworkId, Long questionId, Long questionSubId) {
        Map<String, Object> postParams = new HashMap<String, Object>();

        postParams.put("userId", mSPU.getStringValues("userId"));
        postParams.put("uuid", uuid);
        postParams.put("studentUserId", studentUserId);
        postParams.put("redirectType", redirectType);
        postParams.put("homeworkId", homeworkId);
        postParams.put("questionId", questionId);
        postParams.put("questionSubId", questionSubId);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/qrcode/scan", postParams, context));
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/qrcode/scan", R.id.loginByScanQrCode, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }
    /**
     * 请求重置密码的信息
     *
     * @param userType
     * @param userPhone
     * @param validate
     * @param password
     */
    public void requestRestPasswdInfo(String userType,String userPhone,String validate,String password) {
        // userType is sent under the "account" key. The password is sent as passed in; unlike
        // bindingChild and deleteAccount, it is not hashed here.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("validate", validate);
        postParams.put("account", userType);
        postParams.put("mobile",userPhone);
        postParams.put("password",password);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/00/4", postParams, context));
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/00/4", R.id.requestRestPasswdInfo, handler,
                new TypeReference<ResponseResult<String>>() {
                }).httpPost();
    }

    /**
     * On failure the getMAccount branch still calls the view, with null.
     */
    public void getAccountInfo(long userId) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", userId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/04/6", postParams, context));
        new HttpNewUtils<ResponseResult<MAccountBean>>(context, params, "/um/04/6", R.id.getMAccount, handler,
                new TypeReference<ResponseResult<MAccountBean>>() {
                }).httpPost();
    }

    /**
     * The reply goes straight to onGetAutonomousStudyStateListSuccess, or the message is toasted.
     */
    public void getAutonomousStudyStateList(Long studentUserId, String module) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserId", studentUserId);
        postParams.put("module", module);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/sl/bar/001/16/1", postParams, context));
        new HttpNewUtils<ResponseResult<AutonomousStudyStateListBean>>(context, params, "/sl/bar/001/16/1", R.id.getAutonomousStudyStateList, handler,
                new TypeReference<ResponseResult<AutonomousStudyStateListBean>>() {
                }).httpPost();
    }

    /**
     * userType is always "G", and the type argument is sent as dataOrigin; the rest are passed
     * through unchanged.
     */
    public void getMessagePhoneNumber(String userPhone, String validate, String password, String type, String openid) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("validate", validate);
        postParams.put("userType", "G");
        postParams.put("mobile", userPhone);
        postParams.put("password", password);
        postParams.put("dataOrigin", type);
        postParams.put("openid", openid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/03/21", postParams, context));
        new HttpNewUtils<ResponseResult<GetMessagePhoneNumBean>>(context, params, "/um/03/21", R.id.getMessagePhoneNumber, handler,
                new TypeReference<ResponseResult<GetMessagePhoneNumBean>>() {
                }).httpPost();
    }

    /**
     * 注册账号
     *
     * @param username 手机号
     * @param userPhone 校验手机号
     * @param validate 验证码
     * @param password 密码
     */
    public void register(String username, String userPhone, String validate, String password) {
        // username goes out as mobile and userPhone as checkMobile. protocolFlag is always "1". A
        // successful reply also caches the user and runs loginInstall.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("mobile", username);
        postParams.put("checkMobile", userPhone);
        postParams.put("validate", validate);
        postParams.put("password", password);
        postParams.put("protocolFlag", "1");


        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/0/2", postParams, context));
        new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params, "/um/0/2", R.id.register, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                }).httpPost();
    }

    /**
     * 设置新密码
     *
     * @param mobile 手机号
     * @param validate 验证码
     * @param password 新密码
     * @param userId 用户Id
     */
    public void getNewPassword(String mobile, String validate, String password, String userId) {
        // All four values are sent as given; the returned user goes to onGetNewPassworidSuccess.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("mobile", mobile);
        postParams.put("validate", validate);
        postParams.put("password", password);
        postParams.put("userId", userId);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/0/7", postParams, context));
        new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params, "/um/0/7", R.id.getNewPassword, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                }).httpPost();
    }

    /**
     * Always hits the network for the cached userId with loading off. A successful reply refreshes
     * the userInfo cache and its timestamp and broadcasts the change.
     */
    public void getUserInfo() {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("userId", mSPU.getStringValues("userId"));
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/u/info", postParams1, context));
        HttpNewUtils<ResponseResult<UserInfoBean>> checkUserinfo = new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params1, "/um/u/info", R.id.getUserInformaion, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                });
        checkUserinfo.setLoading(false);
        checkUserinfo.httpPost();
    }

    /**
     * Same endpoint as getUserInfo() but keyed to R.id.getChildInformation, so the reply updates
     * only the push-switch preference and the view, not the user cache.
     */
    public void getChildInfo(long studentUserId) {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("userId", studentUserId);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/u/info", postParams1, context));
        HttpNewUtils<ResponseResult<UserInfoBean>> checkUserinfo = new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params1, "/um/u/info", R.id.getChildInformation, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                });
        checkUserinfo.setLoading(false);
        checkUserinfo.httpPost();
    }


    /**
     * 检测手机号
     *
     * @param userPhone
     */
    public void checkPhoneNumber(String userPhone) {
        // Runs with loading off; the StatusBean reply goes to onCheckPhoneNumber.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("mobile", userPhone);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/0/1", postParams1, context));
        HttpNewUtils<ResponseResult<StatusBean>> checkPhone = new HttpNewUtils<ResponseResult<StatusBean>>(context, params1, "/um/0/1", R.id.checkPhoneNumber, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                });
        checkPhone.setLoading(false);
        checkPhone.httpPost();
    }

    /**
     * 获取孩子信息，1秒内重复调用时忽略
     */
    private void getChildren() {

        // Example: last call at 5000 ms; a call at 5999 is dropped, one at 6000 proceeds. The
        // stamp is set before the request, so a failed request still blocks repeats for one
        // second.
        long currentTimeMillis = System.currentTimeMillis();
        if(currentTimeMillis - currentTimeMillis_getChildren < 1000){
            return;
        }
        currentTimeMillis_getChildren = currentTimeMillis;
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", mSPU.getStringValues("userId"));
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/u/extraInfo", postParams, context));
        new HttpNewUtils<ResponseResult<MyChildrenBean>>(context, params, "/um/u/extraInfo", R.id.getChildren, handler,
                new TypeReference<ResponseResult<MyChildrenBean>>() {
                }).httpPost();
    }

    /**
     * No parameters; loading is off.
     */
    public void getSystemMatchChildren() {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/03/22", postParams1, context));
        HttpNewUtils<ResponseResult<ArrayList<UserInfoBean>>> getSystemMatchChildren = new HttpNewUtils<ResponseResult<ArrayList<UserInfoBean>>>(context, params1, "/um/03/22", R.id.getSystemMatchChildren, handler,
                new TypeReference<ResponseResult<ArrayList<UserInfoBean>>>() {
                });
        getSystemMatchChildren.setLoading(false);
        getSystemMatchChildren.httpPost();
    }

    /**
     * 创建孩子账号
     *
     * @param realName 孩子姓名，须为中文
     * @param relation 关系 1爸爸，2妈妈
     * @param grade    学生年级
     * @param sex      学生性别
     * @param areaCode 地区编码
     */
    public void createChildAccount(String realName, String relation, String grade, String sex, String schoolName, String areaCode, String franchiseeUserName, long schoolId, String className) {
        // Checks run in order: empty name, non-Chinese name, grade, relation. Each stops with a
        // toast, and grade or relation "0" counts as not chosen. Example: a valid name with grade
        // "0" shows the grade prompt and sends nothing.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(context, "请输入孩子姓名");
            return;
        } else if (!InputValidateUtils.isChinese(realName)) {
            ToastUtil.show(context, "孩子姓名必须是中文");
            return;
        }
        if (TextUtils.isEmpty(grade) || "0".equals(grade)) {
            ToastUtil.show(context, "请选择年级");
            return;
        }
        if (TextUtils.isEmpty(relation) || "0".equals(relation)) {
            ToastUtil.show(context, "请选择关系");
            return;
        }
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("realName", realName);
        postParams.put("relation", relation);
        postParams.put("grade", grade);
        postParams.put("sex", sex);
        postParams.put("schoolName", schoolName);
        postParams.put("areaCode", areaCode);
        postParams.put("schoolId", schoolId);
        postParams.put("className", className);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/03/14/0", postParams, context));
        new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params, "/um/03/14/0", R.id.addChild, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                }).httpPost();
    }

    /**
     * 用户等级服务列表
     *
     */
    public void getVipServices() {
        // sysType is fixed at "3" here and in the other membership calls. Cache reading and
        // writing are turned off so the list is always fetched.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("sysType", "3");
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/services", postParams, context));
        HttpNewUtils<ResponseResult<VipServiceBeans>> getVipServices = new HttpNewUtils<ResponseResult<VipServiceBeans>>(context, params, "/vip/services", R.id.getVipServices, handler,
                new TypeReference<ResponseResult<VipServiceBeans>>() {
                });
        getVipServices.setWriteCache(false);
        getVipServices.setCache(false);
        getVipServices.httpPost();
    }

    /**
     * 获取服务明细
     *
     */
    public void getVipServiceDetail(long studentUserId, long serviceId, String serviceCode) {
        // The reply data is a raw string that the getVipServiceDetail branch parses, or turns into
        // null when it is empty.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("sysType", "3");
        postParams.put("studentUserId", studentUserId);
        postParams.put("serviceId", serviceId);
        postParams.put("serviceCode", serviceCode);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/service", postParams, context));
        HttpNewUtils<ResponseResult<String>> vipGetServiceDetail = new HttpNewUtils<ResponseResult<String>>(context, params, "/vip/service", R.id.getVipServiceDetail, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        vipGetServiceDetail.setWriteCache(false);
        vipGetServiceDetail.setCache(false);
        vipGetServiceDetail.httpPost();
    }

    /**
     * 创建订单
     *
     */
    public void createVipOrder(long studentUserId, long serviceId, String serviceType, String payType) {
        // Cache off in both directions. A result 1 whose returnCode is "0" still counts as a
        // failed order in handleMessage.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("sysType", "3");
        postParams.put("studentUserId", studentUserId);
        postParams.put("serviceId", serviceId);
        postParams.put("serviceType", serviceType);
        postParams.put("payType", payType);


        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/order/create", postParams, context));
        HttpNewUtils<ResponseResult<VipOrderBean>> vipCreateOrder = new HttpNewUtils<ResponseResult<VipOrderBean>>(context, params, "/vip/order/create", R.id.createVipOrder, handler,
                new TypeReference<ResponseResult<VipOrderBean>>() {
                });
        vipCreateOrder.setWriteCache(false);
        vipCreateOrder.setCache(false);
        vipCreateOrder.httpPost();
    }

    /**
     * 获取购买须知
     *
     */
    public void getVipBuyNotes(ArrayList<Long> childrendIds) {
        // The id list is put into the map as is; loading and both cache directions are off.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserIds", childrendIds);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/orders", postParams, context));
        HttpNewUtils<ResponseResult<VipBuyNotiesBean>> vipGetBuyNoties = new HttpNewUtils<ResponseResult<VipBuyNotiesBean>>(context, params, "/vip/orders", R.id.getVipBuyNoties, handler,
                new TypeReference<ResponseResult<VipBuyNotiesBean>>() {
                });
        vipGetBuyNoties.setLoading(false);
        vipGetBuyNoties.setWriteCache(false);
        vipGetBuyNoties.setCache(false);
        vipGetBuyNoties.httpPost();
    }
    /**
     * 订单查询
     *
     */
    public void queryVipOrder(long studentUserId,String orderCode) {
        // Cache off in both directions; the order status goes to onQueryVipOrder.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("sysType", "3");
        postParams.put("studentUserId", studentUserId);
        postParams.put("orderCode", orderCode);

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/order/query", postParams, context));
        HttpNewUtils<ResponseResult<StatusBean>> vipQueryOrder = new HttpNewUtils<ResponseResult<StatusBean>>(context, params, "/vip/order/query", R.id.queryVipOrder, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                });
        vipQueryOrder.setWriteCache(false);
        vipQueryOrder.setCache(false);
        vipQueryOrder.httpPost();
    }

    /**
     * 用户会员信息
     *
     */
    public void getChildVipInfo(long studentUserId) {
        // Cache off in both directions; the reply is handled in the getChildBuyVip branch.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserId", studentUserId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/vip/user/privileges", postParams, context));
        HttpNewUtils<ResponseResult<ChildInfoBuyVipBean>> vipUserPrivilege = new HttpNewUtils<ResponseResult<ChildInfoBuyVipBean>>(context, params, "/vip/user/privileges", R.id.getChildBuyVip, handler,
                new TypeReference<ResponseResult<ChildInfoBuyVipBean>>() {
                });
        vipUserPrivilege.setWriteCache(false);
        vipUserPrivilege.setCache(false);
        vipUserPrivilege.httpPost();
    }

    /**
     * 获取作业统计
     *
     */
    public void getHomeworkStatistics() {
        // No parameters; failures are ignored in handleMessage.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/hw/s/h/count", postParams1, context));
        new HttpNewUtils<ResponseResult<ArrayList<HomeworkStatisticBean>>>(context, params1, "/hw/s/h/count", R.id.getHomeworkStatistics, handler,
                new TypeReference<ResponseResult<ArrayList<HomeworkStatisticBean>>>() {
                }).httpPost();
    }

    /**
     * 获取学生签到信息
     *
     * @param userIds
     */
    public void getStudentSign(ArrayList<Long> userIds) {
        // The id list is sent as is with cache off in both directions; the reply goes to
        // onGetStudentSign.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserIds", userIds);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/04/student/sign", postParams, context));
        HttpNewUtils<ResponseResult<StudentSignBean>> studentSign = new HttpNewUtils<ResponseResult<StudentSignBean>>(context, params, "/um/04/student/sign", R.id.getStudentSign, handler,
                new TypeReference<ResponseResult<StudentSignBean>>() {
                });
        studentSign.setWriteCache(false);
        studentSign.setCache(false);
        studentSign.httpPost();
    }

    /**
     * 获取学生签到记录
     *
     * @param userIds
     */
    public void getStudentSignHistory(ArrayList<Long> userIds) {
        // Same parameters as getStudentSign but a different endpoint and id, so the reply goes to
        // onGetStudentSignHistory.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserIds", userIds);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/04/student/sign/index", postParams, context));
        HttpNewUtils<ResponseResult<StudentSignBean>> studentSignHistory = new HttpNewUtils<ResponseResult<StudentSignBean>>(context, params, "/um/04/student/sign/index", R.id.getStudentSignHistory, handler,
                new TypeReference<ResponseResult<StudentSignBean>>() {
                });
        studentSignHistory.setWriteCache(false);
        studentSignHistory.setCache(false);
        studentSignHistory.httpPost();
    }

    /**
     * 获取最新一条学习报告
     *
     * @param userIds
     */
    public void getIndexStudyReport(ArrayList<Long> userIds) {
        // Loading and cache are off. On failure the view gets onGetFail before any toast.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserIds", userIds);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/index/study/report", postParams, context));
        HttpNewUtils<ResponseResult<StudyReportBean>> report = new HttpNewUtils<ResponseResult<StudyReportBean>>(context, params, "/bm/index/study/report", R.id.getIndexStudyReport, handler,
                new TypeReference<ResponseResult<StudyReportBean>>() {
                });
        report.setLoading(false);
        report.setWriteCache(false);
        report.setCache(false);
        report.httpPost();

    }

    /**
     * 获取首页积分与U币信息
     *
     * @param userId
     */
    public void getIndexPointUcoin(long userId) {
        // The argument is sent as studentUserId. Loading and cache are off.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studentUserId", userId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/index/point/ucoin", postParams, context));
        HttpNewUtils<ResponseResult<StudyReportBean>> pointUcoin = new HttpNewUtils<ResponseResult<StudyReportBean>>(context, params, "/bm/index/point/ucoin", R.id.getIndexPointUcoin, handler,
                new TypeReference<ResponseResult<StudyReportBean>>() {
                });
        pointUcoin.setLoading(false);
        pointUcoin.setWriteCache(false);
        pointUcoin.setCache(false);
        pointUcoin.httpPost();

    }
    /**
     * 获取兑吧的登录地址
     *
     * @param userId
     */
    public void getDuibaLoginUrl(long userId) {
        // The argument is sent as loginUserId. Only a successful reply whose data parses to a
        // "url" reaches the view.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("loginUserId", userId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/duiba/login/url", postParams, context));
        HttpNewUtils<ResponseResult<String>> duibaLoginUrl = new HttpNewUtils<ResponseResult<String>>(context, params, "/duiba/login/url", R.id.getDuibaLoginUrl, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        duibaLoginUrl.setLoading(false);
        duibaLoginUrl.httpPost();

    }

    /**
     * 获取网页练习的版本和地址，结果在 getDoHomeworkPageVersion 分支回调
     *
     * @param type    1做练习 2口算达人 3奥数 4算24点
     * @param version 本地已有的版本，没有时为""
     */
    public void getDoHomeworkPageVersion(int type, String version) {
        // Both values are sent as given with loading off; the reply is parsed into version and
        // h5ModuleUrl.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("type", type);
        postParams.put("version", version);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/h5/version", postParams, context));
        HttpNewUtils<ResponseResult<String>> pageVersion = new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/h5/version", R.id.getDoHomeworkPageVersion, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        pageVersion.setLoading(false);
        pageVersion.httpPost();
    }

    /**
     * 获取首页广告信息
     */
    public void getIndexAds() {
        // No parameters, loading off. On failure onGetFail runs before any toast.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        String json = JsonBuildUtils.getConsMapJson("/bm/index/ads", postParams1, context);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", json);
        HttpNewUtils<ResponseResult<IndexAdsBean>> studyModuleInfo = new HttpNewUtils<ResponseResult<IndexAdsBean>>(context, params1, "/bm/index/ads", R.id.getIndexAds, handler,
                new TypeReference<ResponseResult<IndexAdsBean>>() {
                });
        studyModuleInfo.setLoading(false);
        studyModuleInfo.httpPost();
    }

    /**
     * The overloads differ only in the key sent: moduleCode for a string, moduleId for a long.
     * Both use the same endpoint and id, and both default to no loading.
     */
    public void getStudyModuleInfo(String moduleCode) {
        getStudyModuleInfo(moduleCode,false);
    }
    public void getStudyModuleInfo(String moduleCode, boolean isloading) {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("moduleCode", moduleCode);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/index/module", postParams1, context));
        HttpNewUtils<ResponseResult<StudyModuleInfoBean>> studyModuleInfo = new HttpNewUtils<ResponseResult<StudyModuleInfoBean>>(context, params1, "/bm/index/module", R.id.getIndexModule, handler,
                new TypeReference<ResponseResult<StudyModuleInfoBean>>() {
                });
        studyModuleInfo.setLoading(isloading);
        studyModuleInfo.httpPost();
    }

    public void getStudyModuleInfo(long moduleId) {
        getStudyModuleInfo(moduleId,false);
    }
    public void getStudyModuleInfo(long moduleId, boolean isloading) {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("moduleId", moduleId);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/index/module", postParams1, context));
        HttpNewUtils<ResponseResult<StudyModuleInfoBean>> studyModuleInfo = new HttpNewUtils<ResponseResult<StudyModuleInfoBean>>(context, params1, "/bm/index/module", R.id.getIndexModule, handler,
                new TypeReference<ResponseResult<StudyModuleInfoBean>>() {
                });
        studyModuleInfo.setLoading(isloading);
        studyModuleInfo.httpPost();
    }


    /**
     * Uses HttpNewUtils defaults, with no loading or cache settings changed. The reply goes to
     * onBuyUCoin with true on success.
     */
    public void buyUcoin(long userId, int ucoinAmount) {
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("userId", userId);
        postParams1.put("buyUcoinAmount", ucoinAmount);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/index/point/buy/ucoin", postParams1, context));
        HttpNewUtils<ResponseResult<UCoinBean>> buyUcoin = new HttpNewUtils<ResponseResult<UCoinBean>>(context, params1, "/bm/index/point/buy/ucoin", R.id.buyUCoin, handler,
                new TypeReference<ResponseResult<UCoinBean>>() {
                });

        buyUcoin.httpPost();
    }

    /**
     * 获取英语口语阅读时间
     */
    public void getEnglishSpeakReadTime() {
        // No parameters, loading off; a successful reply is both shown and cached.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/hw/en/001/14/grade/readtime", postParams1, context));
        HttpNewUtils<ResponseResult<ReadTimeBean>> getEnglishSpeakReadTime = new HttpNewUtils<ResponseResult<ReadTimeBean>>(context, params1, "/hw/en/001/14/grade/readtime"
                , R.id.getEnglishSpeakReadTime, handler,
                new TypeReference<ResponseResult<ReadTimeBean>>() {
                });
        getEnglishSpeakReadTime.setLoading(false);
        getEnglishSpeakReadTime.httpPost();
    }

    /**
     * 获取语文阅读时间
     */
    public void getChineseReadingReadTime() {
        // No parameters, loading off; a successful reply is only cached, never passed to the view.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/hw/ch/001/17/grade/readtime", postParams1, context));
        HttpNewUtils<ResponseResult<ReadTimeBean>> getChineseReadingReadTime = new HttpNewUtils<ResponseResult<ReadTimeBean>>(context, params1, "/hw/ch/001/17/grade/readtime"
                , R.id.getChineseReadingReadTime, handler,
                new TypeReference<ResponseResult<ReadTimeBean>>() {
                });
        getChineseReadingReadTime.setLoading(false);
        getChineseReadingReadTime.httpPost();
    }

    /**
     * 新家教， 分享统计
     */
    public void sharedHomeEducationArticle(long pushId){
        // Only the pushId is sent; success is just logged.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("pushId", pushId);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/pc/001/02/add/share/count", postParams1, context));
        HttpNewUtils<ResponseResult<String>> sharedHomeEducationArticle = new HttpNewUtils<ResponseResult<String>>(context, params1, "/pc/001/02/add/share/count"
                , R.id.sharedHomeEducationArticle, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        sharedHomeEducationArticle.setLoading(false);
        sharedHomeEducationArticle.httpPost();
    }


    /**
     * 搜索班级
     */
    public void searchClass( String param){
        // The search text is sent under "param". Only the class list of a successful reply reaches
        // the view.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("param",param);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/class/search", postParams1, context));
        HttpNewUtils<ResponseResult<UserInfoBean>> searchClass = new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params1, "/um/class/search"
                , R.id.searchClass, handler,
                new TypeReference<ResponseResult<UserInfoBean>>() {
                });
        searchClass.setLoading(false);
        searchClass.httpPost();
    }

    /**
     * 加入班级
     */
    public void joinClass(long classId, long studentUserId){
        // Loading off; only a successful StatusBean reaches onJoinClass.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("classId",classId);
        postParams1.put("studentUserId",studentUserId);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/student/join/class", postParams1, context));
        HttpNewUtils<ResponseResult<StatusBean>> joinClass = new HttpNewUtils<ResponseResult<StatusBean>>(context, params1, "/um/student/join/class"
                , R.id.joinClass, handler,
                new TypeReference<ResponseResult<StatusBean>>() {
                });
        joinClass.setLoading(false);
        joinClass.httpPost();
    }

    /**
     * 班级绑定确认
     */
    public void joinClassSms( long classId, long studentUserId, String validate,String mobile){
        // Uses default HttpNewUtils settings. Only success produces onJoinClassSms(true).
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("classId",classId);
        postParams1.put("studentUserId",studentUserId);
        postParams1.put("validate",validate);
        postParams1.put("mobile",mobile);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/student/join/class/with/sms/code", postParams1, context));
        HttpNewUtils<ResponseResult<String>> joinClassSms = new HttpNewUtils<ResponseResult<String>>(context, params1, "/um/student/join/class/with/sms/code"
                , R.id.joinClassSms, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        joinClassSms.httpPost();
    }


    /**
     * 检查是否在班级
     */
    public void checkStudentInClass(long studentUserId){
        // Uses default settings. A successful reply with a nonzero classId also sets up the report
        // made on the next getChildren response.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("studentUserId",studentUserId);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/student/in/class/check", postParams1, context));
        HttpNewUtils<ResponseResult<ClassBean>> checkStudentInClass = new HttpNewUtils<ResponseResult<ClassBean>>(context, params1, "/um/student/in/class/check"
                , R.id.checkStudentInClass, handler,
                new TypeReference<ResponseResult<ClassBean>>() {
                });
        checkStudentInClass.httpPost();
    }

    /**
     * 上报接口的请求与返回数据
     */
    public void collectResponseInfo(String info, String request, String response){

        // Records an endpoint path with hand-built request and response text. It is posted under
        // R.id.collectResponseInfo, which handleMessage has no case for, so its reply is ignored.
        Map<String, Object> postParams1 = new HashMap<String, Object>();
        postParams1.put("url", info);
        postParams1.put("request", request);
        postParams1.put("response", response);
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/api/response/collect", postParams1, context));
        HttpNewUtils<ResponseResult<String>> collectResponseInfo = new HttpNewUtils<ResponseResult<String>>(context, params1, "/bm/api/response/collect"
                , R.id.collectResponseInfo, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        collectResponseInfo.setLoading(false);
        collectResponseInfo.httpPost();

    }

    /**
     * 上传头像
     * @param studentUserId
     * @param url
     */
    public void updateAvatar(long studentUserId, String url) {
        // A studentUserId of 0 leaves the key out, so only the url is sent; any other value adds
        // it. Example: 0 sends {url}, 123 sends {url, studentUserId:123}.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("url", url);
        if (studentUserId != 0) {
            postParams.put("studentUserId", studentUserId);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/user/avatar/save", postParams, context));
        HttpNewUtils<ResponseResult<String>> avatarSave = new HttpNewUtils<ResponseResult<String>>(context, params, "/um/user/avatar/save",
                R.id.updateAvatar, handler, new TypeReference<ResponseResult<String>>() {
        });
        avatarSave.setLoading(false);
        avatarSave.httpPost();

    }

    /**
     * 意见反馈
     * @param url
     * @param content
     */
    public void feedback(String url, String content) {
        // Both values are sent as given; only success reaches the view, through onAdviceFeedback.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("url", url);
        postParams.put("content",content);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/bm/advice/feedback", postParams, context));
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/advice/feedback",
                R.id.adviceFeedback, handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();

    }

    /**
     * 验证码获取（语音）
     *
     * @param code
     * @param userPhone
     */
    public void getValidateCall(String code, String userPhone) {
        // Same parameters as getAuthCode but a different endpoint, keyed to R.id.sendVcodeVms, so
        // the view gets only a boolean.
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("code", code);
        postParams.put("mobile", userPhone);
        String json = JsonBuildUtils.getConsMapJson("/bm/send/vcode/vms", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/send/vcode/vms",
                R.id.sendVcodeVms, handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * The password is hashed with MD5 only when non-empty; an empty or null password leaves the
     * key out. validate is always sent.
     */
    public void deleteAccount(String userId,String password,String validate) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", userId);
        if (!TextUtils.isEmpty(password))
            postParams.put("password", MD5Util.stringToMD5(password));
        postParams.put("validate", validate);
        String json = JsonBuildUtils.getConsMapJson("/um/delete", postParams, context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", json);
        new HttpNewUtils<ResponseResult<String>>(context, params, "/um/delete",
                R.id.accountDelete, handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }


    /**
     * Serves cached children when refresh is false, the cache is non-empty, and the stamp is at
     * most 3600000 ms old. Otherwise it calls the throttled getChildren(). The stamp is written
     * when the request is made, not when it succeeds, and even when the throttle drops the
     * request.
     */
    public void getChildren(boolean isRefresh) {

        long currentTimeMillis = System.currentTimeMillis();
        if(!isRefresh && !TextUtils.isEmpty(mSPU.getStringValues("my_children_info"))
                && currentTimeMillis - mSPU.getLongValues("refresh_children_info_time") <= 3600000L){
            userInfoView.onGetChildrenSuccess(UPUtility.getChildrenInfo(context));
        }else{
            getChildren();
            mSPU.putLongValues("refresh_children_info_time", currentTimeMillis);
        }
    }

    /**
     * @param classId 班级Id
     * @return className of the matching class in UserInfoBean;
     */
    public String getFromSubTitle(long classId) {
        // Reads the cached user JSON and scans all its classes without stopping early, so if
        // several share the classId the last one's name wins. No match, or no class list, returns
        // "".
        String className = "";
        UserInfoBean userInfoBean = JSON.parseObject(mSPU.getStringValues("userInfo"), UserInfoBean.class);
        if (userInfoBean.getClasses() != null) {
            for (int i = 0; i < userInfoBean.getClasses().size(); i++) {
                if (userInfoBean.getClasses().get(i).getClassId() == classId) {
                    className = userInfoBean.getClasses().get(i).getClassName();
                }
            }
        }
        return className;
    }

    /**
     * studentUserId is sent under the "userId" key. This call turns loading on explicitly; success
     * calls setCommonSettingSuccess.
     */
    public void setCommonSetting(Long studentUserId, String pushFlag) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", studentUserId);
        postParams.put("appNoticeFlag", pushFlag);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", JsonBuildUtils.getConsMapJson("/um/u/setting", postParams, context));
        HttpNewUtils<ResponseResult<String>> collectResponseInfo = new HttpNewUtils<ResponseResult<String>>(context, params, "/um/u/setting"
                , R.id.setCommonSetting, handler,
                new TypeReference<ResponseResult<String>>() {
                });
        collectResponseInfo.setLoading(true);
        collectResponseInfo.httpPost();
    }

    /**
     * Maps relation codes 1 to 9 to their names. Any other value, including 0, gives "".
     */
    private String fromatRelation(int relation) {
        String relationName = "";
        switch (relation) {
            case 1:
                relationName = "爸爸";
                break;
            case 2:
                relationName = "妈妈";
                break;
            case 3:
                relationName = "爷爷";
                break;
            case 4:
                relationName = "奶奶";
                break;
            case 5:
                relationName = "外公";
                break;
            case 6:
                relationName = "外婆";
                break;
            case 7:
                relationName = "叔叔";
                break;
            case 8:
                relationName = "阿姨";
                break;
            case 9:
                relationName = "其他";
                break;
        }
        return relationName;
    }

}
