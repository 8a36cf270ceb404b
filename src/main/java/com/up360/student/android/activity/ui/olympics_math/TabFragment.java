/*
 * Lists Olympiad units and their lessons for one child and grade in an expandable list. Arguments
 * come from one of two factories, one taking a default unit and the other a redirect unit and
 * lesson. initData reads them and requests the lessons. The callback builds the adapter and
 * expands one unit: the redirect unit first, else the default unit, else the first group. It then
 * passes the VIP flag to the host HomePage. Tapping a lesson opens DetailPage for a result.
 */
package com.up360.student.android.activity.ui.olympics_math;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.MathOlympiadLessonBean;
import com.up360.student.android.bean.MathOlympiadUnitBean;
import com.up360.student.android.bean.MathOlympiadUnitsBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

public class TabFragment extends BaseFragment {

    /**
     * Set in onAttach; the host activity must be a HomePage or the cast fails.
     */
    private HomePage mMainActivity;
    private UserInfoBean mChild;
    private String mGrade;
    private long mDefaultUnitId = 0;

    private HomeworkPresenterImpl mHomeworkPresenter;
    @ViewInject(R.id.list)
    private ExpandableListView mListview;
    private ContentListAdapter mAdapter;

    /**
     * Cleared after the first load, so later loads through the callback use the default unit rule.
     */
    private boolean isRedirect = false;

    private long mRedirectUnitId = 0;//重定向单元id
    private long mRedirectLessonId = 0;//重定向课程id

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetMathOlympiadGradeLessons(MathOlympiadUnitsBean units) {
            mAdapter = new ContentListAdapter(context, units.getUnits());
            mAdapter.setIsVip(units.getIsVip());
            mListview.setAdapter(mAdapter);
            if (isRedirect) {
                // Expands the first unit whose id matches; if none matches, no group is expanded.
                for (int i = 0; i < units.getUnits().size(); i++) {
                    if (((MathOlympiadUnitBean) units.getUnits().get(i)).getUnitId() == mRedirectUnitId) {
                        mListview.expandGroup(i);
                        break;
                    }
                }
                isRedirect = false;
            } else if (mDefaultUnitId != 0) {
                for (int i = 0; i < units.getUnits().size(); i++) {
                    if (((MathOlympiadUnitBean) units.getUnits().get(i)).getUnitId() == mDefaultUnitId) {
                        mListview.expandGroup(i);
                        break;
                    }
                }
            } else {
                // With no redirect and no default unit id, the first unit is opened.
                mListview.expandGroup(0);
            }
            // Passes the VIP flag to the host so it can update its VIP display.
            if (units != null)//update vip info
                mMainActivity.setVipInfo(units.getIsVip());
        }
    };

    /**
     * The defaultUnitId picks the unit to open; 0 means the first one opens.
     */
    public static TabFragment newInstance(UserInfoBean child, String grade,long defaultUnitId) {
        Bundle args = new Bundle();
        args.putSerializable("child", child);
        args.putString("grade", grade);
        args.putLong("defaultUnitId", defaultUnitId);
        TabFragment f = new TabFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Sets the redirect flag along with the unit and lesson ids to redirect to.
     */
    public static TabFragment newInstance(UserInfoBean child, String grade,
                                          long unitId, long lessonId) {
        Bundle args = new Bundle();
        args.putSerializable("child", child);
        args.putString("grade", grade);
        args.putBoolean("redirect", true);
        args.putLong("unit_id", unitId);
        args.putLong("lesson_id", lessonId);
        TabFragment f = new TabFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_ui_olympics_math_tabfragment, container, false);
        // Injection runs before init() so that mListview is already bound from this view.
        ViewUtils.inject(this, v);
        init();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (HomePage) activity;
    }

    @Override
    protected void loadViewLayout() {
        mListview.setGroupIndicator(null);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChild = (UserInfoBean) bundle.getSerializable("child");
            mGrade = bundle.getString("grade");

            // Keys from the other factory are absent and read as false or 0. A default-unit
            // fragment therefore never redirects, and a redirect fragment has a default unit id of
            // 0.
            isRedirect = bundle.getBoolean("redirect");
            mDefaultUnitId = bundle.getLong("defaultUnitId");
            mRedirectUnitId = bundle.getLong("unit_id");
            mRedirectLessonId = bundle.getLong("lesson_id");
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // The lessons are requested only when a child is present and the grade is non-empty;
        // otherwise the list stays empty.
        if (mChild != null && !TextUtils.isEmpty(mGrade))
            mHomeworkPresenter.getMathOlympiadLessons(mChild.getUserId(), mGrade);
    }

    @Override
    protected void setListener() {
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // mAdapter is the one built by the last lesson callback.
                final MathOlympiadLessonBean lessonBean = (MathOlympiadLessonBean) mAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(context, DetailPage.class);
                Bundle bundle = new Bundle();
                bundle.putLong("lessonId", lessonBean.getLessonId());
                bundle.putLong("studentUserId", mChild.getUserId());
                intent.putExtras(bundle);
                // Started through the host activity, so request code 1 is delivered to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
