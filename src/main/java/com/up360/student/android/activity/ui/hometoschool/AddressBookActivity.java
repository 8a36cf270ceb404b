/*
 * Shows a class address book with one tab and one pager page per class the user's children belong
 * to. After views are injected, init lays out the views, asks the user-info presenter for the
 * children and then wires the listeners. The children callback gets the classes from the
 * class-info presenter and builds the fragments and pager adapter before the radio tabs, because
 * the tabs take the indicator width worked out there. Tab checks and page swipes drive each other
 * through the radio id, which equals the page index. The join button opens SearchClass for one
 * child, and a successful return fetches the children again.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.TabBarFragmentAdapter;
import com.up360.student.android.activity.interfaces.IClassInfoView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.mine.SearchClass;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.activity.view.SyncHorizontalScrollView;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.ClassInfoPresenterImple;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.presenter.interfaces.IClassInfoPresenter;

import java.util.ArrayList;

/**
 * 班通讯录
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.address_book_tab_scrollview)
    private SyncHorizontalScrollView mTabScrollview;
    @ViewInject(R.id.address_book_indicator_image)
    private ImageView mIndicatorImg;
    @ViewInject(R.id.address_book_radio)
    private RadioGroup mRadio;
    @ViewInject(R.id.address_book_viewpager)
    private ViewPager mViewpager;
    @ViewInject(R.id.address_book_line)
    private View mLine;
    @ViewInject(R.id.address_book_no_class_layout)
    private LinearLayout mNoClassLayout;
    @ViewInject(R.id.title_bar_layout)
    private RelativeLayout mTitleLayout;
    private int mTitleHeight;
    private int mScrollviewHeight = 0;
    private ArrayList<ClassBean> classBeans = new ArrayList<ClassBean>();
    private int currentIndicatorLeft = 0;
    private ArrayList<Fragment> fragments;
    @ViewInject(R.id.jion_class_btn)
    private Button btnJoinClass;
    private int indicatorWidth;
    private final int REQUEST_CODE_JOIN_CLASS = 1;
    private UserInfoPresenterImpl mUserInfoPresenter;
    private IClassInfoPresenter classInfoPresenter;
    private ArrayList<UserInfoBean> mChildren = new ArrayList<UserInfoBean>();
    @ViewInject(R.id.main_layout)
    private View vMainLayout;
    private SelectChildPopupWindow mSCPW;
    /**
     * The position indexes mChildren, the same list handed to the popup through addChild.
     */
    SelectChildPopupWindow.Listener mSelectChildListener = new SelectChildPopupWindow.Listener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(context, SearchClass.class);
            intent.putExtra("student", mChildren.get(position));
            intent.putExtra("hide_skip", true);
            startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometoschool_address_book);
        // Injection must come before init, since every @ViewInject field is null until then.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void init() {
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Makes a one-pixel divider as wide as the screen, pinned to the bottom of its parent.
        params.height = 1;
        params.width = widthScreen;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLine.setLayoutParams(params);

        mSCPW = new SelectChildPopupWindow( context );
        // The popup is opened from onClick and offers no close icon.
        mSCPW.setCloseImageviewVisibility(false);
    }

    @Override
    protected void setListener() {
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The check works because initClassView gives each radio button its own index as
                // its id, so checkedId is also the child position and the page index.
                if(null != mRadio.getChildAt(checkedId)){
                    // Slides the indicator from the left edge of the previously selected tab to
                    // the new one; setFillAfter keeps it there, and tabSwitch then records the new
                    // left edge.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft, mRadio.getChildAt(checkedId)
                            .getLeft(), 0f, 0f);
                    animation.setInterpolator( new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    mIndicatorImg.startAnimation(animation);
                }
                tabSwitch(checkedId);
            }
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mRadio != null) {
                    if (mRadio.getChildCount() > position) {
                        // Clicking the tab sends the page change through the radio listener, so
                        // the indicator, the scroll position and currentIndicatorLeft stay in step
                        // with the swipe.
                        mRadio.getChildAt(position).performClick();
                    }
                }
                if (classBeans != null) {
                    AddressBookItemFragment2 fragment = new AddressBookItemFragment2();
                    fragment.setClassBean(classBeans.get(position));
                    fragment.setRevise(mTitleHeight + mScrollviewHeight);

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnJoinClass.setOnClickListener( this );
    }

    /**
     * For index 2 and above, scrolls so the chosen tab sits where tab 2 sits. With 270-pixel tabs,
     * index 3 has left 810 and tab 2 has left 540, so the strip scrolls to 270.
     */
    private void tabSwitch(int index) {
        if(null != mRadio.getChildAt(index)){
            mViewpager.setCurrentItem(index);
            currentIndicatorLeft = mRadio.getChildAt(index).getLeft();
            if(index >= 2){
                int currentScrollx = 0;
                if(index>1){
                    currentScrollx = mRadio.getChildAt(index).getLeft();
                }
                mTabScrollview.smoothScrollTo(currentScrollx - mRadio.getChildAt(2).getLeft(), 0);
            }
        }
    }

    @Override
    protected void initData() {
        // Here this presenter is only used for getMyChildClass, so its view callback is empty.
        classInfoPresenter = new ClassInfoPresenterImple( context, new IClassInfoView() {} );
        mUserInfoPresenter = new UserInfoPresenterImpl( context, iUserInfoView );
        // The result comes back through iUserInfoView.onGetChildrenSuccess, which builds the tabs
        // and pages.
        mUserInfoPresenter.getChildren( false );
        mTabScrollview.setSomeParam(mTitleLayout, new ImageView(context), new ImageView(context),this);
        setTitleText("班通讯录");
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetChildrenSuccess( ArrayList<UserInfoBean> children ) {
            if ( children != null ) {
                // Clearing first keeps a repeat fetch from onActivityResult from adding the same
                // children twice.
                mChildren.clear();
                mChildren.addAll( children );
                classBeans = classInfoPresenter.getMyChildClass( children );
                if (classBeans.size()>0){
                    mTabScrollview.setVisibility( View.VISIBLE );
                    mViewpager.setVisibility( View.VISIBLE );
                    mNoClassLayout.setVisibility( View.GONE );
                }
                // Measuring with unspecified specs gives the title height before the first layout
                // pass; it forms part of the offset each fragment gets through setRevise.
                mTitleLayout.measure(0, 0);
                mTitleHeight = mTitleLayout.getMeasuredHeight();

                // initTabBar has to run first because it sets indicatorWidth, which initClassView
                // uses for every tab width.
                initTabBar();
                initClassView();
                // The picker popup is only filled when there is more than one child, which matches
                // the branches in onClick.
                if ( mChildren.size() > 1 ) {
                    mSCPW.setOnItemClick( mSelectChildListener );
                    mSCPW.addChild( mChildren );
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.jion_class_btn:
                // With several children the user picks one in the popup. With exactly one,
                // SearchClass opens straight away. With none, the click does nothing.
                if ( mChildren.size()> 1 ) {
                    mSCPW.showAtLocation(vMainLayout, Gravity.TOP, 0,0);
                } else if ( mChildren.size() == 1 ) {
                    Intent intent = new Intent(context, SearchClass.class);
                    intent.putExtra("student", mChildren.get( 0 ) );
                    intent.putExtra("hide_skip", true);
                    startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
                }
                break ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK or result code 2 from the join screen triggers a fresh fetch of the children,
        // which rebuilds the tabs and pages through the same callback.
        if ( requestCode == REQUEST_CODE_JOIN_CLASS && (resultCode == RESULT_OK || resultCode == 2) ) {
            mUserInfoPresenter.getChildren( true );
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks one of three layouts by class count: a scrollable tab strip for two or more, a single
     * page with no strip for one, and the no-class layout for none.
     */
    private void initTabBar() {
        mNoClassLayout.setVisibility(View.GONE);

        if(classBeans.size() > 1){
            mTabScrollview.setVisibility(View.VISIBLE);
            fragments = new ArrayList<Fragment>();
            for (int i = 0; i < classBeans.size(); i++) {
                AddressBookItemFragment2 fragment = new AddressBookItemFragment2();
                fragments.add( fragment );
            }

            // 一屏最多显示4个班级标签
            int count = classBeans.size() < 4 ? classBeans.size() : 4;
            if (count == 0) {
                return;
            }
            // The indicator fills one screen slot. With a 1080-pixel screen, 3 classes give 360
            // pixels and 6 classes give 270 pixels, since count is capped at 4.
            indicatorWidth = widthScreen / count;
            ViewGroup.LayoutParams imgVp = mIndicatorImg.getLayoutParams();
            imgVp.width = indicatorWidth;
            mIndicatorImg.setLayoutParams(imgVp);

            // The strip height is added to the title height so each fragment gets the full height
            // of the content above it.
            mTabScrollview.measure( 0, 0 );
            mScrollviewHeight = mTabScrollview.getMeasuredHeight();
            for (int i = 0; i < classBeans.size(); i++) {
                AddressBookItemFragment2 fragment = (AddressBookItemFragment2)fragments.get(i);
                fragment.setClassBean( classBeans.get( i ) );
                fragment.setRevise( mTitleHeight + mScrollviewHeight );
            }
            // The adapter gets the pager and the fragment list directly; no reference to it is
            // kept here.
            new TabBarFragmentAdapter( getSupportFragmentManager(), mViewpager, fragments );
        }else if(classBeans.size() ==1){
            // With a single class the strip is hidden, and mScrollviewHeight keeps the value it
            // already had, 0 on the first build.
            mTabScrollview.setVisibility( View.GONE );
            fragments = new ArrayList<Fragment>();
            AddressBookItemFragment2 fragment = new AddressBookItemFragment2();
            fragments.add(fragment);

            fragment.setClassBean( classBeans.get( 0 ) );
            fragment.setRevise( mTitleHeight + mScrollviewHeight );
            mViewpager.setCurrentItem( 0 );
            new TabBarFragmentAdapter( getSupportFragmentManager(), mViewpager, fragments );
        }else {
            mTabScrollview.setVisibility( View.GONE );
            mViewpager.setVisibility( View.GONE );
            mNoClassLayout.setVisibility( View.VISIBLE );
        }

    }

    private void initClassView() {
        // Clearing first lets a repeat fetch rebuild the tabs rather than append to the old ones.
        mRadio.removeAllViews();
        for (int i = 0; i < classBeans.size(); i++) {
            RadioButton radioBtn = (RadioButton) inflater.inflate(
                    R.layout.item_tab_bar_radiogroup, null);
            // The id is the list index, which the check listener and tabSwitch rely on to find
            // both the child view and the page.
            radioBtn.setId(i);
            radioBtn.setText(classBeans.get(i).getClassName());
            radioBtn.setTextSize(15);
            if (i == 0) {
                radioBtn.setChecked(true);
            }
            // Tabs match the indicator width, so at most four fit across the screen and more
            // scroll.
            radioBtn.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mRadio.addView(radioBtn);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled by this activity.
        return false;
    }

}
