/*
 * Serves as a placeholder image for HTML text. It starts with a fixed drawable sized to the screen
 * width at a 4:3 ratio, and its inner drawable is later replaced by URLImageGetter once the real
 * image has loaded.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.up360.student.android.activity.R;

public class URLDrawable extends BitmapDrawable {
	protected Drawable drawable;

	@SuppressWarnings("deprecation")
	public URLDrawable(Context context) {
		// 图片加载完成前显示默认占位图
		setBounds(getDefaultImageBounds(context));
	
		this.drawable = context.getResources().getDrawable(R.drawable.address_refresh);
		this.drawable.setBounds(getDefaultImageBounds(context));
	}

	/**
	 * 取得默认图像大小
	 */
	public Rect getDefaultImageBounds(Context context) {
		// The context must be an Activity or the cast fails. For a 1080-pixel-wide screen the
		// bounds are 1080 by 810.
		WindowManager wm = ((Activity) context).getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = screenWidth * 3 / 4;
		return new Rect(0, 0, screenWidth, screenHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		// The base bitmap is drawn first, then the inner drawable, which is whatever image was set
		// last.
		super.draw(canvas);
		if (this.drawable != null) {
			this.drawable.draw(canvas);
		}
	}


}
