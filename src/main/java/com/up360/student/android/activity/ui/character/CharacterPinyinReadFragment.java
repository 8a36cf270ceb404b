/*
 * Shows a swipeable set of pinyin reading pages, each a background image overlaid with tappable
 * bubble areas that play a sound, plus a row of numbered page buttons and a continuous-play button
 * for the visible page. The host passes pages to setPinyinReadInfo, which parses each page's JSON
 * content, gives the pages to MyPagerAdapter and builds the page buttons. It reads pagerAdapter
 * and injected views, so it must run after onCreateView. When a page image finishes loading, its
 * bubble areas are laid out in screen pixels and stored per page in mClickArealayouts, which
 * setShowClickArea repaints. Bubble taps, the play button, page changes and the player's stop and
 * complete callbacks all share the playback state: mCurrentPage, mCurrentPlayIndex and
 * isAutoPlaying.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.BubbleBean;
import com.up360.student.android.bean.CharacterPinyinDetailBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.dbcache.ReadingMachineDbHelper;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼音认读tab页
 */
public class CharacterPinyinReadFragment extends BaseFragment implements View.OnClickListener {
    public static final int FLAG_PAGE_FIRST_STOP = 0;
    public static final int FLAG_PAGE_LONG_STOP = 1;
    @ViewInject(R.id.rv_character_pinyin)
    private TextView tvPinyin;
    @ViewInject(R.id.rl_character_pinyin_read_click)
    private RelativeLayout rlClick;
    @ViewInject(R.id.ll_character_pinyin_read_2write)
    private LinearLayout ll2Write;
    /**
     * Continuous-play button. onClick and stopAutoPlaying switch ivPlayStatus and tvPlayStatus
     * between the stop state and the play state.
     */
    @ViewInject(R.id.ll_character_pinyin_read_play)
    private LinearLayout llPlayAuto;
    @ViewInject(R.id.vp_character_pinyin_read)
    private ViewPager vpRead;
    private BitmapUtils bitmapUtils;
    /**
     * After parseJson this is the same list object as totalPages. Each element gets its parsed
     * ContentBean set in place.
     */
    private ArrayList<CharacterPinyinDetailBean.PinYinPagesBean> pinYinPagesBeans;
    /**
     * Cast in onAttach, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private CharacterPinyinStudyActivity pinyinStudyActivity;
    @ViewInject(R.id.ll_character_bottom_pinyin_page) private LinearLayout ll_character_bottom_pinyin_page;
    private MyPagerAdapter pagerAdapter;

    @ViewInject(R.id.iv_character_pinyin_read_status) private ImageView ivPlayStatus;
    @ViewInject(R.id.tv_character_pinyin_read_status) private TextView tvPlayStatus;

    private UPMediaPlayerManager mMediaPlayerManager;

    private MediaPlayerListener mMediaPlayerListener;

    /**
     * One numbered button per page, in page order, so index i here is ViewPager position i. Both
     * onPageSelected and the button clicks repaint by that index.
     */
    private ArrayList<TextView> mTextPages;
    // 当前展示的页面
    private CharacterPinyinDetailBean.PinYinPagesBean mCurrentPage;

    public SharedPreferencesUtils mSPU;
    private ReadingMachineDbHelper mDBHelper;

    private long studentUsrId;
    /**
     * Joined directly in front of every relative sound and background path, with no separator
     * added between them.
     */
    private String serverAddr;
    /**
     * Set by setPinyinReadInfo. It is the width that page images and their click areas are scaled
     * to.
     */
    public int widthScreen;
    public int heightScreen;
    public float density;

    // 布局类型
    private final int NORMAL_LAYOUT = 0;
    private final int PLAYING_LAYOUT = 1;
    private final int LOOP_SET_LAYOUT = 2;
    private int mBottomLayout = NORMAL_LAYOUT;

    // 当前播放的气泡
    private int mStartIndex = -1; // 播放开始index（如果是连续播放）
    private int mEndIndex = -1; // 播放结束index
    /**
     * Index into the current page's bubble list. play() reads it in single-bubble mode, and
     * setShowClickArea highlights it; -1 means no bubble.
     */
    private int mCurrentPlayIndex = -1; // 当前播放index

    // 是否正在自动播放
    private boolean isAutoPlaying = false;
    // 播放的是否是第一页和 最后一页
    private boolean isLastPage = false;
    private boolean isFirstPage = false;
    // 是否开启了循环
    private boolean isLoop = false;
    // 是否播放暂停 播放是否停止
    private boolean isPause = false;
    private boolean isStop = false;

    private int mPageFlag = FLAG_PAGE_FIRST_STOP;

    // 是否是自动播放本页音频
    private boolean isPlayAuto = false;

    // 当前播放的列表
    private ArrayList<String> allAutos = new ArrayList<>();

    // 每个pager页面的点读区域视图
    private ArrayList<ArrayList<TextView>> mClickArealayouts = new ArrayList<>();
    // 是否显示点读区域
    private boolean isShowClickArea;
    /**
     * Screen-bright lock created in initData. MediaPlayerListener.onStop checks isHeld before
     * releasing, because releasing an unheld reference-counted wake lock throws.
     */
    private PowerManager.WakeLock wakeLock;
    // 第一个实例化页面的点读区域布局
    private RelativeLayout mCurrentClickLayout;

    /**
     * onPageSelected indexes this by pager position, so it must be the same list the adapter
     * shows; setPinyinReadInfo passes the same list to both.
     */
    private ArrayList<CharacterPinyinDetailBean.PinYinPagesBean> totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Injection runs before init(), so the @ViewInject fields are
        // already set when init() runs.
        View fragmentView = inflater.inflate(R.layout.fragment_character_pinyin_read, null);
        ViewUtils.inject(this, fragmentView);
        init();
        return fragmentView;
    }

    public void setPinyinReadInfo(ArrayList<CharacterPinyinDetailBean.PinYinPagesBean> totalPages, long studentUsrId, String serverAddr, int
            widthScreen){
        // The address and width are stored before parseJson, because the image loads and
        // click-area layout that follow read them.
        this.studentUsrId = studentUsrId;
        this.serverAddr = serverAddr;
        this.widthScreen = widthScreen;
        this.totalPages = totalPages;
        parseJson(totalPages);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pinyinStudyActivity = (CharacterPinyinStudyActivity) context;
    }

    private void parseJson(ArrayList<CharacterPinyinDetailBean.PinYinPagesBean> pinYinPagesBeans) {
        // A null or empty list returns here, before setData, so the adapter, mCurrentPage and the
        // page buttons stay untouched.
        if (pinYinPagesBeans == null || pinYinPagesBeans.size() == 0) {
            return;
        }
        this.pinYinPagesBeans = pinYinPagesBeans;
        int pinYinPagesBeansSize = pinYinPagesBeans.size();
        for (int i = 0; i < pinYinPagesBeansSize; i++) {
            // Each page's content string is parsed with fastjson into a ContentBean and stored
            // back on the same page object. Later code calls getContentBean without parsing again.
            CharacterPinyinDetailBean.PinYinPagesBean.ContentBean contentBean = JSON.parseObject(pinYinPagesBeans.get(i).getContent(),
                    CharacterPinyinDetailBean.PinYinPagesBean.ContentBean.class);
            pinYinPagesBeans.get(i).setContentBean(contentBean);
        }
        // setData calls notifyDataSetChanged, so the ViewPager creates its pages. The current page
        // is then set to index 0 to match the pager's starting position.
        pagerAdapter.setData(pinYinPagesBeans);
        // 初始化当前页面 为第一页
        mCurrentPage = pinYinPagesBeans.get(0);
        //添加底部布局的按钮
        initBottomPage();
    }

    /**
     * 底部页码展示
     */
    private void initBottomPage(){
        // Builds one 26dp circle per page, labelled from 1; three pages give "1", "2", "3". The
        // first is painted green and white to match the pager's initial position.
        mTextPages = new ArrayList<>();
        for (int i = 0;i < pinYinPagesBeans.size(); i++){
            final TextView textView = new TextView(context);
            textView.setText(i+1+"");
            textView.setHeight(DesUtils.dip2px(context, 26));
            textView.setWidth(DesUtils.dip2px(context, 26));
            if (i == 0){
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.bg_circle_green_pinyin_step);
            }else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_9));
                textView.setBackgroundResource(R.drawable.bg_circle_gray_pinyin_step);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 20, 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            ll_character_bottom_pinyin_page.addView(textView);
            mTextPages.add(textView);
            final int pageIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repaints every button gray, then the tapped one green. When pageIndex
                    // differs from the shown item, setCurrentItem also fires onPageSelected, which
                    // repaints the same way and stops continuous play.
                    for (int i = 0;i < mTextPages.size();i++){
                        mTextPages.get(i).setBackgroundResource(R.drawable.bg_circle_gray_pinyin_step);
                        mTextPages.get(i).setTextColor(getResources().getColor(R.color.text_gray_9));
                    }
                    mTextPages.get(pageIndex).setBackgroundResource(R.drawable.bg_circle_green_pinyin_step);
                    mTextPages.get(pageIndex).setTextColor(getResources().getColor(R.color.white));
                    vpRead.setCurrentItem(pageIndex);
                }
            });
        }
    }

    @Override
    protected void loadViewLayout() {
        // Creates the player, the image loader and the adapter. setPinyinReadInfo depends on
        // pagerAdapter existing.
        mMediaPlayerManager = new UPMediaPlayerManager(context);
        mMediaPlayerListener = new MediaPlayerListener();
        mMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);
        mMediaPlayerManager.setIuPlayerCompleteListener(new UPMediaPlayerManager.IUPlayerCompleteListener() {
            @Override
            public void onPlayComplete() {
                // When one sound finishes, the bubble after the player's current index is
                // highlighted; finishing index 2 highlights 3. After the last bubble the index
                // matches no area, so nothing is highlighted.
                setShowClickArea(isShowClickArea, mMediaPlayerManager.getPlayIndex() + 1); // 高亮下一个气泡
            }
        });
        bitmapUtils = new BitmapUtils(context);

        pagerAdapter = new MyPagerAdapter(context);
        vpRead.setAdapter(pagerAdapter);
    }

    /**
     * Only onStop changes state; the other callbacks just log.
     */
    class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener {
        @Override
        public void updateCurrentPosition(int currentPosition) {
            LogUtil.e("PinyinReadTag", "in updateCurrentPosition in pinyin");
        }

        @Override
        public void updatePlayTime(PlayerInfo playerInfo) {
            LogUtil.e("PinyinReadTag", "in updatePlayTime in pinyin");
        }

        @Override
        public void updateSeekBarProgress(int currentPosition, int duration) {
            LogUtil.e("PinyinReadTag", "in updateSeekBarProgress in pinyin");
        }

        @Override
        public void onStop() {
            // Ends continuous-play mode, which resets the button, and then clears the highlight.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (isAutoPlaying) {
                stopAutoPlaying(); // 结束了 要把一些标志置反
            }
            setShowClickArea(isShowClickArea, -1);//-1表示不高亮任何点读区域
            LogUtil.e("PinyinReadTag", "in stop in pinyin");
        }

        @Override
        public void onStop(View view) {
            LogUtil.e("PinyinReadTag", "in stop View in pinyin");
        }

        @Override
        public void onPrepared() {
            LogUtil.e("PinyinReadTag", "in onPrepared in pinyin");
        }

        @Override
        public void onPrepared(View view) {
            LogUtil.e("PinyinReadTag", "in onPrepared View in pinyin");
        }

        @Override
        public void onDownload() {
            LogUtil.e("PinyinReadTag", "in onDownload in pinyin");
        }

        @Override
        public void onDownloadFinished() {
            LogUtil.e("PinyinReadTag", "in onDownloadFinished in pinyin");
        }

    }

    @Override
    protected void setListener() {
        ll2Write.setOnClickListener(this);
        llPlayAuto.setOnClickListener(this);

        vpRead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The newly visible page becomes mCurrentPage, so a later continuous play uses its
                // bubbles. Playback is stopped so audio from the previous page does not carry
                // over.
                mCurrentPage = totalPages.get(position);

                for (int i = 0;i < mTextPages.size();i++){
                    mTextPages.get(i).setBackgroundResource(R.drawable.bg_circle_gray_pinyin_step);
                    mTextPages.get(i).setTextColor(getResources().getColor(R.color.text_gray_9));
                }
                mTextPages.get(position).setBackgroundResource(R.drawable.bg_circle_green_pinyin_step);
                mTextPages.get(position).setTextColor(getResources().getColor(R.color.white));
                stopAutoPlaying();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        mSPU =
                new SharedPreferencesUtils(context);
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "reading_machine");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_character_pinyin_read_2write://去写字
                pinyinStudyActivity.toWrite();
                break;
            case R.id.ll_character_pinyin_read_play://自动播放本页
                if (isAutoPlaying){// 停止播放
                    stopAutoPlaying();
                }else {
                    ivPlayStatus.setImageResource(R.drawable.icon_character_pinyin_pause);
                    tvPlayStatus.setText("停止播放");
                    // Continuous play always starts at bubble 0, and mEndIndex is the last index:
                    // five bubbles give 4.
                    mCurrentPlayIndex = 0; // 都是从第一个开始播放
                    mEndIndex = mCurrentPage != null ? mCurrentPage.getContentBean().getBubbleList().size() - 1 : 0; // 没有页 直接置0 ||最后一个气泡
                    isAutoPlaying = true;
                    // play() builds the audio list from mCurrentPage and hands it to the player.
                    // The highlight is then set on bubble 0.
                    play();
                    setShowClickArea(isShowClickArea, mCurrentPlayIndex);// 高亮当前播放的气泡
                }
                break;
        }
    }

    /**
     * isAutoPlaying picks the mode. Single mode plays one URL built from the bubble at
     * mCurrentPlayIndex on mCurrentPage. Continuous mode plays the whole page's list, and the
     * complete callback moves the highlight.
     */
    private void play() {
        if (!isAutoPlaying) {// 单点气泡播放
            String soundUrl = mCurrentPage.getContentBean().getBubbleList().get(mCurrentPlayIndex).getSound();

            if (soundUrl.length() > 4) {
                soundUrl.substring(soundUrl.length() - 4);// 截取结果未被使用
            }
            String url = serverAddr + soundUrl;
            mMediaPlayerManager.play(url);
        } else {
            setCurrAudioList();
            // A page with no bubbles gives an empty list, and nothing is sent to the player.
            if (allAutos.size() == 0) { //当前页面没有音频
                return;
            }
            mMediaPlayerManager.play(allAutos);
        }
    }

    /**
     * 生成当前页所有气泡的音频列表 从第一个音频开始播放
     */
    private void setCurrAudioList() {
        if (mCurrentPage == null) {
            return;
        }
        if (mCurrentPage.getContentBean() == null || mCurrentPage.getContentBean().getBubbleList() == null) {
            return;
        }

        // allAutos is cleared and refilled in bubble order, so entry i is always bubble i's full
        // URL.
        int countCurrPage = mCurrentPage.getContentBean().getBubbleList().size(); //获取当前页面的气泡数量
        //遍历当前页面的所有气泡 气泡音频路径存入集合
        allAutos.clear();
        for (int i = 0; i < countCurrPage; i++) {
            allAutos.add(serverAddr + mCurrentPage.getContentBean().getBubbleList().get(i).getSound());
        }
    }

    /**
     * 停止当前音频
     */
    private void stop() {
        mMediaPlayerManager.Stop();
    }

    public void stopAutoPlaying() {
        // The flag is cleared before stop(). If stopping reaches MediaPlayerListener.onStop, its
        // isAutoPlaying check then does not call back in here.
        ivPlayStatus.setImageResource(R.drawable.icon_character_pinyin_play);
        tvPlayStatus.setText("连续播放");
        isAutoPlaying = false;
        stop();
    }

    @Override
    public void onStop() {
        // Audio stops when the fragment stops. isAutoPlaying and the button state are left as they
        // are.
        super.onStop();
        stop();
    }

    public boolean isAutoPlaying() {
        return isAutoPlaying;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is treated as handled here.
        return false;
    }

    /**
     * Supplies one inflated page per position, with click areas built only after that page's
     * background image loads. bitmapWidth, bitmapHeight and zoomX are shared by all pages and
     * overwritten by every load. layoutClickArea therefore has to run within the same load
     * callback that set them.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<CharacterPinyinDetailBean.PinYinPagesBean> mItems;
        private float bitmapWidth; // 原始图片的宽度
        private float bitmapHeight; // 原始图片的高度
        /**
         * Image pixels per screen pixel: a 1440-wide image on a 720-wide screen gives 2.0.
         */
        private float zoomX; // 缩放因子

        public MyPagerAdapter(Context context) {
        }


        public void setData(List<CharacterPinyinDetailBean.PinYinPagesBean> items) {
            mItems = items;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if (mItems != null) {
                return mItems.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View pager = null;
            // Returns null when there is no data or the position is past the list end. A page with
            // an empty background URL gets no image and so no click areas, since areas are built
            // only in the load callback.
            if (mItems != null && position < mItems.size()) {
                final CharacterPinyinDetailBean.PinYinPagesBean pinYinPagesBean = mItems.get(position);
                String bgUrlPath = pinYinPagesBean.getContentBean().getBgUrl();
                pager = LayoutInflater.from(context).inflate(R.layout
                        .activity_ui_character_clickable_item, null);
                if (!TextUtils.isEmpty(bgUrlPath)) {
                    displayMainImage(pager, pinYinPagesBean, position);
                }
                // The view id is set to the position and the tag to the background URL.
                pager.setId(position);
                pager.setTag(bgUrlPath);
                ((ViewPager) container).addView(pager);

                //保存RelativeLayout
                if (mCurrentClickLayout == null) {
                    // Only the first page ever inflated is kept here; later pages never replace
                    // it.
                    mCurrentClickLayout = (RelativeLayout) pager.findViewById(R.id.click_layout);
                }
            }
            return pager;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the child that is the object returned by instantiateItem. This is the same
            // identity match that isViewFromObject uses.
            if (object != null) {
                ViewGroup group = (ViewGroup) container;
                for (int i = 0, count = group.getChildCount(); i < count; i++) {
                    View childView = group.getChildAt(i);
                    if (childView == object) {
                        group.removeView(childView);
                        break;
                    }
                }
            }
        }

        /**
         * 显示背景图片
         */
        private void displayMainImage(final View pager, final CharacterPinyinDetailBean.PinYinPagesBean pinYinPagesBean, final int position) {
            String bgUrlPath = pinYinPagesBean.getContentBean().getBgUrl();
            ImageView iv_pager = (ImageView) pager.findViewById(R.id.main_image);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            // The show-original config becomes the default of the shared bitmapUtils, so it
            // applies to every later display through it.
            config.setShowOriginal(true);
            bitmapUtils.configDefaultDisplayConfig(config);
            bitmapUtils.display(iv_pager, serverAddr + bgUrlPath, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom
                        bitmapLoadFrom) {
                    setBitmap(imageView, bitmap);
                    // With a 1440-wide bitmap and widthScreen 720, zoomX is 2. Below API 19 zoomX
                    // is 1, so raw bubble coordinates are only doubled. onLoadFailed does nothing,
                    // so a page whose image fails gets no click areas.
                    float widthScreenF = widthScreen;
                    // API 19 以下不缩放
                    if (Build.VERSION.SDK_INT < 19) {
                        zoomX = 1;
                    } else {
                        zoomX = bitmap.getWidth() / widthScreenF;
                    }
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    layoutClickArea(pager, pinYinPagesBean, position);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
        }

        /**
         * 布局点读区域
         */
        public void layoutClickArea(View pager, CharacterPinyinDetailBean.PinYinPagesBean bean, int position) {
            // All areas of the page are rebuilt from scratch, so a repeated load does not stack
            // duplicates. Bubble fields are strings parsed with Float.valueOf, and a non-numeric
            // value throws NumberFormatException. Each is scaled by 2/zoomX: with zoomX 2, a
            // bubble x of "150" and w of "40" gives a 40-pixel-wide area at x 150. setX and setY
            // run only on API 11 and above.
            RelativeLayout click_layout = (RelativeLayout) pager.findViewById(R.id.click_layout);
            click_layout.removeAllViews();
            ArrayList<BubbleBean> bubbleList = bean.getContentBean().getBubbleList();
            ArrayList<TextView> textViews = new ArrayList<>(); // 点读区域集合
            for (int i = 0; i < bubbleList.size(); i++) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setWidth((int) (Float.valueOf(bubbleList.get(i).getW()) * 2 / zoomX));
                textView.setHeight((int) (Float.valueOf(bubbleList.get(i).getH()) * 2 / zoomX));
                if (Build.VERSION.SDK_INT >= 11) {
                    textView.setX((int) (Float.valueOf(bubbleList.get(i).getX()) * 2 / zoomX));
                    textView.setY((int) (Float.valueOf(bubbleList.get(i).getY()) * 2 / zoomX));
                }
                if (isShowClickArea) { // 判断是否'显示'点读区域
                    textView.setBackgroundResource(R.drawable.round_corner_solid_no_stroke_ff683e_radius_6);
                } else {
                    textView.setBackgroundResource(android.R.color.transparent);
                }
                // The tag holds the bubble index, and the click handler reads it back as
                // mCurrentPlayIndex.
                textView.setTag(i);
                if (Build.VERSION.SDK_INT >= 11) {
                    textView.setAlpha(1.0f); // 修改布局 透明度
                }
                final CharacterPinyinDetailBean.PinYinPagesBean mPage = bean;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap ends continuous play and any sound, clears the range and loop, and
                        // makes the tapped page current. The tapped page can differ from the
                        // current one, because ViewPager builds neighbouring pages before they are
                        // shown. It then plays that single bubble and highlights it.
                        if (isAutoPlaying) { // 如果正在连续播放
                            stopAutoPlaying(); // 停止自动播放
                        }
                        stop(); // 停止当前音频
                        mStartIndex = -1;
                        mEndIndex = -1;
                        isLoop = false;
                        mCurrentPlayIndex = (int) (v.getTag());
                        mCurrentPage = mPage; // 更新当前页面
                        play();
                        setShowClickArea(isShowClickArea, mCurrentPlayIndex); // 高亮当前气泡
                    }
                });
                click_layout.addView(textView);
                textViews.add(textView);
            }
            // Each page's list is stored at index position. Pages not yet loaded hold empty lists,
            // so the list index matches position whatever order pages load in.
            while (mClickArealayouts.size() <= position) {
                mClickArealayouts.add(new ArrayList<TextView>());
            }
            mClickArealayouts.set(position, textViews); // 替换该页已有的点读区域
            // The overlay is sized to the image as shown at screen width: a 2160-high image with
            // zoomX 2 gives height 1080. The cast requires the layout's parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) click_layout.getLayoutParams();
            params.height = (int) (bitmapHeight / zoomX);
            params.width = widthScreen;
            click_layout.setLayoutParams(params);
        }

    }

    /**
     * 是否显示点读区域
     *
     * @param isShowClickArea
     * @param index           当前播放index
     */
    public void setShowClickArea(boolean isShowClickArea, int index) {
        // The flag is stored first, so areas built later pick the same background. Areas are
        // repainted only after pagerAdapter exists.
        this.isShowClickArea = isShowClickArea;
        if (pagerAdapter != null) {
            // The same bubble index is highlighted on every stored page. An index of -1, or one at
            // or beyond a page's size, highlights nothing there; when areas are hidden, all become
            // transparent.
            for (int i = 0; i < mClickArealayouts.size(); i++) {
                for (int j = 0; j < mClickArealayouts.get(i).size(); j++) {
                    if (isShowClickArea) { // 设置计算好的 点读区域的背景
                        if (index == j) { // 高亮当前播放的点读区域
                            mClickArealayouts.get(i).get(j).setBackgroundResource(R.drawable
                                    .round_corner_solid_no_stroke_0096ff_radius_6);
                        } else {
                            mClickArealayouts.get(i).get(j).setBackgroundResource(R.drawable
                                    .round_corner_solid_no_stroke_ff683e_radius_6);
                        }
                    } else { // 设置布局默认的点读区域背景
                        mClickArealayouts.get(i).get(j).setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
        }
    }
}
