/*
 * Static helpers for the student app: logging, reading the cached children list, holding the
 * English and Chinese evaluation channel with its JSON config, opening feature modules by code,
 * file folders, list sizing, dialogs and image sharing. The channel setters store raw strings in
 * static fields, and getConf parses them again on every read, so the config getters see only what
 * the latest setEnChannel or setCnChannel call stored. A module opens through openModule or
 * openModuleDetail, then getModuleIntent, which maps the code to a page class name via
 * getModuleScreen and adds child extras, then startModule. An unmapped code or a missing activity
 * ends in needUpgrade, which prefers the caller's Callback over a toast, while web addresses go
 * through openWebview and getFullScreenWebViewClass.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.bean.MyChildrenBean;
import com.up360.student.android.bean.ParamsBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.BroadcastActionConstant;
import com.up360.student.android.config.SystemConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公共工具：日志、孩子信息、评测渠道、模块跳转、目录、列表高度等
 */
public class UPUtility {

    /**
     * A compile-time constant, so loge writes every message at error level while it is true.
     */
    private static final boolean DEBUG = true;

    /**
     * 英语、语文评测渠道及其配置（作业/点读返回的channel、conf）
     */
    private static String mEnChannel = "";
    /**
     * Raw config text, kept unparsed and parsed by getConf on each read; never null, because it
     * starts empty and the setters map null to an empty string.
     */
    private static String mEnConf = "";
    /**
     * Chinese side, filled by setCnChannel; getRateScale(2) reads mCnConf, and the key getters
     * fall back to it.
     */
    private static String mCnChannel = "";
    private static String mCnConf = "";

    /**
     * 本版本支持的作业类型
     */
    private static final String[] HOMEWORK_CODES = new String[]{
            "hw_sync", "hw_off", "hw_en", "hw_read", "hw_calc", "hw_ch_word", "hw_pic_book",
            "hw_microlecture", "hw_special"};

    /**
     * 模块跳转结果回调
     */
    public interface Callback {
        /*本版本不支持该模块，需要升级*/
        void needUpgrade();
    }

    /**
     * A null message is logged as the text "null" rather than passed on to Log.e.
     */
    public static void loge(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }

    // ------------------------------------------------------------------ 孩子信息

    /**
     * 读取缓存的孩子列表（"my_children_info"），没有时返回空列表
     */
    public static ArrayList<UserInfoBean> getChildrenInfo(Context context) {
        // A new list on every call, so callers may change it; it stays empty when nothing is
        // cached, the JSON fails to parse, or the parsed bean has no children.
        ArrayList<UserInfoBean> children = new ArrayList<UserInfoBean>();
        String json = new SharedPreferencesUtils(context).getStringValues("my_children_info");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Any parse error is printed and swallowed, so the caller gets an empty list
                // instead of an exception.
                MyChildrenBean bean = JSON.parseObject(json, MyChildrenBean.class);
                if (bean != null && bean.getChildren() != null) {
                    children.addAll(bean.getChildren());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return children;
    }

    /**
     * 按用户id升序排列孩子
     */
    public static void sortChildren(List<UserInfoBean> children) {
        // Null and one-element lists are left as they are.
        if (children == null || children.size() < 2) {
            return;
        }
        Collections.sort(children, new Comparator<UserInfoBean>() {
            @Override
            public int compare(UserInfoBean o1, UserInfoBean o2) {
                // Long.compare avoids the overflow that subtracting ids could cause; ids 5 and 3
                // give a positive result, so 3 comes first.
                return Long.compare(o1.getUserId(), o2.getUserId());
            }
        });
    }

    // ------------------------------------------------------------------ 评测渠道

    public static void setEnChannel(String channel, String conf, String from) {
        // Null becomes an empty string, so getConf and the getters never see null; from only
        // appears in the log.
        mEnChannel = channel == null ? "" : channel;
        mEnConf = conf == null ? "" : conf;
        loge("channel", "en channel " + mEnChannel + " conf " + mEnConf + " from " + from);
    }

    public static String getEnChannel() {
        return mEnChannel;
    }

    /**
     * Same as setEnChannel for the Chinese side; each side is independent, so setting one leaves
     * the other unchanged.
     */
    public static void setCnChannel(String channel, String conf, String from) {
        mCnChannel = channel == null ? "" : channel;
        mCnConf = conf == null ? "" : conf;
        loge("channel", "cn channel " + mCnChannel + " conf " + mCnConf + " from " + from);
    }

    public static String getCnChannel() {
        return mCnChannel;
    }

    /**
     * 评测配置（JSON），解析失败时为空对象
     */
    private static JSONObject getConf(String conf) {
        // Only text whose trimmed form starts with "{" is parsed, so a plain value such as "abc"
        // skips parsing and yields an empty object.
        if (!TextUtils.isEmpty(conf) && conf.trim().startsWith("{")) {
            try {
                return JSON.parseObject(conf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers chain getString directly onto the result, so failure returns an empty JSONObject
        // rather than null; getString on it gives null for any key.
        return new JSONObject();
    }

    /**
     * 英语评测是否按年级调整分数（配置项 scoreAdjustment）
     */
    public static boolean isNeedScoreAdjustment() {
        JSONObject conf = getConf(mEnConf);
        // getString turns a JSON true or 1 into "true" or "1", so {"scoreAdjustment":true} and
        // {"scoreAdjustment":1} both give true, while "yes" or a missing key gives false.
        return "1".equals(conf.getString("scoreAdjustment")) || "true".equals(conf.getString("scoreAdjustment"));
    }

    /**
     * 评测赛制（配置项 rateScale），type 1英语 2语文，默认 "1.0"
     */
    public static String getRateScale(int type) {
        // Any type other than 2 reads the English config, so 0 or 3 behave as English.
        JSONObject conf = getConf(type == 2 ? mCnConf : mEnConf);
        String rateScale = conf.getString("rateScale");
        // {"rateScale":"0.8"} gives "0.8"; {} or an empty value gives "1.0".
        return TextUtils.isEmpty(rateScale) ? "1.0" : rateScale;
    }

    public static String getSingSoundAppKey() {
        // The English config's appKey wins; only a missing or empty one asks the Chinese config,
        // and a null result becomes an empty string.
        String key = getConf(mEnConf).getString("appKey");
        if (TextUtils.isEmpty(key)) {
            key = getConf(mCnConf).getString("appKey");
        }
        return key == null ? "" : key;
    }

    public static String getSingSoundSecretKey() {
        // Same lookup order as getSingSoundAppKey, for secretKey.
        String key = getConf(mEnConf).getString("secretKey");
        if (TextUtils.isEmpty(key)) {
            key = getConf(mCnConf).getString("secretKey");
        }
        return key == null ? "" : key;
    }

    // ------------------------------------------------------------------ 模块

    /**
     * 本版本是否不支持该作业类型/模块，不支持时需要升级
     */
    public static boolean isNeedUpgrade(String code, Context context) {
        // Homework codes count as supported before the module table is consulted, so they never
        // need an upgrade even though getModuleScreen maps none of them.
        for (String hw : HOMEWORK_CODES) {
            if (hw.equals(code)) {
                return false;
            }
        }
        // Any other code, null included, needs an upgrade exactly when no page class name is
        // mapped to it.
        return getModuleScreen(code) == null;
    }

    /**
     * 模块编码对应的页面（类名）；各模块在这里加一行。
     * 没有页面的编码返回 null，按需要升级处理。
     */
    private static String getModuleScreen(String moduleCode) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (moduleCode == null) {
            return null;
        }
        // Codes that reach default count as unsupported; a page that reads its own extras also
        // needs a case in getModuleIntent.
        switch (moduleCode) {
            case "chinese_word":
                return "com.up360.student.android.activity.ui.character.CharacterIndexActivity";
            case "chinese_dictation":
                return "com.up360.student.android.activity.ui.dictation.DictationIndexActivity";
            case "picture_book":
                return "com.up360.student.android.activity.ui.picturebook.SelfStudyIndexActivity";
            case "olympic_math":
                return "com.up360.student.android.activity.ui.olympics_math.HomePage";
            // Both codes open the same page; getModuleIntent tells them apart with the type extra.
            case "calc_hero":
            case "calc24":
                return "com.up360.student.android.activity.ui.math_hero.MathHeroWebView";
            case "corrector":
                return "com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity";
            case "voice_actor":
                return "com.up360.student.android.activity.ui.singsound.Dubbing";
            case "english_click_read":
                return "com.up360.student.android.activity.ui.readingmachine.Homepage";
            default:
                return null;
        }
    }

    /**
     * The shorthand overloads fill in studentUserId 0, no params, an empty redirect and no
     * callback; without a callback an unsupported code shows a toast.
     */
    public static void openModule(Activity activity, String moduleCode) {
        openModule(activity, moduleCode, 0, null, "", null);
    }

    public static void openModule(Activity activity, String moduleCode, long studentUserId) {
        openModule(activity, moduleCode, studentUserId, null, "", null);
    }

    public static void openModule(Activity activity, String moduleCode, String redirect) {
        openModule(activity, moduleCode, 0, null, redirect, null);
    }

    public static void openModule(Activity activity, String moduleCode, String redirect, long studentUserId) {
        openModule(activity, moduleCode, studentUserId, null, redirect, null);
    }

    public static void openModule(Activity activity, String moduleCode, long studentUserId, ParamsBean params, Callback callback) {
        openModule(activity, moduleCode, studentUserId, params, "", callback);
    }

    /**
     * The string goes into the redirect slot, so a non-empty url opens a web page and skips the
     * module lookup.
     */
    public static void openModule(Activity activity, String moduleCode, long studentUserId, String url, Callback callback) {
        openModule(activity, moduleCode, studentUserId, null, url, callback);
    }

    /**
     * 按模块编码打开模块首页
     *
     * @param redirect 模块的网页地址，不为空时直接打开网页
     */
    public static void openModule(Activity activity, String moduleCode, long studentUserId, ParamsBean params, String redirect, Callback callback) {
        loge("module", "openModule " + moduleCode + " " + studentUserId + " " + redirect);
        // A null activity ends the call silently, before the redirect is looked at.
        if (activity == null) {
            return;
        }
        // A non-empty redirect wins over moduleCode: the code is not checked at all, so even an
        // unknown code opens the page with no upgrade prompt.
        if (!TextUtils.isEmpty(redirect)) {
            openWebview(activity, redirect, "", "");
            return;
        }
        Intent intent = getModuleIntent(activity, moduleCode, studentUserId, true);
        // Null means the code has no mapped page.
        if (intent == null) {
            needUpgrade(activity, callback);
            return;
        }
        // Added on top of the extras getModuleIntent already set, under the key "params".
        if (params != null) {
            intent.putExtra("params", params);
        }
        startModule(activity, intent, callback);
    }

    /**
     * 打开模块内的指定位置（年级、学期、教材、单元、课、体验）
     */
    public static void openModuleDetail(Activity activity, String moduleCode, long studentUserId, String grade, String term,
                                        long bookId, long unitId, long lessonId, long experienceId, boolean isShowPreface) {
        loge("module", "openModuleDetail " + moduleCode + " " + studentUserId + " " + grade + "/" + term
                + " " + bookId + "/" + unitId + "/" + lessonId + " " + experienceId);
        if (activity == null) {
            return;
        }
        // Passes the caller's isShowPreface, where openModule always passes true.
        Intent intent = getModuleIntent(activity, moduleCode, studentUserId, isShowPreface);
        if (intent == null) {
            // This path has no callback, so an unsupported code always ends in the toast.
            needUpgrade(activity, null);
            return;
        }
        // These position extras go on top of the child extras from getModuleIntent; the ids are
        // longs, and grade and term stay strings as given.
        intent.putExtra("redirect", true);
        intent.putExtra("grade", grade);
        intent.putExtra("term", term);
        intent.putExtra("book_id", bookId);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("experienceId", experienceId);
        startModule(activity, intent, null);
    }

    /**
     * 组装模块首页的Intent：各页面读取的孩子列表、当前孩子等参数
     */
    private static Intent getModuleIntent(Activity activity, String moduleCode, long studentUserId, boolean isShowPreface) {
        // Returns null before reading preferences when the code has no page; callers treat that as
        // needing an upgrade.
        String screen = getModuleScreen(moduleCode);
        if (screen == null) {
            return null;
        }
        ArrayList<UserInfoBean> children = getChildrenInfo(activity);
        UserInfoBean child = null;
        // Picks the first cached child whose id equals studentUserId.
        for (UserInfoBean bean : children) {
            if (bean.getUserId() == studentUserId) {
                child = bean;
                break;
            }
        }
        // When nothing matches (for example studentUserId 0 from the shorthand overloads) and
        // exactly one child is cached, that child is used; with two or more children and no match,
        // child stays null.
        if (child == null && children.size() == 1) {
            child = children.get(0);
        }
        // Falls back to studentUserId itself, so with no match and several children a page
        // receives the id as passed, possibly 0.
        long childId = child != null ? child.getUserId() : studentUserId;

        Intent intent = new Intent();
        intent.setClassName(activity, screen);
        // Every page gets isShowPreface; the rest differ per code because each page reads its own
        // key names, such as children_list, child_list, children_info or children for the child
        // list.
        intent.putExtra("isShowPreface", isShowPreface);
        // moduleCode is non-null here, since getModuleScreen returned a page for it.
        switch (moduleCode) {
            case "chinese_word":
                intent.putExtra("children_list", children);
                if (child != null) {
                    intent.putExtra("selected_child", child);
                }
                break;
            case "chinese_dictation":
                intent.putExtra("child_list", children);
                intent.putExtra("studentUserId", childId);
                break;
            case "picture_book":
                intent.putExtra("children_info", children);
                if (child != null) {
                    intent.putExtra("selected_child", child);
                }
                break;
            case "olympic_math":
                intent.putExtra("children", children);
                if (child != null) {
                    intent.putExtra("child", child);
                }
                break;
            case "calc_hero":
                intent.putExtra("type", "hero");
                intent.putExtra("studentUserId", childId);
                break;
            case "calc24":
                intent.putExtra("type", "p24");
                intent.putExtra("studentUserId", childId);
                break;
            case "corrector":
                // corrector gets only the current child, and nothing when no child was found.
                if (child != null) intent.putExtra("current_child", child);
                break;
            // The remaining mapped codes, voice_actor and english_click_read, get only the student
            // id.
            default:
                intent.putExtra("studentUserId", childId);
                break;
        }
        return intent;
    }

    private static void startModule(Activity activity, Intent intent, Callback callback) {
        // Only ActivityNotFoundException is caught and turned into the same upgrade path as an
        // unmapped code; other exceptions from startActivity reach the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 页面还没有加入本版本
            loge("module", "no screen " + intent.getComponent());
            needUpgrade(activity, callback);
        }
    }

    /**
     * A non-null callback replaces the toast entirely, so the caller decides how to prompt.
     */
    private static void needUpgrade(Activity activity, Callback callback) {
        if (callback != null) {
            callback.needUpgrade();
        } else {
            ToastUtil.show(activity, "当前版本不支持该功能，请升级到最新版本");
        }
    }

    /**
     * 全屏网页页面：XWalk不可用（"cpu"标记为x86）时用系统WebView
     */
    public static Class getFullScreenWebViewClass(SharedPreferencesUtils spu) {
        String xwalk = "com.up360.student.android.activity.ui.h5.fullscreen.XWalkWebViewActivity";
        String webview = "com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity";
        // Only a stored "cpu" value of exactly "x86" prefers the WebView page; a null spu or any
        // other value prefers the first name.
        boolean x86 = spu != null && "x86".equals(spu.getStringValues("cpu"));
        // If the preferred class is absent from this build, the other is tried; null comes back
        // only when neither exists, and openWebview then does nothing.
        Class cls = findClass(x86 ? webview : xwalk);
        if (cls == null) {
            cls = findClass(x86 ? xwalk : webview);
        }
        return cls;
    }

    /**
     * A missing class yields null instead of ClassNotFoundException.
     */
    private static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开网页；params 为逗号分隔的 key:value，拼到地址的参数里
     */
    public static void openWebview(Activity activity, String url, String title, String params) {
        // A null activity or an empty url means no effect.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(params)) {
            // Tracks whether the address already has a query part, so the first added pair starts
            // with "?" and each later one with "&".
            boolean hasQuery = url.contains("?");
            // Example: url "p" with params "a:1, b:x y" gives "p?a=1&b=x%20y". Keys are trimmed
            // but not encoded, and a pair that ":" does not split into exactly two parts, such as
            // "c" or "t:10:30", is skipped.
            for (String pair : params.split(",")) {
                String[] kv = pair.split(":");
                if (kv.length == 2) {
                    sb.append(hasQuery ? "&" : "?").append(kv[0].trim()).append("=").append(Uri.encode(kv[1].trim()));
                    hasQuery = true;
                }
            }
        }
        // Preferences are read on each call, so a changed cpu value applies to the next page
        // opened.
        Class cls = getFullScreenWebViewClass(new SharedPreferencesUtils(activity));
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        Bundle bundle = new Bundle();
        // The full address goes under "url" and the title under "title"; openModule passes an
        // empty title.
        bundle.putString("url", sb.toString());
        bundle.putString("title", title);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 家长端应用是否已安装
     */
    public static boolean checkParentApp(Context context, String packageName) {
        // Besides an empty name, false comes only from getPackageInfo throwing
        // NameNotFoundException.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return 1 没有网络，2 WiFi，3 移动网络
     */
    public static int checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        // Any connected type other than WiFi, Ethernet for example, is reported as 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        return 3;
    }

    // ------------------------------------------------------------------ 文件目录

    /**
     * 下载数据文件目录（以 / 结尾）
     */
    public static String getDataFileDir(Context context) {
        // init runs first so APP_SDCARD_PATH is set; the mkdirs result is ignored, so the path is
        // returned whether or not creation succeeded.
        SystemConstants.init(context);
        String dir = SystemConstants.APP_SDCARD_PATH + "data/";
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * fileName is appended as is; "a.mp3" gives the data folder followed by "a.mp3".
     */
    public static String getFullName(Context context, String fileName) {
        return getDataFileDir(context) + fileName;
    }

    /**
     * 录音文件目录（以 / 结尾）
     */
    public static String getRecordDir() {
        // Unlike getDataFileDir this does not call SystemConstants.init, so APP_SDCARD_PATH must
        // have been set earlier.
        String dir = SystemConstants.APP_SDCARD_PATH + "record/";
        new File(dir).mkdirs();
        return dir;
    }

    // ------------------------------------------------------------------ 年级、学期

    public static String getGrade(String grade) {
        // Null or non-numeric input gives an empty name instead of throwing, since parseInt throws
        // NumberFormatException for both.
        try {
            return CommonUtils.getGradeName(Integer.parseInt(grade));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String getTerm(String term) {
        try {
            // The term name gets "册" appended; a non-numeric term gives an empty string without
            // it.
            return CommonUtils.getTermName(Integer.parseInt(term)) + "册";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ 列表

    /**
     * 嵌套在ScrollView中的ListView按全部子项设置高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // A null adapter leaves the height unchanged.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds a fresh view for every item, each measured with an
            // unspecified spec so its natural height counts.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 50 px items with a 2 px divider give 150 + 2*2 =
        // 154; the ListView's padding is not added.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * GridView按子项和列数设置宽高
     */
    public static void setGridViewWidthBasedOnChildren(GridView gridView, int horSpace, int verSpace) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // At least one column is assumed, so a zero or negative column count cannot divide by
        // zero.
        int columns = Math.max(1, gridView.getNumColumns());
        // Only the first item is measured; every cell is taken to be that size.
        View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing falls between cells: 3 columns of 100 px with horSpace 10 give 320; 3 rows of 80
        // px with verSpace 8 give 256.
        params.width = item.getMeasuredWidth() * columns + horSpace * (columns - 1);
        params.height = item.getMeasuredHeight() * rows + verSpace * (rows - 1);
        gridView.setLayoutParams(params);
    }

    // ------------------------------------------------------------------ 对话框、分享

    /**
     * 录音权限被拒绝时的提示
     */
    public static void showRecordPermissionDialog(final Context context) {
        // Nothing is shown over an Activity that is finishing; any other context goes on.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(context)
                .setTitle("无法录音")
                .setMessage("请在手机设置-应用-权限中允许本应用使用麦克风")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's own page in system settings; NEW_TASK lets a
                        // non-Activity context start it.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 护眼提醒：连续使用到时后显示，休息结束（HIDE_EYESHIELD_DIALOG广播）时关闭
     */
    public static void showEyeshieldDialog(final Context context, boolean landscape) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Full screen and not cancelable, so back does not close it; only a dismiss, such as the
        // one the broadcast triggers, does.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        // landscape only switches the layout direction; with a single TextView the text stays
        // centred either way.
        layout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tv = new TextView(context);
        tv.setText("你已经连续学习很久了，休息一下眼睛吧");
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastActionConstant.HIDE_EYESHIELD_DIALOG);
        // From API 33 the flagged form is used, and RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Each shown dialog registers one receiver and releases it on dismiss; an
        // IllegalArgumentException from unregistering is only printed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * 调起系统分享，分享本地图片
     */
    public static void Share(Context context, List<String> imagePaths) {
        // A null or empty list does nothing.
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : imagePaths) {
            File file = new File(path);
            // Missing files are skipped; if none exist, no chooser opens.
            if (file.exists()) {
                // 7.0 起不能把 file:// 交给别的应用，改用 FileProvider 的 content:// 地址
                uris.add(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, "com.up360.student.android.activity.fileprovider", file) : Uri.fromFile(file));
            }
        }
        if (uris.size() == 0) {
            return;
        }
        // One file uses ACTION_SEND with a single Uri; two or more use ACTION_SEND_MULTIPLE with a
        // list under the same EXTRA_STREAM key.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, "分享"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
