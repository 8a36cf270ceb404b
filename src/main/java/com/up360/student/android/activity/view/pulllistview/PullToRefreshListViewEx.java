/*
 * Wraps a ListView in the pull-to-refresh base, adding an optional load-more footer and a
 * swipe-left action on rows that are ScrollLinerLayout. Pull-down and end-of-list loading are
 * gated by isFirstItemVisible and isLastItemVisible. The ListView reports scroll state back here,
 * and settling at the bottom starts a load unless the footer shows NO_MORE_DATA. Touches on the
 * ListView go through onTouch into a GestureDetector: onDown picks the row, the first onScroll of
 * a gesture decides whether the drag is horizontal, later onScroll calls move the row, and
 * ACTION_UP or ACTION_CANCEL snaps it open or closed. The flags scroll, deleteView, freeze,
 * clicksameone and forbidScroll carry that state between callbacks and are cleared on release and
 * by reset.
 */
package com.up360.student.android.activity.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.ScrollLinerLayout;
import com.up360.student.android.interfaces.ILoadingLayout.State;

import java.util.ArrayList;

public class PullToRefreshListViewEx extends PullToRefreshBase<ListView> implements GestureDetector.OnGestureListener, OnScrollListener,OnTouchListener {
    private String TAG="PullToRefreshListViewEx";
    private ListView mListView;
    private LoadingLayout mLoadMoreFooterLayout;
    private OnScrollListener mScrollListener;
    private ScrollLinerLayout mScrollLinerLayout=null;
    private float mLastMotionX;
    /**
     * Child index (touched list position minus first visible position) of the row under the
     * current gesture; -1 after reset, and negative when the press hit no row.
     */
    private int position;
    /**
     * Pixel width of the delete action from R.dimen.delete_action_len; a row is only moved to
     * offsets between 0 and this value, and half of it is the open/close threshold.
     */
    private int standard_touch_target_size=0;
    private boolean scroll=false;//true表示向左滑动出现删除键
    /**
     * Set by the first gesture onScroll so the horizontal-or-vertical choice is made once per
     * gesture; cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean forbidScroll=false;//禁止
    private boolean clicksameone=false;//删除键显示时点击了同一item
    public boolean deleteView=false;//删除键
    private boolean freeze=false;//处于冻结状态,点击删除键以外的部分只能使删除键消失
    /**
     * Zero means rows swipe without checks; otherwise the id of a RelativeLayout in each row that
     * must be VISIBLE for the row to move, and a hidden one resets the swipe instead.
     */
    private int r_button_id=0;
    private GestureDetector mDetector;
    /**
     * Child indices, compared against position, whose rows ignore horizontal drags.
     */
    private ArrayList<Integer> mNoMoveIndexs=new ArrayList<>();

    public PullToRefreshListViewEx(Context context) {
        this(context, null);
        mDetector=new GestureDetector(context,this);
        standard_touch_target_size=(int)getResources().getDimension(R.dimen.delete_action_len);
    }

    /**
     * The GestureDetector reports back to this class, so onDown and onScroll below receive
     * whatever events onTouch passes it.
     */
    public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector=new GestureDetector(context,this);
        standard_touch_target_size=(int)getResources().getDimension(R.dimen.delete_action_len);
    }

    public void setMoveButtonID(int r_button_id){
        this.r_button_id=r_button_id;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This class becomes the ListView's scroll and touch listener so it can start load-more on
        // scroll state changes and catch row swipes before the ListView handles them.
        final ListView lv = new ListView(context);
        lv.setDivider(getBackground());
        this.mListView= lv;
        mListView.setOnScrollListener(this);
        mListView.setOnTouchListener(this);
        return lv;
    }

    /**
     * With scroll loading on, getFooterLoadingLayout returns mLoadMoreFooterLayout, so both
     * branches may act on the same layout. Turning data back on only resets layouts showing
     * NO_MORE_DATA, leaving a REFRESHING footer as it is.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.setState(State.NO_MORE_DATA);
            }
            LoadingLayout headerLayout = getFooterLoadingLayout();
            if (headerLayout != null) {
                headerLayout.setState(State.NO_MORE_DATA);
            }
        } else {
            if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == State.NO_MORE_DATA) {
                mLoadMoreFooterLayout.setState(State.RESET);
            }
            LoadingLayout footerLayout = getFooterLoadingLayout();
            if (footerLayout != null && footerLayout.getState() == State.NO_MORE_DATA) {
                footerLayout.setState(State.RESET);
            }
        }
    }

    /**
     * Stores the caller's listener rather than replacing the one on the ListView;
     * onScrollStateChanged and onScroll forward to it after the load-more check.
     */
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);

        if (scrollLoadEnabled) {
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }
            // The footer is created once and added only while it has no parent, so enabling
            // repeatedly does not add it twice; disabling just hides it.
            if(mLoadMoreFooterLayout.getParent()==null) {
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            mLoadMoreFooterLayout.show(true);
        } else {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.show(false);
            }
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when the list comes to rest or begins a fling with the last row fully
        // visible, and never once the footer shows NO_MORE_DATA.
        if (isScrollLoadEnabled() && hasMoreData()) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    System.out.println("isReadyForPullUp id called");
                    startLoading();
                }
            }
        }

        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    private boolean hasMoreData() {
        // True when no footer exists yet, so loading is not blocked before the footer is created.
        return null == mLoadMoreFooterLayout || mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA;
    }

    /** 到达第一条表项的时候，下拉刷新可用 */
    private boolean isFirstItemVisible() {
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;

        } else {
            // 需要判断listview的第一项item第一个像素是否为最顶端0像素，
            // 如果不判断会导致在手指向下滑动到头时，上面会有空余
            int mostTop = (mListView.getChildCount() > 0) ?
                    mListView.getChildAt(0).getTop() : 0;
            if (mListView.getFirstVisiblePosition() == 0 && mostTop >= 0) {
                return true;
            }
        }

        return false;
    }

    /** 到达最后一条的时候，上拉加载可用 */
    private boolean isLastItemVisible() {
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;

        } else {
            // The adapter count includes an added footer, so with 20 rows plus the footer the last
            // position is 20 and a last visible position of 19 or 20 passes.
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = mListView.getLastVisiblePosition();

            if (lastVisiblePosition >= lastItemPosition - 1) {
                // Converts the adapter position to a child index clamped to the last child; first
                // visible 12 and last visible 19 give child 7.
                final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
                final int childCount = Math.min(childIndex, mListView.getChildCount() - 1);
                final View lastVisibleChild = mListView.getChildAt(childCount);

                // 最后一条表项完全显示出来才允许上拉加载
                if (null != lastVisibleChild) {
                    return lastVisibleChild.getBottom() <= mListView.getBottom();
                }
            }
        }

        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // mLastMotionX is the origin for every later drag distance in onScroll and onTouch.
        mLastMotionX = e.getX();
        ListView lv=getRefreshableView();
        int pos=lv.pointToPosition((int)e.getX(), (int)e.getY())-lv.getFirstVisiblePosition();
        // While a delete action is open, a press on another row only sets freeze so the release
        // closes the open row; position keeps pointing at the open row.
        if (deleteView == true){
            if (pos!=position) {
                freeze=true;
                return true;
            }else {
                clicksameone=true;
            }
        }
        // Returning false keeps onTouch returning false for the down, so the ListView still gets
        // it for its own clicks and scrolling.
        position=pos;
        scroll=false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Rows whose child index is listed in mNoMoveIndexs never start or continue a swipe.
        for (int i = 0; i < mNoMoveIndexs.size(); i++) {
            if (position == mNoMoveIndexs.get(i)) return false;
        }
        ListView lv=getRefreshableView();
        // Once a row is captured, dis is the total leftward travel since the press; with a 200 px
        // action already open, a 50 px drag right gives 150. Values outside 0..size are consumed
        // without moving the row.
        if (scroll == true){
            int dis=(int)(mLastMotionX-e2.getX());
            if (deleteView == true) dis+=standard_touch_target_size;
            if (dis<0 || dis>standard_touch_target_size) return true;
            if (r_button_id==0){
                // Scrolling by the difference from the current offset leaves the row at offset
                // dis.
                int move_dis = dis - mScrollLinerLayout.getScrollX();  //平移
                mScrollLinerLayout.scrollBy(move_dis,0);
            }else {
                View view=(View) lv.getChildAt(position);
                RelativeLayout delete_btn=(RelativeLayout)view.findViewById(r_button_id);
                if (delete_btn.getVisibility() == View.VISIBLE){
                    int move_dis = dis - mScrollLinerLayout.getScrollX();  //平移
                    mScrollLinerLayout.scrollBy(move_dis,0);
                }else {
                    forbidScroll=false;
                    clicksameone=false;
                    freeze=false;
                    reset();
                }
            }
            // Returning true makes onTouch consume the move, so the ListView does not scroll
            // vertically during a row drag.
            return true;
        }else {
            // Only the first scroll of a gesture decides direction; a mostly vertical first move
            // leaves rows alone until the next press.
            if (forbidScroll) return false;
            forbidScroll=true;
            if (Math.abs(distanceX)>Math.abs(distanceY)) {
                View  view=(View) lv.getChildAt(position);
                 if (view instanceof ScrollLinerLayout) {
                     mScrollLinerLayout = (ScrollLinerLayout) view;
                     scroll=true;
                     int dis=(int)(mLastMotionX-e2.getX());
                     if (deleteView == true) dis+=standard_touch_target_size;
                     if (dis<0 || dis>standard_touch_target_size) return false;
                     if (r_button_id==0){
                         // Moves relative to where the row already sits by the travel since the
                         // down event.
                         int move_dis = (int) (e1.getX() - e2.getX());
                         mScrollLinerLayout.scrollBy(move_dis,0);
                     }else {
                         RelativeLayout delete_btn=(RelativeLayout)view.findViewById(r_button_id);
                         if (delete_btn.getVisibility() == View.VISIBLE){
                             int move_dis = (int) (e1.getX() - e2.getX());
                             mScrollLinerLayout.scrollBy(move_dis,0);
                         }else {
                             forbidScroll=false;
                             clicksameone=false;
                             freeze=false;
                             reset();
                         }
                     }
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void reset(){
        reset(false);
    }

    /**
     * With includeTransition false the row is returned through snapToScreen(0), with true it jumps
     * via scrollTo(0, 0); either way the captured row is released and position becomes -1.
     */
    public void reset(boolean includeTransition){
        position=-1;
        deleteView=false;
        if (mScrollLinerLayout != null) {
            if (includeTransition == false)
                mScrollLinerLayout.snapToScreen(0);
            else
                mScrollLinerLayout.scrollTo(0, 0);
            mScrollLinerLayout = null;
        }
        scroll = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ListView lv=getRefreshableView();

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The flags are copied before clearing because the branches below still need this
            // gesture's values.
            boolean isFreeze = freeze;
            boolean isClickItem = clicksameone;

            forbidScroll=false;
            clicksameone=false;
            freeze=false;
            // A press outside the open row closes it and consumes the release, so that tap does
            // not reach any row.
            if (isFreeze){
                reset();
                return true;
            }
            int dis=(int)(mLastMotionX-event.getX());
            // Opening: with a 200 px action, a swipe of 100 px or more to the left snaps the row
            // to the full 200.
            if ((scroll == true)&&(dis>=(standard_touch_target_size/2))){
                if (r_button_id==0){
                    mScrollLinerLayout.snapToScreen(standard_touch_target_size);
                }else {
                    View view=(View) lv.getChildAt(position);
                    RelativeLayout delete_btn=(RelativeLayout)view.findViewById(r_button_id);
                    if (delete_btn.getVisibility() == View.VISIBLE){
                        mScrollLinerLayout.snapToScreen(standard_touch_target_size);
                    }else {
                        forbidScroll=false;
                        clicksameone=false;
                        freeze=false;
                        reset();
                    }
                }
                deleteView=true;
                scroll = false;
                return true;
            }
            // Keeping open: with the action already open, a drag back right of less than 100 px
            // (dis of -100 or more) snaps it open again.
            if (deleteView==true && scroll==true && dis>=-(standard_touch_target_size/2) ){
                if (r_button_id==0){
                    mScrollLinerLayout.snapToScreen(standard_touch_target_size);
                }else {
                    View view=(View) lv.getChildAt(position);
                    RelativeLayout delete_btn=(RelativeLayout)view.findViewById(r_button_id);
                    if (delete_btn.getVisibility() == View.VISIBLE){
                        mScrollLinerLayout.snapToScreen(standard_touch_target_size);
                    }else {
                        forbidScroll=false;
                        clicksameone=false;
                        freeze=false;
                        reset();
                    }
                }
                deleteView=true;
                scroll = false;
                return true;
            }
            // Any other swipe, or a tap on the row whose action is open, closes it and consumes
            // the release so the ListView registers no item click.
            if (isClickItem || scroll){
                reset();
                return true;
            }
            // A plain tap falls through to the detector, which returns false, so the ListView
            // still receives the release.
            reset();
        }
        if (freeze) return true;// 处于删除状态时，即使是冻结行，也不允许点击
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a row is dragged or its action is open, the container consumes its own touch
        // events instead of passing them to the base class's pull handling.
        if ((scroll == true|| deleteView==true) ){
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the whole list with a single protected index.
     */
    public void setNo_move_index(int index){
        mNoMoveIndexs.clear();
        mNoMoveIndexs.add(index);
    }

    /**
     * Copies the elements, so later changes to the caller's list have no effect here.
     */
    public void setNoMoveIndexs(ArrayList<Integer> indexs) {
        mNoMoveIndexs.clear();
        mNoMoveIndexs.addAll(indexs);
    }
}
