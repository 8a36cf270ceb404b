/*
 * Holds process-wide settings in public static fields that init fills once, plus one instance
 * field reached through a lazily created singleton. init reads the address resource, splits and
 * trims it, and points the current, website and data addresses at the first entry. It then derives
 * the host part for the singleton and picks an external files directory, falling back to internal
 * storage. Until init runs, the addresses, paths and host are empty strings and USER_ID is 0.
 */
package com.up360.student.android.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.up360.student.android.activity.R;

import java.io.File;

/**
 * 系统常量：服务器地址、当前用户、本地目录
 * 服务器地址来自资源 R.string.server_address（可用逗号分隔多个），在第一次拿到 Context 时读入（init）。
 */
public class SystemConstants {

    private static SystemConstants instance;
    /**
     * Set only at the end of init, so if init throws partway through, this stays false and a later
     * call runs init again.
     */
    private static boolean inited = false;

    /**
     * 服务器地址列表，5xx 时依次切换
     */
    public static String[] SERVER_ADDR_LIST = new String[]{""};
    public static int SERVER_ADDR_INDEX = 0;
    /**
     * 当前使用的接口地址，请求地址 = SERVER_ADDR + path
     */
    public static String SERVER_ADDR = "";
    /**
     * 网页（分享、帮助、文章详情）地址
     */
    public static String WEBSITE = "";
    /**
     * 数据（资源文件）域名，由基础信息接口下发
     */
    public static String DATA_DOMAIN = "";

    /**
     * 当前登录用户id，未登录为0
     */
    public static long USER_ID = 0;

    /**
     * 应用文件目录（以 / 结尾）
     */
    public static String APP_SDCARD_PATH = "";
    /**
     * 缓存文件目录（以 / 结尾）
     */
    public static String CACHE_DIR = "";
    /**
     * 拍照图片的保存路径
     */
    public static String takePhotoImgPath = "";

    /**
     * 终端主机（域名[:端口]），网页地址以它拼接
     */
    private String endHost = "";

    private SystemConstants() {
    }

    public static synchronized SystemConstants getInstance() {
        if (instance == null) {
            instance = new SystemConstants();
        }
        return instance;
    }

    /**
     * Runs init first, so a caller holding a Context also gets the static fields filled. After the
     * first successful run, init does nothing.
     */
    public static SystemConstants getInstance(Context context) {
        init(context);
        return getInstance();
    }

    /**
     * 从应用资源读入服务器地址并建好本地目录；只在第一次调用时生效
     */
    public static synchronized void init(Context context) {
        // A null Context returns without setting anything, so the fields keep their empty defaults
        // until a later call passes a Context.
        if (inited || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String setting = app.getString(R.string.server_address);
        // For a resource value of " x/ ,y//", the trim and trimSlash steps give ["x", "y"]. An
        // empty resource still splits into one empty entry.
        String[] list = setting.split(",");
        for (int i = 0; i < list.length; i++) {
            list[i] = trimSlash(list[i].trim());
        }
        SERVER_ADDR_LIST = list;
        SERVER_ADDR_INDEX = 0;
        // The index resets to 0. The website and the data domain both start as this same first
        // address.
        SERVER_ADDR = SERVER_ADDR_LIST[0];
        WEBSITE = SERVER_ADDR;
        DATA_DOMAIN = SERVER_ADDR;
        // Keeps only the authority part (host and optional port) of the first address. If there is
        // none, setEndHost ignores the null or empty result and the earlier value stays.
        getInstance().setEndHost(Uri.parse(SERVER_ADDR).getEncodedAuthority());

        // getExternalFilesDir returns null when external storage is unavailable, so internal files
        // storage is used instead.
        File root = app.getExternalFilesDir(null);
        if (root == null) {
            root = app.getFilesDir();
        }
        APP_SDCARD_PATH = root.getAbsolutePath() + "/";
        CACHE_DIR = APP_SDCARD_PATH + "cache/";
        // Creates the parent directories too. The boolean result is not checked.
        new File(CACHE_DIR).mkdirs();
        inited = true;
    }

    private static String trimSlash(String addr) {
        // Removes every trailing slash, so "x//" becomes "x" and appending a path that starts with
        // "/" gives a single slash.
        while (addr.endsWith("/")) {
            addr = addr.substring(0, addr.length() - 1);
        }
        return addr;
    }

    public String getEndHosts() {
        return endHost;
    }

    public void setEndHost(String endHost) {
        // Null or empty input is ignored, so the stored host is only ever replaced by a non-empty
        // value.
        if (!TextUtils.isEmpty(endHost)) {
            this.endHost = endHost;
        }
    }
}
