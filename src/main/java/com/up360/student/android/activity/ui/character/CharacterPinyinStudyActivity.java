/*
 * Hosts a two-page pinyin lesson screen: a read page and a study page in a pager that the user
 * cannot swipe, so only toRead and toWrite change pages. The static start methods pack the
 * student, lesson and lesson-word ids, the lesson type and an optional study-status map into the
 * intent. initData reads these back, closes the screen when the student id is not positive, builds
 * both fragments, requests the pinyin detail and sets up the title. The presenter callback passes
 * the detail to setPinyinInfo, which applies the passed status, fills both fragments and may mark
 * the first word studied. A positive homeworkId selects the homework presenter calls over the
 * self-study ones, for both loading and submitting.
 */
package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.NoScrollViewPager;
import com.up360.student.android.bean.CharacterPinyinDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterPinyinStudyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for a map from lesson word id to a learned value; setPinyinStudyStatus copies
     * these values onto the fetched words.
     */
    private final static String CHARACTER_PINYIN_STUDY_STATUS = "character_pinyin_study_status";
    private ArrayList<Fragment> pinyinFragments;
    private CharacterPinyinReadFragment readFragment;
    private CharacterPinyinStudyFragment studyFragment;
    @ViewInject(R.id.iv_bar_character_title_close)
    private ImageView ivClose;
    @ViewInject(R.id.iv_character_title_img1)
    private ImageView img_title;
    @ViewInject(R.id.vp_character_pinyin_study)
    private NoScrollViewPager vpStudy;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * homeworkId stays 0 when the intent has no homework_id extra, so only a positive value means
     * homework mode.
     */
    private long homeworkId, studentUsrId;
    /**
     * lesson_word_id is -1 when no word was chosen; toWrite or setPinyinInfo may later fill it
     * with the first word's id.
     */
    private long lessonId, lesson_word_id;
    private int type;
    private boolean isSubmited = false;
    /**
     * isShowClickArea is saved per student in preferences and passed to the read page each time it
     * changes.
     */
    private boolean isShowClickArea = true;
    private HashMap<Long, String> studyStatus = new HashMap<>();
    private CharacterPinyinDetailBean currPinyinDetailBean;

    /**
     * The context is cast to Activity, so it must be one. homework_id is added only when positive,
     * which keeps the receiver in self-study mode. A null status map is left out of the intent.
     */
    public static void start(Context context,
                             long studentId,
                             long lessonId,
                             long homeworkId,
                             int requestCode,
                             int lessonType,
                             long lessonWordId,
                             HashMap<Long, String> status
    ) {
        Intent intent = new Intent(context, CharacterPinyinStudyActivity.class);
        if (status != null) {
            intent.putExtra(CHARACTER_PINYIN_STUDY_STATUS, status);
        }
        intent.putExtra("student_usr_id", studentId);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("character_type", lessonType);
        intent.putExtra("lesson_word_id", lessonWordId);
        if (homeworkId > 0) {
            intent.putExtra("homework_id", homeworkId);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void start(Context context,
                             long studentId,
                             long lessonId,
                             int requestCode,
                             int lessonType,
                             long lessonWordId
    ) {
        // Uses -1 as the homework id, so no homework_id extra is written and the screen runs in
        // self-study mode.
        start(context, studentId, lessonId, -1, requestCode, lessonType, lessonWordId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_pinyin_study);
        ViewUtils.inject(CharacterPinyinStudyActivity.this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        vpStudy.setNoScroll(true);
        vpStudy.setOffscreenPageLimit(2);
    }

    public void finishSelf() {
        // RESULT_OK is reported only here; the close button calls plain finish and leaves the
        // result unset.
        setResult(RESULT_OK);
        CharacterPinyinStudyActivity.this.finish();
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Every extra is read only when student_usr_id is present; otherwise studentUsrId stays 0
        // and the check below closes the screen.
        if (intent.hasExtra("student_usr_id")) {
            studentUsrId = intent.getLongExtra("student_usr_id", -1);
            lessonId = intent.getLongExtra("lesson_id", -1);
            if (intent.hasExtra("homework_id")) {
                homeworkId = intent.getLongExtra("homework_id", -1);
            }
            type = intent.getIntExtra("character_type", -1);
            lesson_word_id = intent.getLongExtra("lesson_word_id", -1);
        }

        if (studentUsrId <= 0) {
            finish();
            // The return keeps the presenter, fragments and title from being built for a screen
            // that is already finishing.
            return;
        }

        if (intent.hasExtra(CHARACTER_PINYIN_STUDY_STATUS)) {
            studyStatus = (HashMap<Long, String>) intent.getSerializableExtra(CHARACTER_PINYIN_STUDY_STATUS);
        }

        // Load and submit results from the presenter come back through aHomeworkView.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // Order matters: the fragments must exist before getPinyinDetail's callbacks use them and
        // before initTitle calls readFragment.
        initFragments();
        getPinyinDetail();
        initTitle();
    }


    private void initTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        // The key is prefixed with the student id, and visibility defaults to shown.
        isShowClickArea = mSPU.getBooleanValues(studentUsrId + "_isShowClickArea", true);
        if (isShowClickArea) {
            img_title.setImageResource(R.drawable.icon_eye_open);
        } else {
            img_title.setImageResource(R.drawable.icon_eye_close);
        }
        img_title.setOnClickListener(this);
        readFragment.setShowClickArea(isShowClickArea, -1);
    }

    private void initFragments() {
        // List order fixes the page indexes: read is 0 and study is 1, matching setCurrentItem in
        // toRead and toWrite.
        pinyinFragments = new ArrayList<Fragment>();
        readFragment = new CharacterPinyinReadFragment();
        studyFragment = new CharacterPinyinStudyFragment();
        pinyinFragments.add(readFragment);
        pinyinFragments.add(studyFragment);
        // When type matches neither case below, no page switch runs and the title text stays
        // unset.
        new TabBarFragmentAdapter(getSupportFragmentManager(), vpStudy, pinyinFragments);
        // 273 opens the read page, 274 the study page
        if (type == 273) {
            toRead();
        } else if (type == 274) {
            toWrite();
        }
    }

    /**
     * Both load callbacks ignore a null bean and otherwise go through setPinyinInfo. Both submit
     * callbacks re-enable the study page's right view whether or not the submit succeeded.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetSinglePinyinDetail(CharacterPinyinDetailBean bean) {
            super.onGetSinglePinyinDetail(bean);
            if (bean == null) {
                return;
            }
            setPinyinInfo(bean);
        }

        @Override
        public void onGetSinglePinyiDetail4Auto(CharacterPinyinDetailBean bean) {
            super.onGetSinglePinyiDetail4Auto(bean);
            if (bean == null) {
                return;
            }
            setPinyinInfo(bean);
        }

        @Override
        public void onSubmitCharacterStudyedOnHomework(boolean isSuccess) {
            super.onSubmitCharacterStudyedOnHomework(isSuccess);
            studyFragment.setRightViewEnable();
        }

        @Override
        public void onSubmitCharacterStudyed4Auto(boolean isSuccess) {
            super.onSubmitCharacterStudyed4Auto(isSuccess);
            studyFragment.setRightViewEnable();
            LogUtil.e("liangpingyy", "onSubmitCharacterStudyed4Auto success is " + isSuccess);
        }
    };

    /**
     * Homework mode fetches by lesson only; self-study also passes the student id.
     */
    private void getPinyinDetail() {
        if (homeworkId > 0) {
            mHomeworkPresenter.getCharacterPinyinDetail(lessonId);
        } else {
            mHomeworkPresenter.getAllCharacterPinyinDetail4Auto(studentUsrId, lessonId);
        }
    }

    /**
     * The eye icon is hidden because it only affects the read page. When called before the detail
     * has loaded, as from initFragments, currPinyinDetailBean is null and a negative
     * lesson_word_id stays as is for setPinyinInfo to handle.
     */
    public void toWrite() {
        vpStudy.setCurrentItem(1);
        tvTitle.setText("学一学");
        img_title.setVisibility(View.INVISIBLE);
        studyFragment.setHomeworkId(homeworkId);
        studyFragment.setStudentUsrId(studentUsrId);
        if (readFragment.isAutoPlaying()) {
            readFragment.stopAutoPlaying();
        }
        if (lesson_word_id < 0 && currPinyinDetailBean != null) {
            // The detail's word list must be non-empty here, because the first entry is read.
            lesson_word_id = currPinyinDetailBean.getPinYins().get(0).getLessonWordId();
        }
    }

    /**
     * Submits the word as studied. It does not store the id.
     */
    public void submitWordStudied(long id) {
        submitStudyed(id);
    }

    public void toRead() {
        vpStudy.setCurrentItem(0);
        tvTitle.setText("读一读");
        img_title.setVisibility(View.VISIBLE);
        // The null check covers calls made before initFragments has created the study page.
        if (studyFragment != null) {
            studyFragment.stopSound1();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Status is applied before the list reaches the study page, so the passed learned values are
     * displayed. The first word is submitted as studied only if its learned value is not "1" and
     * no word, or the first word, is selected. Example: selection -1, first word id 55 with
     * learned "0" gives lesson_word_id 55, which is then submitted. A selection of 60 submits
     * nothing.
     */
    private void setPinyinInfo(CharacterPinyinDetailBean detailBean) {
        currPinyinDetailBean = detailBean;
        setPinyinStudyStatus();
        studyFragment.setPinyinList(currPinyinDetailBean, 0);
        long firstId = detailBean.getPinYins().get(0).getLessonWordId();
        // Selection uses lesson_word_id as it stands, possibly -1, before the assignment below can
        // change it.
        studyFragment.setSelectPinyin(lesson_word_id);
        readFragment.setPinyinReadInfo(detailBean.getPinYinPages(), studentUsrId, detailBean.getDomain(), widthScreen);
        if (currPinyinDetailBean != null && !"1".equals(currPinyinDetailBean.getPinYins().get(0).getLearned())) {
            if (lesson_word_id < 0 || lesson_word_id == firstId) {
                // The assignment inside the argument stores the first word's id in the field, so a
                // later toWrite keeps it.
                submitWordStudied(lesson_word_id = detailBean.getPinYins().get(0).getLessonWordId());
                studyFragment.setFirstStatus();
            }
        }


    }

    /**
     * Overlays learned values in place. Words whose id is absent from the map keep their fetched
     * value, and a null or empty map changes nothing.
     */
    private void setPinyinStudyStatus() {
        if (studyStatus == null || studyStatus.size() == 0) {
            return;
        }

        CharacterPinyinDetailBean.PinYinsBean data;
        for (int i = 0, size = currPinyinDetailBean.getPinYins().size(); i < size; i++) {
            data = currPinyinDetailBean.getPinYins().get(i);
            if (studyStatus.containsKey(data.getLessonWordId())) {
                currPinyinDetailBean.getPinYins().get(i).setLearned(studyStatus.get(data.getLessonWordId()));
            }
        }


    }

    /**
     * homeworkId picks the homework or self-study submit; the study-page callbacks run after
     * either one.
     */
    private void submitStudyed(long lessonWordId) {
        if (homeworkId > 0) {
            mHomeworkPresenter.submitCharacterStudyed(homeworkId, studentUsrId, lessonWordId, 2);
        } else {
            mHomeworkPresenter.submitCharacterStudyAuto(studentUsrId, lessonWordId, 2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes without setting a result, so the caller gets Android's default cancelled
            // result.
            case R.id.iv_bar_character_title_close:
                finish();
                break;
            // Flips the flag, swaps the icon, shows a toast, saves the flag under the same key
            // initTitle reads, and passes the new state to the read page.
            case R.id.iv_character_title_img1:
                if (isShowClickArea) {
                    img_title.setImageResource(R.drawable.icon_eye_close);
                    ToastUtil.show(context, "可点区域已隐藏");
                    isShowClickArea = false;
                } else {
                    img_title.setImageResource(R.drawable.icon_eye_open);
                    ToastUtil.show(context, "可点区域已显示");
                    isShowClickArea = true;
                }
                mSPU.putBooleanValues(studentUsrId + "_isShowClickArea", isShowClickArea);
                readFragment.setShowClickArea(isShowClickArea, -1);
                break;
        }

    }
}
