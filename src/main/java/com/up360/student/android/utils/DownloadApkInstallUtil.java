/*
 * Checks for a newer app version, then downloads and installs the update APK. requestUpdateVersion
 * posts a check request, and its reply goes to the caller's Handler under R.id.getUpdateVersion;
 * the caller then passes the APK URL to onCreateDialog. A null negative label selects the forced
 * path: a dialog that cannot be cancelled, whose progress bar and retry label are driven by
 * downLoadForce. Otherwise downLoad runs with its progress shown in a notification. Both paths
 * save to the same file path and end with Utils.installNewApk.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.bean.AppInfoBean;
import com.up360.student.android.bean.ResponseResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadApkInstallUtil {
    private Context context;
    private NotificationUtils notificationUtils;
    private Handler handler;
    /**
     * These three views, and mDownloadDialog, are assigned only in showDownloadForceDialog, and
     * the downLoadForce callbacks write to them, so that dialog must be built before the forced
     * download starts.
     */
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    private TextView mProgressTitle;
    private TextView installBtn;

    /**
     * The dialog methods cast this context to Activity, so it must be an Activity for them; the
     * Handler receives the version-check reply.
     */
    public DownloadApkInstallUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.notificationUtils = new NotificationUtils(context);
    }

    /**
     * Sends the app id, system type, current version name and a device string of manufacturer and
     * model joined by an underscore, such as "Maker_Model". Nothing is returned here; the result
     * arrives through the handler.
     */
    public void requestUpdateVersion(){
        Map<String, Object> map = new HashMap<String, Object>();
        AppInfoBean appInfoBean  = Utils.getAppInfo(context);
        map.put("appId","9636011");
        map.put("sysType","3");
        map.put("version",appInfoBean.getVersionName());
        map.put("deviceToken",android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);

        RequestParams params = new RequestParams();
        String strJson = JsonBuildUtils.getConsMapJson("/bm/upgrade/check", map, context);
        // If the JSON builder returns an empty string, the method returns quietly, so the handler
        // gets no message at all.
        if (strJson.equals("")) {
            return;
        }
        params.addBodyParameter("moJson", strJson);
        HttpNewUtils<ResponseResult<String>> httpNewUtils = new HttpNewUtils<ResponseResult<String>>(context, params, "/bm/upgrade/check", R.id.getUpdateVersion, handler, new TypeReference<ResponseResult<String>>() {
        });
        httpNewUtils.httpPost();
    }

    /**
     * 创建对话框
     *
     * @param apkPath
     */
    public void onCreateDialog(final String apkPath, final String title, final String message,final String negativeStr,final String positiveStr) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog is dismissed first, then mounted external storage is required because the APK
        // is saved there; without it only a toast is shown and no download starts.
        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    ToastUtil.show(context, R.string.no_sdcard);
                    return;
                }
                // Here a null negative label is taken to mean a forced update, which shows the
                // blocking progress dialog; any other label starts a notification and a background
                // download instead.
                if (negativeStr==null){
                    //强制更新
                    showDownloadForceDialog(apkPath);
                } else {
                    //应用中下载
                    notificationUtils.createUpdateVersionNotification(title);
                    downLoad(apkPath);
                }
            }
        });
        CustomDialog customDialog = builder.create();
        // The dialog is shown only while the activity is alive, because a window cannot be shown
        // on a finishing or destroyed activity. isDestroyed exists only from API 17, hence the
        // version guard.
        if (((Activity) context).isFinishing()){
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && ((Activity) context).isDestroyed()) {
            return;
        }
        customDialog.show();
    }

    /**
     * 创建对话框(应用宝/app store)
     */
    public void onCreateDialog() {
        // Market startup
        // 默认url格式market://details?id=包名
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        // Opens this package's store page in one store app, named by its explicit activity class.
        // If that activity is missing, ActivityNotFoundException falls back to opening a web page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 表示显示应用宝自己内部的详情页，这个可选的
            intent.setClassName("com.tencent.android.qqdownloader",
                    "com.tencent.pangu.link.LinkProxyActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // MARKET没有安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID"));
            context.startActivity(intent);
            e.printStackTrace();
        }
    }

    /**
     * 下载对话框 强制升级
     */
    private void showDownloadForceDialog(final String apkPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 给下载对话框设置布局
        View v = LayoutInflater.from(context).inflate(R.layout.alert_dialog_download, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressTitle = (TextView) v.findViewById(R.id.title);
        installBtn = (TextView) v.findViewById(R.id.install_btn);
        // The install button stays hidden until the download succeeds; after that it lets the user
        // run the installer again.
        installBtn.setVisibility(View.GONE);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.installNewApk(context);
            }
        });


        builder.setView(v);
        // Back-press and outside taps cannot close the dialog, so the user stays on the forced
        // update.
        builder.setCancelable(false);
        mDownloadDialog = builder.create();

        // 进入这个页面自动下载
        if (((Activity) context).isFinishing()){
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && ((Activity) context).isDestroyed()) {
            return;
        }
        // The download starts only after the dialog is shown. If the activity is gone, both steps
        // are skipped.
        mDownloadDialog.show();
        downLoadForce(apkPath);
    }

    private void downLoadForce(final String d_apk_url) {
        // Both download methods use this same saved path, and Utils.installNewApk is given only
        // the context.
        String sdPath = FileUtil.getSaveFilePath("app/",  "android_phone_student.apk");
        HttpUtils http = new HttpUtils();
        http.download(d_apk_url, sdPath, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                mProgressTitle.setText("正在下载");
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percent uses integer long math, current*100/total; for example, 512 of 2048
                // bytes gives 25. It drives both the bar and the label.
                mProgress.setProgress((int) (current * 100 / total));
                mProgressTitle.setText("正在下载 " + (int) (current * 100 / total) + "%......");
            }
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                mProgressTitle.setText("下载完成");
                // The installer is launched right away, and the button is then shown in case the
                // user returns without installing.
                Utils.installNewApk(context);
                installBtn.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("error---------------->" + error.getMessage());
                mProgressTitle.setText("下载失败，点击重试");
                // On failure the title becomes a retry control. The listener clears itself before
                // calling downLoadForce again, so a second tap during the retry does not start
                // another download.
                mProgressTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressTitle.setOnClickListener(null);
                        downLoadForce(d_apk_url);
                    }
                });
            }
        });
    }

    public void downLoad(String d_apk_url) {
        String sdPath = FileUtil.getSaveFilePath("app/",  "android_phone_student.apk");
        System.out.println("sdPath----------->" + sdPath);
            HttpUtils http = new HttpUtils();
            // 发起http请求，保存到自定义路径，进度显示在通知栏
            http.download(d_apk_url, sdPath, new RequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Changes the notification's remote view in place with the same integer
                    // percent as the forced path; notifyNotification must then repost it for the
                    // change to appear.
                    notificationUtils.notification.contentView.setProgressBar(R.id.notification_progressBar, 100, (int) (current * 100 / total),false);
                    notificationUtils.notification.contentView.setTextViewText(R.id.notification_text, "正在下载 " + (int) (current * 100 / total)+"%......");
                    notificationUtils.notifyNotification();
                }
                @Override
                public void onStart() {
                }
                @Override
                public void onSuccess(ResponseInfo<File> info) {
                    // The progress notification is removed before the installer is launched.
                    notificationUtils.cancelNotification();
                    Utils.installNewApk(context);
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure is only printed. The notification is not cancelled here, and no
                    // retry is offered on this path.
                    System.out.println("error---------------->" + error.getMessage());
                }
            });
    }

}
