/*
 * Shows a VIP service introduction for one student and service. start passes a student id, service
 * id and service code, initData sends them to the presenter's getVipIntro, and the result arrives
 * in mIHomeworkView.onGetVipIntro. That callback fills both titles, builds one VipPrefaceFragment
 * per child intro for the tabbed ViewPager, loads the header image and shows or hides the
 * membership and discount views. The adapter reads both mFragments and mVipIntroBean, so its page
 * titles match the fragments only because both come from the same child intro list in the same
 * order. The two buttons pass the stored ids on to the membership and open-privilege screens.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.bean.IntroImageBean;
import com.up360.student.android.bean.VipIntroBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VipPrefaceActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.appbarlayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout relaTitleBar;
    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.rela_titlebar_1)
    private RelativeLayout relaTitleBar1;
    @ViewInject(R.id.tv_back_1)
    private TextView tvBack1;
    @ViewInject(R.id.tv_title_1)
    private TextView tvTitle1;

    @ViewInject(R.id.img_top)
    private ImageView imgTop;
    @ViewInject(R.id.img_content)
    private ImageView imgContent;

    @ViewInject(R.id.framelayout)
    private FrameLayout mFrameLayout;

    @ViewInject(R.id.coordinatorlayout)
    private CoordinatorLayout mCoordinatorLayout;

    @ViewInject(R.id.tv_open_vip)
    private TextView tvOpenVip;

    @ViewInject(R.id.tv_discount)
    private TextView tvDiscount;

    @ViewInject(R.id.tv_membership)
    private TextView tvMembership;

    @ViewInject(R.id.nestedscrollview)
    private NestedScrollView mNestedScrollView;

    private BitmapUtils mBitmapUtils;

    private String dataServer;

    private VipIntroBean mVipIntroBean;

    private HomeworkPresenterImpl mHomeworkPresenter;

    private List<Fragment> mFragments;

    private ViewpagerAdapter mViewpagerAdapter;

    private long studentUsrId;

    private String serviceCode;

    private long serviceId;

    /**
     * These extra keys must match the ones read in initData. initData only reads them when
     * "student_usr_id" is present, and this method always sets it, so launching through here
     * always sends the request.
     */
    public static void start(Activity activity, long studentUsrId, long serviceId, String serviceCode) {
        Intent intent = new Intent(activity, VipPrefaceActivity.class);
        intent.putExtra("service_code", serviceCode);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("student_usr_id", studentUsrId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_preface);
        ViewUtils.inject(this);
        init();
        mBitmapUtils = new BitmapUtils(context);
    }

    /**
     * Pages come from mFragments. That list starts empty and is filled by onGetVipIntro, which
     * then calls notifyDataSetChanged, so the pager has no pages until the response arrives.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes the child intro list directly. This matches the pages because
            // onGetVipIntro adds exactly one fragment per child intro, in list order. With no
            // child intros the title is empty.
            if (mVipIntroBean.getChildIntro() != null && mVipIntroBean.getChildIntro().size() > 0) {
                return mVipIntroBean.getChildIntro().get(position).getServiceName();
            }
            return "";
        }
    }


    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
        tvBack1.setOnClickListener(this);
        tvMembership.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The adapter and the tab binding are set up with an empty list before the request goes
        // out, so the response only has to append fragments and notify.
        mFragments = new ArrayList<>();
        mViewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewpagerAdapter);
        tablayout.setupWithViewPager(mViewPager);

        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        // Without the student extra no request is made and the screen keeps its laid-out views.
        // Inside the branch, a missing id extra falls back to -1.
        if (getIntent().hasExtra("student_usr_id")) {
            studentUsrId = getIntent().getLongExtra("student_usr_id", -1);
            serviceCode = getIntent().getStringExtra("service_code");
            serviceId = getIntent().getLongExtra("service_id", -1);
            mHomeworkPresenter.getVipIntro(studentUsrId, serviceId, serviceCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            case R.id.tv_back_1: {
                finish();
                break;
            }
            case R.id.tv_membership: {
                // Uses the student id read in initData, so the id is 0 if the screen was opened
                // without extras.
                IndexActivity.start(this, studentUsrId, false, -1);
                break;
            }
            case R.id.tv_open_vip: {
                // The last argument is passed as -1 here, while VipPrivilegeActivity passes the
                // request code 1321 in that place.
                VipOpenPrivilegeActivity.start(VipPrefaceActivity.this, studentUsrId, serviceId, serviceCode, -1);
                break;
            }


        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetVipIntro(VipIntroBean bean) {
            super.onGetVipIntro(bean);
            // A null response leaves every view as laid out.
            if (bean != null) {
                mVipIntroBean = bean;
                tvTitle.setText(bean.getServiceName());
                tvTitle1.setText(bean.getServiceName());
                // An empty data server in the response keeps the earlier value of dataServer.
                // Every image URL, here and in the fragments, is built from that value.
                if (!TextUtils.isEmpty(bean.getDataServer())) {
                    dataServer = bean.getDataServer();
                }
                // With no child intros no fragments are added, the coordinator layout keeps its
                // laid-out visibility, and the header image is not loaded.
                if (bean.getChildIntro() != null && bean.getChildIntro().size() > 0) {
                    tablayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.getChildIntro().size(); i++) {
                        // Only the first intro image of each child intro is used. A child intro
                        // with a missing or empty image list passes an image with no path instead.
                        VipPrefaceFragment fragment = VipPrefaceFragment.newInstance(dataServer,
                                bean.getChildIntro().get(i).getIntroImage() != null && !bean.getChildIntro().get(i).getIntroImage().isEmpty()
                                        ? bean.getChildIntro().get(i).getIntroImage().get(0) : new IntroImageBean());
                        mFragments.add(fragment);
                        // The switch from the frame layout to the coordinator layout runs once per
                        // child, with the same effect each time.
                        mCoordinatorLayout.setVisibility(View.VISIBLE);
                        mFrameLayout.setVisibility(View.GONE);
                        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                                // verticalOffset is 0 when the app bar is fully expanded and grows
                                // more negative as it collapses. tvTitle stays hidden within the
                                // first 20 pixels: an offset of -15 hides it and -40 shows it.
                                if (verticalOffset >= -20) {
                                    tvTitle.setVisibility(View.GONE);
                                } else {
                                    tvTitle.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                    // Needed so the pager, and the tabs bound by setupWithViewPager, pick up the
                    // pages just added.
                    mViewpagerAdapter.notifyDataSetChanged();
                    if (bean.getIntroImage() != null && bean.getIntroImage().size() > 0) {
                        // Only the first top-level intro image is shown in the header, at
                        // dataServer + "/" + its image path.
                        mBitmapUtils.display(imgTop, dataServer + File.separator + bean.getIntroImage().get(0).getImage());
                    }

                    // This overrides the VISIBLE set above, so a single child intro shows its page
                    // without a tab strip.
                    if (bean.getChildIntro().size() > 1) {
                        tablayout.setVisibility(View.VISIBLE);
                    } else {
                        tablayout.setVisibility(View.GONE);
                    }
                }

                // Only a flag of exactly 1 shows the membership entry.
                if (bean.getShowFlag() == 1) {
                    tvMembership.setVisibility(View.VISIBLE);
                } else {
                    tvMembership.setVisibility(View.GONE);
                }

                // A total of zero or less hides the discount label. Otherwise the total is
                // inserted into the label text.
                if (bean.getTotal() > 0) {
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText("最高可减" + bean.getTotal() + "元");
                } else {
                    tvDiscount.setVisibility(View.GONE);
                }

            }
        }
    };

}
