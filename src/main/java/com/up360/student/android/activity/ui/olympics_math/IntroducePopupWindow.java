/*
 * Shows a full-screen popup holding an introduction image and a close button that dismisses it.
 * The image view is resized to the display width minus a 30dp margin. Its height is derived from
 * the drawable's own aspect ratio, which is read through a bounds-only decode so no bitmap is
 * allocated.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.up360.student.android.activity.R;

public class IntroducePopupWindow extends PopupWindow implements
		View.OnClickListener {

	public IntroducePopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_ui_olympics_math_introduce, null);
		setContentView(view);

		setFocusable(true);
		// Gives the window a background so that, together with focusability, the back key and
		// touches outside can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(this);

		ImageView introduce = (ImageView) view.findViewById(R.id.introduce);
		// The context must be an Activity, because the display is read from its window manager;
		// any other context throws ClassCastException here.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 30dp to pixels; with a density of 3 this is 90px.
		int width = (int) (30 * density);
		float widthPixels = display.getWidth() - width;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in; the returned bitmap is null and is not kept.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.olympic_math_teacher_introduce, options);
		ViewGroup.LayoutParams params = introduce.getLayoutParams();
		// For example, a 1080px display at density 3 gives 990px of width; a 660x1320 image then
		// scales by 1.5 to 990x1980.
		float scale = widthPixels / options.outWidth;
		params.width = (int) widthPixels;
		params.height = (int) (options.outHeight * scale);
		introduce.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		}
	}
}
