/*
 * Shows a row of advertisement images built from beans joined to a base URL, and reports taps
 * through Callback. One ad goes to a single image view; two or more go to an endlessly scrolling
 * pager with optional dots. setData builds a view per ad, doubling short lists, and starts a
 * background thread that sends a message every three seconds. handleMessage, run on the Handler's
 * looper, advances the pager by one position unless the user is dragging. playEnable is shared
 * between the page listener and handleMessage; destroy interrupts the thread, and a later setData
 * starts a fresh one.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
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

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.Image4SizeBean;
import com.up360.student.android.utils.DesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoScrollView4Vip extends RelativeLayout implements Handler.Callback{

	private MyAdapter mAdapter;

	private CustomViewpagerView mViewPager;

	private LocalImageView ivAdvertise;

	private RelativeLayout rlAdvertise;

	private ImageView ivDefaultAdvertise;

	private LinearLayout llDots;

	private Context mContext;

	private View mParentView;

	private final int VIEWPAGER_PLAY = 1;

	public Handler handler;

	/**
	 * Ad lists shorter than this are doubled so that neighbouring pager positions map to distinct
	 * view objects.
	 */
	private final int MIN_COUNT = 4;

	private int mPosition;

	/**
	 * One view per page; after doubling, it holds each ad twice.
	 */
	private ArrayList<LocalImageView4Vip> mAdViewList = new ArrayList<>();
	private ArrayList<ImageView> mDotList = new ArrayList<>();
	private ArrayList<Image4SizeBean> mAds = new ArrayList<>();

	public AutoScrollView4Vip(Context context){
		this(context,null);
	}
	public AutoScrollView4Vip(Context context,AttributeSet attrs){
		super(context,attrs,0);
		mContext = context;
		mParentView = LayoutInflater.from(mContext).inflate(R.layout.view_scroll_4vip, null);	
		addView(mParentView);
		loadViewLayout();
        setListener();
	}
	private void loadViewLayout(){
		ivAdvertise = (LocalImageView) mParentView.findViewById(R.id.iv_advertise);
		mViewPager = (CustomViewpagerView) mParentView.findViewById(R.id.cvv_advertises);
		rlAdvertise = (RelativeLayout) mParentView.findViewById(R.id.rl_advertise);
		llDots = (LinearLayout) mParentView.findViewById(R.id.ll_advertises_dot);
		ivDefaultAdvertise = (ImageView) mParentView.findViewById(R.id.default_advertise);
		mAdapter = new MyAdapter();
		mViewPager.setAdapter(mAdapter);
		handler = new Handler(this);
	}
	
	/**
	 * Cleared while the user drags and set again when the pager is idle; handleMessage skips steps
	 * while it is false.
	 */
	private boolean playEnable = false;

	private void setListener(){
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (mAdViewList.size() > 0) {
					mPosition = arg0;
					for (int i = 0; i < mDotList.size(); i++) {
						View view = mDotList.get(i);
						// There is one dot per source ad; with 2 ads doubled to 4 views, position
						// 3 (a copy of ad 1) lights dot 1.
						if (i == mPosition % mDotList.size()) {
							view.setBackgroundResource(R.drawable.bg_white_dot_vp);
						} else {
							view.setBackgroundResource(R.drawable.bg_white50_dot_vp);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch(arg0){
				case ViewPager.SCROLL_STATE_DRAGGING://拖动页面的时候
					playEnable = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING://释放手指
					break;
				case ViewPager.SCROLL_STATE_IDLE://阶段所有动作的时候
					playEnable = true;
					break;
				}
			}
		});
	}
	private int mLoadFinishCount = 0;
	/**
	 * A null or empty list hides the advertise area and shows the default image. isShowDot only
	 * controls whether the dots are visible; they are built either way.
	 */
	public void setData(final List<Image4SizeBean> ads, String baseUrl, boolean isShowDot) {
		if (ads != null && ads.size() != 0) {
			rlAdvertise.setVisibility(View.VISIBLE);
			ivDefaultAdvertise.setVisibility(View.GONE);
			mLoadFinishCount = 0;
			mAds.clear();
			mAds.addAll(ads);
			rlAdvertise.setVisibility(View.VISIBLE);
			int adCount = ads.size();
			 if(adCount == 1) {
                mViewPager.setVisibility(View.GONE);
                llDots.setVisibility(View.GONE);
                ivAdvertise.setVisibility(View.VISIBLE);
                ivAdvertise.setData(baseUrl +File.separator + ads.get(0).getImage());
                // With a single ad, a tap always reports the first stored bean.
                ivAdvertise.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mCallback != null) {
							mCallback.onAdvertiseClick(mAds.get(0));
						}
					}
				});
                return;
            }
			mViewPager.setVisibility(View.VISIBLE);
			llDots.setVisibility(View.VISIBLE);
			ivAdvertise.setVisibility(View.GONE);
			boolean isCopy = adCount < MIN_COUNT;
			if(isCopy){
				adCount *= 2;
			}
			mAdViewList.clear();
			for (int i = 0; i < adCount; i++) {
				LocalImageView4Vip imageView = new LocalImageView4Vip(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imageView.setRoundHeight(DesUtils.dip2px(mContext, 4.0f));
				imageView.setRoundWidth(DesUtils.dip2px(mContext, 4.0f));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageView.setBackgroundResource(R.drawable.up360_default_new);
				String url;
				// The second half of a doubled list reuses the ads in order; e.g. 2 ads give 4
				// views, and view 3 loads ad 1.
				if(isCopy && i >= (adCount/2)){
					url = baseUrl+ File.separator + ads.get(i-(adCount/2)).getImage();
				}else {
					url = baseUrl+ File.separator + ads.get(i).getImage();
				}
				imageView.setData(url);
				mAdViewList.add(imageView);
			}
			// Re-enables stepping, whatever state an earlier drag left it in.
			playEnable = true;
			mDotList.clear();
			llDots.removeAllViews();
			for (int i = 0; i < ads.size(); i++) {
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				layout.setMargins(0,0,DesUtils.dip2px(mContext,10.0f),DesUtils.dip2px(mContext,15.0f));
					iv.setLayoutParams(layout);
					if (i == 0) {
						iv.setBackgroundResource(R.drawable.bg_white_dot_vp);
					} else {
						iv.setBackgroundResource(R.drawable.bg_white50_dot_vp);
					}
					mDotList.add(iv);
					llDots.addView(iv);
				}
				if(!isShowDot){
				llDots.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
			// A Thread can be started only once; after destroy() interrupts it, isAlive is false
			// and start() would throw IllegalThreadStateException, so a finished one is replaced.
			if (!playThread.isAlive()) {
				if (playThread.getState() == Thread.State.TERMINATED) {
					playThread = newPlayThread();
				}
				playThread.start();
			}
		} else {
			rlAdvertise.setVisibility(View.GONE);
			ivDefaultAdvertise.setVisibility(VISIBLE);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == VIEWPAGER_PLAY){
			if(playEnable){
				// The adapter has Integer.MAX_VALUE pages, so the position keeps increasing and is
				// mapped to a view by modulo.
				mPosition += 1;
				mViewPager.setCurrentItem(mPosition);
			}
		}
		return false;
	}
	
	/**
	 * Created during field initialisation, before the constructor assigns handler; it is only
	 * started in setData, by which time handler is set.
	 */
	Thread playThread = newPlayThread();

	private Thread newPlayThread() {
		return new Thread() {
		public void run() {
			// Sends a step as soon as it starts, then one every 3000 ms. An interrupt during sleep
			// throws and clears the interrupted flag, so the catch has to break out of the loop
			// itself.
			while(!isInterrupted()) {
				// 1 is the VIEWPAGER_PLAY code.
				handler.sendEmptyMessage(1);
				try {
					 sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	}
	
	/**
	 * Only interrupts the thread; a Thread cannot be restarted, so setData replaces a terminated
	 * one.
	 */
	public void destroy(){
		if (playThread.isAlive()) {
			playThread.interrupt();
		}
	}

	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			if(mAdViewList != null && mAdViewList.size() > 0){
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
			if (mAdViewList.size() > 0) {
				container.removeView(mAdViewList.get(position % mAdViewList.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			if(mAdViewList.size() > 0){
				ImageView imageView = mAdViewList.get(position % mAdViewList.size());
				ViewPager viewPager = (ViewPager) imageView.getParent();
				if (viewPager != null) {
					viewPager.removeView(imageView);
				}
				container.addView(imageView);
				// The listener is set again on each instantiation so that it reports the ad for
				// this position; e.g. 3 ads (6 views) at position 10 give view 4 and ad 1.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mCallback != null) {
							mCallback.onAdvertiseClick(mAds.get(position % mAds.size()));
						}
					}
				});
				return mAdViewList.get(position % mAdViewList.size());
			}
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces every page to be recreated on notifyDataSetChanged, so rebuilt views replace
			// the old ones.
			return POSITION_NONE;
		}
	}

	public interface Callback{
		void onAdvertiseClick(Image4SizeBean bean);
	}

	private Callback mCallback;

	public void setCallback(Callback cb){
		mCallback=cb;
	}
}
