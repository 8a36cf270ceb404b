/*
 * A full-screen popup that offers the newest install package. It has a close button and a download
 * button. Download opens an UpdateDialog, closes the popup, and fetches the file with xUtils
 * HttpUtils, which reports progress back to the dialog. A successful download hands over to
 * Utils.installNewApk; a failure closes the dialog and shows a toast.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.UpdateVersion;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.Utils;

import java.io.File;

public class UpdataProblemPopupWindow extends PopupWindow implements View.OnClickListener {
    private View popupView;
    private ImageView mClose;
    private Button mDownload;
    private UpdateDialog updateDialog;

    /**
     * Supplies the download URL and may be null, in which case the download button does nothing.
     */
    private UpdateVersion updateBean;
    private Context context;

    public UpdataProblemPopupWindow(Context context, UpdateVersion bean) {
        super(context);
        this.context = context;
        updateBean = bean;
        // The order matters: the listeners and the content view both need the views that loadView
        // inflates.
        loadView();
        setlistener();
        initView();
    }

    private void loadView() {
        popupView = View.inflate(context, R.layout.popup_updata_problem, null);
        mClose = (ImageView) popupView.findViewById(R.id.close);
        mDownload = (Button) popupView.findViewById(R.id.download);
    }

    private void setlistener() {
        mClose.setOnClickListener(this);
        mDownload.setOnClickListener(this);
    }

    private void initView() {
        // Not focusable; the empty BitmapDrawable background gives the popup a background drawable
        // without drawing anything.
        setFocusable(false);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.download:
                // The popup closes right after the dialog is shown, so the dialog alone tracks the
                // download. If the URL is empty, no dialog appears but the popup still closes.
                if (updateBean != null) {
                    showDownloadForceDialog(updateBean.getAppUrl());
                    dismiss();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 下载最新安装包
     *
     * @param url
     */
    private void showDownloadForceDialog(String url) {
        // An empty or null URL starts nothing.
        if (!TextUtils.isEmpty(url)) {
            updateDialog = new UpdateDialog(context);
            updateDialog.show();
            downLoadForce(url);
        }
    }

    private void downLoadForce(String url) {
        // Every download goes to the same fixed name under the "app/" folder that FileUtil
        // resolves.
        String fileName = "android_phone_student.apk";
        String saveFilePath = FileUtil.getSaveFilePath("app/", fileName);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                updateDialog.setMessage("正在下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percentage is computed in long arithmetic before the cast; for example, 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                updateDialog.setProgress((int) (current * 100 / total));
                updateDialog
                        .setMessage("正在下载 " + (int) ((current * 100) / total) + "%......");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                updateDialog.setMessage("下载完成");
                // The dialog stays open on success, showing the completion message.
                Utils.installNewApk(context);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("error---------------->" + error.getMessage());
                // The dialog closes and a short toast reports the failure; there is no retry.
                updateDialog.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
