/*
 * Shows one subject's weekly report: a card for the current student on top and a ranked list of
 * students below. newInstance packs the subject, student id and report week id into arguments;
 * initData reads them, requests the week report, and puts the matching local child's name in the
 * header. When onGetReportWeek delivers the report, it fills the date range and title, then
 * bindData copies the students into the adapter and fills the top card via setData from the row
 * whose user id matches. The card and each row open ReportDetailActivity when reportFlag is "1"
 * and show a toast for "2" or "3". Show_order_flag 1 turns on rank display for the card, the rows
 * and the name spacer.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.ui.homework3.report.bean.ReportListBean;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

public class ReportListFragment extends BaseFragment{

    @ViewInject(R.id.cardview)
    private CardView mCardView;

    @ViewInject(R.id.linear)
    private LinearLayout mLinearLayout;

    @ViewInject(R.id.linear_tip)
    private LinearLayout linearTip;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.tv_rank)
    private TextView tvRank;
    @ViewInject(R.id.tv_rate)
    private TextView tvRate;
    @ViewInject(R.id.v_student_name_space)
    private View vStudentNameSpace;
    @ViewInject(R.id.img_arrow)
    private ImageView imgArrow;

    /**
     * Set only in onGetReportWeek; setData, bindData and onBindViewHolder all read it, so they
     * depend on that callback having run first.
     */
    private ReportListBean mReportListBean;

    /**
     * The entry in the report's students whose userId equals studentUserId, or null if none match.
     */
    private ReportListBean.StudentsBean currentStudentBean;

    private RecyclerviewApapter mRecyclerviewApapter;

    private HomeworkPresenterImpl mHomeworkPresenter;

    private ArrayList<UserInfoBean> mChildren;
    private UserInfoBean currChild;

    private String subject;
    /**
     * Stay 0 when the fragment has no arguments, and that 0 is then sent in the report request.
     */
    private long studentUserId = 0;
    private long reportIdWeek = 0;

    /**
     * Fragment state travels through the arguments bundle, so initData recovers subject and ids
     * from it rather than from fields.
     */
    public static ReportListFragment newInstance(long studentUserId, long reportIdWeek, String subject){
        ReportListFragment tabFragment = new ReportListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject",subject);
        bundle.putLong("studentUserId",studentUserId);
        bundle.putLong("reportIdWeek",reportIdWeek);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_report_list, container, false);
        // Views must be injected before init so that the @ViewInject fields are set when the
        // layout and data steps use them.
        ViewUtils.inject(this,layout);
        init();
        return layout;
    }

    @Override
    protected void loadViewLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerviewApapter = new RecyclerviewApapter();
        // The adapter starts empty; rows appear only after bindData runs in the report callback.
        mRecyclerView.setAdapter(mRecyclerviewApapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

        if (getArguments() != null) {
            subject = getArguments().getString("subject");
            studentUserId = getArguments().getLong("studentUserId");
            reportIdWeek = getArguments().getLong("reportIdWeek");
        }




        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        // The report arrives through mIHomeworkView.onGetReportWeek, which fills the header and
        // the list.
        mHomeworkPresenter.getReportWeek(studentUserId,reportIdWeek,subject);

        //设置头部的名
        mChildren = UPUtility.getChildrenInfo(context);
        // When several children share the id, the last match wins. This name shows until setData
        // replaces it with the report's own name for the student.
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i).getUserId() == studentUserId) {
                currChild = mChildren.get(i);
            }
        }
        tvName.setText(currChild.getRealName());

    }

    private void setData(){
        if(currentStudentBean != null){
            // Rank above 0 shows the number and 0 hides it, but the show_order_flag check right
            // after sets visibility again, and its result is what remains.
            if(currentStudentBean.getRank() > 0){
                tvRank.setText(""+currentStudentBean.getRank());
                tvRank.setVisibility(View.VISIBLE);
            }else{
                tvRank.setVisibility(View.INVISIBLE);
            }

            if(1 == mReportListBean.getShow_order_flag()){
                tvRank.setVisibility(View.VISIBLE);
            }else{
                tvRank.setVisibility(View.GONE);
            }

            tvName.setText(currentStudentBean.getRealName());
            // Completed, total and percent are joined as text; with 3 done, 5 total and percent P
            // the label reads "3/5(P)".
            tvRate.setText(currentStudentBean.getHomeworkComplete()+"/"+currentStudentBean.getHomeworkNum()+"("+currentStudentBean.getHomeworkPercent()+")");

            // Only reportFlag "1" shows the average score in red with an arrow. Any other flag
            // shows a grey "--" and hides the arrow.
            if(currentStudentBean.getReportFlag().equals("1")){
                tvScore.setText(""+currentStudentBean.getAvgScore());
                tvScore.setTextColor(Color.parseColor("#FFFC6156"));
                imgArrow.setVisibility(View.VISIBLE);
            }else{
                tvScore.setText("--");
                tvScore.setTextColor(Color.parseColor("#cccccc"));
                imgArrow.setVisibility(View.INVISIBLE);
            }

            // Each setData call replaces the card's click listener, so it always uses the latest
            // currentStudentBean.
            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(currentStudentBean.getReportFlag().equals("1")){
                        // Both id arguments are the current student's own id, whereas list rows
                        // pass the row's user id as the second.
                        ReportDetailActivity.start(getActivity(),studentUserId,studentUserId,reportIdWeek,subject,currentStudentBean.getRealName());
                    }else if(currentStudentBean.getReportFlag().equals("3")){
                        ToastUtil.showToast(context,"只完成线下练习，不生成周报");
                    }else if(currentStudentBean.getReportFlag().equals("2")){
                        ToastUtil.showToast(context,"没有完成练习，不生成周报");
                    }
                }
            });
        }
    }

    private void setShadow(View view, int radio){

        // The fill is white and the shadow is black at alpha 0x12, so only a faint shadow shows
        // under the view.
        int color = Color.parseColor("#ffffff");
        int backgroundColor = Color.parseColor("#12000000");

        ShadowDrawable.setShadowDrawable(view, color, radio, backgroundColor, 5, 0, 5);
    }


    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    class RecyclerviewApapter extends RecyclerView.Adapter<RecyclerviewApapter.ViewHolder>{

        /**
         * The adapter's own copy of the rows; bindData appends to it, and getItemCount counts it.
         */
        private List<ReportListBean.StudentsBean> mStudentsBeans = new ArrayList<>();



        /**
         * Walks every student, hands each one matching studentUserId to setData for the top card,
         * then appends the full list and refreshes the rows.
         */
        private void bindData(){
            if(mReportListBean != null && mReportListBean.getStudents() != null){
                for (int index = 0; index < mReportListBean.getStudents().size(); index++) {
                    ReportListBean.StudentsBean studentsBean = mReportListBean.getStudents().get(index);
                    if(studentsBean.getUserId() == studentUserId){
                        currentStudentBean = studentsBean;

                        setData();
                    }
                }

                mStudentsBeans.addAll(mReportListBean.getStudents());
                notifyDataSetChanged();
            }
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_fragment_reportlist, viewGroup,false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ReportListBean.StudentsBean studentsBean = mStudentsBeans.get(position);

            // The last row hides its divider; with 4 rows, position 3 has none.
            if(position == getItemCount()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Holders are reused, so visibility is reset before the switch; otherwise a row that
            // once showed a medal could keep it.
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.imgMedal.setVisibility(View.GONE);

            // Rank 0 hides the number but keeps its space, ranks 1 to 3 swap the number for a
            // medal image, and higher ranks keep the number.
            switch(studentsBean.getRank()){
                case 0:
                    holder.tvRank.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.tvRank.setVisibility(View.GONE);
                    holder.imgMedal.setVisibility(View.VISIBLE);
                    holder.imgMedal.setImageResource(R.drawable.activity_homeworkrank_1);
                    break;
                case 2:
                    holder.tvRank.setVisibility(View.GONE);
                    holder.imgMedal.setVisibility(View.VISIBLE);
                    holder.imgMedal.setImageResource(R.drawable.activity_homeworkrank_2);
                    break;
                case 3:
                    holder.tvRank.setVisibility(View.GONE);
                    holder.imgMedal.setVisibility(View.VISIBLE);
                    holder.imgMedal.setImageResource(R.drawable.activity_homeworkrank_3);
                    break;
            }

            // With the flag at 1 the switch's choice of number or medal stands, and with any
            // other value both are hidden.
            if(1 != mReportListBean.getShow_order_flag()){
                holder.tvRank.setVisibility(View.GONE);
                holder.imgMedal.setVisibility(View.GONE);
            }

            // The number text is set even when the view is hidden, so it is ready whenever it is
            // shown.
            holder.tvRank.setText(""+studentsBean.getRank());
            // Show-name "0" masks the name as "***" and "1" shows the real name; any other value
            // leaves the text unchanged.
            if(studentsBean.getShowName().equals("0")){
                holder.tvName.setText("***");
            }else if(studentsBean.getShowName().equals("1")){
                holder.tvName.setText(studentsBean.getRealName());
            }

            holder.tvRate.setText(studentsBean.getHomeworkComplete()+"/"+studentsBean.getHomeworkNum()+"("+studentsBean.getHomeworkPercent()+")");

            if(studentsBean.getReportFlag().equals("1")){
                holder.tvScore.setText(""+studentsBean.getAvgScore());
                holder.tvScore.setTextColor(Color.parseColor("#FFFC6156"));
                holder.imgArrow.setVisibility(View.VISIBLE);
            }else{
                holder.tvScore.setText("--");
                holder.tvScore.setTextColor(Color.parseColor("#cccccc"));
                holder.imgArrow.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(studentsBean.getReportFlag().equals("1")){
                        // The name passed on is the displayed text, so a masked row passes "***"
                        // rather than the real name.
                        ReportDetailActivity.start(getActivity(),studentUserId,studentsBean.getUserId(),reportIdWeek,subject,holder.tvName.getText()+"");
                    }else if(studentsBean.getReportFlag().equals("3")){
                        ToastUtil.showToast(context,"只完成线下练习，不生成周报");
                    }else if(studentsBean.getReportFlag().equals("2")){
                        ToastUtil.showToast(context,"没有完成练习，不生成周报");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mStudentsBeans.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            /**
             * Looked up once per holder so binding does not repeat findViewById for each row.
             */
            View divider;
            ImageView imgArrow;
            ImageView imgMedal;
            TextView tvName;
            TextView tvRank;
            TextView tvScore;
            TextView tvRate;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                divider = itemView.findViewById(R.id.divider);
                imgMedal = itemView.findViewById(R.id.img_medal);
                tvName = itemView.findViewById(R.id.tv_name);
                tvRate = itemView.findViewById(R.id.tv_rate);
                tvScore = itemView.findViewById(R.id.tv_score);
                tvRank = itemView.findViewById(R.id.tv_rank);
                imgArrow = itemView.findViewById(R.id.img_arrow);

            }
        }
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView(){

        @Override
        public void onGetReportWeek(ReportListBean reportListBean) {
            super.onGetReportWeek(reportListBean);
            if(reportListBean != null){
                mReportListBean = reportListBean;

                // The spacer appears only when ranks are displayed, in step with the rank views on
                // the card and rows.
                if(1 == mReportListBean.getShow_order_flag()){
                    vStudentNameSpace.setVisibility(View.VISIBLE);
                }else{
                    vStudentNameSpace.setVisibility(View.GONE);
                }

                // The range is shown as the start date and end date joined by a hyphen.
                tvTime.setText(reportListBean.getStartDate()+"-"+reportListBean.getEndDate());
                // The font is loaded from app assets on every callback and applied only to the
                // date text.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AvertaStd-Regular.ttf");
                tvTime.setTypeface(typeface);

                tvTitle.setText(CommonUtils.getSubjectName(subject)+"学习周报");

                // Runs last, after mReportListBean is set, because bindData and the setData call
                // inside it both read that field.
                mRecyclerviewApapter.bindData();
            }
        }
    };


}
