/*
 * Shows a list of common questions fetched by the presenter, opens each one's detail page in
 * MHelpCenterActivity, and links to the feedback screen. initData attaches an empty adapter first
 * and then requests the questions; the view callback fills that adapter. An item click builds the
 * detail URL from the server address and the question id. It passes the URL and the question text
 * under the "url" and "title" keys that MHelpCenterActivity reads.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.FeedbackQuestionBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.UserInfoPresenterImpl;

import java.util.ArrayList;

/**
 * 帮助与反馈：常见问题列表，点开看帮助详情；底部进入意见反馈
 */
public class MHelpActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_help_questions)
    private ListView lvQuestions;

    @ViewInject(R.id.tv_help_feedback)
    private TextView tvFeedback;

    private QuestionAdapter mAdapter;

    private UserInfoPresenterImpl userInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("帮助与反馈");
    }

    @Override
    protected void setListener() {
        tvFeedback.setOnClickListener(this);
        lvQuestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean comes straight from the adapter, so the position maps into the list
                // last given to clearTo.
                FeedbackQuestionBean bean = mAdapter.getItem(position);
                Intent intent = new Intent(context, MHelpCenterActivity.class);
                Bundle b = new Bundle();
                // Example: question id 7 gives SERVER_ADDR followed by
                // /bm/help/detail?feedbackQuestionId=7.
                b.putString("url", SystemConstants.SERVER_ADDR + "/bm/help/detail?feedbackQuestionId=" + bean.getFeedbackQuestionId());
                // The question text becomes the detail page title; MHelpCenterActivity falls back
                // to its default title when it is empty.
                b.putString("title", bean.getContent());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is attached before the request so the callback always has a target to fill.
        mAdapter = new QuestionAdapter(context);
        lvQuestions.setAdapter(mAdapter);
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        userInfoPresenter.getFeedbackQuestions();
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetFeedbackQuestionsSuccess(ArrayList<FeedbackQuestionBean> beans) {
            // A null result leaves the shown list unchanged, while an empty list still goes to
            // clearTo.
            if (beans != null) {
                mAdapter.clearTo(beans);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_help_feedback) {
            startActivity(new Intent(context, MFeedBackActivity.class));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * One text row per question, built from the adapter's items.
     */
    class QuestionAdapter extends AdapterBase<FeedbackQuestionBean> {

        public QuestionAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. The text is set on every
            // call because a recycled row still shows an older question.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mine_help_question, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_help_question)).setText(getItem(position).getContent());
            return convertView;
        }
    }
}
