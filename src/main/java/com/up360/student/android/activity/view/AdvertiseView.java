/*
 * Shows a banner of ads. setData sizes the views to a height scaled from the requested width, then
 * shows one of three things: the default image when the list is empty, a single static image for
 * one ad, or an endlessly looping ViewPager with one indicator dot per ad. The adapter reports a
 * huge page count and maps every position onto the view list by modulo. A background thread
 * started in the constructor posts a message through the handler every few seconds while mPlaying
 * is set. handleMessage then steps the pager one page forward on the handler's thread. destroy()
 * makes that thread's loop exit once its current sleep ends.
 */
package com.up360.student.android.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.up360.student.android.activity.R;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class AdvertiseView extends RelativeLayout implements Handler.Callback {
    private LinearLayout linearMain;
    private LocalImageView ivAdvertise;
    private ImageView ivDefaultAdvertise;
    private RelativeLayout rlAdvertise;
    private CustomViewpagerView mViewPager;
    private LinearLayout llDots;
    private View mParentView;
    private MyAdapter mAdapter;
    /**
     * Message code that the play thread sends and handleMessage checks to advance one page.
     */
    private final int MSG_PLAY_AD = 1;
    /**
     * Ad counts below this cause the page views to be doubled, so 3 ads give 6 views.
     */
    private final int MIN_COUNT = 4;
    private ArrayList<LocalImageView> mAdViewList = new ArrayList<>();
    private ArrayList<ImageView> mDotList = new ArrayList<>();
    private ArrayList<AdvertiseBean> mAds = new ArrayList<>();
    /**
     * Raw pager index, never wrapped; every lookup reduces it modulo the view, dot or ad count.
     */
    private int mPosition;
    /**
     * Read by playThread on every tick; setData and an idle pager set it, a drag clears it.
     */
    private boolean mPlaying = false;
    private CardView mCardView;
    private boolean mDestroy = false;
    private int mCornerRadius = 0;
    private int mDefaultResId = 0;
    private Callback mCallback;
    private Context mContext;
    public Handler handler;

    public AdvertiseView(Context context) {
        this(context, null);
    }

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        // The root is inflated without a parent, and addView(View) then gives it default
        // RelativeLayout params, which is why setData can later cast its layout params to
        // RelativeLayout.LayoutParams.
        mParentView = LayoutInflater.from(context).inflate(R.layout.view_advertises, null);
        addView(mParentView);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvertiseView, 0, 0);
            // Index 0 of the AdvertiseView styleable is read in pixels; the default of 0 leaves
            // the card's own radius untouched.
            mCornerRadius = a.getDimensionPixelSize(0, 0);
        }
        loadViewLayout();
        setListener();
    }

    private void loadViewLayout() {
        mCardView = (CardView) mParentView.findViewById(R.id.main_layout);
        ivAdvertise = (LocalImageView) mParentView.findViewById(R.id.iv_advertise);
        mViewPager = (CustomViewpagerView) mParentView.findViewById(R.id.cvv_advertises);
        rlAdvertise = (RelativeLayout) mParentView.findViewById(R.id.rl_advertise);
        llDots = (LinearLayout) mParentView.findViewById(R.id.ll_advertises_dot);
        linearMain = (LinearLayout) mParentView.findViewById(R.id.linear);
        ivDefaultAdvertise = (ImageView) mParentView.findViewById(R.id.default_advertise);
        // Elevation is zeroed together with the radius, so a rounded banner draws no card shadow.
        if (mCornerRadius > 0) {
            mCardView.setRadius(mCornerRadius);
            mCardView.setCardElevation(0);
        }
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        // Handler(Callback) binds to the looper of the constructing thread, so handleMessage runs
        // there. The thread starts here, but it sends nothing until setData turns mPlaying on.
        handler = new Handler(this);
        playThread.start();
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // No views means no pages yet, so there are no dots or views to update.
                if (mAdViewList.size() > 0) {
                    mPosition = arg0;
                    for (int i = 0; i < mDotList.size(); i++) {
                        View dot = mDotList.get(i);
                        // The dot count equals the ad count, so with 3 ads doubled to 6 views,
                        // page 7 lights dot 7 % 3 = 1 and uses view 7 % 6 = 1.
                        if (i == mPosition % mDotList.size()) {
                            dot.setBackgroundResource(R.drawable.viewpager_play_1);
                        } else {
                            dot.setBackgroundResource(R.drawable.viewpager_play_0);
                        }
                    }
                    LocalImageView pageView = (LocalImageView) mAdViewList.get(mPosition % mAdViewList.size()).findViewById(R.id.iv_advertise);
                    // The lookup searches the page view itself by id, so refresh runs only when it
                    // returns a view.
                    if (pageView != null)
                        pageView.refresh();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Autoplay pauses while the user drags and resumes when the pager is idle again;
                // settling changes nothing.
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mPlaying = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        mPlaying = true;
                        break;
                }
            }
        });
    }

    // Advances the pager every 4 seconds while autoplay is on
    Thread playThread = new Thread() {

        @Override
        public void run() {
            // The sleep comes before the first check, so the first automatic advance happens at
            // least 4 seconds after start. An interrupt leaves the loop for good.
            do {
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (mPlaying) {
                    // The page change is handed to the handler instead of calling the pager from
                    // this background thread.
                    handler.sendEmptyMessage(MSG_PLAY_AD);
                }
            } while (!mDestroy);
        }

    };

    public void setData(int defaultRes, ArrayList<AdvertiseBean> ads, float originalWidth, float originalHeight, float needWidth, boolean dots) {
        // The placeholder resource stays in the field, so later calls to the shorter overload keep
        // using it.
        mDefaultResId = defaultRes;
        setData(ads, originalWidth, originalHeight, needWidth, dots);
    }

    public void setData(ArrayList<AdvertiseBean> ads, float originalWidth, float originalHeight, float needWidth, boolean dots) {
        // An empty or null list only swaps visibility; the previous ads, views and dots are left
        // as they were.
        if (ads == null || ads.size() == 0) {
            rlAdvertise.setVisibility(GONE);
            ivDefaultAdvertise.setVisibility(VISIBLE);
            return;
        }
        rlAdvertise.setVisibility(VISIBLE);
        if (needWidth == 0) {
            needWidth = 750;
        }
        // The height keeps the source aspect ratio: original 750x300 at needWidth 375 gives 375 /
        // 750 * 300 = 150, and an unset width of 0 falls back to 750.
        float needHeight = needWidth / originalWidth * originalHeight;
        int width = (int) needWidth;
        int height = (int) needHeight;
        ViewGroup.LayoutParams lp1 = mViewPager.getLayoutParams();
        lp1.width = width;
        lp1.height = height;
        mViewPager.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ivAdvertise.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        ivAdvertise.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
        // Only the root's height is changed, so the banner is exactly as tall as the scaled image.
        lp3.height = height;
        mParentView.setLayoutParams(lp3);

        ivDefaultAdvertise.setVisibility(GONE);

        mAds.clear();
        mAds.addAll(ads);
        rlAdvertise.setVisibility(VISIBLE);

        int adCount = ads.size();
        // One ad skips the pager and dots entirely, and its click reports the stored first ad.
        if (adCount == 1) {
            mViewPager.setVisibility(GONE);
            llDots.setVisibility(GONE);
            ivAdvertise.setVisibility(VISIBLE);
            if (mDefaultResId != 0) {
                ivAdvertise.setData(ads.get(0).getImage(), mDefaultResId);
            } else {
                ivAdvertise.setData(ads.get(0).getImage());
            }
            ivAdvertise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onAdvertiseClick(mAds.get(0));
                    }
                }
            });
            return;
        }
        mViewPager.setVisibility(VISIBLE);
        llDots.setVisibility(VISIBLE);
        ivAdvertise.setVisibility(GONE);

        // With few ads, the page views are duplicated so the endless pager has enough views
        boolean isRepeat = false;
        int totalSize = adCount;
        if (adCount < MIN_COUNT) {
            isRepeat = true;
            // Because ViewPager keeps the neighbouring pages attached as well, too few views would
            // force one view into two positions at once. Doubling 2 ads gives views ad0, ad1, ad0,
            // ad1.
            totalSize = adCount * 2;
        }

        mAdViewList.clear();
        for (int i = 0; i < totalSize; i++) {
            LocalImageView view = new LocalImageView(mContext);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            vlp.height = height;
            vlp.width = width;
            view.setLayoutParams(vlp);
            String url;
            if (isRepeat) {
                if (i >= adCount) {
                    // Second-half views reuse the ad at i - adCount; for example, view 3 of 2 ads
                    // shows ad 1.
                    url = ads.get(i - adCount).getImage();
                } else {
                    url = ads.get(i).getImage();
                }
            } else {
                url = ads.get(i).getImage();
            }
            if (mDefaultResId != 0) {
                view.setData(url, mDefaultResId);
            } else {
                view.setData(url);
            }
            mAdViewList.add(view);
        }
        mDotList.clear();
        llDots.removeAllViews();
        // Dots are built per real ad, not per view, so doubled views share dots through the modulo
        // in onPageSelected.
        for (int i = 0; i < adCount; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins of 10dp on the right and 7dp below are converted to pixels with
            // DesUtils.dip2px.
            vlp.setMargins(0, 0, DesUtils.dip2px(mContext, 10), DesUtils.dip2px(mContext, 7));
            dot.setLayoutParams(vlp);
            if (i == 0)
                dot.setBackgroundResource(R.drawable.viewpager_play_1);
            else
                dot.setBackgroundResource(R.drawable.viewpager_play_0);
            mDotList.add(dot);
            llDots.addView(dot);
        }

        if (!dots) {
            // The dots are still created when hidden, so onPageSelected keeps working on a
            // consistent list.
            llDots.setVisibility(GONE);
        }

        // Combined with getItemPosition returning POSITION_NONE, this makes the pager drop and
        // rebuild every live page from the new views before autoplay turns on.
        mAdapter.notifyDataSetChanged();
        mPlaying = true;
    }

    public void setShadow() {
        linearMain.setBackgroundResource(R.drawable.shadow_card);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_AD:
                // The pre-increment targets the next raw index; onPageSelected then stores the
                // same value into mPosition.
                mViewPager.setCurrentItem(++mPosition);
                break;
        }
        return false;
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The MAX_VALUE count lets the pager move forward practically without end. Since
            // paging starts at 0, there is no page before the first one.
            if (mAdViewList.size() > 0) {
                return Integer.MAX_VALUE;
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mAdViewList.size() > 0) {
                container.removeView(mAdViewList.get(position % mAdViewList.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (mAdViewList.size() > 0) {
                ImageView view = mAdViewList.get(position % mAdViewList.size());
                // Views are shared by all positions with the same remainder, and a View can have
                // only one parent, so it is detached from its current pager slot before being
                // added.
                if (view.getParent() != null) {
                    ViewPager vp = (ViewPager) view.getParent();
                    vp.removeView(view);
                }
                container.addView(view);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCallback != null) {
                            // Because totalSize is a multiple of the ad count, the view and ad
                            // indices agree: with 2 ads and 4 views, position 3 uses view 3 (ad1)
                            // and ad 3 % 2 = 1.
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
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages instead
            // of keeping stale views.
            return POSITION_NONE;
        }
    }

    public void destroy() {
        // Only sets the flag; playThread may still post one more message before its loop ends, and
        // nothing starts the thread again.
        mDestroy = true;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void onAdvertiseClick(AdvertiseBean adBean);
    }
}
