/*
 * Horizontal pager ViewGroup that lays out one child per adapter item side by side and snaps the
 * scroll offset to page-width multiples shifted left by mLeft. initData rebuilds all children from
 * the adapter and jumps, without animation, to the start page. Touch handling claims drags that
 * pass the touch slop and are more horizontal than vertical, then follows the finger while fading
 * and shrinking the current item and restoring its neighbour. On release it flings one page, calls
 * the Listener at either end, or snaps to the nearest page. computeScroll applies the same alpha
 * and scale blend while the Scroller animates. Call setScrollLayoutParams before initData, or the
 * page width falls back to this view's width and mLeft stays 0.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.up360.student.android.activity.R;

public class UPHorizontalScrollView extends ViewGroup {
	
	/**
	 * Duration in ms for the next snap; initData sets it to 0 so the jump to the start page is not
	 * animated, and snapToScreen resets it to 500 after every call.
	 */
	private int mScrollerDuration = 500;
	/**
	 * Scroller x from the previous animation frame; computeScroll compares it with the current x
	 * to learn which neighbour is being left.
	 */
	private int mScrollerLastX = 0;
	
	/**
	 * Scroller
	 */
	private Scroller mScroller;

	/**
	 * 速度追踪
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * 上一次触摸的横坐标
	 */
	private float mLastMotionX = 0;
	/**
	 * 手指按下的坐标
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * True once the current gesture has been judged a horizontal drag, which makes
	 * onInterceptTouchEvent take the rest of the gesture away from the children.
	 */
	private boolean mScrolling;
	/** 列表长度 */
	private int mCount;
	/** 每页宽度 */
	private int itemViewWidth = 0;
	/** 前半段Item距离左侧的间隔 */
	private int mLeft = 0;
	/** 每页间隔长度 */
	private int mPaddingHorizontal = 20;
	/** 缩放的比例百分比 */
	private float mChangeScaleY = 0.1f;
	/**
	 * Scale of items that are not current; with the default change of 0.1, inactive items sit at
	 * 0.9 and the current one at 1.0. setChangeScaleY keeps the two fields in step.
	 */
	private float mBaseScaleY = 1f - mChangeScaleY;
	/**
	 * Forces onLayout to place the children again even when this view's bounds did not change, as
	 * after initData adds new children.
	 */
	private boolean isViewChanged = false;
	
	/**
	 * Divisor for the drag ratio in onTouchEvent; it is set only by setScrollLayoutParams.
	 */
	private int mScreenWidth;
	private BaseAdapter mAdapter;
	
	public UPHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public UPHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UPHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Example: screen 1080 and ratio 0.8 give a page width of 864 and mLeft (1080 - 864) / 2 =
	 * 108. A ratio outside (0, 1] keeps the earlier page width and offset, but the screen width is
	 * still stored.
	 */
	public void setScrollLayoutParams(float ratio, int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
		if (ratio > 0 && ratio <= 1) {
			itemViewWidth = (int) (mScreenWidth * ratio);
			mLeft = (mScreenWidth - itemViewWidth) / 2;
		}
	}
	
	/**
	 * Padding and scale change are set first because the children built by the two-argument
	 * initData read them.
	 */
	public void initData(BaseAdapter mAdapter, int position, int mPaddingHorizontal, float mChangeScaleY){
		this.mPaddingHorizontal = mPaddingHorizontal;
		setChangeScaleY(mChangeScaleY);
		initData(mAdapter,  position);
	}

	public void initData(BaseAdapter mAdapter){
		initData(mAdapter,  0);
	}

	/**
	 * Drops all old children and creates one new view per adapter item with no recycled view. A
	 * start position outside [0, count) becomes 0.
	 */
	public void initData(BaseAdapter mAdapter, int position) {
		this.mAdapter = mAdapter;
		this.mCount = mAdapter.getCount();
		removeAllViews();
		if(position >= 0 && position < mCount){
			this.position = position;
		}else{
			this.position = 0;
		}
		isViewChanged = true;
		for (int i = 0; i < mCount; ++i) {
			View view = this.mAdapter.getView(i, null, this);
			view.setPadding(mPaddingHorizontal, 0, mPaddingHorizontal, 0);
			// setAlpha and setScaleY exist only from API level 11. Items other than the start one
			// start half transparent, and only the child with id item_layout is shrunk.
			if (i != this.position && Build.VERSION.SDK_INT >= 11) {
				view.setAlpha(0.5f);
				if (view.findViewById(R.id.item_layout) != null) {
					view.findViewById(R.id.item_layout).setScaleY(mBaseScaleY);
				}
			}
			addView(view);
		}
		mScrollerDuration = 0;
		snapToScreen(this.position);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		position=0;
		mScroller = new Scroller(context);
	}
	
	/**
	 * 设置缩放比例
	 * <p>大小为:( 0~1 )</p>
	 * @param mChangeScaleY
	 */
	private void setChangeScaleY(float mChangeScaleY){
		this.mChangeScaleY = mChangeScaleY;
		this.mBaseScaleY = 1f - mChangeScaleY;
	}

	/**
	 * Runs each frame while the Scroller animates; snapToScreen has already set position to the
	 * target page.
	 */
	@Override
	public void computeScroll() {
		// 重写computeSroll方法获取滑动值并传到invalidate()方法中重新绘制
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Fraction of a page still to travel. Example: width 864, mLeft 108, target page 2 at
			// x 1620 and current x 1188 give |1620 - 1188| / 864 = 0.5, so the current item gets
			// alpha 0.75 and scale 0.9 + 0.1 * 0.5 = 0.95. At arrival the ratio is 0, giving alpha
			// 1 and scale 1.
			float ratio = Math.abs(((float)(position*getItemViewWidth() - mLeft - mScroller.getCurrX())/(float)getItemViewWidth()));
			if (Build.VERSION.SDK_INT >= 11 && getChildAt(position) != null) {
				getChildAt(position).setAlpha(1f - ratio * 0.5f);
				if (getChildAt(position).findViewById(R.id.item_layout) != null) {
					getChildAt(position).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*(1 - ratio));
				}
				// A growing x means the scroll is moving toward higher pages, so the page being
				// left is position - 1; otherwise it is position + 1.
				if(mScrollerLastX < mScroller.getCurrX()){
					if(position > 0){
						getChildAt(position -1).setAlpha(0.5f + ratio * 0.5f);
						if (getChildAt(position-1).findViewById(R.id.item_layout) != null) {
							getChildAt(position -1).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*ratio);
							isViewChanged = true;
						}
					}
				}else{
					if(position < getChildCount()-1){
						getChildAt(position +1).setAlpha(0.5f + ratio * 0.5f);
						if (getChildAt(position+1).findViewById(R.id.item_layout) != null) {
							getChildAt(position +1).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*ratio);
							isViewChanged = true;
						}
					}
				}
				mScrollerLastX = mScroller.getCurrX();
			}
			// Requests another frame so computeScroll runs again until computeScrollOffset returns
			// false.
			postInvalidate();
		}
	}

	/**当前页数*/
	private int position;
	
	/**
	 * Returns true only on a move whose horizontal distance from the down point reaches the touch
	 * slop and exceeds the vertical distance. After that, the gesture's later events go to
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.e("jimwind", "== UPHorizontalScrollView onInterceptTouchEvent " + event.getAction());
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mScrolling = false;
				touchDownX = event.getX();
				touchDownY = event.getY();
				// The tracker is obtained only when none exists, and onTouchEvent recycles it on
				// ACTION_UP. The down event is recorded only when a new tracker is created.
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				}
				// Stops a running snap so the finger takes over from the current offset.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				// onTouchEvent does nothing on ACTION_DOWN, so the drag baseline comes from here.
				mLastMotionX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(touchDownX - event.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					if (Math.abs(event.getX() - touchDownX) > Math.abs(event.getY() - touchDownY)) {
						mScrolling = true;
					} else {
						mScrolling = false;
					}
				} else {
					mScrolling = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				mScrolling = false;
				break;
		}

		return mScrolling;
	}
	
	/**
	 * Returns true for every event so the rest of each gesture keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("jimwind", "== UPHorizontalScrollView onTouchEvent " + event.getAction());
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// event.getX()获取手触控的位置的连续的x坐标值
			break;
		case MotionEvent.ACTION_MOVE:
			// 上一次手触屏的旧位置x坐标
			Float f = mLastMotionX - event.getX();
			// 触屏移动意图时对移动距离进行限制 canMove
			boolean canMove = isCanMove(f.intValue());
			// Step f is the last x minus the current x; it is positive when the finger moves left,
			// which scrolls toward higher pages. isCanMove rejects such steps once the last page
			// start is reached.
			if (canMove) {
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				// 设置触屏位置位新位置
				mLastMotionX = event.getX();
				// Finger displacement from the down point as a fraction of the screen width.
				// Example: a 540 px drag on a 1080 px screen gives 0.5, and the same alpha and
				// scale blend as in computeScroll follows.
				float ratio = Math.abs(((float)(event.getX() - touchDownX)/(float)mScreenWidth));
				if (Build.VERSION.SDK_INT >= 11 && getChildAt(position) != null) {
					getChildAt(position).setAlpha(1f - ratio * 0.5f);
					if (getChildAt(position).findViewById(R.id.item_layout) != null) {
						getChildAt(position).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*(1 - ratio));
					}
					// A finger moving right reveals the previous page, so that item is restored;
					// otherwise the next one is.
					if(event.getX() > touchDownX){
						if(position > 0){
							getChildAt(position -1).setAlpha(0.5f + ratio * 0.5f);
							if (getChildAt(position-1).findViewById(R.id.item_layout) != null) {
								getChildAt(position -1).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*ratio);
								isViewChanged = true;
							}
						}
					}else{
						if(position < getChildCount()-1){
							getChildAt(position +1).setAlpha(0.5f + ratio * 0.5f);
							if (getChildAt(position+1).findViewById(R.id.item_layout) != null) {
								getChildAt(position +1).findViewById(R.id.item_layout).setScaleY(mBaseScaleY + mChangeScaleY*ratio);
								isViewChanged = true;
							}
						}
					}
				}
				// 本次手触屏位置的newx坐标与上次触屏的旧位置坐标之差f，获得了f则表明scrollTo(f, 0)
				// f等待右移，则为正值，反之为负
				scrollBy(f.intValue(), 0);
			}
			break;
		// Velocity is in px per second. At +600 or more the view goes back one page, or calls prev
		// on the first page. At -600 or less it goes forward, or calls next on the last page.
		// Slower releases snap to the nearest page. Nothing happens if no tracker exists.
		case MotionEvent.ACTION_UP:

			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				if (velocityX > 600 && position > 0) {
					// Fling enough to move left
					// 向左移动到左一页
					snapToScreen(position - 1);
				} else if (velocityX > 600 && position <= 0) {
					// Fling enough to move left
					if(mListener != null){
						mListener.prev();
					}
				} else if (velocityX <= -600 && position < mCount - 1) {
					// Fling enough to move right
					// 向右移动到右一页
					snapToScreen(position + 1);
				} else if (velocityX <= -600 && position >= mCount - 1) {
					// Fling enough to move right
					if(mListener != null){
						mListener.next();
					}
				} else {
					// 标准不够，就要根据目前的位置判断应该返回哪个页面
					snapToDestination();
				}
				// Recycling and nulling the tracker lets the next ACTION_DOWN obtain a fresh one.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		}

		return true;

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.e("jimwind", "== UPHorizontalScrollView dispatchTouchEvent " + event.getAction());
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 滑动到指定页面
	 * @param whichScreen
	 */
	private void snapToScreen(int whichScreen) {
		// Clamps the target to [0, count - 1], or to 0 with no adapter, so position always names
		// an existing child when there are any.
		whichScreen = mAdapter != null ? Math.max(0, Math.min(whichScreen, mAdapter.getCount() - 1)) : 0;
		// 计算手移动的距离
		if (getScrollX() != (getItemViewWidth()*whichScreen) - mLeft) {
			// Example: target page 3, width 864 and mLeft 108 give offset 2484; from scrollX 2000
			// the delta is 484.
			final int delta = (getItemViewWidth()*whichScreen - mLeft) - getScrollX();
			// scroller位移[start,start+delta]
			mScroller.startScroll(getScrollX(), 0, delta, 0,mScrollerDuration);
			position = whichScreen;
			invalidate();
		}
		// The default duration is restored even when no scroll started, so a zero duration set by
		// initData applies to one call only.
		mScrollerDuration = 500;
	}

	/**
	 * Rounds the scroll offset to the nearest page by adding half a page before integer division.
	 * Example: scrollX 1300 and width 864 give (1300 + 432) / 864 = 2.
	 */
	public void snapToDestination() {
		// 实现滑动到某一页的提示
		final int whichScreen = (getScrollX() + (getItemViewWidth() / 2)) / getItemViewWidth();
		snapToScreen(whichScreen);
	}
	
	/**
	 * Any step back (f <= 0) is allowed. A forward step is allowed only while scrollX is below the
	 * start of the last page.
	 */
	private boolean isCanMove(int f){

		// scrollX（）返回的是横向坐标的的移动像素
		if (getScrollX() < (getChildCount() - 1) * getItemViewWidth()
				|| f <= 0) {
			return true;
			
		}
		return false;
	}
	
	/**
	 * Falls back to this view's own width when setScrollLayoutParams has not set a page width.
	 */
	public int getItemViewWidth() {
		return itemViewWidth == 0 ? getWidth() : itemViewWidth;
	}

	/**
	 * Places the children left to right with no gaps, each at its measured width and at this
	 * view's full height. It does this only when the bounds changed or children were rebuilt.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed || isViewChanged){
			final int childCount = getChildCount();
			int childLeft = 0;
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				int height = getMeasuredHeight();
				int width = childView.getMeasuredWidth();
				int h = childView.getMeasuredHeight();
				childView.layout(childLeft, 0, childLeft + width, height);
				childLeft += width;
			}
			// Cleared so later layout passes with unchanged bounds keep the current child
			// positions.
			isViewChanged = false;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against this view's own specs before the default measure sets this
		// view's size.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Callbacks for a fling past the last page (next) or before the first page (prev).
	 */
	public static interface Listener{
		void next();
		void prev();
	}
	private Listener mListener;
	public void setListener(Listener mListener) {
		this.mListener = mListener;
	}
}
