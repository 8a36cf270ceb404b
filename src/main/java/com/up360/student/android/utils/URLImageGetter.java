/*
 * Supplies images to Html.fromHtml. Each image source at once gets a URLDrawable placeholder, and
 * an AsyncTask downloads the real image in the background, scales it and swaps it into the
 * placeholder. It then refreshes the TextView on the UI thread so the text lays out again around
 * the new size.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class URLImageGetter implements Html.ImageGetter {
	Context context;
	/**
	 * 外部TextView的引用，图片加载完成后用于刷新显示
	 */
	TextView textView;
	float density = 1.0f;
	int maxWidth;

	public URLImageGetter(Context context, TextView textView, int maxWidth, float density) {
		this.context = context;
		this.textView = textView;
		this.density = density;
		this.maxWidth = maxWidth;
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable(context);

		// get the actual source
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
		asyncTask.execute(source);

		return urlDrawable;
	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;

		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A null result means the download or decoding failed, so the placeholder stays in
			// place.
			if (null != result) {
				urlDrawable.drawable = result;
				urlDrawable.setBounds(result.getBounds());
				URLImageGetter.this.textView.invalidate();
				// 重新设置height
				URLImageGetter.this.textView.setHeight((URLImageGetter.this.textView.getHeight()));

				// 图片下载完成后将textView的Ellipsize属性设为null
				URLImageGetter.this.textView.setEllipsize(null);
			}
		}

		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;

			try {
				InputStream is = fetch(urlString);
				drawable = Drawable.createFromStream(is, "");

				// Sizes are the intrinsic size multiplied by density. Images narrower than
				// maxWidth are scaled up: with maxWidth 600, width 200 and density 2, the scaled
				// width is 400, the ratio is 1.5, and the height is multiplied by 1.5. Wider
				// images keep their density-scaled size.
				int scaleToWidth = maxWidth;
				double scaledWidth = (double) drawable.getIntrinsicWidth() * density;
				double scaledHeight = (double) drawable.getIntrinsicHeight() * density;
				int scaleToHeight;

				double ratio = (double) scaleToWidth / scaledWidth;

				if (ratio > 1.0) {
					scaleToHeight = (int) (ratio * scaledHeight);
				} else {
					scaleToHeight = (int) scaledHeight;
					scaleToWidth = (int) scaledWidth;
				}

				drawable.setBounds(0, 0, scaleToWidth, scaleToHeight);

			} catch (Exception e) {
				return null;
			}
			return drawable;
		}

		private InputStream fetch(String urlString) throws MalformedURLException, IOException {
			URL url = new URL(urlString);
			return url.openStream();
		}
	}
}
