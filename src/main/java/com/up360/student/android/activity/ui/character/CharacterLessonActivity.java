/*
 * Shows one lesson's new characters or pinyin syllables and sends the student on to study or
 * practice them. Lesson data is fetched through the homework presenter on every resume, and its
 * callback fills the header texts and the flow-laid-out list. A click on a character, the pinyin
 * speaker or the practice button first stores which action was asked for in lastClickId, then asks
 * the presenter for a VIP experience check. The check callback either runs that stored action
 * through continueTodo or shows the open-VIP popup, whose trial button submits a usage count whose
 * callback also ends in continueTodo.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.FlowLayoutManager;
import com.up360.student.android.activity.view.SpaceItemDecoration;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.CharacterLessonDetailBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;

/**
 * 汉字学习界面
 */
public class CharacterLessonActivity extends BaseActivity implements View.OnClickListener {
    private long studentUserId;
    private long lessonId;
    private long bookId;
    private long unitId;
    private long currlessonWordId;  // 点击 学习的生字id-一个lesson
    private HomeworkPresenterImpl mHomeworkPresenter;

    private @ViewInject(R.id.rv_character_lesson)
    RecyclerView rvCharacter;
    private @ViewInject(R.id.ll_character_lesson_action)
    LinearLayout llAction;
    private @ViewInject(R.id.tv_character_lesson_book)
    TextView tvBookName;
    private @ViewInject(R.id.tv_character_lesson_name)
    TextView tvLessonName;
    private @ViewInject(R.id.tv_character_lesson_count)
    TextView tvCharacterCount;
    private @ViewInject(R.id.tv_character_lesson_tips)
    TextView tvTips;
    private @ViewInject(R.id.tv_character_lesson_score)
    TextView tvScore;
    private @ViewInject(R.id.tv_character_lesson_click_tips)
    TextView tvClickTips;
    private @ViewInject(R.id.iv_bar_character_title_close)
    ImageView ivBack;
    private @ViewInject(R.id.iv_character_lesson_status)
    ImageView ivStatus;
    private @ViewInject(R.id.iv_character_lesson_pinyin)
    ImageView ivPinyin;
    private @ViewInject(R.id.linear_title_close)
    LinearLayout linear_title_close;
    private @ViewInject(R.id.ll_character_lesson_practice)
    LinearLayout ll_character_lesson_practice;
    private @ViewInject(R.id.title_bar_text)
    TextView text_title;

    private Character4LessonAdapter characterAdapter;
    private CharacterLessonDetailBean currLesson;

    /**
     * Request code 2 is the one passed to CharacterStudyActivity; onActivityResult treats
     * RESULT_OK from code 1 or code 2 the same way, by opening practice.
     */
    private final int REQ_STUDY_PINYIN = 1;
    private final int REQ_STUDY_CHARACTER = 2;
    private final int REQ_PRACTICE = 3;

    /**
     * Values stored in lastClickId to tell continueTodo which action waits behind the VIP check;
     * the default 0 matches none of them, so continueTodo then does nothing.
     */
    private final int click_character = 881;
    private final int click_lesson_pinyin = 882;
    private final int click_practice = 883;
    private int lastClickId;
    private NVIPPayRemindBean payRemindBean;
    private OpenVipPopWindow openVipPopWindow;

    /**
     * @param context
     * @param userId
     * @param bookId
     * @param unitId
     * @param lessonId
     */
    public static void start(Context context, long userId, long bookId, long unitId, long lessonId) {
        // The extra keys must match the ones initData reads back; a missing id other than the user
        // id reads as -1 there.
        Intent intent = new Intent(context, CharacterLessonActivity.class);
        intent.putExtra("student_usr_id", userId);
        intent.putExtra("book_id", bookId);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("lesson_id", lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_lesson);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Runs the action recorded in lastClickId once the VIP check or trial submission allows it.
     * For a character click currLesson is already set, because list items exist only after the
     * lesson callback has stored currLesson and bound its words. Word type 1 opens character study
     * with the clicked word id and the full word list, expecting a result; any other type opens
     * pinyin study at the clicked syllable (mode 274). The speaker click opens pinyin study from
     * the start, with mode 273 and no word id (-1).
     */
    private void continueTodo() {
        switch (lastClickId) {
            case click_character:
                if (currLesson.getWordType() == 1) {
                    CharacterStudyActivity.start(this, studentUserId, currlessonWordId, 1, -1, currLesson.getWords(), REQ_STUDY_CHARACTER);
                } else {
                    CharacterPinyinStudyActivity.start(context, studentUserId, lessonId, 1,  // 1:生字 ；2:拼音
                            274,  // 273:完整拼音; 274: lesson 内点击第一个拼音学习
                            currlessonWordId);
                }
                break;
            case click_lesson_pinyin:
                CharacterPinyinStudyActivity.start(context, studentUserId, lessonId, 1,  // 1:生字 ；2:拼音
                        273,  // 273:完整拼音; 274: lesson 内点击第一个拼音学习
                        -1);
                break;
            case click_practice:
                toPractice();
                break;
        }
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCharacterLessonDetail(CharacterLessonDetailBean characterLessonDetailBean) {
            super.onGetCharacterLessonDetail(characterLessonDetailBean);
            // A null lesson is ignored, leaving the previous currLesson and views as they were.
            if(characterLessonDetailBean == null) {
                return;
            }
            currLesson = characterLessonDetailBean;

            tvBookName.setText(characterLessonDetailBean.getBookName()+" "+characterLessonDetailBean.getGradeTermStr());
            tvLessonName.setText(characterLessonDetailBean.getLessonName());
            // With no words the count and title keep their earlier text, so the title stays "课文生字"
            // from loadViewLayout.
            if (characterLessonDetailBean.getWords() != null && characterLessonDetailBean.getWords().size() > 0) {
                if(characterLessonDetailBean.getWordType()==1){
                    tvCharacterCount.setText(characterLessonDetailBean.getWords().size()+"个生字");
                    text_title.setText("课文生字");
                }else{
                    tvCharacterCount.setText(characterLessonDetailBean.getWords().size()+"个拼音");
                    text_title.setText("课文拼音");
                }
            }

            // 如果是拼音 显示拼音喇叭,否则不显示拼音喇叭
            if(characterLessonDetailBean.getWordType() == 2){
                ivPinyin.setVisibility(View.VISIBLE);
            }else{
                ivPinyin.setVisibility(View.GONE);
            }


            // Reward flag "1" shows a plain arrow; any other value shows the gift icon.
            if (characterLessonDetailBean.getRewardFlag().equals("1")) {
                ivStatus.setImageResource(R.drawable.rm_right_arrow_white);
            } else {
                ivStatus.setImageResource(R.drawable.icon_character_lesson_gift);
            }
            // A score of 0 or more is shown as the grade; a negative score hides it and shows the
            // full-marks reward tip instead.
            if (characterLessonDetailBean.getScore() >= 0) {
                tvScore.setText(characterLessonDetailBean.getScore() + "");
                tvScore.setVisibility(View.VISIBLE);
                tvTips.setText("成绩：");
            } else {
                tvTips.setText("满分可获得学习奖励");
                tvScore.setVisibility(View.GONE);
            }
            setCharacterInfo(characterLessonDetailBean);
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetVipExperienceCheck(nvipPayRemindBean);
            if(nvipPayRemindBean != null){
                // Either flag equal to 1 lets the stored action go ahead at once; otherwise the
                // popup is filled with this bean and shown over the whole window. A null bean does
                // nothing.
                if(nvipPayRemindBean.getIsVip()==1 || nvipPayRemindBean.getModuleFlag() == 1){//  0展示开会员弹框;1体验次数未结束或已开会员,直接去对应页面
                    continueTodo();
                }else{
                    openVipPopWindow.bindData(nvipPayRemindBean);
                    openVipPopWindow.show(getWindow().getDecorView());
                }
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            // Any remaining count of 0 or more continues, so the trial that uses up the last free
            // try still opens the page; a null bean or a negative count stops here.
            if(experienceVipBean!=null && experienceVipBean.getLeftExperienceTimes()>=0){
                continueTodo();
            }
        }
    };


    // 设置 学习好的生字信息
    private void setCharacterInfo(CharacterLessonDetailBean currentCharacterBean) {
        // Word type is set right after the new list, so the adapter gets both from the same
        // lesson.
        characterAdapter.bindData(currentCharacterBean.getWords());
        characterAdapter.setWordType(currentCharacterBean.getWordType());
    }


    // 检测lesson 里面词组 是否超过两个拼音或两个汉字
    private boolean checkoutMoreRanTwoPinyin(CharacterLessonDetailBean lessonDetailBean) {
        // Returns true only for a pinyin lesson with at least one entry longer than two
        // characters, e.g. a three-letter syllable of length 3 gives true, while two-letter ones
        // give false. Each item is cast to CharacterDetailBean to read its name.
        if (lessonDetailBean.getWordType() == 1 || lessonDetailBean.getWords().size()==0) { // 是生字 直接false
            return false;
        } else { // 拼音
            for (int i = 0, size = lessonDetailBean.getWords().size(); i < size; i++) {
                if (((CharacterDetailBean) lessonDetailBean.getWords().get(i)).getWordName().length() > 2) {
                    return true;
                }
            }
            return false;
        }
    }
    @Override
    protected void loadViewLayout() {
        // Builds the list and the VIP popup; the click listeners set here depend on
        // mHomeworkPresenter, which initData creates.
        ivBack.setImageResource(R.drawable.rm_left_arrow_white);
        // 1 设置 RecyclerView 高度和item布局
        FlowLayoutManager manager = new FlowLayoutManager();
        rvCharacter.setLayoutManager(manager);
        rvCharacter.addItemDecoration(new SpaceItemDecoration(DesUtils.dip2px(context, 15)));
        rvCharacter.setItemAnimator(new DefaultItemAnimator());

        characterAdapter = new Character4LessonAdapter(context);
        rvCharacter.setAdapter(characterAdapter);
        // A tapped item stores its word id and the character action, and the VIP check decides
        // whether study opens.
        characterAdapter.setListener(new Character4LessonAdapter.characterListener() {
            @Override
            public void onClickCharacter(long wordId) {
                lastClickId = click_character;
                currlessonWordId = wordId;
                checkVipExperience();
            }
        });
        text_title.setVisibility(View.VISIBLE);
        text_title.setText("课文生字");
        // The cast requires the speaker image's drawable to be an AnimationDrawable; it is started
        // here even though the image is hidden for character lessons.
        AnimationDrawable pinyinAnim = (AnimationDrawable) ivPinyin.getDrawable();
        pinyinAnim.start();

        openVipPopWindow = new OpenVipPopWindow(context);
        // Open goes to the VIP privilege page, trial spends one free use through submitVipCount,
        // and the membership link opens the membership index for this student.
        openVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String serviceCode) {
                startToVip(serviceCode);
            }

            @Override
            public void onVipTrial(String serviceCode) {
                submitVipCount(serviceCode);
            }

            @Override
            public void toMembership(String serviceCode) {
                IndexActivity.start(CharacterLessonActivity.this,studentUserId,false,-1);
            }

        });
    }



    /**
     * 进入开通会员详情(新会员权益页)
     * @param serverCode serviceCode
     */
    private void startToVip(String serverCode) {
        // The event is reported before the privilege page opens with request code 1112, which
        // onActivityResult has no case for.
        reportEvent(serverCode);
        VipOpenPrivilegeActivity.start(CharacterLessonActivity.this, studentUserId, -1, serverCode,1112);
    }

    private void reportEvent(String serverCode) {
        // 事件上报
        OperationUtil.eventReport(context,"生字_首页_头部","event_character_vip",
                "serviceCode="+serverCode);
    }

    /**
     * 提交会员体验次数
     */
    private void submitVipCount(String serviceCode) {

        // Sends the lesson id as text with the "chinese_word" module; the answer arrives in
        // onSubmitVipCount.
        mHomeworkPresenter.saveVipCount(studentUserId,serviceCode,
                "chinese_word",lessonId+"");
    }

    //根据屏幕大小获取平均每行显示多少个生字
    private int getCharacterSize4Row(Context context) {
        // Divides the shorter screen side by one item width in pixels (72 dp for characters, 75 dp
        // for pinyin) and subtracts 1. Example: 1080 px with 72 dp converting to 216 px gives 1080
        // / 216 = 5, so 4 per row; 75 dp as 225 px gives 1080 / 225 = 4 by integer division, so 3.
        // Needs currLesson to be set.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int w_screen = outMetrics.widthPixels;
        int h_screen = outMetrics.heightPixels;
        return (w_screen < h_screen ? w_screen : h_screen)
                / (currLesson.getWordType() == 1 ? DesUtils.dip2px(context, 72) : DesUtils.dip2px(context, 75)) - 1;
    }


    private void checkVipExperience() {
        // The answer arrives in onGetVipExperienceCheck, which reads lastClickId, so lastClickId
        // must be set before this call.
        mHomeworkPresenter.getVipExperienceCheck(studentUserId, "chinese_word",
                "chinese_word",lessonId+"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from study leads to practice; cancelled study, and any result
        // for REQ_PRACTICE, is ignored.
        switch (requestCode) {
            case REQ_STUDY_PINYIN:
                if (resultCode == RESULT_OK) {
                    toPractice();
                }
                break;
            case REQ_STUDY_CHARACTER:
                if (resultCode == RESULT_OK) {
                    toPractice();
                }
                break;
        }
    }


    @Override
    protected void setListener() {
        // llAction is registered here, but onClick has no case for its id, so its taps fall to
        // default and do nothing.
        llAction.setOnClickListener(this);
        linear_title_close.setOnClickListener(this);
        ivPinyin.setOnClickListener(this);
        ll_character_lesson_practice.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // User id -1 is the default only when the key exists with no usable long; without the key
        // the fields keep 0, which does not trigger finish.
        if (intent.hasExtra("student_usr_id")) {
            studentUserId = intent.getLongExtra("student_usr_id", -1);
            bookId = intent.getLongExtra("book_id", -1);
            lessonId = intent.getLongExtra("lesson_id", -1);
            unitId = intent.getLongExtra("unit_id", -1);
        }
        // A negative user id closes the screen and returns before the presenter is created.
        if (studentUserId < 0) {
            finish();
            return;
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes score and reward state after returning from study or
        // practice.
        getLessonInfo();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as not handled.
        return false;
    }


    private void getLessonInfo() {
        // The result comes back in onGetCharacterLessonDetail of aHomeworkView.
        mHomeworkPresenter.getCharacterLesson(studentUserId, bookId,
                unitId, lessonId);
    }

    /**
     * 事务点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_title_close:
                finish();
                break;
            case R.id.iv_character_lesson_pinyin:
                lastClickId = click_lesson_pinyin;
                checkVipExperience();
                break;
            case R.id.ll_character_lesson_practice:
                lastClickId = click_practice;
                checkVipExperience();
                break;
            default:
                break;
        }
    }

    private void toPractice() {
        // The web view class is chosen from the stored preferences; when it is null no practice
        // screen opens.
        Class cls = Homework.getHomeworkWebViewClass(mSPU, context);
        if (cls != null) {
            // The lesson id is sent as the homework id with subject "1", module "chinese-word" and
            // type "practice-auto".
            HomeworkBean mHomework = new HomeworkBean();
            mHomework.setSubject("1");
            mHomework.setHomeworkId(lessonId);
            Intent intent = new Intent(context, cls);
            intent.putExtra("studentUserId", studentUserId);
            intent.putExtra("homework", mHomework);
            intent.putExtra("module", "chinese-word");
            intent.putExtra("type", "practice-auto");
            intent.putExtra("isQuestionBoard", true);
            startActivityForResult(intent, REQ_PRACTICE);
        }
    }

    public void showVipDialog() {}

}
