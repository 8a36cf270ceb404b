/*
 * Full-screen activity that hosts the math hero and 24-point games in a web view. After the
 * phone-state permission result, the presenter fetches the module status and then the page
 * version, the entry URL is loaded, and onPageFinished injects the start parameters through
 * rcmInit. While the page loads, a progress overlay covers it, and a 60-second check offers a
 * reload if loading has not finished. Back presses and pause/resume are forwarded to page scripts
 * (rcmBack, rcmMin, rcmMax) instead of being handled natively.
 */
package com.up360.student.android.activity.ui.math_hero;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.h5.BaseXWalkViewActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

/**
 * 无畏小英雄WebView
 */
public class MathHeroWebView extends BaseXWalkViewActivity {
    private WebView mWebView;
    private RelativeLayout mainLayout;
    /**
     * Selects the game: "hero" requests module calc_hero and "p24" requests calc24; the value is
     * also passed to the load view and the init parameters.
     */
    private String mType = "hero";
    /**
     * Entry page URL, set once the page version arrives; onPageFinished compares against it to
     * decide when to inject rcmInit.
     */
    private String mUrl = "";
    private long studentUserId;
    private boolean isRedirect;
    private long mRedirectExperienceId;
    private UserInfoPresenterImpl mUserInfoPresenter;
    private Context mContext;
    private CustomDialog dialog;
    private PhoneListener phoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        mContext = this;
        if (bundle != null) {
            mType = bundle.getString("type");
            studentUserId = bundle.getLong("studentUserId");
            isRedirect = bundle.getBoolean("redirect");
            mRedirectExperienceId = bundle.getLong("experienceId");
            // A bundle without a "type" key, or with an empty one, would otherwise leave mType
            // null or empty, so it falls back to the hero game.
            if (TextUtils.isEmpty(mType)) {
                mType = "hero";
            }
        }
        setContentView(R.layout.webview_math_hero);
        // Nothing is loaded here; the page is built only after grantedPhoneStatePermission reports
        // the result.
        requestPermission();
        LogUtil.e("jimwind", "math hero: use system webview");
    }


    @Override
    protected void loadViewLayout() {
        mWebView = (WebView) findViewById(R.id.webview);
        baseInit(mWebView);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        addShareView(mainLayout);
        addLoadView();
        mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        //设置webview进行屏幕缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // Offline, LOAD_CACHE_ELSE_NETWORK lets a previously cached game page open without a
        // connection.
        boolean networkAvailable = Utils.isNetworkAvailable(context) || Utils.isWiFiActive(context);
        if (networkAvailable) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //离线可用
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Exposes the base class's JavaScript object to page scripts under the name
        // "NativeInterface".
        mWebView.addJavascriptInterface(getJavaScriptObj(), "NativeInterface");
        mWebView.requestFocus();
        long time = System.currentTimeMillis();
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        // The loading dialog stays up until onGetDoHomeworkPageVersionSuccess dismisses it.
        dialog = new CustomDialog.Builder(context).createLoadingDialog("数据加载中");
        if (dialog != null) {
            dialog.show();
        }
        // For any type other than "hero" or "p24", no module request is made.
        if ("hero".equals(mType)) {
            mUserInfoPresenter.getStudyModuleInfo("calc_hero");
        }
        else if ("p24".equals(mType)) {
            mUserInfoPresenter.getStudyModuleInfo("calc24");
        }
        // Records the current time in milliseconds under this key each time the page is set up.
        mSPU.putLongValues("refresh_math_hero_page_version", time);
        // The listener is registered for call-state changes here and unregistered in onDestroy
        // with LISTEN_NONE.
        phoneListener = new PhoneListener(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setTitleBarVisibility(int visibility) {

    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetDoHomeworkPageVersionSuccess(String version, String url) {
            dialog.dismiss();
            // With no URL from the server, the entry page is built from the version; for example,
            // version "v3" gives WEB_URL + "v3/assets/as/math/rcm/index.html".
            if (TextUtils.isEmpty(url)) {
                mUrl = Homework.WEB_URL + version + "/assets/as/math/rcm/index.html";
            } else {
                mUrl = url;
            }
            mWebView.loadUrl(mUrl);
            mSPU.putStringValues("math_hero_page_version", version);
        }

        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean moduleInfo) {
            // Status "0" sends the user to the maintenance screen with the module name and closes
            // this activity, so no page version is requested.
            if ("0".equals(moduleInfo.getStatus())) {
                Intent intent = new Intent(MathHeroWebView.this.context, MaintenanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("moduleName", moduleInfo.getModuleName());
                bundle.putString("status", moduleInfo.getStatus());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            else if ("calc_hero".equals(moduleInfo.getModuleCode())) {
                // The numeric argument selects the page kind: 2 for calc_hero and 4 for calc24.
                mUserInfoPresenter.getDoHomeworkPageVersion(2, "");
            }
            else if ("calc24".equals(moduleInfo.getModuleCode())) {
                mUserInfoPresenter.getDoHomeworkPageVersion(4, "");
            }
        }
    };

    private void addLoadView() {
        // Starts the 60-second timeout at the moment the overlay is first shown.
        mHandler.postDelayed(checkThread, 60000);
        mLoadView = new MathHeroLoadView(context, null, mType);
        mainLayout.addView(mLoadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadView.setListener(new MathHeroLoadView.Listener() {
            @Override
            public void onClose() {
                // Hiding the reload button and clearing the finished flag before finish() keeps
                // checkThread from showing the button again if it fires later.
                mLoadView.setReloadBtnVisibility(false);
                mLoadFinished = false;
                finish();
            }

            @Override
            public void onReload() {
                mLoadView.setReloadBtnVisibility(false);
                mLoadFinished = false;
                // Restarts the 60-second timeout for the reloaded page.
                mHandler.postDelayed(checkThread, 60000);
                mWebView.reload();
            }

            @Override
            public void onProgressEnd() {
                // Setting the flag stops a pending checkThread run from showing the reload button.
                mLoadFinished = true;
                mLoadView.setVisibility(View.GONE);
            }
        });
    }

    private boolean mLoadFinished = false;
    Handler mHandler = new Handler();
    /**
     * Runs 60 s after loading starts and shows the reload button only if onProgressEnd has not yet
     * marked the load finished.
     */
    Runnable checkThread = new Runnable() {
        @Override
        public void run() {
            if (!mLoadFinished) {
                mLoadView.setReloadBtnVisibility(true);
            }
        }
    };

    private MathHeroLoadView mLoadView;

    @Override
    protected void loadResProgress(int process) {
        LogUtil.e("jimwind", "progress " + process);
        // Resource progress goes to the overlay unchanged, while page progress from
        // MyWebChromeClient is halved.
        mLoadView.onProgress(process);
    }

    @Override
    protected void loadFinish() {
        // The null check covers calls that arrive before addLoadView has created the overlay.
        if(mLoadView != null) mLoadView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        UPUtility.loge("jimwind", "onBackPressed()");
        // super is not called, so the back key never closes the activity by itself; the page
        // script rcmBack decides.
        mWebView.loadUrl("javascript:rcmBack()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the page react to the app going to the background, for example by pausing the game.
        if (mWebView != null) mWebView.loadUrl("javascript:rcmMin()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rcmMax is sent only once the phone-state permission is held and the web view exists.
        if (hasReadPhoneStatePermission() && mWebView != null) mWebView.loadUrl("javascript:rcmMax()");
    }


    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UPUtility.loge("jimwind", "shouldOverrideUrlLoading url " + url);
            // Every navigation is loaded inside this same view and consumed by returning true, so
            // links never open an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            UPUtility.loge("jimwind", "onPageFinished url " + url);
            // 入口页加载完成后传入初始化参数
            if (url.equals(mUrl) || url.equals(mUrl + "#/")) {
                String params = Homework.getMathHeroParams(mSPU, mType, studentUserId, mContext, isRedirect, mRedirectExperienceId);
                LogUtil.e("jimwind", params);
                // The parameters are passed through getUTF8String before being placed inside
                // single quotes in the rcmInit call.
                view.loadUrl("javascript:rcmInit('" + Homework.getUTF8String(params) + "')");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时不继续加载
            handler.cancel();
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.e("jimwind", "progress " + newProgress);
            // Page progress fills at most half of the overlay's scale: 100 maps to 50 and 80 maps
            // to 40.
            mLoadView.onProgress(newProgress / 2);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // On a 404 title the load is stopped and the cache, including disk files, is cleared,
            // so a broken page is not served again from cache.
            if (title.equals("404 Not Found")) {
                System.out.println("404 Not Found");
                view.stopLoading();
                view.clearCache(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the call-state listener so it no longer receives events after the activity
        // is gone.
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mWebView != null) {
            // The decor view's children are removed first, so the web view is detached from the
            // window before destroy() is called on it.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeAllViews();
            mWebView.removeAllViews();
            mWebView.destroy();
            Log.e("jimwind", "webview destroy");
        }
        super.onDestroy();
    }

    //权限申请
    private void requestPermission() {
        phoneStateTask();
    }

    //权限申请结果
    @Override
    protected void grantedPhoneStatePermission(int size) {
        super.grantedPhoneStatePermission(size);
        // A size of exactly 1 means the requested permission was granted and the page is built
        // through init(); any other result closes the activity.
        if (size == 1) {
            init();
        } else {
            finish();
        }
    }
}
