/*
 * Drives a pinyin study screen: a ViewPager with one page per pinyin item, each animating its
 * strokes through a DrawPinyinView and offering sound playback and a tracing popup, plus a
 * horizontal strip that mirrors and controls the selected page. The host activity passes data in
 * through setPinyinList, which must run after onCreateView because it uses the injected views, and
 * may then call setHomeworkId and setStudentUsrId. Selecting a page by swiping, by tapping the
 * strip or through setSelectPinyin goes through one page-change listener. That listener replays
 * strokes, updates the per-item selection flags, reports unlearned items to
 * CharacterPinyinStudyActivity, marks them learned and plays their first sound. The learned flags
 * on the shared CharacterPinyinDetailBean then drive both the strip colours and whether the right
 * bottom button is enabled.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.common.manager.MediaPlayerManager;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.CharacterPinyinDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Desc : 拼音学习页
 */
public class CharacterPinyinStudyFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_character_bottom_study_left)
    private LinearLayout llLeft;
    @ViewInject(R.id.ll_character_bottom_study_right)
    private LinearLayout llRight;
    @ViewInject(R.id.tv_character_bottom_left)
    private TextView tvLeft;
    @ViewInject(R.id.tv_character_bottom_right)
    private TextView tvRight;
    @ViewInject(R.id.vp_character_pinyin_study_detail)
    private ViewPager mViewPager;
    @ViewInject(R.id.rv_character_pinyin)
    private HorizontalCenterRecyclerView mRecyclerView;
    /**
     * Stroke animation view of each created page, indexed by page position; instantiateItem fills
     * it, destroyItem trims it, and onPageSelected uses it to replay strokes.
     */
    private ArrayList<DrawPinyinView> mDrawPinyinViews;
    /**
     * Root view of each created page, indexed by page position, so onPageSelected can find that
     * page's sound icon.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * One flag per pinyin item, all false at start; an item's flag decides whether the tracing
     * popup loads it with the second initData argument true and shows the rewrite button.
     */
    private ArrayList<Boolean> pinyinWriteStatus;
    private PinyinRecyclerviewAdapter pinyinRecyclerviewAdapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Lesson word ids of the pages that have been selected, each recorded once.
     */
    private ArrayList<Long> mPinyinLessonWordIds = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private Button pop_btn_rewrite;
    /**
     * Tracing view inside the popup, shared by all items; it is reloaded with the chosen item's
     * stroke and median data each time the popup opens or moves to another item.
     */
    private DrawPinyinView mDrawPinyinView;
    /**
     * Position of the item currently shown in the popup; it is set when the popup opens and moved
     * by the popup's previous and next buttons.
     */
    private int currentIndex;
    /**
     * Sound icon whose animation was last started; stopSound1 resets it to the static icon.
     */
    private ImageView lastImgPlay;
    /**
     * Selection flag per pinyin item, with exactly one true after onPageSelected runs; the strip
     * adapter reads it to highlight the current item.
     */
    private ArrayList<Boolean> mPinyinSelects;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Stays -1 until setHomeworkId is called; a value above zero makes the right button wait until
     * every item is learned.
     */
    private long homeworkId = -1;
    /**
     * Zero means not yet set; setPinyinList fires the first-page selection itself only when this
     * is already nonzero.
     */
    private long studentUsrId = 0;
    private CharacterPinyinDetailBean.PinYinsBean currPinyinBean;
    private ArrayList<CharacterPinyinDetailBean.PinYinsBean> pinYinsBeans;
    private CharacterPinyinStudyActivity pinyinStudyActivity;//管理页面互相调度的类
    private CharacterPinyinDetailBean pinyinDetailBean;
    private MediaPlayerManager mMediaPlayerManager;

    /**
     * Presenter callback: after an automatic study submission, rechecks whether the right button
     * may be enabled, since the learned flags may have changed.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onSubmitCharacterStudyed4Auto(boolean showDialog) {
            super.onSubmitCharacterStudyed4Auto(showDialog);
            setRightViewEnable();
        }
    };

    @Override
    protected void loadViewLayout() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_pinyin_study, null);
        // Fills the @ViewInject fields from this view; every later use of llLeft, mViewPager and
        // the other injected views depends on it.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    /*
     * 处理传过来的数据
     */
    public void setPinyinList(CharacterPinyinDetailBean pinyinDetailBean, int WordId) {
        // The pager adapter reads both the list and the bean, so they are stored before the
        // adapter is attached.
        this.pinYinsBeans = pinyinDetailBean.getPinYins();
        this.pinyinDetailBean = pinyinDetailBean;
        // Reset on each call; instantiateItem refills it as pages are created.
        mDrawPinyinViews = new ArrayList<>();
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.setPageMargin(20);
        // An offscreen limit equal to the item count keeps every page alive, so each page's
        // DrawPinyinView and root view stay in the lists instead of being destroyed and recreated.
        mViewPager.setOffscreenPageLimit(pinYinsBeans.size());
        mViewPager.setPageTransformer(false, new PagerTransformer());
        // All selection paths end here. The listener reads mPinyinSelects,
        // pinyinRecyclerviewAdapter and mMediaPlayerManager, which are created further down this
        // method, so it must not fire before this method finishes.
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //播放当前的笔画
                if (position < mDrawPinyinViews.size()) {
                    // An item that is already auto-playing is restarted with rePlay; otherwise
                    // autoPlay starts it. The size check skips pages that have not been created
                    // yet.
                    if (mDrawPinyinViews.get(position).isAutoPlay()) {
                        mDrawPinyinViews.get(position).rePlay();
                    } else {
                        mDrawPinyinViews.get(position).autoPlay();
                    }
                }
                // Every flag is cleared and then only the new position is set, so exactly one
                // strip item is highlighted.
                for (int i = 0; i < mPinyinSelects.size(); i++) {
                    mPinyinSelects.set(i, false);
                }
                currPinyinBean = pinyinDetailBean.getPinYins().get(position);
                mPinyinSelects.set(position, true);
                // Centres the strip on the same item so the pager and the strip stay in step.
                mRecyclerView.scrollToItem(position);
                // Only items not yet learned are reported to the activity. The check runs before
                // the learned flag is set below, so revisiting a page does not submit it again.
                if (!"1".equals(currPinyinBean.getLearned())) {
                    //设置当前选中的字的ID
                    selectItem(currPinyinBean.getLessonWordId());
                }
                // Rebinds every strip item so the new highlight and scales show.
                pinyinRecyclerviewAdapter.notifyDataSetChanged();

                //标记为已学
                    pinyinDetailBean.getPinYins().get(position).setLearned("1");
                    // The duplicate check keeps each lesson word id in the list once, however
                    // often its page is revisited.
                    if (!mPinyinLessonWordIds.contains(pinYinsBeans.get(position).getLessonWordId())) {
                        mPinyinLessonWordIds.add(pinYinsBeans.get(position).getLessonWordId());
                }
                // With no first sound path, a toast is shown and nothing plays. Otherwise the
                // page's sound icon starts its animation and the domain plus the path is played.
                if (TextUtils.isEmpty(currPinyinBean.getSound1())) {
                    ToastUtil.show(context,"音频不存在");
                } else {
                    // 直接播放
                    if (position < mViews.size()) {
                        ImageView img_sound_1 = mViews.get(position).findViewById(R.id.img_sound_1);
                        img_sound_1.setImageResource(R.drawable.anim_pinyin_play_sound);
                        AnimationDrawable drawable = (AnimationDrawable) img_sound_1.getDrawable();
                        drawable.start();
                        // Recorded so that the player's finish callback, through stopSound1, can
                        // stop this icon's animation.
                        lastImgPlay = img_sound_1;
                    }
                    mMediaPlayerManager.play(pinyinDetailBean.getDomain() + currPinyinBean.getSound1());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // One write flag per item, all false.
        pinyinWriteStatus = new ArrayList<>();
        for (int i = 0; i < pinyinDetailBean.getPinYins().size(); i++) {
            pinyinWriteStatus.add(false);
        }
        // initPop reads the bean's word rules, so it runs after the bean is stored.
        initPop();
        // The first item becomes current before the strip is built, because initRecyclerview sizes
        // the strip from this item's word name.
        currPinyinBean = pinyinDetailBean.getPinYins().get(0);
        //然后是底部按钮
        initBottom();
        // Created here, so onPageSelected, playSound1 and stopSound1 can only use it once
        // setPinyinList has run.
        mMediaPlayerManager = new MediaPlayerManager(context);
        mMediaPlayerManager.setPlayCallback(new MediaPlayerManager.PlayCallback() {
            @Override
            public void startPlay(int resId) {

            }

            @Override
            public void onCompletion(int resId) {

            }

            @Override
            public void onError(String errorType) {

            }

            // onFinish is the only callback that acts: it resets the animated sound icon.
            @Override
            public void onFinish() {
                //停止播放动画
                stopSound1();
            }
        });
        // Item 0 starts selected, matching the pager's first page.
        mPinyinSelects = new ArrayList<>();
        for (int i = 0; i < pinyinDetailBean.getPinYins().size(); i++) {
            mPinyinSelects.add(false);
        }
        if (mPinyinSelects.size() > 0) {
            mPinyinSelects.set(0, true);
        }
        //初始化rv
        initRecyclerview();
        //并将当前位置设置为0.但是没有调用chang函数
        mViewPager.setCurrentItem(0);
        // The first page's selection work, including the report and the sound, runs here only if
        // the student id is already known; otherwise setStudentUsrId triggers it later.
        if (studentUsrId != 0) {
            onPageChangeListener.onPageSelected(0);
        }
    }

    /*
     * 设置底部按钮初始状态
     * */
    private void initBottom() {
        //右侧按钮是去编写
        llRight.setVisibility(View.VISIBLE);
        // setRightViewEnable computes the right button's enabled state from homeworkId and the
        // learned flags; setHomeworkId replaces its label when a homework id is given.
        llRight.setBackgroundResource(R.drawable.bg_round_corner_pinyin_end);
        setRightViewEnable();
        llLeft.setVisibility(View.VISIBLE);
        tvLeft.setText("读一读");
        tvRight.setText("再练练");
    }

    /**
     * Marks the first item learned and redraws the strip, skipping both when it is already
     * learned, so a repeated call changes nothing; it needs setPinyinList to have created the
     * adapter.
     */
    public void setFirstStatus() {
        //防止否重进来
        if (!"1".equals(pinyinDetailBean.getPinYins().get(0).getLearned())) {
            pinyinDetailBean.getPinYins().get(0).setLearned("1");
            pinyinRecyclerviewAdapter.notifyDataSetChanged();
        }
    }

    /*
     *判断底部按钮是否可点
     * */
    public void setRightViewEnable() {
        // Without data the button is disabled. With a homework id above zero it is enabled only
        // when every item's learned flag is "1": for three items learned as "1", "1", "0", the
        // loop stops at the third and the button stays disabled. Without such an id it is always
        // enabled.
        if (pinyinDetailBean == null || pinyinDetailBean.getPinYins() == null) {
            llRight.setEnabled(false);
        } else {
            if (homeworkId > 0) {
                boolean isClick = true;
                for (int i = 0, size = pinyinDetailBean.getPinYins().size(); i < size; i++) {
                    if (!"1".equals(pinyinDetailBean.getPinYins().get(i).getLearned())) {
                        isClick = false;
                        break;
                    }
                }
                llRight.setEnabled(isClick);
            } else {
                llRight.setEnabled(true);
            }
        }
    }

    /**
     * RecyclerView的初始化
     */
    private void initRecyclerview() {
        pinyinRecyclerviewAdapter = new PinyinRecyclerviewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item width comes from the character count of the first item's word name: 1 gives 60dp, 2
        // gives 65dp and 3 gives 80dp. Any other count leaves the view's child width unchanged.
        // One width serves all items and is applied in onBindViewHolder.
        int wordCount=currPinyinBean.getWordName().length();
        //设置每个item的最大宽度
        switch (wordCount){
            case 1:
                mRecyclerView.setChildWidth(DesUtils.dip2px(context,60));
                break;
            case 2:
                mRecyclerView.setChildWidth(DesUtils.dip2px(context,65));
                break;
            case 3:
                mRecyclerView.setChildWidth(DesUtils.dip2px(context,80));
                break;
            default:break;
        }
        mRecyclerView.init(context);
        mRecyclerView.setAdapter(pinyinRecyclerviewAdapter);
        // Selecting an item in the strip moves the pager, and the pager's listener then does the
        // full selection.
        mRecyclerView.setOnItemSelectCallback(new HorizontalCenterRecyclerView.OnItemSelectCallback() {
            @Override
            public void onItemSelect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * -1 selects the first page. Otherwise each item whose lesson word id matches gets its flag
     * set and becomes the current page, so with duplicate ids the last match wins; onPageSelected,
     * whenever it fires, resets all flags again.
     */
    public void setSelectPinyin(long lessonWordId) {
        if (lessonWordId == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            for (int i = 0; i < mPinyinSelects.size(); i++) {
                if (pinYinsBeans.get(i).getLessonWordId() == lessonWordId) {
                    mPinyinSelects.set(i, true);
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void setListener() {
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a CharacterPinyinStudyActivity, or the cast throws ClassCastException.
        // toRead, finishSelf and submitWordStudied all go through this reference.
        super.onAttach(context);
        //用于引用Activity，然后来通知管理类
        pinyinStudyActivity = (CharacterPinyinStudyActivity) getActivity();
    }

    @Override
    protected void initData() {
        // The presenter reports back through aHomeworkView, which rechecks the right button.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }

    /**
     * Builds the full-screen tracing popup once per setPinyinList call. Its single DrawPinyinView
     * is reused for every item, and currentIndex tracks which item it holds.
     */
    private void initPop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_pinyinwrite, null);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close);
        mDrawPinyinView = (DrawPinyinView) view.findViewById(R.id.characterwrite_drawfont);
        // The difficulty level from the word rules becomes the tracing view's deviation setting.
        int Deviations = pinyinDetailBean.getWordRules().getDifficultyLevel();
        mDrawPinyinView.setDeviations(Deviations);
        pop_btn_rewrite = (Button) view.findViewById(R.id.btn_rewrite);
        // After any stroke is written, the rewrite button becomes visible; after the last stroke a
        // toast also reports that the final stroke is done.
        mDrawPinyinView.setWriteCallBack(new DrawPinyinView.WriteCallBack() {
            @Override
            public void onWrite(int index, boolean isAllFinished) {
                if (isAllFinished) {
                   ToastUtil.show(context,"已经写完最后一笔");
                }

                //写完一笔，按钮就可以点。
                pop_btn_rewrite.setVisibility(View.VISIBLE);
            }
        });
        pop_btn_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the drawing also hides the button until the next stroke.
                mDrawPinyinView.clear();
                pop_btn_rewrite.setVisibility(View.INVISIBLE);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        ImageView preBtn = (ImageView) view.findViewById(R.id.img_pre);
        ImageView nextBtn = (ImageView) view.findViewById(R.id.img_next);
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous moves one item back and stops at 0. It reloads the tracing view with
                // that item's data and write flag, then updates currentIndex; next mirrors this.
                if (currentIndex > 0) {
                    CharacterPinyinDetailBean.PinYinsBean currentBean = pinyinDetailBean.getPinYins().get(currentIndex - 1);

                    if (pinyinWriteStatus.get(currentIndex - 1)) {
                        pop_btn_rewrite.setVisibility(View.VISIBLE);
                        mDrawPinyinView.initData(currentBean.getStrokeData(), currentBean.getMedianData(), true, false);
                    } else {
                        pop_btn_rewrite.setVisibility(View.INVISIBLE);
                        mDrawPinyinView.initData(currentBean.getStrokeData(), currentBean.getMedianData(), false, false);
                    }
                    mDrawPinyinView.setCanTouch(true);
                    // Scale 2.1 is reapplied after each initData, matching what a page's follow
                    // button sets when it opens the popup.
                    mDrawPinyinView.setScaleTimes_x(2.1f);
                    mDrawPinyinView.setScaleTimes_y(2.1f);
                    currentIndex -= 1;
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is size - 1, so next does nothing on the last item.
                if (currentIndex < (pinyinDetailBean.getPinYins().size() - 1)) {
                    CharacterPinyinDetailBean.PinYinsBean currentBean = pinyinDetailBean.getPinYins().get(currentIndex + 1);
                    if (pinyinWriteStatus.get(currentIndex + 1)) {
                        pop_btn_rewrite.setVisibility(View.VISIBLE);
                        mDrawPinyinView.initData(currentBean.getStrokeData(), currentBean.getMedianData(), true, false);
                    } else {
                        pop_btn_rewrite.setVisibility(View.INVISIBLE);
                        mDrawPinyinView.initData(currentBean.getStrokeData(), currentBean.getMedianData(), false, false);
                    }
                    mDrawPinyinView.setCanTouch(true);
                    mDrawPinyinView.setScaleTimes_x(2.1f);
                    mDrawPinyinView.setScaleTimes_y(2.1f);
                    currentIndex += 1;
                }
            }
        });
        // Width and height match the parent so the popup covers the screen; a page's follow button
        // shows it with showAtLocation.
        mPopupWindow = new PopupWindow();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The left button opens reading through the activity; the right button asks the activity
        // to finish this step.
        switch (v.getId()) {
            case R.id.ll_character_bottom_study_left:
                //读一读功能
                pinyinStudyActivity.toRead();
                break;
            case R.id.ll_character_bottom_study_right:
                //去编写,和跳转到下一个生字一样
                pinyinStudyActivity.finishSelf();
                break;
        }
    }

    /**
     * Toggles playback: a playing sound is stopped and its icon reset instead of starting a new
     * one; otherwise the given URL, built by the caller from the domain plus the path, is played.
     */
    private void playSound1(String domain) {
        if (mMediaPlayerManager.getPlayStatus() == MediaPlayerManager.PlayStatus.PLAYIND) {
            stopSound1();
        } else {
            mMediaPlayerManager.play(domain);
        }

    }

    /**
     * Does nothing until some sound icon has been animated. After that it stops the player if it
     * is playing and restores that icon, whether or not playback was still running.
     */
    public void stopSound1() {
        if (lastImgPlay != null) {
            if (mMediaPlayerManager.getPlayStatus() == MediaPlayerManager.PlayStatus.PLAYIND) {
                mMediaPlayerManager.stop();
            }
            lastImgPlay.setImageResource(R.drawable.icon_sound_play);
        }
    }

    /*
     * 通过lessionwordid改变状态
     * */
    private void selectItem(long lessonWordId) {
        // Delegated to the host activity with the item's lesson word id.
        pinyinStudyActivity.submitWordStudied(lessonWordId);
    }

    /**
     * Strip adapter with one chip per pinyin item, styled from mPinyinSelects and the learned
     * flags.
     */
    class PinyinRecyclerviewAdapter extends RecyclerView.Adapter<PinyinRecyclerviewAdapter.PinyinViewHolder> {

        class PinyinViewHolder extends RecyclerView.ViewHolder {

            private TextView text_pinyin;
            private LinearLayout linear_item_pinyin;

            public PinyinViewHolder(View itemView) {
                super(itemView);
                text_pinyin = (TextView) itemView.findViewById(R.id.text_pinyin);
                linear_item_pinyin = (LinearLayout) itemView.findViewById(R.id.linear_item_pinyin);
                text_pinyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position maps the tap to the item as it is currently laid
                        // out; the pager listener does the rest.
                        int position = getLayoutPosition();
                        mViewPager.setCurrentItem(position);
                    }
                });

            }
        }

        @Override
        public PinyinViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_pinyin_study, viewGroup, false);
            PinyinViewHolder holder = new PinyinViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(PinyinViewHolder pinyinViewHolder, int position) {
            final CharacterPinyinDetailBean.PinYinsBean bean = pinyinDetailBean.getPinYins().get(position);
            //可以根据item的长度设置每个item的宽度
            pinyinViewHolder.linear_item_pinyin.getLayoutParams().width=mRecyclerView.getChildWidth();
            pinyinViewHolder.text_pinyin.setText(bean.getWordName());
            // Three styles are possible. A selected chip shows white text at full scale. Otherwise
            // a learned "1" gets the studied style and anything else the grey unstudied style, and
            // both are shrunk to 0.8.
            if (mPinyinSelects.get(position)) {
                pinyinViewHolder.text_pinyin.setBackgroundResource(R.drawable.grid_bg_character_selected);
                pinyinViewHolder.text_pinyin.setTextColor(ContextCompat.getColor(context,R.color.white));
                //放大
                pinyinViewHolder.text_pinyin.setScaleX(1f);
                pinyinViewHolder.text_pinyin.setScaleY(1f);
            } else {
                if ("1".equals(bean.getLearned())) {
                    pinyinViewHolder.text_pinyin.setBackgroundResource(R.drawable.grid_bg_character_studyed);
                    pinyinViewHolder.text_pinyin.setTextColor(ContextCompat.getColor(context,R.color.character_index_chg_grade));
                } else {
                    //未学
                    pinyinViewHolder.text_pinyin.setBackgroundResource(R.drawable.grid_bg_character_unstudy);
                    pinyinViewHolder.text_pinyin.setTextColor(ContextCompat.getColor(context,R.color.text_gray_9));
                }
                pinyinViewHolder.text_pinyin.setScaleX(0.8f);
                pinyinViewHolder.text_pinyin.setScaleY(0.8f);
            }
        }

        @Override
        public int getItemCount() {
            return pinyinDetailBean.getPinYins().size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops every page animation, then the sound and its icon, then releases the player; the
        // null checks cover a fragment destroyed before setPinyinList ran.
        if (mDrawPinyinViews != null) {
            for (int i = 0; i < mDrawPinyinViews.size(); i++) {
                mDrawPinyinViews.get(i).setAutoPlay(false);
            }
        }
        stopSound1();
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.release();
        }
    }

    /**
     * Writes tvRight, so it must follow view injection. A value above zero relabels the right
     * button and makes it depend on all items being learned; zero or a negative value leaves the
     * label and state unchanged.
     */
    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
        if (homeworkId > 0) {
            tvRight.setText("做练习");
            setRightViewEnable();
        }
    }

    /**
     * Re-runs the first-page selection when the pager already shows page 0, so the report and the
     * sound happen even if the id arrives after setPinyinList. It needs setPinyinList to have run
     * first, because onPageChangeListener is created there.
     */
    public void setStudentUsrId(long studentUsrId) {
        this.studentUsrId = studentUsrId;
        //手动刷新页面读取数据，用于解决从继续学习和未完成练习来此不能读取数据的问题
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            onPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * Builds pages from pinYinsBeans and pinyinDetailBean and keeps each page's DrawPinyinView and
     * root view in mDrawPinyinViews and mViews by position.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pinYinsBeans.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the page's auto-play before dropping it from the list; the bounds check covers
            // positions that were never added.
            if(position<mDrawPinyinViews.size()) {
                if (mDrawPinyinViews.get(position).isAutoPlay()) {
                    mDrawPinyinViews.get(position).setAutoPlay(false);

                }
                mDrawPinyinViews.remove(position);
            }
           container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_viewpager_pinyin_read, null);
            ImageView iv_character_write_follow = (ImageView) view.findViewById(R.id.iv_character_write_follow);
            final CharacterPinyinDetailBean.PinYinsBean chineseWordBean = pinyinDetailBean.getPinYins().get(position);
            // The follow button loads this item into the shared tracing view using the item's
            // write flag, shows the popup centred over the fragment and records the position in
            // currentIndex, so previous and next start from this item.
            iv_character_write_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinyinWriteStatus.get(position)) {
                        pop_btn_rewrite.setVisibility(View.VISIBLE);
                        mDrawPinyinView.initData(chineseWordBean.getStrokeData(), chineseWordBean.getMedianData(), true, false);
                    } else {
                        pop_btn_rewrite.setVisibility(View.INVISIBLE);
                        mDrawPinyinView.initData(chineseWordBean.getStrokeData(), chineseWordBean.getMedianData(), false, false);
                    }
                    mDrawPinyinView.setCanTouch(true);
                    mDrawPinyinView.setScaleTimes_x(2.1f);
                    mDrawPinyinView.setScaleTimes_y(2.1f);
                    mPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    currentIndex = position;
                }
            });

            final DrawPinyinView view_drawpinyin = (DrawPinyinView) view.findViewById(R.id.view_drawpinyin);
            final ImageView img_sound_1 = (ImageView) view.findViewById(R.id.img_sound_1);
            LinearLayout linear_sound = (LinearLayout) view.findViewById(R.id.linear_sound);
            // Tapping the sound area animates this page's icon and toggles playback through
            // playSound1, so a second tap while the sound plays stops it.
            linear_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(chineseWordBean.getSound1())) {
                        ToastUtil.show(context,"音频不存在");
                    } else {
                        img_sound_1.setImageResource(R.drawable.anim_pinyin_play_sound);
                        AnimationDrawable drawable = (AnimationDrawable) img_sound_1.getDrawable();
                        drawable.start();
                        lastImgPlay = img_sound_1;
                        playSound1(pinyinDetailBean.getDomain() + chineseWordBean.getSound1());
                    }
                }
            });
            ImageView img_retry = (ImageView) view.findViewById(R.id.img_retry);
            img_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_drawpinyin.rePlay();
                }
            });
            // The page animation passes true as the last initData argument, where the popup passes
            // false; its scale is 1.5 instead of 2.1.
            view_drawpinyin.initData(chineseWordBean.getStrokeData(), chineseWordBean.getMedianData(), false, true);
            //再将speed赋值给他
            float strokeSpeed = pinyinDetailBean.getWordRules().getStrokeSpeed();
            view_drawpinyin.setScaleTimes_x(1.5f);
            view_drawpinyin.setScaleTimes_y(1.5f);
            // Speed is 100 divided by the rule's stroke speed: a stroke speed of 50 gives 2 and
            // 200 gives 0.5. This is float division, so a stroke speed of 0 yields Infinity rather
            // than an exception.
            view_drawpinyin.setSpeed(100f / strokeSpeed);
            container.addView(view);
            // An existing slot is overwritten; otherwise the view is appended, which matches its
            // position only when pages are created in ascending order.
            if (position < mDrawPinyinViews.size()) {
                mDrawPinyinViews.set(position, view_drawpinyin);
                mViews.set(position, view);
            } else {
                mDrawPinyinViews.add(view_drawpinyin);
                mViews.add(view);
            }
            return view;

        }


    }

    /**
     * Scales each page by its offset from the centre: 1 at the centre, falling linearly to 0.9
     * wide and 0.8 tall at one page away, and held there beyond.
     */
    class PagerTransformer implements ViewPager.PageTransformer {

        float MIN_SCALE_X = 0.9f;
        float MIN_SCALE_Y = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            if (position > 1 || position < -1) {
                view.setScaleX(MIN_SCALE_X);
                view.setScaleY(MIN_SCALE_Y);
            } else if (position < 0) {
                // The two sides use mirror formulas. Position -0.5 gives scaleX 0.1 * -0.5 + 1 =
                // 0.95 and scaleY 0.2 * -0.5 + 1 = 0.9; position 0.5 gives the same 0.95 and 0.9.
                float scaleX = (1 - MIN_SCALE_X) * position + 1;
                float scaleY = position * (1 - MIN_SCALE_Y) + 1;
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            } else {
                float scaleX = 1 - (1 - MIN_SCALE_X) * position;
                float scaleY = 1 - position * (1 - MIN_SCALE_Y);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        }
    }
}
