/*
 * Runs a full-screen popup that starts the dictation audio download handled by BaseDownloadPopup
 * and reports its progress. The base class calls onShowView for the start prompt, the HttpHandler_
 * callbacks as a download starts and advances, and onDownloadFailed when it fails. Each callback
 * rewrites the title, hint, progress bar and button row. The last reported progress stays in
 * mIndex and mTotal so that the failure view can show the same percentage.
 */
package com.up360.student.android.activity.ui.dictation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.view.MyProgressBar;

public class AudioDownloadView extends BaseDownloadPopup implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mHintText;
    private MyProgressBar mProgressBar;
    private View mButtonLayout;
    private TextView mBtn;
    private ImageView mCloseBtn;

    private String mTitle;

    /**
     * These hold the last count and total from HttpHandler_onDownloading, and each start resets
     * them to zero; onDownloadFailed reads them back.
     */
    private int mIndex = 0;
    private int mTotal = 0;

    public AudioDownloadView(Context context, View parent) {
        super(context, parent);
        // Turns off the base class's mobile-data warning for this popup.
        setGprsWarn(false);
    }

    /**
     * This is optional; when set, it replaces the default in-progress title both at download start
     * and on retry.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_pop_dictation_audiodownload, null);
        setContentView(view);
        setFocusable(true);
        // A non-null background together with focusable lets the PopupWindow react to outside
        // touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        mTitleText = (TextView) view.findViewById(R.id.title);
        mHintText = (TextView) view.findViewById(R.id.hint);
        mProgressBar = (MyProgressBar) view.findViewById(R.id.progress_bar);
        mButtonLayout = view.findViewById(R.id.btn_layout);
        mBtn = (TextView) view.findViewById(R.id.btn);
        mCloseBtn = (ImageView) view.findViewById(R.id.close);

        mBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void onShowView() {
        mTitleText.setText(Html.fromHtml("<B>音频加载</B>"));
        mButtonLayout.setVisibility(View.VISIBLE);
        // Resets the bar so a reopened popup does not show an earlier run's progress.
        mProgressBar.setProgress(0);
        mBtn.setText("开始下载");
        mHintText.setText("语文听写需要下载音频文件\n建议在WiFi环境下下载");
    }
    
    @Override
    protected void HttpHandler_onStart() {
        // Zeroing here means a failure before the first progress callback shows 0%.
        mIndex = 0;
        mTotal = 0;
        
        if (TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
        } else {
            mTitleText.setText(Html.fromHtml("<B>" + mTitle + "</B>"));
        }
        mHintText.setText("");
        // Hides the button row while a download runs, so it cannot be started a second time.
        mButtonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void HttpHandler_onDownloading(int count, int total) {
        mIndex = count;
        mTotal = total;
        
        // Float division keeps the fraction before truncation: count 3 of total 8 gives 0.375 ×
        // 100 = 37.5, which is shown as 37.
        int progress = (int) ((float) mIndex / mTotal * 100);
        mHintText.setText("已下载" + String.valueOf(progress) + "%");
        mProgressBar.setProgress(progress);
    }

    @Override
    protected void onDownloadFailed() {
        // If no progress has been reported, 0f / 0 is NaN, and the int cast turns that into 0.
        int progress = (int) ((float) mIndex / mTotal * 100);
        mHintText.setText(Html.fromHtml("<font color=\"#dddddd\">已下载" + String.valueOf(progress) + "%" + "</font>"));
        mProgressBar.setProgress(progress);
        
        mTitleText.setText(Html.fromHtml("<B>下载失败</B>"));
        mButtonLayout.setVisibility(View.VISIBLE);
        mBtn.setText("重新下载");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The retry resumes at downloadIndex, the item the base class stopped at, instead
                // of starting over.
                downloadAudio(waitDownloadlist.get(downloadIndex));
                
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
                } else {
                    mTitleText.setText(Html.fromHtml("<B>" + mTitle + "</B>"));
                }
                mHintText.setText("");
                mButtonLayout.setVisibility(View.GONE);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Dismisses without notifying mListener, unlike dismiss.
     */
    public void close() {
        super.dismiss();
    }
    
    @Override
    public void dismiss() {
        // Reports the reached downloadIndex as a cancel before closing; the close button comes
        // through here.
        if (mListener != null) {
            mListener.onCancel(downloadIndex);
        }
        
        close();
    }
}
