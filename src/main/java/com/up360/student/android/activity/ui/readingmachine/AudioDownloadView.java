/*
 * Drives the audio download popup through three states: a prompt with a start button, a progress
 * view while files download, and a failure view with a retry button. The overridden hooks of the
 * base download popup do the switching: onShowView resets to the prompt and HttpHandler_onStart
 * moves to the progress view. Progress and failure both derive the percentage from mIndex and
 * mTotal, which hold the last reported progress. Closing through dismiss reports the current
 * download index to the listener before hiding.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.view.MyProgressBar;

/**
 * @Function: 点读机-音频下载
 */

public class AudioDownloadView extends BaseDownloadPopup implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mHintText;
    private MyProgressBar mProgressBar;
    private View mButtonLayout;
    private TextView mBtn;
    private ImageView mCloseBtn;
    private String mTitle;

    /**
     * Last reported progress, kept so the failure view can show the percentage reached. Both reset
     * to 0 when a download starts.
     */
    private int mIndex;
    private int mTotal;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public AudioDownloadView(Context context, View view) {
        super(context, view);
        setGprsWarn(false);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_rm_audio_download, null);
        this.setContentView(view);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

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
        mTitleText.setText((Html.fromHtml("<B>音频加载</B>")));
        mButtonLayout.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mBtn.setText("开始下载");
        mHintText.setText("点读机需要下载音频文件\n建议在WiFi环境下下载");
    }

    @Override
    protected void HttpHandler_onStart() {
        mIndex = 0;
        mTotal = 0;
        if (TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
        } else {
            mTitleText.setText(Html.fromHtml("<B>" + mTitle + "</B>"));
        }
        mHintText.setText("");
        mButtonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void HttpHandler_onDownloading(int index, int total) {
        mIndex = index;
        mTotal = total;
        // Float division keeps the fraction from truncating to 0: index 3 of total 8 gives 37.5,
        // which the cast turns into 37.
        int p = (int) ((float) mIndex / mTotal * 100);
        mHintText.setText("已加载" + String.valueOf(p) + "%");
        mProgressBar.setProgress(p);
    }

    @Override
    protected void onDownloadFailed() {
        // If no progress was reported, 0f/0 is NaN, which casts to 0, so the hint shows 0%.
        int p = (int) ((float) mIndex / mTotal * 100);
        mHintText.setText(Html.fromHtml("<font color=\"#dddddd\">已加载" + String.valueOf(p) + "%</font>"));
        mProgressBar.setProgress(p);
        mTitleText.setText(Html.fromHtml("<B>加载失败</B>"));
        mButtonLayout.setVisibility(View.VISIBLE);
        mBtn.setText("重新加载");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // Restarts the download at the entry downloadIndex currently points to in the base
                // class's waiting list.
                downloadAudio(waitDownloadlist.get(downloadIndex));
                // Uses the caller's title when set, otherwise a default loading title, the same
                // choice HttpHandler_onStart makes.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
                } else {
                    mTitleText.setText(Html.fromHtml("<B>" + mTitle + "</B>"));
                }
                mHintText.setText("");
                mButtonLayout.setVisibility(View.GONE);
                break;
            case R.id.close:
                this.dismiss();
                break;
        }
    }

    /**
     * Hides the popup without notifying the listener.
     */
    public void close() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        if (mListener != null) {
            mListener.onCancel(downloadIndex);
        }
        close();
    }
}
