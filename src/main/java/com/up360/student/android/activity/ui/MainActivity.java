/*
 * Home screen that holds three tab fragments in one container, with MineFragment in the left
 * drawer. switchTab adds a missing fragment, shows the chosen one and hides the others. After
 * recreation the fragments are found again by tag, and the saved tab and child key are restored.
 * The homework tab's fragment depends on the child count, and it is rebuilt on resume when that
 * changes. Launch and new intents can switch tabs and request a pushed notice's detail, which
 * NoticeManager then checks.
 */
package com.up360.student.android.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.notice.NoticeManager;
import com.up360.student.android.activity.ui.fragment.Home2SchoolFragment;
import com.up360.student.android.activity.ui.fragment.Homework3Fragment;
import com.up360.student.android.activity.ui.fragment.HomeworkChildrenListFragment;
import com.up360.student.android.activity.ui.fragment.MineFragment;
import com.up360.student.android.activity.ui.fragment.ParentSchoolNFragment;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.IndexAdsBean;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.PushBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.service.TimerService;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 首页：底部三个tab（作业、家校、家长学堂），左侧抽屉为“我的”。
 * extras：switchPosition（6为家校通知页，其他值回到作业页）、pushBean（点开的推送，取通知详情后处理）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /*注册家长账号后置为true，绑定孩子页读到后清除*/
    public static boolean fromRegister = false;

    /**
     * Tab constants are also indexes into mFragments and mTabs and suffixes of the fragment tags.
     */
    private static final int TAB_HOMEWORK = 0;
    private static final int TAB_HOME_TO_SCHOOL = 1;
    private static final int TAB_PARENT_SCHOOL = 2;
    private static final String TAG_TAB = "main_tab_";
    private static final String TAG_MINE = "main_mine";

    @ViewInject(R.id.main_drawer_layout)
    public DrawerLayout mineDrawerLayout;
    @ViewInject(R.id.main_layout)
    private View vMainLayout;
    @ViewInject(R.id.main_tab_homework)
    private TextView tabHomework;
    @ViewInject(R.id.main_tab_home_to_school)
    private TextView tabHome2School;
    @ViewInject(R.id.main_tab_parent_school)
    private TextView tabParentSchool;
    @ViewInject(R.id.main_tab_unread)
    private TextView tvUnread;

    /*标题栏头像*/
    public BitmapUtils mTitleHeadBitmapUtils;
    /*积分商城广告（首页广告）*/
    public ArrayList<AdvertiseBean> mMallAds;

    private TextView[] mTabs;
    private Fragment[] mFragments = new Fragment[3];
    /**
     * Stays -1 until the first switchTab, so onResume does not rebuild anything before a tab has
     * been chosen.
     */
    private int mCurrentTab = -1;
    /*作业页对应的孩子：只有一个孩子时为其userId，显示该孩子的作业；否则为0，显示孩子列表*/
    private long mHomeworkChildId = -1;

    private UserInfoPresenterImpl mUserInfoPresenter;
    private RequestMode mRequestMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A separate image loader for the title avatar that falls back to the default head image.
        mTitleHeadBitmapUtils = new BitmapUtils(this);
        mTitleHeadBitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        mTitleHeadBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
        init();

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores fragments itself; looking them up by tag
        // puts them back into the array instead of adding duplicates.
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = fm.findFragmentByTag(TAG_TAB + i);
        }
        if (savedInstanceState != null) {
            // Restoring the key keeps a restored homework fragment when the children are
            // unchanged: a saved 42 with one child of id 42 keeps it, while the default -1 would
            // force a rebuild.
            mHomeworkChildId = savedInstanceState.getLong("homework_child_id", -1);
        }
        // The drawer fragment is added once; after recreation it already exists under its tag.
        if (fm.findFragmentByTag(TAG_MINE) == null) {
            fm.beginTransaction().add(R.id.main_mine_drawer, new MineFragment(), TAG_MINE).commit();
        }
        // The saved tab is used before the default, and handleIntent may then change it. These
        // calls use mTabs and mRequestMode, which are set in loadViewLayout and initData, so those
        // hooks must have run by now.
        switchTab(savedInstanceState != null ? savedInstanceState.getInt("current_tab", TAB_HOMEWORK) : TAB_HOMEWORK);
        handleIntent(getIntent());

        // Called on every creation of this activity; starting a service that is already running
        // just delivers another start request.
        startService(new Intent(this, TimerService.class));
    }

    @Override
    protected void loadViewLayout() {
        mTabs = new TextView[]{tabHomework, tabHome2School, tabParentSchool};
    }

    @Override
    protected void setListener() {
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        mUserInfoPresenter.getIndexAds();
        // 登录后取当前用户信息和朗读时长，设置、家长资料、朗读和跟读页从缓存读取
        mUserInfoPresenter.getUserInfo(context, false);
        mUserInfoPresenter.getChineseReadingReadTime();
        mUserInfoPresenter.getEnglishSpeakReadTime();
        mRequestMode = new RequestMode(context, responseMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 6 selects the home-to-school tab, any other value from 0 up selects homework, and a
        // missing extra (-1) leaves the current tab.
        int switchPosition = intent.getIntExtra("switchPosition", -1);
        if (switchPosition == 6) {
            switchTab(TAB_HOME_TO_SCHOOL);
        } else if (switchPosition >= 0) {
            switchTab(TAB_HOMEWORK);
        }
        PushBean pushBean = (PushBean) intent.getSerializableExtra("pushBean");
        if (pushBean != null) {
            // The detail comes back in responseMode.onGetPushNotice.
            mRequestMode.getNoticeDetail(pushBean.getNoticeId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 孩子有变化（绑定、解绑）时重建作业页
        if (mCurrentTab == TAB_HOMEWORK) {
            switchTab(TAB_HOMEWORK);
        }
        // Refreshes the unread badge every time the page comes back to the front; the returned
        // count is not used here.
        getUnreadMsgCountTotal();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab", mCurrentTab);
        outState.putLong("homework_child_id", mHomeworkChildId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_homework:
                switchTab(TAB_HOMEWORK);
                break;
            case R.id.main_tab_home_to_school:
                switchTab(TAB_HOME_TO_SCHOOL);
                break;
            case R.id.main_tab_parent_school:
                switchTab(TAB_PARENT_SCHOOL);
                break;
        }
    }

    private void switchTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tab == TAB_HOMEWORK) {
            ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(context);
            // One child gives that child's id; zero or several children give 0, the key for the
            // children list. For example, children [A(id 42)] give 42, and [A, B] give 0.
            long childId = children.size() == 1 ? children.get(0).getUserId() : 0;
            // A fragment built for a different key is removed and nulled, so the next block builds
            // one that matches.
            if (mFragments[TAB_HOMEWORK] != null && childId != mHomeworkChildId) {
                transaction.remove(mFragments[TAB_HOMEWORK]);
                mFragments[TAB_HOMEWORK] = null;
            }
            if (mFragments[TAB_HOMEWORK] == null) {
                // Builds either the single-child homework page or the children list, and records
                // the key it was built for.
                mFragments[TAB_HOMEWORK] = childId != 0
                        ? Homework3Fragment.newInstance(false, Homework3Fragment.PAGE_ONE, children.get(0))
                        : HomeworkChildrenListFragment.newInstance();
                mHomeworkChildId = childId;
                transaction.add(R.id.main_fragment_content, mFragments[TAB_HOMEWORK], TAG_TAB + TAB_HOMEWORK);
            }
        } else if (mFragments[tab] == null) {
            // Other tabs are created the first time they are chosen and kept afterwards.
            mFragments[tab] = tab == TAB_HOME_TO_SCHOOL ? new Home2SchoolFragment() : new ParentSchoolNFragment();
            transaction.add(R.id.main_fragment_content, mFragments[tab], TAG_TAB + tab);
        }
        // Every existing fragment except the chosen one is hidden, and the tab views' selected
        // state follows the same index, so only one tab looks selected.
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                if (i == tab) {
                    transaction.show(mFragments[i]);
                } else {
                    transaction.hide(mFragments[i]);
                }
            }
            mTabs[i].setSelected(i == tab);
        }
        // commitAllowingStateLoss lets this run from onResume or onNewIntent even after state was
        // saved, at the cost of losing the change if the activity is then restored.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    /**
     * 家校页处理完作业通知后回到作业页
     */
    public void switchToHomework() {
        switchTab(TAB_HOMEWORK);
    }

    /**
     * 所有未读通知数，显示在家校tab上
     */
    public int getUnreadMsgCountTotal() {
        // Counted from the local notice database.
        int count = NoticeDBHelper.install(context).getUnReadCount();
        if (count > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            // The badge is capped: 150 shows "99+", and 7 shows "7".
            tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            tvUnread.setVisibility(View.GONE);
        }
        return count;
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetIndexAds(IndexAdsBean indexAdsBean) {
            if (indexAdsBean != null) {
                // A null result leaves the previous ads in place.
                mMallAds = indexAdsBean.getAdvertises();
            }
        }
    };

    private ResponseMode responseMode = new ResponseMode() {
        @Override
        public void onGetPushNotice(NoticeObjectBean bean) {
            // A new NoticeManager is made for each notice and given the root layout and the
            // preferences.
            new NoticeManager(MainActivity.this, vMainLayout, mSPU).checkNotice(bean);
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the page only when the drawer is already
        // closed.
        if (mineDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mineDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
