/*
 * Runs third-party sign-in through the UMShareAPI library and turns the result into a server login
 * request. UmengThridLogin fetches platform user info, and the callback passes the platform id to
 * login, which posts it to "/um/0/8". The reply comes back to handleMessage through handler and
 * goes either to the view or to a confirmation dialog that resends the same login.
 * UmengGetThridLoginInfo instead runs an OAuth verify, then fetches user info and hands the WEIXIN
 * openid and unionid to the view without posting anything. The fields uid, unionid, mDataOrigin
 * and mOpenId carry ids between these asynchronous callbacks, so handleMessage and the dialog
 * depend on values set by an earlier callback.
 */
package com.up360.student.android.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUmengThirdLoginView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.interfaces.IUmengThridLogin;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟三方登陆 Presenter实现
 */
public class UmengThridLoginPresenter extends BasePresenter implements IUmengThridLogin, Handler.Callback {

    /**
     * Uses this presenter as its Handler.Callback and is passed to HttpNewUtils, so the login
     * reply is delivered to handleMessage.
     */
    public Handler handler;
    /**
     * Holds the "openid" entry for WEIXIN and the "uid" entry for other platforms; login sends it
     * as openId.
     */
    private String uid = ""; // 第三方登录ID
    /**
     * Set only on the WEIXIN path; login adds it as unionId only when it is non-empty.
     */
    private String unionid = "";
    /**
     * Static, so the last login type is shared by every instance; handleMessage and the dialog
     * retry read it after the request returns.
     */
    private static String mDataOrigin = "";
    /**
     * Also static; it is written by the WEIXIN info callbacks and by login, and read back when
     * reporting a needed binding or retrying.
     */
    private static String mOpenId = "";
    private IUmengThirdLoginView umengLoginView;
    private Activity mContext;


    /**
     * 构造函数
     * @param context
     */
    private UmengThridLoginPresenter(Activity context){
        super(context);
        this.mContext = context;
        // The Handler is created with this callback, so it runs on the Looper of the thread that
        // constructs the presenter.
        handler = new Handler(this);

    }

    /**
     * Both entry points check only for the WEIXIN client, whatever platform they are given, and
     * stop with a toast when it is missing.
     */
    private boolean isInstall(){
        return UMShareAPI.get(mContext).isInstall(mContext, SHARE_MEDIA.WEIXIN);
    }
    /**
     * has Construction
     * @param context
     * @param umengLoginView
     */
    public  UmengThridLoginPresenter(Activity context, IUmengThirdLoginView umengLoginView){
        this(context);
        this.umengLoginView = umengLoginView;
    }

    /**
     * 接口三方登陆接口方法
     *
     * @param loginType
     */
    @Override
    public void UmengThridLogin(SHARE_MEDIA loginType) {
        if(!isInstall()){//判断是否安装
            ToastUtil.show(mContext,"请检查是否已安装微信客户端");
            return;
        }
        // Makes the library authorize when user info is requested, so getAuthPlatformInfo can get
        // the info without a separate doOauthVerify step.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mContext).setShareConfig(config);
        LogUtils.e(UMShareAPI.get(mContext).isAuthorize(mContext,loginType)+"============");
        // Login continues asynchronously in the getPlatformInfo callback, and this method returns
        // before any result arrives.
        getAuthPlatformInfo(loginType);  // 调用 获取登陆各平台信息
    }

    /**
     * 接口第三方登陆退出接口方法
     * @param loginType
     */
    @Override
    public void UmengThridLoginOut(SHARE_MEDIA loginType) {
        // Removes the stored authorization; on success deleteAuthListener calls loginOutSuccess,
        // while an error or a cancel only shows a toast.
        UMShareAPI.get(mContext).deleteOauth(mContext, loginType, deleteAuthListener);
    }

    /**
     * 接口获取第三方授权登陆接口方法
     * @param loginType
     */
    @Override
    public void UmengGetThridLoginInfo(SHARE_MEDIA loginType) {
        if(!isInstall()){//判断是否安装
            ToastUtil.show(mContext,"请检查是否已安装微信客户端");
            return;
        }
        // Starts OAuth only; authListener.onComplete then chains into getWeChatAuthPlatformInfo to
        // get the user info.
        UMShareAPI.get(mContext).doOauthVerify(mContext, loginType, authListener);
    }

    //微信第三方 授权登陆回调
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // 开始授权
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();
            // Ignores the map from authorization and requests the user info in a second call.
            getWeChatAuthPlatformInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // 授权失败
            Toast.makeText(mContext, "授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // 取消授权
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_LONG).show();
        }
    };


    // 取消授权
    UMAuthListener deleteAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            umengLoginView.loginOutSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 获取微信各平台授权用户信息
     * @param platform
     */
    private void getWeChatAuthPlatformInfo(final SHARE_MEDIA platform) {
        // Works for any platform passed in, but only the WEIXIN branch below reports anything to
        // the view.
        UMShareAPI.get(mContext).getPlatformInfo(mContext, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                LogUtils.e("开始获取信息");
            }
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                System.out.println(platform + "status----------------》"+action);
                System.out.println("info----------------》"+data);

                // A null map is only printed, so the view gets no callback in that case.
                if (data != null) {
                    StringBuilder resultData = new StringBuilder();
                    for (String arg : data.keySet()) {
                        resultData.append(arg + "=" + data.get(arg).toString() + "\r\n");
                    }

                    System.out.println("UmengData------------>"+resultData.toString());
                    if(platform == SHARE_MEDIA.WEIXIN){
                        // For example, data holding openid=o1 and unionid=u1 sets uid and mOpenId
                        // to o1 and unionid to u1, and these go to getThirdLoginInfo.
                        uid = data.get("openid").toString();
                        mOpenId = uid;
                        unionid = data.get("unionid").toString();
                        LogUtils.e(uid+"--------unionid-----------"+unionid);
                    }else {
                        uid = data.get("uid").toString();
                    }
                    // 清空头像信息
                    sharedPreferencesUtils.putStringValues("avatar","");
                    // The avatar preference is cleared for every platform, but only WEIXIN leads
                    // to a callback; for QQ and SINA the uid is stored and nothing else happens.
                    if (platform ==  SHARE_MEDIA.QQ) {
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        umengLoginView.getThirdLoginInfo("11", mOpenId, unionid);
                    } else if (platform == SHARE_MEDIA.SINA) {
                    }
                } else {
                    System.out.println("发生错误："+action);
                }

            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Toast.makeText(mContext, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(mContext, "用户已取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取各平台授权用户信息
     * @param platform
     */
    private void getAuthPlatformInfo (final SHARE_MEDIA platform) {
        // Parses the data the same way as getWeChatAuthPlatformInfo, but the result goes straight
        // to login instead of to the view.
        UMShareAPI.get(mContext). getPlatformInfo(mContext, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                //开始授权
            }
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                //授权完成
                System.out.println("status----------------》"+action);
                System.out.println("info----------------》"+data);

                if (data != null) {
                    StringBuilder resultData = new StringBuilder();
                    for (String arg : data.keySet()) {
                        resultData.append(arg + "=" + data.get(arg).toString() + "\r\n");
                    }

                    System.out.println("UmengData------------>"+resultData.toString());
                    if(platform == SHARE_MEDIA.WEIXIN){
                        uid = data.get("openid").toString();
                        mOpenId = uid;
                        unionid = data.get("unionid").toString();
                        LogUtils.e(uid+"--------unionid-----------"+unionid);
                    }else {
                        uid = data.get("uid").toString();
                    }
                    // 清空头像信息
                    sharedPreferencesUtils.putStringValues("avatar","");
                    // Maps the platform to the dataOrigin code sent to the server: QQ gives "10",
                    // WEIXIN gives "11" and SINA gives "12"; any other platform sends nothing.
                    if (platform ==  SHARE_MEDIA.QQ) {
                        login("10",uid);
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        login("11",uid);
                    } else if (platform == SHARE_MEDIA.SINA) {
                        login("12",uid);
                    }
                } else {
                    System.out.println("发生错误："+action);
                }

            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                //授权失败
                Toast.makeText(mContext, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(mContext, "用户已取消", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * 第三方登录
     * @param type
     * @param id
     */
    private void login(String type, String id) {
        // Saved before posting because handleMessage needs them to build the bind call or the
        // retry, and the reply carries neither.
        mDataOrigin = type;
        mOpenId = id;
        Map<String,Object> map = new HashMap<>();
        map.put("dataOrigin", type);
        map.put("openId", id);
        // An empty unionid leaves the key out of the request body.
        if (!TextUtils.isEmpty(unionid)) {
            map.put("unionId", unionid);
        }
        // The map is wrapped into JSON for the "/um/0/8" path and sent as the single moJson form
        // field.
        String requestJson = JsonBuildUtils.getConsMapJson("/um/0/8", map, mContext);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", requestJson);
        // Tags the request with R.id.thirdLogin so handleMessage can tell this reply apart from
        // one tagged R.id.getLogin.
        HttpNewUtils<ResponseResult<UserInfoBean>> utils = new HttpNewUtils<ResponseResult<UserInfoBean>>(mContext, params, "/um/0/8", R.id.thirdLogin, handler, new TypeReference<ResponseResult<UserInfoBean>>(){});
        utils.httpPost();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is cast without a check, so for these ids it must be the ResponseResult posted
        // by HttpNewUtils.
        if(msg.what == R.id.thirdLogin) {
            ResponseResult<UserInfoBean> response = (ResponseResult<UserInfoBean>) msg.obj;
            // Result 1 passes the user to the view, 6 asks for confirmation in a dialog, 7 asks
            // the view to bind with the saved ids, and 0 shows the server message and reports
            // failure; any other value is ignored.
            if(response.getResult() == 1) {
                umengLoginView.onSuccess(response.getData());
            } else if (response.getResult() == 6) {
                showLoginDialog(response.getData(),response.getMsg());
            } else if (response.getResult() == 7) {//需要绑定
                umengLoginView.onNeedBindThirdLogin(mDataOrigin, mOpenId, unionid);
            } else {
                if (response.getResult() == 0) {
                    ToastUtil.show(mContext, response.getMsg());
                    umengLoginView.onFailed(mDataOrigin);
                }
            }
        } else if (msg.what == R.id.getLogin) {
            ResponseResult<UserInfoBean> response = (ResponseResult<UserInfoBean>) msg.obj;
            // Only this branch caches the user info through mSPU before notifying the view; any
            // other result is dropped.
            if(response.getResult() == 1) {
                mSPU.cachePersonInfo(response.getData());
                umengLoginView.onSuccess(response.getData());
            }
        }
        // Returning false lets Handler run its own handleMessage as well, which does nothing here
        // because Handler is not subclassed.
        return false;
    }

    /**
     * Built from a result-6 reply: the message becomes the title and the user's notice becomes the
     * body.
     */
    private void showLoginDialog (final UserInfoBean userInfo, String message) {
        PromptDialog.Builder builder = new PromptDialog.Builder(mContext);
        builder.setTitle(message);
        builder.setMessage(userInfo.getNotice());
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resends the login with the static type and id saved by the first attempt, so the
                // server gets the same request again after the user confirms.
                login(mDataOrigin,mOpenId);
                dialog.dismiss();
            }
        }, 1);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);

        PromptDialog dialog = builder.create();
        // Skips the dialog when the activity is finishing, since it needs a live window.
        if (mContext.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so the version check guards that call on older
        // devices.
        if (Build.VERSION.SDK_INT > 16 && mContext.isDestroyed()) {
            return;
        }

        dialog.show();
    }
}
