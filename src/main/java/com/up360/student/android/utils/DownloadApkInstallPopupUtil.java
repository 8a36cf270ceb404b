/*
 * Shows a full-screen update prompt built from an UpdateVersion bean, in one of two panels: a
 * forced-update panel or a dismissible one. A constructor inflates the views with loadView, wires
 * the clicks with setListener, then fills and configures the popup with initView. That order
 * matters because each later step reads fields the earlier one set. An update button either
 * downloads the APK over HTTP behind a progress dialog and then triggers the install, or sends the
 * user to an app store page. Store settings come from the normal or the special device block of
 * the bean, and when the special block lacks them the download buttons give way to a hint naming a
 * store.
 */
package com.up360.student.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.view.UpdataProblemPopupWindow;
import com.up360.student.android.activity.view.UpdateDialog;
import com.up360.student.android.bean.AppInfoBean;
import com.up360.student.android.bean.UpdateVersion;

import java.io.File;

/**
 * Acts as its own click listener; the caller shows it, and its dismiss also closes any open
 * download progress dialog.
 */
public class DownloadApkInstallPopupUtil extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View mLayout;
    private View popupView;
    private TextView select_version,select_text;
    private Button update_btn_select;
    private LinearLayout select_to_shop;
    private ImageView select_close;
    private TextView select_to_shop_text;
    private TextView update_fail_text;
    private TextView update_problem;
    private RelativeLayout update_view_selectable;


    private TextView compel_version;
    private TextView compel_text;
    private Button update_btn_compel;
    private LinearLayout compel_to_shop;
    private TextView compel_to_shop_text;
    private RelativeLayout update_view_compel;
    private LinearLayout update_btn_select_layout;
    private LinearLayout compel_to_download;
    /*强制更新*/
    private ImageView forced_update_img;
    /**
     * Design size of the forced-update banner image; only their ratio is used, to scale the banner
     * height to the screen width.
     */
    private final float FORCED_UPDATE_WIDTH = 750;
    private final float FORCED_UPDATE_HEIGHT = 302;
    private TextView compel_now_version;


    /**
     * Progress dialog for the in-app download; it stays null until a download starts, which
     * dismiss() checks.
     */
    private UpdateDialog updateDialog;
    private UpdateVersion updateBean;
    private NotificationUtils notificationUtils;
    /**
     * Store target chosen in initView from either the normal or the special device block, then
     * used by onCreateDialog.
     */
    private String appStoreDownloadUrl;
    private String appStorePkg;
    private String appStoreWindow;
    /**
     * Anchor for the problem popups, preferred over mLayout; it is only set through
     * setActivityLayout.
     */
    private DrawerLayout mMain;
    /**
     * True only when the bean's forced-update flag equals "1"; initView sets it before
     * setLinearText reads it.
     */
    private boolean isCompel;

    /**
     * Restores the update info from the JSON cached under "shared_update_version_info". If nothing
     * is stored or parsing yields null, only a toast is shown and the views are never inflated or
     * wired.
     */
    public DownloadApkInstallPopupUtil(Context context, View mLayout) {
        super(context);
        this.context = context;
        this.mLayout = mLayout;
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
        String jsonUpdateVersionInfo = sharedPreferencesUtils.getStringValues("shared_update_version_info");
        if (!TextUtils.isEmpty(jsonUpdateVersionInfo)) {
            UpdateVersion updateVersion = JSON.parseObject(jsonUpdateVersionInfo,new TypeReference<UpdateVersion>(){});
            if (updateVersion != null) {
                this.updateBean = updateVersion;
                notificationUtils = new NotificationUtils(context);
                loadView();
                setListener();
                initView();
            } else {
                ToastUtil.show(context,"更新参数错误，请检查是否清理了缓存，如清理，请重启App");
            }
        } else {
            ToastUtil.show(context,"更新参数错误，请检查是否清理了缓存，如清理，请重启App");
        }
    }

    /**
     * Uses the given bean directly; mLayout stays null here, so the problem popups appear only if
     * setActivityLayout was called.
     */
    public DownloadApkInstallPopupUtil(Context context,UpdateVersion updateVersion) {
        super(context);
        this.context = context;
        this.updateBean = updateVersion;
        notificationUtils = new NotificationUtils(context);
        loadView();
        setListener();
        initView();
    }

    /**
     * Only the close button, both update buttons and the two problem links react to clicks;
     * onClick switches on their ids.
     */
    private void setListener() {
        select_close.setOnClickListener(this);
        update_btn_select.setOnClickListener(this);
        update_fail_text.setOnClickListener(this);
        update_btn_compel.setOnClickListener(this);
        update_problem.setOnClickListener(this);
    }

    private void initView() {
        setContentView(popupView);
        setFocusable(false);
        // Matching the parent in both directions makes the popup cover the whole window it is
        // shown over.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        AppInfoBean appInfoBean = Utils.getAppInfo(context);
        if (appInfoBean != null) {
            // The installed version name is written only into the forced panel.
            compel_now_version.setText(appInfoBean.getVersionName());
        }
        // Any value other than "1" selects the dismissible panel, so "0" and "2" both count as
        // optional.
        isCompel = updateBean.getIsForcedUpdate().equals("1") ? true : false;
        if(isCompel) {
            openCompelUpdate(true);
            compel_version.setText("V" + updateBean.getVersion());
        } else {
            select_version.setText("V" + updateBean.getVersion());
            openCompelUpdate(false);
        }
        // This must follow the isCompel assignment, since setLinearText picks its target view from
        // it.
        setLinearText(updateBean.getContent());
        // "0" means a normal device, whose store settings are used as given and always keep the
        // download buttons; any other value reads the special block.
        if("0".equals(updateBean.getIsSpecialDevice())) {
            appStoreDownloadUrl = updateBean.getNormalDevice().getAppStoreDownloadUrl();
            appStorePkg = updateBean.getNormalDevice().getAppStorePkg();
            appStoreWindow = updateBean.getNormalDevice().getAppStoreWindow();
            setHint(null);
        } else {
            appStoreDownloadUrl = updateBean.getSpecialDevice().getAppStoreDownloadUrl();
            appStorePkg = updateBean.getSpecialDevice().getAppStorePkg();
            appStoreWindow = updateBean.getSpecialDevice().getAppStoreWindow();
            // If any one of the three special store settings is empty, the buttons give way to a
            // hint naming that store; only with all three present are the buttons kept.
            if(TextUtils.isEmpty(appStoreDownloadUrl) || TextUtils.isEmpty(appStorePkg) || TextUtils.isEmpty(appStoreWindow)) {
                setHint(updateBean.getSpecialDevice().getAppStoreName());
            } else {
                setHint(null);
            }
        }
    }

    private void loadView() {
        // One layout holds both panels; openCompelUpdate later hides the one not in use.
        popupView = View.inflate(context,R.layout.popup_update_view,null);
        update_view_selectable = (RelativeLayout) popupView.findViewById(R.id.update_view_selectable);
        select_version = (TextView) popupView.findViewById(R.id.select_version);
        select_text = (TextView) popupView.findViewById(R.id.select_text);
        update_btn_select = (Button) popupView.findViewById(R.id.update_btn_select);
        select_to_shop = (LinearLayout) popupView.findViewById(R.id.select_to_shop);
        select_close = (ImageView) popupView.findViewById(R.id.select_close);
        select_to_shop_text = (TextView) popupView.findViewById(R.id.select_to_shop_text);
        update_fail_text = (TextView) popupView.findViewById(R.id.update_fail_text);
        update_btn_select_layout = (LinearLayout) popupView.findViewById(R.id.update_btn_select_layout);

        update_view_compel = (RelativeLayout) popupView.findViewById(R.id.update_view_compel);
        compel_version = (TextView) popupView.findViewById(R.id.compel_version);
        compel_text = (TextView) popupView.findViewById(R.id.compel_text);
        update_btn_compel = (Button) popupView.findViewById(R.id.update_btn_compel);
        compel_to_shop = (LinearLayout) popupView.findViewById(R.id.compel_to_shop);
        compel_to_shop_text = (TextView) popupView.findViewById(R.id.compel_to_shop_text);
        update_problem = (TextView) popupView.findViewById(R.id.update_problem);
        compel_to_download = (LinearLayout) popupView.findViewById(R.id.compel_to_download);
        forced_update_img = (ImageView) popupView.findViewById(R.id.forced_update_img);
        compel_now_version = (TextView) popupView.findViewById(R.id.compel_now_version);


    }

    /**
     * 打开强制更新
     */
    private void openCompelUpdate(boolean isCompel) {
        if(isCompel) {
            update_view_selectable.setVisibility(View.GONE);
            update_view_compel.setVisibility(View.VISIBLE);
            // The cast requires the context to be a MainActivity whenever the update is forced.
            Display display = ((MainActivity)context).getWindowManager().getDefaultDisplay();
            float width = display.getWidth();
            // Scales the banner height by screen width over 750, keeping the 750:302 ratio; a 1080
            // px wide display gives scaleW 1.44 and a height of 302 × 1.44 = 434.88, truncated to
            // 434.
            float scaleW = width / FORCED_UPDATE_WIDTH;
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.height = (int) (FORCED_UPDATE_HEIGHT * scaleW);
            forced_update_img.setLayoutParams(layoutParams2);
        } else {
            update_view_selectable.setVisibility(View.VISIBLE);
            update_view_compel.setVisibility(View.GONE);
        }


    }

    /**
     * Writes the change notes into whichever panel openCompelUpdate left visible.
     */
    private void setLinearText(String text) {
        if(isCompel) {
            compel_text.setText(text);
        } else {
            select_text.setText(text);
        }
    }

    /**
     * A non-empty store name shows the search hint in both panels and hides the download buttons;
     * null or empty does the opposite. The hint text is set in both cases.
     */
    private void setHint(String appStoreName) {
        select_to_shop_text.setText("请到"+appStoreName+"搜索“向上网”，下载更新");
        compel_to_shop_text.setText("请到"+appStoreName+"搜索“向上网”，下载更新");
        if(!TextUtils.isEmpty(appStoreName)) {
            select_to_shop.setVisibility(View.VISIBLE);
            compel_to_shop.setVisibility(View.VISIBLE);
            compel_to_download.setVisibility(View.GONE);
            update_btn_select_layout.setVisibility(View.GONE);
        } else {
            select_to_shop.setVisibility(View.GONE);
            compel_to_shop.setVisibility(View.GONE);
            compel_to_download.setVisibility(View.VISIBLE);
            update_btn_select_layout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_close:
                dismiss();
                break;
            case R.id.update_btn_select:
            case R.id.update_btn_compel:
                // Without mounted external storage the download is never started; a toast explains
                // and the click handling ends here.
                if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    ToastUtil.show(context, R.string.no_sdcard);
                    return;
                }
                // Download type "1" fetches the APK inside the app; any other value hands off to
                // an app store through onCreateDialog.
                if (updateBean.getNormalDevice().getDownloadType().equals("1")) {
                    showDownloadForceDialog(updateBean.getAppUrl());
                } else {
                    onCreateDialog();
                }
                break;
            case R.id.update_fail_text:
                // Opens the problem popup anchored on mMain if set, else on mLayout, else not at
                // all, and then closes this popup.
                UpdataProblemPopupWindow updataProblemPopupWindow = new UpdataProblemPopupWindow(context,updateBean);
                if(mMain != null) {
                    updataProblemPopupWindow.showAtLocation(mMain, Gravity.CENTER, 0, 0);
                } else {
                    if(mLayout != null) {
                        updataProblemPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    }
                }
                dismiss();
                break;
            case R.id.update_problem:
                // Same anchoring as the update_fail_text case, but this popup is left showing.
                UpdataProblemPopupWindow updataProblemPopupWindow2 = new UpdataProblemPopupWindow(context,updateBean);
                if(mMain != null) {
                    updataProblemPopupWindow2.showAtLocation(mMain, Gravity.CENTER, 0, 0);
                } else {
                    if(mLayout != null) {
                        updataProblemPopupWindow2.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    }
                }
                break;
        }
    }

    /**
     * First asks any installed market app for this package's details page. Without a handler, it
     * falls back to opening appStoreDownloadUrl in a view intent; on a SecurityException it
     * retries the market URI restricted to appStorePkg in a new task.
     */
    public void onCreateDialog() {
        try {
            String str = "market://details?id=" + context.getPackageName();
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appStoreDownloadUrl));
            context.startActivity(intent);
            e.printStackTrace();
        } catch (java.lang.SecurityException e) {
            String str = "market://details?id=" + context.getPackageName();
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(appStorePkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showDownloadForceDialog(String url) {
        // The dialog is created and shown before the download starts, so the callbacks always have
        // a dialog to update.
        updateDialog = new UpdateDialog(context);
        updateDialog.show();
        downLoadForce(url);
    }

    private void downLoadForce(String urlStr) {
        // Every download targets the same file name in the "app/" folder.
        String target = FileUtil.getSaveFilePath("app/", "android_phone_student.apk");
        HttpUtils update = new HttpUtils();
        update.download(urlStr, target, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                updateDialog.setMessage("正在下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The long product 100 * current is formed before dividing, so the integer result
                // is a whole percentage; 512 of 2048 bytes gives 51200 / 2048 = 25.
                updateDialog.setProgress((int) (100 * current / total));
                updateDialog.setMessage("正在下载 " + (int) (100 * current / total) + "%......");
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                updateDialog.setMessage("下载完成");
                // installNewApk receives only the context, not the saved file path; the dialog
                // stays open showing the finished message.
                Utils.installNewApk(context);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the dialog closes and a retry toast is shown, while the popup itself
                // stays open.
                System.out.println("error---------------->" + error.getMessage());
                updateDialog.dismiss();
                ToastUtil.show(context, "下载失败，请检查网络后重试");
            }
        });
    }

    @Override
    public void dismiss() {
        // Also closes the download dialog so it does not outlive the popup, including when the
        // close button or update_fail_text dismisses it.
        if(updateDialog != null) {
            updateDialog.dismiss();
        }
        super.dismiss();
    }

    /**
     * Sets the preferred anchor for the problem popups; it must be called before those links are
     * clicked to take effect.
     */
    public void setActivityLayout(DrawerLayout mainLayout) {
        this.mMain = mainLayout;
    }
}
