/*
 * Shows a paged list of the student's homework waiting to be judged, fetched through
 * HomeworkPresenterImpl.getHomeworkCorrect and delivered back to mIHomeworkView. initData asks for
 * the first page with an empty cursor. Each response replaces mHomeworkDetermineBean, and the
 * adapter's bindData then either rebuilds the rows (a tip row, then the homework) or, when
 * isLoadmore is set, appends to them. Scrolling to the last row asks for the next page, using the
 * last homework's completeTime as the cursor. Tapping a row routes by homework type to a detail
 * screen, and RESULT_OK from there reloads the first page.
 */
package com.up360.student.android.activity.ui.homework2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.character.HomeworkTransActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.homework3.HomeworkDetailOffline;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.HomeworkFinishBean;
import com.up360.student.android.bean.HomeworksBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 待判定作业
 */
public class HomeworkDetermineActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.empty_view)
    private LinearLayout emptyView;
    /**
     * Anchor and parent for the upgrade popup that toViewHomework shows.
     */
    @ViewInject(R.id.main_layout)
    private LinearLayout mainLayout;
    /**
     * Created in loadViewLayout. Both the scroll listener and the presenter callback read its item
     * count and rows.
     */
    private RecyclerviewAdapter mRecyclerviewAdapter;
    /**
     * Set from the intent in initData. It stays 0 when the extra is absent; -1 is only the
     * getLongExtra fallback once hasExtra has passed.
     */
    private long studentUserId;
    /**
     * Holds only the most recent response page, not the whole list. bindData copies its homework
     * into the adapter rows, and the scroll listener takes the next cursor from its last entry.
     */
    private HomeworkFinishBean mHomeworkDetermineBean;
    /**
     * Page size sent with every request, and also the threshold the scroll listener checks before
     * asking for more.
     */
    private static final int PAGESIZE = 20;
    private HomeworksBean mHomeworkCache;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * True while a load-more request is outstanding. onGetHomeworkCorrect clears it, so the scroll
     * listener does not send a second request for the same page.
     */
    private boolean isLoading;
    /**
     * Chooses between appending (true) and rebuilding (false) in bindData. It also keeps an empty
     * load-more response from hiding the list.
     */
    private boolean isLoadmore;
    /**
     * Request code for the offline detail screen (type 99); REQUEST_CODE_DETAIL covers every other
     * detail screen. Both reload the list on RESULT_OK.
     */
    private final int REQUEST_CODE_XIANXIA = 3;
    private final int REQUEST_CODE_DETAIL = 7;
    private String mHomeworkAppStatus = "1";//传给作业详情的状态

    /**
     * Opens this screen for a result with the given request code. The caller gets RESULT_OK once
     * a refresh has happened here.
     */
    public static void start(Activity activity, long studentUserId, int requestCode) {
        Intent intent = new Intent(activity, HomeworkDetermineActivity.class);
        intent.putExtra("studentUserId", studentUserId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment form of start; the result goes back to the fragment's onActivityResult instead of
     * an activity's.
     */
    public static void start(Fragment fragment, long studentUserId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), HomeworkDetermineActivity.class);
        intent.putExtra("studentUserId", studentUserId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_determine);
        // Fills the @ViewInject fields that loadViewLayout and setListener dereference, so it runs
        // before init.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        mRecyclerviewAdapter = new RecyclerviewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mRecyclerviewAdapter);

        // Load-more trigger: onScrolled records the last visible position, and when scrolling
        // stops on the last row the next page is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only on the transition to idle, so one fling to the bottom sends at most
                // one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == mRecyclerviewAdapter.getItemCount() - 1) {
                    if (!isLoading) {
                        // The count includes the tip row, so more is requested only once there are
                        // at least 20 rows. For example, a first page of 20 homework gives 21 rows
                        // and qualifies, while 5 homework give 6 rows and do not.
                        if (mRecyclerviewAdapter.getItemCount() > PAGESIZE - 1) {
                            // The cursor is the completeTime of the last homework in the latest
                            // page, because mHomeworkDetermineBean is replaced on each response
                            // rather than merged.
                            List<HomeworksBean> homeworkList = mHomeworkDetermineBean.getHomeworks();
                            // Set before the request so the response is appended and further idle
                            // events are ignored until it arrives.
                            isLoadmore = true;
                            isLoading = true;
                            mHomeworkPresenter.getHomeworkCorrect(studentUserId, homeworkList.get(homeworkList.size() - 1).getCompleteTime(), PAGESIZE);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in loadViewLayout.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });

    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("studentUserId")) {
            studentUserId = getIntent().getLongExtra("studentUserId", -1);
        }
        // The presenter reports back through mIHomeworkView. This first request uses an empty
        // cursor to get the newest page.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getHomeworkCorrect(studentUserId, "", PAGESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                // The caller gets RESULT_CANCELED unless refresh has already set RESULT_OK.
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both detail screens signal a change with RESULT_OK; any other result code leaves the
        // list as it is.
        if (requestCode == REQUEST_CODE_XIANXIA) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    refresh();
                    break;
            }
        } else if (requestCode == REQUEST_CODE_DETAIL) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    refresh();
                    break;
            }
        }
    }

    /**
     * Reloads from the first page: clearing isLoadmore makes bindData rebuild the rows, and the
     * empty cursor restarts paging. RESULT_OK is set at once, before the new page arrives, so the
     * caller still refreshes if this screen is closed first.
     */
    private void refresh() {
        isLoadmore = false;
        mHomeworkPresenter.getHomeworkCorrect(studentUserId, "", PAGESIZE);
        setResult(Activity.RESULT_OK);
    }

    /**
     * Gives mView a white ShadowDrawable of the given size, with the second parsed colour as its
     * shadow; the three trailing numbers pass straight to ShadowDrawable.
     */
    private void setShadow(View mView, int dp) {
        ShadowDrawable.setShadowDrawable(mView
                , Color.parseColor("#ffffff")//设置阴影图片的颜色
                , dp //设置阴影图片的大小
                , Color.parseColor("#0d000000")
                , 5, 0, 5);
    }

    /**
     * Receives every getHomeworkCorrect response, whether it comes from the first load, a refresh
     * or a load more.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetHomeworkCorrect(HomeworkFinishBean homeworkFinishBean) {
            super.onGetHomeworkCorrect(homeworkFinishBean);
            // A non-empty page shows the list and hands the data to bindData, which chooses append
            // or rebuild from isLoadmore.
            if (homeworkFinishBean != null && homeworkFinishBean.getHomeworks() != null && homeworkFinishBean.getHomeworks().size() > 0) {
                mHomeworkDetermineBean = homeworkFinishBean;
                mRecyclerviewAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mRecyclerviewAdapter.bindData();
            } else {
                // An empty page shows the empty view only on a first load or refresh. For an empty
                // load-more response, the rows already shown stay.
                if (!isLoadmore) {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared on every response, empty or not, so a later scroll can ask again.
            isLoading = false;
        }
    };

    /**
     * Opens the screen for one row's homework, chosen by its homeworkType string. Each type checks
     * its own upgrade key with UPUtility.isNeedUpgrade; when an upgrade is needed, the download
     * popup is shown over mainLayout instead. A type not listed here does nothing. For example,
     * type 99 opens HomeworkDetailOffline with REQUEST_CODE_XIANXIA, while type 7 goes through
     * HomeworkTransActivity.start.
     */
    public void toViewHomework(HomeworksBean homeworkCache) {
        // A null row is ignored.
        if (null == homeworkCache) return;
        mHomeworkCache = homeworkCache;

        String homeworkType = homeworkCache.getHomeworkType();
        if ("1".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_sync", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                intent.putExtra("studentUserId", studentUserId);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        } else if ("99".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_off", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                // Unlike the HomeworkDetail branches, this one sends no homeworkType extra.
                Intent intent = new Intent(context, HomeworkDetailOffline.class);
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                intent.putExtra("studentUserId", studentUserId);
                startActivityForResult(intent, REQUEST_CODE_XIANXIA);
            }
        } else if ("2".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_en", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                // studentUserId goes in through a Bundle merged by putExtras, which ends up as the
                // same long extra the other branches set directly.
                Bundle bundle = new Bundle();
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                bundle.putLong("studentUserId", studentUserId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        } else if ("4".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_read", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                bundle.putLong("studentUserId", studentUserId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        } else if ("5".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_calc", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                bundle.putLong("studentUserId", studentUserId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        } else if ("6".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_pic_book", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                bundle.putLong("studentUserId", studentUserId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        } else if ("7".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_ch_word", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                // Passed REQUEST_CODE_DETAIL, the code on which onActivityResult refreshes.
                HomeworkTransActivity.start(this, studentUserId, homeworkCache.getHomeworkId(), REQUEST_CODE_DETAIL);
            }
        } else if ("8".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_microlecture", context)) {
                new DownloadApkInstallPopupUtil(context, mainLayout).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            } else {
                Intent intent = new Intent(context, HomeworkDetail.class);
                intent.putExtra("homeworkId", homeworkCache.getHomeworkId());
                intent.putExtra("homeworkType", homeworkCache.getHomeworkType());
                intent.putExtra("homework_app_status", mHomeworkAppStatus);
                intent.putExtra("studentUserId", studentUserId);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        }
    }

    /**
     * No messages are handled here; false is returned for each.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Row list backed by mDatabeans. After a rebuild, position 0 is a tip row and each later
     * position is one homework, in response order.
     */
    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids. Any two distinct ints work, since getItemViewType just returns the type
         * stored on each Databean.
         */
        private final int VIEWTYPE_TIP = 2449;
        private final int VIEWTYPE_HOMEWORK = 2450;
        private int tipCount = 1;
        private List<Databean> mDatabeans = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two types that bindData stores ever reach here, so the null return is never
            // reached.
            switch (viewType) {
                case VIEWTYPE_TIP:
                    View view = LayoutInflater.from(context).inflate(R.layout.item_header_activity_homeworkdetermine, parent, false);
                    return new ViewHolderTip(view);
                case VIEWTYPE_HOMEWORK:
                    View view1 = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homeworklist_fragment_4, parent, false);
                    return new ViewHolderDetermineHomework(view1);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Tip rows are left as inflated; only homework rows are bound.
            if (holder instanceof ViewHolderDetermineHomework) {
                ViewHolderDetermineHomework viewHolderHomework = (ViewHolderDetermineHomework) holder;
                final HomeworksBean homeworksBean = mDatabeans.get(position).getHomeworksBean();
                // Subject codes 1 to 5 each pick an icon; other codes leave the image view as it
                // was.
                if (homeworksBean.getSubject().equals("1")) {
                    viewHolderHomework.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_chinese);
                } else if (homeworksBean.getSubject().equals("2")) {
                    viewHolderHomework.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_math);
                } else if (homeworksBean.getSubject().equals("3")) {
                    viewHolderHomework.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_english);
                } else if (homeworksBean.getSubject().equals("4")) {
                    viewHolderHomework.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_science);
                } else if (homeworksBean.getSubject().equals("5")) {
                    viewHolderHomework.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_other);
                }
                viewHolderHomework.tvTeather.setText(homeworksBean.getRealName() + "老师布置");
                // Reset to visible because a recycled holder may have hidden it. It is hidden
                // again when neither flag is 1.
                viewHolderHomework.imgIcon.setVisibility(View.VISIBLE);
                if (homeworksBean.getCommentFlag().equals("1")) {//评价优先
                    viewHolderHomework.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_evaluation);
                } else {
                    if (homeworksBean.getExplainFlag().equals("1")) {
                        viewHolderHomework.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_speak);
                    } else {
                        viewHolderHomework.imgIcon.setVisibility(View.GONE);
                    }
                }

                // Defaults for a normal row. They are restored on every bind because a recycled
                // holder may last have shown a type 99 row, which changes them.
                viewHolderHomework.tvScore.setVisibility(View.VISIBLE);
                viewHolderHomework.linearBottom.setVisibility(View.VISIBLE);
                viewHolderHomework.tvToview1.setVisibility(View.GONE);
                // Type 99 rows show their content text rather than a name. The &nbsp; passed to
                // Html.fromHtml separates the label from the text with a non-breaking space.
                if ("99".equals(homeworksBean.getHomeworkType())) {
                    viewHolderHomework.tvTitle.setText(Html.fromHtml("线下练习&nbsp;" + homeworksBean.getHomeworkContent()));
                    //隐藏底部栏
                    viewHolderHomework.tvScore.setVisibility(View.INVISIBLE);
                    viewHolderHomework.linearBottom.setVisibility(View.GONE);
                    viewHolderHomework.tvToview1.setVisibility(View.VISIBLE);

                } else {
                    viewHolderHomework.tvTitle.setText(Html.fromHtml(Homework.getTypeName(homeworksBean.getHomeworkType()) + "&nbsp;" + homeworksBean
                            .getHomeworkName()));
                }
                // Type 4 formats its score through Homework.getScoreText; every other type shows
                // the raw score followed by 分.
                if ("4".equals(homeworksBean.getHomeworkType())) {
                    viewHolderHomework.tvScore.setText(Homework.getScoreText(homeworksBean.getScore()));
                } else {
                    viewHolderHomework.tvScore.setText(homeworksBean.getScore() + "分");
                }
                // completeTime is formatted with DateShowUtils.df_Md and followed by 完成.
                viewHolderHomework.tvTime.setText(DateShowUtils.showFormatDate(homeworksBean.getCompleteTime(), DateShowUtils.df_Md) + "完成");
                // The pending-correction count and its title appear only when the count is above
                // zero.
                if (homeworksBean.getToCorrectQCount() > 0) {
                    viewHolderHomework.tvQuestion.setVisibility(View.VISIBLE);
                    viewHolderHomework.tvQuestion.setText(homeworksBean.getToCorrectQCount() + "题");
                    viewHolderHomework.tvQuestionTitle.setVisibility(View.VISIBLE);
                } else {
                    viewHolderHomework.tvQuestion.setVisibility(View.GONE);
                    viewHolderHomework.tvQuestionTitle.setVisibility(View.GONE);
                }
                // The listener captures this row's bean, so a tap opens the homework that was
                // bound to this holder.
                viewHolderHomework.tvToview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toViewHomework(homeworksBean);
                    }
                });

            }
        }

        /**
         * Called after each non-empty response. Without isLoadmore, the rows are cleared and the
         * tip row is put first; the latest page's homework are then appended in order. For
         * example, a first page of 20 gives 21 rows, and a load-more page of 20 brings the total
         * to 41.
         */
        public void bindData() {
            if (!isLoadmore) {
                mDatabeans.clear();
                Databean Databean = new Databean();
                Databean.setType(VIEWTYPE_TIP);
                mDatabeans.add(Databean);
            }
            if (mHomeworkDetermineBean != null && mHomeworkDetermineBean.getHomeworks() != null && mHomeworkDetermineBean.getHomeworks().size() > 0) {
                for (int i = 0; i < mHomeworkDetermineBean.getHomeworks().size(); i++) {
                    Databean Databean = new Databean();
                    Databean.setType(VIEWTYPE_HOMEWORK);
                    Databean.setHomeworksBean(mHomeworkDetermineBean.getHomeworks().get(i));
                    mDatabeans.add(Databean);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDatabeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the type stored on each Databean, so tip and homework rows get their
            // matching holders.
            return mDatabeans.get(position).getType();
        }

        /**
         * One row: its view type and, for homework rows only, the bean. The tip row keeps a null
         * bean.
         */
        class Databean {
            int type;
            HomeworksBean mHomeworksBean;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public HomeworksBean getHomeworksBean() {
                return mHomeworksBean;
            }

            public void setHomeworksBean(HomeworksBean homeworksBean) {
                mHomeworksBean = homeworksBean;
            }
        }

        class ViewHolderTip extends RecyclerView.ViewHolder {
            TextView tvTip;

            public ViewHolderTip(View itemView) {
                super(itemView);
                tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            }
        }

        /**
         * Holder for one homework row. Each view is looked up once here so onBindViewHolder can
         * reset them on every rebind.
         */
        class ViewHolderDetermineHomework extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            ImageView imgIconSubject;
            TextView tvTeather;
            TextView tvTitle;
            TextView tvTime;
            TextView tvScore;
            TextView tvQuestion;
            TextView tvToview;
            TextView tvQuestionTitle;
            TextView tvScoreTitle;
            LinearLayout linearBottom;
            TextView tvToview1;

            public ViewHolderDetermineHomework(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                tvTeather = (TextView) itemView.findViewById(R.id.tv_teacher);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvScore = (TextView) itemView.findViewById(R.id.tv_score);
                tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
                tvToview = (TextView) itemView.findViewById(R.id.tv_toview);
                imgIconSubject = (ImageView) itemView.findViewById(R.id.img_icon_subject);
                tvQuestionTitle = (TextView) itemView.findViewById(R.id.tv_question_title);
                tvScoreTitle = (TextView) itemView.findViewById(R.id.tv_score_title);
                linearBottom = (LinearLayout) itemView.findViewById(R.id.linear_bottom);
                tvToview1 = (TextView) itemView.findViewById(R.id.tv_toview_1);
            }
        }

    }


}
