/*
 * Shows the wrong-question correction home page for one child and routes taps to the practice,
 * correction, VIP and child-picker screens. initData reads the children, fixes or asks for a
 * child, and requests the index through HomeworkPresenterImpl. The reply arrives in
 * mIHomeworkView, which renders the VIP badge, description, island animation, tip and box, and
 * rebuilds the box popup. Claiming the box reward shows the points popup and reloads the index
 * three seconds later. onActivityResult also reloads the index when a child screen returns
 * RESULT_OK. The handlers share currChild, mIndexBean, popTask, objectAnimator and the claim flag;
 * tap handlers that read the index check mIndexBean for null first.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.common.FramesSequenceAnimation;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * Description: 错题订正首页
 */
public class CorrectorIndexActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout relaTitlebar;
    @ViewInject(R.id.img_back)
    private ImageView imgBack;
    @ViewInject(R.id.tv_myerror)
    private TextView tvMyerror;
    @ViewInject(R.id.ll_index_name)
    private LinearLayout llIndexName;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.img_vip)
    private ImageView imgVip;
    @ViewInject(R.id.tv_vip)
    private TextView tvVip;
    @ViewInject(R.id.img_island)
    private ImageView imgIsland;
    @ViewInject(R.id.tv_description)
    private TextView tvDescription;
    @ViewInject(R.id.img_box)
    private ImageView imgBox;
    @ViewInject(R.id.tv_tip)
    private TextView tvTip;
    @ViewInject(R.id.rela_corrector_up360_chinese)
    private RelativeLayout relaCorrectorUp360Chinese;
    @ViewInject(R.id.rela_corrector_up360_math)
    private RelativeLayout relaCorrectorUp360Math;
    @ViewInject(R.id.rela_corrector_up360_english)
    private RelativeLayout relaCorrectorUp360English;
    @ViewInject(R.id.rela_corrector_up360_science)
    private RelativeLayout relaCorrectorUp360Science;
    /**
     * Children from UPUtility.getChildrenInfo; more than one entry builds the picker, otherwise
     * the first entry becomes currChild.
     */
    private ArrayList<UserInfoBean> mChildren;
    /**
     * Built only when there is more than one child, and showChgChildDialog shows it only under the
     * same condition.
     */
    private SelectChildPopupWindow mSCPW;
    /**
     * Child whose userId every index request, reward claim and screen start uses; set from the
     * intent extra, the picker, or the single child.
     */
    private UserInfoBean currChild;
    /**
     * Last rendered index reply; null until the first callback, which is why the island, tip, VIP
     * and box taps check it.
     */
    private IndexBean mIndexBean;
    /**
     * Rebuilt by initPopTask on every render, so its panels always match the latest task status.
     */
    private PopupWindow popTask;
    @ViewInject(R.id.ll_vip)
    private LinearLayout llVip;
    /**
     * Rotation of the popup's light image; started only for task status "1" and cancelled wherever
     * the popup is dismissed.
     */
    private ObjectAnimator objectAnimator;
    /**
     * 获取bean,用于页面渲染
     */
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * 获取服务端数据,用于页面渲染
     */
    private IHomeworkView mIHomeworkView= new IHomeworkView() {


        /**
         * 首页接口
         * @param bean
         */
        @Override
        public void onGetCorrectorIndex2(IndexBean bean) {
            // Renders the index reply; a null bean leaves the page as it was, but the claim flag
            // is still cleared at the end.
            super.onGetCorrectorIndex2(bean);
            if (bean != null) {
                mIndexBean = bean;
                // Only "1" shows the opened VIP icon; any other value, or null, shows the unopened
                // one.
                if ("1".equals(bean.getIsVip())) {
                    imgVip.setImageResource(R.drawable.icon_character_vip_have);
                    tvVip.setText("已开通");
                }else {
                    imgVip.setImageResource(R.drawable.icon_character_vip_un);
                    tvVip.setText("未开通");
                }
                tvDescription.setText(bean.getCorrectorUp360Des());
                // A non-empty count other than "0" means pending corrections, e.g. "3" plays the
                // error frames and puts a red 3 in the tip; "" or "0" plays the no-error frames.
                if (!TextUtils.isEmpty(bean.getDelayCount()) && !bean.getDelayCount().equals("0")) {
                    // The previous sequence is stopped before replacement so two animations never
                    // drive imgIsland at once.
                    if (framesSequenceAnimation != null) {
                        framesSequenceAnimation.stop();
                    }
                    framesSequenceAnimation = new FramesSequenceAnimation(context, imgIsland, R.array.anim_corrector_index_error, 8);
                    framesSequenceAnimation.start();
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(Html.fromHtml("你有<font color='red'>" + bean.getDelayCount() + "</font>道错题未订正,知识飞行器损坏,被困鲨鱼岛,快去订正吧!"));
                } else {
                    if (framesSequenceAnimation != null) {
                        framesSequenceAnimation.stop();
                    }
                    framesSequenceAnimation = new FramesSequenceAnimation(context, imgIsland, R.array.anim_corrector_index_noerror, 8);
                    framesSequenceAnimation.start();
                    // The tip is hidden but its text is still set, so an island tap can reveal it
                    // later.
                    tvTip.setVisibility(View.GONE);
                    tvTip.setText("知识飞行器一切正常,是否飞往错题通,挑战易错题？");
                }
                // Status "2" shows the static open box; "0" and "1" show the animated GIF box.
                if (mIndexBean.getTaskStatus().equals("2")) {//状态 0:可领取 1:待领取 2 已领取
                    imgBox.setImageResource(R.drawable.corrector_index_box_open);
                } else {
                    ImageLoader.getInstance().loadGif(context, imgBox, ImageLoaderOptions.builder(R.drawable.corrector_index_box_animation).build());
                }
                //初始化宝箱弹窗
                initPopTask(mIndexBean.getTaskStatus());
                // The tip's top margin is 30 when corrections are pending and -10 otherwise;
                // mIndexBean is the same object as bean here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTip.getLayoutParams();
                if (!TextUtils.isEmpty(mIndexBean.getDelayCount()) && !mIndexBean.getDelayCount().equals("0")) {
                    layoutParams.topMargin = 30;
                } else {
                    layoutParams.topMargin = -10;
                }
                tvTip.setLayoutParams(layoutParams);
            }
            // Clearing the flag on every index callback lets a new claim happen once the refresh
            // after a reward arrives.
            isGetCorrectorTaskAward = false;
        }



        /**
         * 领取宝箱奖励
         * @param result
         */
        @Override
        public void onGetCorrectorTaskAward2(String result) {
            // Shows the reward only when the JSON reply has a "point" key, e.g. {"point":5} shows
            // "积分+5" in the popup built at the last render.
            super.onGetCorrectorTaskAward2(result);
            //领取宝箱奖励
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.containsKey("point")) {
                    // tvPopPoint is set by initPopTask, so it is null only before the first
                    // render.
                    if (tvPopPoint != null) {
                        tvPopPoint.setText("积分+" + jsonObject.getInteger("point"));
                        popTask.showAtLocation(imgBox, Gravity.CENTER, 0, 0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popTask.isShowing()) {
                                    popTask.dismiss();
                                    if (objectAnimator != null && objectAnimator.isRunning()) {
                                        objectAnimator.cancel();
                                    }
                                }
                                // The reload runs even if the user already closed the popup, so
                                // the box moves to its claimed state and the flag is cleared.
                                mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
                            }
                        }, 3000);
                    }
                }
            }
        }

    };

    /**
     * 宝箱弹窗中的积分文本
     */
    private TextView tvPopPoint;

    /**
     * 区分是否获取了宝箱内容，保证不重复获取
     */
    private boolean isGetCorrectorTaskAward;
    /**
     * Island frame animation; replaced on every render depending on the pending count.
     */
    private FramesSequenceAnimation framesSequenceAnimation;

    /**
     * These four request codes go to the child screens and are matched in onActivityResult; the
     * value 2 is also compared there as a result code from the my-wrong-question screen.
     */
    private final int REQUEST_MY_WRONG_QUESTION = 1;//从首页到“我的错题-本周错题”页面
    private final int REQUEST_CORRECTION_WRONG_QUESTION = 2;//从首页点“没订正”
    private final int REQUEST_MY_WRONG_QUESTION_LIST = 3;//从首页点“今日未订正”
    private final int REQUEST_CTT = 4;//从首页到“错题通”页面


    /**
     * Reports an event only when the caller's class name is longer than 34 characters, sending the
     * part after the first 34 and the child's userId, or 0 for a null bean. Then it starts the
     * page with the bean under the "current_child" extra.
     */
    public static void start(Activity context, UserInfoBean bean) {
        String className = context.getClass().getName();
        if (className.length() > 34) {
            className = className.substring(34);
            OperationUtil.eventReport(context, className, "ui.corrector2.index", "studentUserId="+(bean != null ? bean.getUserId() : 0));
        }
        Intent in = new Intent(context, CorrectorIndexActivity.class);
        in.putExtra("current_child", bean);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must follow setContentView, because it looks the ids up in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corrector_index2);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Left empty because onCreate sets the layout directly.
     */
    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        // Every listener is this activity; onClick tells the views apart by id.
        imgBack.setOnClickListener(this);
        imgIsland.setOnClickListener(this);
        imgBox.setOnClickListener(this);
        llIndexName.setOnClickListener(this);
        tvMyerror.setOnClickListener(this);
        relaCorrectorUp360Chinese.setOnClickListener(this);
        relaCorrectorUp360Math.setOnClickListener(this);
        relaCorrectorUp360English.setOnClickListener(this);
        relaCorrectorUp360Science.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        llVip.setOnClickListener(this);
    }

    /**
     * Reads the service code from mIndexBean, so it is only called after onClick's null check.
     */
    private void startToVip() {
        VipOpenPrivilegeActivity.start(this, currChild.getUserId(), -1, mIndexBean.getServiceCode(), 1112);
    }

    @Override
    protected void initData() {
        // The children are read and the picker is built before the presenter is created; the
        // picker callback only uses the presenter later, on a tap.
        mChildren = UPUtility.getChildrenInfo(context);
        initSelectChildPop();
        mHomeworkPresenter= new HomeworkPresenterImpl(this.context,mIHomeworkView);
        if (getIntent().hasExtra("current_child")) {
            currChild = (UserInfoBean) getIntent().getSerializableExtra("current_child");
            // The name gets a trailing space here and in the picker, but not in the single-child
            // branch.
            tvName.setText(currChild.getRealName() + " ");
        } else {
            // With no extra, several children open the picker, whose choice loads the index;
            // one child loads it directly.
            showChgChildDialog(false);
        }
        // Runs when currChild came from the extra or from the single child; with several children
        // and no extra, currChild is still null here and the picker's choice starts the load.
        if (currChild != null) {
            mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
        }
    }

    /**
     * 点击宝箱PopWindow
     * @param taskStatus
     */
    private void initPopTask(String taskStatus) {
        // A new popup is built on each call with both panels hidden first: "0" shows the task
        // panel, "1" shows the point panel with a rotating light, and "2" shows neither.
        popTask = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_corrector_index_task, null);
        RelativeLayout relaTask = (RelativeLayout) view.findViewById(R.id.rela);
        RelativeLayout relaPoint = (RelativeLayout) view.findViewById(R.id.rela_point);
        ImageView imgLight = (ImageView) view.findViewById(R.id.img_light);
        relaPoint.setVisibility(View.GONE);
        relaTask.setVisibility(View.GONE);
        if (taskStatus.equals("0")) {//可领取
            //显示未完成
            relaTask.setVisibility(View.VISIBLE);
        } else if (taskStatus.equals("1")) {//待领取
            //显示积分
            relaPoint.setVisibility(View.VISIBLE);
            //展示动画
            objectAnimator = ObjectAnimator.ofFloat(imgLight, "rotation", 360);
            // With only an end value, the light turns from its current rotation to 360 degrees,
            // linearly, once every 10000 ms, repeating until cancelled; it starts at render time,
            // not when the popup opens.
            objectAnimator.setDuration(10000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(Animation.INFINITE);
            objectAnimator.start();
        }
        TextView tvPopTip =  (TextView) view.findViewById(R.id.tv_tip);
        tvPopPoint = (TextView) view.findViewById(R.id.tv_pop_point);
        // The hint text is the same for every status.
        tvPopTip.setText(Html.fromHtml("完成<font color='red'>1</font>个错题通练习，即可打开宝箱"));
        // Closing also cancels the rotation so it does not keep running while the popup is hidden.
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popTask.isShowing()) {
                    popTask.dismiss();
                    if (objectAnimator != null && objectAnimator.isRunning()) {
                        objectAnimator.cancel();
                    }
                }
            }
        });
        // The popup fills the screen in both directions.
        popTask.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popTask.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popTask.setContentView(view);
    }

    /**
     * With more than one child, a picker is built whose choice loads that child's index; otherwise
     * the first child is fixed and the name bar is hidden so the picker cannot be opened.
     */
    private void initSelectChildPop() {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean info = mChildren.get(position);
                    // Choosing the child already shown returns early, so no reload is sent.
                    if (null != currChild && currChild.getUserId() == info.getUserId()) {
                        return;
                    }
                    currChild = info;
                    tvName.setText(currChild.getRealName() + " ");
                    // Once a child has been chosen, later openings of the picker show its close
                    // image.
                    mSCPW.setCloseImageviewVisibility(true);

                    mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
                }
            });
        } else {
            if (mChildren != null) {
                currChild = mChildren.get(0);
                tvName.setText(currChild.getRealName());
                llIndexName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * initData passes false for the first opening and the name bar passes true; with exactly one
     * child, this loads that child's index instead of opening a picker.
     */
    private void showChgChildDialog(boolean showCloseImage) {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(showCloseImage);
            // Showing is deferred with post so the anchor view is attached before the popup is
            // placed on it.
            llIndexName.post(new Runnable() {
                @Override
                public void run() {
                    mSCPW.showAtLocation(llIndexName, Gravity.TOP, 0, 0);
                }
            });
        } else if (mChildren != null && mChildren.size() == 1) {
            currChild = mChildren.get(0);
            mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        // Each subject tile starts the practice screen with its own subject code ("1" to "4")
        // under REQUEST_CTT.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rela_corrector_up360_chinese:
                //语文
                MobclickAgent.onEvent(context, "EV_Corrector_General");
                WrongQuestionActivity.start(this, currChild.getUserId(), "1" ,REQUEST_CTT);
                break;
            case R.id.rela_corrector_up360_science:
                //科学
                MobclickAgent.onEvent(context, "EV_Corrector_General");
                WrongQuestionActivity.start(this, currChild.getUserId(), "4" ,REQUEST_CTT);
                break;
            case R.id.rela_corrector_up360_math:
                //数学
                MobclickAgent.onEvent(context, "EV_Corrector_General");
                WrongQuestionActivity.start(this, currChild.getUserId(), "2" ,REQUEST_CTT);
                break;
            case R.id.rela_corrector_up360_english:
                //英语
                MobclickAgent.onEvent(context, "EV_Corrector_General");
                WrongQuestionActivity.start(this, currChild.getUserId(), "3" ,REQUEST_CTT);
                break;
            case R.id.tv_myerror:
                //我的错题-本周错题
                MyWrongQuestionIndex.start(this, currChild.getUserId(), "" ,REQUEST_MY_WRONG_QUESTION);
                MobclickAgent.onEvent(context, "EV_Corrector_Hp_MyErr");
                break;
            // With pending corrections, more than one subject opens the correction screen and
            // exactly one opens that subject's list; with none pending, the tap only toggles the
            // tip.
            case R.id.img_island:
                if (mIndexBean != null) {
                    if (!TextUtils.isEmpty(mIndexBean.getDelayCount()) && !"0".equals(mIndexBean.getDelayCount())) {
                        //要区分是1门没订正，还是两门以上没订正
                        if (mIndexBean.getCorrectorMine().size() > 1){
                            //去两门以上没订正
                            MobclickAgent.onEvent(context, "EV_Corrector_Hp_Pop1");
                            CorrectionWrongQuestionActivity.start(this, currChild.getUserId(),REQUEST_CORRECTION_WRONG_QUESTION);
                        }
                        else if  (mIndexBean.getCorrectorMine().size() > 0){
                            //去1门没订正
                            IndexBean.CorrectorMineBean obj = mIndexBean.getCorrectorMine().get(0);
                            // Passes "1" as the tenth argument, where the tip's matching branch
                            // passes "".
                            MyWrongQuestionList.start(this, obj.getSubjectName() + "未订正错题", "2", "", "", "0-0", currChild.getUserId(), obj.getSubjectId(), 0, "1" ,REQUEST_MY_WRONG_QUESTION_LIST);
                        }
                    } else {
                        if (tvTip.getVisibility() == View.VISIBLE) {
                            tvTip.setVisibility(View.GONE);
                        } else {
                            tvTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Same routing as the island for pending corrections, but with none pending the tip
            // opens practice for subject "1" instead of toggling.
            case R.id.tv_tip:
                if (mIndexBean != null) {
                    if (!TextUtils.isEmpty(mIndexBean.getDelayCount()) && !mIndexBean.getDelayCount().equals("0")) {
                        //要区分是1门没订正，还是两门以上没订正
                        if (mIndexBean.getCorrectorMine().size() > 1){
                            //去两门以上没订正
                            MobclickAgent.onEvent(context, "EV_Corrector_Hp_Pop1");
                            CorrectionWrongQuestionActivity.start(this, currChild.getUserId(),REQUEST_CORRECTION_WRONG_QUESTION);
                        }
                        else if  (mIndexBean.getCorrectorMine().size() > 0){
                            //去1门没订正
                            IndexBean.CorrectorMineBean obj = mIndexBean.getCorrectorMine().get(0);
                            MyWrongQuestionList.start(this, obj.getSubjectName() + "未订正错题", "2", "", "", "0-0", currChild.getUserId(), obj.getSubjectId(), 0, "" ,REQUEST_MY_WRONG_QUESTION_LIST);
                        }
                    } else {
                        //去错题通
                        WrongQuestionActivity.start(this, currChild.getUserId(), "1", REQUEST_CTT);
                        MobclickAgent.onEvent(context, "EV_Corrector_Hp_Pop2");
                    }
                }
                break;
            case R.id.ll_vip:
                if (mIndexBean != null) {
                    startToVip();
                }
                break;
            case R.id.ll_index_name:
                showChgChildDialog(true);
                break;
            case R.id.img_box:
                // Taps before the first index render are ignored; "0" shows the task popup built
                // for that status.
                if (mIndexBean == null) {
                    break;
                }
                if (mIndexBean.getTaskStatus().equals("0")) {//状态: 0:可领取 1:待领取 2 已领取
                    //显示未完成
                    popTask.showAtLocation(imgBox, Gravity.CENTER, 0, 0);
                } else if (mIndexBean.getTaskStatus().equals("1")) {
                    // The flag is set before the request, so repeated taps wait for the next index
                    // callback before another claim can be sent.
                    if (!isGetCorrectorTaskAward) {
                        isGetCorrectorTaskAward = true;
                        //领取宝箱奖励
                        mHomeworkPresenter.getCorrectorTaskAward2(currChild.getUserId());
                    }
                    //展示积分并领取，然后刷新页面
                } else {
                    // Any status other than "0" or "1" is treated as already claimed.
                    ToastUtil.show(context, "已领取过宝箱");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the weekly screen, RESULT_OK opens practice for subject "1" and a result code of 2
        // reloads the index; the other screens reload only on RESULT_OK, e.g. returning from
        // practice with RESULT_OK updates the count and the box.
        if (requestCode == REQUEST_MY_WRONG_QUESTION) { //从首页到“我的错题-本周错题”
            if (resultCode == RESULT_OK) {
                //跳到错题通
                WrongQuestionActivity.start(this, currChild.getUserId(), "1",REQUEST_CTT);
            } else if (resultCode == REQUEST_CORRECTION_WRONG_QUESTION){
                //刷新首页
                mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
            }
        } else if (requestCode == REQUEST_CORRECTION_WRONG_QUESTION) { //从首页点“没订正”
            if (resultCode == RESULT_OK) {
                //刷新首页
                mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
            }
        }else if (requestCode == REQUEST_MY_WRONG_QUESTION_LIST) { //从首页点“今日未订正”
            if (resultCode == RESULT_OK) {
                //刷新首页
                mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
            }
        }else if (requestCode == REQUEST_CTT) { //从首页到“错题通”页面
            if (resultCode == RESULT_OK) {
                //刷新首页
                mHomeworkPresenter.getCorrectorIndex2(currChild.getUserId());
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so none is handled here.
        return false;
    }

}
