/*
 * Shows a banner of advertisements. It shows a default image when there are no ads, a single
 * static card for one ad, and an endlessly scrolling ViewPager with page dots for two or more.
 * setData builds the item views from a target width and an aspect ratio, and it scales margins and
 * text sizes as fractions of a 750-unit design width. A background thread started during
 * construction wakes every 4 seconds and, while mPlaying is set, posts a message that
 * handleMessage turns into a page advance. The page listener then syncs the dots and refreshes the
 * visible image, and taps reach the Callback with the matching AdvertiseBean.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.CustomViewpagerView;
import com.up360.student.android.activity.view.LocalImageView;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

/**
 * Implements Handler.Callback so that the handler created in loadViewLayout delivers the thread's
 * MSG_PLAY_AD messages to handleMessage on the thread that built the view.
 */
public class AdvertiseView extends RelativeLayout implements Handler.Callback {

    private Context mContext;
    private CardView mCardView;
    private LinearLayout llOneAdvLayout;
    private CustomViewpagerView mViewPager;
    private RelativeLayout rlAdvertise;
    private LinearLayout llDots;
    private ImageView ivDefaultAdvertise;
    private Callback mCallback;

    private final int MSG_PLAY_AD = 1;
    /**
     * With 2 or 3 ads, setData doubles the item views to 4 or 6, so pages whose positions differ
     * by fewer than the doubled count get distinct view instances.
     */
    private final int MIN_COUNT = 4;

    public Handler handler;
    private MyAdapter mAdapter;
    /**
     * Item views built by setData and looked up by pager position modulo this size; while it is
     * empty the adapter reports zero pages and the page listener does nothing.
     */
    private ArrayList<View> mAdViewList = new ArrayList<View>();
    /**
     * One dot per real ad, not per looped copy, so the dot index is the position modulo the ad
     * count.
     */
    private ArrayList<ImageView> mDotList = new ArrayList<ImageView>();
    /**
     * Copy of the last list passed to setData, read at tap time by the click listeners.
     */
    private ArrayList<AdvertiseBean> mAds = new ArrayList<AdvertiseBean>();
    /**
     * Set by setData and by the pager going idle, cleared while the user drags; the play thread
     * only posts messages while it is true.
     */
    private boolean mPlaying = false;
    /**
     * Checked by the play thread after each sleep; once true the thread ends.
     */
    private boolean mDestroy = false;
    private View mParentView;
    private float mDensity;
    /**
     * Current pager position in the 0..Integer.MAX_VALUE range; handleMessage increments it and
     * onPageSelected overwrites it with the page actually selected.
     */
    private int mPosition;
    /**
     * Read from the first styleable attribute; 0 keeps the card's layout-defined radius and
     * elevation.
     */
    private int mCornerRadius = 0;

    /**
     * Fractions of a 750-wide design, multiplied by the target width; for example, a width of 750
     * gives a 175 px left margin and a 32 px title size.
     */
    private final float MARGIN_LEFT_ON_750 = 175.0f / 750.0f;
    private final float MARGIN_RIGHT_ON_750 = 50.0f / 750.0f;
    private final float MARGIN_TOP_ON_750 = 49.0f / 750.0f;
    private final float BTN_TEXT_SIZE_ON_750 = 28.0f / 750.0f;
    private final float NAME_TEXT_SIZE_ON_750 = 32.0f / 750.0f;
    private final float NOTE_TEXT_SIZE_ON_750 = 26.0f / 750.0f;

    public AdvertiseView(Context mContext) {
        this(mContext, null);
    }

    /**
     * mCornerRadius must be read before loadViewLayout runs, because that method applies it to the
     * card.
     */
    public AdvertiseView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs, 0);
        this.mContext = mContext;
        mParentView = LayoutInflater.from(mContext).inflate(R.layout.view_ui_h3_advertises, null);
        addView(mParentView);
        mDensity =mContext.getResources().getDisplayMetrics().density;
        if(attrs != null){
            TypedArray a=mContext.obtainStyledAttributes(attrs, R.styleable.AdvertiseView, 0, 0);
            mCornerRadius = a.getDimensionPixelSize(0, 0);
        }
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout() {
        mCardView = (CardView)mParentView.findViewById(R.id.main_layout);
        llOneAdvLayout = (LinearLayout)mParentView.findViewById(R.id.one_adv_layout);
        mViewPager = (CustomViewpagerView)mParentView.findViewById(R.id.cvv_advertises);
        rlAdvertise = (RelativeLayout)mParentView.findViewById(R.id.rl_advertise);
        llDots = (LinearLayout) mParentView.findViewById(R.id.ll_advertises_dot);
        ivDefaultAdvertise = (ImageView)mParentView.findViewById(R.id.default_advertise);
        if(mCornerRadius > 0) {
            mCardView.setRadius(mCornerRadius);
            mCardView.setCardElevation(0);
        }
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        // The handler has to exist before playThread starts, since the thread calls
        // handler.sendEmptyMessage without a null check.
        handler = new Handler(this);
        // The thread starts here, before any data; it stays idle because mPlaying is false until
        // setData enables it.
        playThread.start();
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(mAdViewList.size() > 0) {
                    mPosition = position;
                    for (int i = 0; i < mDotList.size(); ++i) {
                        View dot = mDotList.get(i);
                        // Maps the unbounded position onto a dot; with 2 ads looped to 4 views,
                        // position 5 gives 5 % 2 = 1, so the second dot lights.
                        if (i == mPosition % mDotList.size()) {
                            dot.setBackgroundResource(R.drawable.viewpager_play_1);
                        } else {
                            dot.setBackgroundResource(R.drawable.viewpager_play_0);
                        }
                    }
                    // Uses the same modulo as instantiateItem, so this finds the view actually
                    // shown at that position.
                    LocalImageView ivAdvertise = (LocalImageView)mAdViewList.get(mPosition % mAdViewList.size()).findViewById(R.id.iv_advertise);
                    if(ivAdvertise != null) {
                        ivAdvertise.refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto play stops while the user drags and resumes once the pager is idle again;
                // settling leaves the flag as it is.
                switch (state){
                    case ViewPager.SCROLL_STATE_IDLE://开始播放
                        mPlaying = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mPlaying = false;
                        break;
                }
            }
        });
    }

    /**
     * width and height only supply the aspect ratio; viewWidthOnDP is assigned directly as the
     * layout width, and width must be nonzero for the height division.
     */
    public void setData(ArrayList<AdvertiseBean> ads, float width, float height, float viewWidthOnDP, boolean isShowDot) {
        if(ads == null || ads.size() == 0){
            rlAdvertise.setVisibility(GONE);
            ivDefaultAdvertise.setVisibility(VISIBLE);
            return;
        }

        rlAdvertise.setVisibility(VISIBLE);
        // A zero width falls back to 750, so the design fractions yield their base values.
        if (viewWidthOnDP == 0) {
            viewWidthOnDP = 750;
        }
        final int viewWidth = (int)viewWidthOnDP;
        // Keeps the aspect ratio; for example, viewWidthOnDP 750 with a 750 by 300 image gives a
        // height of 300.
        int viewHeight = (int)(viewWidthOnDP / width * height);

        ViewGroup.LayoutParams params2 = mViewPager.getLayoutParams();
        params2.width = viewWidth;
        params2.height = viewHeight;
        mViewPager.setLayoutParams(params2);

        android.widget.RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)llOneAdvLayout.getLayoutParams();
        params4.width = viewWidth;
        params4.height = viewHeight;
        llOneAdvLayout.setLayoutParams(params4);

        // The cast holds because the constructor added mParentView to this RelativeLayout.
        android.widget.RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)mParentView.getLayoutParams();
        params5.height = viewHeight;
        mParentView.setLayoutParams(params5);

        ivDefaultAdvertise.setVisibility(GONE);
        mAds.clear();
        mAds.addAll(ads);
        rlAdvertise.setVisibility(VISIBLE);
        int count = ads.size();
        // A single ad is shown statically with the pager and dots hidden; mAdViewList and mPlaying
        // are left as they were.
        if(count == 1){
            llOneAdvLayout.removeAllViews();
            mViewPager.setVisibility(GONE);
            llDots.setVisibility(GONE);

            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_ui_h3_advertises, null);
            LocalImageView ivAdvertise = (LocalImageView)convertView.findViewById(R.id.iv_advertise);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params3.height = viewHeight;
            params3.width = viewWidth;
            ivAdvertise.setLayoutParams(params3);
            ivAdvertise.setData(ads.get(0).getBgImage(), R.drawable.homework_ad_default_bg);

            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            TextView tvNote = (TextView) convertView.findViewById(R.id.note);
            int marginLeft = (int)(viewWidthOnDP * MARGIN_LEFT_ON_750);
            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) tvName.getLayoutParams();
            params6.leftMargin = marginLeft;
            tvName.setLayoutParams(params6);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidthOnDP * NAME_TEXT_SIZE_ON_750);

            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) tvNote.getLayoutParams();
            params7.leftMargin = marginLeft;
            tvNote.setLayoutParams(params7);
            tvNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidthOnDP * NOTE_TEXT_SIZE_ON_750);

            final TextView tvButton = (TextView) convertView.findViewById(R.id.btn);
            RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) tvButton.getLayoutParams();
            params8.rightMargin = (int)(viewWidthOnDP * MARGIN_RIGHT_ON_750);
            params8.topMargin = (int)(viewWidthOnDP * MARGIN_TOP_ON_750);
            tvButton.setLayoutParams(params8);
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(viewWidthOnDP * BTN_TEXT_SIZE_ON_750));

            tvName.setText(ads.get(0).getTitle());
            tvNote.setText(ads.get(0).getSubTitle());
            tvButton.setText(ads.get(0).getButtonName());
            llOneAdvLayout.setVisibility(VISIBLE);
            llOneAdvLayout.addView(convertView);
            // The listener reads mAds at tap time, so it reports whatever list the latest setData
            // stored.
            llOneAdvLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCallback != null){
                        mCallback.onAdvertiseClick(mAds.get(0));
                    }
                }
            });
            return;
        }

        mViewPager.setVisibility(VISIBLE);
        llDots.setVisibility(VISIBLE);
        llOneAdvLayout.setVisibility(GONE);
        // For 2 or 3 ads the views are doubled, giving 4 or 6 views; 4 or more ads are used as
        // they are.
        int loopCount = count;
        boolean loop3 = false;
        if(loopCount < MIN_COUNT){
            loopCount = count * 2;
            loop3 = true;
        }

        mAdViewList.clear();
        for(int i = 0; i < loopCount; i++) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_ui_h3_advertises, null);
            LocalImageView ivAdvertise = (LocalImageView)convertView.findViewById(R.id.iv_advertise);
            android.widget.RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params3.height = viewHeight;
            params3.width = viewWidth;
            ivAdvertise.setLayoutParams(params3);

            int marginLeft = (int)(viewWidthOnDP * MARGIN_LEFT_ON_750);
            final TextView tvName = (TextView) convertView.findViewById(R.id.name);
            TextView tvNote = (TextView) convertView.findViewById(R.id.note);
            LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) tvName.getLayoutParams();
            paramsName.leftMargin = marginLeft;
            tvName.setLayoutParams(paramsName);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidthOnDP * NAME_TEXT_SIZE_ON_750);

            LinearLayout.LayoutParams paramsNote = (LinearLayout.LayoutParams) tvNote.getLayoutParams();
            paramsNote.leftMargin = marginLeft;
            tvNote.setLayoutParams(paramsNote);
            tvNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewWidthOnDP * NOTE_TEXT_SIZE_ON_750);

            TextView tvButton = (TextView) convertView.findViewById(R.id.btn);
            RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) tvButton.getLayoutParams();
            paramsBtn.rightMargin = (int)(viewWidthOnDP * MARGIN_RIGHT_ON_750);
            paramsBtn.topMargin = (int)(viewWidthOnDP * MARGIN_TOP_ON_750);
            tvButton.setLayoutParams(paramsBtn);
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(viewWidthOnDP * BTN_TEXT_SIZE_ON_750));

            String url = null;
            String name = null;
            String note = null;
            String btn = null;
            if(loop3) {
                // The second half of the doubled list maps back onto the real ads; with 3 ads and
                // 6 views, i = 4 shows ad 1.
                if (i >= count) {
                    url = ads.get(i - count).getBgImage();
                    name = ads.get(i - count).getTitle();
                    note = ads.get(i - count).getSubTitle();
                    btn = ads.get(i - count).getButtonName();
                } else {
                    url = ads.get(i).getBgImage();
                    name = ads.get(i).getTitle();
                    note = ads.get(i).getSubTitle();
                    btn = ads.get(i).getButtonName();
                }
            } else{
                url = ads.get(i).getBgImage();
                name = ads.get(i).getTitle();
                note = ads.get(i).getSubTitle();
                btn = ads.get(i).getButtonName();
            }

            ivAdvertise.setData(url, R.drawable.homework_ad_default_bg);
            tvName.setText(name);
            tvNote.setText(note);
            tvButton.setText(btn);
            mAdViewList.add(convertView);
        }

        mDotList.clear();
        llDots.removeAllViews();
        // Dots are built from count, not loopCount, so the dots match the real ads, and the first
        // dot starts selected.
        for(int i = 0; i < count; i++){
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0, DesUtils.dip2px(mContext, 10), DesUtils.dip2px(mContext, 7));
            dot.setLayoutParams(params);
            if(i == 0){
                dot.setBackgroundResource(R.drawable.viewpager_play_1);
            }else{
                dot.setBackgroundResource(R.drawable.viewpager_play_0);
            }
            mDotList.add(dot);
            llDots.addView(dot);
        }

        if(!isShowDot) {
            llDots.setVisibility(GONE);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
        // re-instantiate every page from the new view list.
        mAdapter.notifyDataSetChanged();
        mPlaying = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case MSG_PLAY_AD:
                ++mPosition;
                mViewPager.setCurrentItem(mPosition);
                break;
        }
        return false;
    }

    /**
     * Presents the finite view list as an effectively endless pager by reporting Integer.MAX_VALUE
     * pages and mapping each position modulo the list size.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if(mAdViewList.size() > 0) {
                return Integer.MAX_VALUE;
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(mAdViewList.size() > 0) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // One view serves every position with the same remainder, so it is detached from any
            // previous parent before being added again.
            if(mAdViewList.size() > 0) {
                View v = mAdViewList.get(position % mAdViewList.size());
                if (v.getParent() != null) {
                    ((ViewPager) v.getParent()).removeView(v);
                }
                container.addView(v);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCallback != null){
                            // With looping, mAds.size() is the real ad count, which matches the
                            // view mapping; for 2 ads, position 3 shows view 3, which displays ad
                            // 1, and reports ad 1.
                            mCallback.onAdvertiseClick(mAds.get(position % mAds.size()));
                        }
                    }
                });
                return (mAdViewList.get(position % mAdViewList.size()));
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE lets notifyDataSetChanged replace all current pages after
            // setData.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Wakes every 4000 ms and, while playing, posts MSG_PLAY_AD to the handler. It exits on
     * interrupt or when mDestroy is seen after a sleep, so it can post one more message and take
     * up to 4 seconds to end.
     */
    Thread playThread = new Thread() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                if(mPlaying) {
                    handler.sendEmptyMessage(MSG_PLAY_AD);
                }
                if(mDestroy) {
                    break;
                }
            }
        }
    };

    /**
     * Only raises the flag; the play thread notices it on its next wake.
     */
    public void destroy(){
        mDestroy = true;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Receives the AdvertiseBean behind a tapped card or page.
     */
    public interface Callback{
        public void onAdvertiseClick(AdvertiseBean ad);
    }
}
