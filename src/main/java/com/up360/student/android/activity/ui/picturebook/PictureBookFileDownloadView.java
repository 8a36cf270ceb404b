/*
 * A full-screen popup that downloads a list of audio URLs one after another into the app's files
 * directory and shows progress. start begins the chain. Each success records the file in
 * PictureBookDbHelper and starts the next URL, and after the last one
 * mListener.onDownloadFinish(type) fires. A 404 or 424 skips that URL, while other errors retry
 * the same URL. After three failures with no success in between, the retry button appears.
 * Dismissing cancels the active request and reports the current index through onCancel.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.view.MyProgressBar;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载音频
 *
 */
public class PictureBookFileDownloadView extends BaseDownloadPopup implements View.OnClickListener {

	private TextView mTitleText;
	private TextView mHintText;
	private TextView mBtn;
	private MyProgressBar mProgressBar;
	private ImageView mCloseBtn;
    private View mButtonLayout;

	private int mIndex, mTotal;
	private String mTitle;
	private boolean bGprsWarn = true;
	private String suffix=".mp3";//文件后缀名
	/**
	 * Position in waitDownloadlist of the file being fetched; after the last success it equals the
	 * list size.
	 */
	private int downloadIndex = -1;
	private ArrayList<String> waitDownloadlist = new ArrayList<String>();
	/**
	 * Failed URLs since the last success; its size limits automatic retries.
	 */
	private ArrayList<String> downloadFailedList = new ArrayList<String>();
	private HttpHandler<File> mDownloadHandler;

	private int type;

	public PictureBookFileDownloadView(Context context, View parent) {
		super(context, parent);
		setGprsWarn(false);
	}

	public void setTitle(String title){
		mTitle = title;
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ui_picture_book_file_download, null);
	    setContentView(layout);
	    setFocusable(true);
	    setBackgroundDrawable(new BitmapDrawable());
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

	    mTitleText = (TextView)layout.findViewById(R.id.title);
	    mHintText = (TextView)layout.findViewById(R.id.hint);
	    mProgressBar = (MyProgressBar)layout.findViewById(R.id.progress_bar);
        mButtonLayout = layout.findViewById(R.id.btn_layout);
	    mBtn = (TextView)layout.findViewById(R.id.btn);
	    mCloseBtn = (ImageView)layout.findViewById(R.id.close);

	    mBtn.setOnClickListener(this);
	    mCloseBtn.setOnClickListener(this);
	}

	@Override
	protected void onShowView() {

	}

	@Override
	protected void HttpHandler_onStart() {
		// Clears the counters used to compute the failure percentage before the first file starts.
		mIndex=0;mTotal=0;
		if(TextUtils.isEmpty(mTitle)){
			mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
		}else{
			mTitleText.setText(Html.fromHtml("<B>"+mTitle+"</B>"));
		}

	    mHintText.setText("");
        mButtonLayout.setVisibility(View.GONE);
	}

	@Override
	protected void HttpHandler_onDownloading(int index, int total) {
		mIndex = index;
		mTotal = total;

		// Percentage of files finished, not bytes: 2 of 5 files gives (2/5)*100 = 40.
		int prog = (int)(((float)index / (float)total) * 100);
		mHintText.setText("已加载" + String.valueOf(prog) + "%");
		mProgressBar.setProgress(prog);
	}

	@Override
	protected void onDownloadFailed() {
		// Shows the progress reached before the failure, in a dimmed colour.
		int prog = (int)(((float)mIndex / (float)mTotal) * 100);
		mHintText.setText(Html.fromHtml("<font color=\"#dddddd\">已加载" + String.valueOf(prog) + "%</font>"));
		mProgressBar.setProgress(prog);

		mTitleText.setText(Html.fromHtml("<B>下载失败</B>"));
	    mButtonLayout.setVisibility(View.VISIBLE);
	    mBtn.setText("重新下载");
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
        case R.id.btn:
        	// Retries the file at the current index, the one that failed, then restores the
        	// loading title and hides the button.
        	downloadAudio(waitDownloadlist.get(downloadIndex));

        	if(TextUtils.isEmpty(mTitle)){
    			mTitleText.setText(Html.fromHtml("<B>音频加载中</B>"));
    		}else{
    			mTitleText.setText(Html.fromHtml("<B>"+mTitle+"</B>"));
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
	 * Closes the popup without cancelling the request or calling onCancel, unlike dismiss.
	 */
	public void close() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// Cancels the running request first, so its callbacks do not go on to start more files
		// after the popup closes.
		if(mDownloadHandler != null){
			mDownloadHandler.cancel();
			mDownloadHandler = null;
		}
		if(mListener != null){
			// 下载取消的时候回调
			mListener.onCancel(downloadIndex);
		}
		close();
	}

	/**
	 * 开始任务
	 */
	@Override
	public void start(ArrayList<String> downloadList,int type) {
		// The popup is shown even for an empty list, but then nothing downloads and
		// onDownloadFinish is not called.
		waitDownloadlist = downloadList;
		downloadIndex = 0;
		this.type=type;
		this.showSelf();
		if(waitDownloadlist.size()>0){
			downloadAudio(waitDownloadlist.get(downloadIndex));
		}
	}

	@Override
	protected void downloadAudio(final String url) {
		// The extension is the last four characters of the URL, so "…/a.mp3" saves as MD5(url) +
		// ".mp3". The same URL always maps to the same file name.
		suffix = url.substring(url.length()-4);
		final String filename = MD5Util.stringToMD5(url)+suffix;
    	String path = context.getFilesDir().getAbsolutePath() + "/" + filename;

    	HttpUtils http = new HttpUtils();
		mDownloadHandler = http.download(url, path, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				// Only the first file resets the title and hint; later files in the chain keep the
				// progress display.
				if(downloadIndex == 0) {
					HttpHandler_onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// 下载过程中间目前不考虑
			}

			@Override
			public void onSuccess(ResponseInfo<File> response) {
				// A success resets the failure count, so each later file again gets up to three
				// attempts in a row.
				downloadFailedList.clear();

                PictureBookDbHelper.getInstance(context).addPictureBookFile(filename);
				Log.e("DOWNLOAD",downloadIndex+"");
				downloadIndex++;
				HttpHandler_onDownloading(downloadIndex,waitDownloadlist.size());
				if(downloadIndex < waitDownloadlist.size()) {
					downloadAudio(waitDownloadlist.get(downloadIndex));
				}else{ //下载结束
					waitDownloadlist.clear();
					if(mListener != null) {
						mListener.onDownloadFinish(type);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// These two codes skip the file without recording it or advancing the progress
				// bar, then go on to the next file or finish.
				if(error.getExceptionCode() == 404 ||
						error.getExceptionCode() == 424) {
					downloadIndex++;
					if(downloadIndex < waitDownloadlist.size()) {
						downloadAudio(waitDownloadlist.get(downloadIndex));
					}else{ //下载结束
						waitDownloadlist.clear();
						if(mListener != null) {
							mListener.onDownloadFinish(type);
						}
					}
					return;
				}
				// The first and second failures retry at once, and the third shows the failure
				// state. The list is cleared only on success, so a retry from the button that
				// fails again shows the failure state with no automatic retries.
				downloadFailedList.add(url);
				if(downloadFailedList.size() < 3) {
					downloadAudio(url);
				}else{
					onDownloadFailed();
				}
			}
		});
	}

}
