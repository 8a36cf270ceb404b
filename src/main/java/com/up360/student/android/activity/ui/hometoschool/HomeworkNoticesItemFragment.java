/*
 * Shows the homework reminders stored in the local notice database as a pull-to-refresh list,
 * optionally limited to one child. The fragment relies on onAttach storing the host activity
 * before onCreateView, because init, via initData, builds the adapter and presenter from it and
 * loads the first page at once. Pulling down asks the presenter for new notices from the server.
 * The presenter answers through iNoticeView, which reloads from the database. Pulling up appends
 * the next rows read from the database to both mNotices and the adapter.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.INoticeView;
import com.up360.student.android.activity.notice.HomeworkNoticeManager;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.NoticeObjectTableBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.presenter.NoticePresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.TimeUtils;

import java.util.ArrayList;

public class HomeworkNoticesItemFragment extends BaseFragment{

    @ViewInject(R.id.main_fragment)
    private RelativeLayout mainLayout;
    private View parentView;
    private HomeworkNoticesActivity mainActivity;
    @ViewInject(R.id.homework_notice_listview)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    @ViewInject(R.id.no_notice)
    private TextView tvNoNotice;

    private ArrayList<NoticeObjectTableBean> mNotices;
    private HomeworkNoticeAdapter mAdapter;
    private NoticePresenterImpl noticePresenter;

    private UserInfoBean mChilder;
    private long mStudentId;
    /**
     * Used as the type filter for every database read and for the status update after a refresh.
     */
    private int mNoticeType = 3;//3表示作业提醒

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_homework_notice_item, container, false);
        ViewUtils.inject(this, parentView);
        init();
        return parentView;
    }

    @Override
    protected void init() {
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast at attach time, so hosting this fragment in any other activity fails here; the
        // stored activity supplies mSPU and the adapter's context.
        mainActivity = (HomeworkNoticesActivity) activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void loadViewLayout() {
        // The empty view shows the no-notice text whenever the adapter has no rows, including
        // right after the first load.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setEmptyView(tvNoNotice);
    }

    @Override
    protected void initData() {
        pullToRefreshListView.setScrollLoadEnabled(true);
        mAdapter = new HomeworkNoticeAdapter(mainActivity);
        listView.setAdapter(mAdapter);

        // The presenter is created lazily here and again in the pull-down handler, so either path
        // can run first without a null presenter.
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenterImpl(mainActivity, iNoticeView);
        }
        // setData must already have run for the first load to be limited to one child; otherwise
        // mStudentId is still 0 and all students' notices load.
        getNotices();
    }

    @Override
    protected void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The stored value under this key is passed to getNoticeList as its only argument.
                // For example, a userId of 42 reads the value stored under "42lastTimeRecv".
                String key = mainActivity.mSPU.getStringValues("userId") + "lastTimeRecv";
                if (noticePresenter == null) {
                    noticePresenter = new NoticePresenterImpl(mainActivity, iNoticeView);
                }
                noticePresenter.getNoticeList(mainActivity.mSPU.getStringValues(key));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-up footer keeps offering more only if this call returned at least one
                // row.
                boolean hasMoreData = false;
                ArrayList<NoticeObjectTableBean> temps = null;
                // A zero student id means setData was never called, so the query takes no student
                // filter.
                if(mStudentId == 0) {
                    // The count already shown is passed as the second argument, so each pull-up
                    // query depends on mNotices staying in step with the adapter.
                    temps = NoticeDBHelper.install(context).getNotices(
                            mNoticeType, mNotices.size());
                }else {
                    temps = NoticeDBHelper.install(context).getNotices(
                            mNoticeType, mNotices.size(), mStudentId);
                }
                if (null != temps && temps.size() > 0) {
                    hasMoreData = true;
                    // Both the backing list and the adapter grow together; skipping addAll would
                    // make the next size-based query repeat rows.
                    mNotices.addAll(temps);
                    mAdapter.appendToList(temps);
                }
                // Both refresh states are reset, so whichever gesture started the load, its
                // spinner stops.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.setHasMoreData(hasMoreData);
            }
        });
    }

    public void setData(UserInfoBean child, boolean isHomework) {
        mChilder = child;
        // Only the id is used for filtering. Call this before the fragment's view is created, or
        // the first load ignores it.
        mStudentId = child.getUserId();
    }

    //获取本地数据
    private void getNotices() {
        if(mStudentId == 0) {
            mNotices = NoticeDBHelper.install(context).getNotices(mNoticeType, 0);
        }else {
            mNotices = NoticeDBHelper.install(context).getNotices(mNoticeType, 0, mStudentId);
        }
        // clearTo replaces the adapter's rows instead of appending, so a reload after pull-down
        // does not duplicate entries.
        mAdapter.clearTo(mNotices);
    }

    private INoticeView iNoticeView = new INoticeView() {
        @Override
        public void onGetLocalConversations(ArrayList<HomeToSchoolBean> lastNotices) {
            getNotices();
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            String label = TimeUtils.getCurrentTime(TimeUtils.dateFormat);
            pullToRefreshListView.setLastUpdatedLabel(label);
            // Marks this type's notices with status 1 only after they have been reloaded and
            // shown.
            NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);
        }
    };

    class HomeworkNoticeAdapter extends AdapterBase<NoticeObjectTableBean> {

        public HomeworkNoticeAdapter(Context context) {
            super(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_teacher_rectangle);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_teacher_rectangle);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_ui_hometoschool_homework_notice, null);
                viewHolder.date = (TextView) convertView.findViewById(R.id.homework_notice_date);
                viewHolder.icon = (RoundAngleImageView) convertView.findViewById(R.id.homework_notice_head_icon);
                viewHolder.sender = (TextView) convertView.findViewById(R.id.homework_notice_sender);
                viewHolder.sendTo = (TextView) convertView.findViewById(R.id.homework_notice_send_to);
                viewHolder.content = (TextView) convertView.findViewById(R.id.homework_notice_text_content);
                viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.homework_notice_content_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final NoticeObjectTableBean item = getItem(position);
            viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(),
                    DateShowUtils.df_Hm, DateShowUtils.df_Md_Hm));
            viewHolder.sender.setText(item.getSenderRealName() + "老师");
            bitmapUtils.display(viewHolder.icon, item.getSenderAvatar());
            if(33 == item.getNoticeSubType() || 34 == item.getNoticeSubType()) {//33、34 类型不展示完成时间
                viewHolder.sendTo.setVisibility(View.GONE);
            }else {
                viewHolder.sendTo.setVisibility(View.VISIBLE);
                viewHolder.sendTo.setText("请在 " + item.getHomeworkEndTime() + " 之前完成");
            }
            String content = item.getUname();
            String str = item.getContent();
            // The name and the body text are joined with no separator.
            viewHolder.content.setText(content + str);
            // A new listener is set on every bind, so a recycled row opens the notice it currently
            // shows, not the one it was created for.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long businessId = item.getBusinessId();
                    long senderId = item.getUid();
                    String homeworkType = item.getHomeworkType();
                    int noticeType = item.getNoticeSubType();
                    // A fresh manager is built per tap from the activity, the fragment's root
                    // layout and the shared preferences, then given the notice's ids, homework
                    // type and subtype.
                    HomeworkNoticeManager homeworkManager = new HomeworkNoticeManager(
                            getActivity(), mainLayout, mainActivity.mSPU);
                    homeworkManager.check(businessId, senderId, homeworkType, noticeType);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView date;
            public RoundAngleImageView icon;
            public TextView sender;
            public TextView sendTo;
            public TextView content;
            public LinearLayout contentLayout;
        }
    }
}
