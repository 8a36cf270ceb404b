/*
 * Hosts an HTML homework page and passes calls between the page and native code through script
 * URLs handed to the subclass's loadUrl. On a normal launch, start asks the user-info presenter
 * for a page version. The success callback builds the page URL from module and type, loads it, and
 * stores the version. When the subclass reports the page has loaded, pageLoaded reads that version
 * back and sends an init payload built from the extras. When the page itself opened the activity
 * (jsOpen), the given URL is loaded directly and the stored h5Data is sent instead. onCreate must
 * run before loadBaseLayout, addShareView and start, because those read the extras and presenters
 * it sets.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up360.common.imageloader.IImageLoader;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorH5Bean;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.h5.HomeworkCallback;
import com.up360.student.android.activity.ui.h5.JavaScriptCallback;
import com.up360.student.android.activity.ui.h5.ShareManager;
import com.up360.student.android.activity.ui.olympics_math.OlympicsMath;
import com.up360.student.android.activity.view.LoadingView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.StringUtils;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Base activity for the homework pages; subclasses own the web view and must supply loadUrl, which
 * every native-to-page call here goes through, and startActivity for opening further pages.
 */
public abstract class BaseHomeworkWebView extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the olympiad video screen; onActivityResult takes no action on it.
     */
    private final int REQUEST_CODE_WATCH_VIDEO = 1;
    /**
     * Request code for pages opened by the page; onActivityResult checks it before asking the page
     * to refresh.
     */
    private final int REQUEST_JS_OPEN = 2;

    /**
     * Codes for messages posted by the page callbacks and acted on in handleMessage.
     */
    private final int MSG_LOAD_FINISH = 1;
    private final int MSG_LOAD_FAILED = 2;
    private final int MSG_FULL_SCREEN = 3;

    //extras
    private String mModule = "homework";
    /**
     * The defaults apply only when there are no extras; with extras, a missing key gives null, and
     * every comparison puts the literal first, so null falls through to the final else branches.
     */
    private String mType = "answer";
    /**
     * Filled from the extras, or later from the page-version callback; on a jsOpen launch it is
     * the page to load directly.
     */
    private String mUrl = "";
    /**
     * Read without a null check in every non-jsOpen branch of pageLoaded, so those launches need a
     * "homework" extra.
     */
    private HomeworkBean mHomework;
    private ShareManager mShareManager;
    private long studentUserId;
    /**
     * Set by the page through setBackBtnEnable; while true, both the back key and the title back
     * button are forwarded to JsInterface.back.
     */
    private boolean jsBackBtnEnable = false;
    /**
     * True when a page opened this activity through open(); it skips the version lookup and sends
     * h5Data through JsInterface.init instead of initPraxis.
     */
    private boolean jsOpen = false;
    private String h5Data = "";
    protected boolean showStatusBar = false;
    protected boolean portrait = false;
    /**
     * Defaults to true, but onCreate replaces it with false whenever extras exist and lack the
     * key.
     */
    protected boolean isQuestionBoard = true;

    private View vTitleLayout;
    private LoadingView lvLoading;
    protected EditText vAnchor;
    private View btnClose;
    private RelativeLayout rlMainLayout;
    protected UPShareView mShareView;
    private UserInfoPresenterImpl mUserInfoPresenter;
    protected HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Set only in pageLoaded on non-jsOpen launches, so the olympiad video URL carries it only
     * after that point; it is empty if encryption failed.
     */
    private String mUidEncrypt;
    private CorrectorH5Bean mCorrectorH5;

    /**
     * Page loading starts from here: a normal launch requests a version (3 for the olympiad
     * module, 1 otherwise) and records the request time, and the page is loaded later in
     * onGetDoHomeworkPageVersionSuccess; a jsOpen launch with an empty URL loads nothing.
     */
    protected void start() {
        if (!jsOpen) {
            long currentTime = System.currentTimeMillis();
            if ("math-olympiad".equals(mModule)) {
                mUserInfoPresenter.getDoHomeworkPageVersion(3, "");
                mSPU.putLongValues("refresh_olympic_math_page_version", currentTime);
            } else {
                mUserInfoPresenter.getDoHomeworkPageVersion(1, "");
                mSPU.putLongValues("refresh_do_homework_page_version", currentTime);
            }

        } else {
            if (jsOpen && !TextUtils.isEmpty(mUrl)) {
                loadUrl(mUrl);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the page first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        boolean closeButtonValue = false;
        Bundle bundle = getIntent().getExtras();
        // Without extras, every field keeps its default, including portrait false, and no
        // orientation or fullscreen change is made.
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            studentUserId = bundle.getLong("studentUserId");
            mModule = bundle.getString("module");
            mType = bundle.getString("type");
            mShareManager = new ShareManager(context);
            isQuestionBoard = bundle.getBoolean("isQuestionBoard", false);
            showStatusBar = bundle.getBoolean("show_status_bar", false);
            portrait = bundle.getBoolean("portrait", false);
            mCorrectorH5 = (CorrectorH5Bean) bundle.getSerializable("corrector");
            //限定屏幕方向
            if (portrait) {
                if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            jsOpen = bundle.getBoolean("jsOpen");
            h5Data = bundle.getString("h5Data");
            boolean appHeadVisible = bundle.getBoolean("appHeadVisible");
            closeButtonValue = bundle.getBoolean("closeButtonVisible");
            // Fullscreen unless the status bar is asked for; loadBaseLayout uses the same flag to
            // show or hide the title bar.
            if (!showStatusBar) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
            }
        }

        // Presenters are built even without extras, because start, the reload button and
        // setShareData all call them.
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
    }

    /**
     * Adds a full-size share overlay above main_layout. It stays hidden until screenshotAndShare
     * shows it. The platform chosen is reported to the page as shareReady, and only successful
     * shares are reported as shareSuccess, both mapped through StringUtils.sharePlatformType.
     */
    protected void addShareView() {
        rlMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mShareView = new UPShareView(context, null);
        mShareView.setVisibility(View.GONE);
        rlMainLayout.addView(mShareView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShareView.setListener(new UPShareView.Listener() {
            @Override
            public void onStart(String platform) {
                loadUrl("javascript:JsInterface.shareReady('"
                        + StringUtils.sharePlatformType(platform) + "')");
            }

            @Override
            public void onShared(boolean isShared, String platform) {
                if (isShared) {
                    loadUrl("javascript:JsInterface.shareSuccess('"
                            + StringUtils.sharePlatformType(platform) + "')");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view wired to this listener here.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.close_webview:
                finish();
                break;
        }
    }

    /**
     * A non-empty URL from the server wins. Otherwise, module checks come before type checks. For
     * example, module "corrector-mine" with version "v5" gives Homework.WEB_URL +
     * "v5/assets/praxis/praxis2019/HomeworkApp.html". The version is saved under the olympiad key
     * or the homework key, and pageLoaded reads it back from the same key.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetDoHomeworkPageVersionSuccess(String pageVersionNum, String pageVersionUrl) {
            //若后台返回的页面版本链接不为空，直接加载
            if (TextUtils.isEmpty(pageVersionUrl)) {
                if ("wrong_expound".equals(mModule)) {
                    mUrl = Homework.WEB_URL + pageVersionNum + "/assets/praxis/praxis2017/StudentWrongExplainApp.html";
                }else if ("corrector-mine".equals(mModule) || "corrector-cuotitong".equals(mModule)) {
                    //纠错通页面版本
                    mUrl = Homework.WEB_URL + pageVersionNum +"/assets/praxis/praxis2019/HomeworkApp.html";
                }else if ("error-book".equals(mType)) {  //活题宝
                    mUrl = Homework.WEB_URL + pageVersionNum + "/assets/praxis/praxis2017/WrongPraxisApp.html";
                } else if ("wrong_question_list".equals(mType)) {  //错题列表
                    mUrl = Homework.WEB_URL + pageVersionNum +"/assets/praxis/praxis2017/CorrectorStudentWrongQuestionListApp.html";
                } else if("cuo_ti_tong".equals(mType)){
                    //纠错通
                    mUrl = Homework.WEB_URL + pageVersionNum +"/assets/praxis/praxis2017/CorrectorCuoTiTongListApp.html";
                } else if("strengthen_practice_wrong_list".equals(mType)){
                    //强化练习
                    mUrl = Homework.WEB_URL + pageVersionNum +"/assets/praxis/praxis2017/CorrectorQiangHuaWrongPraxisApp.html";
                }else {
                    mUrl = Homework.WEB_URL + pageVersionNum + "/assets/praxis/praxis2017/HomeworkApp.html";
                }
            } else {
                mUrl = pageVersionUrl;
            }
            //页面版本
            loadUrl(mUrl);
            //保存页面版本
            if ("math-olympiad".equals(mModule)) {
                mSPU.putStringValues("olympic_math_page_version", pageVersionNum);
            } else {
                mSPU.putStringValues("do_homework_page_version", pageVersionNum);
            }
        }
    };

    /**
     * Receives the invite that setShareData requests for the "corrector-cuotitong" module; an
     * empty JSON string is ignored, and the named fields go to shareCorrector.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCorrectorInvite(String json) {
            super.onGetCorrectorInvite(json);
            if(!TextUtils.isEmpty(json)){
                JSONObject invite = JSONObject.parseObject(json);
                String avatar = invite.getString("avatar");
                String realName = invite.getString("realName");
                String topicName = invite.getString("topicName");
                String bookName = invite.getString("bookName");
                String rate = invite.getString("rate");
                shareCorrector(avatar, realName, topicName, bookName, rate);
            }
        }
    };

    /**
     * Builds an off-screen invite card and hands it to screenshotAndShare. For example, rate "12"
     * shows as 超过12%的人答错. With an avatar URL, the screenshot waits until the circle-cropped image
     * is ready, so that it is included. If the image fails to load, no screenshot or share
     * happens.
     */
    private void shareCorrector(String img, String name, String lessonName, String bookName, String rate){
        final View inviteView = LayoutInflater.from(context).inflate(R.layout.view_corrector_share, null);
        TextView tv_name = (TextView) inviteView.findViewById(R.id.tv_name);
        TextView tv_lesson = (TextView) inviteView.findViewById(R.id.tv_lesson);
        TextView tv_book = (TextView) inviteView.findViewById(R.id.tv_book);
        TextView tv_rate = (TextView) inviteView.findViewById(R.id.tv_rate);
        ImageView imgHeader = (ImageView) inviteView.findViewById(R.id.img_header);
        String strName = name + "：";
        tv_name.setText(strName);
        tv_lesson.setText(lessonName);
        tv_book.setText(bookName);
        String strRate = "超过" + rate + "%的人答错";
        tv_rate.setText(strRate);
        if(TextUtils.isEmpty(img)){
            screenshotAndShare(inviteView);
        }else{
            ImageLoaderOptions options = ImageLoaderOptions.builder(img)
                    .setCircleCrop(true)
                    .build();
            ImageLoader.getInstance().loadImage(context, imgHeader, new IImageLoader.Listener() {
                @Override
                public boolean onLoadStart() {
                    return false;
                }

                @Override
                public boolean onLoadFailed() {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource) {
                    screenshotAndShare(inviteView);
                    return false;
                }
            }, options);
        }
    }

    private void screenshotAndShare(View view){
        // UNSPECIFIED specs let the card take its natural size, and layout gives it matching
        // bounds; without both, getWidth and getHeight would be zero and createBitmap would have
        // no valid size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 has no alpha channel, so transparent parts of the card are drawn opaque.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        view.draw(c);
        if (b != null) {
            ShareBean shareBean = new ShareBean();
            // The share bean is empty, and the bitmap carries the content; once the share view has
            // used it, the platform is reported to the page as shareReady.
            mShareView.setShareContent(shareBean, 5);
            mShareView.setBitmap(b, new UPShareView.DrawingCacheUseListener() {
                @Override
                public void done(String platform) {
                    loadUrl("javascript:JsInterface.shareReady('"
                            + StringUtils.sharePlatformType(platform) + "')");
                }
            });
            mShareView.setVisibility(View.VISIBLE);

            try {
                // A single file in the external storage root is replaced on each share; write
                // failures are only logged, and the share view is already visible by then.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot.png";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Log.e("up360", "保存截图成功");
            } catch (Exception e) {
                Log.e("up360", "保存截图失败:" + e.getMessage());
            }
        }
    }

    /**
     * Page callbacks that end the activity or report loading. Result 2 is used for a closed or
     * submitted page and RESULT_OK for a finished one; onCloseHomework with "0" finishes without
     * setting a result.
     */
    protected HomeworkCallback mHomeworkCallback = new HomeworkCallback() {

        @Override
        public void closeHomeworkPage(boolean value) {
            if (value) {
                setResult(2);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }

        @Override
        public void onHomeworkSubmit(String interfaceInfo) {
            // Only the submit code "101" closes the page; any other value is ignored.
            if ("101".equals(interfaceInfo)) {
                LogUtil.e("jimwind", "onSubmit");
                setResult(2);
                finish();
            }
        }

        @Override
        public void onCloseHomework(String closeInfo) {
            if ("0".equals(closeInfo)) {
                log("closeHomework homework unfinish");
                finish();
            } else if ("1".equals(closeInfo)) {
                log("closeHomework homework finished");
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onHomeworkComplete(String closeInfo) {
            // "0" posts MSG_LOAD_FINISH and "1" posts MSG_LOAD_FAILED, which handleMessage
            // handles; other values post nothing.
            if ("0".equals(closeInfo)) {
                log("onComplete praxis load success");
                handler.sendEmptyMessage(MSG_LOAD_FINISH);
            } else if ("1".equals(closeInfo)) {
                log("onComplete praxis load failed");
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }

        @Override
        public void onLoadMathOlympicVideo(String id, String type) {
            log("loadMathOlympicVideo id/type " + id + "/" + type);
            // The id becomes the id query parameter of the analysis URL.
            watchOlympiadMathVideo(id, type);
        }

        @Override
        public void hideSoftInput() {
            // With no focused view there is no window token to close the keyboard from, so nothing
            // is done.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Script callbacks from the page; several are left empty, so those page requests have no
     * native effect here.
     */
    protected JavaScriptCallback mJavaScriptCallback = new JavaScriptCallback() {

        @Override
        public void onScreenShot(String data) {
        }

        @Override
        public void loadingFinished() {
            handler.sendEmptyMessage(MSG_LOAD_FINISH);
        }

        @Override
        public void loadProgress(int progress) {
        }

        @Override
        public void share(final ShareBean shareBean, String strType) {
        }

        @Override
        public void openHomework(long paperId, long questionId, String module, String type) {

        }

        @Override
        public void open(String url, String module, String type, int questionId, boolean appHeadVisible, boolean needPlatformUser, boolean closeButtonVisible) {
            // Always opens with jsOpen true and REQUEST_JS_OPEN, so the new screen loads the URL
            // directly and, on RESULT_OK, this page is told to refresh.
            startActivity(url, module, type, questionId, appHeadVisible, needPlatformUser, closeButtonVisible, true, REQUEST_JS_OPEN);
        }

        @Override
        public void back(String h5Data, int questionId, boolean refresh, boolean needPlatformUser, boolean appHeadVisible) {
            // Only h5Data is returned; the other arguments are ignored. The opener receives it in
            // onActivityResult as the JsInterface.refresh argument.
            Intent intent = new Intent();
            intent.putExtra("h5Data", h5Data);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void fullscreen() {
            handler.sendEmptyMessage(MSG_FULL_SCREEN);
        }

        @Override
        public void setShareData(ShareBean shareBean, ArrayList<String> shareChannels) {
            // Only the "corrector-cuotitong" module starts an invite request; the topic comes from
            // the "corrector" extra, which must be present for this module.
            if("corrector-cuotitong".equals(shareBean.getModuleName())){
                mHomeworkPresenter.getCorrectorInvite(studentUserId, mCorrectorH5.getTopicId(), mCorrectorH5.getTopicNum());
            }
        }

        @Override
        public void setTitleVisibility(boolean show) {
        }

        @Override
        public void setBackBtnEnable(boolean data) {
            jsBackBtnEnable = data;
        }

        @Override
        public void downloadImages(ArrayList<String> urlArray, String path) {
        }
        @Override
        public void downloadImages(ArrayList<String> urlArray, ArrayList<String> localData) {
        }
    };

    /**
     * Requires a content view with these ids. The close button shows only for "wrong_expound", and
     * the title bar only when the status bar is shown. Reload repeats the same version request as
     * start, and close finishes the activity.
     */
    protected void loadBaseLayout() {
        vTitleLayout = findViewById(R.id.title_layout);
        vAnchor = ((EditText) findViewById(R.id.anchor));
        btnClose = findViewById(R.id.close_webview);
        btnClose.setOnClickListener(this);
        //如果是错题解答中的同伴解析页面同伴解释这个按钮需要显示
        if("wrong_expound".equals(mModule)){
            btnClose.setVisibility(View.VISIBLE);
        }else{
            btnClose.setVisibility(View.GONE);
        }
        if (showStatusBar) {
            vTitleLayout.setVisibility(View.VISIBLE);
        } else {
            vTitleLayout.setVisibility(View.GONE);
        }

        lvLoading = (LoadingView) findViewById(R.id.loading);
        lvLoading.setListener(new LoadingView.Listener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onReload() {
                long currentTime = System.currentTimeMillis();

                if ("math-olympiad".equals(mModule)) {
                    mUserInfoPresenter.getDoHomeworkPageVersion(3, "");
                    mSPU.putLongValues("refresh_olympic_math_page_version", currentTime);
                } else {
                    mUserInfoPresenter.getDoHomeworkPageVersion(1, "");
                    mSPU.putLongValues("refresh_do_homework_page_version", currentTime);
                }
            }
        });

        lvLoading.start();
    }

    protected void pageLoaded(String url) {
        String data = "";
        //获取页面版本
        String version = "math-olympiad".equals(mModule) && url.equals(mUrl) ?
                mSPU.getStringValues("olympic_math_page_version") : mSPU.getStringValues("do_homework_page_version");
        // An init call is sent only once a version has been stored and the launch is not jsOpen; a
        // jsOpen launch sends h5Data; otherwise nothing is sent.
        if (!TextUtils.isEmpty(version) && !jsOpen) {
            // For example, studentUserId 42 gives {"uid":42}, which is DES-encrypted; any failure
            // leaves the value empty instead of stopping the init.
            String str = "{\"uid\":" + studentUserId + "}";
            try {
                DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");// 自定义密钥
                mUidEncrypt = des.encrypt(str);

            } catch (Exception e) {
                e.printStackTrace();
                mUidEncrypt = "";
            }
            if ("wrong_expound".equals(mModule)) {
                data = Homework.getWrongExplainParam(version, mHomework.getHomeworkId(), mHomework.getSubject(), userId, studentUserId);
            } else if("corrector".equals(mModule)) {
                data = Homework.getHomeworkJsParam(mModule, mType, mHomework.getHomeworkId(), 0, 0, mUidEncrypt, mHomework.getSubject(), userId, String.valueOf(studentUserId), version, mHomework.getStrengthenType());
            } else if("corrector-mine".equals(mModule) || "corrector-cuotitong".equals(mModule)) {
                //纠错错题
                data = Homework.getCorrector2019JsParam(mModule, mType, mCorrectorH5, 0, 0, mUidEncrypt, mHomework.getSubject(), userId, String.valueOf(studentUserId), version);
            } else if ("error-book".equals(mType)) {
                //活题宝
                data = Homework.getHomeworkWrongPraxisParam(mHomework.getHomeworkId(), mUidEncrypt, mHomework.getSubject(), version);
            } else if ("wrong_question_list".equals(mType)) {
                //错题列表
                data = Homework.getWrongQuestionListParam(mHomework.getSubject(), userId, studentUserId);
                TextView tvRight = (TextView) findViewById(R.id.title_bar_right_btn);
                TextView tv_title_text = (TextView) findViewById(R.id.title_bar_text);
                // Subject codes "1" to "4" pick the title; any other code leaves the title text as
                // it was.
                if ("1".equals(mHomework.getSubject())) {
                    tv_title_text.setText("语文错题");
                } else if ("2".equals(mHomework.getSubject())) {
                    tv_title_text.setText("数学错题");
                } else if ("3".equals(mHomework.getSubject())) {
                    tv_title_text.setText("英语错题");
                } else if ("4".equals(mHomework.getSubject())) {
                    tv_title_text.setText("科学错题");
                }
                tvRight.setText("强化练习");
                tvRight.setTextColor(0xff47CF5B);
                tvRight.setTextSize(17);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //纠错通，跳转原生
                        ArrayList<UserInfoBean> childrenInfo = UPUtility.getChildrenInfo(context);
                        // Looks for the child whose id matches studentUserId; when none matches,
                        // null is passed on.
                        UserInfoBean userInfoBean = null;
                        for (int i = 0; i < childrenInfo.size(); i++) {
                            if (studentUserId == childrenInfo.get(i).getUserId()) {
                                userInfoBean = childrenInfo.get(i);
                                break;
                            }
                        }
                        CorrectorIndexActivity.start(BaseHomeworkWebView.this, userInfoBean);
                    }
                });
            } else if ("cuo_ti_tong".equals(mType)) {
                //纠错通H5
                data = Homework.getCuoTiTongParam(mHomework.getSubject(), userId, studentUserId, mHomework.getLessonId(), mUidEncrypt);
                TextView mtv_title_text = (TextView) findViewById(R.id.title_bar_text);
                mtv_title_text.setText("查看内容");
            } else if ("strengthen_practice_wrong_list".equals(mType)) {
                //强化练习错题
                if (getIntent().hasExtra("completeId")) {
                    long completeId = getIntent().getLongExtra("completeId", 0);
                    data = Homework.getStrengthenPracticeWrongList(version, mUidEncrypt, completeId, mHomework.getSubject(), userId, studentUserId);
                }
            } else {
                data = Homework.getHomeworkJsParam(mModule, mType, mHomework.getHomeworkId(), 0, 0, mUidEncrypt, mHomework.getSubject(), userId, String.valueOf(studentUserId), version, "");
            }
            log("param " + data);
            // The payload goes through Homework.getUTF8String and is passed to the page as one
            // single-quoted argument.
            loadUrl("javascript:initPraxis('" + Homework.getUTF8String(data) + "')");
        } else if (jsOpen) {
            data = h5Data;
            log("param " + data);
            loadUrl("javascript:JsInterface.init('" + Homework.getUTF8String(data) + "')");
        }
    }

    protected abstract void loadUrl(String url);

    /**
     * Returns false after each case; other message codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FINISH:
                lvLoading.stop();
                lvLoading.setVisibility(View.GONE);
                break;
            case MSG_LOAD_FAILED:
                lvLoading.failed();
                break;
            case MSG_FULL_SCREEN:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
                break;
        }
        return false;
    }

    private void watchOlympiadMathVideo(String url, String type) {

        // The target class is chosen by OlympicsMath for this context, and the type argument is
        // not used.
        Intent intent = new Intent(context, OlympicsMath.getWatchVideoWebViewClass(context));
        Bundle bundle = new Bundle();
        bundle.putString("url", SystemConstants.WEBSITE + "/cls/app/olympic/s/homework/analyze?up360=" + mUidEncrypt + "&id=" + url);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_WATCH_VIDEO);
    }

    /**
     * The reload button calls init; the dialog is not shown once the activity is finishing or
     * destroyed, and isDestroyed exists only after API 16, hence the version check.
     */
    protected void alert() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("网络异常，加载失败");
        builder.setMessage("请检查您的手机是否联网");
        builder.setNegativeButton("重新加载",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        init();
                        dialog.dismiss();
                    }
                }, 1);
        builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, 2);
        PromptDialog exitAlert = builder.create();
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && context.isDestroyed()) {
            return;
        }
        exitAlert.show();
    }

    protected abstract void startActivity(String url, String module, String type, int questionNum, boolean appHeadVisible, boolean needPlatformUser, boolean closeButtonVisible, boolean jsOpen, int requestCode);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a page opened by open() triggers a refresh; a missing
        // intent becomes the text null inside the quotes.
        if (REQUEST_JS_OPEN == requestCode && RESULT_OK == resultCode) {
            //通知h5刷新页面
            String h5Data = data != null ? data.getStringExtra("h5Data") : null;
            loadUrl("javascript:JsInterface.refresh('" + escapeJsString(h5Data) + "')");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下系统返回键：优先交给页面处理，否则直接finish
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back priority: the page's own back handler when it has enabled one, then
            // backDoHomework on a question board, else finish; the key is always consumed.
            if (jsBackBtnEnable) {
                loadUrl("javascript:JsInterface.back()");
            } else if (isQuestionBoard) {
                loadUrl("javascript:backDoHomework()");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Tells the page it is in the foreground before the lifecycle call, and onPause tells it
        // it is in the background.
        loadUrl("javascript:JsInterface.toForestage()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        loadUrl("javascript:JsInterface.toBackstage()");
        super.onPause();
    }

    @Override
    public void backBtnOnclick(View view) {
        // 热点返回
        if (jsBackBtnEnable) {
            loadUrl("javascript:JsInterface.back()");
        } else if (isQuestionBoard) {
            loadUrl("javascript:backDoHomework()");
        } else {
            finish();
        }
    }

    @Override
    protected void onEyeshield() {
        super.onEyeshield();
        // Each eye-care overlay start and end is mirrored to the page after the base class handles
        // it.
        loadUrl("javascript:JsInterface.eyecarePopStart()");
    }

    @Override
    protected void dismissEyeshield() {
        super.dismissEyeshield();
        loadUrl("javascript:JsInterface.eyecarePopEnd()");
    }

    private void log(String log) {
        // Logs at error level under a fixed tag with a WebView prefix.
        Log.e("jimwind", "WebView " + log);
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch < 0x20 || ch == '\\' || ch == '\'' || ch == '"' || ch == '%'
                    || ch == '<' || ch == '>' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
