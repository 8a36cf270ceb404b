/*
 * Runs the study flow for one Chinese character across three pages (read, write, remember) in a
 * ViewPager that cannot be swiped, so the bottom left and right buttons are the only way to change
 * page. The launch extras give the student, the lesson word, a type and, when present, a homework
 * id and the full character list. The type picks which presenter call loads the character detail.
 * The detail arrives later in the IHomeworkView callbacks, which pass the same bean to all three
 * fragments and refresh the title bar. Each time the remember page is reached the character is
 * submitted as studied; from there the right button opens the next character, finishes with
 * RESULT_OK, or closes the screen when the type is 3.
 */
package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aliyun.player.alivcplayerexpand.util.DensityUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.NoScrollViewPager;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class CharacterStudyActivity extends BaseActivity implements View.OnClickListener {

    //启动页面
    public static void start(Context context, long studentUsrId, long lessonWordId, int type, long homeworkId, ArrayList<CharacterDetailBean> allCharacters) {
        // No result comes back to the caller from this variant. homework_id is added only when
        // positive, so otherwise homeworkId stays 0 in initData, and 0 later means "not homework":
        // the popup is bound with false and the last page reads "再练练".
        Intent intent = new Intent(context, CharacterStudyActivity.class);
        intent.putExtra("student_usr_id", studentUsrId);
        intent.putExtra("lesson_word_id", lessonWordId);
        intent.putExtra("character_type", type);
        if (homeworkId > 0)
            intent.putExtra("homework_id", homeworkId);
        if (allCharacters != null)
            intent.putExtra("character_all", allCharacters);
        context.startActivity(intent);
    }

    //启动页面
    public static void start(Activity activity, long studentUsrId, long lessonWordId, int type, long homeworkId, ArrayList<CharacterDetailBean> allCharacters, int requestCode) {
        Intent intent = new Intent(activity, CharacterStudyActivity.class);
        intent.putExtra("student_usr_id", studentUsrId);
        intent.putExtra("lesson_word_id", lessonWordId);
        intent.putExtra("character_type", type);
        if (homeworkId > 0)
            intent.putExtra("homework_id", homeworkId);
        if (allCharacters != null)
            intent.putExtra("character_all", allCharacters);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, long studentUsrId, long lessonWordId, int type, ArrayList<CharacterDetailBean> allCharacters) {
        // Passing -1 fails the homeworkId > 0 check, so no homework_id extra is written.
        start(context, studentUsrId, lessonWordId, type, -1, allCharacters);
    }

    //启动页面
    public static void start(Context context, long studentUsrId, long lessonWordId, int type) {
        start(context, studentUsrId, lessonWordId, type, -1, null);
    }

    /**
     * The int homework id is widened to long and then follows the same positive-only rule.
     */
    public static void start(Context context, long studentUsrId, long lessonWordId, int type, int homeworkId) {
        start(context, studentUsrId, lessonWordId, type, homeworkId, null);
    }

    public static void start(Context context, long studentUsrId, int type, CharacterSingleDetailBean characterSingleDetailBean) {
        // Launches with an already loaded detail bean and no lesson_word_id or character list.
        // initData takes lessonWordId from the bean's word, and initReadInfo hides the counters
        // and the switch button.
        Intent intent = new Intent(context, CharacterStudyActivity.class);
        intent.putExtra("student_usr_id", studentUsrId);
        intent.putExtra("character_detail", characterSingleDetailBean);
        intent.putExtra("character_type", type);
        context.startActivity(intent);
    }

    /**
     * Page indices into studyFragments. They must match the add order in initFragment, because
     * onClick moves between pages with currIndex++ and currIndex--.
     */
    private static final int CURR_IN_READ = 0;
    private static final int CURR_IN_WRITE = 1;
    private static final int CURR_IN_REMEMBER = 2;
    private static final String CHARACTER_ALL = "character_all";
    private static final String CHARACTER_DETAIL = "character_detail";

    private CharacterPopWindow characterPopWindow;

    @ViewInject(R.id.vp_character_study)
    private NoScrollViewPager vpStudy;

    @ViewInject(R.id.layout_character_read_title)
    private View vTitle;

    @ViewInject(R.id.iv_bar_character_title_close)
    private ImageView ivClose;

    @ViewInject(R.id.iv_character_title_img2)
    private ImageView ivChg;

    @ViewInject(R.id.iv_character_title_img1)
    private ImageView ivCollect;

    @ViewInject(R.id.title_bar_curr_count)
    private TextView tvCurrCount;

    @ViewInject(R.id.title_bar_total_count)
    private TextView tvTotalCount;

    @ViewInject(R.id.tv_character_bottom_left)
    private TextView tvLeft;

    @ViewInject(R.id.tv_character_bottom_right)
    private TextView tvRight;

    @ViewInject(R.id.iv_character_bottom_left)
    private ImageView ivLeft;

    @ViewInject(R.id.iv_character_bottom_right)
    private ImageView ivRight;

    @ViewInject(R.id.ll_character_bottom_study_right)
    private LinearLayout llRight;

    @ViewInject(R.id.ll_character_bottom_study_left)
    private LinearLayout llLeft;

    /**
     * Current page index, kept in step with vpStudy by every call to setCurrentItem.
     */
    private int currIndex = CURR_IN_READ;

    private CharacterReadFragment readFragment;//共用识字详情Bean
    private CharacterRememberFragment rememberFragment;
    private CharacterWriteFragment writeFragment;

    private Activity activity;

    private ArrayList<Fragment> studyFragments;

    private CharacterSingleDetailBean mCharacterSingleDetailBean;

    /**
     * Type 1 loads and submits through the "auto" presenter calls. Type 3 submits the same way but
     * turns the last page's right button into close. Type 2 hides the collect icon, and every type
     * except 1 and 3 submits with the homework id.
     */
    private int type = 1;

    private long studentUsrId, lessonWordId, homeworkId;

    /**
     * Position of the current character in allCharacters; stays -1 until initReadInfo computes it
     * from lessonWordId.
     */
    private int currCharacterIndex = -1;

    private ArrayList<CharacterDetailBean> allCharacters;//所有生字集合

    private HomeworkPresenterImpl mHomeworkPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_study);
        activity = this;
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        vpStudy.setNoScroll(true);
        // There are three pages, so a limit of 3 keeps every fragment attached. That lets
        // setBottom4Index call stopAudio and autoPlay on pages that are not showing.
        vpStudy.setOffscreenPageLimit(3);
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
        ivChg.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        llRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The detail-bean launch is checked first, because it also carries student_usr_id and
        // would otherwise match the second branch.
        if (intent.hasExtra(CHARACTER_DETAIL)) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
            mCharacterSingleDetailBean = (CharacterSingleDetailBean) intent.getSerializableExtra(CHARACTER_DETAIL);
            lessonWordId = mCharacterSingleDetailBean.getWord().getLessonWordId();
            type = intent.getIntExtra("character_type", 1);
        } else if (intent.hasExtra("student_usr_id")) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
            lessonWordId = intent.getLongExtra("lesson_word_id", -1);
            type = intent.getIntExtra("character_type", 1);
            if (intent.hasExtra(CHARACTER_ALL))
                allCharacters = (ArrayList<CharacterDetailBean>) intent.getSerializableExtra(CHARACTER_ALL);
            if (intent.hasExtra("homework_id"))
                homeworkId = intent.getLongExtra("homework_id", -1);
        } else {
            finish();
        }
        // When a list is given, the popup preselects the position of the starting lessonWordId.
        characterPopWindow = new CharacterPopWindow(context);
        if (allCharacters != null)
            characterPopWindow.setSelectedIndex(CharacterUtils.getIndexFromBean(lessonWordId, allCharacters));
        characterPopWindow.setListener(new CharacterPopWindow.characterListener() {
            @Override
            public void onClickCharacter(long lessonWordId) {
                jumpToCharacter(lessonWordId);
            }
        });

        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // The request is asynchronous. The fragments are created right after it in initFragment,
        // and they receive the bean only when the callback runs initReadInfo. A bean passed in the
        // intent is replaced by the fetched one.
        getCharacterInfo();

        initFragment();
    }

    /**
     * Switches character from the popup. The page returns to read at once, but the new detail, the
     * counters and the fragments update only when the presenter callback arrives.
     */
    private void jumpToCharacter(long newLessonWordId) {
        lessonWordId = newLessonWordId;
        getCharacterInfo();
        //切换到第一页
        currIndex = CURR_IN_READ;
        vpStudy.setCurrentItem(currIndex);
        setBottom4Index(currIndex);
        characterPopWindow.dismiss();
    }

    /**
     * The add order read, write, remember is what gives CURR_IN_READ, CURR_IN_WRITE and
     * CURR_IN_REMEMBER their meaning.
     */
    private void initFragment() {
        rememberFragment = new CharacterRememberFragment();
        readFragment = new CharacterReadFragment();
        writeFragment = new CharacterWriteFragment();

        studyFragments = new ArrayList<>();
        studyFragments.add(readFragment);
        studyFragments.add(writeFragment);
        studyFragments.add(rememberFragment);

        // The adapter instance is not kept; it is built with vpStudy and the fragment list.
        new TabBarFragmentAdapter(getSupportFragmentManager(), vpStudy, studyFragments);
        vpStudy.setCurrentItem(CURR_IN_READ);//固定开启都是读一读
    }

    private void initReadInfo() {
        // Runs after each detail callback. It recomputes the counters from lessonWordId, so moving
        // to another character only needs a new fetch.
        if (mCharacterSingleDetailBean.getWord() == null)
            return;

        if (allCharacters != null && allCharacters.size() > 0) {
            tvTotalCount.setText("/" + allCharacters.size());
            // Example: a list of 5 with the current word at position 2 shows "3" and "/5".
            currCharacterIndex = CharacterUtils.getIndexFromBean(lessonWordId, allCharacters);
            tvCurrCount.setText("" + (currCharacterIndex + 1));
            // homeworkId > 0 tells the popup whether this study belongs to a homework.
            characterPopWindow.bindData(allCharacters, homeworkId > 0);

            if (allCharacters.size() == 1)
                ivChg.setVisibility(View.GONE);
        } else {
            tvCurrCount.setVisibility(View.GONE);
            tvTotalCount.setVisibility(View.GONE);
            ivChg.setVisibility(View.GONE);
        }
        if (type == 2)
            ivCollect.setVisibility(View.GONE);

        // The fragments get the bean only when word rules are present too. If they are missing,
        // the title bar still updates but the fragments keep the previous bean and nothing plays.
        if (mCharacterSingleDetailBean == null || mCharacterSingleDetailBean.getWord() == null || mCharacterSingleDetailBean.getWordRules() == null)
            return;

        readFragment.setCharacterSingleBean(mCharacterSingleDetailBean);
        rememberFragment.setCharacterSingleBean(mCharacterSingleDetailBean);
        writeFragment.setCharacterSingleBean(mCharacterSingleDetailBean);

        // A favFlag of "1" means collected; any other value, including null, shows the uncollected
        // icon.
        if ("1".equals(mCharacterSingleDetailBean.getWord().getFavFlag()))
            ivCollect.setImageResource(R.drawable.icon_character_title_collectioned);
        else
            ivCollect.setImageResource(R.drawable.icon_character_title_uncollection);

        //自动播放
        readFragment.playAudio();
    }

    private void getCharacterInfo() {
        // Type 1 fetches with both student and lesson word; every other type fetches the detail by
        // lesson word alone.
        if (type == 1) {
            mHomeworkPresenter.getSingleCharacter4Auto(studentUsrId, lessonWordId);
        } else {
            mHomeworkPresenter.getSingleCharacterDetail(lessonWordId);
        }
    }

    private void collectCharacter() {
        mHomeworkPresenter.collectCharacter(studentUsrId, lessonWordId);
    }

    private void cancelCharacter() {
        mHomeworkPresenter.cancelCollectedCharacter(studentUsrId, lessonWordId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bar_character_title_close:
                finish();
                break;

            case R.id.iv_character_title_img1://收藏

                // Ignores taps until a detail bean with a word has arrived. The current favFlag
                // decides whether to cancel or collect, and the icon changes only in the
                // callbacks.
                if (mCharacterSingleDetailBean == null || mCharacterSingleDetailBean.getWord() == null)
                    break;
                if ("1".equals(mCharacterSingleDetailBean.getWord().getFavFlag()))
                    cancelCharacter();
                else
                    collectCharacter();
                break;
            case R.id.iv_character_title_img2://切换生字
                // Highlights the character now shown, which may differ from the one selected when
                // the popup opened.
                characterPopWindow.setIndex(currCharacterIndex);
                characterPopWindow.showAsDropDown(vTitle, 0, DensityUtil.dip2px(context, -6));

                break;

            case R.id.ll_character_bottom_study_left://左按钮
                // Left moves back one page, and only from write or remember, so currIndex never
                // goes below CURR_IN_READ.
                if (currIndex == CURR_IN_WRITE || currIndex == CURR_IN_REMEMBER) {
                    currIndex--;
                    vpStudy.setCurrentItem(currIndex);
                    setBottom4Index(currIndex);
                }
                break;

            case R.id.ll_character_bottom_study_right://右按钮
                // Right moves forward from read or write; on the remember page it leaves the
                // character instead.
                if (currIndex == CURR_IN_READ || currIndex == CURR_IN_WRITE) {
                    currIndex++;
                    vpStudy.setCurrentItem(currIndex);
                    setBottom4Index(currIndex);
                } else {
                    if (type == 3) {
                        finish();
                    } else {
                        // Without the character list the character is treated as the last one.
                        if (allCharacters != null && currCharacterIndex < allCharacters.size() - 1)
                            toNextCharacter();
                        else
                            toDoCharacterHomeWork();
                    }
                }

                break;
        }
    }

    //去做下一个生字
    private void toNextCharacter() {
        // onClick only calls this when currCharacterIndex + 1 is inside the list. Example: at
        // position 2 of 5 it loads position 3, and the counter changes to "4" when the detail
        // returns.
        lessonWordId = allCharacters.get(currCharacterIndex + 1).getLessonWordId();
        getCharacterInfo();
        //切换到第一页
        currIndex = CURR_IN_READ;
        vpStudy.setCurrentItem(currIndex);
        setBottom4Index(currIndex);
    }

    //去做作业
    private void toDoCharacterHomeWork() {
        // Only the startActivityForResult launch lets a caller see this RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void submitStudy() {
        // Types 1 and 3 use the auto submit without a homework id; the others submit against
        // homeworkId.
        if (type != 1 && type != 3) {
            mHomeworkPresenter.submitCharacterStudyed(homeworkId, studentUsrId, lessonWordId, 1);
        } else {
            mHomeworkPresenter.submitCharacterStudyAuto(studentUsrId, lessonWordId, 1L);
        }

        if (allCharacters != null && allCharacters.size() > 0) {
            // Marks the local copy as learned. The popup is bound to this same list in
            // initReadInfo, so the mark shows there without a reload.
            allCharacters.get(CharacterUtils.getIndexFromBean(lessonWordId, allCharacters)).setLearned("1");
        }
    }

    private void setBottom4Index(final int currIndex) {
        // Stops read and remember audio before any page change so two clips never overlap; the
        // write page is not stopped here.
        readFragment.stopAudio();
        rememberFragment.stopAudio();
        switch (currIndex) {
            case CURR_IN_READ:
                llLeft.setVisibility(View.GONE);
                tvRight.setText("写一写");
                ivRight.setVisibility(View.VISIBLE);
                llRight.setBackgroundResource(R.drawable.bg_arg_character_yellow_solid);
                break;
            case CURR_IN_WRITE:
                writeFragment.autoPlay();
                tvLeft.setText("读一读");
                tvRight.setText("记一记");
                ivRight.setVisibility(View.VISIBLE);
                llLeft.setBackgroundResource(R.drawable.bg_arg_character_yellow_stroke);
                llRight.setBackgroundResource(R.drawable.bg_arg_character_yellow_solid);
                llLeft.setVisibility(View.VISIBLE);
                break;
            case CURR_IN_REMEMBER:
                rememberFragment.autoPlay();
                rememberFragment.scrollToTop();
                llLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                tvLeft.setText("写一写");
                llLeft.setBackgroundResource(R.drawable.bg_arg_character_yellow_stroke);
                if (type == 3) {
                    tvRight.setText("关闭");
                    ivRight.setVisibility(View.GONE);
                    llRight.setBackgroundResource(R.drawable.bg_arg_character_red_solid);
                } else {
                    // Example: with 5 characters, index 3 shows "下一字", and index 4 shows "做练习" for
                    // homework or "再练练" otherwise. This test must match the one in onClick, or the
                    // label would promise a different action.
                    if (allCharacters != null && currCharacterIndex < allCharacters.size() - 1) {//不是最后一个
                        tvRight.setText("下一字");
                        llRight.setBackgroundResource(R.drawable.bg_arg_character_yellow_solid);
                    } else {
                        if (homeworkId > 0)
                            tvRight.setText("做练习");
                        else
                            tvRight.setText("再练练");
                        llRight.setBackgroundResource(R.drawable.bg_arg_character_red_solid);
                    }
                }

                // Submits every time the remember page is shown, including a return to it through
                // left then right.
                submitStudy();
                break;
        }
    }

    /**
     * Both detail callbacks ignore a null bean or null word, so the previous character stays on
     * screen.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetSingleCharacterDetail(CharacterSingleDetailBean characterSingleDetailBean) {
            super.onGetSingleCharacterDetail(characterSingleDetailBean);
            if (characterSingleDetailBean != null && characterSingleDetailBean.getWord() != null) {
                mCharacterSingleDetailBean = characterSingleDetailBean;
                initReadInfo();
            }
        }

        @Override
        public void onGetCharacterDetail4Auto(CharacterSingleDetailBean characterSingleDetailBean) {
            super.onGetCharacterDetail4Auto(characterSingleDetailBean);
            if (characterSingleDetailBean != null && characterSingleDetailBean.getWord() != null) {
                mCharacterSingleDetailBean = characterSingleDetailBean;
                initReadInfo();
            }
        }

        @Override
        public void onCollectedCharacter(boolean isSuccess) {
            super.onCollectedCharacter(isSuccess);
            // true means the collect succeeded; the flag becomes "1" to match the icon.
            if (isSuccess) {
                ivCollect.setImageResource(R.drawable.icon_character_title_collectioned);
                mCharacterSingleDetailBean.getWord().setFavFlag("1");
                ToastUtil.show(context, "已加入生字本");
            } else {
                // A failed collect puts back the uncollected icon and flag "0".
                ivCollect.setImageResource(R.drawable.icon_character_title_uncollection);
                mCharacterSingleDetailBean.getWord().setFavFlag("0");
            }
        }

        @Override
        public void onCancelCollectCharacter(boolean canceled) {
            super.onCancelCollectCharacter(canceled);
            // false means the cancel failed, so the flag and icon go back to collected; true
            // clears the flag and shows the removed toast.
            if (!canceled) {
                ivCollect.setImageResource(R.drawable.icon_character_title_collectioned);
                mCharacterSingleDetailBean.getWord().setFavFlag("1");
            } else {
                ivCollect.setImageResource(R.drawable.icon_character_title_uncollection);
                mCharacterSingleDetailBean.getWord().setFavFlag("0");
                ToastUtil.show(context, "已移出生字本");
            }
        }
    };
}
