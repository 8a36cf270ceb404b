/*
 * Drives the English click-reading screen for one child. onCreate works out which child the page
 * is for, using the intent extras or else the locally saved child list. Content fragments load
 * only once a child is known. When there are several children and none was chosen, the child
 * picker opens as soon as the window gains focus. Picking a child then either builds the fragments
 * or refreshes them in place. The reading-machine fragment and the achievement fragment share one
 * container and are toggled by hide/show, and the achievement fragment is created only on first
 * use. Coming back from the VIP purchase screen rebuilds the fragments so that membership state
 * reloads.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.PrefacePop;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 英语点读首页：选择孩子、会员状态，点读机（ReadingMachineFragment）和成就榜（AccomplishmentFragment）两个标签
 */
public class Homepage extends BaseActivity implements View.OnClickListener {

    /* 开通vip*/
    public static final int REQUEST_CODE_BUY_VIP = 1;

    /**
     * Module key used in three places: the preference key of the preface flag, the preface popup
     * binding, and the VIP purchase screen.
     */
    private final String ENGLISH_CLICK_READ = "english_click_read";

    /*标签*/
    private final int TAB_READING_MACHINE = 1;
    private final int TAB_ACCOMPLISHMENT = 2;
    /**
     * Current tab. onClick compares against it, so tapping the tab that is already active does
     * nothing.
     */
    private int mTab = TAB_READING_MACHINE;

    @ViewInject(R.id.main_layout)
    private View mMainLayout;
    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;
    @ViewInject(R.id.ll_rm_vip)
    private LinearLayout llVip;
    @ViewInject(R.id.iv_rm_vip)
    private ImageView ivVip;
    @ViewInject(R.id.tv_rm_vip)
    private TextView tvVip;
    @ViewInject(R.id.ll_rm_name)
    private LinearLayout llName;
    @ViewInject(R.id.tv_rm_name)
    private TextView tvName;
    @ViewInject(R.id.v_rm_line)
    private View vLine;
    @ViewInject(R.id.tab_reading_machine)
    private TextView tvTabReadingMachine;
    @ViewInject(R.id.tab_accomplishment)
    private TextView tvTabAccomplishment;

    /*选择孩子*/
    private ArrayList<UserInfoBean> mChildren;
    /**
     * Child picker. setListener creates it only when there are two or more children, and otherwise
     * it stays null, so every use checks for null first.
     */
    private SelectChildPopupWindow mSCPW;
    /*页面对应孩子*/
    private UserInfoBean mChild;

    /*纠正发音（口语纠错通知进入）*/
    private boolean bGotoRevise;
    /*初始跳转到指定课*/
    private boolean isRedirect;
    /**
     * Redirect target ids. They are always passed to new fragments, but the redirect flag is true
     * only for the first showFragment call.
     */
    private long mRedirectBookId;
    private long mRedirectUnitId;
    private long mRedirectLessonId;

    private ReadingMachineFragment mFragment;
    private AccomplishmentFragment mAccomplishmentFragment;
    private AudioDownloadView mAudioDownloadView;

    /**
     * 音频下载完成
     */
    public interface Listener {
        void onDownloadFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_readingmachine_homepage);

        Bundle bundle = getIntent().getExtras();
        // Stays 0 when the intent has no extras bundle.
        long studentUserId = 0;
        boolean isShowPreface = getIntent().getBooleanExtra("isShowPreface", true);
        if (bundle != null) {
            mChildren = (ArrayList<UserInfoBean>) bundle.getSerializable("children");
            mChild = (UserInfoBean) bundle.getSerializable("child");
            studentUserId = bundle.getLong("studentUserId");
            bGotoRevise = bundle.getBoolean("goto_revise");
            isRedirect = bundle.getBoolean("redirect");
            mRedirectBookId = bundle.getLong("book_id");
            mRedirectUnitId = bundle.getLong("unit_id");
            mRedirectLessonId = bundle.getLong("lesson_id");
        }
        // 模块入口只带孩子id，孩子列表取本地保存的
        if (mChildren == null) {
            mChildren = UPUtility.getChildrenInfo(context);
        }
        // Only an id was passed, so the matching child is looked up in the list. For example, a
        // studentUserId of 123 picks the entry whose getUserId() is 123. With no match, mChild
        // stays null.
        if (mChild == null) {
            for (UserInfoBean child : mChildren) {
                if (child.getUserId() == studentUserId) {
                    mChild = child;
                    break;
                }
            }
        }
        // With exactly one child there is nothing to choose. With two or more children and no
        // match, mChild stays null and onWindowFocusChanged opens the picker.
        if (mChild == null && mChildren.size() == 1) {
            mChild = mChildren.get(0);
        }

        init();
        setTitleText("英语点读");

        // Without a child, the name label and the fragments wait until switchChild runs.
        if (mChild != null) {
            tvName.setText(mChild.getRealName() + " ");
            showFragment();
        }

        // 优先前置弹窗
        String isFirst = mSPU.getStringValues("prefaceInfo_" + ENGLISH_CLICK_READ);
        // The preface shows only when three things hold: the child is known, the saved flag is
        // "1", and the caller did not pass isShowPreface=false. In every other case it is hidden
        // explicitly.
        if (mChild != null && "1".equals(isFirst) && isShowPreface) {
            initPreface();
        } else {
            mPrefacePop.hide();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 有多个孩子又没指定时，先选孩子
        if (hasFocus && mChild == null && mSCPW != null && !mSCPW.isShowing()) {
            // The close button is hidden so the picker cannot be dismissed without choosing a
            // child. switchChild turns it back on.
            mSCPW.setCloseImageviewVisibility(false);
            mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Binds the preface to the current child. Its callbacks can finish the whole activity, start
     * VIP purchase with the same request code as the VIP button (so onActivityResult rebuilds the
     * page), or switch child.
     */
    private void initPreface() {
        mPrefacePop.bindData(mChild.getUserId(), ENGLISH_CLICK_READ);
        mPrefacePop.setCallBack(new PrefacePop.CallBack() {
            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void ToVip() {
                VipOpenPrivilegeActivity.start(context, mChild.getUserId(), -1, ENGLISH_CLICK_READ, REQUEST_CODE_BUY_VIP);
            }

            @Override
            public void changeChild(UserInfoBean child) {
                switchChild(child);
            }
        });
        mPrefacePop.show(mMainLayout);
    }

    /**
     * 页面内容：孩子确定后才加载
     */
    private void showFragment() {
        // Both existing fragments are removed before a fresh reading fragment is added, so a
        // rebuild never leaves stale fragments stacked in the container. The achievement fragment
        // is nulled so that switchTab recreates it for the current child.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null) {
            transaction.remove(mFragment);
        }
        if (mAccomplishmentFragment != null) {
            transaction.remove(mAccomplishmentFragment);
            mAccomplishmentFragment = null;
        }
        // The revise and redirect flags reach only the instance built here, because they are
        // cleared right after.
        mFragment = ReadingMachineFragment.newInstance(mChild, bGotoRevise, isRedirect, mRedirectBookId, mRedirectUnitId, mRedirectLessonId);
        // 纠错通知进入时直接去纠正，不再弹每周提示
        mFragment.setIsshowCorrectDialog(!bGotoRevise);
        transaction.add(R.id.main_fragment, mFragment);
        // commitAllowingStateLoss lets this run even after the activity state was saved, for
        // example when called from onActivityResult, without throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
        // Clearing the one-shot flags means later rebuilds, such as after the VIP screen, open the
        // normal page instead of repeating the revision or the lesson jump.
        bGotoRevise = false;
        isRedirect = false;
        // Every rebuild lands on the reading-machine tab, whatever tab was active before.
        switchTab(TAB_READING_MACHINE);
    }

    /**
     * 切换标签，成就榜第一次切换时才创建
     */
    private void switchTab(int tab) {
        // This is a no-op until showFragment has created the reading fragment, so tab taps before
        // a child is chosen are ignored.
        if (mFragment == null) {
            return;
        }
        mTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tab == TAB_ACCOMPLISHMENT) {
            // The achievement fragment is created and added only on the first switch. Later
            // switches just hide and show, which keeps each fragment's state.
            if (mAccomplishmentFragment == null) {
                mAccomplishmentFragment = AccomplishmentFragment.newInstance(mChild);
                transaction.add(R.id.main_fragment, mAccomplishmentFragment);
            }
            transaction.hide(mFragment);
            transaction.show(mAccomplishmentFragment);
        } else {
            if (mAccomplishmentFragment != null) {
                transaction.hide(mAccomplishmentFragment);
            }
            transaction.show(mFragment);
        }
        tvTabReadingMachine.setTextColor(tab == TAB_READING_MACHINE ? 0xffff683e : 0xff666666);
        tvTabAccomplishment.setTextColor(tab == TAB_ACCOMPLISHMENT ? 0xffff683e : 0xff666666);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the first choice, when no fragment exists yet, builds the fragments. After that, a new
     * child is pushed into the existing fragments through refresh. The picker's close button is
     * re-enabled because a child now exists.
     */
    private void switchChild(UserInfoBean child) {
        mChild = child;
        tvName.setText(mChild.getRealName() + " ");
        if (mSCPW != null) {
            mSCPW.setCloseImageviewVisibility(true);
        }
        if (mFragment == null) {
            showFragment();
        } else {
            mFragment.refresh(mChild);
            if (mAccomplishmentFragment != null) {
                mAccomplishmentFragment.refresh(mChild);
            }
        }
    }

    /**
     * 点读机音频下载框，下载完成后回调
     */
    public AudioDownloadView getAudioDownloadView(final Listener listener, int size) {
        // One download view is reused across calls. Each call retitles it with the size in MB and
        // replaces the download listener, so only the most recent caller is notified.
        if (mAudioDownloadView == null) {
            mAudioDownloadView = new AudioDownloadView(context, mMainLayout);
        }
        mAudioDownloadView.setTitle("音频加载中(约" + size + "M)");
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {
            @Override
            public void onDownloadFinish(int type) {
                // Finishing is reported only while the view is still showing, so a completion that
                // arrives after it was closed does not reach the listener.
                if (mAudioDownloadView.isShowing()) {
                    mAudioDownloadView.close();
                    if (listener != null) {
                        listener.onDownloadFinish();
                    }
                }
            }

            @Override
            public void onCancel(int type) {
            }
        });
        return mAudioDownloadView;
    }

    /**
     * Only the string "1" counts as a member. null or any other value shows the not-opened icon
     * and text.
     */
    public void setVipInfo(String isVip) {
        if ("1".equals(isVip)) {
            ivVip.setImageResource(R.drawable.icon_character_vip_have);
            tvVip.setText("已开通");
        } else {
            ivVip.setImageResource(R.drawable.icon_character_vip_un);
            tvVip.setText("未开通");
        }
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        llVip.setOnClickListener(this);
        llName.setOnClickListener(this);
        tvTabReadingMachine.setOnClickListener(this);
        tvTabAccomplishment.setOnClickListener(this);
        // The picker exists only with two or more children. With zero or one child, the name
        // selector and its divider are hidden.
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    switchChild(mChildren.get(position));
                }
            });
        } else {
            llName.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rm_vip:
                // The VIP entry is ignored until a child is known, because the purchase screen
                // needs the child's id.
                if (mChild != null) {
                    VipOpenPrivilegeActivity.start(context, mChild.getUserId(), -1, ENGLISH_CLICK_READ, REQUEST_CODE_BUY_VIP);
                }
                break;
            case R.id.ll_rm_name:
                if (mSCPW != null) {
                    mSCPW.showAtLocation(mMainLayout, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.tab_reading_machine:
                if (mTab != TAB_READING_MACHINE) {
                    switchTab(TAB_READING_MACHINE);
                }
                break;
            case R.id.tab_accomplishment:
                if (mTab != TAB_ACCOMPLISHMENT) {
                    switchTab(TAB_ACCOMPLISHMENT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 开通会员回来重新加载首页（会员状态）
        if (requestCode == REQUEST_CODE_BUY_VIP && mChild != null) {
            showFragment();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here, so it returns false.
        return false;
    }
}
