/*
 * A full-screen, focusable popup that shows a title and a zoomable PhotoView image. The
 * constructor builds the view once, and each call to show() sets the text, starts loading the
 * image from the URL and centers the popup over the given parent. Tapping the image closes the
 * popup.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;

public class ShowAnswer extends PopupWindow {
	private View mParentView;
	private TextView tvTitle;
	private PhotoView ivQuestion;

	public ShowAnswer(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParentView = inflater.inflate(R.layout.popup_corrector2_show_answer, null);
		setContentView(mParentView);
		setFocusable(true);
		// Gives the popup a background, which PopupWindow needs on some platform versions before
		// the back key or outside touches can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		tvTitle = (TextView)mParentView.findViewById(R.id.title);
		ivQuestion = (PhotoView)mParentView.findViewById(R.id.question);
		ivQuestion.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
	}

	public void show(View parentView, Context context, String title, String imgUrl){
		tvTitle.setText(title);
		// The image is loaded by the shared ImageLoader, while the popup is shown right away.
		ImageLoader.getInstance().loadImage(context, ivQuestion, ImageLoaderOptions.builder(imgUrl).build());
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

}
