/*
 * Shows a homework's class ranking. start packs the student, class and homework ids and the
 * homework type into the Intent; initData reads them back and asks HomeworkPresenterImpl for the
 * ranking. The IHomeworkView callback stores the result and hands it to the adapter. The adapter
 * turns the ranked users into row entries, adds a footer entry when some students have not
 * finished, picks out the row whose user id matches studentId, and fills the header for that
 * student through setData. homeworkType decides, in both the rows and the header, whether the
 * score is shown as text or as a number with the time used.
 */
package com.up360.student.android.activity.ui.homework3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.HomeworkRankBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeworkRankActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;

    @ViewInject(R.id.tv_rank)
    private TextView tvRank;
    @ViewInject(R.id.img_vip)
    private ImageView imgVip;
    @ViewInject(R.id.img_header)
    private CircleImageView imgHeader;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_num_completed)
    private TextView tvCompleted;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private RecyclerviewAdapter mRecyclerviewAdapter;

    private long studentId,classId,homeworkId;
    private String homeworkType;
    private HomeworkPresenterImpl mHomeworkPresenter;

    private HomeworkRankBean.UsersBean currentUserBean;
    private HomeworkRankBean mHomeworkRankBean;

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Activity context , long studentId , long classId , long homeworkId ,String homeworkType){
        Intent intent = new Intent(context , HomeworkRankActivity.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("classId", classId);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("homeworkType", homeworkType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_rank);
        // Injection must follow setContentView so the annotated ids resolve against this layout,
        // and it runs before init so the injected fields are set before later code uses them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // The adapter starts with an empty list, and the default LinearLayoutManager stacks rows
        // vertically. Rows appear only after bindDatas runs.
        mRecyclerviewAdapter = new RecyclerviewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each id stays 0 when its extra is missing, and homeworkType is read only when homeworkId
        // is present. The ranking request is sent right away with whatever values were read.
        if (getIntent().hasExtra("studentId")) {
            studentId = getIntent().getLongExtra("studentId", -1);
        }
        if (getIntent().hasExtra("classId")) {
            classId = getIntent().getLongExtra("classId", -1);
        }
        if (getIntent().hasExtra("homeworkId")) {
            homeworkId = getIntent().getLongExtra("homeworkId", -1);
            homeworkType = getIntent().getStringExtra("homeworkType");
        }

        // The presenter reports back through mIHomeworkView, whose field initializer has already
        // run during construction, before onCreate.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getHomeworkRank(studentId , homeworkId ,classId);
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetHomeworkRank(HomeworkRankBean homeworkRankBean) {
            super.onGetHomeworkRank(homeworkRankBean);
            // A null result is ignored and the list stays empty. getUsers() must be non-null here,
            // because its size is read directly for the completed count.
            if(homeworkRankBean != null){
                mHomeworkRankBean = homeworkRankBean;

                int count = mHomeworkRankBean.getUsers().size();
                tvCompleted.setText(count +"位同学完成了练习");

                // bindDatas appends to the adapter's existing list without clearing it first.
                mRecyclerviewAdapter.bindDatas();
            }
        }

    };

    /**
     * Adapter over a flat list of DataBean entries, each tagged with a view type: one item row per
     * ranked user in the order received, then at most one footer.
     */
    class RecyclerviewAdapter extends RecyclerView.Adapter<ViewHolder>{
        /**
         * The two constants only need to differ; onCreateViewHolder switches on them to pick a
         * layout.
         */
        private static final int VIEWTYPE_ITEM = 1827;
        private static final int VIEWTYPE_FOOTER = VIEWTYPE_ITEM + 1;

        private List<DataBean> dataBeans = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View viewItem;
            switch (i) {
                case VIEWTYPE_ITEM:
                    viewItem = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_homeworkrank_1, viewGroup, false);
                    return new ViewHolderItem(viewItem);
                case VIEWTYPE_FOOTER:
                    viewItem = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_activity_homeworkrank_2, viewGroup, false);
                    return new ViewHolderFooter(viewItem);
                // bindDatas only ever stores the two constants in DataBean.type, so this branch is
                // not reached from its entries.
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final DataBean dataBean = dataBeans.get(position);

            if(viewHolder instanceof ViewHolderItem){

                ViewHolderItem viewHolderItem = (ViewHolderItem) viewHolder;

                //如果position为最后一位，则隐藏下划线
                if(position == getItemCount() - 1){
                    viewHolderItem.divider.setVisibility(View.GONE);
                } else {
                    viewHolderItem.divider.setVisibility(View.VISIBLE);
                }

                // Every bound row first resets the rank text to visible and the medal to gone,
                // because a recycled holder may still show a medal from positions 0 to 2. The
                // switch then swaps in a medal image for those first three positions only.
                viewHolderItem.tvRank.setVisibility(View.VISIBLE);
                viewHolderItem.imgMedal.setVisibility(View.GONE);
                switch (position){
                    case 0:
                        viewHolderItem.tvRank.setVisibility(View.GONE);
                        viewHolderItem.imgMedal.setVisibility(View.VISIBLE);
                        viewHolderItem.imgMedal.setImageResource(R.drawable.activity_homeworkrank_1);
                        break;
                    case 1:
                        viewHolderItem.tvRank.setVisibility(View.GONE);
                        viewHolderItem.imgMedal.setVisibility(View.VISIBLE);
                        viewHolderItem.imgMedal.setImageResource(R.drawable.activity_homeworkrank_2);
                        break;
                    case 2:
                        viewHolderItem.tvRank.setVisibility(View.GONE);
                        viewHolderItem.imgMedal.setVisibility(View.VISIBLE);
                        viewHolderItem.imgMedal.setImageResource(R.drawable.activity_homeworkrank_3);
                        break;
                }

                // The numeric rank is set even on medal rows, where it stays hidden.
                viewHolderItem.tvRank.setText(dataBean.getUsersBean().getRank() + "");
                // "0" masks the name and "1" shows the real name. Any other value leaves whatever
                // text the recycled holder already had.
                if(dataBean.getUsersBean().getShowName().equals("0")){
                     viewHolderItem.tvName.setText("***");
                }
                 else if(dataBean.getUsersBean().getShowName().equals("1")){
                    viewHolderItem.tvName.setText(dataBean.getUsersBean().getRealName());
                }

                // For homeworkType "4" the score column uses getScoreText and hides the time.
                // Otherwise it shows the numeric score with 分 and the time, and "2" then hides the
                // time again, so only other types show it.
                if("4".equals(homeworkType)){
                    viewHolderItem.tvScore.setText(dataBean.getUsersBean().getScoreText());
                    viewHolderItem.tvTime.setVisibility(View.GONE);
                }else {
                    viewHolderItem.tvTime.setVisibility(View.VISIBLE);
                    viewHolderItem.tvScore.setText(dataBean.getUsersBean().getScore() + "分");
                }

                if("2".equals(homeworkType)){
                    viewHolderItem.tvTime.setVisibility(View.GONE);
                }

                // The time text is set whether or not it is visible, so a reused holder always
                // carries the current row's value.
                viewHolderItem.tvTime.setText(DateShowUtils.showFormatSecond1(dataBean.getUsersBean().getUsedTime()));

                // The null check comes before equals; only the exact string "1" shows the VIP
                // badge.
                if (dataBean.getUsersBean().getIsVip() != null && dataBean.getUsersBean().getIsVip().equals("1")) {
                    viewHolderItem.imgVip.setVisibility(View.VISIBLE);
                } else {
                    viewHolderItem.imgVip.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(dataBean.getUsersBean().getAvatar())) {
                    // With no avatar the recycled image is reset to the default head below.
                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
                    bitmapUtils.display(viewHolderItem.imgHeader, dataBean.getUsersBean().getAvatar());
                } else {
                    viewHolderItem.imgHeader.setImageResource(R.drawable.default_head);
                }
            }else if(viewHolder instanceof ViewHolderFooter){
                ViewHolderFooter viewHolderFooter = (ViewHolderFooter) viewHolder;
                // The footer reads the count stored in its own entry, which bindDatas copied from
                // the ranking.
                viewHolderFooter.tv_num.setText("有 " + dataBean.getUnfinishedCount() +" 位同学还未完成");

            }
        }

        /**
         * Builds the entries in order, e.g. 25 users and 3 unfinished give 26 entries, with the
         * footer last. setData fills the header before notifyDataSetChanged refreshes the list, so
         * both show the same result.
         */
        private void bindDatas(){
            for(int i=0; i<mHomeworkRankBean.getUsers().size(); i++){
                HomeworkRankBean.UsersBean usersBean = mHomeworkRankBean.getUsers().get(i);

                DataBean dataBean = new DataBean();
                dataBean.setType(VIEWTYPE_ITEM);
                dataBean.setUsersBean(usersBean);
                dataBeans.add(dataBean);

                // If several users share studentId, the last one in the list becomes
                // currentUserBean.
                if(usersBean.getUserId() == studentId){
                    currentUserBean = usersBean;
                }
            }

            //未完成人数
            if(mHomeworkRankBean.getUnfinishedCount() > 0){
                DataBean dataBean = new DataBean();
                dataBean.setType(VIEWTYPE_FOOTER);
                dataBean.setUnfinishedCount(mHomeworkRankBean.getUnfinishedCount());
                dataBeans.add(dataBean);
            }

            // Calls the activity's setData from the inner adapter; it does nothing when no user
            // matched studentId.
            setData();

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataBeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView passes this value to onCreateViewHolder, which is how the footer entry
            // gets its own layout and holder.
            return dataBeans.get(position).getType();
        }

        /**
         * Looks up the row's child views once per inflated item, so binding does not search the
         * layout again.
         */
        class ViewHolderItem extends ViewHolder{

            LinearLayout mLinearLayout;
            View divider;
            TextView tvRank;
            ImageView imgMedal;
            ImageView imgVip;
            CircleImageView imgHeader;
            TextView tvName;
            TextView tvScore,tvTime;

            public ViewHolderItem(View itemView) {
                super(itemView);
                mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                divider = (View) itemView.findViewById(R.id.divider);
                tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
                imgVip = (ImageView)itemView.findViewById(R.id.img_vip);
                imgMedal = (ImageView) itemView.findViewById(R.id.img_medal);
                imgHeader = (CircleImageView) itemView.findViewById(R.id.img_header);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvScore = (TextView)itemView.findViewById(R.id.tv_score);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

        class ViewHolderFooter extends ViewHolder{
            TextView tv_num;
            public ViewHolderFooter(View itemView) {
                super(itemView);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            }
        }

        /**
         * One list entry: type selects the holder. An item entry uses mUsersBean and a footer
         * entry uses unfinishedCount, leaving the other field unset.
         */
        class DataBean{
            int type;

            HomeworkRankBean.UsersBean mUsersBean;

            int unfinishedCount;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public HomeworkRankBean.UsersBean getUsersBean() {
                return mUsersBean;
            }

            public void setUsersBean(HomeworkRankBean.UsersBean usersBean) {
                mUsersBean = usersBean;
            }

            public int getUnfinishedCount() {
                return unfinishedCount;
            }

            public void setUnfinishedCount(int unfinishedCount) {
                this.unfinishedCount = unfinishedCount;
            }
        }
    }

    /**
     * Fills the top header for the current student with the same homeworkType rules as the rows.
     * Unlike the rows, it always shows the real name whatever getShowName holds, and with no
     * avatar it leaves the header image as it is.
     */
    private void setData(){
        if(currentUserBean != null){
            tvRank.setText(currentUserBean.getRank() + "");
            tvName.setText(currentUserBean.getRealName());

            if("4".equals(homeworkType)){
                tvScore.setText(currentUserBean.getScoreText());
                tvTime.setVisibility(View.GONE);
            }else{
                tvTime.setVisibility(View.VISIBLE);
                tvScore.setText(currentUserBean.getScore() + "分");
            }

            // For "2" this rewrites the same numeric score the non-"4" branch already set, and
            // hides the time.
            if("2".equals(homeworkType)){
                tvTime.setVisibility(View.GONE);
                tvScore.setText(currentUserBean.getScore() + "分");
            }

            tvTime.setText(DateShowUtils.showFormatSecond1(currentUserBean.getUsedTime()));

            if("1".equals(currentUserBean.getIsVip())){
                imgVip.setVisibility(View.VISIBLE);
            }else{
                imgVip.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentUserBean.getAvatar())) {
                bitmapUtils.display(imgHeader, currentUserBean.getAvatar());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no Message is handled here.
        return false;
    }
}
