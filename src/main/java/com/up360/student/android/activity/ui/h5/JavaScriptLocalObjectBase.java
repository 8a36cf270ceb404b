/*
 * Bridges a web page running in a WebView to native Android features: the page calls the public
 * methods with a JSON string, and each one parses the keys it knows, falls back to defaults, and
 * forwards the result to a JavaScriptCallback, a HomeworkCallback, the hosting Activity, shared
 * preferences or another screen. Methods prefixed with js expect an envelope such as
 * {"moduleName": ..., "params": {...}} and read their arguments from params. The other entry
 * points read the same kinds of keys straight from the top-level object. The VIP popup flow is
 * asynchronous: jsBuyVipAlertPop asks the presenter for pay-remind data, and the presenter's
 * answer returns through aHomeworkView, which caches it in payRemindBean and calls showVipDialog.
 * Which callback is present depends on the constructor used, so every call guards against the
 * other being null.
 */
package com.up360.student.android.activity.ui.h5;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.homework2.microlecture.VideoPlay;
import com.up360.student.android.activity.ui.newvip.NewVipUtils;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipMainActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.SystemInfoUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the native side of the web bridge; it is also the Handler.Callback for its own handler,
 * whose handleMessage returns false, so the Handler's own handleMessage still runs for every
 * message.
 */
public abstract class JavaScriptLocalObjectBase implements Handler.Callback {
    /**
     * Host screen: used for toasts, starting other screens, changing orientation and finishing the
     * page.
     */
    private Activity activity;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Filled once in the constructor from SystemInfoUtils and returned unchanged by jsGetAppInfo.
     */
    private String mAppInfo = "";
    /**
     * Key-value store for the page's storage calls and the default-student lookup; nothing here
     * guards it against null, so the caller must supply it.
     */
    private SharedPreferencesUtils mSPU;
    /**
     * Set by the first constructor or by setJavaScriptCallback; the second constructor leaves it
     * null, which silently disables every page-level callback such as loading, sharing, title
     * visibility and navigation.
     */
    private JavaScriptCallback mCallback;
    /**
     * Created in each constructor with this object as callback; public so that subclasses or the
     * host can post messages to it.
     */
    public Handler handler;
    /**
     * Set only by the second constructor; receives homework-specific events such as submit,
     * complete, close and video loading.
     */
    private HomeworkCallback mHomeworkCallback;
    /**
     * Anchor view for the VIP popup; showVipDialog does nothing until setRootView has supplied it.
     */
    private View rootView;
    /**
     * Created lazily on the first showVipDialog call and then reused, so its listener is attached
     * once and lives as long as this object.
     */
    public OpenVipPopWindow openVipPopWindow;
    /**
     * Last pay-remind data received from the presenter; jsBuyVipAlertPop compares against it to
     * skip a repeat request.
     */
    public NVIPPayRemindBean payRemindBean;
    /**
     * Child whose VIP purchase is in progress; the popup's open handler reads it at click time, so
     * a later jsBuyVipAlertPop call changes which child a pending click opens for.
     */
    public long studentUsrId;

    public void setJavaScriptCallback(JavaScriptCallback callback) {
        mCallback = callback;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    /**
     * Constructor for ordinary H5 pages. aHomeworkView is a field initializer, and field
     * initializers run before this body, so it is already set when it is passed to the presenter.
     */
    public JavaScriptLocalObjectBase(Activity context, SharedPreferencesUtils spu, JavaScriptCallback callback) {
        activity = context;
        mAppInfo = SystemInfoUtils.getAppInfo();
        mDeviceInfo = SystemInfoUtils.getDeviceInfo(context);
        mSPU = spu;
        mCallback = callback;
        handler = new Handler(this);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }

    /**
     * Constructor for homework pages: same setup as the first, but it stores a HomeworkCallback
     * and leaves mCallback null.
     */
    public JavaScriptLocalObjectBase(Activity context, SharedPreferencesUtils spu, HomeworkCallback homeworkCallback) {
        activity = context;
        mAppInfo = SystemInfoUtils.getAppInfo();
        mDeviceInfo = SystemInfoUtils.getDeviceInfo(context);
        mSPU = spu;
        mHomeworkCallback = homeworkCallback;
        handler = new Handler(this);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }

    /**
     * Shows the VIP popup centred on rootView with the current payRemindBean. The payName argument
     * is not read. The popup and its listener are built only once; after that each call just
     * rebinds the data and shows it again.
     */
    public void showVipDialog(long studentUsrId, String payName) {
        if (rootView == null) {
            return;
        }
        // Stored before the popup exists so that the listener, which reads the field rather than
        // the argument, sends the right child id.
        this.studentUsrId = studentUsrId;
        if (null == openVipPopWindow) {
            openVipPopWindow = new OpenVipPopWindow(activity);
            openVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
                @Override
                public void onVipTrial(String servicecode) {
                }

                @Override
                public void onClickOpen(String servicecode) {
                    // Reports the purchase intent before leaving for the purchase flow, using the
                    // same studentUsrId that openVip receives.
                    buyEventReport(servicecode);
                    NewVipUtils.openVip(activity, Long.valueOf(JavaScriptLocalObjectBase.this.studentUsrId), -1L, servicecode, -1, false);
                }

                @Override
                public void toMembership(String servicecode) {
                }
            });
        }
        openVipPopWindow.bindData(payRemindBean);
        openVipPopWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
    }

    /**
     * Sends a purchase-click event to the presenter for the current studentUsrId and the chosen
     * service code.
     */
    public void buyEventReport(String serviceCode) {
        mHomeworkPresenter.buyEventReport(studentUsrId, serviceCode);
    }

    /**
     * Starts the asynchronous pay-remind request; the answer comes back through
     * aHomeworkView.onGetNVipPayRemind, which opens the popup.
     */
    private void getVipOpenInfo(long studentUusId, String serviceCode) {
        mHomeworkPresenter.getNVIPPayRemind(studentUusId, serviceCode);
    }

    /**
     * Presenter listener for this bridge. Only the pay-remind result is overridden: it runs the
     * inherited handler first, ignores a null result, caches a non-null one and shows the popup
     * for the stored child.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetNVipPayRemind(NVIPPayRemindBean remindBean) {
            super.onGetNVipPayRemind(remindBean);
            if (remindBean == null) {
                return;
            }
            payRemindBean = remindBean;
            showVipDialog(studentUsrId, remindBean.getServiceCode());
        }
    };

    /**
     * Encodes a bitmap as JPEG at quality 100 and returns it as Base64 text. Base64.DEFAULT breaks
     * the output into lines. A null bitmap or a stream failure returns null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the full data here, and the second close in finally is harmless.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Draws the WebView's whole captured content, not only the visible part, into a new ARGB_8888
     * bitmap sized to the picture, then passes its Base64 JPEG to the callback's onScreenShot.
     */
    public void captureWebView(WebView webView) {
        Picture picture = webView.capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(),picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        save(bitmap);
        if (mCallback != null) {
            mCallback.onScreenShot(bitmapToBase64(bitmap));
        }
    }

    /**
     * Grabs the Activity's whole window by turning on the decor view's drawing cache and returning
     * the cached bitmap. That bitmap belongs to the view's cache, not to the caller.
     */
    public static Bitmap capture(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        save(bmp);
        return bmp;
    }

    private static void save(Bitmap bm) {
    }

    /**
     * Signals that the page finished loading. With a JavaScriptCallback present it calls
     * loadingFinished; otherwise the homework callback gets onHomeworkComplete("0"). The
     * moduleName value is read but not used, and a parse failure is only logged, so the signal is
     * sent even for malformed input.
     */
    public void jsInit(String info) {
        LogUtil.e("webbridge", "jsInit param " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.loadingFinished();
        } else {
            if (mHomeworkCallback != null) {
                mHomeworkCallback.onHomeworkComplete("0");
            }
        }
    }

    /**
     * Finishes the host Activity whatever the argument holds; the JSON is parsed only to log
     * failures.
     */
    public void jsClose(String info) {
        LogUtil.e("webbridge", "jsClose param " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    /**
     * Enables or disables the native back button from params.enabled. A missing key, a missing
     * params object or bad JSON all give false, so the button ends up disabled rather than left as
     * it was.
     */
    public void jsSetBackEnabled(String info) {
        LogUtil.e("webbridge", "jsSetBackEnabled param " + info);
        boolean enabled = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("enabled".equals(paramKey)) {
                                enabled = params.getBoolean("enabled");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.setBackBtnEnable(enabled);
        }
    }

    /**
     * Parses and logs the request but sends nothing onward; captureWebView and capture are the
     * methods that produce screenshots.
     */
    public void jsScreenshot(String info) {
        LogUtil.e("webbridge", "jsScreenshot param " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares share content from params. When params.images has at least one entry, only the
     * image list and platform list go to downloadImages and every text field is dropped. Otherwise
     * a ShareBean with moduleName, title, content, url, image, urlShort and titleWeixinCircle goes
     * to setShareData with the platform list, which may be empty.
     */
    public void jsShare(String info) {
        LogUtil.e("webbridge", "jsShare param " + info);
        String moduleName = "";
        String title = "";
        String content = "";
        String url = "";
        String image = "";
        String urlShort = "";
        String titleWeixinCircle = "";
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> platformTypes = new ArrayList<>();
        // If parsing fails partway, keys already read keep their values and the rest stay at their
        // defaults, so a partly filled ShareBean can still be sent.
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    moduleName = obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("title".equals(paramKey)) {
                                title = params.getString(paramKey);
                            } else if ("content".equals(paramKey)) {
                                content = params.getString(paramKey);
                            } else if ("url".equals(paramKey)) {
                                url = params.getString(paramKey);
                            } else if ("urlShort".equals(paramKey)) {
                                urlShort = params.getString(paramKey);
                            } else if ("image".equals(paramKey)) {
                                image = params.getString(paramKey);
                            } else if ("images".equals(paramKey)) {
                                JSONArray array = params.getJSONArray(paramKey);
                                for (int i = 0; i < array.length(); i++) {
                                    String image_ = array.getString(i);
                                    images.add(image_);
                                }
                            } else if ("platformTypes".equals(paramKey)) {
                                JSONArray array = params.getJSONArray(paramKey);
                                for (int i = 0; i < array.length(); i++) {
                                    String platformType = array.getString(i);
                                    platformTypes.add(platformType);
                                }
                            } else if ("titleWeixinCircle".equals(paramKey)) {
                                titleWeixinCircle = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, {"params":{"images":["a","b"],"platformTypes":["x"]}} calls
        // downloadImages(["a","b"], ["x"]) and builds no ShareBean.
        if (images.size() > 0) {
            if (mCallback != null) {
                mCallback.downloadImages(images, platformTypes);
            }
        } else {
            ShareBean shareBean = new ShareBean();
            shareBean.setModuleName(moduleName);
            shareBean.setTitle(title);
            shareBean.setContent(content);
            shareBean.setUrl(url);
            shareBean.setImage(image);
            shareBean.setUrlShort(urlShort);
            shareBean.setTitleWeixinCircle(titleWeixinCircle);
            if (mCallback != null) {
                mCallback.setShareData(shareBean, platformTypes);
            }
        }
    }

    /**
     * Single-target variant of jsShare: params.platformType is one string instead of a list. The
     * result goes to downloadImages(images, platformType) when images is non-empty, or otherwise
     * to share(bean, platformType), which shares directly. moduleName is not copied into the bean
     * here.
     */
    public void jsShareToPlatform(String info) {
        LogUtil.e("webbridge", "jsShareToPlatform param " + info);
        String title = "";
        String content = "";
        String url = "";
        String image = "";
        String urlShort = "";
        String titleWeixinCircle = "";
        String platformType = "";
        ArrayList<String> images = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("title".equals(paramKey)) {
                                title = params.getString(paramKey);
                            } else if ("content".equals(paramKey)) {
                                content = params.getString(paramKey);
                            } else if ("url".equals(paramKey)) {
                                url = params.getString(paramKey);
                            } else if ("urlShort".equals(paramKey)) {
                                urlShort = params.getString(paramKey);
                            } else if ("image".equals(paramKey)) {
                                image = params.getString(paramKey);
                            } else if ("images".equals(paramKey)) {
                                JSONArray array = params.getJSONArray(paramKey);
                                for (int i = 0; i < array.length(); i++) {
                                    String image_ = array.getString(i);
                                    images.add(image_);
                                }
                            } else if ("titleWeixinCircle".equals(paramKey)) {
                                titleWeixinCircle = params.getString(paramKey);
                            } else if ("platformType".equals(paramKey)) {
                                platformType = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (images.size() > 0) {
            if (mCallback != null) {
                mCallback.downloadImages(images, platformType);
            }
        } else {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(title);
            shareBean.setContent(content);
            shareBean.setUrl(url);
            shareBean.setImage(image);
            shareBean.setUrlShort(urlShort);
            shareBean.setTitleWeixinCircle(titleWeixinCircle);
            if (mCallback != null) {
                mCallback.share(shareBean, platformType);
            }
        }
    }

    /**
     * Opens a VIP purchase screen for params.childId. serviceCode starts as "vip" and isHome as
     * false. A non-empty serviceCode with isHome false opens the privilege page for that code.
     * isHome true, or an explicitly empty serviceCode, opens the VIP main screen with the stored
     * children list, and only when that list is non-empty. Empty input or a missing childId shows
     * a toast and stops.
     */
    public void jsBuyVip(String info) {
        LogUtil.e("webbridge", "jsBuyVip param " + info);
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        String childId = "";
        String serviceCode = "vip";
        boolean isHome = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("childId".equals(paramKey)) {
                                childId = params.getString(paramKey);
                            } else if ("serviceCode".equals(paramKey)) {
                                serviceCode = params.getString(paramKey);
                            } else if ("isHome".equals(paramKey)) {
                                isHome = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(childId)) {
            ToastUtil.show(activity, "无孩子ID");
            return;
        }
        // Example: {"params":{"childId":"7"}} keeps the default "vip" and opens
        // VipOpenPrivilegeActivity for child 7; adding "isHome":true opens VipMainActivity
        // instead.
        if (!TextUtils.isEmpty(serviceCode) && !isHome) {
            VipOpenPrivilegeActivity.start(activity, Long.valueOf(childId), -1L, serviceCode, -1);
        } else {
            ArrayList<UserInfoBean> childrenInfoList = UPUtility.getChildrenInfo(activity);
            if (childrenInfoList != null && childrenInfoList.size() > 0) {
                VipMainActivity.start(activity, childrenInfoList, Long.valueOf(childId));
            }
        }
    }

    /**
     * Popup variant of jsBuyVip: it shows the in-page VIP dialog instead of opening a screen. The
     * dialog needs pay-remind data, so the first request for a child and service code goes through
     * the presenter, and a repeat request reuses the cached bean.
     */
    public void jsBuyVipAlertPop(String info) {
        LogUtil.e("webbridge", "jsBuyVip param " + info);
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        String childId = "";
        String serviceCode = "vip";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("childId".equals(paramKey)) {
                                childId = params.getString(paramKey);
                            } else if ("serviceCode".equals(paramKey)) {
                                serviceCode = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(childId) && !TextUtils.isEmpty(serviceCode)) {
            long newStudentUsrId = Long.valueOf(childId);
            // A repeat needs the same child, a cached bean and a matching service code. Example:
            // two calls for child 7 with "vip" fetch once; the second call shows the popup
            // directly. Switching to child 8 fetches again.
            boolean sameRequest = newStudentUsrId == studentUsrId && payRemindBean != null
                    && serviceCode.equals(payRemindBean.getServiceCode());
            // Updated before either branch so that both the asynchronous callback and the popup's
            // click handler use the new child.
            studentUsrId = newStudentUsrId;
            if (!sameRequest) {
                getVipOpenInfo(studentUsrId, serviceCode);
            } else {
                showVipDialog(studentUsrId, serviceCode);
            }
        } else {
            ToastUtil.show(activity, "无孩子ID或无服务号");
        }
    }

    /**
     * Opens a native module via UPUtility.openModule using params.moduleCode and params.redirect.
     * When params.userId is present it also passes that id as a long, falling back to 0 when it is
     * not numeric.
     */
    public void jsOpenModule(String info) {
        LogUtil.e("webbridge", "jsOpenModule param " + info);
        String moduleCode = "";
        String redirect = "";
        String userId = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("moduleCode".equals(paramKey)) {
                                moduleCode = params.getString(paramKey);
                            } else if ("userId".equals(paramKey)) {
                                userId = params.getString("userId");
                            } else if ("redirect".equals(paramKey)) {
                                // The first stored child's id is appended to the redirect as
                                // "&userId=…", so the redirect is expected to already contain a
                                // query string. This runs only when a redirect key is present.
                                redirect = params.getString("redirect");
                                ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(activity);
                                if (children.size() > 0) {
                                    redirect += "&userId=" + children.get(0).getUserId();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userId)) {
            UPUtility.openModule(activity, moduleCode, redirect);
        } else {
            long id = 0;
            try {
                id = Long.valueOf(userId);
            } catch (NumberFormatException e) {
            }
            UPUtility.openModule(activity, moduleCode, redirect, id);
        }
    }

    /**
     * Sets title-bar visibility from params.visible, defaulting to false. It drives the same
     * setTitleVisibility call as jsSetAppHeaderVisible, so both affect the same bar.
     */
    public void jsSetCloseButtonVisible(String info) {
        LogUtil.e("webbridge", "jsSetCloseButtonVisible param " + info);
        boolean visible = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("visible".equals(paramKey)) {
                                visible = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.setTitleVisibility(visible);
        }
    }

    /**
     * Only a false or missing params.visible has an effect: it calls fullscreen. true does
     * nothing, so this method cannot bring the status bar back.
     */
    public void jsSetStatusBarVisible(String info) {
        LogUtil.e("webbridge", "jsSetStatusBarVisible param " + info);
        boolean visible = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("visible".equals(paramKey)) {
                                visible = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            if (!visible) {
                mCallback.fullscreen();
            }
        }
    }

    /**
     * Reports preload progress from params.total and params.loaded. It always shows a toast with
     * the raw counts, then sends the callback a value in the upper half of the range.
     */
    public void jsLoadProgress(String info) {
        LogUtil.e("webbridge", "jsLoadProgress param " + info);
        int totalSize = 0;
        int loadedSize = 0;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("total".equals(paramKey)) {
                                totalSize = params.getInt(paramKey);
                            } else if ("loaded".equals(paramKey)) {
                                loadedSize = params.getInt(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.show(activity, "load " + loadedSize + "/" + totalSize);
        if (null != mCallback) {
            // The first 50 points are treated as already done and the page's ratio fills the
            // remaining 50. Example: loaded 3 of total 6 gives (int)(3 * 50 / 6.0) = 25, so 75 is
            // reported.
            int preLoadProgress = 50;
            int loadProgress = (int) (Float.valueOf(loadedSize) * 50 / Float.valueOf(totalSize));
            preLoadProgress = preLoadProgress + loadProgress;
            mCallback.loadProgress(preLoadProgress);
        }
    }

    /**
     * Returns the page-stored value for params.storageKey. Keys are prefixed with
     * "webview_storage_prev_" so page data stays apart from the app's own preferences, and the
     * same prefix is used by getStorageByPhone and setStorageByPhone, so both protocols see one
     * store.
     */
    public String jsGetStorageByPhone(String info) {
        LogUtil.e("webbridge", "jsGetStorageByPhone param " + info);
        String key = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String keyInfo = iterator.next();
                if ("params".equals(keyInfo)) {
                    JSONObject params = obj.getJSONObject(keyInfo);
                    Iterator<String> iterParams = params.keys();
                    while (iterParams.hasNext()) {
                        String paramKey = iterParams.next();
                        if ("storageKey".equals(paramKey)) {
                            key = params.getString(paramKey);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String value = mSPU.getStringValues("webview_storage_prev_" + key);
        UPUtility.loge("webbridge", "jsGetStorageByPhone value " + value);
        return value;
    }

    /**
     * Stores params.storageValue under the prefixed params.storageKey. A missing value stores an
     * empty string rather than removing the entry.
     */
    public void jsSetStorageByPhone(String info) {
        LogUtil.e("webbridge", "jsSetStorageByPhone param " + info);
        String key = "";
        String value = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String keyInfo = iterator.next();
                if ("params".equals(keyInfo)) {
                    JSONObject params = obj.getJSONObject(keyInfo);
                    Iterator<String> iterParams = params.keys();
                    while (iterParams.hasNext()) {
                        String paramKey = iterParams.next();
                        if ("storageKey".equals(paramKey)) {
                            key = params.getString(paramKey);
                        } else if ("storageValue".equals(paramKey)) {
                            value = params.getString(paramKey);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSPU.putStringValues("webview_storage_prev_" + key, value);
        UPUtility.loge("webbridge", "setStorageByPhone key/value webview_storage_prev_" + key+"/"+value);
    }

    /**
     * Changes the requested orientation only when params.orientation is "1" or "0" and the current
     * configuration is the opposite one. Any other value, or one that already matches, leaves the
     * orientation alone.
     */
    public void jsSetScreenOrientation(String info) {
        LogUtil.e("webbridge", "jsSetScreenOrientation param " + info);
        String orientation = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("orientation".equals(paramKey)) {
                                orientation = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(orientation)) { //land
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if ("0".equals(orientation)) { //port
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Declared here but used by both constructors: its "" initializer runs before the constructor
     * body, which then replaces it with the real device info.
     */
    private String mDeviceInfo = "";

    /**
     * Returns the device-info string captured at construction; the argument is parsed only so that
     * malformed JSON gets logged.
     */
    public String jsGetDeviceInfo(String info) {
        LogUtil.e("webbridge", "jsGetDeviceInfo param " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UPUtility.loge("webbridge", "jsGetDeviceInfo " + mDeviceInfo);
        return mDeviceInfo;
    }

    /**
     * Returns the app-info string captured at construction. As in jsGetDeviceInfo, the JSON is
     * parsed but nothing from it is used.
     */
    public String jsGetAppInfo(String info) {
        LogUtil.e("webbridge", "jsGetAppInfo param " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAppInfo;
    }

    /**
     * Plays params.url in the native video screen. An empty argument or an empty url shows a toast
     * instead. The -1 passed to VideoPlay.start is forwarded unchanged.
     */
    public void jsPlayVideo(String info) {
        LogUtil.e("webbridge", "jsPlayVideo param " + info);
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        String url = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("url".equals(paramKey)) {
                                url = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(activity, "视频地址为空");
            return;
        }
        VideoPlay.start(activity, url, -1);
    }

    /**
     * Same behaviour as jsSetCloseButtonVisible: params.visible, defaulting to false, goes to
     * setTitleVisibility.
     */
    public void jsSetAppHeaderVisible(String info) {
        LogUtil.e("webbridge", "jsSetAppHeaderVisible param " + info);
        boolean visible = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("visible".equals(paramKey)) {
                                visible = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.setTitleVisibility(visible);
        }
    }

    /**
     * Asks the callback to open another H5 page with url, h5Data, title, an integer orientation
     * and three visibility flags. Missing keys default to "", 0 and false, and the call is made
     * even when url is empty.
     */
    public void jsToH5Page(String info) {
        LogUtil.e("webbridge", "jsToH5Page param " + info);
        String url = "";
        String h5Data = "";
        String title = "";
        int orientation = 0;
        boolean appHeadVisible = false;
        boolean statusBarVisible = false;
        boolean closeButtonVisible = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("url".equals(paramKey)) {
                                url = params.getString(paramKey);
                            } else if ("h5Data".equals(paramKey)) {
                                h5Data = params.getString(paramKey);
                            } else if ("title".equals(paramKey)) {
                                title = params.getString(paramKey);
                            } else if ("orientation".equals(paramKey)) {
                                orientation = params.getInt(paramKey);
                            } else if ("appHeadVisible".equals(paramKey)) {
                                appHeadVisible = params.getBoolean(paramKey);
                            } else if ("statusBarVisible".equals(paramKey)) {
                                statusBarVisible = params.getBoolean(paramKey);
                            } else if ("closeButtonVisible".equals(paramKey)) {
                                closeButtonVisible = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.open(url, h5Data,title, orientation, appHeadVisible, statusBarVisible, closeButtonVisible);
        }
    }

    /**
     * Asks the callback to go back to the previous H5 page, handing over h5Data plus the
     * orientation and visibility settings to restore. It uses the same defaults as jsToH5Page.
     */
    public void jsBackH5Page(String info) {
        LogUtil.e("webbridge", "jsBackH5Page param " + info);
        String h5Data = "";
        int orientation = 0;
        boolean appHeadVisible = false;
        boolean statusBarVisible = false;
        boolean closeButtonVisible = false;
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("h5Data".equals(paramKey)) {
                                h5Data = params.getString(paramKey);
                            } else if ("orientation".equals(paramKey)) {
                                orientation = params.getInt(paramKey);
                            } else if ("appHeadVisible".equals(paramKey)) {
                                appHeadVisible = params.getBoolean(paramKey);
                            } else if ("statusBarVisible".equals(paramKey)) {
                                statusBarVisible = params.getBoolean(paramKey);
                            } else if ("closeButtonVisible".equals(paramKey)) {
                                closeButtonVisible = params.getBoolean(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.back(h5Data, orientation, appHeadVisible, statusBarVisible, closeButtonVisible);
        }
    }

    /**
     * Opens native homework details. homeworkId and studentId arrive as strings and are converted
     * with Long.valueOf when the call is forwarded, so both must hold whole numbers. homeworkType
     * and homeworkSubType pass through as text.
     */
    public void jsGoHomeworkDetails(String info) {
        LogUtil.e("webbridge", "jsGoHomeworkDetails param " + info);
        String homeworkId = "";
        String studentId = "";
        String homeworkType = "";
        String homeworkSubType = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleName".equals(key)) {
                    obj.getString(key);
                } else {
                    if ("params".equals(key)) {
                        JSONObject params = obj.getJSONObject(key);
                        Iterator<String> ite = params.keys();
                        while (ite.hasNext()) {
                            String paramKey = ite.next();
                            if ("homeworkId".equals(paramKey)) {
                                homeworkId = params.getString(paramKey);
                            } else if ("studentId".equals(paramKey)) {
                                studentId = params.getString(paramKey);
                            } else if ("homeworkType".equals(paramKey)) {
                                homeworkType = params.getString(paramKey);
                            } else if ("homeworkSubType".equals(paramKey)) {
                                homeworkSubType = params.getString(paramKey);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.openHomework(Long.valueOf(homeworkId), Long.valueOf(studentId), homeworkType, homeworkSubType);
        }
    }

    /**
     * Returns the current-student text the app stored for H5 pages, exactly as stored. It returns
     * "" with a toast when the argument is empty. The moduleCode key is read from the top level
     * and ignored.
     */
    public String jsGetAppDefaultStudent(String info) {
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return "";
        }
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleCode".equals(key)) {
                    obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String student = mSPU.getStringValues("homepage_current_student_user_info_for_h5");
        LogUtil.e("webbridge", "jsGetAppDefaultStudent " + student);
        return student;
    }

    /**
     * Flat-format counterpart of jsOpenModule: it reads moduleCode from the top-level object and
     * opens it with no redirect or user id.
     */
    public void openModule(String info) {
        LogUtil.e("webbridge", "openModule param " + info);
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        String moduleCode = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("moduleCode".equals(key)) {
                    moduleCode = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UPUtility.openModule(activity, moduleCode);
    }

    /**
     * Flat-format counterpart of jsBuyVip with no isHome switch. serviceCode defaults to "vip", so
     * only an explicitly empty code leads to the VIP main screen; any other code opens the
     * privilege page for childId.
     */
    public void buyVip(String info) {
        String childId = "";
        String serviceCode = "vip";
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("childId".equals(key)) {
                    childId = obj.getString(key);
                } else if ("serviceCode".equals(key)) {
                    serviceCode = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(childId)) {
            ToastUtil.show(activity, "无孩子ID");
            return;
        }
        if (TextUtils.isEmpty(serviceCode)) {
            ArrayList<UserInfoBean> childrenInfoList = UPUtility.getChildrenInfo(activity);
            if (childrenInfoList != null && childrenInfoList.size() > 0) {
                VipMainActivity.start(activity, childrenInfoList, Long.valueOf(childId));
            }
        } else {
            VipOpenPrivilegeActivity.start(activity, Long.valueOf(childId), -1L, serviceCode, -1);
        }
    }

    /**
     * Finishes the host Activity straight away, with no homework callback check, unlike
     * closePage(String).
     */
    public void closePage() {
        activity.finish();
    }

    /**
     * Hides the title bar when "hidden" is the string "1" and shows it for any other value,
     * including a missing key or unparseable JSON.
     */
    public void isHiddenBackButton(String info) {
        if (TextUtils.isEmpty(info)) {
            ToastUtil.show(activity, "参数为空");
            return;
        }
        String hidden = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("hidden".equals(key)) {
                    hidden = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mCallback != null) {
            mCallback.setTitleVisibility(!("1".equals(hidden)));
        }
    }

    /**
     * Flat-format counterpart of jsShare: keys are read from the top level and titleWeixinCircle
     * and moduleName are not supported. As there, any images send the request down the download
     * path and drop the text fields.
     */
    public void share(String info) {
        LogUtil.e("webbridge", "share param " + info);
        String title = "";
        String content = "";
        String url = "";
        String image = "";
        String urlShort = "";
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> platformTypes = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("title".equals(key)) {
                    title = obj.getString(key);
                } else if ("content".equals(key)) {
                    content = obj.getString(key);
                } else if ("url".equals(key)) {
                    url = obj.getString(key);
                } else if ("image".equals(key)) {
                    image = obj.getString(key);
                } else if ("images".equals(key)) {
                    JSONArray array = obj.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        String image_ = array.getString(i);
                        images.add(image_);
                    }
                } else if ("urlShort".equals(key)) {
                    urlShort = obj.getString(key);
                } else if ("platformTypes".equals(key)) {
                    JSONArray array = obj.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        String platformType = array.getString(i);
                        platformTypes.add(platformType);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (images.size() > 0) {
            if (mCallback != null) {
                mCallback.downloadImages(images, platformTypes);
            }
        } else {
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(title);
            shareBean.setContent(content);
            shareBean.setUrl(url);
            shareBean.setImage(image);
            shareBean.setUrlShort(urlShort);
            if (mCallback != null) {
                mCallback.setShareData(shareBean, platformTypes);
            }
        }
    }

    /**
     * Flat-format progress report using hasLoadedItems and totalItems. They are read as strings
     * and converted with Float.valueOf, then mapped into the upper half of the range. Example: "2"
     * of "4" gives 50 + 25 = 75. Unlike jsLoadProgress it shows no toast.
     */
    public void rcmLoadProgress(String info) {
        LogUtil.e("webbridge", "loading param " + info);
        String hasLoadedItems = "";
        String totalItems = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("hasLoadedItems".equals(key)) {
                    hasLoadedItems = obj.getString(key);
                } else if ("totalItems".equals(key)) {
                    totalItems = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mCallback) {
            int preLoadProgress = 50;
            int loadProgress = (int) (Float.valueOf(hasLoadedItems) * 50 / Float.valueOf(totalItems));
            preLoadProgress = preLoadProgress + loadProgress;
            mCallback.loadProgress(preLoadProgress);
        }
    }

    /**
     * On homework pages, "1" tells the homework callback to close with true and any other value
     * with false. Without a homework callback it finishes the Activity instead.
     */
    public void closePage(String info) {
        UPUtility.loge("webbridge", "closePage WebView " + info);
        if (mHomeworkCallback != null) {
            if ("1".equals(info)) {
                mHomeworkCallback.closeHomeworkPage(true);
            } else {
                mHomeworkCallback.closeHomeworkPage(false);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Forwards the top-level homeType string to onHomeworkSubmit; it defaults to "" and is ignored
     * when there is no homework callback.
     */
    public void onSubmit(String info) {
        String homeType = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("homeType".equals(key)) {
                    homeType = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHomeworkCallback != null) {
            mHomeworkCallback.onHomeworkSubmit(homeType);
        }
    }

    /**
     * Forwards the top-level state string to onCloseHomework; the homework callback decides what
     * each state means.
     */
    public void closeHomework(String info) {
        String state = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("state".equals(key)) {
                    state = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHomeworkCallback != null) {
            mHomeworkCallback.onCloseHomework(state);
        }
    }

    /**
     * Forwards the top-level error string to onHomeworkComplete, "" when absent. jsInit uses the
     * same call with "0" when only a homework callback exists.
     */
    public void onComplete(String info) {
        String error = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("error".equals(key)) {
                    error = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHomeworkCallback != null) {
            mHomeworkCallback.onHomeworkComplete(error);
        }
    }

    /**
     * Passes the top-level id and type strings to onLoadMathOlympicVideo without checking them;
     * either may be "".
     */
    public void loadMathOlympicVideo(String info) {
        String id = "";
        String type = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("id".equals(key)) {
                    id = obj.getString(key);
                } else if ("type".equals(key)) {
                    type = obj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHomeworkCallback != null) {
            mHomeworkCallback.onLoadMathOlympicVideo(id, type);
        }
    }

    /**
     * Flat-format reader for page storage: storageKey comes from the top level but uses the same
     * "webview_storage_prev_" prefix, so a value saved by jsSetStorageByPhone can be read here.
     */
    public String getStorageByPhone(String info) {
        String key = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String keyInfo = iterator.next();
                if ("storageKey".equals(keyInfo)) {
                    key = obj.getString(keyInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String value = mSPU.getStringValues("webview_storage_prev_" + key);
        UPUtility.loge("webbridge", "getStorageByPhone key/value " + key + "/" + value);
        return value;
    }

    /**
     * Flat-format writer sharing the prefixed store with the js variants; the stored value is
     * logged together with its key.
     */
    public void setStorageByPhone(String info) {
        String key = "";
        String value = "";
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String keyInfo = iterator.next();
                if ("storageKey".equals(keyInfo)) {
                    key = obj.getString(keyInfo);
                } else if ("storageValue".equals(keyInfo)) {
                    value = obj.getString(keyInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSPU.putStringValues("webview_storage_prev_" + key, value);
        UPUtility.loge("webbridge", "setStorageByPhone key/value webview_storage_prev_" + key+"/"+value);
    }

    /**
     * The JSON is only walked, never used. Any call hides the soft keyboard through the homework
     * callback, which is skipped when that callback is absent.
     */
    public void hideSoftInput(String info) {
        UPUtility.loge("webbridge", "hideSoftInput " + info);
        try {
            JSONObject obj = new JSONObject(info);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                iterator.next();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHomeworkCallback != null) {
            mHomeworkCallback.hideSoftInput();
        }
    }

    /**
     * Returning false means messages sent to handler are not consumed here, so Handler falls
     * through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
