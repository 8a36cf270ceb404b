/*
 * Full-screen loading panel that picks one of two layouts from a type string. The host feeds
 * progress through onProgress. When the bar reports 100, the listener's onProgressEnd runs one
 * second later through a Handler. Clicks on close and reload go straight to the listener, so
 * setListener must come first.
 */
package com.up360.student.android.activity.ui.math_hero;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up360.student.android.activity.R;
import com.up360.student.android.utils.ToastUtil;

public class MathHeroLoadView extends RelativeLayout implements OnClickListener {
	private View mParentView;

	private BaseLoadProgressBar mProgressBar;

	private TextView mNoteText;
	private TextView mReloadBtn;

	private ImageView mCloseBtn;
	private ImageView mLogoImage;

	/**
	 * Bound to the looper of the thread that builds the view, so the delayed end callback runs on
	 * that thread.
	 */
	Handler mHandler = new Handler();
	private Listener mListener;

	Runnable progressThread = new Runnable() {

		@Override
		public void run() {
			if (mListener != null) {
				mListener.onProgressEnd();
			}
		}
	};

	public MathHeroLoadView(Context context, AttributeSet attrs, String type) {
		super(context, attrs, 0);

		// Any type other than hero or p24 shows a toast and returns before anything is added,
		// which leaves every view field null.
		if ("hero".equals(type)) {

			mParentView = LayoutInflater.from(context)
					.inflate(R.layout.activity_ui_autonomousstudy_mathhero_loadview, null);
		} else if ("p24".equals(type)) {
			mParentView = LayoutInflater.from(context).inflate(R.layout.activity_ui_math_hero_calc24_loadview, null);
		} else {
			ToastUtil.show(context, "MathHeroLoadView 目前只支持 速算和24点");
			return;
		}

		addView(mParentView);

		// addView without params gives the child default wrap-content params, and these lines
		// widen them to fill the panel.
		LayoutParams params = (LayoutParams) mParentView.getLayoutParams();
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;
		mParentView.setLayoutParams(params);

		// The view with this id in either layout must implement BaseLoadProgressBar, or the cast
		// fails.
		mProgressBar = (BaseLoadProgressBar) mParentView.findViewById(R.id.progressbar);

		mNoteText = (TextView) mParentView.findViewById(R.id.note);
		mReloadBtn = (TextView) mParentView.findViewById(R.id.reload);
		mCloseBtn = (ImageView) mParentView.findViewById(R.id.close);

		mReloadBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);

		mLogoImage = (ImageView) mParentView.findViewById(R.id.logo);

		if ("hero".equals(type)) {
			mNoteText.setText("努力加载中......");
		} else if (type.equals("p24")) {
			mNoteText.setText("数据加载中请稍后");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			if (null != mListener) {
				mListener.onClose();
			}

			break;
		case R.id.reload:
			if (null != mListener) {
				mListener.onReload();
			}
			break;
		default:
			break;
		}
	}

	public void onProgress(int progress) {

		mProgressBar.setProgress(progress);

		if (mProgressBar.isFinished(progress)) {

			// Each call that reports 100 posts another runnable, so reporting 100 twice fires
			// onProgressEnd twice.
			mHandler.postDelayed(progressThread, 1000);
		}

	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setReloadBtnVisibility(boolean visibility) {
		// Reload becomes INVISIBLE and keeps its space, while the note is GONE; the note shows
		// only while reload is hidden.
		mReloadBtn.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		mNoteText.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public interface Listener {
		abstract void onProgressEnd();

		abstract void onReload();

		abstract void onClose();
	}
}
