package com.up360.student.android.activity.ui.corrector2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.common.imageloader.IImageLoader;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework2.microlecture.VideoPlay;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.CorrectorAnswerQuestionData;
import com.up360.student.android.bean.CorrectorMyErrorListData;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * pageType "1", "2" and "3" select the header text, the row badges, the web view module and the
 * dialog choice; other values fall through most of these branches.
 */
public class MyWrongQuestionList extends BaseActivity  {

    /**
     * Request code for the video player; a RESULT_OK reply starts a one-question exercise for
     * mQuestion.
     */
    private final int REQUEST_CODE_VIDEO = 1;
    /**
     * Request code for the exercise web view; any return, whatever its result code, reloads the
     * list.
     */
    private final int REQUEST_WEBVIEW = 2;
    private final int REQUEST_BUY_VIP = 3;
    /**
     * Rows per page: the first request asks for offsets 0 to 10, and only a full page of 10 keeps
     * hasMore true.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Message id posted by the notice timer so that handleMessage hides the bubble.
     */
    private final int MSG_HIDE_NOTICE = 1;

    private RequestMode mReq;
    private long studentUserId = 0;
    /**
     * Totals from the latest list response; they feed the header text, the bottom button label and
     * both the choice and the content of the dialogs.
     */
    private int allCount;
    private int doCount;
    private int waiting;
    /**
     * Set from the list response; "1" lets the explain button play the video without a VIP check.
     */
    private String isVip;
    /**
     * Service code from the list response, passed to the VIP check, the purchase page and the
     * purchase event report.
     */
    private String serviceCode = "";
    /**
     * Question whose explain button was last tapped; read later by the video result, the VIP trial
     * count and both VIP callbacks, so those paths rely on a tap having happened first.
     */
    private CorrectorMyErrorListData.Question mQuestion = null;
    private String pageType = "";
    private String period = "";
    private String topicId = "";
    private String topicNum = "";
    private String subject = "";
    private long unitId = 0;
    /**
     * Starting value, replaced by the launching extra in initData.
     */
    private String nowTerm = "1";

    private OpenVipPopWindow mOpenVipPopWindow;
    /**
     * Start offset of the next page request; it advances by PAGE_SIZE as soon as a page is
     * requested, before the reply arrives.
     */
    private int questionIndex = 0;
    /**
     * Set when a scroll-triggered page request is sent and cleared in the list callback, so
     * repeated idle scrolls cannot request the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a response returns fewer than PAGE_SIZE questions or none at all.
     */
    private boolean hasMore = true;

    private RecycleViewAdapter mAdapter;
    private ShowAnswer pwShowAnswer;
    /**
     * Spinner animation shared by every row's generate icon.
     */
    private RotateAnimation mRotate;

    /**
     * Timer and its current task, which hide the error-time notice three seconds after showNotice.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.empty_layout)
    private View vEmpty;
    @ViewInject(R.id.bottom_layout)
    private View vBottomLayout;
    @ViewInject(R.id.button)
    private TextView tvButton;
    @ViewInject(R.id.main_layout)
    private View vMainLayout;
    @ViewInject(R.id.tv_notice)
    private TextView tvNotice;
    @ViewInject(R.id.img_triangle)
    private ImageView imgTriangle;

    /**
     * Presenter for VIP checks, trial counts and purchase reporting; its replies arrive in
     * homeworkView.
     */
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Starts the list for a result from an activity; the extras are read back in initData, and the
     * caller receives RESULT_OK with the subject after an exercise returns.
     */
    public static void start(Activity activity, String title, String pageType, String topicId,String topicNum,String period, long studentUserId, String subject, long unitId, String nowTerm, int requestCode) {
        Intent intent = new Intent(activity, MyWrongQuestionList.class);
        intent.putExtra("title", title);
        intent.putExtra("pageType", pageType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicNum", topicNum);
        intent.putExtra("period", period);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("subject", subject);
        intent.putExtra("unitId", unitId);
        intent.putExtra("nowTerm", nowTerm);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the activity overload, but the result is delivered to the fragment instead.
     */
    public static void start(Fragment fragment, Context context, String title, String pageType,String topicId,String topicNum,String period, long studentUserId, String subject, long unitId, String nowTerm, int requestCode) {
        Intent intent = new Intent(context, MyWrongQuestionList.class);
        intent.putExtra("title", title);
        intent.putExtra("pageType", pageType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicNum", topicNum);
        intent.putExtra("period", period);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("subject", subject);
        intent.putExtra("unitId", unitId);
        intent.putExtra("nowTerm", nowTerm);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_corrector2_my_wrong_question_list);
        // Injection must follow setContentView so the @ViewInject fields find their views in the
        // inflated layout, and must precede any code that uses those fields.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // One full turn around the view's centre, 2000 ms per turn, repeating forever; used as the
        // loading spinner over question images.
        mRotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        mRotate.setInterpolator(lin);
        mRotate.setDuration(2000);//设置动画持续时间
        mRotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        mRotate.setFillAfter(true);
        mRotate.setStartOffset(10);
    }

    @Override
    protected void setListener() {
        // Clears the title here; initData sets the real one from the extras.
        setTitleText("");
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the question sets for a session, sending "1" while uncorrected
                // questions remain and "2" otherwise; the reply lands in
                // onGetCorrectorAnswerQuestions.
                mReq.getCorrectorAnswerQuestions(studentUserId, nowTerm, subject, period, unitId,topicId, topicNum,pageType, waiting > 0 ? "1" : "2");
            }
        });
        // The purchase tap reports the event and opens the VIP page; the trial tap records a trial
        // use for mQuestion, whose reply plays the video in onSubmitVipCount; the membership tap
        // opens the membership index.
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String pageType) {
                buyEventReport(pageType);
                startToVip();
            }

            @Override
            public void onVipTrial(String pageType) {
                submitVipCount(pageType);
            }

            @Override
            public void toMembership(String pageType) {
                IndexActivity.start(MyWrongQuestionList.this, studentUserId, false, -1);
            }
        });
    }

    @Override
    protected void initData() {
        String title = "";
        // Strings default to empty when missing, except subject and nowTerm, which
        // Bundle.getString leaves null when the extra is absent, replacing nowTerm's initial
        // value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            pageType = bundle.getString("pageType", "");
            period = bundle.getString("period", "");
            topicId = bundle.getString("topicId", "");
            topicNum = bundle.getString("topicNum", "");
            studentUserId = bundle.getLong("studentUserId");
            subject = bundle.getString("subject");
            unitId = bundle.getLong("unitId");
            nowTerm = bundle.getString("nowTerm");
        }
        setTitleText(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecycleViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Replies for both objects arrive in the anonymous callback fields declared further down
        // this class.
        mReq = new RequestMode(context, responseMode);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, homeworkView);
        // The first page covers offsets 0 to PAGE_SIZE, so questionIndex moves to 10 for the next
        // request.
        mReq.getCorrectorMyErrorList(pageType, studentUserId, subject, period,  unitId, nowTerm, 0, PAGE_SIZE, topicId, topicNum);
        questionIndex = PAGE_SIZE;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated in onScrolled so the idle check knows whether the last row is on screen.
            int lastVisiblePos;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                UPUtility.loge("jimwind", "onScrollStateChanged  " + newState);
                // Page type "3" loads a single page only.
                if("3".equals(pageType)){
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when the last row is visible, no request is pending, the
                    // previous page was full, and the list already holds at least PAGE_SIZE rows
                    // counting the header. Example: after a first page of 10 questions there are
                    // 11 rows, so settling on row 10 requests offsets 10 to 20 and moves
                    // questionIndex to 20.
                    if (lastVisiblePos == mAdapter.getItemCount() - 1 && !isLoading && hasMore && mAdapter.getItemCount() > PAGE_SIZE - 1) {
                        isLoading = true;
                        mReq.getCorrectorMyErrorList(pageType, studentUserId, subject, period, unitId, nowTerm, questionIndex, questionIndex + PAGE_SIZE, topicId, topicNum);
                        questionIndex = questionIndex + PAGE_SIZE;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set above.
                lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        // One answer popup is created here and reused for every image tap.
        pwShowAnswer = new ShowAnswer(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Hides the bubble and its pointer together, and only while the bubble is still visible.
        if (msg.what == MSG_HIDE_NOTICE) {
            if (tvNotice.getVisibility() == View.VISIBLE) {
                tvNotice.setVisibility(View.GONE);
                imgTriangle.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the player returns RESULT_OK, and starts practice on just the question
        // whose explain button was tapped.
        if (requestCode == REQUEST_CODE_VIDEO) {
            if (resultCode == RESULT_OK) {
                CorrectorH5Bean h5Bean = new CorrectorH5Bean();
                h5Bean.setNowTerm(nowTerm);
                h5Bean.setTopicId(topicId);
                h5Bean.setTopicNum(topicNum);
                // The unit id is sent only when it is positive.
                if(unitId>0) {
                  h5Bean.setUnitId("" + unitId);
                }
                ArrayList<Long> list = new ArrayList<>();
                list.add(mQuestion.getQuestionSubId());
                h5Bean.setQuestionIds(list);
                // Formal correction when this question's video button text for the page type
                // equals the correction label, practice otherwise.
                toDoExercise(subject, h5Bean,"订正".equals(mQuestion.getVideoBtnText(pageType)));
            }
        } else if (REQUEST_WEBVIEW == requestCode) {
            // Any return from the web view marks this screen's result as OK with the subject, then
            // clears every row including the header and reloads the first page, so the counts and
            // header are rebuilt.
            Intent intent = new Intent();
            intent.putExtra("subject", subject);
            setResult(RESULT_OK, intent);

            mAdapter.clean();
            mReq.getCorrectorMyErrorList(pageType, studentUserId, subject, period, unitId, nowTerm, 0, PAGE_SIZE, topicId, topicNum);
            questionIndex = PAGE_SIZE;
        }
    }

    /**
     * Used while uncorrected questions remain; shows total, corrected (allCount minus waiting) and
     * waiting counts, and starts a formal correction with the first question set.
     */
    private void showCorrectingDialog(CorrectorAnswerQuestionData data) {
        // Nothing is shown when the reply holds no question sets.
        if (data == null || data.getAnswerQuestions() == null || data.getAnswerQuestions().size() == 0) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_corrector2, null);
        ((TextView) view.findViewById(R.id.all_count)).setText(allCount + "题");
        ((TextView) view.findViewById(R.id.corrected)).setText((allCount - waiting) + "题");
        ((TextView) view.findViewById(R.id.waiting)).setText(waiting + "题");
        ((TextView) view.findViewById(R.id.title)).setText("订正错题");
        // Session size shown to the user: more than 15 waiting shows 10, otherwise all of them.
        // Example: waiting 20 gives 10, waiting 15 gives 15, waiting 12 gives 12.
        int onceCnt = waiting > 15 ? 10 : waiting;
        CorrectorH5Bean h5Bean = new CorrectorH5Bean();
        h5Bean.setQuestionIds(data.getAnswerQuestions().get(0).getQuestionIds());
        h5Bean.setNowTerm(nowTerm);
        h5Bean.setTopicId(topicId);
        h5Bean.setTopicNum(topicNum);
        h5Bean.setUnitId(""+unitId);
        ((TextView) view.findViewById(R.id.note)).setText("本次订正" + onceCnt + "题");
        builder.setContentView(view);
        builder.setShowType(31);
        builder.setBigButton("开始订正", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                toDoExercise(subject, h5Bean,true);
            }
        }, 1);
        PromptDialog dialog = builder.create();
        // Showing a dialog on a finishing or destroyed activity fails, so the built dialog is
        // dropped in those cases; isDestroyed needs API 17, hence the version check.
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * For page type "3" the count and labels depend on whether questions wait for correction
     * (waiting, correction mode) or not (doCount, practice); other page types show allCount as
     * practice. Only the first question set is used.
     */
    private void showDoExerciseDialog(CorrectorAnswerQuestionData data) {
        if (data == null || data.getAnswerQuestions() == null || data.getAnswerQuestions().size() == 0) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_corrector2_exercise, null);
        String btnName = "开始答题";
        if ("3".equals(pageType)) {
            if (waiting > 0) {
                ((TextView) view.findViewById(R.id.all_count)).setText(waiting + "题");
                ((TextView) view.findViewById(R.id.title)).setText("订正错题");
                ((TextView) view.findViewById(R.id.item_name)).setText("错题");
                btnName = "开始订正";
            } else {
                ((TextView) view.findViewById(R.id.all_count)).setText(doCount + "题");
                ((TextView) view.findViewById(R.id.title)).setText("练一练");
                ((TextView) view.findViewById(R.id.item_name)).setText("易错题");
            }
        } else {
            ((TextView) view.findViewById(R.id.all_count)).setText(allCount + "题");
            ((TextView) view.findViewById(R.id.title)).setText("练一练");
            ((TextView) view.findViewById(R.id.item_name)).setText("错题总数");
        }
        CorrectorH5Bean h5Bean = new CorrectorH5Bean();
        h5Bean.setQuestionIds(data.getAnswerQuestions().get(0).getQuestionIds());
        h5Bean.setNowTerm(nowTerm);
        h5Bean.setTopicId(topicId);
        h5Bean.setTopicNum(topicNum);
        if(unitId>0){
            h5Bean.setUnitId(""+unitId);
        }
        builder.setContentView(view);
        builder.setShowType(31);
        builder.setBigButton(btnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Page type "3" corrects formally only while questions wait; every other page type
                // practises.
                if ("3".equals(pageType)) {
                    toDoExercise(subject, h5Bean, waiting>0);
                } else {
                    toDoExercise(subject, h5Bean, false);
                }
            }
        }, 1);
        PromptDialog dialog = builder.create();
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Offered for page types "1" and "2" when nothing waits and allCount is at least 15: one chip
     * per question set, labelled with its grade name, with the first chip preselected.
     */
    private void showSelectGroupDialog(CorrectorAnswerQuestionData data) {
        if (data == null || data.getAnswerQuestions() == null || data.getAnswerQuestions().size() == 0) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_corrector2_select_group, null);
        ((TextView) view.findViewById(R.id.title)).setText("选择重新练习的错题");
        final LinearLayout groups = (LinearLayout) view.findViewById(R.id.groups);
        for (int i = 0; i < data.getAnswerQuestions().size(); i++) {
            final TextView tv = new TextView(context);
            // The tag "1" marks the selected chip; the start button reads tags, not colours.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.round_corner_stroke_47cf5b_w_2_radius_6);
                tv.setTextColor(0xff47cf5b);
                tv.setTag("1");
            } else {
                tv.setBackgroundResource(R.drawable.round_corner_stroke_cccccc_w_1_radius_6);
                tv.setTextColor(0xff666666);
                tv.setTag("0");
            }
            tv.setText(data.getAnswerQuestions().get(i).getGradeName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and converted to pixels for the current screen.
            params.rightMargin = DesUtils.dip2px(context, 20);
            tv.setPadding(DesUtils.dip2px(context, 22), DesUtils.dip2px(context, 17), DesUtils.dip2px(context, 22), DesUtils.dip2px(context, 17));
            tv.setLayoutParams(params);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Single selection: every chip is reset to unselected before the tapped one is
                    // marked.
                    for (int j = 0; j < groups.getChildCount(); j++) {
                        TextView t = (TextView) groups.getChildAt(j);
                        t.setTextColor(0xff666666);
                        t.setBackgroundResource(R.drawable.round_corner_stroke_cccccc_w_1_radius_6);
                        t.setTag("0");
                    }
                    ((TextView) v).setTextColor(0xff47cf5b);
                    tv.setTag("1");
                    ((TextView) v).setBackgroundResource(R.drawable.round_corner_stroke_47cf5b_w_2_radius_6);
                }
            });
            groups.addView(tv);
        }
        builder.setContentView(view);
        builder.setShowType(31);
        builder.setBigButton("开始答题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Chip order matches the question set order, so the index of the first chip tagged
                // "1" picks the set; if no chip is tagged nothing starts.
                for (int i = 0; i < groups.getChildCount(); i++) {
                    if ("1".equals(groups.getChildAt(i).getTag())) {
                        CorrectorH5Bean h5Bean = new CorrectorH5Bean();
                        h5Bean.setQuestionIds(data.getAnswerQuestions().get(i).getQuestionIds());
                        h5Bean.setNowTerm(nowTerm);
                        h5Bean.setTopicId(topicId);
                        h5Bean.setTopicNum(topicNum);
                        h5Bean.setUnitId(""+unitId);
                        toDoExercise(subject, h5Bean, false);
                        break;
                    }
                }

            }
        }, 1);
        PromptDialog dialog = builder.create();
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Opens the homework web view class chosen by Homework for the current settings, doing nothing
     * if none is returned. Page types "1"/"2" and "3" choose different modules and others send
     * none; isFormalCorrect picks the "correct" or "practice" type. The result returns as
     * REQUEST_WEBVIEW, which reloads the list.
     */
    private void toDoExercise(String subject, CorrectorH5Bean h5Bean,boolean isFormalCorrect) {
        Class<?> clazz = Homework.getHomeworkWebViewClass(mSPU, context);
        if (clazz == null) {
            return;
        }
        HomeworkBean homeworkBean = new HomeworkBean();
        homeworkBean.setSubject(subject);
        Intent intent = new Intent(context, clazz);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("homework", homeworkBean);
        intent.putExtra("corrector", h5Bean);
        if ("1".equals(pageType) || "2".equals(pageType)) {
            intent.putExtra("module", "corrector-mine");//订正错题
        } else if ("3".equals(pageType)) {
            intent.putExtra("module", "corrector-cuotitong");//错题通练一练
        }
        if (isFormalCorrect) {  //正式订正
            intent.putExtra("type", "correct");
        } else {  //练一练
            intent.putExtra("type", "practice");
        }

        intent.putExtra("show_status_bar", false);
        intent.putExtra("portrait", false);
        intent.putExtra("isQuestionBoard",true);
        startActivityForResult(intent, REQUEST_WEBVIEW);
    }

    private void reportEvent() {
        String className = this.getClass().getName();
        // Reports only when the class name is longer than 34 characters, sending the part after
        // the first 34 together with the service code and student id.
        if (className.length() > 34) {
            OperationUtil.eventReport(this, className.substring(34), "ui.corrector2.vip_pop_buy", "serviceCode" + "=" + serviceCode + "&" + "studentUserId" + "=" + studentUserId);
        }
    }

    /**
     * Logs the purchase event first, then opens the VIP privilege page with the current service
     * code.
     */
    private void startToVip() {
        reportEvent();
        VipOpenPrivilegeActivity.start(this, studentUserId, -1, serviceCode, 3);
    }

    /**
     * Records a trial use for the question in mQuestion; the reply arrives in
     * homeworkView.onSubmitVipCount.
     */
    private void submitVipCount(String packageCode) {
        mHomeworkPresenter.saveVipCount(studentUserId, packageCode, "corrector_explain_2019", "" + mQuestion.getQuestionSubId());
    }

    public void buyEventReport(String packageCode) {
        mHomeworkPresenter.buyEventReport(studentUserId, packageCode);
    }

    /**
     * One list row: TYPE_TOP rows use top as HTML text, TYPE_ITEM rows use question; the two flags
     * record per-row image load and regeneration state.
     */
    class Data {
        int type;
        CorrectorMyErrorListData.Question question;
        String top;
        boolean loadPictureSuccess;
        boolean requestReGenerate;
    }

    /**
     * Rows live in datas, a header at index 0 followed by questions in arrival order; pages are
     * appended, and clean empties everything for a reload.
     */
    class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int TYPE_TOP = 1;
        private final int TYPE_ITEM = 2;

        private ArrayList<Data> datas;

        RecycleViewAdapter() {
            datas = new ArrayList<>();
        }

        public void setData(ArrayList<CorrectorMyErrorListData.Question> data) {
            // The header is added only to an empty list, so its counts are those of the first page
            // after creation or clean; later pages do not update it.
            if (datas.size() == 0) {
                Data t = new Data();
                t.type = TYPE_TOP;
                // Header text per page type, with the waiting count coloured; for any other page
                // type top stays null.
                if ("1".equals(pageType)) {
                    t.top = "答错" + allCount + "题，未订正<font color=\"#fc6156\">" + waiting + "</font>题";
                } else if ("2".equals(pageType)) {
                    t.top = "未订正错题<font color=\"#fc6156\">" + waiting + "</font>题";
                } else if ("3".equals(pageType)) {
                    t.top = "已练" + doCount + "题，答错<font color=\"#fc6156\">" + waiting + "</font>题";
                }
                datas.add(t);
            }
            for (int i = 0; i < data.size(); i++) {
                Data d = new Data();
                d.type = TYPE_ITEM;
                d.question = data.get(i);
                datas.add(d);
            }
            notifyDataSetChanged();
        }

        /**
         * True once there is at least one question row beyond the header.
         */
        public boolean hasQuestion() {
            return datas.size() > 1;
        }

        /**
         * Removes every row, including the header, and refreshes the view.
         */
        public void clean() {
            datas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (datas.get(position).type == TYPE_TOP) {
                return TYPE_TOP;
            }
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header and question rows use separate layouts and holders, told apart in
            // onBindViewHolder by instanceof.
            if (viewType == TYPE_TOP) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_activity_my_wrong_question_list_top, parent, false);
                return new TopViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_activity_my_wrong_question_list, parent, false);
                return new QuestionViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
            final Data data = datas.get(position);
            if (h instanceof TopViewHolder) {
                ((TopViewHolder) h).title.setText(Html.fromHtml(data.top));
            } else if (h instanceof QuestionViewHolder) {
                final QuestionViewHolder holder = (QuestionViewHolder) h;
                // Loads the no-answer image at screen width and 150 dp height; the generate icon
                // spins while loading, disappears on success, and turns into a retry icon on
                // failure.
                ImageLoader.getInstance().loadImage(context, holder.question, new IImageLoader.Listener() {
                    @Override
                    public boolean onLoadFailed() {
                        data.loadPictureSuccess = false;
                        holder.generate.setVisibility(View.VISIBLE);
                        holder.generate.setImageResource(R.drawable.image_restart);
                        holder.generate.clearAnimation();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable) {
                        data.loadPictureSuccess = true;
                        holder.generate.setVisibility(View.GONE);
                        holder.generate.clearAnimation();
                        return false;
                    }

                    @Override
                    public boolean onLoadStart() {
                        holder.generate.setImageResource(R.drawable.image_loading);
                        holder.generate.setAnimation(mRotate);
                        return false;
                    }
                }, ImageLoaderOptions.builder(data.question.getQuestionImgNoAnswer())
                        .setTargetWidth(widthScreen)
                        .setTargetHeight(DesUtils.dip2px(context, 150))
                        .setSkipLocalCache(false).build());
                // Page type "1" shows a corrected or uncorrected badge for status "1" or "0",
                // hides it for any other value, and shows how many times the question was answered
                // wrongly.
                if ("1".equals(pageType)) {
                    if ("1".equals(data.question.getStatus())) {
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("已订正");
                        holder.status.setTextColor(0xff55b651);
                        holder.status.setBackgroundResource(R.drawable.round_corner_stroke_55b651_w_2_radius_4);
                    } else if ("0".equals(data.question.getStatus())) {
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("未订正");
                        holder.status.setTextColor(0xfffc6156);
                        holder.status.setBackgroundResource(R.drawable.round_corner_stroke_fc6156_w_2_radius_4);
                    } else {
                        holder.status.setVisibility(View.GONE);
                    }
                    holder.err_count.setText(Html.fromHtml("答错<font color=\"#fc6156\"> " + data.question.getErrCount() + " </font>次"));
                    holder.notice.setVisibility(View.GONE);
                } else if ("2".equals(pageType)) {
                    holder.err_count.setText(Html.fromHtml("答错<font color=\"#fc6156\"> " + data.question.getErrCount() + " </font>次"));
                    holder.status.setVisibility(View.GONE);
                    holder.notice.setVisibility(View.GONE);
                } else if ("3".equals(pageType)) {
                    if ("1".equals(data.question.getQuestionStatus())) {
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("新增");
                        holder.status.setTextColor(0xff557fcd);
                        holder.status.setBackgroundResource(R.drawable.round_corner_stroke_557fcd_w_2_radius_4);
                    } else if ("2".equals(data.question.getQuestionStatus())) {
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("答对");
                        holder.status.setTextColor(0xff55b651);
                        holder.status.setBackgroundResource(R.drawable.round_corner_stroke_55b651_w_2_radius_4);
                    } else if ("3".equals(data.question.getQuestionStatus())) {
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText("答错");
                        holder.status.setTextColor(0xfffc6156);
                        holder.status.setBackgroundResource(R.drawable.round_corner_stroke_fc6156_w_2_radius_4);
                    } else {
                        holder.status.setVisibility(View.GONE);
                    }
                    holder.err_count.setText(data.question.getRate() + "%的人答错");

                    if (!TextUtils.isEmpty(data.question.getErrTime())) {
                        holder.notice.setVisibility(View.VISIBLE);
                    } else {
                        holder.notice.setVisibility(View.GONE);
                    }
                    holder.notice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Anchors the bubble at the icon's horizontal centre, one icon height
                            // above its top on screen.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            showNotice(location[0] + v.getWidth() / 2, location[1] - v.getHeight(), data.question.getErrTime());
                        }
                    });
                }

                // Only the last row, header counted, shows the trailing view; this is set on every
                // bind because rows are recycled and pages append.
                if (position == datas.size() - 1) {
                    holder.show_if_last_item.setVisibility(View.VISIBLE);
                } else {
                    holder.show_if_last_item.setVisibility(View.GONE);
                }

                // Asks the server to regenerate the image and shows the spinner;
                // onImageGenerateSuccess later redraws every row, and rebinding reloads the
                // images.
                holder.generate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mReq.createImageGenerate(data.question.getQuestionId());
                        data.requestReGenerate = true;
                        holder.generate.setImageResource(R.drawable.image_loading);
                        holder.generate.setAnimation(mRotate);
                    }
                });

                holder.question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tapping the image shows the image with answer and the lesson name over
                        // the main layout.
                        pwShowAnswer.show(vMainLayout, context, data.question.getLessonName(), data.question.getQuestionImg());
                    }
                });
                // INVISIBLE rather than GONE keeps the row layout stable when there is no audio.
                holder.explain.setVisibility(TextUtils.isEmpty(data.question.getAudioPath())?View.INVISIBLE:View.VISIBLE);
                holder.explain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Stored before either branch, since the VIP callbacks and the video
                        // result read mQuestion later.
                        mQuestion = data.question;
                        if ("1".equals(isVip) || "3".equals(pageType)) {//订正vip或错题通页面直接播放讲解
                            VideoPlay.start(MyWrongQuestionList.this,data.question.getAudioPath(),mQuestion.getVideoBtnText(pageType),REQUEST_CODE_VIDEO);
                        }else {
                            // Otherwise the presenter checks trial eligibility, and
                            // onGetVipExperienceCheck either plays the video or shows the purchase
                            // window.
                            mHomeworkPresenter.getVipExperienceCheck(studentUserId, serviceCode, "corrector_explain_2019", "" + data.question.getQuestionSubId());
                        }
                        MobclickAgent.onEvent(context, "EV_Corrector_ErrList_Video");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Caches the header's title view once per inflated layout.
         */
        class TopViewHolder extends RecyclerView.ViewHolder {
            private TextView title;

            public TopViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
            }
        }

        /**
         * Caches a question row's views once per inflated layout so binding avoids repeated
         * lookups.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {
            private View show_if_last_item;
            private View explain;
            private ImageView question;
            private ImageView generate;
            private TextView err_count;
            private TextView status;
            private View notice;

            public QuestionViewHolder(View view) {
                super(view);
                generate = (ImageView) view.findViewById(R.id.generate);
                question = (ImageView) view.findViewById(R.id.question);
                status = (TextView) view.findViewById(R.id.status);
                explain = view.findViewById(R.id.explain);
                show_if_last_item = view.findViewById(R.id.show_if_last_item);
                err_count = (TextView) view.findViewById(R.id.err_count);
                notice = view.findViewById(R.id.img_notice);
            }
        }
    }

    /**
     * Receives RequestMode replies for the list pages, the answer question sets and image
     * regeneration.
     */
    private ResponseMode responseMode = new ResponseMode() {
        @Override
        public void onGetCorrectorMyErrorListData(CorrectorMyErrorListData data) {
            // Counts are overwritten by every page reply, but only the first page after a clean
            // puts them into the header.
            isLoading = false;
            isVip = data.getIsVip();
            serviceCode = data.getServiceCode();
            allCount = data.getAllCount();
            doCount = data.getDoCount();
            waiting = data.getWaiting();
            if (data.getQuestions() != null && data.getQuestions().size() > 0) {
                mAdapter.setData(data.getQuestions());
                // A full page means more may follow: 10 returned keeps paging, while 7 or none
                // stops it.
                if (data.getQuestions().size() >= PAGE_SIZE) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }

            // Chooses between the list and the empty view, and hides the bottom button when there
            // are no questions.
            if (mAdapter.hasQuestion()) {
                mRecyclerView.setVisibility(View.VISIBLE);
                vBottomLayout.setVisibility(View.VISIBLE);
            } else {
                vEmpty.setVisibility(View.VISIBLE);
                vBottomLayout.setVisibility(View.GONE);
            }
            // The button label follows waiting, matching the "1"/"2" flag the button sends.
            if (waiting > 0) {
                tvButton.setText("订正错题");
            } else {
                tvButton.setText("练一练");
            }
        }

        @Override
        public void onGetCorrectorAnswerQuestions(CorrectorAnswerQuestionData data) {
            // Page types "1" and "2" correct while questions wait, offer the grade chooser when
            // allCount is at least 15, and otherwise show a single practice prompt; page type "3"
            // always uses the practice prompt, which handles waiting itself.
            if ("1".equals(pageType) || "2".equals(pageType)) {
                if (waiting > 0) {  //未订正的题优先。
                    showCorrectingDialog(data);
                } else if (allCount >= 15) {
                    showSelectGroupDialog(data);
                } else {
                    showDoExerciseDialog(data);
                }
            } else if ("3".equals(pageType)) {
                showDoExerciseDialog(data);
            }
        }

        @Override
        public void onImageGenerateSuccess(int estimatedWaitTime) {
            // estimatedWaitTime is in seconds: a value of 5 delays the full redraw by 5000 ms, and
            // the redraw rebinds every row, which reloads its image.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, estimatedWaitTime * 1000);
        }

    };

    private IHomeworkView homeworkView = new IHomeworkView() {

        @Override
        public void onSubmitVipCount(ExperienceVipBean bean) {
            super.onSubmitVipCount(bean);
            // A non-negative count of remaining trials lets the last tapped question's video play.
            if (bean != null && bean.getLeftExperienceTimes() >= 0) {
                if (mQuestion != null) {
                    VideoPlay.start(MyWrongQuestionList.this,mQuestion.getAudioPath(),mQuestion.getVideoBtnText(pageType),REQUEST_CODE_VIDEO);
                }
            }
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean bean) {
            super.onGetVipExperienceCheck(bean);
            if (bean != null) {
                // VIP users or an enabled module play directly; otherwise the purchase window
                // shows the check result, and the event is reported under the same class-name rule
                // as reportEvent.
                if (bean.getIsVip() == 1 || bean.getModuleFlag() == 1) {
                    if (mQuestion != null) {
                        VideoPlay.start(MyWrongQuestionList.this,mQuestion.getAudioPath(),mQuestion.getVideoBtnText(pageType),REQUEST_CODE_VIDEO);
                    }
                } else {
                    mOpenVipPopWindow.bindData(bean);
                    mOpenVipPopWindow.show(getWindow().getDecorView());

                    String className = MyWrongQuestionList.this.getClass().getName();
                    if (className.length() > 34) {
                        OperationUtil.eventReport(MyWrongQuestionList.this, className.substring(34), "ui.corrector2.open_vip_pop_window", "studentUserId=" + studentUserId);
                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation.
        super.onConfigurationChanged(newConfig);
        UPUtility.loge("jimwind", "my wrong question list " + newConfig.orientation);
    }

    /**
     * Places the error-time bubble above the tapped icon using screen coordinates, and hides it
     * after three seconds.
     */
    private void showNotice(int x, int y, String time) {
        tvNotice.setVisibility(View.VISIBLE);
        imgTriangle.setVisibility(View.VISIBLE);
        tvNotice.setText("你在" + DateShowUtils.showFormatDate(time, DateShowUtils.df_CN_y_M_d) + "的作业中答错过");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNotice.getLayoutParams();
        // Centres a 280 dp bubble on x and lifts it 60 dp above y. Example with dip2px(280) = 840:
        // x = 300 gives leftMargin −120, which clamps to 0; x below 30 would use −30 instead. A
        // bubble overflowing the right edge is pinned to widthScreen − 840.
        params.leftMargin = x - DesUtils.dip2px(context, 280) / 2;
        params.topMargin = y - DesUtils.dip2px(context, 60);
        if (params.leftMargin < 0) {
            if (x < 30) {
                params.leftMargin = -30;
            } else {
                params.leftMargin = 0;
            }
        } else if (params.leftMargin > widthScreen - DesUtils.dip2px(context, 280)) {
            params.leftMargin = widthScreen - DesUtils.dip2px(context, 280);
            params.rightMargin = -30;
        }
        tvNotice.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imgTriangle.getLayoutParams();
        // The pointer stays under x even when the bubble itself is clamped.
        params2.leftMargin = x - 12;
        imgTriangle.setLayoutParams(params2);

        // Cancelling the earlier task restarts the three-second countdown for the new bubble.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the hide is handed to handler
                // instead of touching views here.
                handler.sendEmptyMessage(MSG_HIDE_NOTICE);
            }
        };
        // One Timer is created lazily and reused for all later notices.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTimerTask, 3000);
    }

}
