/*
 * Hosts a video detail web page in a Crosswalk XWalkView and links it to native screens. onCreate
 * inflates the layout and runs init() inside a try. The BaseActivity hooks read the intent extras,
 * configure the view, build the page URL, and wire up an orientation listener and the VIP popup.
 * Any exception stores "x86" under "cpu" and closes the activity. The page calls native code
 * through InJavaScriptLocalObj, registered as NativeInterface, and native code drives the page by
 * loading javascript: URLs. The sensor listener and MyUIClient share fullscreen state through
 * mIsLand, mClickLand and mClickPort, and RESULT_CODE is handed back through setResult when the
 * user leaves.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.NewVipUtils;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.receiver.NetworkStateChangeReceiver;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * * @file XWalkWebViewActivity.java
 *
 * * @brief 奥数视频详情页，使用CrossWalk内核作为浏览器
 *
 */
public class XWalkWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives presenter results. A non-null pay-remind bean is cached in payRemindBean and then
     * shown in the VIP popup; a null one is ignored, so no popup appears.
     */
    private IHomeworkView aHomeworkView;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Starts as the studentUserId extra. jsBuyVipAlertPop overwrites it with the page's childId,
     * so later popup purchases and reports use that child.
     */
    private long mStudentUserId;
    private long videoId; // 奥数视频ID
    private String videoType; // 奥数类型
    private RelativeLayout mainLayout;
    private View mTitleBarLayout;
    private NetworkStateChangeReceiver mNetworkReceiver;
    private UPShareView mUPShareView;
    private Activity activity;

    public OpenVipPopWindow openVipPopWindow;
    /**
     * Cached result of the last pay-remind request; jsBuyVipAlertPop compares against it to decide
     * whether to fetch again.
     */
    public NVIPPayRemindBean payRemindBean;
    /**
     * Same value as the request code that onActivityResult checks for a completed purchase.
     */
    private final int REQUEST_BUY_VIP = 0x01;

    /**
     * Handler message code, kept apart from REQUEST_BUY_VIP even though both equal 1.
     */
    private final int MSG_SHOW_SHARE_VIEW = 0x01;
    private OrientationEventListener mOrientationListener;
    // 用户在看完视频后退出页面，返回到上一页面，标志码
    private int RESULT_CODE = 0;
    /**
     * True while the page is in landscape fullscreen. Both the sensor listener and
     * onFullscreenToggled set it, so fullScreenFn and exitFullscreenFn are sent only on a real
     * change.
     */
    private boolean mIsLand = false;
    /**
     * Set when the page itself enters fullscreen. It makes the sensor ignore portrait readings
     * until the device is physically turned to landscape.
     */
    private boolean mClickLand = false;
    /**
     * Mirror of mClickLand for leaving fullscreen: landscape readings are ignored until the device
     * reaches portrait.
     */
    private boolean mClickPort = false;

    private String mVideoName = "";
    private String mUrl = "";

    XWalkView mXwalkView;

    public XWalkWebViewActivity() {

        // The anonymous view is built in the constructor, so it exists before any presenter is
        // created in getVipOpenInfo.
        aHomeworkView = new IHomeworkView() {

            @Override
            public void onGetNVipPayRemind(NVIPPayRemindBean payRemindBean) {
                super.onGetNVipPayRemind(payRemindBean);
                if (payRemindBean == null) {
                    return;
                }
                XWalkWebViewActivity.this.payRemindBean = payRemindBean;
                openVipPopWindow.bindData(payRemindBean);
                showVipDialog();
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // 加载失败时抛出异常，并标记降级处理
            setContentView(R.layout.activity_ui_olympics_math_webview_xwalkview);

            // activity is assigned only after init() returns. Code that runs during init() sees
            // null here; the bridge and popup callbacks read it later.
            init();
            activity = this;
            log("use xwalkview");
        } catch (Exception e) {
            log("XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86"); // 标记为x86，降级处理
            finish();
        }
    }

    @Override
    protected void loadViewLayout() {
        // 解析跳转参数
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to load, so the activity closes and the rest of the
        // setup is skipped.
        if (bundle == null) {
            finish();
            return;
        }
        // When offline, the prompt is shown but setup continues, so the page can still come from
        // cache.
        if (!(Utils.isNetworkAvailable(context) || Utils.isWiFiActive(context))) {
            alert();
        }
        // Missing extras leave mUrl or mVideoName null and the longs 0. An empty mUrl switches to
        // the built URL, and an empty name gets the default title.
        mUrl = bundle.getString("url");
        mStudentUserId = bundle.getLong("studentUserId");
        videoId = bundle.getLong("videoId");
        videoType = bundle.getString("type");
        mVideoName = bundle.getString("videoName");
        log(mStudentUserId + "/" + videoId);

        if (TextUtils.isEmpty(mVideoName)) {
            mVideoName = "解密奥数视频";
        }
        setTitleText(mVideoName);

        // 注册网络状态广播
        mNetworkReceiver = new NetworkStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
        // Only a switch to mobile data is acted on; the page's notWiFiFn is asked to warn about
        // non-Wi-Fi playback.
        mNetworkReceiver.setListener(new NetworkStateChangeReceiver.Listener() {

            @Override
            public void switch2Mobile() {
                mXwalkView.load("javascript:notWiFiFn()", null);
            }
        });

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mTitleBarLayout = findViewById(R.id.title_bar_layout);
        mXwalkView = (XWalkView) findViewById(R.id.xwalkview);
        try {
            // 添加监听器
            mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
            mXwalkView.setUIClient(new MyUIClient(mXwalkView));

            // 与H5交互
            mXwalkView.addJavascriptInterface(new InJavaScriptLocalObj(), "NativeInterface");

            // 设置缩放能力
            XWalkSettings xWalkSettings = mXwalkView.getSettings();
            xWalkSettings.setSupportZoom(true);
            xWalkSettings.setUseWideViewPort(true);
            xWalkSettings.setBuiltInZoomControls(true);

            // 缓存
            xWalkSettings.setJavaScriptEnabled(true);
            // Offline, the view serves cached copies even if they are stale; online, it follows
            // normal HTTP caching.
            if (!(Utils.isNetworkAvailable(context) || Utils.isWiFiActive(context))) {
                // 若两者都不可用
                xWalkSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                xWalkSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            if (TextUtils.isEmpty(mUrl)) {
                // For example, videoId 42, type "a" and userId 7 give WEBSITE +
                // "/home/share/shareOralMathDetail?id=42&type=a&userId=7".
                String url = SystemConstants.WEBSITE + "/home/share/shareOralMathDetail" + "?id=" + videoId
                        + "&type=" + videoType + "&userId=" + mStudentUserId;
                log("url = " + url);
                mXwalkView.load(url, null);
            } else {
                mXwalkView.load(mUrl, null);
            }
        } catch (Exception e) {
            log("XWalk exception " + e.toString());
            mSPU.putStringValues("cpu", "x86"); // 标记为x86，降级处理
            finish();
        }
        // addView appends the overlay as the last child of mainLayout, so when visible it draws
        // over the web view.
        addShareView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Turns physical rotation into page fullscreen changes. The mClick flags stop the sensor
        // from undoing a fullscreen toggle the page just made while the device still points the
        // old way.
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                UPUtility.loge("devlog", "rotation = " + rotation);
                // Near-upright readings (0–30 or 330–359) count as portrait and 230–310 as
                // landscape. Other values, including -1 when the device lies flat, change nothing.
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    // 竖屏
                    if (mClickLand) {
                        return;
                    }
                    // Leaves fullscreen only if currently landscape, so repeated portrait readings
                    // send exitFullscreenFn once.
                    if (mIsLand) {
                        mTitleBarLayout.setVisibility(View.VISIBLE);
                        mXwalkView.load("javascript:exitFullscreenFn()", null);
                        mIsLand = false;
                    }
                    // Reaching portrait ends any pending click override in either direction.
                    mClickPort = false;
                    mClickLand = false;
                } else if (rotation >= 230 && rotation <= 310) {
                    // 横屏
                    if (mClickPort) {
                        return;
                    }
                    // Enters fullscreen only on the first landscape reading. For example, after a
                    // page toggle has already set mIsLand, rotation 270 just clears the flags.
                    if (!mIsLand) {
                        mTitleBarLayout.setVisibility(View.GONE);
                        mXwalkView.load("javascript:fullScreenFn()", null);
                        mIsLand = true;
                    }
                    mClickPort = false;
                    mClickLand = false;
                }
            }
        };
        mOrientationListener.enable();

        openVipPopWindow = new OpenVipPopWindow(context);
        openVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {

            @Override
            public void onClickOpen(String productCode) {
                // Reports the purchase event before opening the VIP flow for the current child and
                // chosen product.
                buyEventReport(productCode);
                NewVipUtils.openVip(activity, mStudentUserId, -1, productCode, -1, true);

            }

            @Override
            public void onVipTrial(String productCode) {
            }

            @Override
            public void toMembership(String productCode) {
                // Opens the membership index for the current child, ignoring the product code.
                IndexActivity.start(XWalkWebViewActivity.this, mStudentUserId, false, -1);
            }

        });
    }

    /**
     * 请求会员（vip）开通信息
     *
     * @param mStudentUserId
     * @param productCode
     */
    private void getVipOpenInfo(long mStudentUserId, String productCode) {
        // The presenter is created lazily; its answer arrives asynchronously in
        // aHomeworkView.onGetNVipPayRemind.
        if (mHomeworkPresenter == null) {
            mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        }
        mHomeworkPresenter.getNVIPPayRemind(mStudentUserId, productCode);
    }

    public void showVipDialog() {
        // Called from the presenter callback and from the JavaScript bridge, so the popup work is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                openVipPopWindow.bindData(payRemindBean);
                openVipPopWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void buyEventReport(String productCode) {
        // Relies on getVipOpenInfo having created the presenter. In this file the popup opens only
        // after such a request has returned a bean.
        mHomeworkPresenter.buyEventReport(mStudentUserId, productCode);
    }

    class MyResourceClient extends XWalkResourceClient {

        MyResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            super.onProgressChanged(view, progressInPercent);
            // Checks the network once the page has fully loaded. checkNetwork result 1 shows a
            // no-connection toast, 3 calls the page's notWiFiFn, and any other value does nothing.
            if (progressInPercent == 100) {
                int netWorkType = UPUtility.checkNetwork(context);
                if (1 == netWorkType) {
                    ToastUtil.show(context, "网络没有连接，请确认");
                } else if (3 == netWorkType) {
                    mXwalkView.load("javascript:notWiFiFn()", null);
                }
            }
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            UPUtility.loge("devlog", "onReceivedSslError " + error.getUrl());
            // 证书无效时取消加载
            callback.onReceiveValue(false);
        }
    }

    class MyUIClient extends XWalkUIClient {

        MyUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {

        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {

        }

        @Override
        public void onReceivedTitle(XWalkView view, final String title) {
            // A title exactly equal to "404 Not Found" is treated as a load failure and shows the
            // retry/exit prompt.
            if (title.equals("404 Not Found")) {
                alert();
            }
        }

        @Override
        public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
            // The page's own fullscreen button lands here. It sets the click flags so the sensor
            // listener won't reverse the forced orientation before the user turns the device.
            log("enterFullscreen " + enterFullscreen);
            if (enterFullscreen) {
                mClickLand = true;
                mClickPort = false;
                mIsLand = true;
                mTitleBarLayout.setVisibility(View.GONE);
                XWalkWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mClickLand = false;
                mClickPort = true;
                mIsLand = false;
                mTitleBarLayout.setVisibility(View.VISIBLE);
                XWalkWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            super.onFullscreenToggled(view, enterFullscreen);
        }

    }

    class InJavaScriptLocalObj {

        /**
         * @功能描述: 开启模块
         * @parmas [json] 参数：模块代码、用户ID
         **/
        @JavascriptInterface
        public void openModule(String json) {
            // Reads moduleCode and userId in any key order. Missing keys or a parse error leave ""
            // and 0, which are still passed to UPUtility.openModule.
            log("openModule json " + json);
            if (TextUtils.isEmpty(json)) {
                ToastUtil.show(context, "参数为空");
                return;
            }
            String moduleCode = "";
            long accountId = 0;
            try {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<?> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if ("moduleCode".equals(key)) {
                        moduleCode = jsonObj.getString(key);
                    } else if ("userId".equals(key)) {
                        accountId = jsonObj.getLong(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UPUtility.openModule(XWalkWebViewActivity.this, moduleCode, accountId);
        }

        @JavascriptInterface
        public void jsBuyVipAlertPop(String json) {
            LogUtil.e("devlog", "jsBuyVipAlertPop param xwalk" + json);
            if (TextUtils.isEmpty(json)) {
                ToastUtil.show(activity, "参数为空");
                return;
            }
            // productCode defaults to "vip" unless params carries a serviceCode; childId has no
            // default and must be supplied.
            String childId = "";
            String productCode = "vip";

            try {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<?> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if ("moduleName".equals(key)) {
                        // The module name is read and discarded.
                        jsonObj.getString(key);// 模块名
                    } else if ("params".equals(key)) {
                        JSONObject params = jsonObj.getJSONObject(key);
                        Iterator<?> ite = params.keys();
                        while (ite.hasNext()) {
                            String keyitem = (String) ite.next();
                            if ("childId".equals(keyitem)) {
                                childId = params.getString(keyitem); // childId
                            } else if ("serviceCode".equals(keyitem)) {
                                productCode = params.getString(keyitem); // serviceCode
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // childId must be a decimal long string for Long.valueOf. For example,
            // {"params":{"childId":"123","serviceCode":"svip"}} gives child 123 and product
            // "svip".
            if (!TextUtils.isEmpty(childId) && !TextUtils.isEmpty(productCode)) {
                // Reuse requires a cached bean, the same child as mStudentUserId, and the same
                // service code as the bean. mStudentUserId is compared before it is overwritten on
                // the next line.
                boolean sameRequest = payRemindBean != null && mStudentUserId == Long.valueOf(childId)
                        && productCode.equals(payRemindBean.getServiceCode());
                mStudentUserId = Long.valueOf(childId);
                // The pay-remind data is fetched again for another child or service. Later calls
                // for the same ones reuse the cached bean and just show the dialog again.
                if (!sameRequest) {
                    getVipOpenInfo(mStudentUserId, productCode);
                } else {
                    showVipDialog();
                }
            } else {
                ToastUtil.show(activity, "无孩子ID或无服务号");
            }

        }

        /**
         * 读取播放完成的回调
         */
        @JavascriptInterface
        public void playend() {
            log("watch video finished");
            // Marks the video as watched. RESULT_OK replaces any earlier value, including the 2
            // set after a purchase.
            RESULT_CODE = RESULT_OK;
        }

        /**
         * 购买VIP命令处理
         */
        @JavascriptInterface
        public void buyVip() {
            // Starts the purchase screen for the current child with the fixed product
            // "olympic_math". Its result returns to onActivityResult under REQUEST_BUY_VIP.
            VipOpenPrivilegeActivity.start(XWalkWebViewActivity.this, mStudentUserId, -1,
                    "olympic_math", REQUEST_BUY_VIP);
        }

        @JavascriptInterface
        public void buyVip(String json) {
            log("buyVip param " + json);
            String childId = "";
            String productCode = "";
            try {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<?> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if ("childId".equals(key)) {
                        childId = jsonObj.getString(key); // childId
                    } else if ("serviceCode".equals(key)) {
                        productCode = jsonObj.getString(key); // serviceCode
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Launches only when childId is present; productCode may still be empty and is passed
            // through unchanged.
            if (!TextUtils.isEmpty(childId)) {
                VipOpenPrivilegeActivity.start(XWalkWebViewActivity.this, Long.valueOf(childId), -1, productCode,
                        REQUEST_BUY_VIP);
            }
        }

        /**
         * 分享视频 result parmas = { "title":"", "content":"", "url":"", "titleWeixinCircle":"", "image":"" }
         *
         * @param param
         */
        @JavascriptInterface
        public void share(String param) {
            // 分享参数
            log("share param in xwalk " + param);
            // Fields missing from the JSON stay empty, except title and content, which get
            // fallbacks below.
            String title = "";
            String titleWeixinCircle = "";
            String content = "";
            String image = "";
            String url = "";
            try {
                JSONObject jsonObj = new JSONObject(param);
                Iterator<?> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if ("title".equals(key)) {
                        title = jsonObj.getString(key);
                    } else if ("content".equals(key)) {
                        content = jsonObj.getString(key);
                    } else if ("url".equals(key)) {
                        url = jsonObj.getString(key);
                    } else if ("titleWeixinCircle".equals(key)) {
                        titleWeixinCircle = jsonObj.getString(key);
                    } else if ("image".equals(key)) {
                        image = jsonObj.getString(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ShareBean shareBean = new ShareBean();
            if (TextUtils.isEmpty(title)) {
                title = "分享"; // 必要参数，不能为空
            }
            if (TextUtils.isEmpty(content)) {
                content = mVideoName;
            }
            shareBean.setTitle(title);
            shareBean.setTitleWeixinCircle(titleWeixinCircle);
            shareBean.setContent(content);
            shareBean.setUrl(url);
            shareBean.setImage(image);
            mUPShareView.setShareContent(shareBean);
            // The overlay is shown from handleMessage through the handler rather than directly in
            // this bridge method; its content was set just above.
            handler.sendEmptyMessage(MSG_SHOW_SHARE_VIEW);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Shows the share overlay and reports a share event tagged with the student, video ID and
        // video type.
        switch (msg.what) {
        case MSG_SHOW_SHARE_VIEW:
            mUPShareView.setVisibility(View.VISIBLE);
            OperationUtil.eventReport(context, "解密奥数_视频详情页分享", "event_share_olympics_math_video", "studentUserId="
                    + mStudentUserId + "&videoId=" + videoId + "&videoType" + videoType);
            break;
        default:
            break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; fullscreen and title bar changes are handled by the sensor listener and
        // onFullscreenToggled.
        log("orientation " + newConfig.orientation);
    }

    private void pause() {
        if (mXwalkView != null) {
            // Asks the page to run backOmath(). It is used both when leaving and when the activity
            // is paused.
            mXwalkView.load("javascript:backOmath()", null);
        }
    }

    private void back() {
        UPUtility.loge("devlog", "olympiad math back");
        pause();
        // The listener is disabled before finishing so late rotation readings don't send script to
        // a closing page.
        mOrientationListener.disable();
        // Returns 0 if nothing happened, RESULT_OK after playback ended, or 2 after a purchase.
        setResult(RESULT_CODE); // 给列表页的标志
        finish();
    }

    @Override
    public void backBtnOnclick(View v) {
        back();
    }

    // 用于处理手机物理键返回
    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the title bar button, so the result code is
        // always set before finishing.
        back();
    }

    private void addShareView() {
        // 分享
        mUPShareView = new UPShareView(context, null);
        // Starts hidden; it is made visible only by the MSG_SHOW_SHARE_VIEW message.
        mUPShareView.setVisibility(View.GONE);
        mainLayout.addView(mUPShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        // The backOmath call is issued before the view's timers are paused below.
        pause();

        super.onPause();
        if (mXwalkView != null) {
            mXwalkView.pauseTimers();
            mXwalkView.onHide(); // 所有WebView实例和WebView内部的定时器都会被暂停
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mXwalkView != null) {
            // The XWalk view gets every activity result first, so its own requests still work.
            mXwalkView.onActivityResult(requestCode, resultCode, data);
        }
        // requestCode 1 is REQUEST_BUY_VIP from buyVip. A successful purchase reloads the page and
        // flags the change to the caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mXwalkView.reload(1);
            RESULT_CODE = 2; // 购买后返回，刷新vip状态
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mXwalkView != null) {
            // Undoes pauseTimers and onHide from onPause.
            mXwalkView.resumeTimers();
            mXwalkView.onShow(); // 所有WebView实例和WebView内部的定时器都会被恢复
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXwalkView != null) {
            // Each cleanup step is guarded by a null check because setup may have stopped partway
            // when onCreate or loadViewLayout failed.
            mXwalkView.onDestroy();
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        UPUtility.loge("devlog", "olympiad math destroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mXwalkView != null) {
            // Passes the intent only to the XWalk view.
            mXwalkView.onNewIntent(intent);
        }
    }

    // 加载错误时，提醒检查手机网络状态
    private void alert() {

        // The prompt offers a reload that runs init() again, or an exit that finishes the
        // activity.
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("网络异常，加载失败");
        builder.setMessage("请检查您的手机是否联网");

        builder.setNegativeButton("重新加载", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                init();
                dialog.dismiss();
            }
        }, 1);

        builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                XWalkWebViewActivity.this.finish();
            }
        }, 2);
        PromptDialog promptDialog = builder.create();
        // The dialog is built first but shown only while the activity is alive.
        if (context.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, so the check is skipped on older versions.
        if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        promptDialog.show();
    }

    private void log(String msg) {
        // Every message goes to the "devlog" tag at error level with a fixed prefix, matching the
        // other devlog calls in this file.
        Log.e("devlog", "[olympic math]" + "XWalk " + msg);
    }

}
