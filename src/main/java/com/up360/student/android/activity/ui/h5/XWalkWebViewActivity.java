/*
 * Shows a web page in an XWalkView and connects it to native screens for the title bar, full
 * screen, back handling and sharing. The page calls the object registered as NativeInterface. Its
 * callbacks either set fields directly or post messages to handler, and handleMessage then applies
 * the view changes. Native code talks back to the page by loading javascript: URLs that call
 * JsInterface functions for pause, resume, back, screenshot and share success. Share images are
 * downloaded one after another in a chain through download, and the collected files are shared
 * once the queue runs out.
 */
package com.up360.student.android.activity.ui.h5;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ParentsSchoolBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 基于XWalkView的H5页面
 */
@Deprecated
public class XWalkWebViewActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlMainLayout;

	private XWalkView mXwalkView;

	private JavaScriptLocalObjectXWalk mJavaScriptObj;

	private UPShareView mShareView;
	private CustomDialog.Builder builder;
	CustomDialog mDownloadDialog;
	private ShareBean mShareBean;

	private View vTitleBarLayout;

	private ShareManager mShareManager;

	private String mPageType; //home_education_article
	private String mUrl;

	/**
	 * Message codes posted by the JavaScript callbacks and by the download chain and read in
	 * handleMessage; each value must stay distinct.
	 */
	private final int MSG_SET_TITLE_VISIBILITY = 1;
	private final int MSG_SHOW_SHARE_MENU = 2;
	private final int MSG_DOWNLOAD_START = 3;
	private final int MSG_DOWNLOAD_FINISH = 4;
	private final int MSG_SET_SHARE_DATA = 5;
	private final int MSG_FULL_SCREEN = 6;

	/**
	 * When true, both the hardware back key and the title bar back button call the page's
	 * JsInterface.back() instead of closing the activity; only the page can change it, through
	 * setBackBtnEnable.
	 */
	private boolean jsBackBtnEnable = false;

	/**
	 * Share state shared by the JavaScript callbacks, handleMessage and the download chain.
	 * mDownloadIndex points into mWaitDownloadlist at the image currently downloading, and
	 * mShareImages collects the local paths of finished images in download order.
	 */
	ArrayList<String> mShareTypes = new ArrayList<String>();
	private ArrayList<String> mShareImages = new ArrayList<String>();
	protected int mDownloadIndex = -1;
	protected ArrayList<String> mWaitDownloadlist = new ArrayList<String>();

	/**
	 * 初始化JavaScript 类
	 */
	private void initJavaScriptLocalObject() {
		// The callback object is built here and registered with the view in loadViewLayout. It
		// must exist before addJavascriptInterface, which is why loadViewLayout calls this first.
		mJavaScriptObj = new JavaScriptLocalObjectXWalk(this, mXwalkView, mSPU, new JavaScriptCallback() {

			/**
			 * 1.标题栏显示或隐藏
			 */
			@Override
			public void setTitleVisibility(boolean visibility) {
				// The visibility travels as a boxed Boolean in msg.obj and is unboxed in
				// handleMessage.
				Message msg = new Message();
				msg.what = MSG_SET_TITLE_VISIBILITY;
				msg.obj = visibility;
				handler.sendMessage(msg);
			}

			@Override
			public void fullscreen() {
				handler.sendEmptyMessage(MSG_FULL_SCREEN);
			}

			/**
			 * 2.设置back button是否可用
			 */
			@Override
			public void setBackBtnEnable(boolean enable) {
				jsBackBtnEnable = enable;
			}

			@Override
			public void onScreenShot(String data) {
				// The data string is placed inside single quotes in the script and handed straight
				// back to the page's screenshot function.
				mXwalkView.load("javascript:JsInterface.screenshot('" + data + "')", null);
			}

			@Override
			public void downloadImages(ArrayList<String> paths, ArrayList<String> shareTypes) {
				// Clears the share state left by any earlier request, then queues every path and
				// starts with index 0. Only the first download starts here; each later one starts
				// from the previous download's callback.
				mShareImages.clear();
				mShareTypes.clear();
				if(shareTypes != null){
					mShareTypes.addAll(shareTypes);
				}
				mWaitDownloadlist.clear();
				mWaitDownloadlist.addAll(paths);
				mDownloadIndex = 0;
				handler.sendEmptyMessage(MSG_DOWNLOAD_START);

				download(mWaitDownloadlist.get(mDownloadIndex));
			}

			@Override
			public void share(ShareBean shareBean, String platformType) {
				mShareManager.share(shareBean, platformType);
			}

			@Override
			public void setShareData(ShareBean shareBean, ArrayList<String> shareTypes) {
				// Stores the bean and types for handleMessage, which fills the share panel and
				// then opens it.
				mShareImages.clear();
				mShareTypes.clear();
				if(shareTypes != null){
					mShareTypes.addAll(shareTypes);
				}

				mShareBean = shareBean;
				handler.sendEmptyMessage(MSG_SET_SHARE_DATA);
			}

			@Override
			public void loadProgress(int i) {
			}

			@Override
			public void loadingFinished() {
			}

			@Override
			public void back(String step, int reCreateActivity, boolean needLogin, boolean lastRefresh, boolean updateScore) {
			}

			@Override
			public void openHomework(long homeworkId, long groupId, String unitName, String homeworkName) {
			}

			@Override
			public void downloadImages(ArrayList<String> paths, String shareType) {
			}

			@Override
			public void open(String url, String title, String fullScreen, int needLogin, boolean showCloseBtn, boolean showTitle, boolean autoRotate) {
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the layout or init() throws, "x86" is stored under the "cpu" preference and
		// the activity closes without showing anything.
		try {
			setContentView(R.layout.webview_xwalkview);

			init();

			LogUtil.e("jimwind", "use xwalkview");
		} catch (Exception e) {
			LogUtil.e("jimwind", "XWalk exception " + e.toString());
			mSPU.putStringValues("cpu", "x86");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells the page it is going to the background before its timers pause and the view hides;
		// onResume does the reverse in the same order.
		if (mXwalkView != null) {
			mXwalkView.load("javascript:JsInterface.toBackstage()", null);
			mXwalkView.pauseTimers();
			mXwalkView.onHide();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		if (mXwalkView != null) {
			mXwalkView.load("javascript:JsInterface.toForestage()", null);
			mXwalkView.resumeTimers();
			mXwalkView.onShow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXwalkView != null) {
			mXwalkView.onDestroy();

			Log.e("jimwind", "xwalk destroy");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results and new intents go to the XWalkView so the page can receive them.
		if (mXwalkView != null) {
			mXwalkView.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mXwalkView != null) {
			mXwalkView.onNewIntent(intent);
		}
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

		vTitleBarLayout = findViewById(R.id.title_bar_layout);

		// The share overlay, share manager and loading dialog are created before the page loads,
		// because page callbacks can use them at any time.
		addShareView();
		mShareManager = new ShareManager(context);
		builder = new CustomDialog.Builder(context);
		mDownloadDialog = builder.createLoadingDialog("数据加载中");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPageType = bundle.getString("page_type");

			mUrl = bundle.getString("url");

			try {
				mXwalkView.setResourceClient(new MyResourceClient(mXwalkView));
				mXwalkView.setUIClient(new MyUIClient(mXwalkView));

				initJavaScriptLocalObject();
				mXwalkView.addJavascriptInterface(mJavaScriptObj, "NativeInterface");

				XWalkSettings settings = mXwalkView.getSettings();

				settings.setSupportZoom(true);                          // 允许缩放
				settings.setUseWideViewPort(true);                      // 宽屏
				settings.setBuiltInZoomControls(true);                  // 使用内置缩放机制
				// With neither a network nor WiFi connection, cached content is used first so
				// previously loaded pages can still appear offline.
				if(!Utils.isNetworkAvailable(context) && !Utils.isWiFiActive(context)){
					settings.setCacheMode(XWalkSettings.LOAD_CACHE_ELSE_NETWORK);
				}else{
					settings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
				}

				// 家长学堂单独逻辑
				if ("home_education_article".equals(mPageType)) {
					// For this page type the title bar and share icon are set up natively, and the
					// share panel content comes from the "article" extra.
					findViewById(R.id.title_bar_layout).setVisibility(View.VISIBLE);
					ParentsSchoolBean parentsArticle = (ParentsSchoolBean) bundle.getSerializable("article");
					setTitleText("家长学堂");
					getTabRightView().setImageResource(R.drawable.img_share);
					getTabRightView().setOnClickListener(this);

					ShareBean shareBean = new ShareBean();
					if (parentsArticle != null) {
						shareBean.setTitle(parentsArticle.getTitle());
						shareBean.setContent(parentsArticle.getSummary());
					}
					shareBean.setUrl(mUrl + "&share=1");
					mShareView.setShareContent(shareBean);
					
					mXwalkView.load(mUrl + "&userId=" + mSPU.getStringValues("userId"), null);
				} else {
					mXwalkView.load(mUrl, null);
				}

			} catch (Exception e) {
				LogUtil.e("jimwind", "XWalk exception " + e.toString());
				mSPU.putStringValues("cpu", "x86");
				finish();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_SET_TITLE_VISIBILITY:
				// Unboxes the Boolean set in setTitleVisibility; GONE also frees the title bar's
				// layout space.
				boolean visibility = (Boolean) msg.obj;
				vTitleBarLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
				break;
			case MSG_SHOW_SHARE_MENU:
				mShareView.setVisibility(View.VISIBLE);
				break;
			case MSG_DOWNLOAD_START:
				mDownloadDialog.show();
				break;
			case MSG_DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				break;
			case MSG_SET_SHARE_DATA:
				// With no share types from the page, the panel uses its own default content
				// setter. Showing the menu is posted as a separate message so the content is set
				// first.
				if(mShareTypes.size() > 0){
					mShareView.setShareContent(mShareBean, mShareTypes);
				}else{
					mShareView.setShareContent(mShareBean);
				}
				handler.sendEmptyMessage(MSG_SHOW_SHARE_MENU);
				break;
			case MSG_FULL_SCREEN:
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 页面接管返回时交给js处理
			if (jsBackBtnEnable) {
				mXwalkView.load("javascript:JsInterface.back()", null);
			} else {
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void backBtnOnclick(View v) {
		if (jsBackBtnEnable) {
			mXwalkView.load("javascript:JsInterface.back()", null);
		} else {
			goBack();
		}
	}

	/**
	 * goback 方法
	 */
	private void goBack() {
		finish();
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
		}
	}

	class MyResourceClient extends XWalkResourceClient {

		MyResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onReceivedLoadError(XWalkView view, int errorCode,
										String description, String failingUrl) {
			super.onReceivedLoadError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
			// Logs the failing URL, then refuses the certificate, which cancels the load.
			UPUtility.loge("jimwind", "onReceivedSslError " + error.getUrl());
			// 证书错误时不继续加载
			callback.onReceiveValue(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The right title bar view only gets this listener on the article page, where it carries
		// the share icon.
		if (v.getId() == R.id.title_bar_right_view) {
			mShareView.setVisibility(View.VISIBLE);
		}
	}

	private void addShareView(){

		rlMainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		// The panel covers the whole main layout and stays hidden until the share icon is tapped
		// or the page sends share data.
		mShareView = new UPShareView(context, null);
		mShareView.setVisibility(View.GONE);
		rlMainLayout.addView(mShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mShareView.setListener(new UPShareView.Listener() {
			@Override
			public void onStart(String shareType) {
			}

			@Override
			public void onShared(boolean success, String shareType) {
				// Only a successful share is reported to the page; failures and cancels are not.
				if(success){
					mXwalkView.load("javascript:JsInterface.shareSuccess()", null);
				}
			}
		});
	}

	private void download(String url){
		String extension = url.substring(url.lastIndexOf("."));
		if (extension.indexOf('/') >= 0 || extension.indexOf('\\') >= 0) {
			extension = "";
		}
		// Naming the file by the MD5 of its URL gives the same URL the same local path every time.
		final String path = SystemConstants.APP_SDCARD_PATH + "app/" + MD5Util.stringToMD5(url) + extension;

		UPUtility.loge("jimwind", "download share image : " + path);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, path, new RequestCallBack<File>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Moves to the next queued URL. For three paths the index runs 0, 1, 2; after the
				// third finishes it reaches 3, equal to the size, so the queue is cleared, the
				// dialog is dismissed and the collected paths are shared.
				mDownloadIndex ++;
				mShareImages.add(path);
				if(mDownloadIndex < mWaitDownloadlist.size()){
					download(mWaitDownloadlist.get(mDownloadIndex));
				}else{
					mWaitDownloadlist.clear();
					handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
					UPUtility.Share(context, mShareImages);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// 图片不存在或下载失败时跳过，继续下载下一张
				{
					// Advances the same way as onSuccess but adds no path, so mShareImages can end
					// up with fewer files than were requested.
					mDownloadIndex ++;
					if(mDownloadIndex < mWaitDownloadlist.size()){
						download(mWaitDownloadlist.get(mDownloadIndex));
					}else{
						mWaitDownloadlist.clear();
						handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
						UPUtility.Share(context, mShareImages);
					}
				}
			}
		});
	}
}
