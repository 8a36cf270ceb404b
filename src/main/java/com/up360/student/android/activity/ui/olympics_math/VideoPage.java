/*
 * Shows one math olympiad video page. The launcher passes a student id, a content id and a video
 * type, and the page fetches the video detail through the homework presenter. The callbacks in
 * mIHomeworkView then fill in the title, description and learner count, load the player, and
 * decide whether the VIP cover hides the player. Tapping the buy button runs a VIP experience
 * check, which either starts playback or opens a pop window offering purchase, a trial or the
 * membership page; a trial or a returned purchase fetches the detail again. RESULT_CODE is shared
 * state that the completion listener and the purchase result write and the exit paths hand back to
 * the caller, while a screen-bright wake lock follows the activity lifecycle.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils;
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.source.UrlSource;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ExperienceVipBean;
import com.up360.student.android.bean.MathOlympiadVideoDetailBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

/**
 * 视频页
 */
public class VideoPage extends BaseActivity  implements View.OnClickListener{

    //布局控件
    @ViewInject(R.id.vip_cover)//会员开通
    private RelativeLayout rlVipCover;
    @ViewInject(R.id.back)//返回
    private View vBack;
    @ViewInject(R.id.tv_title)//标题
    private TextView tvTitle;
    @ViewInject(R.id.tv_description)//描述
    private TextView tvDescription;
    @ViewInject(R.id.tv_study_num)//学习人次
    private TextView tvStudyNum;
    @ViewInject(R.id.img_share)//分享图标
    private ImageView imgShare;
    @ViewInject(R.id.tv_buyvip)//开通会员
    private TextView tvBuyvip;

    //会员开通请求码
    private final int REQUEST_BUY_VIP = 1;

    /**
     * Result handed to the caller on exit: it starts at RESULT_CANCELED, becomes RESULT_OK when
     * playback completes, and becomes 2 after a purchase page returns RESULT_OK; both events
     * assign it, so whichever happens last wins.
     */
    private int RESULT_CODE = Activity.RESULT_CANCELED;

    private PowerManager.WakeLock wakeLock;//电源管理,唤醒屏幕
    @ViewInject(R.id.up_video_player_view)
    private AliyunVodPlayerView mUpVideoPlayerView;
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;
    private UPShareView mUPShareView;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private OpenVipPopWindow openVipPopWindow;
    /**
     * These three values come from the launching intent extras and are sent with every presenter
     * request; if the intent has no extras they stay 0 and null.
     */
    private long studentUserId;
    private String contentId;
    private String videoType;//视频类型
    /**
     * Last detail received; it is null until the first response arrives, so the share button does
     * nothing before then.
     */
    private MathOlympiadVideoDetailBean mVideoDetailBean;


    /**
     * Callbacks from HomeworkPresenterImpl; each one calls the IHomeworkView default first and
     * does nothing more for a null bean.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView(){
        @Override
        public void onGetMathOlympiadVideoDetail(MathOlympiadVideoDetailBean mathOlympiadVideoDetailBean) {
            super.onGetMathOlympiadVideoDetail(mathOlympiadVideoDetailBean);
            if(mathOlympiadVideoDetailBean != null){
                mVideoDetailBean = mathOlympiadVideoDetailBean;
                tvTitle.setText(mathOlympiadVideoDetailBean.getVideoName());
                tvDescription.setText(mathOlympiadVideoDetailBean.getVideoIntro());
                tvStudyNum.setText(mathOlympiadVideoDetailBean.getLearningCount()+"人已学");
                //getPermissionFlag 为1时可以播放
                if(mathOlympiadVideoDetailBean.getPermissionFlag() !=1 ) {
                    rlVipCover.setVisibility(View.VISIBLE);
                }else{
                    // Auto play is turned on only in the permitted branch; in the other branch the
                    // cover stays visible until the experience check or a trial hides it.
                    mUpVideoPlayerView.setAutoPlay(true);
                    rlVipCover.setVisibility(View.GONE);
                }
                // The source is set even when the cover is shown; without permission the detail
                // gives no address, and a trial fetches the detail again.
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(mathOlympiadVideoDetailBean.getVideoUrl());
                mUpVideoPlayerView.setLocalSource(urlSource);
            }
        }

        @Override
        public void onGetVipExperienceCheck(NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetVipExperienceCheck(nvipPayRemindBean);
            if (nvipPayRemindBean != null) {
                // The pop window opens only when the user is not VIP and the module flag is not 1;
                // for example isVip 0 and moduleFlag 0 show the window, while isVip 1 or
                // moduleFlag 1 starts the already loaded source and drops the cover.
                if (nvipPayRemindBean.getIsVip() != 1 && nvipPayRemindBean.getModuleFlag() != 1) {
                    openVipPopWindow.bindData(nvipPayRemindBean);
                    openVipPopWindow.show(VideoPage.this.getWindow().getDecorView());
                } else {
                    mUpVideoPlayerView.start();
                    rlVipCover.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSubmitVipCount(ExperienceVipBean experienceVipBean) {
            super.onSubmitVipCount(experienceVipBean);
            // Zero trials left still counts as success here; only a null bean or a negative count
            // leaves the cover in place.
            if(experienceVipBean !=null && experienceVipBean.getLeftExperienceTimes()>=0){
                // 试用后重新取详情：没有权限时详情不给视频地址
                mHomeworkPresenter.getMathOlympiadVideoDetail(studentUserId,contentId,videoType,"0","0");
                rlVipCover.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The extra keys here must match those read in initData; the caller receives RESULT_CODE under
     * its requestCode when the page closes.
     */
    public static void start(Activity activity,long  studentUserId,String contentId ,String videoType, int requestCode) {
        Intent intent = new Intent(activity, VideoPage.class);
        intent.putExtra("studentUserId",studentUserId);
        intent.putExtra("contentId",contentId);
        intent.putExtra("videoType",videoType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_olympics_math_videopage);
        ViewUtils.inject(this);
        init();
        mHomeworkPresenter = new HomeworkPresenterImpl(context,mIHomeworkView);
        // First detail request; every later refetch sends the same "0","0" pair.
        mHomeworkPresenter.getMathOlympiadVideoDetail(studentUserId,contentId,videoType,"0","0");
        openVipPopWindow = new OpenVipPopWindow(context);
        // The open action goes to buyVip, a trial saves a usage count whose callback refetches the
        // detail, and the membership link opens IndexActivity.
        openVipPopWindow.setListener(new OpenVipPopWindow.openVipListener() {
            @Override
            public void onClickOpen(String moduleName) {
                buyVip();
            }

            @Override
            public void onVipTrial(String moduleName) {
                submitVipCount(moduleName);
            }

            @Override
            public void toMembership(String membershipUrl) {
                IndexActivity.start(VideoPage.this,studentUserId,false,-1);
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        // Locks portrait and sizes the cover to a 16:9 box spanning the screen width; for example,
        // 1080 px wide gives 1080*9/16 = 607.5, which the cast cuts down to 607 px tall.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rlVipCover.getLayoutParams();
        layoutParams.height = (int)(ScreenUtils.getWidth(context)*9.0f/16.0f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlVipCover.setLayoutParams(layoutParams);
        addShareView();
    }

    private void addShareView() {
        // The share view is laid over the whole main layout but hidden; share() fills it and makes
        // it visible.
        mUPShareView = new UPShareView(context,null);
        mUPShareView.setVisibility(View.GONE);
        mainLayout.addView(mUPShareView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 弹出分享内容
     * @param title
     * @param content
     * @param url
     */
    private void share(String title, String content, String url){
        ShareBean shareBean = new ShareBean();
        // A null or empty title falls back to a fixed default, while content and url pass through
        // as given.
        shareBean.setTitle(TextUtils.isEmpty(title)?"分享":title);
        shareBean.setContent(content);
        shareBean.setUrl(url);
        mUPShareView.setShareContent(shareBean);
        mUPShareView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        imgShare.setOnClickListener(this);
        tvBuyvip.setOnClickListener(this);
        vBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentUserId = bundle.getLong("studentUserId");
            contentId = bundle.getString("contentId");
            videoType = bundle.getString("videoType");
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock keeps the screen bright from this point while the page is in the foreground,
        // not only while the video plays; onPause releases it and onResume takes it again.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "video_page");
        wakeLock.acquire();
        // On completion the result becomes RESULT_OK and the finish is reported; this uses
        // mHomeworkPresenter, which onCreate assigns after init().
        mUpVideoPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                RESULT_CODE = Activity.RESULT_OK;
                mHomeworkPresenter.submitMathOlympiadVideoFinish(studentUserId,contentId,videoType);
            }
        });
        // Both player back listeners close the page at once with the current RESULT_CODE, without
        // the screen-mode check that back() makes.
        mUpVideoPlayerView.setOnControlViewBackClickListener(new AliyunVodPlayerView.OnControlViewBackClickListener() {
            @Override
            public void onControlViewBackClick() {
                setResult(RESULT_CODE);
                finish();
            }
        });
        mUpVideoPlayerView.setOnTipsViewBackClickListener(new OnTipsViewBackClickListener() {
            @Override
            public void onBackClick() {
                setResult(RESULT_CODE);
                finish();
            }
        });
        mUpVideoPlayerView.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean fromPortrait, AliyunScreenMode currentScreenMode) {
                // 处理Activity横竖屏
                if (currentScreenMode == AliyunScreenMode.Full) {
                    setStatusBarVisibility(false);
                } else {
                    setStatusBarVisibility(true);
                }
            }
        });
    }
    private void setStatusBarVisibility(boolean isVisible) {
        // FLAG_FULLSCREEN is the mask, so a value of 0 clears full screen and shows the status
        // bar, while FLAG_FULLSCREEN sets it and hides the bar.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPause() {
        // Playback pauses and the lock is dropped while the page is in the background; the isHeld
        // check matters because releasing a lock that is not held throws.
        mUpVideoPlayerView.pause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }


    private void back() {
        // In small mode back closes the page with RESULT_CODE; in full screen it only returns the
        // player to small mode, so leaving full screen costs one extra back press.
        if (mUpVideoPlayerView.getScreenMode().equals(AliyunScreenMode.Small)) {
            setResult(RESULT_CODE);
            finish();
            finish();
        } else {
            mUpVideoPlayerView.changeScreenMode(AliyunScreenMode.Small, false);
        }
    }

    private void checkVipExperience(){
        // Both the module and the source are the fixed "olympic_math"; the answer arrives in
        // onGetVipExperienceCheck.
        mHomeworkPresenter.getVipExperienceCheck(studentUserId,"olympic_math","olympic_math",contentId);
    }
    private void submitVipCount(String moduleName){
        // moduleName comes from the pop window's trial callback, and the answer arrives in
        // onSubmitVipCount.
        mHomeworkPresenter.saveVipCount(studentUserId,moduleName,"olympic_math",contentId);
    }
    @Override
    public void backBtnOnclick(View view) {
        back();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here, so each one is reported as not consumed.
        return false;
    }


    @Override
    public void onBackPressed() {
        back();
    }

    public void buyVip(){
        // Opens the purchase page; its last argument equals REQUEST_BUY_VIP, the code
        // onActivityResult checks.
        VipOpenPrivilegeActivity.start(this,studentUserId,0,"olympic_math",1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; after a purchase the detail is fetched again so the
        // permission flag and the cover reflect the new state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BUY_VIP:
                    mHomeworkPresenter.getMathOlympiadVideoDetail(studentUserId,contentId,videoType,"0","0");
                    RESULT_CODE = 2;
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Takes the lock back after onPause released it; the acquire is skipped when the lock is
        // already held, as it is after the acquire in initData.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if(mUpVideoPlayerView != null) {
            mUpVideoPlayerView.onResume();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mUpVideoPlayerView != null) {
            // Only the detail callback turns auto play back on, so after this it stays off unless
            // a permitted detail arrives again.
            mUpVideoPlayerView.setAutoPlay(false);
            mUpVideoPlayerView.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mUpVideoPlayerView != null) {
            //销毁播放器
            mUpVideoPlayerView.onDestroy();
            // With the field nulled, the null checks in onResume, onStop and onKeyDown skip the
            // destroyed player.
            mUpVideoPlayerView = null;
        }
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes to the player first; if the player returns false the activity returns false
        // too, and BaseActivity handles the key only when the player returns true or is gone.
        if (mUpVideoPlayerView != null && !mUpVideoPlayerView.onKeyDown(keyCode, event)) {
            return false;
        }else {
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_share:
                // Sharing needs a loaded detail, so taps are ignored until the first response
                // arrives.
                if(mVideoDetailBean != null)
                    share(mVideoDetailBean.getVideoName(),mVideoDetailBean.getVideoIntro(),mVideoDetailBean.getShareUrl());
                break;
            case R.id.tv_buyvip:
                // The buy button runs the experience check rather than opening the purchase page
                // directly.
                checkVipExperience();
                break;
            case R.id.back:
                back();
                break;
        }
    }
}
