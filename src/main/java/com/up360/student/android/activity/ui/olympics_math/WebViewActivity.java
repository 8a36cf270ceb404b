/*
 * Shows a web page, typically an olympiad-math video page, and connects the page's scripts to
 * native features. loadViewLayout reads the launch extras, configures the web view and registers a
 * connectivity receiver. It then loads either the given url or one built from the video id, type
 * and user id. Page scripts call the NativeInterface object to start a VIP purchase, show the VIP
 * pop-up, open modules or share; sharing reaches the UI thread through handler message 1. The
 * chrome client moves fullscreen video into a landscape overlay on the decor view, and RESULT_CODE
 * is returned to the caller when the screen closes.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.NewVipUtils;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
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

/**
 * Description:加载视频WebView
 */

public class WebViewActivity extends BaseActivity {

	/**
	 * Registered in loadViewLayout and unregistered in onDestroy only when non-null, which covers
	 * the early finish taken when the intent has no extras.
	 */
	private NetworkStateChangeReceiver mNetworkReceiver;

	private RelativeLayout mainLayout;
	private View mTitleBarLayout;
	private WebView mWebView;
	private UPShareView mUPShareView;

	private long mStudentUserId;// 学生userId
	private long videoId;// 视频Id
	private String videoType;// 类型

	/**
	 * customView being non-null is the marker for fullscreen mode; these three fields are set
	 * together in showCustomView and cleared in hideCustomView.
	 */
	private IX5WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;
	private FrameLayout fullscreenContainer;
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public OpenVipPopWindow openVipPopWindow;

	private final int REQUEST_BUY_VIP = 0x1;
	/**
	 * Result returned by back(): it stays 0 unless playend sets RESULT_OK or a successful purchase
	 * return sets 2, and whichever happens last wins.
	 */
	private int RESULT_CODE = 0x0;// back button

	private String mVideoName = "";// 视频名字
	private String mUrl = "";
	/**
	 * Assigned in onCreate after init(); it is read by the pop-up listener and the script
	 * callbacks, which fire later.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ui_olympics_math_webview);
		init();
		activity = this;
	}

	@Override
	protected void loadViewLayout() {

		// With no extras there is nothing to load, so the activity finishes before any view or
		// receiver is set up.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}

		mUrl = bundle.getString("url");
		mStudentUserId = bundle.getLong("studentUserId");
		videoId = bundle.getLong("videoId");
		videoType = bundle.getString("type");
		mVideoName = bundle.getString("videoName");

		log(mStudentUserId + "/" + videoId);

		// A missing or empty name falls back to a default title, and share() also uses this value
		// as its default content.
		if (TextUtils.isEmpty(mVideoName)) {
			mVideoName = "解密奥数视频";
		}
		setTitleText(mVideoName);

		mNetworkReceiver = new NetworkStateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, intentFilter);
		mNetworkReceiver.setListener(new NetworkStateChangeReceiver.Listener() {
			@Override
			public void switch2Mobile() {
				mWebView.loadUrl("javascript:notWiFiFn()");// 不是WIFI
			}
		});

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		mTitleBarLayout = findViewById(R.id.title_bar_layout);

		mWebView = (WebView) findViewById(R.id.webview);

		mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		WebSettings settings = mWebView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true); // 允许访问文件
		settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。

		// 缩放至屏幕的大小
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true); // 支持缩放

		settings.setDomStorageEnabled(true);

		// When online, the normal cache policy applies; offline, cached copies are used even if
		// stale and the network is tried only when nothing is cached.
		if (Utils.isNetworkAvailable(context)
				|| Utils.isWiFiActive(context)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Only the methods of InJavaScriptLocalObj annotated with @JavascriptInterface are
		// callable from the page, as window.NativeInterface.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "NativeInterface");

		mWebView.requestFocus();

		// Must run after mainLayout is looked up, because the share view is added to it.
		addShareView();

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		// Example: videoId 12, type "a", user 34 gives WEBSITE +
		// "/home/share/shareOralMathDetail?id=12&type=a&userId=34".
		if (TextUtils.isEmpty(mUrl)) {
			String pathUrl = SystemConstants.WEBSITE +
					"/home/share/shareOralMathDetail?id=" + videoId +
					"&type=" + videoType + "&userId=" + mStudentUserId;
			log("url = " + pathUrl);
			mWebView.loadUrl(pathUrl);
		} else {
			mWebView.loadUrl(mUrl);
		}

		openVipPopWindow = new OpenVipPopWindow(context);
		openVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
			@Override
			public void onClickOpen(String serviceCode) {
				buyEventReport(serviceCode);
				NewVipUtils.openVip(activity, mStudentUserId, -1L, serviceCode, -1, true);
			}

			@Override
			public void onVipTrial(String serviceCode) {

			}

			@Override
			public void toMembership(String serviceCode) {
				IndexActivity.start(WebViewActivity.this, mStudentUserId, false, -1);
			}
		});
	}


	/**
	 * 获取vip开通信息
	 */
	private void getVipOpenInfo(long studentUserId, String serviceCode) {
		// The presenter is created lazily with aHomeworkView, so its reply arrives in
		// onGetNVipPayRemind, which caches the bean and shows the dialog.
		if (mHomeworkPresenter == null) {
			mHomeworkPresenter = new HomeworkPresenterImpl(context,
					aHomeworkView);
		}
		mHomeworkPresenter.getNVIPPayRemind(studentUserId, serviceCode);
	}
	public void buyEventReport(String serviceCode) {
		mHomeworkPresenter.buyEventReport(mStudentUserId, serviceCode);
	}
	public void showVipDialog() {
		// Posted with runOnUiThread so the pop-up is shown on the UI thread whichever thread the
		// script bridge calls from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openVipPopWindow.bindData(payRemindBean);
				openVipPopWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			}
		});
	}
	/**
	 * Caches the last pay-remind reply; jsBuyVipAlertPop compares it with a new request to skip
	 * fetching again.
	 */
	public NVIPPayRemindBean payRemindBean;
	private HomeworkPresenterImpl mHomeworkPresenter;

	private IHomeworkView aHomeworkView = new IHomeworkView() {


		@Override
		public void onGetNVipPayRemind(NVIPPayRemindBean bean) {
			super.onGetNVipPayRemind(bean);
			// A null reply keeps the previous bean and shows nothing.
			if (bean == null) {
				return;
			}
			payRemindBean = bean;
			showVipDialog();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {

		// Message 1 is sent only by share(), after it has filled the share view's content;
		// returning false leaves the message unconsumed.
		if (msg.what == 1) {
			mUPShareView.setVisibility(View.VISIBLE);
			OperationUtil.eventReport(context, "解密奥数_视频详情页分享",
					"event_share_olympics_math_video", "studentUserId="
							+ mStudentUserId + "&videoId=" + videoId
							+ "&videoType=" + videoType);
		}
		return false;
	}

	private void pause() {
		// Runs from both back() and onPause, so leaving with back notifies the page twice: once
		// directly and again when finish() leads to onPause.
		mWebView.loadUrl("javascript:backOmath()");// 页面退出时候回调的方法
	}

	private void back() {
		pause();
		setResult(RESULT_CODE);
		finish();
	}

	@Override
	public void backBtnOnclick(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		// When video is fullscreen, back only leaves fullscreen instead of closing the screen.
		if (customView != null) {
			hideCustomView();
		} else {
			back();
		}
	}

	private void addShareView() {
		// Stays hidden until the page calls share(); it is added full-size on top of the existing
		// layout.
		mUPShareView = new UPShareView(context, null);
		mUPShareView.setVisibility(View.GONE);
		mainLayout.addView(mUPShareView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onPause() {
		pause();
		super.onPause();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return for REQUEST_BUY_VIP reloads the page and marks the result as
		// refreshed; the no-argument buyVip passes the same value 0x01 as its last argument.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_BUY_VIP:
					mWebView.reload();
					RESULT_CODE = 0x2;//webView 刷新了
					break;
			}
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webview, int progress) {
			// The network check runs only when progress reaches 100; state 1 shows a toast and
			// state 3 tells the page it is not on WiFi.
			log("progress "+progress);
			// 网页加载进度
			if (progress == 100) {
				// 网络是否可用
				int state = UPUtility.checkNetwork(context);
				if (1 == state) {
					ToastUtil.show(context, "网络没有连接，请确认");
				} else if (3 == state) {
					// 当前为非WIfi环境，提示用户正在使用流量
					mWebView.loadUrl("javascript:notWiFiFn()");// 不是WIFI
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView webview, String title) {
			// A "404 Not Found" title is only logged; the page stays as loaded.
			if (title.equals("404 Not Found")) {
				log("404 Not Found");
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Returns an empty full-size frame, so nothing is drawn while video is loading.
			FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void onShowCustomView(View view,
									 IX5WebChromeClient.CustomViewCallback customViewCallback) {
			showCustomView(view, customViewCallback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same view and true is returned, so no link leaves
			// the activity.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Load errors are ignored; the web view shows whatever it received.
		 */
		@Override
		public void onReceivedError(WebView webView, int i, String s, String s1) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels that load rather than proceeding.
			handler.cancel();
		}
	}

	class InJavaScriptLocalObj {

		@JavascriptInterface
		public void buyVip(String jsonString) {
			log("buyVip param " + jsonString);
			String childId = "";
			String serviceCode = "";
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					if ("childId".equals(key)) {
						childId = jsonObject.getString(key);
					} else if ("serviceCode".equals(key)) {
						serviceCode = jsonObject.getString(key);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(childId)) {
				VipOpenPrivilegeActivity.start(
						WebViewActivity.this,
						Long.valueOf(childId),
						-1L, serviceCode, 1);
			}
		}

		@JavascriptInterface
		public void jsBuyVipAlertPop(String jsonString) {

			LogUtil.e("devtag", "jsBuyVipAlertPop param in webview" + jsonString);
			if (!TextUtils.isEmpty(jsonString)) {
				String childId = "";
				String category = "vip";
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						if ("moduleName".equals(key)) {
							jsonObject.getString(key);
						} else if ("params".equals(key)) {
							JSONObject paramsJsonObject = jsonObject.getJSONObject(key);
							Iterator<String> it1 = paramsJsonObject.keys();
							while (it1.hasNext()) {
								String key1 = it1.next();
								if ("childId".equals(key1)) {
									childId = paramsJsonObject.getString(key1);
								}
								else if ("serviceCode".equals(key1)) {
									category = paramsJsonObject.getString(key1);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(childId) || TextUtils.isEmpty(category)) {
					ToastUtil.show(activity, "无孩子ID或无服务号");
				} else {
					// Computed before mStudentUserId is overwritten: with a cached bean for child
					// 5 and code "vip", a call for 5 and "vip" reshows the dialog without a
					// request, while a call for child 6 fetches again.
					boolean sameRequest = payRemindBean != null && mStudentUserId == Long.valueOf(childId)
							&& category.equals(payRemindBean.getServiceCode());
					// Later purchase clicks and event reports use this child id taken from the
					// page.
					mStudentUserId = Long.valueOf(childId);
					if (!sameRequest) {
						getVipOpenInfo(mStudentUserId, category);
					} else {
						showVipDialog();
					}
				}
			} else {
				ToastUtil.show(activity, "参数为空");
			}
		}

		@JavascriptInterface
		public void buyVip() {
			VipOpenPrivilegeActivity.start(
					WebViewActivity.this, mStudentUserId, 0L,
					"olympic_math", 0x01);
		}

		@JavascriptInterface
		public void openModule(String jsonString) {
			log("openModule json " + jsonString);
			String moduleCode = "";
			long sonId = 0;
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						if ("moduleCode".equals(key)) {
							moduleCode = jsonObject.getString(key);
						} else if ("userId".equals(key)) {
							sonId = jsonObject.getLong(key);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(context, "参数为空");
				return;
			}
			UPUtility.openModule(
					WebViewActivity.this,
					moduleCode,
					sonId);
		}

		@JavascriptInterface
		public void share(String jsonString) {

			log("share param " + jsonString);
			String title = "";
			String content = "";
			String url = "";
			String titleWeixinCircle = "";
			String image = "";
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					if ("title".equals(key)) {
						title = jsonObject.getString(key);
					} else if ("content".equals(key)) {
						content = jsonObject.getString(key);
					} else if ("url".equals(key)) {
						url = jsonObject.getString(key);
					} else if ("titleWeixinCircle".equals(key)){
						titleWeixinCircle = jsonObject.getString(key);
					} else if ("image".equals(key)){
						image = jsonObject.getString(key);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ShareBean shareBean = new ShareBean();
			title = TextUtils.isEmpty(title) ? "分享" : title;
			content = TextUtils.isEmpty(content) ? mVideoName : content;
			shareBean.setTitle(title);
			shareBean.setContent(content);
			shareBean.setTitleWeixinCircle(titleWeixinCircle);
			shareBean.setUrl(url);
			shareBean.setImage(image);
			mUPShareView.setShareContent(shareBean);
			handler.sendEmptyMessage(1);
		}

		@JavascriptInterface
		public void playend() {
			// 看完视频后回调
			log("watch video finished");
			// Marks the video as watched for the caller; a later purchase return still replaces
			// this with 2.
			RESULT_CODE = RESULT_OK;
		}
	}

	private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			// While one video is fullscreen, a second request is told it is hidden at once, and
			// the first stays in place.
			callback.onCustomViewHidden();
			return;
		}
		// Hides the title bar, forces landscape and drops the status bar, then wraps the video in
		// a black holder on the decor view so it covers the whole window.
		mTitleBarLayout.setVisibility(View.GONE);
		// 横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setStatusBarVisibility(false);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new FullscreenHolder(WebViewActivity.this);
		fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
		customView = view;
		customViewCallback = callback;
	}

	/**
	 * Black full-window container whose onTouchEvent consumes every touch the video view leaves
	 * unhandled, so nothing reaches the views beneath it.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		// Reverses showCustomView in the same order: title bar, portrait, status bar, then removes
		// the holder.
		mTitleBarLayout.setVisibility(View.VISIBLE);
		// 退出横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		// The page is told the fullscreen view is hidden only after the holder is removed and the
		// fields are cleared.
		customViewCallback.onCustomViewHidden();
		mWebView.setVisibility(View.VISIBLE);
	}

	private void setStatusBarVisibility(boolean visible) {
		// setFlags uses FLAG_FULLSCREEN as the mask, so 0 clears only that flag and the flag value
		// sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only when the activity handles configuration changes itself instead of being
		// recreated; it forwards the new orientation to the page's fullscreen functions.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWebView.loadUrl("javascript:fullScreenFn()");// 全屏
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mWebView.loadUrl("javascript:exitFullscreenFn()");// 退出全屏
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Clears every child of the decor view, detaching the web view before destroy() is
			// called.
			ViewGroup parent = (ViewGroup) getWindow().getDecorView();
			parent.removeAllViews();
			mWebView.destroy();
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
		}
		super.onDestroy();
	}

	private void log(String msg) {
		// Every message is logged at error level under the tag "devtag" with a fixed prefix.
		Log.e("devtag", "[olympic math]WebView " + msg);
	}
}
