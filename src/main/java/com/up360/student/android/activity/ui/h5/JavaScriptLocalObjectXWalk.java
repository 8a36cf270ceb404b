/*
 * The bridge object that pages in an XWalkView call into. Each method marked with XWalk's
 * JavascriptInterface is redeclared from JavaScriptLocalObjectBase and, with two exceptions, only
 * forwards to it. jsScreenshot also queues MSG_SCREEN_SHOT, and handleMessage answers that message
 * by capturing the activity window, encoding it with bitmapToBase64 and passing it to the
 * JavaScriptCallback. rcmLoadProgress also logs its argument before forwarding.
 */
package com.up360.student.android.activity.ui.h5;

import android.app.Activity;
import android.os.Message;

import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * XWalkView 页面调用的本地接口（页面里叫 NativeInterface），方法与 JavaScriptLocalObject 相同
 */
public class JavaScriptLocalObjectXWalk extends JavaScriptLocalObjectBase {

    /**
     * Window owner used for the screenshot capture.
     */
    private Activity mActivity;
    /**
     * Kept here as well as in the base class so that handleMessage can deliver screenshot data.
     */
    private JavaScriptCallback mJavaScriptCallback;
    /**
     * Message code that jsScreenshot sends and handleMessage matches.
     */
    private final int MSG_SCREEN_SHOT = 0x8;

    /**
     * Variant for general pages. It stores the JavaScriptCallback that receives screenshots.
     */
    public JavaScriptLocalObjectXWalk(Activity activity, XWalkView xWalkView,
                                      SharedPreferencesUtils spu, JavaScriptCallback javaScriptCallback) {
        super(activity, spu, javaScriptCallback);
        setRootView(xWalkView);
        mActivity = activity;
        mJavaScriptCallback = javaScriptCallback;
    }

    /**
     * Variant for homework pages. mJavaScriptCallback stays null here until setJavaScriptCallback
     * is called, so screenshot data is not delivered before then.
     */
    public JavaScriptLocalObjectXWalk(Activity activity, XWalkView xWalkView,
                                      SharedPreferencesUtils spu, HomeworkCallback homeworkCallback) {
        super(activity, spu, homeworkCallback);
        setRootView(xWalkView);
        mActivity = activity;
    }

    /**
     * Updates both the base copy and the local copy, keeping the screenshot path on the same
     * callback as the base.
     */
    @Override
    public void setJavaScriptCallback(JavaScriptCallback javaScriptCallback) {
        super.setJavaScriptCallback(javaScriptCallback);
        mJavaScriptCallback = javaScriptCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_SCREEN_SHOT is acted on. It always returns false.
        switch (msg.what) {
            case MSG_SCREEN_SHOT:
                // XWalkView 没有 capturePicture，截整个窗口
                String data = bitmapToBase64(capture(mActivity));
                if (mJavaScriptCallback != null) {
                    mJavaScriptCallback.onScreenShot(data);
                }
                break;
        }
        return false;
    }

    /**
     * Java does not inherit method annotations, so each bridge method is redeclared here to carry
     * org.xwalk.core.JavascriptInterface. The body only delegates to the base class.
     */
    @JavascriptInterface
    public void jsInit(String jsonData) {
        super.jsInit(jsonData);
    }

    @JavascriptInterface
    public void jsClose(String jsonData) {
        super.jsClose(jsonData);
    }

    @JavascriptInterface
    public void jsSetBackEnabled(String jsonData) {
        super.jsSetBackEnabled(jsonData);
    }

    @JavascriptInterface
    public void jsScreenshot(String jsonData) {
        // The base handling runs first. The capture itself is queued on the handler and is not
        // done inside this bridge call.
        super.jsScreenshot(jsonData);
        handler.sendEmptyMessage(MSG_SCREEN_SHOT);
    }

    @JavascriptInterface
    public void jsShare(String jsonData) {
        super.jsShare(jsonData);
    }

    @JavascriptInterface
    public void jsShareToPlatform(String jsonData) {
        super.jsShareToPlatform(jsonData);
    }

    @JavascriptInterface
    public void jsBuyVip(String jsonData) {
        super.jsBuyVip(jsonData);
    }

    @JavascriptInterface
    public void jsOpenModule(String jsonData) {
        super.jsOpenModule(jsonData);
    }

    @JavascriptInterface
    public void jsSetCloseButtonVisible(String jsonData) {
        super.jsSetCloseButtonVisible(jsonData);
    }

    @JavascriptInterface
    public void jsSetStatusBarVisible(String jsonData) {
        super.jsSetStatusBarVisible(jsonData);
    }

    @JavascriptInterface
    public void jsLoadProgress(String jsonData) {
        super.jsLoadProgress(jsonData);
    }

    /**
     * The string returned by the base class goes straight back to the calling page.
     */
    @JavascriptInterface
    public String jsGetStorageByPhone(String jsonData) {
        return super.jsGetStorageByPhone(jsonData);
    }

    @Override
    @JavascriptInterface
    public void jsSetStorageByPhone(String jsonData) {
        super.jsSetStorageByPhone(jsonData);
    }

    @JavascriptInterface
    public void jsSetScreenOrientation(String jsonData) {
        super.jsSetScreenOrientation(jsonData);
    }

    /**
     * Returns whatever the base class builds to the page.
     */
    @JavascriptInterface
    public String jsGetDeviceInfo(String jsonData) {
        return super.jsGetDeviceInfo(jsonData);
    }

    @JavascriptInterface
    public String jsGetAppInfo(String jsonData) {
        return super.jsGetAppInfo(jsonData);
    }

    @JavascriptInterface
    public void jsPlayVideo(String jsonData) {
        super.jsPlayVideo(jsonData);
    }

    @JavascriptInterface
    public void jsSetAppHeaderVisible(String jsonData) {
        super.jsSetAppHeaderVisible(jsonData);
    }

    @JavascriptInterface
    public void jsToH5Page(String jsonData) {
        super.jsToH5Page(jsonData);
    }

    @JavascriptInterface
    public void jsBackH5Page(String jsonData) {
        super.jsBackH5Page(jsonData);
    }

    @JavascriptInterface
    public void jsGoHomeworkDetails(String jsonData) {
        super.jsGoHomeworkDetails(jsonData);
    }

    @Override
    @JavascriptInterface
    public String jsGetAppDefaultStudent(String jsonData) {
        return super.jsGetAppDefaultStudent(jsonData);
    }

    /**
     * The names from here on are a second set of entry points with the same delegate-only bodies.
     */
    @JavascriptInterface
    public void openModule(String jsonData) {
        super.openModule(jsonData);
    }

    @JavascriptInterface
    public void buyVip(String jsonData) {
        super.buyVip(jsonData);
    }

    /**
     * Exposed with no argument. The String overload below is also exposed.
     */
    @JavascriptInterface
    public void closePage() {
        super.closePage();
    }

    @JavascriptInterface
    public void isHiddenBackButton(String jsonData) {
        super.isHiddenBackButton(jsonData);
    }

    @JavascriptInterface
    public void share(String jsonData) {
        super.share(jsonData);
    }

    @JavascriptInterface
    public void rcmLoadProgress(String jsonData) {
        // Logs the raw argument, then forwards it unchanged.
        LogUtil.e("jimwind", "loading param " + jsonData);
        super.rcmLoadProgress(jsonData);
    }

    @JavascriptInterface
    public void closePage(String jsonData) {
        super.closePage(jsonData);
    }

    @Override
    @JavascriptInterface
    public void onSubmit(String jsonData) {
        super.onSubmit(jsonData);
    }

    @Override
    @JavascriptInterface
    public void closeHomework(String jsonData) {
        super.closeHomework(jsonData);
    }

    @Override
    @JavascriptInterface
    public void onComplete(String jsonData) {
        super.onComplete(jsonData);
    }

    @Override
    @JavascriptInterface
    public void loadMathOlympicVideo(String jsonData) {
        super.loadMathOlympicVideo(jsonData);
    }

    /**
     * The returned string goes back to the page.
     */
    @Override
    @JavascriptInterface
    public String getStorageByPhone(String jsonData) {
        return super.getStorageByPhone(jsonData);
    }

    @Override
    @JavascriptInterface
    public void setStorageByPhone(String jsonData) {
        super.setStorageByPhone(jsonData);
    }

    @Override
    @JavascriptInterface
    public void hideSoftInput(String jsonData) {
        super.hideSoftInput(jsonData);
    }

}
