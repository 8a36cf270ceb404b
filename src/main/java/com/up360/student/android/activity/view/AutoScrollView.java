/*
 * Shows a banner of images built from beans joined to a base URL. One image goes straight to a
 * single image view; two or more become image views in an endlessly scrolling pager, with a row of
 * dots marking the current one. setData builds the views and dots and starts the image loads. The
 * load callbacks count finished loads, and once enough have completed they start auto-play by
 * posting a delayed message to a Handler whose handleMessage advances the pager and reposts itself
 * every five seconds. mIsPlay says whether auto-play is wanted and mIsHander whether a message
 * chain is scheduled; attaching to and detaching from the window resume and cancel that chain.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.Image4SizeBean;
import com.up360.student.android.utils.DesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoScrollView extends RelativeLayout implements Handler.Callback{

	private ViewPagerAdapter mViewpagerAdapter;

	private CustomViewpagerView cvvBanner;

	private RoundAngleImageView ivBanner;

	private LinearLayout llBannerDot;

	private Context mContext;

	private View mParentView;

	/**
	 * Message code for an auto-play step; every post, removal and check of the chain uses it.
	 */
	private final int VIEWPAGER_PLAY = 1;

	public Handler handler;

	/**
	 * Delay between auto-play steps, in milliseconds (5000).
	 */
	private final long ALTERNATION_PLAY = 5*1000;

	/**
	 * Lists with fewer images than this are doubled in setData so that neighbouring pager
	 * positions map to distinct view objects.
	 */
	private final int VIEWPAGER_NUMBER = 4;
	public BitmapUtils bitmapUtils4Banner;
	private boolean mIsPlay;

	/**
	 * Adapter position of the current page; it grows without bound and is mapped to a view or dot
	 * by modulo.
	 */
	private int mPosition;

	private ArrayList<RoundAngleImageView> mImgArray = new ArrayList<RoundAngleImageView>();
	private ArrayList<Image4SizeBean> imgs = new ArrayList<Image4SizeBean>();
	private ArrayList<ImageView> pointArray = new ArrayList<ImageView>();
	/**
	 * True while a VIEWPAGER_PLAY chain is scheduled; it keeps the load callback and
	 * onAttachedToWindow from starting a second chain.
	 */
	public boolean mIsHander = false;

	public AutoScrollView(Context context){
		this(context,null);
	}
	public AutoScrollView(Context context,AttributeSet attrs){
		super(context,attrs,0);
		mContext = context;
		mParentView = LayoutInflater.from(mContext).inflate(R.layout.view_auto_scroll_img, null);	
		addView(mParentView);
		loadViewLayout();
        setListener();
	}
	private void loadViewLayout(){
		ivBanner = (RoundAngleImageView) mParentView.findViewById(R.id.iv_homepage_index_banner);
		cvvBanner = (CustomViewpagerView) mParentView.findViewById(R.id.cvv_homepage_index_banner);
		llBannerDot = (LinearLayout) mParentView.findViewById(R.id.ll_homepage_index_banner_dot);
		mViewpagerAdapter = new ViewPagerAdapter();
		cvvBanner.setAdapter(mViewpagerAdapter);
		// Handler(Callback) binds to the looper of the constructing thread, so handleMessage runs
		// on that thread.
		handler = new Handler(this);
		bitmapUtils4Banner = new BitmapUtils(mContext);
		bitmapUtils4Banner.configDefaultLoadingImage(R.drawable.icon_banner_default);
	}
	
	private void setListener(){
				cvvBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					if (mImgArray != null && mImgArray.size() > 0) {
						mPosition = arg0;
						if (pointArray != null && pointArray.size() > 0) {
							for (int i = 0; i < pointArray.size(); i++) {
								View view = pointArray.get(i);
								// The lit dot is the position modulo the dot count; e.g. with 3
								// dots, position 7 lights dot 1.
								if (i == mPosition % pointArray.size()) {
									view.setBackgroundResource(R.drawable.bg_white_dot_vp);
								} else {
									view.setBackgroundResource(R.drawable.bg_white50_dot_vp);
								}
							}
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
	}
	//记录加载图片次数
	private int displayCount = 0;
	/**
	 * A null or empty list only hides the pager and leaves the previous views and dots in place,
	 * and a single ad skips both the pager and the dots. Each URL is baseUrl, the file separator
	 * and the bean's image name.
	 */
	public void setData(final List<Image4SizeBean> ads, String baseUrl) {
		if (ads != null && ads.size() != 0) {
			imgs.clear();
			imgs.addAll(ads);
			int imgCount = ads.size();
			 if(imgCount == 1) {
                cvvBanner.setVisibility(View.GONE);
                ivBanner.setVisibility(View.VISIBLE);
                bitmapUtils4Banner.display(ivBanner, baseUrl +File.separator + ads.get(0).getImage());
                return;
            }
			cvvBanner.setVisibility(View.VISIBLE);
			ivBanner.setVisibility(View.GONE);
			// E.g. 2 ads become 4 views, so the pages held next to the current one are never the
			// same view instance.
			boolean isCopy = imgCount < VIEWPAGER_NUMBER;
			if(isCopy){
				imgCount *= 2;
			}
			mImgArray.clear();
			// Reset before the loads start, because each callback increments it and compares it
			// with ads.size().
			displayCount = 0;
			for (int i = 0; i < imgCount; i++) {
				final RoundAngleImageView imageView = new RoundAngleImageView(mContext);
				imageView.setImageResource(R.drawable.study_head_img);
				imageView.setRoundHeight(DesUtils.dip2px(mContext, 4.0f));
				imageView.setRoundWidth(DesUtils.dip2px(mContext, 4.0f));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(layoutParams);
				String url;
				// The second half of a doubled list reuses the ads in order; e.g. 3 ads give 6
				// views, and view 4 loads ad 1.
				if(isCopy && i >= (imgCount/2)){
					url = baseUrl+ File.separator + ads.get(i-(imgCount/2)).getImage();
				}else {
					url = baseUrl+ File.separator + ads.get(i).getImage();
				}
				bitmapUtils4Banner.display(imageView, url, new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView iv, String url, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
						iv.setImageBitmap(bitmap);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						displayCount++;
						// Fires once, when the number of finished loads equals the number of
						// source ads; with 2 ads doubled to 4 views, it fires at the second
						// finished load.
						if(displayCount ==  ads.size()){
							mViewpagerAdapter.notifyDataSetChanged();
							mIsPlay = true;
							if(!mIsHander){
								mIsHander = true;
								handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY, ALTERNATION_PLAY);
							}
						}
					}

					@Override
					public void onLoadFailed(ImageView view, String s, Drawable drawable) {
						view.setImageDrawable(drawable);
						view.setScaleType(ImageView.ScaleType.FIT_XY);
						displayCount++;
						if(displayCount ==  ads.size()){
							if (mViewpagerAdapter != null) {
								mViewpagerAdapter.notifyDataSetChanged();
							}
						}
						// A failed load stops auto-play: any pending step is removed and both
						// flags are cleared.
						if (handler.hasMessages(VIEWPAGER_PLAY)) {
							handler.removeMessages(VIEWPAGER_PLAY);
						}
						mIsPlay = false;
						mIsHander = false;
					}
				});

				mImgArray.add(imageView);
			}
			int dotCount;
			// One dot per source ad; the copies made by doubling share the dots of their
			// originals.
			if(isCopy){
				dotCount = mImgArray.size()/2;
			}else{
				dotCount = mImgArray.size();
			}
			pointArray.clear();
			llBannerDot.removeAllViews();
			for (int i = 0; i < dotCount; i++) {
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				layout.setMargins(0,0,DesUtils.dip2px(mContext,10.0f),DesUtils.dip2px(mContext,15.0f));
				iv.setLayoutParams(layout);
				if (i == 0) {
					iv.setBackgroundResource(R.drawable.bg_white_dot_vp);
				} else {
					iv.setBackgroundResource(R.drawable.bg_white50_dot_vp);
				}
				pointArray.add(iv);
				llBannerDot.addView(iv);
			}
			mViewpagerAdapter.notifyDataSetChanged();
		} else {
			cvvBanner.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == VIEWPAGER_PLAY){
			if(mIsPlay){
				// Removing any pending step before posting the next one keeps a single five-second
				// chain.
				if(handler.hasMessages(VIEWPAGER_PLAY)){
					handler.removeMessages(VIEWPAGER_PLAY);
				}
				// getCount is Integer.MAX_VALUE, so the position keeps increasing rather than
				// wrapping back to 0.
				mPosition += 1;
				cvvBanner.setCurrentItem(mPosition);
				handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY,ALTERNATION_PLAY);
			}
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mIsPlay && !mIsHander) {
			mIsHander = true;
			handler.sendEmptyMessageDelayed(VIEWPAGER_PLAY, ALTERNATION_PLAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the chain so that no step reaches the pager while it is off screen; mIsPlay is
		// kept so that onAttachedToWindow can resume.
		handler.removeMessages(VIEWPAGER_PLAY);
		mIsHander = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Presents mImgArray as an endless list: positions map to views by modulo, and the count is
	 * Integer.MAX_VALUE whenever there are views, otherwise 0.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			if(mImgArray != null && mImgArray.size() > 0){
				return Integer.MAX_VALUE;
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			if (mImgArray.size() > 0) {
				// Removes the view that instantiateItem placed for this position, found by the
				// same modulo.
				container.removeView(mImgArray.get(position % mImgArray.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			if(mImgArray.size() > 0){
				ImageView imageView = mImgArray.get(position % mImgArray.size());
				// A view can have only one parent, so it is taken off any pager still holding it
				// before it is added again.
				ViewPager viewPager = (ViewPager) imageView.getParent();
				if (viewPager != null) {
					viewPager.removeView(imageView);
				}
				container.addView(imageView);
				return imageView;
			}
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so the views
			// rebuilt by setData appear.
			return POSITION_NONE;
		}
	}

	public interface Callback{
		void onAdvertiseClick(AdvertiseBean bean);
	}

	private Callback mCallback;

	public void setCallback(Callback cb){
		mCallback=cb;
	}
}
