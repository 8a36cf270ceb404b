/*
 * Shows the preview of one Chinese character for a student and gates the study screen behind VIP
 * status. The caller supplies a student id and a lesson word id. initData reads them, builds the
 * presenter with the aHomeworkView callbacks and requests the character detail. When the detail
 * arrives, setCharacterDetail fills the pinyin, radical, stroke count, structure, phrases,
 * sentences, extra lists and stroke drawing, and stores detailBean, which the click handlers and
 * VIP flows read later. Collecting or uncollecting, returning from a purchase, and tapping study
 * with no VIP each go back through the presenter and its callbacks.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipMainActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.RoundAngleTextView;
import com.up360.student.android.bean.CharacterSingleBean;
import com.up360.student.android.bean.CharacterSingleDetailBean;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class CharacterPreviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rl_character_detail_root)
    private RelativeLayout rlRoot;
    @ViewInject(R.id.linear_main)
    private LinearLayout linear_main;
    @ViewInject(R.id.tv_character_pinyin_text)
    private TextView tvPinyin;
    @ViewInject(R.id.img_lock)
    private ImageView img_lock;
    @ViewInject(R.id.iv_bar_character_title_close)
    private ImageView ivBack;
    @ViewInject(R.id.iv_character_title_img1)
    private ImageView ivCollect;
    @ViewInject(R.id.iv_character_title_img2)
    private ImageView iv_character_title_img2;
    @ViewInject(R.id.tv_character_detail_phrases)
    private TextView tvPhrases;
    @ViewInject(R.id.linear_character_detail_sentence)
    private LinearLayout linear_character_detail_sentence;
    @ViewInject(R.id.tv_character_detail_sentence_lesson)
    private TextView tvSentenceLesson;
    @ViewInject(R.id.tv_character_detail_sentence_outer)
    private TextView tvSentenceOuter;
    @ViewInject(R.id.tv_character_detail_head)
    private TextView tvHead;
    @ViewInject(R.id.tv_character_detail_stroke)
    private TextView tvStroke;
    @ViewInject(R.id.tv_character_detail_structure)
    private TextView tvStructure;
    @ViewInject(R.id.tv_character_bottom_vip_tips)
    private TextView tvVipTips;
    @ViewInject(R.id.rtv_character_bottom_study)
    private RoundAngleTextView rtvAction;
    @ViewInject(R.id.layout_linear_extra1)
    private LinearLayout layout_linear_extra1;
    @ViewInject(R.id.layout_linear_extra2)
    private LinearLayout layout_linear_extra2;
    @ViewInject(R.id.rv_character_detail_extra1)
    private RecyclerView rvExtra1;
    @ViewInject(R.id.rv_character_detail_extra2)
    private RecyclerView rvExtra2;
    @ViewInject(R.id.linear_character_detail_phrases)
    private LinearLayout linear_character_detail_phrases;

    /**
     * extra1Adapter shows the word's extList and extra2Adapter shows its extLessonList; both are
     * created in loadViewLayout.
     */
    private CharacterExtraAdapter extra1Adapter;
    private CharacterExtraAdapter extra2Adapter;
    @ViewInject(R.id.characterwrite_drawfont)
    private DrawFontView mDrawFontView;

    /**
     * studentUsrId and lessonWordId come from the start intent. lessonId is copied from the loaded
     * word and sent with the VIP check and trial requests.
     */
    private long lessonWordId;
    private long studentUsrId;
    private long lessonId;
    private static final String INTENT_STUDENT_USER_ID = "student_usr_id";
    private static final String INTENT_LESSON_WORD_ID = "lesson_word_id";

    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Stays null until the first detail response, so the click handlers test it before use.
     */
    private CharacterSingleDetailBean detailBean;
    private OpenVipPopWindow mOpenVipPopWindow;
    /**
     * onActivityResult reloads the detail when it sees this request code.
     */
    private final int REQUEST_BUY_VIP = 1;

    /**
     * Puts both ids in the intent. initData reads the lesson word id only when the student id
     * extra is present.
     */
    public static void start(Context context, long studentUserId, long lessonWordId){
        Intent intent = new Intent(context, CharacterPreviewActivity.class);
        intent.putExtra(INTENT_STUDENT_USER_ID, studentUserId);
        intent.putExtra(INTENT_LESSON_WORD_ID, lessonWordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_detail);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Aligns the pinyin label to the parent's left edge, whereas CharacterReadFragment centres
        // the same label.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPinyin.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvPinyin.setLayoutParams(layoutParams);
        extra1Adapter = new CharacterExtraAdapter(context);
        extra2Adapter = new CharacterExtraAdapter(context);
        rvExtra1.setLayoutManager(new LinearLayoutManager(context));
        rvExtra1.setItemAnimator(new DefaultItemAnimator());
        rvExtra1.setAdapter(extra1Adapter);
        rvExtra2.setLayoutManager(new LinearLayoutManager(context));
        rvExtra2.setItemAnimator(new DefaultItemAnimator());
        rvExtra2.setAdapter(extra2Adapter);
        iv_character_title_img2.setVisibility(View.GONE);
    }
    /**
     * Needs detailBean to be loaded. With an empty serviceCode and no children returned by
     * UPUtility.getChildrenInfo, nothing is opened. With a serviceCode, the privilege screen is
     * opened with -1L and -1 for its two other numeric arguments.
     */
    private void startToVip(){
        reportEvent();
        if (TextUtils.isEmpty(detailBean.getServiceCode())){                //serviceCode 为空的情况下，进入选项接口页面
            ArrayList<UserInfoBean> childrenInfo = UPUtility.getChildrenInfo(context);
            if (childrenInfo.size() > 0){
                VipMainActivity.start(this, childrenInfo, studentUsrId);
            }
        } else {
            VipOpenPrivilegeActivity.start(this, studentUsrId, -1L, detailBean.getServiceCode(), -1);
        }
    }

    public void buyEventReport(String serviceCode){
        mHomeworkPresenter.buyEventReport(studentUsrId, serviceCode);
    }

    /**
     * Records one VIP trial use for the "chinese_word" module, with lessonId sent as a string. The
     * server's answer arrives in onSubmitVipCount.
     */
    private void submitVipCount(String serviceCode){
        mHomeworkPresenter.saveVipCount(studentUsrId, serviceCode
            , "chinese_word", ""+lessonId);
    }

    /**
     * The event id is the class name with its first 34 characters removed.
     * "com.up360.student.android.activity" is exactly 34 characters, so this class reports
     * ".ui.character.CharacterPreviewActivity". A class name of 34 characters or fewer sends no
     * event.
     */
    private void reportEvent(){
        String eventId = getClass().getName();
        if (eventId.length() > 34) {                      //事件工具统计
            OperationUtil.eventReport(this, eventId.substring(34), ".ui.character.vip_pop_buy", "serviceCode=" + detailBean.getServiceCode() + "&studentUserId="+studentUsrId);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        rtvAction.setOnClickListener(this);
    }


    /**
     * detailBean and lessonId are set before the views, because later clicks and VIP requests read
     * them. Each text section is hidden when its text is empty.
     */
    private void setCharacterDetail(CharacterSingleDetailBean bean){
        detailBean = bean;
        lessonId = detailBean.getWord().getLessonId();
        tvPinyin.setTypeface(ChineseUtil.getPinYinFont(context));
        tvPinyin.setText(detailBean.getWord().getPinyin());
        tvHead.setText(detailBean.getWord().getRadicals());
        tvStroke.setText(detailBean.getWord().getStrokesNum()+"");
        tvStructure.setText(detailBean.getWord().getStructureName());
        if (TextUtils.isEmpty(detailBean.getWord().getPhrases())){
            linear_character_detail_phrases.setVisibility(View.GONE);
            tvPhrases.setVisibility(View.GONE);
        }else{
            linear_character_detail_phrases.setVisibility(View.VISIBLE);
            tvPhrases.setVisibility(View.VISIBLE);
            tvPhrases.setText(detailBean.getWord().getPhrases());
        }
        if (TextUtils.isEmpty(detailBean.getWord().getSentencesClass())) {
            tvSentenceLesson.setVisibility(View.GONE);
        } else {
            tvSentenceLesson.setText(detailBean.getWord().getSentencesClass());
        }
        if (TextUtils.isEmpty(detailBean.getWord().getSentencesExtra())) {
            tvSentenceOuter.setVisibility(View.GONE);
        } else {
            tvSentenceOuter.setText(detailBean.getWord().getSentencesExtra());
        }
        // The sentence block is hidden only when both the lesson sentence and the extra sentence
        // are empty. If either one has text, the block is shown.
        if (TextUtils.isEmpty(detailBean.getWord().getSentencesExtra()) && TextUtils.isEmpty(detailBean.getWord().getSentencesClass())) {
            linear_character_detail_sentence.setVisibility(View.GONE);
        } else {
            linear_character_detail_sentence.setVisibility(View.VISIBLE);
        }
        // Reads the visibilities set just above, so it must stay after them. linear_main is hidden
        // only when both the phrases block and the sentence block are gone.
        if(linear_character_detail_phrases.getVisibility() == View.GONE && linear_character_detail_sentence.getVisibility() == View.GONE){
            linear_main.setVisibility(View.GONE);
        }else{
            linear_main.setVisibility(View.VISIBLE);
        }
        ivCollect.setVisibility(View.VISIBLE);
        if ("1".equals(detailBean.getWord().getFavFlag())){
            ivCollect.setImageResource(R.drawable.icon_character_title_collectioned);
        } else {
            ivCollect.setImageResource(R.drawable.icon_character_title_uncollection);
        }
        CharacterSingleBean mCharacterSingleBean = detailBean.getWord();             //设置附加图片，补充笔画
        // A null or empty extList hides the first extra section and leaves its adapter's earlier
        // data unchanged.
        if (mCharacterSingleBean.getExtList() != null && mCharacterSingleBean.getExtList().size() > 0) {
            extra1Adapter.bindData(mCharacterSingleBean.getExtList());
            layout_linear_extra1.setVisibility(View.VISIBLE);
        } else {
            layout_linear_extra1.setVisibility(View.GONE);
        }
        // Binds only when the lesson list is non-empty and does not touch layout_linear_extra2's
        // visibility.
        if (mCharacterSingleBean.getExtLessonList() != null && mCharacterSingleBean.getExtLessonList().size() > 0) {
             extra2Adapter.bindData(mCharacterSingleBean.getExtLessonList());
        }
        // Any isVip value other than "1", null included, counts as non-VIP and shows the tip and
        // the lock. For a VIP, the compound drawables on the study button are removed.
        if (!"1".equals(detailBean.getIsVip())) {
            tvVipTips.setVisibility(View.VISIBLE);
            img_lock.setVisibility(View.VISIBLE);
        } else {
            tvVipTips.setVisibility(View.GONE);
            rtvAction.setCompoundDrawables(null, null, null, null);
            img_lock.setVisibility(View.GONE);
        }
        // The last argument is true only when the handwork flag is "1". A null flag counts as false.
        mDrawFontView.initData(detailBean.getWord().getStrokeData(),detailBean.getWord().getMedianData(),null,false,true,false,"1".equals(detailBean.getWord().getHandworkFlag()));
        // The stroke view only plays here and does not respond to touch.
        mDrawFontView.setCanTouch(false);
        //后台返回的笔顺播放速度换算为 100 / x 后交给控件
        float strokeSpeed = detailBean.getWordRules().getStrokeSpeed();
        // A speed of zero or less leaves the view's own speed in place. For example, a strokeSpeed
        // of 4 sets a speed of 25.
        if(strokeSpeed > 0) {
            mDrawFontView.setSpeed(100 / strokeSpeed);
        }
        extra1Adapter.setDomain(detailBean.getDomain());
        extra2Adapter.setDomain(detailBean.getDomain());
    }

    /**
     * If the student id extra is absent, both ids keep their default of 0. A student id of 0 or
     * less, including the -1 getLongExtra default, finishes the activity.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(INTENT_STUDENT_USER_ID)) {
            studentUsrId = intent.getLongExtra(INTENT_STUDENT_USER_ID, -1);
            lessonWordId = intent.getLongExtra(INTENT_LESSON_WORD_ID, -1);
        }
        if (studentUsrId <= 0) {
            finish();
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context,aHomeworkView);
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        // These handlers run from the VIP popup. Open reports the purchase and then routes to a
        // purchase screen. Trial submits a usage count whose result decides in onSubmitVipCount
        // whether study opens. The third handler opens the membership index.
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String serviceCode) {
                buyEventReport(serviceCode);
                startToVip();
            }

            @Override
            public void onVipTrial(String serviceCode) {
                submitVipCount(serviceCode);
            }
            @Override
            public void toMembership(String serviceCode) {
                IndexActivity.start(CharacterPreviewActivity.this, studentUsrId, false, 1);
            }
        });
        getCharacterInfo();
    }
    /**
     * VIP判断点
     */
    public void showVipDialog(){
        mHomeworkPresenter.getVipExperienceCheck(this.studentUsrId, detailBean.getServiceCode(), "chinese_word", lessonId+"");
    }
    private void getCharacterInfo(){
        mHomeworkPresenter.getSingleCharacter4Auto(studentUsrId, lessonWordId);
    }
    private void cancelCollectCharacter(){
        mHomeworkPresenter.cancelCollectedCharacter(studentUsrId, lessonWordId);
    }
    private void collectCharacter(){
        mHomeworkPresenter.collectCharacter(studentUsrId, lessonWordId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        switch (requestCode){
            case REQUEST_BUY_VIP:
                getCharacterInfo();             //开启完vip之后需要刷新vip状态
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId() ) {
            case R.id.iv_bar_character_title_close:
                finish();
                break;
            case R.id.iv_character_title_img1:
                // A tap before the first load completes does nothing. The favourite flag only
                // changes after the server confirms and the detail is reloaded.
                if (detailBean == null) {
                    break;
                }
                if ("1".equals(detailBean.getWord().getFavFlag())){
                    cancelCollectCharacter();
                }else{
                    collectCharacter();
                }
                break;
            case R.id.rtv_character_bottom_study:
                if (detailBean == null) {
                    break;
                }
                // Only an isVip of "1" opens study directly. Any other value asks the server first
                // instead of showing the popup at once.
                if (!"1".equals(detailBean.getIsVip())){
                    showVipDialog();
                } else {
                    CharacterStudyActivity.start(context, studentUsrId, 3, detailBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the presenter's results. Every success path either reloads the detail or opens
     * CharacterStudyActivity with mode 3 and the current detailBean.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean check) {
            super.onGetVipExperienceCheck(check);
            if (check == null)return;

            // The popup appears only when both isVip and moduleFlag differ from 1. For example,
            // isVip 0 with moduleFlag 1 skips the popup and opens study.
            if (check.getIsVip() != 1 && check.getModuleFlag() != 1) {
                mOpenVipPopWindow.bindData(check);
                mOpenVipPopWindow.show(rlRoot);

                // Uses the same 34-character trim as reportEvent, under a different event name.
                String eventId = CharacterPreviewActivity.this.getClass().getName();
                if (eventId.length() > 34) {                      //事件工具统计
                    OperationUtil.eventReport(CharacterPreviewActivity.this, eventId.substring(34), ".ui.character.open_vip_pop_window","studentUserId="+studentUsrId);
                }
            } else {
                CharacterStudyActivity.start(context, studentUsrId, 3, detailBean);
            }
        }

        @Override
        public void onCollectedCharacter(boolean isSuccess) {
            super.onCollectedCharacter(isSuccess);
            // On success the icon is not flipped locally; the full detail is reloaded so favFlag
            // comes from the server. A failure leaves the screen unchanged.
            if(isSuccess){
                getCharacterInfo();

            }
        }

        @Override
        public void onCancelCollectCharacter(boolean success) {
            super.onCancelCollectCharacter(success);
            if(success){
                getCharacterInfo();
            }

        }

        @Override
        public void onGetCharacterDetail4Auto(CharacterSingleDetailBean bean) {
            super.onGetCharacterDetail4Auto(bean);
            // A null bean or a null word closes the screen. This also applies to the reloads after
            // collecting, uncollecting or buying VIP.
            if(bean != null && bean.getWord() != null) {
                setCharacterDetail(bean);
            } else {
                finish();
            }
        }


        @Override
        public void onSubmitVipCount(ExperienceVipBean bean) {
            super.onSubmitVipCount(bean);
            // A leftExperienceTimes of zero or more opens study. A null bean or a negative count
            // does nothing.
            if (bean != null && bean.getLeftExperienceTimes() >= 0){
                CharacterStudyActivity.start(CharacterPreviewActivity.this.context, CharacterPreviewActivity.this.studentUsrId, 3, CharacterPreviewActivity.this.detailBean);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Auto play is switched off when the activity is destroyed.
        if (mDrawFontView.isAutoPlay()) {
            mDrawFontView.setAutoPlay(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled here.
        return false;
    }
}
