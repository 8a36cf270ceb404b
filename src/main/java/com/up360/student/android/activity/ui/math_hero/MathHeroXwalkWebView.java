/*
 * Runs the math-hero game, in its "hero" or "p24" variant, as a full-screen Crosswalk page.
 * onCreate reads the launch extras and asks for phone-state permission, and when that is granted
 * it calls init(). loadViewLayout configures the view, adds a loading overlay and asks the
 * presenter for the module status. The presenter callbacks either divert to a maintenance screen
 * or fetch a page version, build the game URL and load it. When that URL finishes loading, the
 * page is started with rcmInit. Lifecycle changes and the back key are sent to the page as rcmMin,
 * rcmMax and rcmBack. A call-state listener is registered in onCreate and removed in onDestroy.
 */
package com.up360.student.android.activity.ui.math_hero;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.h5.BaseXWalkViewActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MathHeroXwalkWebView extends BaseXWalkViewActivity {

    private RelativeLayout mainLayout;
    private XWalkView mXwalkView;
    protected MathHeroLoadView mLoadView;

    /**
     * Selects the module: "hero" maps to "calc_hero" and "p24" maps to "calc24". Any other value
     * causes no module request at all.
     */
    private String mType = "hero";
    private long studentUserId;
    private CustomDialog dialog;

    private Context mContext;
    private UserInfoPresenterImpl mUserInfoPresenter;
    /**
     * isRedirect and mRedirectExperienceId come from the launch extras and are only handed to
     * Homework.getMathHeroParams when the page is initialized.
     */
    private boolean isRedirect;
    private long mRedirectExperienceId;

    /**
     * The URL actually loaded; onPageLoadStopped compares finished URLs against it to decide when
     * to call rcmInit.
     */
    private String mUrl = "";
    private PhoneStateListener mPhoneListener;

    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetDoHomeworkPageVersionSuccess(String paperImageUrl, String pageUrl) {
            // The callback can arrive after the user has left the screen, so it bails out for a
            // finishing or destroyed activity. isDestroyed exists only from API 17, hence the
            // SDK_INT > 16 check.
            if (MathHeroXwalkWebView.this.isFinishing()) {
                return;
            }
            if(Build.VERSION.SDK_INT > 16){
                if(MathHeroXwalkWebView.this.isDestroyed()){
                    return;
                }
            }
            dialog.dismiss();
            // Without a page URL from the server, the address is assembled from the returned
            // version. For example, version "v3" gives Homework.WEB_URL +
            // "v3/assets/as/math/rcm/index.html". The version is then saved under
            // "math_hero_page_version".
            if(TextUtils.isEmpty(pageUrl)){
                mUrl = Homework.WEB_URL + paperImageUrl + "/assets/as/math/rcm/index.html";
            } else {
                mUrl = pageUrl;
            }
            mXwalkView.load(mUrl, null);
            mSPU.putStringValues("math_hero_page_version", paperImageUrl);
        }

        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean moduleInfoBean) {
            // Status "0" sends the user to MaintenanceActivity with the module name and status,
            // and this screen closes.
            if("0".equals(moduleInfoBean.getStatus())){
                Intent intent = new Intent(context,MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", moduleInfoBean.getModuleName());
                bundle.putString("status", moduleInfoBean.getStatus());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }
            // The module code decides the page-version request type, 2 for "calc_hero" and 4 for
            // "calc24"; other codes make no request.
            if("calc_hero".equals(moduleInfoBean.getModuleCode())){
                mUserInfoPresenter.getDoHomeworkPageVersion(2, "");
            } else if("calc24".equals(moduleInfoBean.getModuleCode())){
                mUserInfoPresenter.getDoHomeworkPageVersion(4, "");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        mContext = this;
        // Without extras the defaults stay in place: the "hero" type, zero ids and no redirect.
        if(bundle != null) {
            mType = bundle.getString("type");
            studentUserId = bundle.getLong("studentUserId");
            isRedirect = bundle.getBoolean("redirect");
            mRedirectExperienceId = bundle.getLong("experienceId");
            // bundle.getString returns null when "type" is missing, so an absent or empty type
            // falls back to "hero".
            if(TextUtils.isEmpty(mType)){
                mType = "hero";
            }
        }
        try {
            setContentView(R.layout.webview_xwalkview);
            reuestPermission();
            LogUtil.e("jimwind", "math hero: use xwalkview");
        } catch (Exception e) {
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
        // Listens for call-state changes through PhoneListener; onDestroy unregisters this same
        // listener instance.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneListener = new PhoneListener(context);
        telephonyManager.listen(mPhoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void setTitleBarVisibility(int visibility) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        mXwalkView = (XWalkView) findViewById(R.id.xwalkview);
        // The view must be found before baseInit and before the clients and bridge are attached
        // below.
        baseInit(mXwalkView, null);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        addShareView(mainLayout);
        // Also arms the 12-second watchdog that offers the reload button.
        addLoadView();

        try {
            XWalkPreferences.setValue("remote-debugging",
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
            mXwalkView.setUIClient(new MyUIClient(mXwalkView));
            mXwalkView.addJavascriptInterface(getJavaScriptXWalkObj(), "NativeInterface");
            XWalkSettings webSettings = mXwalkView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            if (!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {
                webSettings.setCacheMode(XWalkSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
            }
            // The time of this page-version refresh is stored under
            // "refresh_math_hero_page_version".
            long time = System.currentTimeMillis();
            mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
            dialog = new CustomDialog.Builder(context).createLoadingDialog("数据加载中");
            if (dialog != null) {
                dialog.show();
            }
            if("hero".equals(mType)){
                mUserInfoPresenter.getStudyModuleInfo("calc_hero");
            } else if("p24".equals(mType)){
                mUserInfoPresenter.getStudyModuleInfo("calc24");
            }
            mSPU.putLongValues("refresh_math_hero_page_version", time);
            // The module request is still sent when offline, and the retry dialog is shown as
            // well.
            if (!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)) {
                alert();
            }

        } catch (Exception e) {
            LogUtil.e("jimwind", "XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86");
            finish();
        }
    }

    @Override
    protected void loadResProgress(int progressInPercent) {
        LogUtil.e("jimwind", "progress " + progressInPercent);
        mLoadView.onProgress(progressInPercent);
    }

    @Override
    protected void loadFinish() {
        if (mLoadView != null) {
            mLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers a retry and an exit. Retry repeats the module lookup; exit closes the dialog and
     * finishes the activity.
     */
    private void alert() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_content, null);
        ((TextView) view.findViewById(R.id.msg)).setText("网络异常，加载失败");
        builder.setContentView(view);
        builder.setNegativeButton("重新加载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry repeats the module lookup used on first load.
                if("hero".equals(mType)){
                    mUserInfoPresenter.getStudyModuleInfo("calc_hero");
                } else if("p24".equals(mType)){
                    mUserInfoPresenter.getStudyModuleInfo("calc24");
                }
                dialog.dismiss();
            }
        }, 1);
        builder.setPositiveButton("退出",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, 2);
        PromptDialog dialog = builder.create();
        // The dialog is built first but only shown while the activity is alive, because showing a
        // dialog for a dead activity fails.
        if (((Activity) context).isFinishing()) {
            return;
        }
        if(Build.VERSION.SDK_INT > 16){
            if(((Activity) context).isDestroyed()){
                return;
            }
        }
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UPUtility.loge("jimwind", "math hero onPause");
        if (mXwalkView != null) {
            // The page is told to minimize before timers are paused, so its script still runs to
            // handle rcmMin.
            mXwalkView.load("javascript:rcmMin()", null);
            mXwalkView.pauseTimers();
            mXwalkView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UPUtility.loge("jimwind", "math hero onResume");
        if (mXwalkView != null) {
            mXwalkView.load("javascript:rcmMax()", null);
            mXwalkView.resumeTimers();
            mXwalkView.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with LISTEN_NONE stops call-state callbacks to an activity that no longer
        // exists.
        if (mPhoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
        if (mXwalkView != null) {
            mXwalkView.onDestroy();
            Log.e("jimwind", "xwalk destroy");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mXwalkView != null) {
            mXwalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mXwalkView != null) {
            mXwalkView.onNewIntent(intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is intercepted, and it is consumed on both press and release. rcmBack
        // is sent on ACTION_DOWN alone, so one press triggers one call and the page decides
        // whether to leave.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mXwalkView.load("javascript:rcmBack()", null);
        }
        return true;
    }

    protected class MyResourceClient extends XWalkResourceClient {

        public MyResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            UPUtility.loge("jimwind", "onReceivedSslError " + error.getUrl());
            // reject pages with invalid certificates
            callback.onReceiveValue(false);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            LogUtil.e("jimwind", "progress " + progressInPercent);
            mLoadView.onProgress(progressInPercent / 2);
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            UPUtility.loge("jimwind", "shouldOverrideUrlLoading url " + url);
            // Every navigation is loaded again in this same view and reported as handled, so links
            // never leave the game view.
            view.load(url, null);
            return true;
        }

    }

    class MyUIClient extends XWalkUIClient {

        MyUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            UPUtility.loge("jimwind", "onPageLoadStarted --> url " + url);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            UPUtility.loge("jimwind", "onPageLoadStopped url " + url);
            // The page may finish as the bare URL or with "#/" appended, as in index.html and
            // index.html#/. Either form triggers rcmInit with the parameters built from
            // preferences, type, user id and redirect data.
            if (url.equals(mUrl) || url.equals(mUrl+"#/")) {
                String params = Homework.getMathHeroParams(mSPU, mType, studentUserId, mContext, isRedirect, mRedirectExperienceId);
                LogUtil.e("jimwind", "onPageLoadStopped params " + params);
                view.load("javascript:rcmInit('" + Homework.getUTF8String(params) + "')", null);
            }
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            // A page titled "404 Not Found" is treated like a network failure and shows the retry
            // dialog.
            if (title.equals("404 Not Found")) {
                alert();
            }
        }

    }

    Handler mHandler = new Handler();
    /**
     * Set only by onProgressEnd and cleared on close or reload. checkThread reads it to decide
     * whether loading took too long.
     */
    private boolean mLoadFinished = false;
    // shows the reload button if loading has not finished in time
    Runnable checkThread = new Runnable() {
        @Override
        public void run() {
            if (!mLoadFinished) {
                if (mLoadView != null) {
                    mLoadView.setReloadBtnVisibility(true);
                }
            }
        }
    };

    private void addLoadView() {
        // After 12000 ms the reload button appears, unless the load view has reported its progress
        // end by then.
        mHandler.postDelayed(checkThread, 12000);
        mLoadView = new MathHeroLoadView(context, null, mType);
        mainLayout.addView(mLoadView, new ViewGroup.LayoutParams(-1, -1));
        mLoadView.setListener(new MathHeroLoadView.Listener() {

            @Override
            public void onClose() {
                mLoadView.setReloadBtnVisibility(false);
                mLoadFinished = false;
                finish();
            }

            @Override
            public void onReload() {
                mLoadView.setReloadBtnVisibility(false);
                mLoadFinished = false;
                // Reload re-arms the watchdog and hides the button, so a second slow load is
                // detected the same way.
                mHandler.postDelayed(checkThread, 12000);
                mXwalkView.reload(1);
            }

            @Override
            public void onProgressEnd() {
                mLoadFinished = true;
                mLoadView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Starts the phone-state permission request; the outcome arrives in
     * grantedPhoneStatePermission.
     */
    public void reuestPermission(){
        phoneStateTask();
    }

    @Override
    protected void grantedPhoneStatePermission(int permission) {
        super.grantedPhoneStatePermission(permission);
        // A value of 1 means granted, and init() proceeds. Any other value shows a toast asking
        // the user to enable the permission and closes the screen.
        if(permission == 1){
            init();
        } else {
            ToastUtil.show(context, "速算英雄需要获取手机信息权限，请打开后重试");
            finish();
        }
    }
}
