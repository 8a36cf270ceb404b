/*
 * Compound view that shows up to three columns of attached pictures plus an optional add button,
 * and reports taps to a Listener. A size attribute from XML is passed to PictureAttachmentAdapter,
 * where 0 lets the adapter derive the cell size from the screen width. setData swaps the rows,
 * sets the column count and the add button's visibility, then resizes the grid to its children.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class PictureAttachmentView extends LinearLayout implements android.view.View.OnClickListener{
	private Context mContext;
	private View mParentView;
	private GridView mPictureGrid;
	private ImageView mAddPictureBtn;
	private PictureAttachmentAdapter mPictureAdapter;
	private int mSize = 0;
	/**
	 * Caps how many pictures may be added; set it with setMaxSize before setData, since the add
	 * button's visibility is decided only there.
	 */
	private int mMaxSize = 3;
	private boolean mEditMode;
	private Listener mListener;
	
	public PictureAttachmentView(Context context) {
		this(context,null);
	}
	
	public PictureAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mParentView = LayoutInflater.from(context).inflate(R.layout.view_picture_attachment_h2s, null);
		addView(mParentView);

		// The layout params exist only because addView just attached the view to this
		// LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mParentView.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		mParentView.setLayoutParams(params);
		
		mPictureGrid = (GridView) mParentView.findViewById(R.id.pictures);
		mAddPictureBtn = (ImageView) mParentView.findViewById(R.id.add_picture);
		mAddPictureBtn.setOnClickListener(this);
		
		if(attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PictureAttachmentView, 0, 0);
			// Reads the first attribute of the styleable as a pixel size; with no attributes mSize
			// stays 0.
			mSize = array.getDimensionPixelSize(0, 0);
		}
		mPictureAdapter = new PictureAttachmentAdapter(context,mSize);
		mPictureGrid.setAdapter(mPictureAdapter);
		mPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { //处理点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					// The current edit mode is passed along so the listener can choose between
					// viewing and editing the picture.
					mListener.view(position, mEditMode);
				}
			}
		});
	}
	
	public void setData(ArrayList<PictureBean> data,boolean editMode) {
		mEditMode = editMode;
		mPictureAdapter.clearTo(data);
		//宽度计算
		if(data.size() < 3) {
			mPictureGrid.setNumColumns(data.size());
		} else {
			mPictureGrid.setNumColumns(3);
		}
		if(mEditMode) {
			// With the default maximum of 3, the add button shows for zero to two pictures and
			// hides at three.
			if(data.size() < mMaxSize) {
				mAddPictureBtn.setVisibility(View.VISIBLE);
			} else {
				mAddPictureBtn.setVisibility(View.GONE);
			}
		} else {
			mAddPictureBtn.setVisibility(View.GONE);
		}
		// The 10dp value is passed twice to setGridViewWidthBasedOnChildren as its two spacing
		// arguments.
		int density = (int)(10*mContext.getResources().getDisplayMetrics().density);
		UPUtility.setGridViewWidthBasedOnChildren(mPictureGrid, density, density);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_picture:
				if (mListener != null) {
					mListener.add();
				}
				break;

			default:
				break;
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}

	public interface Listener {
		
		public void view(int position, boolean edit);
		
		public void add();
	}
}
