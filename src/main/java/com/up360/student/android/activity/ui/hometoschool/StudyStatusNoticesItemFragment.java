/*
 * Shows one tab of study-status notices for the host StudyStatusNoticesActivity, read from the
 * local notice database by notice type and, when a student id has been set, by that student.
 * Scrolling to the bottom loads the next page from the database, using the number of rows already
 * loaded as the offset. A server fetch through NoticePresenterImpl reports back to iNoticeView,
 * which reloads the first page and marks this type's notices with status 1. The inner adapter
 * turns each notice subtype into one of seven row layouts, fills the "#" placeholders in the
 * notice text from the studentInfo JSON, and sends taps to StudyStatusManager or to specific
 * activities. Corrector rows remember the tapped child, so that returning with REQUEST_CORRECTOR
 * reopens the corrector index for that child.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.INoticeView;
import com.up360.student.android.activity.notice.StudyStatusManager;
import com.up360.student.android.activity.ui.corrector2.CorrectionWrongQuestionActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.corrector2.MyWrongQuestionIndex;
import com.up360.student.android.activity.ui.corrector2.MyWrongQuestionList;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.readingmachine.Homepage;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.NoticeObjectTableBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.presenter.NoticePresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

// 学情提醒界面:口语纠正、作业详解
public class StudyStatusNoticesItemFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView; loadViewLayout takes the inner ListView from it.
     */
    @ViewInject(R.id.refresh_listview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner list of pullToRefreshListView; it holds mAdapter and uses tvNoNotice as its empty
     * view.
     */
    private ListView listView;
    @ViewInject(R.id.no_notice)
    private TextView tvNoNotice;

    /**
     * Rows loaded so far. getNotices replaces it and the load-more path appends to it, so its size
     * matches the adapter's row count and gives the next page offset.
     */
    private ArrayList<NoticeObjectTableBean> mNotices;

    /**
     * Created lazily in initData or in the pull-down listener; its results arrive through
     * iNoticeView.
     */
    private NoticePresenterImpl noticePresenter;

    /**
     * Set in onAttach by casting the host. It supplies the adapter context, the presenter's
     * activity, the mSPU used to build the last-receive key, and play() for audio comments.
     */
    private StudyStatusNoticesActivity mainActivity;
    private StudyStatusNoticeAdapter mAdapter;

    /**
     * Children of the current account from UPUtility; passed to Homepage when an old
     * oral-correction row without a user id is tapped.
     */
    private ArrayList<UserInfoBean> mChildren;
    /**
     * Set through setData. mStudentId 0 means notices are not filtered by student.
     */
    private UserInfoBean mChild;
    private long mStudentId;
    /**
     * Written only by corrector rows just before they open an activity, and read only in
     * onActivityResult.
     */
    private UserInfoBean mChildClickCache; //  点击后用于缓存，activity回来后才使用

    /**
     * onActivityResult acts only on this request code.
     */
    private final int REQUEST_CORRECTOR = 1;
    /**
     * Built from the fragment context in initData and handed to each StudyStatusManager created on
     * a row tap.
     */
    public SharedPreferencesUtils mSPU;
    /**
     * Notice type used by every database query and by the status update in this fragment.
     */
    private int mNoticeType = 5;
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment returns the view and the system attaches it
        // to container.
        parentView = inflater.inflate(R.layout.fragment_studystatus_notice_item, container, false);
        // Injection has to come before init, because loadViewLayout and initData read the injected
        // views.
        ViewUtils.inject(this, parentView);
        init();
        return parentView;  //返回视图对象
    }

    @Override
    protected void init() {
        // Order matters: loadViewLayout sets listView, initData sets the adapter on it and loads
        // rows, and setListener then wires paging.
        loadViewLayout();
        initData();
        setListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mainActivity is already set when initData builds
        // the adapter and presenter. A host of any other class fails this cast.
        mainActivity = (StudyStatusNoticesActivity) activity;
    }


    @Override
    protected void loadViewLayout() {
        listView = pullToRefreshListView.getRefreshableView();
        // The "no notice" text is shown whenever the adapter has zero rows.
        listView.setEmptyView(tvNoNotice);
    }

    @Override
    protected void initData() {
        // Only scroll-to-bottom loading is turned on. The pull-down gesture is off, although
        // setListener still wires a handler for it.
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullRefreshEnabled(false);
        mSPU=new SharedPreferencesUtils(context);
        mChildren = UPUtility.getChildrenInfo(context);
        mAdapter = new StudyStatusNoticeAdapter(mainActivity);
        listView.setAdapter(mAdapter);
        // Loads the first page after the adapter is set, because getNotices pushes rows into
        // mAdapter. The filter is whatever mStudentId holds at this point.
        getNotices();
        // The null check keeps an existing presenter when the view is recreated, since fragment
        // fields outlive the view.
        if (noticePresenter == null)
            noticePresenter = new NoticePresenterImpl(mainActivity, iNoticeView);
    }

    @Override
    protected void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The preference key is the stored userId followed by "lastTimeRecv". For example,
                // userId "123" gives "123lastTimeRecv", and the value stored under it is passed as
                // the starting point for the server fetch.
                String key=mainActivity.mSPU.getStringValues("userId")+"lastTimeRecv";
                if (noticePresenter == null)
                    noticePresenter = new NoticePresenterImpl(mainActivity, iNoticeView);
                noticePresenter.getNoticeList(mainActivity.mSPU.getStringValues(key));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Next page starts at the count already loaded. With 20 rows shown, the query is
                // offset 20, filtered by student only when mStudentId is not 0.
                ArrayList<NoticeObjectTableBean> list = null;
                if(mStudentId==0){
                    list = NoticeDBHelper.install(context).getNotices(mNoticeType, mNotices.size());
                }else{
                    list = NoticeDBHelper.install(context).getNotices(mNoticeType, mNotices.size(), mStudentId);
                }
                boolean hasMoreData = false;
                // A null or empty page means nothing more is available, so hasMoreData stays false
                // and the footer is told so.
                if (list != null && list.size() > 0) {
                    hasMoreData = true;
                    // Both lists grow together, so the next offset equals the number of rows on
                    // screen.
                    mNotices.addAll(list);
                    mAdapter.appendToList(list);
                }
                // Both completion calls reset the indicator, whichever direction triggered the
                // refresh.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.setHasMoreData(hasMoreData);

            }
        });
    }


    /**
     * Records the child whose notices this tab shows. The filter takes effect on the next
     * getNotices or page load; rows already shown are not reloaded here.
     */
    public void setData(UserInfoBean child, boolean isBindChideren){
        this.mChild = child;
        this.mStudentId = child.getUserId();
    }


    /**
     * Callback for the presenter's fetch. It ignores the passed list, reloads the first page from
     * the database, stops both refresh indicators, stamps the current time as the last-updated
     * label, and then sets status 1 on notices of mNoticeType.
     */
    private INoticeView iNoticeView = new INoticeView(){
        @Override
        public void onGetLocalConversations(ArrayList<HomeToSchoolBean> list) {
            getNotices();
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.setLastUpdatedLabel(TimeUtils.getCurrentTime(TimeUtils.dateFormat));
            NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);
        }
    };


    /**
     * Reloads from offset 0 and replaces both mNotices and the adapter content, so any extra pages
     * loaded by scrolling are dropped and paging restarts from one page.
     */
    private void getNotices(){
        if(mStudentId==0){
            mNotices = NoticeDBHelper.install(context).getNotices(mNoticeType, 0);
        }else{
            mNotices = NoticeDBHelper.install(context).getNotices(mNoticeType, 0, mStudentId);
        }

        mAdapter.clearTo(mNotices);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reopens the corrector index with the child cached
        // by the last corrector-row tap.
        if(requestCode == REQUEST_CORRECTOR){
            CorrectorIndexActivity.start(getActivity(), mChildClickCache);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is handled here.
        return false;
    }

    /**
     * Binds each notice to one of seven layouts chosen by its subtype. getViewTypeCount makes the
     * ListView recycle a row only into a row of the same type, which keeps the holder casts in
     * getExView valid.
     */
    class StudyStatusNoticeAdapter extends  AdapterBase<NoticeObjectTableBean>{

        /**
         * View type values must stay within 0 to TYPE_COUNT - 1, because ListView uses them as
         * indexes into its recycle bins.
         */
        private final int TYPE_1 = 0;   // 口语纠正
        private final int TYPE_TEACHER_COMMENT = 1;
        private final int TYPE_EXERCISE_EXPLAIN = 2;
        private final int TYPE_WEEKREPORT_54 = 3;
        private final int TYPE_STUDY_COMMENT_55 = 4;
        private final int TYPE_CORRECTOR_EXPAND = 5;    //  错题强化
        private final int TYPE_CORRECTOR_PROMPT = 6;    //订正提醒

        /**
         * Must equal the number of distinct type values above (0 through 6). Adding a type
         * requires raising it.
         */
        private final int TYPE_COUNT = 7;


        public StudyStatusNoticeAdapter(Context context) {
            super(context);
        }

        /**
         * Maps subtypes 51, 52, 53, 54, 55, 57 and 58 to the seven view types. Any other subtype,
         * for example 56, falls through to the teacher-comment layout.
         */
        @Override
        public int getItemViewType(int position) {
            NoticeObjectTableBean noticeBean = getItem(position);
            if (noticeBean.getNoticeSubType() == 51){
                return TYPE_1;
            }else if(noticeBean.getNoticeSubType() == 52){//老师评论
                return TYPE_TEACHER_COMMENT;
            }else if(noticeBean.getNoticeSubType() == 53){//作业详解
                return TYPE_EXERCISE_EXPLAIN;
            }else if(noticeBean.getNoticeSubType() == 54){//周报
                return TYPE_WEEKREPORT_54;
            }else if(noticeBean.getNoticeSubType() == 55){//点评
                return TYPE_STUDY_COMMENT_55;
            }else if(noticeBean.getNoticeSubType() == 57){//错题强化
                return TYPE_CORRECTOR_EXPAND;
            }else if(noticeBean.getNoticeSubType() == 58){//订正提醒
                return TYPE_CORRECTOR_PROMPT;
            }

            return TYPE_TEACHER_COMMENT;
        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            // A non-null convertView always comes from the same type, so each branch can cast its
            // tag to the holder created in that branch.
            int type = getItemViewType(position);
            if(type == TYPE_1){
                Type1ViewHolder viewHolder;
                if(convertView==null){
                    viewHolder = new Type1ViewHolder();
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_notice ,null);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.sub_type = (TextView) convertView.findViewById(R.id.sub_type);
                    viewHolder.base_btn = (TextView) convertView.findViewById(R.id.base_btn);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type1ViewHolder) convertView.getTag();
                }
                // 赋值
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));
                viewHolder.sub_type.setText("口语纠正");
                viewHolder.base_btn.setText("查看详情");
                String strContent = item.getContent();
                String strUname;
                String strClickBarCnt;
                // With no uname on the notice, the name and click count come from the first entry
                // of the studentInfo JSON array. Otherwise the notice's own fields are used.
                if(TextUtils.isEmpty(item.getUname())){
                    ArrayList<UserInfoBean> studentInfoList = (ArrayList<UserInfoBean>)JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                    strUname = studentInfoList.get(0).getUname();
                    strClickBarCnt = String.valueOf(studentInfoList.get(0).getClickBarCnt());
                }else{
                    strUname = item.getUname();
                    strClickBarCnt = String.valueOf(item.getClickBarCnt());
                }
                // Fills the first "#" with the name and the next with the count. For example, "#
                // practised # times" with name "Sam" and count 3 becomes "Sam practised 3 times".
                String strShow = strContent.replaceFirst("#", strUname).replaceFirst("#", strClickBarCnt);
                viewHolder.content.setText(strShow);

                viewHolder.base_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 口语纠正
                        if(item.getUid() == 0){  //  兼容旧数据（没有UserID）跳转到随身听首页
                            UPUtility.loge("dev_user", "history data");
                            Intent intent = new Intent(context, Homepage.class);
                            intent.putExtra("children",mChildren);
                            startActivity(intent);
                        }else{
                            StudyStatusManager studyStatusManager = new StudyStatusManager(getActivity(), mSPU);
                            studyStatusManager.check(item.getNoticeSubType(), item.getBusinessId(), item.getHomeworkType()
                                    ,"",item.getUid());
                        }
                    }
                });

            }else if(type == TYPE_TEACHER_COMMENT){
                Type2ViewHolder viewHolder;
                if(convertView==null){
                    viewHolder = new Type2ViewHolder();
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_notice_ex ,null);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.note = (TextView) convertView.findViewById(R.id.note);
                    viewHolder.audio_comment = (AudioShowView) convertView.findViewById(R.id.audio_comment);
                    viewHolder.space = convertView.findViewById(R.id.space);
                    viewHolder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    viewHolder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type2ViewHolder) convertView.getTag();
                }
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));
                viewHolder.title.setText(item.getTitle());
                viewHolder.note.setText(item.getContent());
                // noticeJson is parsed on every bind to get the teacher's text and audio comments.
                NoticeObjectBean noticeObject = JSON.parseObject(item.getNoticeJson(),NoticeObjectBean.class);
                // 文字和语音评论都有时才显示间隔
                boolean audioShow = true;
                if (!TextUtils.isEmpty(noticeObject.getTeacherCommentText())){
                    viewHolder.text_comment.setVisibility(View.VISIBLE);
                    viewHolder.text_comment.setText(noticeObject.getTeacherCommentText());
                }else{
                    viewHolder.text_comment.setVisibility(View.GONE);
                    audioShow = false;
                }
                if(!TextUtils.isEmpty(noticeObject.getTeacherCmtAudio())){
                    viewHolder.audio_comment.setAudioPath(noticeObject.getTeacherCmtAudio(),noticeObject.getTeacherCmtAudioLength());
                    viewHolder.audio_comment.setVisibility(View.VISIBLE);
                    // The row only forwards play requests, so playback is run by the host activity
                    // rather than the recycled row.
                    viewHolder.audio_comment.setListener(new AudioShowView.Listener() {
                        @Override
                        public void onPlay(String url, int duration) {
                            mainActivity.play(url,duration);
                        }
                    });
                }else{
                    viewHolder.audio_comment.setVisibility(View.GONE);
                    audioShow = false;
                }
                viewHolder.space.setVisibility(audioShow ? View.VISIBLE : View.GONE);

                // The whole bottom layout acts as the tap target and goes through
                // StudyStatusManager.check.
                viewHolder.bottom_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StudyStatusManager studyStatusManager = new StudyStatusManager(getActivity(), mSPU);
                        studyStatusManager.check(item.getNoticeSubType(), item.getBusinessId(), item.getHomeworkType(),
                                "",item.getUid());
                    }
                });

            }else if(type == TYPE_EXERCISE_EXPLAIN){//作业详解
                Type3ViewHolder viewHolder;
                if(convertView==null){
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_exercise_explain ,null);
                    viewHolder = new Type3ViewHolder();
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.sub_type = (TextView) convertView.findViewById(R.id.sub_type);
                    viewHolder.base_btn = (TextView) convertView.findViewById(R.id.base_btn);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    viewHolder.gotoExplain= (RoundAngleImageView) convertView.findViewById(R.id.goto_explain);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type3ViewHolder) convertView.getTag();
                }
                // 赋值
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));
                // Finds the studentInfo entry whose uid matches the notice's uid, keeping index 0
                // when none matches. For uids [11, 22], a notice uid of 22 picks index 1, and 33
                // picks index 0.
                ArrayList<UserInfoBean> studentInfoList = (ArrayList<UserInfoBean>)JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                int ii=0;
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if(item.getUid()==studentInfoList.get(i).getUid()){
                        ii=i;
                        break;
                    }
                }
                String strUname = studentInfoList.get(ii).getUname();
                String strErrCount = String.valueOf(studentInfoList.get(ii).getWrongExplainCnt());
                // The first "#" becomes the student name and the second becomes that student's
                // wrong-explain count.
                String strShow = item.getContent().replaceFirst("#", strUname).replaceFirst("#", strErrCount);
                viewHolder.content.setText(strShow);
                // The image opens the explanation through StudyStatusManager, while base_btn below
                // opens HomeworkDetail directly.
                viewHolder.gotoExplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StudyStatusManager studyStatusManager = new StudyStatusManager(getActivity(), mSPU);
                        studyStatusManager.check(item.getNoticeSubType(), item.getBusinessId(), item.getHomeworkType(),
                                "",item.getUid());
                    }
                });

                viewHolder.base_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HomeworkDetail.class);
                        // studentUserId travels in a Bundle merged by putExtras, so the receiver
                        // reads it like the other extras.
                        Bundle bundle = new Bundle();
                        intent.putExtra("homeworkId",item.getBusinessId());
                        intent.putExtra("homeworkType", item.getHomeworkType());
                        bundle.putLong("studentUserId", item.getUid());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


            }else if(type == TYPE_WEEKREPORT_54){//周报
                Type4ViewHolder viewHolder;
                if(convertView==null){
                    viewHolder = new Type4ViewHolder();
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_weekreport ,null);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.base_btn = (TextView) convertView.findViewById(R.id.base_btn);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    viewHolder.linearSheet = (LinearLayout) convertView.findViewById(R.id.linear_sheet);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type4ViewHolder) convertView.getTag();
                }
                // 赋值
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));
                ArrayList<UserInfoBean> studentInfoList = (ArrayList<UserInfoBean>)JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                int ii = 0;
                for (int i = 0; i < studentInfoList.size() ; i++) {
                    if(item.getUid()==studentInfoList.get(i).getUid()){
                        ii=i;
                        break;
                    }
                }
                UserInfoBean userInfo=studentInfoList.get(ii);
                String strUname = userInfo.getUname();
                String strShow = item.getContent().replaceFirst("#", strUname);
                viewHolder.content.setText(strShow);
                // The recycled row may still hold subject rows from a previous notice, so the
                // sheet is cleared before it is rebuilt.
                viewHolder.linearSheet.removeAllViews();
                // With no week report or no subjects list, the sheet stays empty.
                if(userInfo.getWeekReport() != null && userInfo.getWeekReport().getSubjects() != null){
                    for (int i = 0; i <userInfo.getWeekReport().getSubjects().size() ; i++) {
                        UserInfoBean.WeekReportBean.SubjectsBean subjectsBean= userInfo.getWeekReport().getSubjects().get(i);
                        View viewSubject = LayoutInflater.from(context).inflate(R.layout.item_ui_hometoschool_studystatus_weekreport_sub, null);
                        TextView tv_subject = (TextView) viewSubject.findViewById(R.id.tv_subject);
                        tv_subject.setText(CommonUtils.getSubjectName(subjectsBean.getSubject()));
                        TextView tv_score = (TextView) viewSubject.findViewById(R.id.tv_score);
                        // Concatenating with "" makes setText take a CharSequence; a plain int
                        // would be read as a string resource id.
                        tv_score.setText("" + subjectsBean.getAvgScore());
                        View divisionLine = viewSubject.findViewById(R.id.divider);
                        // Only the last subject row hides its divider. With 3 subjects, rows 0 and
                        // 1 show it and row 2 hides it.
                        if(i == userInfo.getWeekReport().getSubjects().size()-1){
                            divisionLine.setVisibility(View.GONE);
                        }else{
                            divisionLine.setVisibility(View.VISIBLE);
                        }
                        viewHolder.linearSheet.addView(viewSubject);
                    }
                }
                viewHolder.base_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StudyStatusManager studyStatusManager = new StudyStatusManager(getActivity(), mSPU);
                        studyStatusManager.check(item.getNoticeSubType(), item.getBusinessId(), item.getHomeworkType(),
                                "",item.getUid());
                    }
                });


            }else if(type == TYPE_STUDY_COMMENT_55){//点评55
                Type5ViewHolder viewHolder;
                if(convertView==null){
                    viewHolder = new Type5ViewHolder();
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_studycomment_55 ,null);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.base_btn = (TextView) convertView.findViewById(R.id.base_btn);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                    viewHolder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type5ViewHolder) convertView.getTag();
                }
                // 赋值
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));
                ArrayList<UserInfoBean> studentInfoList = (ArrayList<UserInfoBean>)JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                int ii = 0;
                for (int i = 0; i < studentInfoList.size() ; i++) {
                   if(item.getUid()==studentInfoList.get(i).getUid()){
                       ii=i;
                       break;
                   }
                }
                NoticeObjectBean noticeObject = JSON.parseObject(item.getNoticeJson(),NoticeObjectBean.class);
                UserInfoBean userInfo=studentInfoList.get(ii);
                String strUname = userInfo.getUname();
                String strShow = item.getContent().replaceFirst("#", strUname);
                viewHolder.content.setText(strShow);
                // The "" concatenation keeps score and rank as text, not resource ids.
                viewHolder.tvScore.setText(""+userInfo.getScore());
                viewHolder.tvRank.setText(""+userInfo.getRank());
                viewHolder.base_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StudyStatusManager studyStatusManager = new StudyStatusManager(getActivity(), mSPU);
                        studyStatusManager.check(item.getNoticeSubType(), item.getBusinessId(), item.getHomeworkType(),
                                "",item.getUid());
                    }
                });


            }else if(type == TYPE_CORRECTOR_EXPAND || type == TYPE_CORRECTOR_PROMPT){  //  错题提醒界面
                // Uses the same holder class and layout as TYPE_1 but also binds content_layout,
                // the tap target here. Separate view types keep TYPE_1 rows, whose content_layout
                // is never set, from being recycled into this branch.
                Type1ViewHolder viewHolder;
                if(convertView==null){
                    viewHolder = new Type1ViewHolder();
                    convertView = View.inflate(context, R.layout.item_ui_hometoschool_studystatus_notice ,null);
                    viewHolder.content_layout = convertView.findViewById(R.id.content_layout);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.sub_type = (TextView) convertView.findViewById(R.id.sub_type);
                    viewHolder.base_btn = (TextView) convertView.findViewById(R.id.base_btn);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Type1ViewHolder) convertView.getTag();
                }
                // 赋值
                final NoticeObjectTableBean item = getItem(position);
                viewHolder.date.setText(DateShowUtils.showFormatDate(item.getSendTime(), DateShowUtils.df_Hm,
                        DateShowUtils.df_Md_Hm));

                ArrayList<UserInfoBean> studentInfoList = (ArrayList<UserInfoBean>)JSON.parseArray(item.getStudentInfo(), UserInfoBean.class);
                int ii = 0;
                for (int i = 0; i < studentInfoList.size(); i++) {
                    if(item.getUid()==studentInfoList.get(i).getUid()){
                        ii=i;
                        break;
                    }
                }
                final UserInfoBean userInfoBean = studentInfoList.get(ii);
                String strContent = item.getContent();

                // With unrevised questions, the text takes three values: name, error count and
                // unrevised count. Otherwise it takes only name and error count. For example, name
                // "Sam", 5 errors and 2 unrevised fill three "#" marks in that order.
                if(type == TYPE_CORRECTOR_EXPAND){ //  错题强化
                    viewHolder.sub_type.setText("错题强化");
                    if(userInfoBean.getUnrevisedCount() > 0){//  未订正
                        String strShow = strContent.replaceFirst("#", userInfoBean.getUname())
                                .replaceFirst("#", ""+userInfoBean.getErrCount())
                                .replaceFirst("#", ""+userInfoBean.getUnrevisedCount());
                        viewHolder.content.setText(strShow);
                    }else{
                        String strShow = strContent.replaceFirst("#", userInfoBean.getUname())
                                .replaceFirst("#", ""+userInfoBean.getErrCount());
                        viewHolder.content.setText(strShow);
                    }
                }else if(type == TYPE_CORRECTOR_PROMPT){    //订正提醒
                    viewHolder.sub_type.setText("订正提醒");
                    String strShow = strContent.replaceFirst("#", userInfoBean.getUname())
                            .replaceFirst("#", ""+userInfoBean.getUnrevisedCount());
                    viewHolder.content.setText(strShow);
                }

                viewHolder.base_btn.setText("查看详情");

                // Copies uid into userId and uname into realName on the parsed bean, so it can be
                // cached as mChildClickCache and passed on like a child bean. The launches below
                // also read getUserId.
                userInfoBean.setUserId(userInfoBean.getUid());
                userInfoBean.setRealName(userInfoBean.getUname());
                viewHolder.content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a student filter, the tapped row's student is cached. With one,
                        // the fragment's own child is cached. onActivityResult later uses the
                        // cached child.
                        if(mStudentId==0){
                            mChildClickCache = userInfoBean;
                        }else{
                            mChildClickCache = mChild;
                        }
                        if(type == TYPE_CORRECTOR_EXPAND) {
                            MyWrongQuestionIndex.start(StudyStatusNoticesItemFragment.this, context, userInfoBean.getUserId(),
                                    "", 1);
                            MobclickAgent.onEvent(context, "EV_Notice_Corrector_1");
                        }else if(type == TYPE_CORRECTOR_PROMPT){
                            // The subject field is split on commas. Two or more subjects open
                            // CorrectionWrongQuestionActivity, and exactly one opens
                            // MyWrongQuestionList for that subject, titled with the subject name
                            // plus a fixed suffix. An empty field opens nothing. For example,
                            // "1,2" gives two subjects.
                            if(!TextUtils.isEmpty(userInfoBean.getSubject())){
                                String[] subjects = userInfoBean.getSubject().split(",");
                                if(subjects.length > 1){
                                    CorrectionWrongQuestionActivity.start(StudyStatusNoticesItemFragment.this, context, userInfoBean.getUserId(), 1);
                                }else if(subjects.length == 1){
                                    MyWrongQuestionList.start(StudyStatusNoticesItemFragment.this, context,
                                            CommonUtils.getSubjectName(subjects[0])+"未订正错题", "2", "", "", "0-0", userInfoBean.getUserId(), subjects[0], 0L, "1", 1);
                                }
                            }

                            // The analytics event is recorded on every tap of a correction
                            // reminder, even when no screen was opened.
                            MobclickAgent.onEvent(context, "EV_Notice_Corrector_2");
                        }
                    }
                });
            }

            return convertView;  //A view corresponding to the data at the specified position.
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Holder for types 0, 5 and 6. content_layout is bound only for 5 and 6.
         */
        class Type1ViewHolder {
            public TextView date;
            public TextView sub_type;
            public TextView base_btn;
            public TextView content;
            public View content_layout;
        }

        /**
         * Holder for the teacher-comment layout, which is also used for unknown subtypes. It holds
         * the text comment, the audio comment and the space between them.
         */
        class Type2ViewHolder {
            public TextView date;
            public TextView title;
            public TextView note;
            public TextView text_comment;
            public View space;
            public AudioShowView audio_comment;
            public View bottom_layout;
        }

        /**
         * Holder for the exercise-explain layout. gotoExplain and base_btn lead to different
         * screens.
         */
        class Type3ViewHolder {
            public TextView date;
            public TextView sub_type;
            public TextView base_btn;
            public TextView content;
            public RoundAngleImageView gotoExplain;
        }


        /**
         * Holder for the week-report layout; linearSheet receives one inflated row per subject.
         */
        class Type4ViewHolder {
            public TextView date;
            public TextView base_btn;
            public TextView content;
            public LinearLayout linearSheet;
        }

        /**
         * Holder for the study-comment layout, which shows score and rank as text.
         */
        class Type5ViewHolder {
            public TextView date;
            public TextView base_btn;
            public TextView tvScore;
            public TextView tvRank;
            public TextView content;
        }
    }

}
