/*
 * Static helpers around the Android platform: network state through NetUtils, broadcasts kept
 * inside this app, app version and status bar height, trimming trailing zeros, day differences,
 * dialing, picking and saving photos, installing a downloaded package and a name's first letter.
 * The shared format field names the photos saveImageToGallery writes. REQUEST_CODE_SYSTEM_PHOTOS
 * is the request code that reaches a calling Activity's onActivityResult after getSystemPhotos.
 * Apart from these two fields the methods keep no state.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.util.NetUtils;
import com.up360.student.android.bean.AppInfoBean;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用工具：网络、广播、设备、安装包、相册、电话等
 */
public class Utils {

    /**
     * 拍照文件名用的时间格式
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

    /**
     * 从相册选图的请求码
     */
    public static final int REQUEST_CODE_SYSTEM_PHOTOS = 257;

    public static boolean isWiFiActive(Context context) {
        return NetUtils.isWiFiActive(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }

    /**
     * 注册应用内广播
     */
    public static void registeBroadcast(Context context, BroadcastReceiver receiver, String action) {
        // Pairs with sendBoradcast: the sender sets this app's package, and from API 33 the
        // receiver is registered as not exported.
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 发送应用内广播
     */
    public static void sendBoradcast(Context context, String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 设备标识（首次生成后保存在本地）
     */
    public static String getIMEI(Context context) {
        // Returns whatever DeviceUtils.getUUID gives.
        return DeviceUtils.getUUID(context);
    }

    public static AppInfoBean getAppInfo(Context context) {
        AppInfoBean bean = new AppInfoBean();
        try {
            // Looks up this app's own package; if that throws or versionName is null, the bean
            // carries an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bean.setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (bean.getVersionName() == null) {
            bean.setVersionName("");
        }
        return bean;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension by name; 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 去掉小数末尾的0，如 12.50 -> 12.5，12.00 -> 12
     */
    public static String removeZeroDecimal(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        // toPlainString avoids scientific notation after stripping: 100 strips to 1E+2 but prints
        // "100".
        return value.stripTrailingZeros().toPlainString();
    }

    public static String removeZeroDecimal(double value) {
        // String.valueOf gives the double's shortest decimal text, so 0.1 yields "0.1" rather than
        // the long binary expansion new BigDecimal(0.1) would carry.
        return removeZeroDecimal(new BigDecimal(String.valueOf(value)));
    }

    public static String removeZeroDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        try {
            return removeZeroDecimal(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            // Text that is not a number is returned unchanged, so "abc" stays "abc".
            return value;
        }
    }

    /**
     * 两个日期（TimeUtils.yMd格式）相差的天数，second 减 first
     */
    public static long getTimeDifference(String first, String second) {
        try {
            long t1 = TimeUtils.yMd.parse(first).getTime();
            long t2 = TimeUtils.yMd.parse(second).getTime();
            // Rounding after dividing by a day in milliseconds absorbs a one-hour clock shift: 23
            // hours apart still counts as 1 day. An earlier second date gives a negative result.
            return Math.round((t2 - t1) / (24 * 3600 * 1000.0));
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives 0, the same as two equal dates.
            return 0;
        }
    }

    /**
     * 拨打电话（打开拨号界面）
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A non-Activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统相册选图，结果以 REQUEST_CODE_SYSTEM_PHOTOS 返回
     */
    public static void getSystemPhotos(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            // Only an Activity receives the result; from any other context the picker opens but no
            // result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SYSTEM_PHOTOS);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // Named after the current time to the second, plus ".jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, format.format(new java.util.Date()) + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A null row from insert is reported as a failed save.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            ToastUtil.show(context, "保存失败");
            return;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            // Quality 100 is JPEG's highest setting; any exception while writing shows the failure
            // toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            ToastUtil.show(context, "已保存到相册");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "保存失败");
        }
    }

    /**
     * 安装下载好的新版本（FileUtil.getSaveFilePath("app/", "android_phone_student.apk")）
     */
    public static void installNewApk(Context context) {
        // Fixed path; if the file is absent, nothing happens.
        File apk = new File(FileUtil.getSaveFilePath("app/", "android_phone_student.apk"));
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0 起不能把 file:// 交给安装器，改用 FileProvider 的 content:// 地址
        intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, "com.up360.student.android.activity.fileprovider", apk) : Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 姓名的首字母（大写），汉字按拼音；不是字母时为 "#"
     */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Only the first character is converted.
        String first = name.substring(0, 1);
        try {
            // Where Transliterator is unavailable, the empty catch keeps the character as it was,
            // so only Latin letters map.
            first = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
        } catch (Throwable e) {
            // 没有拼音转换时只认字母
        }
        char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        // "张" becomes "zhang", giving "Z"; "3" or "_" gives "#".
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
