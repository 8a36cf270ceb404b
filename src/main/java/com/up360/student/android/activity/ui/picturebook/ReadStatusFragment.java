/*
 * Shows one picture book's status for a student: cover, grade/term, word count, topic tags and,
 * once read, the score line and reward icon. The book and student id arrive through the arguments
 * Bundle, and the host can push a fresh book through setPictureBean. Each click on read, practice
 * or score stores a click tag in lastClickId and asks the presenter for a VIP experience check.
 * The presenter's callbacks then either show the open-VIP popup or call continueTodo, which
 * launches the screen for the stored click. Results from those screens make ReadStatusActivity
 * reload the book and set its own result to OK.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.bean.TopicBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The host activity must be a ReadStatusActivity, because onAttach casts to it and
 * onActivityResult calls its methods.
 */
public class ReadStatusFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_picture_book_status_name)
    private TextView tvName;
    @ViewInject(R.id.tv_picture_book_status_grade)
    private TextView tvTerm;
    @ViewInject(R.id.tv_picture_book_status_topic)
    private TextView tvTopic;
    @ViewInject(R.id.tv_picture_book_status_count)
    private TextView tvWordCount;
    @ViewInject(R.id.tv_picture_book_status_score)
    private TextView tvScore;
    @ViewInject(R.id.ll_picture_book_status_tags)
    private LinearLayout llTags;
    @ViewInject(R.id.ll_picture_book_status_info)
    private LinearLayout llPictureDetial;
    @ViewInject(R.id.ll_picture_book_status_answer_info)
    private LinearLayout llAnswerInfo;
    @ViewInject(R.id.rl_picture_book_status_practice)
    private RelativeLayout rlPractice;
    @ViewInject(R.id.iv_picture_book_status_practice)
    private ImageView ivPractice;
    @ViewInject(R.id.iv_picture_book_status_img)
    private ImageView ivImg;
    @ViewInject(R.id.iv_picture_book_status_read)
    private ImageView ivRead;
    @ViewInject(R.id.iv_picture_book_status_gift)
    private ImageView ivGift;
    @ViewInject(R.id.iv_picture_book_status_detail)
    private ImageView ivToDetail;
    @ViewInject(R.id.rl_picture_book_status_info)
    private RelativeLayout rlInfo;
    @ViewInject(R.id.iv_picture_book_series_book)
    private ImageView ivBook;
    @ViewInject(R.id.iv_picture_book_series_left)
    private ImageView ivLeft;
    @ViewInject(R.id.v_picture_book_status_free)
    private View vFree;

    private BitmapUtils bitmapUtils;
    private PictureBookBean pictureBookBean;

    private static final String PICTURE_INFO = "picture_info";
    private static final String STUDENT_ID = "student_id";
    private static final int REQ_BUY_VIP = 1105;
    private static final int REQ_READ = 1107;
    private static final int REQ_ANSWER = 1108;
    private static final int REQ_SCORE = 1109;
    private long studentId;
    /**
     * Local read marker: "1" once the read screen has returned OK, so practice unlocks before the
     * reloaded book data arrives.
     */
    private String readFlag = "0";
    /**
     * Holds one of the click tags below, or 0 before any click; continueTodo ignores any other
     * value.
     */
    private int lastClickId;
    private final int click_practice = 883;
    private final int click_read = 884;
    private final int click_show_score = 885;

    private ReadStatusActivity readStatusActivity;
    private HomeworkPresenterImpl mHomeworkPresenter;

    private OpenVipPopWindow mOpenVipPopWindow;

    /**
     * The book travels as a Serializable in the Bundle, so PictureBookBean must stay Serializable;
     * onCreate reads both values back.
     */
    public static ReadStatusFragment newInstance(PictureBookBean pictureBookBean, long studentId) {
        Bundle args = new Bundle();
        args.putSerializable(PICTURE_INFO, pictureBookBean);
        args.putLong(STUDENT_ID, studentId);
        ReadStatusFragment fragment = new ReadStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run before init(), because the lifecycle steps it drives read the
        // @ViewInject fields.
        View view = inflater.inflate(R.layout.fragment_picture_book_status, null);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            pictureBookBean = (PictureBookBean) bundle.getSerializable(PICTURE_INFO);
            studentId = bundle.getLong(STUDENT_ID);
        }
    }

    /**
     * Needs bitmapUtils, which initData creates, so call this only after the view has been set up.
     */
    public void setPictureBean(PictureBookBean bookBean) {
        this.pictureBookBean = bookBean;
        setPictureInfo();
    }

    private void setPictureInfo() {
        bitmapUtils.display(ivImg, pictureBookBean.getImage());
        // An unread book gets an 80dp spacer and no answer line; a read book gets a 40dp spacer
        // and flag-driven gift and answer views.
        if ("0".equals(pictureBookBean.getReadFlag())) {
            ViewGroup.LayoutParams layoutParams = vFree.getLayoutParams();
            layoutParams.height = DesUtils.dip2px(context, 80);
            vFree.setLayoutParams(layoutParams);
            llAnswerInfo.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = vFree.getLayoutParams();
            layoutParams.height = DesUtils.dip2px(context, 40);
            vFree.setLayoutParams(layoutParams);
            // A gift icon is shown while rewardFlag is "0"; once the reward is earned the icon is
            // hidden.
            if ("0".equals(pictureBookBean.getRewardFlag())) {
                ivGift.setVisibility(View.VISIBLE);
            } else {
                ivGift.setVisibility(View.GONE);
            }
            if ("0".equals(pictureBookBean.getAnswerFlag())) {
                llAnswerInfo.setVisibility(View.GONE);
            } else {
                llAnswerInfo.setVisibility(View.VISIBLE);
                if (pictureBookBean.getErrorCnt() == 0) {
                    tvScore.setText(pictureBookBean.getScore() + "分");
                    ivToDetail.setVisibility(View.GONE);
                } else {
                    tvScore.setText(pictureBookBean.getScore() + "分  " + pictureBookBean.getErrorCnt() + "题答错");
                    ivToDetail.setVisibility(View.VISIBLE);
                }
            }
        }
        tvTerm.setText(pictureBookBean.getGradeTermStr());
        tvWordCount.setText(pictureBookBean.getVocabularyNum() + "词");
        setTopicView(pictureBookBean.getTopics());
        tvName.setText(pictureBookBean.getBookName());
    }

    private void setTopicView(ArrayList<TopicBean> topicBeanList) {
        // With null or no topics the method returns before touching llTags, so the tags from the
        // previous book stay on screen.
        if (topicBeanList == null || topicBeanList.size() == 0) {
            return;
        }
        int size = topicBeanList.size();
        // The injected word-count and topic views are detached and added back first, so old extra
        // tags are cleared and the fixed pair keeps the first slots.
        llTags.removeAllViews();
        llTags.addView(tvWordCount);
        llTags.addView(tvTopic);
        tvTopic.setText(topicBeanList.get(0).getTopicName());
        if (size == 1) {
            return;
        }
        // Example: three topics give word count, tvTopic holding topic 0, then two new tags for
        // topics 1 and 2.
        for (int i = 1; i < size; i++) {
            TextView tvTag = new TextView(context);
            // Each extra tag reuses tvTopic's LayoutParams object, so every tag gets the same size
            // and margins.
            ViewGroup.LayoutParams layoutParams = tvTopic.getLayoutParams();
            tvTag.setPadding(DesUtils.dip2px(context, 8f), DesUtils.dip2px(context, 1f), DesUtils.dip2px(context, 8f), DesUtils.dip2px(context, 1f));
            tvTag.setIncludeFontPadding(false);
            tvTag.setBackgroundResource(R.drawable.bg_round_d8edff_corner);
            tvTag.setTextColor(Color.parseColor("#3699eb"));
            tvTag.setLayoutParams(layoutParams);
            tvTag.setText(topicBeanList.get(i).getTopicName());
            llTags.addView(tvTag);
        }
    }

    @Override
    protected void loadViewLayout() {
        setImgInfo();
    }

    @Override
    protected void initData() {
        bitmapUtils = new BitmapUtils(context);
        // Without a book neither the presenter nor the popup is created; checkVipExperience also
        // checks the book, so clicks then never reach the missing presenter.
        if (pictureBookBean != null) {
            setPictureInfo();
            mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
            initNVipPop();
        }
    }

    private void initNVipPop() {
        mOpenVipPopWindow = new OpenVipPopWindow(context);
        mOpenVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String relatedReferFull) {
                // Opens the VIP purchase screen with REQ_BUY_VIP; onActivityResult has no branch
                // for that code, so a purchase does not resume the stored click by itself.
                VipOpenPrivilegeActivity.start(getActivity(), studentId, -1, relatedReferFull, REQ_BUY_VIP);
            }

            @Override
            public void onVipTrial(String relatedReferFull) {
                // The refer string is sent as both target type and relation id; a non-negative
                // remaining count in onSubmitVipCount then resumes the stored click.
                submitVipCount(studentId, relatedReferFull, relatedReferFull);
            }

            @Override
            public void toMembership(String relatedReferFull) {
                IndexActivity.start(getActivity(), studentId,false,-1);
            }
        });
        // Closing the popup does nothing, so lastClickId keeps its value until the next click
        // replaces it.
        mOpenVipPopWindow.setCloseListener(new OpenVipPopWindow.onCloseListener() {
            @Override
            public void onClickClose() {
            }
        });
    }

    private void submitVipCount(long studentId, String targetType, String relationId) {
        // The book id is turned into a string for the presenter.
        mHomeworkPresenter.saveVipCount(studentId, targetType, relationId, pictureBookBean.getBookId()+"");
    }

    /**
     * 检查免费体验资格
     */
    private void checkVipExperience() {
        if (pictureBookBean != null) {
            // The result comes back asynchronously through aHomeworkView.onGetVipExperienceCheck;
            // "picture_book" is passed as both type arguments.
            mHomeworkPresenter.getVipExperienceCheck(studentId, "picture_book", "picture_book", pictureBookBean.getBookId()+"");
        }
    }

    /**
     * 购买或者免费体验成功回调
     */
    private void continueTodo() {
        // Runs once VIP access is confirmed, from the experience check or from a successful trial.
        switch (lastClickId) {
            case click_practice:
                DoExercise.start(this, context, pictureBookBean, studentId, REQ_ANSWER);
                break;
            case click_read:
                if (getActivity() != null) {
                    // Passes 3601 and whether the book is still unread; onClick may have set the
                    // read flag to "1", which makes that last argument false.
                    CheckPictureBookActivity.start(getActivity(), pictureBookBean, studentId, REQ_READ,
                            3601, "0".equals(pictureBookBean.getReadFlag()));
                }
                break;
            case click_show_score:
                ScorePage.start(this, context, "4", pictureBookBean.getScore(), pictureBookBean.getRewardFlag(), studentId,pictureBookBean.getBookId(), REQ_SCORE);
                break;
        }
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean nVip) {
            super.onGetVipExperienceCheck(nVip);
            if (nVip != null) {
                // The popup appears only when the student is not VIP and the module flag is not 1;
                // if either equals 1 the stored action runs at once. A null result does nothing.
                if (nVip.getIsVip() != 1 && nVip.getModuleFlag() != 1) {
                    mOpenVipPopWindow.bindData(nVip);
                    mOpenVipPopWindow.show(getView());
                } else {
                    continueTodo();
                }
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceBean) {
            super.onSubmitVipCount(experienceBean);
            if (experienceBean != null) {
                // Zero remaining trials still counts as success; a negative count or a null bean
                // leaves the user where they are.
                if (experienceBean.getLeftExperienceTimes() >= 0) {
                    continueTodo();
                }
            }
        }
    };

    @Override
    protected void setListener() {
        ivRead.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        llAnswerInfo.setOnClickListener(this);
        ivPractice.setOnClickListener(this);
        // The practice icon and its container share one handler case, as do the read icon and the
        // info panel, so a tap on either acts the same.
        rlPractice.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture_book_status_practice:
            case R.id.rl_picture_book_status_practice:
                // Practice is refused only when both the book data and the local marker say
                // unread; a completed read in this session unlocks it before the book reloads.
                if (pictureBookBean != null && "0".equals(pictureBookBean.getReadFlag()) && "0".equals(readFlag)) {
                    ToastUtil.show(context, "读完绘本就能做练习得奖励哦!");
                } else {
                    checkVipExperience();
                    lastClickId = click_practice;
                }
                break;
            case R.id.iv_picture_book_status_read:
            case R.id.rl_picture_book_status_info:
                // Copies the local read marker into the book so the read screen opens in re-read
                // mode before the reloaded book arrives.
                if ("1".equals(readFlag)) {
                    if (pictureBookBean != null) {
                        pictureBookBean.setReadFlag("1");
                    }
                }
                checkVipExperience();
                lastClickId = click_read;
                break;
            case R.id.ll_picture_book_status_answer_info:
                checkVipExperience();
                lastClickId = click_show_score;
                break;
            case R.id.iv_picture_book_status_gift:
                // The gift icon only shows a toast and never starts a screen.
                if (pictureBookBean != null && "1".equals(pictureBookBean.getRewardFlag())) {
                    ToastUtil.show(context, "你已获得学习奖励");
                } else {
                    ToastUtil.show(context, "练习达到满分就能获得学习奖励哦!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the fragment is attached to any other activity.
        readStatusActivity = (ReadStatusActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_READ:
                if (resultCode == Activity.RESULT_OK) {
                    // A non-null result Intent from the read screen chains straight into the
                    // exercise; the book is reloaded in either case.
                    if (data != null) {
                        DoExercise.start(this, context, pictureBookBean, studentId, REQ_ANSWER);
                    }
                    readStatusActivity.getPictureDetail();
                    readFlag = "1";
                    readStatusActivity.setResult(Activity.RESULT_OK);
                }
                break;
            case REQ_ANSWER:
                // Any return from the exercise, whatever its result code, reloads the book and
                // marks the host result OK so the caller can refresh.
                readStatusActivity.getPictureDetail();
                readStatusActivity.setResult(Activity.RESULT_OK);
                break;
            case REQ_SCORE:
                // The score page answers 2 to read again, in re-read mode, or 3 to practise again;
                // both start without a fresh VIP check.
                if (resultCode == 2) {
                    CheckPictureBookActivity.start(getActivity(), pictureBookBean, studentId, REQ_READ, 3601, false);
                } else if (resultCode == 3) {
                    DoExercise.start(this, context, pictureBookBean, studentId, REQ_ANSWER);
                }
                break;
            default:
                break;
        }
    }

    private void setImgInfo() {
        int book_width_left = DesUtils.dip2px(context, 7);
        int book_height = DesUtils.dip2px(context, 228);
        // Reference sizes are converted from dp to pixels first and divided by the scale below,
        // with the casts truncating toward zero.
        int rl_width = DesUtils.dip2px(context, 90 + 133);
        int rl_height = DesUtils.dip2px(context, 178 + 75);
        int iv_width = DesUtils.dip2px(context, 190);
        int iv_height = DesUtils.dip2px(context, 190);
        int ll_width = DesUtils.dip2px(context, 223);
        int ll_height = DesUtils.dip2px(context, 68);
        int book_margin_left = DesUtils.dip2px(context, 12);
        int book_margin_top = DesUtils.dip2px(context, 12);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        // scale against the shorter screen side
        int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        // The shorter side is used so that landscape and portrait give the same value; 480 and 800
        // are the reference passed to the scaling helper.
        double scale = PictureBookUtils.getScaledSize(width, dm.density, 480, 800);
        // True only when scale is at most about 1. Example: scale 0.8 divides every size by 0.8,
        // making a 228dp book 285dp tall. Any scale above 1 keeps the XML sizes.
        if (scale - 1.0 < 1e-07) {
            RelativeLayout.LayoutParams left_Paramas = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
            left_Paramas.height = (int) (double) (book_height / scale);
            left_Paramas.width = (int) (double) (book_width_left / scale);
            left_Paramas.setMargins((int) (double) (book_margin_left / scale), (int) (double) (book_margin_top / scale), 0, 0);
            ivLeft.setLayoutParams(left_Paramas);
            ViewGroup.LayoutParams book_params = ivBook.getLayoutParams();
            book_params.height = (int) (double) (rl_height / scale);
            book_params.width = (int) (double) (rl_width / scale);
            ivBook.setLayoutParams(book_params);
            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) ivImg.getLayoutParams();
            img_params.height = (int) (double) (iv_height / scale);
            img_params.width = (int) (double) (iv_width / scale);
            img_params.setMargins((int) (double) (book_margin_left / scale), 0, 0, 0);
            ivImg.setLayoutParams(img_params);
            ViewGroup.LayoutParams ivParams = rlInfo.getLayoutParams();
            ivParams.width = (int) (double) (ll_width / scale);
            rlInfo.setLayoutParams(ivParams);
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tvTerm.getLayoutParams();
            // The term text margin is scaled the same way, using an 11dp top margin.
            tvParams.setMargins((int) (double) (book_margin_left / scale), (int) (double) (DesUtils.dip2px(context, 11) / scale), 0, 0);
            tvTerm.setLayoutParams(tvParams);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so this fragment handles no Message.
        return false;
    }
}
