/*
 * Shows one card per child with pending, completed and to-correct homework counts, plus entrances
 * to listening study, the corrector, the study report and a banner that opens another app. The
 * children list starts from UPUtility.getChildrenInfo and is refreshed through
 * UserInfoPresenterImpl. Each refresh of children re-asks HomeworkPresenterImpl for counts, and
 * onGetHomeworkCount joins the count records to mChildren by user id before the adapter draws
 * them. Banner data and login tokens come back through RequestMode into responseMode. A broadcast
 * receiver registered in initData re-requests counts and is unregistered in onDestroy.
 */
package com.up360.student.android.activity.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.common.imageloader.ImageLoader;
import com.up360.common.imageloader.ImageLoaderOptions;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.corrector.EntranceBean;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkDetermineActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkListActivity;
import com.up360.student.android.activity.ui.homework3.IntroduceOtherApp;
import com.up360.student.android.activity.ui.homework3.report.ReportIndexActivity;
import com.up360.student.android.activity.ui.mine.SearchClass;
import com.up360.student.android.activity.ui.readingmachine.Homepage;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.HomeworkChildrenListBean;
import com.up360.student.android.bean.OpenAppInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class HomeworkChildrenListFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.appbarlayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rela_listen_study)
    private RelativeLayout relaListenStudy;
    @ViewInject(R.id.rela_corrector)
    private RelativeLayout relaCorrector;
    @ViewInject(R.id.rela_study_report)
    private RelativeLayout relaStudyReport;
    @ViewInject(R.id.open_up360)
    private ImageView vOpenUp360;

    /**
     * Counts response read by the adapter; after onGetHomeworkCount its students list holds only
     * records matched to a child, in mChildren order, each carrying that child's UserInfoBean.
     */
    private HomeworkChildrenListBean mChildrenBean;
    /**
     * Children used both for matching count records and for the click handlers' lookups by stored
     * user id; replaced in place on refresh, so its order is whatever UPUtility.sortChildren
     * gives.
     */
    private ArrayList<UserInfoBean> mChildren;
    private UserInfoPresenterImpl userInfoPresenter;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Child of the row last tapped; onCheckStudentInClass reads it to open the class search, so
     * every row handler sets it before calling a presenter.
     */
    private UserInfoBean currentChild;
    private BitmapUtils bitmapUtils;

    private MyReceiver receiver;
    /*一分钟内只能点击一次*/
    private long refreshInterval = 1000 * 60;
    /**
     * Earliest time in milliseconds at which refresh() may fetch again; it starts at 0, so the
     * first call always passes.
     */
    private long sysTime;
    /**
     * Stays false until onGetCorrectorEntrance receives a non-null bean.
     */
    private boolean isReportOpen;

    /**
     * onActivityResult does not compare request codes; a RESULT_OK from any of these three reloads
     * the children.
     */
    private static final int REQUEST_CODE_DETERMINE = 384;
    private static final int REQUEST_CODE_HOMEWORKLIST = 391;
    private static final int REQUEST_CODE_JOIN_CLASS = 2089;

    /**
     * Null until onGetOpenAppInfo runs; the banner click chooses its action from it.
     */
    private OpenAppInfoBean mOpenAppInfo;
    private RequestMode mRequestMode;

    private SharedPreferencesUtils mSPU;

    /**
     * 实例化
     */
    public static HomeworkChildrenListFragment newInstance() {
        // The Bundle is empty; no arguments are read back in this class.
        HomeworkChildrenListFragment fragment = new HomeworkChildrenListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads child avatars in onBindViewHolder.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_children_list, container, false);
        // Fills the @ViewInject fields from the inflated view; until it runs they are null.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    protected void loadViewLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerViewAdapter = new RecyclerViewAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        // Offset is 0 when the app bar is fully expanded and negative once it starts collapsing,
        // so pull-to-refresh only works at the top and does not fight the bar's scrolling.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reply lands in onGetChildrenSuccess, which stops the spinner and asks for
                // counts again.
                userInfoPresenter.getChildren(true);
                /*刷新开屏上线信息*/
                mRequestMode.getOpenAppInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so isReportOpen follows the stored current child after the user
        // switches children elsewhere.
        getCorrectorEntrence();
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        userInfoPresenter.getUserInfo(context,false);
        mRequestMode = new RequestMode(context,responseMode);
        // The reply sets mOpenAppInfo and shows or hides the banner.
        mRequestMode.getOpenAppInfo();
        mChildren = new ArrayList<>();
        // Seeded from the local store so the click handlers can find children before any network
        // refresh returns.
        mChildren.addAll(UPUtility.getChildrenInfo(context));
        mSPU = new SharedPreferencesUtils(context);

        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        // If this answer arrives while mChildren is empty, onGetHomeworkCount stores the bean but
        // neither filters it nor notifies the adapter.
        mHomeworkPresenter.getHomeworkCount();

        receiver = new MyReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.up360.student.intent.action.homework_refresh");
        // Registered on the host activity; onDestroy unregisters it through the same activity.
        getActivity().registerReceiver(receiver, mFilter);
    }

    @Override
    protected void setListener() {
        relaListenStudy.setOnClickListener(this);
        relaCorrector.setOnClickListener(this);
        relaStudyReport.setOnClickListener(this);
        vOpenUp360.setOnClickListener(this);
        vOpenUp360.setOnClickListener(this);

        WindowManager wm = getActivity().getWindowManager();
        // Banner width is screen width minus 20dp and height keeps a 710:200 ratio; on a 1080 px
        // wide screen at density 3, w = 1080 − 60 = 1020 and height = 1020 × 200 / 710 ≈ 287 after
        // truncation.
        float w = wm.getDefaultDisplay().getWidth() - DesUtils.dip2px(context, 20);
        ViewGroup.LayoutParams params = vOpenUp360.getLayoutParams();
        params.width = (int) w;
        params.height = (int) (w * 200 / 710);
        vOpenUp360.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a second onDestroy from unregistering
        // twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void setShadow(View view, int radius) {
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#ffffff"), radius,
                Color.parseColor("#12000000"), 5, 0, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return reloads children, which in turn reloads counts.
        if (resultCode == Activity.RESULT_OK) {
            userInfoPresenter.getChildren(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_up360:
                // With banner info present and checkParentApp true for its package, a login token
                // is requested and onGetLoginToken opens the app link. With info but a failed
                // check, the introduction page opens. With no info yet, it is requested again so a
                // later tap can act.
                if (mOpenAppInfo != null && UPUtility.checkParentApp(context, mOpenAppInfo.getPackage())) {
                    mRequestMode.getLoginToken();
                } else {
                    if (mOpenAppInfo != null) {
                        IntroduceOtherApp.start(context, mOpenAppInfo);
                    } else {
                        mRequestMode.getOpenAppInfo();
                    }
                }
                break;
            case R.id.rela_corrector:
                UserInfoBean child = null;
                // 0 means no child id is stored; then, or when no child matches, child stays null
                // and null is passed on.
                long currentStudentUserId = mSPU.getLongValues("homepage_current_student_user_id");
                if (currentStudentUserId != 0) {
                    for (int i = 0; i < mChildren.size(); i++) {
                        if (mChildren.get(i).getUserId() == currentStudentUserId) {
                            child = mChildren.get(i);
                            break;
                        }
                    }
                }
                CorrectorIndexActivity.start(getActivity(),child);
                MobclickAgent.onEvent(context,"EV_Hw_To_Corrector");
                break;
            case R.id.rela_listen_study:
                // Does nothing without children; otherwise it passes the whole list and adds the
                // stored id only when it is non-zero.
                if (mChildren.size() > 0) {
                    Intent intent = new Intent(context, Homepage.class);
                    intent.putExtra("children", mChildren);
                    long currentStudentId = mSPU.getLongValues("homepage_current_student_user_id");
                    if(currentStudentId != 0) {
                        intent.putExtra("studentUserId",currentStudentId);
                    }
                    context.startActivity(intent);
                }
                break;
            case R.id.rela_study_report:
                // isReportOpen follows the current child's reportOpenFlag, asked on each resume.
                // Until that answer arrives, the report entry only shows the coming-soon toast.
                if(isReportOpen) {

                    // Same lookup as the corrector entrance: stuChild stays null when no id is
                    // stored or none matches.
                    UserInfoBean stuChild = null;
                    long currentStudentUserId2 = mSPU.getLongValues("homepage_current_student_user_id");
                    if (currentStudentUserId2 != 0) {
                        for (int i = 0; i < mChildren.size(); i++) {
                            if (mChildren.get(i).getUserId() ==  currentStudentUserId2) {
                                stuChild = mChildren.get(i);
                                break;
                            }
                        }
                    }
                    ReportIndexActivity.start(getActivity(),mChildren, stuChild);

                } else {
                    ToastUtil.showToast(context,"即将上线，敬请期待");
                }
                break;
        }
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homework_childrenlist_fragment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Position indexes the filtered and reordered list built in onGetHomeworkCount.
            final HomeworkChildrenListBean.StudentsBean studentsBean = mChildrenBean.getStudents().get(position);
            if (studentsBean.getUserInfoBean() != null) {
                if (!TextUtils.isEmpty(studentsBean.getUserInfoBean().getAvatar())) {
                    bitmapUtils.display(holder.imgHeader, studentsBean.getUserInfoBean().getAvatar());
                } else {
                    holder.imgHeader.setImageResource(R.drawable.default_head);
                }
                holder.tvName.setText(studentsBean.getUserInfoBean().getRealName());

                // Only the first class is shown; with no classes the join-class button appears
                // instead.
                if (studentsBean.getUserInfoBean().getClasses() != null && studentsBean.getUserInfoBean().getClasses().size() > 0) {
                    holder.tvGrade.setText("（" + studentsBean.getUserInfoBean().getClasses().get(0).getClassName() + "）");
                    holder.tvJoinClass.setVisibility(View.GONE);
                }else {
                    holder.tvGrade.setText(" (未加入班级)");
                    holder.tvJoinClass.setVisibility(View.VISIBLE);
                }
            }

            // Non-zero pending and to-correct counts are drawn in red, zero in the black text
            // color; the completed count always uses the layout's color.
            if (studentsBean.getTodoCount() > 0) {
                holder.tvNumPending.setText("" + studentsBean.getTodoCount());
                holder.tvNumPending.setTextColor(Color.parseColor("#FC6156"));
            } else {
                holder.tvNumPending.setText("0");
                holder.tvNumPending.setTextColor(getResources().getColor(R.color.text_black));
            }

            holder.tvNumCompleted.setText("" + studentsBean.getFinishedCount());

            if (studentsBean.getToCorrectCount() > 0) {
                holder.tvNumDetermine.setText("" + studentsBean.getToCorrectCount());
                holder.tvNumDetermine.setTextColor(Color.parseColor("#FC6156"));
            } else {
                holder.tvNumDetermine.setText("0");
                holder.tvNumDetermine.setTextColor(getResources().getColor(R.color.text_black));
            }

            // The whole card and the pending cell both open the list in mode 1, the completed cell
            // in mode 2. The to-correct cell opens HomeworkDetermineActivity by user id. All use
            // this fragment so results come back to onActivityResult.
            holder.linearHomeworklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentChild = studentsBean.getUserInfoBean();
                    if (currentChild != null) {
                        HomeworkListActivity.start(HomeworkChildrenListFragment.this, 1, currentChild, REQUEST_CODE_HOMEWORKLIST);
                    }
                }
            });
            holder.linearPending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentChild = studentsBean.getUserInfoBean();

                    if (currentChild != null) {
                        HomeworkListActivity.start(HomeworkChildrenListFragment.this, 1, currentChild, REQUEST_CODE_HOMEWORKLIST);
                    }

                }
            });
            holder.linearCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentChild = studentsBean.getUserInfoBean();

                    if (currentChild != null) {
                        HomeworkListActivity.start(HomeworkChildrenListFragment.this, 2, currentChild, REQUEST_CODE_HOMEWORKLIST);
                    }
                }
            });
            holder.linearDetermine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentChild = studentsBean.getUserInfoBean();
                    if (currentChild != null) {
                        HomeworkDetermineActivity.start(HomeworkChildrenListFragment.this,currentChild.getUserId(),REQUEST_CODE_DETERMINE);
                    }
                }
            });
            // Starts a server check; onCheckStudentInClass then opens class search or reloads,
            // using the currentChild set here.
            holder.tvJoinClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentChild = studentsBean.getUserInfoBean();
                    if (currentChild != null) {
                        userInfoPresenter.checkStudentInClass(currentChild.getUserId());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero rows until the first counts reply arrives.
            if (mChildrenBean != null && mChildrenBean.getStudents() != null) {
                return mChildrenBean.getStudents().size();

            } else {
                return 0;
            }

        }


        class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView imgHeader;
            TextView tvName;
            TextView tvGrade;
            TextView tvJoinClass;
            LinearLayout linearPending;
            TextView tvNumPending;
            LinearLayout linearCompleted;
            TextView tvNumCompleted;
            LinearLayout linearDetermine;
            TextView tvNumDetermine;
            LinearLayout linearHomeworklist;

            public ViewHolder(View view) {
                super(view);
                imgHeader = (CircleImageView) view.findViewById(R.id.img_header);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvGrade = (TextView) view.findViewById(R.id.tv_grade);
                tvJoinClass = (TextView) view.findViewById(R.id.tv_join_class);
                linearPending = (LinearLayout) view.findViewById(R.id.linear_pending);
                tvNumPending = (TextView) view.findViewById(R.id.tv_num_pending);
                linearCompleted = (LinearLayout) view.findViewById(R.id.linear_completed);
                tvNumCompleted = (TextView) view.findViewById(R.id.tv_num_completed);
                linearDetermine = (LinearLayout) view.findViewById(R.id.linear_determine);
                tvNumDetermine = (TextView) view.findViewById(R.id.tv_num_determine);
                linearHomeworklist = (LinearLayout) view.findViewById(R.id.linear_homeworklist);
            }
        }
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {

        @Override
        public void onGetHomeworkCount(HomeworkChildrenListBean bean) {
            super.onGetHomeworkCount(bean);
            if (bean != null) {
                mChildrenBean = bean;
                // Walks mChildren in order and takes the first record whose student id matches.
                // Records for unknown ids are dropped, and children without a record get no row.
                // Example: children A(5), B(9) and records 9, 7, 5 give rows 5 with A, then 9 with
                // B, with 7 dropped.
                if (mChildren.size() > 0) {
                    List<HomeworkChildrenListBean.StudentsBean> studentList = new ArrayList<>();
                    for (int i = 0; i < mChildren.size(); i++) {
                        for (int j = 0; mChildrenBean.getStudents() != null && j < mChildrenBean.getStudents().size(); j++) {
                            HomeworkChildrenListBean.StudentsBean mStudentsBean = mChildrenBean.getStudents().get(j);
                            if (mStudentsBean.getStudentUserId() == mChildren.get(i).getUserId()) {
                                mStudentsBean.setUserInfoBean(mChildren.get(i));
                                studentList.add(mStudentsBean);
                                break;
                            }
                        }
                    }
                    mChildrenBean.setStudents(studentList);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onGetCorrectorEntrance(EntranceBean bean) {
            super.onGetCorrectorEntrance(bean);
            if (bean != null) {
                // Flag 1 opens the report and any other value closes it; a null bean leaves the
                // previous value.
                if(bean.getReportOpenFlag() == 1) {
                    isReportOpen = true;
                } else {
                    isReportOpen = false;
                }

            }
        }
    };


    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            if (children != null) {
                // Sorted before copying so mChildren and the rows built from it share one order;
                // counts are re-fetched so rows pick up the new user data.
                UPUtility.sortChildren(children);
                mChildren.clear();
                mChildren.addAll(children);
                mHomeworkPresenter.getHomeworkCount();
            }
            // Runs even when children is null, so the spinner never stays on after a reply.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCheckStudentInClass(ClassBean bean) {

            // A null bean or class id 0 means the child is in no class, so class search opens with
            // the skip option hidden. Joining returns RESULT_OK, which reloads children. Otherwise
            // the child already has a class and the children are reloaded so the card stops
            // offering to join.
            if(bean == null || bean.getClassId() == 0){
                if(currentChild != null){
                    Intent it = new Intent(context, SearchClass.class);
                    it.putExtra("student", currentChild);
                    it.putExtra("hide_skip",true);
                    startActivityForResult(it,REQUEST_CODE_JOIN_CLASS);
                }
            }else {
                userInfoPresenter.getChildren(true);
            }
        }
    };

    private ResponseMode responseMode = new ResponseMode() {
        @Override
        public void onGetOpenAppInfo(OpenAppInfoBean openAppInfoBean) {
            super.onGetOpenAppInfo(openAppInfoBean);
            // Stored before the image check, so a bean without an image still drives the banner
            // click even though the banner is hidden.
            mOpenAppInfo = openAppInfoBean;
            if (!TextUtils.isEmpty(openAppInfoBean.getImage())) {
                ImageLoader.getInstance().loadImage(context, vOpenUp360, ImageLoaderOptions.builder(openAppInfoBean.getImage()).build());
                vOpenUp360.setVisibility(View.VISIBLE);
            } else {
                vOpenUp360.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetLoginToken(String loginToken) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(String.format(mOpenAppInfo.getCode() + "?token=%s", loginToken)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    };

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("homework_dev", "HomeworkChildrenListFragment action = " + action);

            // Only the refresh action reloads counts; the null check covers a broadcast arriving
            // before initData creates the presenter.
            if ("com.up360.student.intent.action.homework_refresh".equals(action)) {
                if (mHomeworkPresenter != null) {
                    mHomeworkPresenter.getHomeworkCount();
                }
            }
        }
    }

    /**
     * Does nothing before initData has created the presenter.
     */
    public void refresh() {
        if (userInfoPresenter == null) {
            return;
        }
        long prevSysTime = System.currentTimeMillis();
        // A call at t = 1,000,000 ms passes and sets sysTime to 1,060,000. A call at 1,030,000 is
        // ignored, and one at 1,060,001 passes again.
        if (prevSysTime > sysTime) {
            sysTime = prevSysTime + refreshInterval;
            userInfoPresenter.getChildren(true);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so none are handled here.
        return false;
    }

    /**
     * Asks for the stored current child's entrances. With none stored the id is 0, and the server
     * answers for the parent's first child.
     */
    public void getCorrectorEntrence() {
        mHomeworkPresenter.getCorrectorEntrance(mSPU.getLongValues("homepage_current_student_user_id"));
    }
}
