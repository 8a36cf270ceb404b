/*
 * Shows a micro-lecture's cover, name, duration and watched state, and uses that state to gate the
 * exercise button. The homework bean and student id arrive as extras set by start and are read in
 * initData. Watching goes through VideoPlay: a RESULT_OK from it marks the lecture watched here
 * and reports it through RequestMode. The exercise button then either submits directly when the
 * homework has no question ids, with responseMode opening the detail page on success, or opens the
 * answering page. A RESULT_OK from the answering page is passed back to this screen's caller
 * before the screen closes.
 */
package com.up360.student.android.activity.ui.homework2.microlecture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.picturebook.PictureBookUtils;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.TwoSemiCircleView;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

/**
 * 微课
 */
public class Homepage extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.watch_video)
    private View btnWatchVideo;
    @ViewInject(R.id.do_homework)
    private TwoSemiCircleView btnDoHomework;

    @ViewInject(R.id.rl_microlecture_img)
    private RelativeLayout rlImg;

    @ViewInject(R.id.ll_microlecture_status)
    private LinearLayout llStatus;

    @ViewInject(R.id.tag_unwatch)
    private TextView tvTagUnwatch;
    @ViewInject(R.id.name)
    private TextView tvName;
    @ViewInject(R.id.duration)
    private TextView tvDuration;
    @ViewInject(R.id.cover)
    private RoundAngleImageView raivCover;

    /**
     * Read from the extras in initData and used by every click, result and response handler
     * afterwards.
     */
    private HomeworkBean mHomework;
    private long mStudentUserId;
    private RequestMode mRequestMode;
    /**
     * The two request codes tell onActivityResult which child screen returned: 1 for the answering
     * page, 2 for the video player.
     */
    private final int REQUEST_CODE_DO_HOMEWORK = 1;
    private final int REQUEST_CODE_WATCH_VIDEO = 2;

    /**
     * Set only by setBtnState; onClick reads it to choose between acting on the exercise button
     * and showing the watch-first toast.
     */
    private boolean canDoHomework = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_h2_microlecture_homepage);
        // Injection must follow setContentView, because ViewUtils finds the annotated views in the
        // inflated layout that the later hooks use.
        ViewUtils.inject(this);
        init();
    }

    /**
     * The homework passed here must carry a micro-lecture, since initData reads it without checks;
     * the requestCode lets the caller see the RESULT_OK set after answering.
     */
    public static void start(Activity activity, HomeworkBean homework, long studentUserId, int requestCode){
        Intent intent = new Intent(activity, Homepage.class);
        intent.putExtra("homework", homework);
        intent.putExtra("studentUserId", studentUserId);
        activity.startActivityForResult(intent, requestCode);
    }

    protected void loadViewLayout() {
        setImgHeight();
        getLeftBtn().setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0);
    }

    protected void setListener() {
        btnWatchVideo.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    protected void initData() {
        // responseMode is a field initializer, so it already exists when the activity is
        // constructed and can be handed to RequestMode here.
        mRequestMode = new RequestMode(context, responseMode);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mHomework = (HomeworkBean) b.getSerializable("homework");
            mStudentUserId = b.getLong("studentUserId");
        }

        bitmapUtils.display(raivCover, mHomework.getMicrolecture().getImage());
        tvName.setText(mHomework.getMicrolecture().getMicrolectureName());
        // Only a learned value of exactly "1" counts as watched; any other value, including null,
        // shows the unwatched state.
        setBtnState("1".equals(mHomework.getMicrolecture().getLearned()) ? true : false);
        // An empty question-id collection labels the button as a plain submit; otherwise it reads
        // as starting to answer, matching the two branches in onClick.
        if (CollectionUtils.sizeIsEmpty(mHomework.getQuestionIds())) {
            btnDoHomework.setText("提交");
        } else {
            btnDoHomework.setText("开始答题");
        }
        tvDuration.setText(DateShowUtils.showCountDown((int) mHomework.getMicrolecture().getVideoDuration()));
    }

    /**
     * Both branches register the click listener so that a tap before watching can still show the
     * toast; only the colour, tag text and canDoHomework flag differ.
     */
    private void setBtnState(boolean isWatched) {
        if (isWatched) {
            tvTagUnwatch.setText("已观看");
            btnDoHomework.setBackgroundColor(0xfffcb925);
            canDoHomework = true;
            btnDoHomework.setOnClickListener(this);
        } else {
            tvTagUnwatch.setText("未观看");
            btnDoHomework.setBackgroundColor(0xff999999);
            btnDoHomework.setOnClickListener(this);
            canDoHomework = false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_video:
                VideoPlay.start(this, mHomework.getMicrolecture().getVideoUrl(), REQUEST_CODE_WATCH_VIDEO);
                break;
            case R.id.do_homework:
                if (canDoHomework) {
                    // 没有题目的微课，看完视频直接提交
                    if (CollectionUtils.sizeIsEmpty(mHomework.getQuestionIds())) {
                        // This branch only sends the request; moving on to the detail page happens
                        // in responseMode once the server reports success.
                        mRequestMode.submitFinishMicrolectureVideoNoExercise(mHomework.getHomeworkId(), mStudentUserId, 1, mHomework.getMicrolecture().getVideoDuration());
                    } else {
                        // 有题目的微课，打开答题页面
                        Class clazz;
                        // If no answering class is returned, the tap does nothing.
                        if ((clazz = Homework.getHomeworkWebViewClass(mSPU, context)) != null) {
                            Intent intent = new Intent(context, clazz);
                            intent.putExtra("studentUserId", mStudentUserId);
                            intent.putExtra("homework", mHomework);
                            intent.putExtra("module", "microlecture");
                            intent.putExtra("type", "answer");
                            intent.putExtra("isQuestionBoard", true);
                            startActivityForResult(intent, REQUEST_CODE_DO_HOMEWORK);
                        }
                    }
                } else {
                    ToastUtil.show(context, "请先观看视频，再答题");
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful answering session passes RESULT_OK up to whoever started this screen and
        // closes it; any other result leaves the page open.
        if (requestCode == REQUEST_CODE_DO_HOMEWORK) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if(REQUEST_CODE_WATCH_VIDEO == requestCode) {
            if (resultCode == RESULT_OK) {
                // The button is unlocked locally before the watched report is sent, so it does not
                // wait on the network reply.
                setBtnState(true);
                mRequestMode.submitFinishMicrolectureVideo(mHomework.getHomeworkId(), mStudentUserId, mHomework.getMicrolecture().getMicrolectureId());
            }
        }
    }

    /**
     * Only the no-exercise submit callback is overridden; it checks the question ids again so the
     * detail page opens only for lectures without questions.
     */
    private ResponseMode responseMode = new ResponseMode() {

        @Override
        public void onSubmitNoExerciseSuccess() {
            super.onSubmitNoExerciseSuccess();
            // 视频提交成功，后台更新了状态，直接转发到查看页面，无需做提交处理
            if (CollectionUtils.sizeIsEmpty(mHomework.getQuestionIds())){
                // The status and homeworkType strings are passed to HomeworkDetail as they stand,
                // and finish removes this page so that back skips it.
                mHomework.setStatus("t20");
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle b = new Bundle();
                intent.putExtra("homework", mHomework);
                intent.putExtra("homeworkType", "8");
                b.putLong("studentUserId", mStudentUserId);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            }
        }
    };


    /**
     * 设置图片比例，预定义为 h:w => 0.5333
     */
    private void setImgHeight() {
        // The base sizes are 200x375 dp for the cover block and 265x405 dp for the status block,
        // converted to pixels; 200/375 gives the 0.5333 ratio.
        int dlh = DesUtils.dip2px(context, 200), dlw = DesUtils.dip2px(context, 375),
                dlsh =  DesUtils.dip2px(context, 265), dlsw = DesUtils.dip2px(context, 405);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The shorter screen side is used, so the result is the same in either orientation.
        width = width < height ? width : height;
        double rat1 = PictureBookUtils.getScaledSize(width, dm.density, 480, 800);
        double rat = rat1 - 1.0;
        // Resizing happens only when the scale is at most 1, within 1e-7; dividing by it then
        // enlarges both blocks, and the int casts truncate, e.g. a scale of 0.8 turns a 500-pixel
        // height into 625.
        if (rat < 1e-7) {
            ViewGroup.LayoutParams ll = llStatus.getLayoutParams();
            ll.height = (int) (dlsh / rat1);
            ll.width = (int) (dlsw / rat1);
            llStatus.setLayoutParams(ll);

            ViewGroup.LayoutParams rl = rlImg.getLayoutParams();
            rl.height = (int) (dlh / rat1);
            rl.width = (int) (dlw / rat1);
            rlImg.setLayoutParams(rl);
        }
    }
}
