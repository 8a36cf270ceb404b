/*
 * Shows a textbook's error-prone topics for one subject and lets the student practise them.
 * initData reads the student id and subject from the intent and asks HomeworkPresenterImpl for the
 * index. The reply arrives in mIHomeworkView, which flattens the recommended groups and then the
 * book groups into title and topic rows for RecyclerViewAdapter. Tapping a topic goes through
 * openTopic, which opens the question list for VIPs and the VIP page for everyone else. Choosing
 * another book, finishing practice or coming back from the VIP page reloads the index with the
 * current bookId.
 */
package com.up360.student.android.activity.ui.corrector2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.corrector.CorrectorInfos;
import com.up360.student.android.activity.ui.corrector.SelectBookActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;

/**
 * Description: 错题通，按课本列出各单元的易错题，点开后练一练
 */
public class WrongQuestionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_book_name)
    private TextView tvBookName;
    @ViewInject(R.id.tv_change_book)
    private TextView tvChangeBook;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.empty_layout)
    private View vEmpty;

    /**
     * These three request codes route results in onActivityResult, so they must stay distinct.
     */
    private final int REQUEST_SELECT_BOOK = 1;//选课本
    private final int REQUEST_MY_WRONG_QUESTION_LIST = 2;//易错题列表
    private final int REQUEST_BUY_VIP = 3;//开通VIP

    private long studentUserId;
    private String subject = "";
    /**
     * 0 until a book is picked, so the first request sends 0 and later reloads send the chosen id.
     */
    private long bookId = 0;
    /**
     * The latest index reply. openTopic and the change-book button read the VIP info and the grade
     * from it, and while it is null they do nothing or fall back to defaults.
     */
    private WrongQuestionBean mBean;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private RecyclerViewAdapter mAdapter;

    /**
     * Reports an event only when the caller's class name is longer than 34 characters, sending the
     * part after the first 34. It then starts this screen for a result, so the caller gets
     * RESULT_OK after a practice.
     */
    public static void start(Activity activity, long studentUserId, String subject, int requestCode) {
        String className = activity.getClass().getName();
        if (className.length() > 34) {
            OperationUtil.eventReport(activity, className.substring(34), "ui.corrector2.ctt", "studentUserId=" + studentUserId);
        }
        Intent intent = new Intent(activity, WrongQuestionActivity.class);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("subject", subject);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_corrector2_wrong_question);
        // Fills the @ViewInject fields; it must run before any code that touches them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
        tvChangeBook.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentUserId = bundle.getLong("studentUserId");
            // A missing subject becomes an empty string, not null.
            subject = bundle.getString("subject", "");
        }
        setTitleText(CorrectorInfos.getSubjectNameByCode(subject) + "错题通");
        // The layout manager and the adapter are set before the request, so the reply always has
        // an adapter to fill.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getCorrectorExplainIndex2(studentUserId, bookId, subject);
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {

        @Override
        public void onGetCorrectorExplainIndex2(WrongQuestionBean bean) {
            super.onGetCorrectorExplainIndex2(bean);
            // The list is rebuilt from scratch on each reply; with a null bean it stays empty and
            // the empty view is shown.
            ArrayList<Data> datas = new ArrayList<>();
            mBean = bean;
            if (bean != null) {
                tvBookName.setText(bean.getBookName() + " " + CorrectorInfos.getTextByTerm4Series(bean.getBookGrade(), bean.getBookTerm()));
                //推荐的易错题在前，课本各单元在后
                if (bean.getRecommends() != null) {
                    for (WrongQuestionBean.BookTopicsBean group : bean.getRecommends()) {
                        // The flag set here decides whether the group's title row shows the
                        // recommend marker.
                        addGroup(datas, group.setRecommend(true));
                    }
                }
                if (bean.getBookTopics() != null) {
                    for (WrongQuestionBean.BookTopicsBean group : bean.getBookTopics()) {
                        addGroup(datas, group.setRecommend(false));
                    }
                }
            }
            mAdapter.setData(datas);
            // The empty view shows only when no group had any topics.
            vEmpty.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Adds one title row and then one row for each topic, all pointing at the same group; a group
     * whose topics are null or empty adds nothing, so no title ever appears without topics. For
     * example, a group with 3 topics adds 4 rows.
     */
    private void addGroup(ArrayList<Data> datas, WrongQuestionBean.BookTopicsBean group) {
        if (group.getTopics() == null || group.getTopics().size() == 0) {
            return;
        }
        Data title = new Data();
        title.type = RecyclerViewAdapter.TYPE_TITLE;
        title.group = group;
        datas.add(title);
        for (WrongQuestionBean.TopicsBean topic : group.getTopics()) {
            Data item = new Data();
            item.type = RecyclerViewAdapter.TYPE_TOPIC;
            item.group = group;
            item.topic = topic;
            datas.add(item);
        }
    }

    /**
     * 易错题只对开通了订正VIP的学生开放，未开通时去开通页面
     */
    private void openTopic(WrongQuestionBean.BookTopicsBean group, WrongQuestionBean.TopicsBean topic) {
        // Before the first reply there is no VIP info to check, so taps are ignored.
        if (mBean == null) {
            return;
        }
        // Only the string "1" counts as VIP; any other value, or a missing vipInfo, leads to the
        // VIP page.
        if (mBean.getVipInfo() != null && "1".equals(mBean.getVipInfo().getIsVip())) {
            MobclickAgent.onEvent(context, "EV_Corrector_Ctt_Topic");
            // The page title joins the group name with the topic number, and the topic id and
            // number are passed as strings.
            MyWrongQuestionList.start(this, group.getTitleName() + " 易错点" + topic.getTopicNum(), CorrectorUtil.PAGE_TYPE_CTT,
                    "" + topic.getTopicId(), "" + topic.getTopicNum(), "", studentUserId, subject, 0, "", REQUEST_MY_WRONG_QUESTION_LIST);
        } else {
            // Falls back to an empty service code when vipInfo is missing.
            String serviceCode = mBean.getVipInfo() != null ? mBean.getVipInfo().getServiceCode() : "";
            VipOpenPrivilegeActivity.start(this, studentUserId, -1, serviceCode, REQUEST_BUY_VIP);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_book:
                // The grade defaults to 3 unless the book grade is a non-empty string of digits
                // only: "5" gives 5, while "" or a non-digit value keeps 3.
                int grade = 3;
                if (mBean != null && !TextUtils.isEmpty(mBean.getBookGrade()) && TextUtils.isDigitsOnly(mBean.getBookGrade())) {
                    grade = Integer.parseInt(mBean.getBookGrade());
                }
                SelectBookActivity.start(this, grade, subject, REQUEST_SELECT_BOOK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_BOOK) {
            // Only an OK result with data changes the book; cancelling keeps the current book and
            // skips the reload.
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra gives 0.
                bookId = data.getLongExtra("book_id", 0);
                mHomeworkPresenter.getCorrectorExplainIndex2(studentUserId, bookId, subject);
            }
        } else if (requestCode == REQUEST_MY_WRONG_QUESTION_LIST) {
            if (resultCode == RESULT_OK) {
                //练过易错题，通知首页刷新
                setResult(RESULT_OK);
                // Reloads so that the list reflects the practice just done.
                mHomeworkPresenter.getCorrectorExplainIndex2(studentUserId, bookId, subject);
            }
        } else if (requestCode == REQUEST_BUY_VIP) {
            // Reloads whatever the result code is, so a VIP opened on that page takes effect on
            // return.
            mHomeworkPresenter.getCorrectorExplainIndex2(studentUserId, bookId, subject);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 列表的一行：单元标题或一个易错点
     */
    class Data {
        /**
         * Either RecyclerViewAdapter.TYPE_TITLE or TYPE_TOPIC; title rows leave topic null.
         */
        int type;
        WrongQuestionBean.BookTopicsBean group;
        WrongQuestionBean.TopicsBean topic;
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_TITLE = 1;
        static final int TYPE_TOPIC = 2;

        /**
         * The adapter's own list: setData clears and refills it, so later changes to the caller's
         * list do not reach the adapter.
         */
        private ArrayList<Data> datas = new ArrayList<>();

        public void setData(ArrayList<Data> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type is also the view type that onCreateViewHolder switches on.
            return datas.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than TYPE_TITLE gets a topic row.
            if (viewType == TYPE_TITLE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_wrong_question_title, parent, false);
                return new TitleViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_corrector2_wrong_question_topic, parent, false);
                return new TopicViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Data data = datas.get(position);
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.title.setText(data.group.getTitleName());
                titleViewHolder.recommend.setVisibility(data.group.isRecommend() ? View.VISIBLE : View.GONE);
            } else if (holder instanceof TopicViewHolder) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.name.setText("易错点" + data.topic.getTopicNum());
                StringBuilder stars = new StringBuilder();
                // Always five symbols: a star of 3 gives three filled and then two empty; a star
                // of 0 or less gives all empty, and 5 or more gives all filled.
                for (int i = 0; i < 5; i++) {
                    stars.append(i < data.topic.getStar() ? "★" : "☆");
                }
                topicViewHolder.star.setText(stars.toString());
                topicViewHolder.rate.setText(data.topic.getRate() + "%的人答错");
                // The personal error line shows only for a non-empty count other than "0".
                if (!TextUtils.isEmpty(data.topic.getUserErrCount()) && !"0".equals(data.topic.getUserErrCount())) {
                    topicViewHolder.errCount.setVisibility(View.VISIBLE);
                    topicViewHolder.errCount.setText("我答错" + data.topic.getUserErrCount() + "题");
                } else {
                    topicViewHolder.errCount.setVisibility(View.GONE);
                }
                // The listener is set again on every bind, so a recycled view always opens the
                // topic of the row it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopic(data.group, data.topic);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            View recommend;

            TitleViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                recommend = view.findViewById(R.id.recommend);
            }
        }

        class TopicViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView star;
            TextView rate;
            TextView errCount;

            TopicViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                star = view.findViewById(R.id.star);
                rate = view.findViewById(R.id.rate);
                errCount = view.findViewById(R.id.err_count);
            }
        }
    }
}
