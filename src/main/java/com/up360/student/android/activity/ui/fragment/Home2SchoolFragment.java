/*
 * Builds the home-to-school tab of MainActivity: a pull-to-refresh list of notice conversations
 * keyed by notice type, plus an address-book banner and the user's avatar. onCreateView injects
 * the views and runs the layout, data and listener hooks itself. The data step creates the notice
 * presenter, fetches notices using a stored per-user timestamp, and registers a refresh broadcast
 * receiver. The presenter answers through iNoticeView, which replaces the adapter's rows. Rows
 * open the matching notice screen for a result, and onActivityResult, onResume and the receiver
 * each trigger a reload.
 */
package com.up360.student.android.activity.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.INoticeView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.hometoschool.AddressBookActivity;
import com.up360.student.android.activity.ui.hometoschool.HomeToSchoolBean;
import com.up360.student.android.activity.ui.hometoschool.HomeworkNoticesActivity;
import com.up360.student.android.activity.ui.hometoschool.NoticesActivity;
import com.up360.student.android.activity.ui.hometoschool.StudyStatusNoticesActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.PullToRefreshSlideableListView;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.presenter.NoticePresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class Home2SchoolFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Pull-to-refresh wrapper whose getRefreshableView() is the inner ListView that holds the
     * adapter and receives item clicks.
     */
    @ViewInject(R.id.home_to_school_listview)
    private PullToRefreshSlideableListView delSlideListView;

    /**
     * Created in initData; the callbacks and click handlers assume it exists.
     */
    ConversationAdapter mAdapter;

    /**
     * Set in onAttach and used by loadViewLayout, the callbacks and the click handlers; the cast
     * throws ClassCastException if the host is not a MainActivity.
     */
    private MainActivity mainActivity;
    @ViewInject(R.id.title_bar_left_btn)
    private RelativeLayout titleLeftBtn;
    @ViewInject(R.id.set_head_image_v)
    public CircleImageView set_head_image_v;
    @ViewInject(R.id.address_book)
    private View vAddressBook;
    /**
     * Hides BaseFragment's mSPU; this copy is assigned in initData and used by every refresh path.
     */
    public SharedPreferencesUtils mSPU;

    /**
     * Registered on the host activity in initData and unregistered in onDestroy.
     */
    private MyReceiver receiver;

    /**
     * Request codes let onActivityResult tell which notice screen returned.
     */
    private final int REQUEST_CODE_VIEW_NOTICE = 1;

    private final int REQUEST_CODE_HOMEWORK_NOTICE = 2;

    private final int REQUEST_CODE_STUDY_STATUS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_to_school, container, false);
        ViewUtils.inject(this, view);
        // The hooks run here as layout, data, listeners, which differs from BaseFragment.init().
        // The refresh handler set in setListener relies on mSPU and noticePresenter, which
        // initData creates.
        loadViewLayout();
        initData();
        setListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_btn:
                // Opens the host's side drawer from the left edge.
                mainActivity.mineDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.address_book:
            {
                Intent intent = new Intent(context,AddressBookActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void loadViewLayout() {
        // The avatar is requested only when the host's preferences mark the user as logged in; the
        // result arrives in iUserInfoView.
        if (mainActivity.mSPU.getBooleanValues("isLogin", false)) {
            mUserInfoPresenter = new UserInfoPresenterImpl(mainActivity, iUserInfoView);
            mUserInfoPresenter.getUserInfo(mainActivity, false);
        }

        // The banner is stretched to the full screen width, and its height is scaled by the same
        // factor to keep the drawable's aspect ratio.
        float metricsWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only reads the drawable's size into outWidth and outHeight; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.h2s_addressbook, options);
        ViewGroup.LayoutParams params = vAddressBook.getLayoutParams();
        // Example: a width of 1080 and an outWidth of 540 give a factor of 2, so an outHeight of
        // 200 becomes a height of 400.
        float factor = metricsWidth / options.outWidth;
        params.width = (int)metricsWidth;
        params.height = (int)(options.outHeight * factor);
        vAddressBook.setLayoutParams(params);
    }

    /**
     * Presenter callbacks. onGetNotice is empty, so the rows change only through
     * onGetLocalConversations.
     */
    INoticeView iNoticeView = new INoticeView() {
        @Override
        public void onGetNotice(ArrayList<NoticeObjectBean> noticeObjects) {
        }

        @Override
        public void onGetLocalConversations(ArrayList<HomeToSchoolBean> beans) {
            // Replaces all rows with the new list, ends both refresh indicators, stamps the update
            // time, and asks the host to recount its unread total.
            mAdapter.clearTo(beans);
            delSlideListView.onPullDownRefreshComplete();
            delSlideListView.onPullUpRefreshComplete();
            delSlideListView.setLastUpdatedLabel(TimeUtils.getCurrentTime(TimeUtils.dateFormat));
            mainActivity.getUnreadMsgCountTotal();
        }
    };

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    private NoticePresenterImpl noticePresenter;

    @Override
    protected void initData() {
        // The presenter is created once and reused if the view is rebuilt.
        if (null == noticePresenter){
            noticePresenter = new NoticePresenterImpl(mainActivity, iNoticeView);
        }

        mAdapter = new ConversationAdapter(context);
        delSlideListView.getRefreshableView().setAdapter(mAdapter);

        mSPU = new SharedPreferencesUtils(context);

        // The preference key is the user id plus 'lastTimeRecv', so user '42' gives
        // '42lastTimeRecv'; the value stored under it is passed to getNoticeList.
        String history_timetamp = mSPU.getStringValues("userId") + "lastTimeRecv";
        noticePresenter.getNoticeList(mSPU.getStringValues(history_timetamp));

        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.up360.student.intent.action.notice_refresh");
        // Registered on the activity, so a broadcast with the notice_refresh action triggers a
        // fetch until onDestroy unregisters it.
        getActivity().registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onResume() {
        UPUtility.loge("jimwind", "h2s resume");
        // Asks the presenter for the local conversations on every resume, before the superclass
        // reports the page to analytics.
        refreshConversations();
        super.onResume();
    }

    @Override
    protected void setListener() {
        titleLeftBtn.setOnClickListener(this);
        vAddressBook.setOnClickListener(this);

        // Each row opens the screen for its notice type. Type -1 opens the address book, types 1
        // and 2 open the shared notices screen with a noticeType extra, 3 opens homework notices
        // and 5 opens study status. Types 1, 2, 3 and 5 wait for a result, and any other type does
        // nothing.
        delSlideListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeToSchoolBean bean = mAdapter.getItem(position);
                switch (bean.getNoticeType()) {
                    case -1://address_book
                        Intent intent = new Intent(context, AddressBookActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intentStudy = new Intent(context, NoticesActivity.class);
                        intentStudy.putExtra("noticeType", 1);
                        startActivityForResult(intentStudy, REQUEST_CODE_VIEW_NOTICE);
                        break;
                    case 2:
                        Intent intentGroup = new Intent(context, NoticesActivity.class);
                        intentGroup.putExtra("noticeType", 2);
                        startActivityForResult(intentGroup, REQUEST_CODE_VIEW_NOTICE);
                        break;
                    case 3://homework
                        Intent intentHomework = new Intent(context, HomeworkNoticesActivity.class);
                        startActivityForResult(intentHomework, REQUEST_CODE_HOMEWORK_NOTICE);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, StudyStatusNoticesActivity.class);
                        startActivityForResult(intent5, REQUEST_CODE_STUDY_STATUS);
                        break;
                }
            }
        });

        delSlideListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches again with the same stored timestamp key; pull-up does
                // nothing.
                String history_timetamp = mSPU.getStringValues("userId") + "lastTimeRecv";
                noticePresenter.getNoticeList(mSPU.getStringValues(history_timetamp));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a repeated call from unregistering the same receiver
        // twice, which would throw.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Needs noticePresenter, which exists only after initData.
     */
    public void refreshConversations(){
        noticePresenter.getLocalConversations();
    }

    /**
     * Binds HomeToSchoolBean rows, reusing views through a ViewHolder kept in each row's tag.
     */
    class ConversationAdapter extends AdapterBase<HomeToSchoolBean> {
        public ConversationAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_ui_fragment_home2school_item, null);
                holder = new ViewHolder();
                holder.icon = (RoundAngleImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.summary = (TextView) convertView.findViewById(R.id.summary);
                holder.unread = (TextView) convertView.findViewById(R.id.unread);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.clearBtn = convertView.findViewById(R.id.clear);
                holder.deleteBtn = convertView.findViewById(R.id.delete);
                holder.line = convertView.findViewById(R.id.line);
                holder.baseLine = convertView.findViewById(R.id.base_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HomeToSchoolBean item = getItem(position);
            log(item.getTitle() + "/" + item.getSummary());
            holder.icon.setImageResource(item.getResId());
            holder.title.setText(item.getTitle());
            // Homework rows (type 3) put the children's names from the studentInfo JSON in front
            // of the summary, joined by '、'. For example, names A and B with summary ' done' give
            // 'A、B done'. Rows with no names keep the plain summary.
            if(3 == item.getNoticeType()){
                String summary = item.getSummary();
                if(!TextUtils.isEmpty(item.getStudentInfo())){
                    List<UserInfoBean> childList = JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                    StringBuilder names = new StringBuilder();
                    for(UserInfoBean childinfo : childList){
                        if(!TextUtils.isEmpty(childinfo.getUname())){
                            names.append(childinfo.getUname()).append("、");
                        }
                    }
                    // drop the trailing separator, if any name was added
                    summary = (names.length() > 0 ? names.toString().substring(0, names.length() - 1) : "") + item.getSummary();
                }
                // Carriage returns and newlines become spaces so the summary stays on one line; an
                // empty summary is shown as empty text.
                holder.summary.setText(!TextUtils.isEmpty(summary) ? summary.replace("\r", " ").replace("\n", " ") : "");
            }else{
                holder.summary.setText(!TextUtils.isEmpty(item.getSummary()) ? item.getSummary().replace("\r", " ").replace("\n", " ") : "");
            }

            holder.time.setText(DateShowUtils.showFormatDate(item.getTime(), DateShowUtils.df_H_m, DateShowUtils.df_y_M_d2));
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // they have unread messages.
            if (item.getNewMsgCount() == 0) {
                holder.unread.setVisibility(View.INVISIBLE);
            } else {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(String.valueOf(item.getNewMsgCount()));
            }

            // Types 1, 2, 3, 5 and 6 show the clear button, -1 shows neither button, and every
            // other type shows the delete button.
            if (item.getNoticeType() == 2
                    || item.getNoticeType() == 1
                    || item.getNoticeType() == 6
                    || item.getNoticeType() == 3
                    || item.getNoticeType() == 5) {
                holder.clearBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setVisibility(View.GONE);
            } else {
                if(item.getNoticeType() == -1){
                    holder.clearBtn.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.GONE);
                }else{
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.clearBtn.setVisibility(View.GONE);
                }
            }

            // Listeners are set on every bind because a reused holder may now show a different
            // item, and each listener captures this row's item.
            holder.clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delSlideListView.reset();
                    int noticeType = item.getNoticeType();
                    switch (noticeType) {
                        case 1:
                        case 2:
                        case 3://homework
                        case 5:
                        {
                            // Deletes the stored notices of this type, then reloads the rows so
                            // that iNoticeView redraws the list.
                            NoticeDBHelper.install(context).deleteNotice(item.getNoticeType());
                            noticePresenter.getLocalConversations();
                        }
                            break;
                    }
                }
            });
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delSlideListView.reset();
                    int noticeType = item.getNoticeType();
                    switch (noticeType) {
                        case 1:
                            break;
                    }
                }
            });

            // The last row hides its separator and shows the bottom base line; every other row
            // does the reverse.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
                holder.baseLine.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.baseLine.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches a row's child views so that getExView looks them up only when it inflates a new
         * row.
         */
        class ViewHolder {
            RoundAngleImageView icon;
            TextView title;
            TextView summary;
            TextView unread;
            TextView time;
            View clearBtn;
            View deleteBtn;
            View line;
            View baseLine;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the notices screen triggers a new getNoticeList call with false as its
        // second argument; any other result only reloads the local rows.
        if(requestCode == REQUEST_CODE_VIEW_NOTICE){
            if(resultCode == Activity.RESULT_OK){
                String history_timetamp = mSPU.getStringValues("userId") + "lastTimeRecv";
                noticePresenter.getNoticeList(mSPU.getStringValues(history_timetamp), false);
            }else{
                noticePresenter.getLocalConversations();
            }

        }else if(requestCode == REQUEST_CODE_HOMEWORK_NOTICE){

            // A return from homework notices always reloads; RESULT_OK also moves the host to its
            // homework tab through switchToHomework.
            noticePresenter.getLocalConversations();
            if(resultCode == Activity.RESULT_OK){
                mainActivity.switchToHomework();
            }

        }else if(requestCode == REQUEST_CODE_STUDY_STATUS){
            noticePresenter.getLocalConversations();
        }
    }

    /**
     * Reacts only to the notice_refresh action by fetching notices with the stored per-user
     * timestamp, guarded by a null check on noticePresenter.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("jimwind", "Homework2SchoolFragment action = " + action);
            if ("com.up360.student.intent.action.notice_refresh".equals(action)){
                if (null != noticePresenter){
                    String history_timetamp = mSPU.getStringValues("userId") + "lastTimeRecv";
                    noticePresenter.getNoticeList(mSPU.getStringValues(history_timetamp));
                }
            }
        }

    }

    /**
     * Receives the avatar requested in loadViewLayout and shows it in the title bar head image
     * through the host's bitmap loader; a null bean leaves the image unchanged.
     */
    IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void setUserInfo(UserInfoBean userInfoBean) {
            // 头像
            if (null != userInfoBean){
                mainActivity.mTitleHeadBitmapUtils.display(set_head_image_v, userInfoBean.getAvatar());
            }
        }
    };
    /**
     * Created in loadViewLayout only for logged-in users and null otherwise.
     */
    private UserInfoPresenterImpl mUserInfoPresenter = null;

    private void log(String msg){}
}
