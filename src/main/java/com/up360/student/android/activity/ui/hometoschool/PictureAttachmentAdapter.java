/*
 * Binds picture attachments to square thumbnail cells in a grid. The cell size is fixed when the
 * adapter is built, and each row picks which image path to load from the bean's fields.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.PictureBean;

public class PictureAttachmentAdapter extends AdapterBase<PictureBean> {
	private int mSize = 0;
	public PictureAttachmentAdapter(Context context,int size) {
		super(context);
		mSize = size;
		float density = this.context.getResources().getDisplayMetrics().density;
		// Three cells share the screen width minus 50dp. For example, at a width of 1080px and
		// density 3: (1080 − 150) / 3 = 310px. This branch needs an Activity context.
		if(mSize <= 0) { // 手机适配:如果没有传入尺寸,则通过应用宽度计算一下
			mSize = (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-(int)(50*density))/3;
		}
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_grid_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_grid_default);
	}

	class ViewHolder {
		private RoundAngleImageView image;
	}
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The square size is applied only when a cell is first inflated; recycled cells keep
			// it.
			convertView = inflater.inflate(R.layout.item_gridview_picture_attachment, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (RoundAngleImageView)convertView.findViewById(R.id.image);
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
			params.width = mSize;
			params.height = mSize;
			viewHolder.image.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PictureBean bean = getItem(position);
		// An attachId of 0 takes the local path branch (abbreviated image first); otherwise the
		// remote thumbnail is preferred.
		if(bean.getAttachId() == 0) {
			if(!TextUtils.isEmpty(bean.getAbbrImgPath())) {
				bitmapUtils.display(viewHolder.image, bean.getAbbrImgPath());
			} else {
				bitmapUtils.display(viewHolder.image, bean.getImagePath());
			}
		} else {
			if(!TextUtils.isEmpty(bean.getUrlThumb())) {
				// 优先加载缩略图,如果没有再加载原图
				bitmapUtils.display(viewHolder.image, bean.getUrlThumb());
			} else {
				// A non-empty URL without an http prefix is loaded through getFullUrl, while an
				// empty URL still falls through to getUrl.
				if(!TextUtils.isEmpty(bean.getUrl()) && !bean.getUrl().startsWith("http")) {
					bitmapUtils.display(viewHolder.image, bean.getFullUrl());
				} else {
					bitmapUtils.display(viewHolder.image, bean.getUrl());
				}
			}
		}
		
		return convertView;
	}
}
