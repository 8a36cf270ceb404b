/*
 * Shows every knowledge point of one term report, grouped by knowledge type, and opens a knowledge
 * point's wrong-question detail when it is tapped. The caller launches it through start(), which
 * packs the student id, report id and subject into the intent. initData reads them back and asks
 * the presenter for the list. The answer returns through the mIHomeworkView callback and is handed
 * to the grouped adapter. A tap in a nested row bubbles up through both adapters to the listener
 * set here.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework3.report.bean.AllKnowledgeBean;
import com.up360.student.android.activity.view.MyDividerItemDecoration;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

/**
 * 全部知识点
 */
public class AllKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys shared by start() and initData. The subject uses the literal key "subject",
     * which must match in both places.
     */
    private final static String STUDENT_USR_ID = "student_usr_id";
    private final static String REPORT_ID_TERM = "report_id_term";
    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.rv_all_knowledge)
    private RecyclerView rvKnowledge;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private AllKnowledgeAdapter knowledgeAdapter;
    private long studentUsrId;
    private long reportIdTerm;
    private String subject;


    /**
     * Starts the screen for a result, so the caller gets onActivityResult with requestCode when
     * this screen finishes.
     */
    public static void start(Activity activity,String subject ,long studentUsrId, long reportIdTerm, int requestCode){
        Intent intent = new Intent(activity, AllKnowledgeActivity.class);
        intent.putExtra(STUDENT_USR_ID,studentUsrId);
        intent.putExtra(REPORT_ID_TERM,reportIdTerm);
        intent.putExtra("subject",subject);
        activity.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_all_knowledge);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Builds the list before any data arrives. setListener uses knowledgeAdapter, so this must
        // run first, or setListener would call a method on null.
        tvTitle.setText("全部知识点");
        knowledgeAdapter = new AllKnowledgeAdapter(context);
        rvKnowledge.setLayoutManager(new LinearLayoutManager(context));
        rvKnowledge.setItemAnimator(new DefaultItemAnimator());
        // Vertical divider decoration that draws the 10-space drawable between knowledge-type
        // rows.
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL, false);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.rv_freespace_10));
        // Nested scrolling is turned off so this list does not fight an enclosing scrolling
        // parent.
        rvKnowledge.setNestedScrollingEnabled(false);
        rvKnowledge.addItemDecoration(decoration);
        rvKnowledge.setAdapter(knowledgeAdapter);
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        knowledgeAdapter.setListener(new AllKnowledgeAdapter.knowledgeListener() {
            // Passes the tapped knowledge point's own counts and accuracy along with this screen's
            // student, report and subject, so the detail screen has them from the start.
            @Override
            public void clickKnowledge(AllKnowledgeBean.KnowledgeBean entity) {
                //进入知识点错题详情
                KnowledgeDetailActivity.start(context,subject,entity.getKnowledgeName(),entity.getQuestionNum(),entity.getErrorQuestionNum(),entity.getAccuracy(),studentUsrId,reportIdTerm,entity.getKnowledgeId());
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Only the student id extra is checked. If the report id is missing, it falls back to -1
        // and the request is still sent. If the student id is missing, the screen closes without
        // requesting anything.
        if (intent.hasExtra(STUDENT_USR_ID)){
            studentUsrId = intent.getLongExtra(STUDENT_USR_ID,-1);
            reportIdTerm = intent.getLongExtra(REPORT_ID_TERM,-1);
            subject = intent.getStringExtra("subject");
            // mIHomeworkView is set by a field initializer when the activity is constructed, so it
            // is already non-null when it is passed here.
            mHomeworkPresenter = new HomeworkPresenterImpl(context,mIHomeworkView);
            getAllKnowledge();
        }else {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is marked as handled.
        return false;
    }

    // 获取全部知识点数据
    private void getAllKnowledge(){
        mHomeworkPresenter.getAllKnowledgeList(studentUsrId,reportIdTerm,subject);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    /**
     * Receives the presenter's answer for the knowledge list. A null bean hides the list.
     * Otherwise, the knowledge-type groups replace the adapter's data.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView(){

        @Override
        public void onGetAllKnowledgeList(AllKnowledgeBean bean) {
            super.onGetAllKnowledgeList(bean);
            if (bean == null){
                rvKnowledge.setVisibility(View.GONE);
            }else {
                knowledgeAdapter.bindData(bean.getKnowledgeTypes());
            }
        }
    };
}
