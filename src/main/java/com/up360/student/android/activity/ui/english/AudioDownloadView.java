/*
 * Shows a full-screen popup for downloading the original-audio files that reading aloud needs, and
 * sets its title, hint, progress bar and buttons from the download callbacks of BaseDownloadPopup.
 * onShowView sets the idle state. The start, downloading and failed callbacks switch the popup to
 * loading, percentage and retry states. The single button starts or retries the entry at
 * downloadIndex in waitDownloadlist. The close icon reports that index to the listener and then
 * closes.
 */
package com.up360.student.android.activity.ui.english;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.view.MyProgressBar;

public class AudioDownloadView extends BaseDownloadPopup implements View.OnClickListener {

	private TextView mTitleText;
	private TextView mHintText;
	private MyProgressBar mProgressBar;
	private TextView mBtn;
	private ImageView mCloseBtn;
	private View mButtonLayout;
	
	/**
	 * Last current and total counts reported, reset to 0 at each start. onDownloadFailed reuses
	 * them to show the percentage reached before the failure.
	 */
	private int mIndex;
	private int mTotal;
	
	public AudioDownloadView(Context context, View parent) {
		super(context, parent);
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.activity_ui_english_audio_download, null);
		setContentView(mainView);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		mTitleText = (TextView)mainView.findViewById(R.id.title);
		mHintText = (TextView)mainView.findViewById(R.id.hint);
		mProgressBar = (MyProgressBar)mainView.findViewById(R.id.progress_bar);
		mButtonLayout = mainView.findViewById(R.id.btn_layout);
		mBtn = (TextView)mainView.findViewById(R.id.btn);
		mCloseBtn = (ImageView)mainView.findViewById(R.id.close);
		
		mBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
	}

	@Override
	protected void onShowView() {
		mTitleText.setText(Html.fromHtml("<B>原音加载</B>"));
		mButtonLayout.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mBtn.setText("开始下载");
		mHintText.setText("进行朗读需要下载原音文件\n建议在WIFI环境下下载");
		mCloseBtn.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 实现 BaseDownloadPopup 接口 
	 */
	@Override
	protected void HttpHandler_onStart() {
		mIndex = 0;
		mTotal = 0;
		mTitleText.setText(Html.fromHtml("<B>原音加载中</B>"));
		mHintText.setText("");
		// The button row is hidden but keeps its space, and the close icon is removed entirely, so
		// a load cannot be restarted or dismissed while it runs.
		mButtonLayout.setVisibility(View.INVISIBLE);
		mCloseBtn.setVisibility(View.GONE);
	}

	@Override
	protected void HttpHandler_onDownloading(int current, int total) {
		mIndex = current;
		mTotal = total;
		// Float division avoids integer truncation to 0. For example, current 3 of total 8 gives
		// 0.375 * 100 = 37.5, which the cast turns into 37.
		int progress = (int)(current*1.0f/total*100);
		mHintText.setText("已加载"+String.valueOf(progress)+"%");
		mProgressBar.setProgress(progress);
	}

	@Override
	protected void onDownloadFailed() {
		// If the failure arrives before any progress callback, both counts are 0. Then 0f / 0 is
		// NaN, which casts to 0, so the hint shows 0%.
		int progress = (int)(mIndex*1.0f/mTotal*100);
		mHintText.setText(Html.fromHtml("<font color=\"#dddddd\">已加载"+String.valueOf(progress)+"%</font>"));
		mProgressBar.setProgress(progress);
		
		mTitleText.setText(Html.fromHtml("<B>加载失败</B>"));
		mButtonLayout.setVisibility(View.VISIBLE);
		mBtn.setText("重新加载");
		mCloseBtn.setVisibility(View.VISIBLE);
	}

	/*
	 * OnClickListener 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn: {
			// This one case serves both start and retry, because onDownloadFailed only relabels
			// this button. Either way it runs the entry at downloadIndex again.
			downloadAudio(waitDownloadlist.get(downloadIndex));
			break;
		}
		case R.id.close: {
			if (mListener != null) {
				mListener.onCancel(downloadIndex);
			}
			closeSelf();
			break;
		}
		default:
			break;
		}
	}

	
}
