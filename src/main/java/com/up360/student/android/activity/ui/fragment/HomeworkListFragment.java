/*
 * Shows one student's homework as a scrolling list, either the to-do list or the finished list,
 * and opens the right screen when a row is tapped. A presenter fetches data and answers through
 * mIHomeworkView. Those answers store the response, have the adapter rebuild its rows and switch
 * between the list and the empty views. A tap goes through doHomework or doWinterHomework, which
 * first record the row and its status in shared fields. onActivityResult then uses those fields to
 * reload the list, tell the host through the callback, and sometimes open a follow-up detail
 * screen.
 */
package com.up360.student.android.activity.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.character.HomeworkTransActivity;
import com.up360.student.android.activity.ui.english.ContentSelectActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework.SHomeworkOralCalculationActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkDetermineActivity;
import com.up360.student.android.activity.ui.homework2.read.HomePage;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.homework3.HomeworkDetailOffline;
import com.up360.student.android.activity.ui.picturebook.CheckPictureBookActivity;
import com.up360.student.android.activity.ui.picturebook.DoExercise;
import com.up360.student.android.activity.view.SDAdaptiveTextView;
import com.up360.student.android.activity.view.ShadowDrawable;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.HomeworkFinishBean;
import com.up360.student.android.bean.HomeworkUnfinishBean;
import com.up360.student.android.bean.HomeworksBean;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance shows only one list kind, fixed by the "homeListType" argument. The fields below
 * are shared by the scroll listener, the presenter callbacks, the adapter and the result handler,
 * all of which run on the main thread.
 */
public class HomeworkListFragment extends PermissionBaseFragment {
    @ViewInject(R.id.empty_view_todo)
    private LinearLayout emptyViewTodo;
    @ViewInject(R.id.empty_view_completed)
    private LinearLayout emptyViewCompleted;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    /**
     * This label is shown only when the to-do list comes back empty but some exercises still wait
     * for correction; a tap on it opens the correction screen.
     */
    @ViewInject(R.id.tv_num_pending)
    private TextView tvNumPending;
    //homeworkStatus
    //2449：(待完成)未完成的作业;
    //2450：(已完成)已完成的作业;
    public static final int HOMELISTTYPE_TODO = 2449;
    /**
     * Both constants serve as switch keys in refresh, the receiver, bindData and onBindViewHolder.
     * Any other list type makes those switches do nothing, so no data is ever requested.
     */
    public static final int HOMELISTTYPE_FINISH = 2450;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Read from the arguments in initData; it stays 0 if no arguments were given, and
     * doWinterHomework refuses to open anything for an id of 0 or less.
     */
    private long studentUserId;

    /**
     * Used both as the page size sent with each finished-list request and as the row count that
     * makes the scroll listener try to load another page.
     */
    private final int PAGESIZE = 20;

    private RecyclerviewAdapter mRecyclerviewAdapter;
    /**
     * Holds the last to-do response that had at least one homework; an empty response leaves the
     * previous value in place.
     */
    private HomeworkUnfinishBean mHomeworkUnfinishBean;
    /**
     * isLoading is set just before a presenter request and cleared when its answer arrives, so
     * refresh and the scroll listener do not start a second request. isLoadmore tells bindData and
     * onGetHomeworkFinished whether the answer is an extra page to append or a fresh first page.
     */
    private boolean isLoadmore, isLoading;
    private BitmapUtils mBitmapUtils;

    /**
     * Request codes for the screens started from this fragment; onActivityResult picks its
     * follow-up action by these values, so each must stay distinct.
     */
    private final int REQUEST_CODE_KOUYV = 2;
    private final int REQUEST_CODE_XIANXIA = 3;
    private final int REQUEST_CODE_KOUSUAN = 4;
    private final int REQUEST_CODE_LANGDU = 5;
    private final int REQUEST_CODE_DETAIL = 7;
    private final int REQUEST_CODE_PICTURE_BOOK_VIEW = 9;
    private final int REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE = 11;
    private final int REQUEST_CODE_CHARACTER = 12;
    private final int REQUEST_CODE_DETERMINE = 385;
    private final int REQUEST_CODE_THEME_HOMEWORK = 386;
    private SharedPreferencesUtils mSPU;

    /**
     * Lets the host react to this list. bindData calls getToCorrectCount, refreshFinish runs after
     * every to-do or finished response, and autoRefresh runs after a started screen reports
     * success.
     */
    interface HomeworkListFragmentCallback {
        void getToCorrectCount(int toCorrectCount);

        void refreshFinish();

        void autoRefresh();
    }

    private HomeworkListFragmentCallback mHomeworkListFragmentCallback;

    /**
     * Defaults to the to-do list when no arguments are given.
     */
    private int mHomeworkStatus = HOMELISTTYPE_TODO;

    public HomeworkListFragment() {
    }

    /**
     * The values are stored as arguments rather than fields, so initData can read them back even
     * when the fragment is recreated from saved state.
     */
    public static HomeworkListFragment newInstance(long studentUserId, int homeListType) {
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle args = new Bundle();
        args.putInt("homeListType", homeListType);
        args.putLong("studentUserId", studentUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_list, container, false);
        // Binds the annotated view fields from the inflated layout; it must run before init, or
        // any code that touches those views would find them null.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void initData() {
        // Without arguments the student id stays 0 and the list type keeps its to-do default.
        if (getArguments() != null) {
            studentUserId = getArguments().getLong("studentUserId");
            mHomeworkStatus = getArguments().getInt("homeListType", HOMELISTTYPE_TODO);
        }
        mRecyclerviewAdapter = new RecyclerviewAdapter();
        // The adapter is created before the presenter, because presenter answers call
        // mRecyclerviewAdapter.bindData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated in onScrolled with the adapter position of the last visible row.
            // onScrollStateChanged compares it with the last index to tell that the list has come
            // to rest at the bottom.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers only when scrolling has stopped and the final row is visible. For
                // example, with 20 rows the last index is 19, so lastVisibleItem must equal 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == mRecyclerviewAdapter.getItemCount() - 1) {
                    if (!isLoading) {
                        //RecyclerView滚动到底部了
                        if (mRecyclerviewAdapter.getItemCount() <= PAGESIZE - 1)
                            return;
                        // Only the finished list is paged; the to-do list always comes in one
                        // request.
                        if (mHomeworkStatus == HOMELISTTYPE_FINISH) {
                            isLoading = true;
                            isLoadmore = true;
                            List<HomeworksBean> mHomeworksBeans;
                            // The completion time of the last shown homework is the cursor for the
                            // next page. The answer replaces mHomeworkFinishBean, and bindData
                            // appends its rows because isLoadmore is true.
                            mHomeworksBeans = mHomeworkFinishBean.getHomeworks();
                            mHomeworkPresenter.getHomeworkFinish(studentUserId, mHomeworksBeans.get(mHomeworksBeans.size() - 1).getCompleteTime(), PAGESIZE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        // 注册广播
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.up360.student.intent.action.homework_refresh");
        getActivity().registerReceiver(receiver, filter);
        // The presenter is built only here, so refresh and the receiver return early until
        // initData has run.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mBitmapUtils = new BitmapUtils(context);
        mSPU = new SharedPreferencesUtils(context);
        // First load of the chosen list; its answer arrives through mIHomeworkView.
        refresh();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset below keep a repeated onDestroy from unregistering a
        // receiver that is already gone.
        if (receiver != null) {
            // 取消广播注册
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    //广播接受者
    private MyReceiver receiver;

    /**
     * Reloads the first page of the current list. It is called at start-up and after a started
     * screen reports success, and it does nothing while a request is in flight or before initData
     * has built the presenter.
     */
    public void refresh() {
        if (mHomeworkPresenter == null)
            return;
        if (isLoading)
            return;
        // Clearing isLoadmore makes bindData drop the old rows instead of appending to them.
        isLoadmore = false;
        switch (mHomeworkStatus) {
            case HOMELISTTYPE_TODO: {
                isLoading = true;
                mHomeworkPresenter.getHomeworkTodo(studentUserId);
            }
            break;
            case HOMELISTTYPE_FINISH: {
                isLoading = true;
                // An empty cursor asks for the newest finished homework, which is the first page.
                mHomeworkPresenter.getHomeworkFinish(studentUserId, "", PAGESIZE);
            }
            break;
        }
    }

    /**
     * Holds only the latest finished page received. The adapter keeps the rows already shown, and
     * the scroll listener reads the last entry here as the cursor for the next page.
     */
    private HomeworkFinishBean mHomeworkFinishBean;

    /**
     * The presenter's answers arrive here. The two list callbacks update the views and always
     * clear isLoading at the end; the other three open a screen for the row that doHomework
     * recorded earlier.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetHomeworkTodo(HomeworkUnfinishBean bean) {
            super.onGetHomeworkTodo(bean);
            if (bean != null) {
                if (bean.getHomeworks() != null
                        && bean.getHomeworks().size() > 0) {
                    // The response is stored before bindData, because bindData reads
                    // mHomeworkUnfinishBean instead of taking a parameter.
                    mHomeworkUnfinishBean = bean;
                    mRecyclerviewAdapter.bindData();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyViewCompleted.setVisibility(View.GONE);
                    emptyViewTodo.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyViewCompleted.setVisibility(View.GONE);
                    emptyViewTodo.setVisibility(View.VISIBLE);
                    // On an empty to-do list the pending-correction count gets its own label. For
                    // example, a count of 3 shows "3个待订正 >", and a tap on it opens the correction
                    // screen through toDetermine.
                    if (bean.getToCorrectCount() > 0) {
                        tvNumPending.setVisibility(View.VISIBLE);
                        tvNumPending.setText(bean.getToCorrectCount() + "个待订正 >");
                        tvNumPending.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toDetermine();
                            }
                        });
                    } else {
                        tvNumPending.setVisibility(View.GONE);
                    }
                }
            } else {
                mRecyclerView.setVisibility(View.GONE);
                emptyViewCompleted.setVisibility(View.GONE);
                emptyViewTodo.setVisibility(View.VISIBLE);
            }
            // refreshFinish runs whether the answer was full, empty or null, so the host can
            // always end its pull-to-refresh state.
            if (mHomeworkListFragmentCallback != null) {
                mHomeworkListFragmentCallback.refreshFinish();
            }
            // Cleared last, after the views are updated, so refresh and the scroll listener can
            // start the next request.
            isLoading = false;
        }

        @Override
        public void onGetHomeworkFinished(HomeworkFinishBean bean) {
            super.onGetHomeworkFinished(bean);
            // A non-empty page is stored and shown. In load-more mode bindData appends it to the
            // existing rows; otherwise it replaces them.
            if (bean != null && bean.getHomeworks() != null
                    && bean.getHomeworks().size() > 0) {
                mHomeworkFinishBean = bean;
                mRecyclerviewAdapter.bindData();
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyViewCompleted.setVisibility(View.GONE);
                emptyViewTodo.setVisibility(View.GONE);
            } else {
                // An empty extra page only means there is nothing more to load, so the rows
                // already shown stay visible. Only an empty first page shows the empty view.
                if (!isLoadmore) {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyViewCompleted.setVisibility(View.VISIBLE);
                    emptyViewTodo.setVisibility(View.GONE);
                }
            }
            if (mHomeworkListFragmentCallback != null) {
                mHomeworkListFragmentCallback.refreshFinish();
            }
            isLoading = false;
        }

        @Override
        public void onGetPictureBookHomeworkDetail(HomeworkBean homework) {
            // A readFlag of "0" opens the book view, and a readFlag of "1" goes straight to the
            // exercise. Any other value opens nothing.
            if ("0".equals(homework.getReadFlag())) {
                // 跳转到书页面点读
                CheckPictureBookActivity.start(HomeworkListFragment.this, context, homework.getHomeworkId(), homework.getBookId(), studentUserId, REQUEST_CODE_PICTURE_BOOK_VIEW, 3601, true);
            } else if ("1".equals(homework.getReadFlag())) {
                // 跳转练习界面
                boolean isExpired = DateShowUtils.dateToStamp(homework.getSysTime(), DateShowUtils.sdf) >= DateShowUtils.dateToStamp(homework.getEndTime(), DateShowUtils.sdf);
                DoExercise.start(HomeworkListFragment.this, context, "1", homework.getHomeworkId(), homework.getBookId(), studentUserId, REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE, isExpired);
            }
        }

        @Override
        public void setHomeworkFinishDetail(HomeworkBean bean) {
            if (bean == null)
                return;
            Intent intent = new Intent(context, HomeworkDetail.class);
            intent.putExtra("homework", bean);
            intent.putExtra("homeworkType", bean.getHomeworkType());
            intent.putExtra("homework_app_status", mHomeworkAppStatus);
            intent.putExtra("studentUserId", studentUserId);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }

        @Override
        public void onGetMicrolectureHomework(HomeworkBean bean) {
            if (bean == null)
                return;
            Intent intent = new Intent(context, HomeworkDetail.class);
            intent.putExtra("homework", bean);
            intent.putExtra("homeworkType", bean.getHomeworkType());
            intent.putExtra("homework_app_status", mHomeworkAppStatus);
            intent.putExtra("studentUserId", studentUserId);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    };

    private void setShadow(View contentView, int angle) {
        // Draws a white background with a faint shadow behind the view. The angle argument is
        // passed on unchanged; the tip row uses 22dp converted to pixels.
        ShadowDrawable.setShadowDrawable(contentView, Color.parseColor("#ffffff"), angle, Color.parseColor("#0d000000"), 5, 0, 5);
    }

    //广播接收器
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("devlog", "HomeworkListFragment action = " + action);
            if ("com.up360.student.intent.action.homework_refresh".equals(action)) {
                // Until initData has created the presenter, a broadcast is ignored.
                if (mHomeworkPresenter == null)
                    return;
                isLoadmore = false;
                switch (mHomeworkStatus) {
                    case HOMELISTTYPE_TODO: {
                        isLoading = true;
                        mHomeworkPresenter.getHomeworkTodo(studentUserId);
                    }
                    break;
                    case HOMELISTTYPE_FINISH: {
                        isLoading = true;
                        mHomeworkPresenter.getHomeworkFinish(studentUserId, "", PAGESIZE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The host sets this to receive the count, refresh-finished and auto-refresh calls; every call
     * site checks it for null first.
     */
    public void setRefreshCallback(HomeworkListFragmentCallback mHomeworkListFragmentCallback) {
        this.mHomeworkListFragmentCallback = mHomeworkListFragmentCallback;
    }

    /**
     * One list row: type is the adapter view type returned by getItemViewType. mHomeworksBean
     * feeds the homework rows, and toRevisedCount is read only by the tip row.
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


        int toRevisedCount;

        public int getToRevisedCount() {
            return toRevisedCount;
        }

        public void setToRevisedCount(int toRevisedCount) {
            this.toRevisedCount = toRevisedCount;
        }


        public HomeworksBean getHomeworksBean() {
            return mHomeworksBean;
        }

        public void setHomeworksBean(HomeworksBean mHomeworksBean) {
            this.mHomeworksBean = mHomeworksBean;
        }
    }

    /**
     * Opens the correction screen, whose OK result reloads the list. Without storage permission it
     * asks for permission instead, and the user has to tap again.
     */
    private void toDetermine() {
        if (!hasStoragePermission()) {
            storageTask();
            return;
        }
        HomeworkDetermineActivity.start(this, studentUserId, REQUEST_CODE_DETERMINE);
    }

    /**
     * Turns the rows from bindData into four layouts. getItemViewType returns each row's stored
     * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by
     * checking the holder's class.
     */
    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These values exist only as keys shared by getItemViewType and onCreateViewHolder, so
         * they just have to be distinct.
         */
        private final int VIEWTYPE_TIP = 0x00000881;
        private final int VIEWTYPE_WINTER_HOMEWORK = 0x00000882;
        private final int VIEWTYPE_PENDING_HOMEWORK = 0x00000883;
        private final int VIEWTYPE_COMPLETE_HOMEWORK = 0x00000884;

        /**
         * Owned by the adapter and changed only in bindData, which then calls
         * notifyDataSetChanged.
         */
        private List<Databean> mDatabeans = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case VIEWTYPE_TIP:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homeworklist_fragment_1, parent, false);
                    viewHolder = new ViewHolderTip(view);
                    break;
                case VIEWTYPE_WINTER_HOMEWORK:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homeworklist_fragment_2, parent, false);
                    viewHolder = new ViewHolderWinterHomework(view);
                    break;
                case VIEWTYPE_PENDING_HOMEWORK:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homeworklist_fragment_3, parent, false);
                    viewHolder = new ViewHolderPendingHomework(view);
                    break;
                case VIEWTYPE_COMPLETE_HOMEWORK:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_homeworklist_fragment_4, parent, false);
                    viewHolder = new ViewHolderCompleteHomework(view);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderTip) {
                final ViewHolderTip viewHolderTip = (ViewHolderTip) holder;
                setShadow(viewHolderTip.itemView, DesUtils.dip2px(context, 22f));
                viewHolderTip.tvTip.setText(mDatabeans.get(position).getToRevisedCount() + "个练习待订正");
                viewHolderTip.cardview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        toDetermine();
                    }
                });
            } else if (holder instanceof ViewHolderWinterHomework) {
                final ViewHolderWinterHomework viewHolder = (ViewHolderWinterHomework) holder;
                final HomeworksBean homeworksBean = mDatabeans.get(position).getHomeworksBean();
                // The banner image, its resize and its tap action are set only when the homework
                // has an image URL.
                if (!TextUtils.isEmpty(homeworksBean.getImage())) {
                    mBitmapUtils.display(viewHolder.img, homeworksBean.getImage());
                    // Posted so that it runs after layout, when the width is known. The height
                    // keeps a 710:308 ratio: a width of 710px gives 308px, and a width of 355px
                    // gives 154px.
                    viewHolder.img.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = (int) (viewHolder.img.getWidth() / 710f * 308f);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
                            lp.height = height;
                            viewHolder.img.setLayoutParams(lp);
                        }
                    });
                    viewHolder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doWinterHomework(homeworksBean.getUrl());
                        }
                    });
                }
                // Subject codes "1" to "5" pick an icon; any other code leaves the icon as it is.
                if (homeworksBean.getSubject().equals("1")) {//语文
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_chinese);
                } else if (homeworksBean.getSubject().equals("2")) {//数学
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_math);
                } else if (homeworksBean.getSubject().equals("3")) {//英语
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_english);
                } else if (homeworksBean.getSubject().equals("4")) {//科学
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_science);
                } else if (homeworksBean.getSubject().equals("5")) {//其他
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_other);
                }
                viewHolder.tvTeather.setText(homeworksBean.getRealName() + "老师布置");
                viewHolder.tvProgress.setText("练习进度：" + homeworksBean.getProgress());
                viewHolder.tvDoHomework.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doWinterHomework(homeworksBean.getUrl());
                    }
                });
                // Server time and end time are both parsed with the same format, so the expiry
                // test compares like with like.
                Long curTime = DateShowUtils.dateToStamp(homeworksBean.getSysTime(), DateShowUtils.sdf);
                Long endTime = DateShowUtils.dateToStamp(homeworksBean.getEndTime(), DateShowUtils.sdf);
                switch (mHomeworkStatus) {
                    case HOMELISTTYPE_TODO:
                        // Expired rows show a red label with the start-to-end range and a red
                        // button. Rows that are still open show the remaining time instead.
                        if (curTime >= endTime) {
                            String showTime = "";
                            String startTime = DateShowUtils.showFormatDate(homeworksBean.getStartTime(), DateShowUtils.df_M_d);
                            String endTime1 = DateShowUtils.showFormatDate(homeworksBean.getEndTime(), DateShowUtils.df_M_d);
                            showTime = startTime + "—" + endTime1;
                            viewHolder.tvRemainTime.setText(Html.fromHtml("<font color=#FC6156>已到期</font>&nbsp&nbsp(" + showTime + ")"));
                            viewHolder.tvDoHomework.setText("补做");
                            viewHolder.tvDoHomework.setBackgroundResource(R.drawable.corrector_bg_red);
                        } else {
                            String remainTimeShow = DateShowUtils.remainderTimeShow(homeworksBean.getStartTime(), homeworksBean.getEndTime(), homeworksBean.getSysTime());
                            viewHolder.tvRemainTime.setText("剩余时间：" + remainTimeShow);
                            viewHolder.tvDoHomework.setText("做练习");
                            viewHolder.tvDoHomework.setBackgroundResource(R.drawable.corrector_bg_practice);
                        }
                        break;
                    // In the finished list this row shows the completion date and a view label.
                    // The tap still goes to doWinterHomework with the same URL.
                    case HOMELISTTYPE_FINISH:
                        viewHolder.tvRemainTime.setText(DateShowUtils.showFormatDate(homeworksBean.getCompleteTime(), DateShowUtils.df_Md) + "完成");
                        viewHolder.tvDoHomework.setText("查看");
                        viewHolder.tvDoHomework.setBackgroundResource(R.drawable.corrector_bg_practice);
                        break;
                }
            } else if (holder instanceof ViewHolderPendingHomework) {
                ViewHolderPendingHomework viewHolder = (ViewHolderPendingHomework) holder;
                final HomeworksBean homeworksBean = mDatabeans.get(position).getHomeworksBean();
                if (homeworksBean.getSubject().equals("1")) {//语文
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_chinese);
                } else if (homeworksBean.getSubject().equals("2")) {//数学
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_math);
                } else if (homeworksBean.getSubject().equals("3")) {//英语
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_english);
                } else if (homeworksBean.getSubject().equals("4")) {//科学
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_science);
                } else if (homeworksBean.getSubject().equals("5")) {//其他
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_other);
                }
                viewHolder.tvTeather.setText(homeworksBean.getRealName() + "老师布置");
                // Type "99" rows take their title from the content text with a fixed label. All
                // other types use the type name from Homework.getTypeName plus the homework name.
                if ("99".equals(homeworksBean.getHomeworkType())) {
                    viewHolder.tvTitle.setText(Html.fromHtml("线下练习" + "&nbsp;" + homeworksBean.getHomeworkContent()));
                } else {
                    viewHolder.tvTitle.setText(Html.fromHtml(Homework.getTypeName(homeworksBean.getHomeworkType()) + "&nbsp;" + homeworksBean.getHomeworkName()));
                }
                Long sysTime = DateShowUtils.dateToStamp(homeworksBean.getSysTime(), DateShowUtils.sdf);
                Long endTime = DateShowUtils.dateToStamp(homeworksBean.getEndTime(), DateShowUtils.sdf);
                // The status passed to doHomework comes from expiry: "2" once the server time
                // reaches the end time, otherwise "0".
                if (sysTime >= endTime) {
                    viewHolder.tvRemainTime.setText("已到期");
                    viewHolder.tvRemainTime.setTextColor(Color.parseColor("#FC6156"));
                    final String showTime = DateShowUtils.showFormatDate(homeworksBean.getEndTime(), DateShowUtils.df_yM_H_m);
                    viewHolder.tvTime.setText("截止时间：" + showTime);
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                    viewHolder.tvDoHomework.setText("补做");
                    viewHolder.tvDoHomework.setBackgroundResource(R.drawable.corrector_bg_red);
                    viewHolder.tvDoHomework.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doHomework(homeworksBean, "2");
                        }
                    });
                } else {
                    viewHolder.tvTime.setVisibility(View.GONE);
                    String remainTimeShow = DateShowUtils.remainderTimeShow(homeworksBean.getStartTime(), homeworksBean.getEndTime(), homeworksBean.getSysTime());
                    viewHolder.tvRemainTime.setText("剩余时间：" + remainTimeShow);
                    viewHolder.tvRemainTime.setTextColor(Color.parseColor("#999999"));
                    viewHolder.tvDoHomework.setText("做练习");
                    viewHolder.tvDoHomework.setBackgroundResource(R.drawable.corrector_bg_practice);
                    viewHolder.tvDoHomework.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doHomework(homeworksBean, "0");
                        }
                    });
                }
            } else if (holder instanceof ViewHolderCompleteHomework) {
                final ViewHolderCompleteHomework viewHolder = (ViewHolderCompleteHomework) holder;
                final HomeworksBean homeworksBean = mDatabeans.get(position).getHomeworksBean();
                if (homeworksBean.getSubject().equals("1")) {//语文
                    viewHolder.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_chinese);
                } else if (homeworksBean.getSubject().equals("2")) {//数学
                    viewHolder.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_math);
                } else if (homeworksBean.getSubject().equals("3")) {//英语
                    viewHolder.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_english);
                } else if (homeworksBean.getSubject().equals("4")) {//科学
                    viewHolder.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_science);
                } else if (homeworksBean.getSubject().equals("5")) {//其他
                    viewHolder.imgIconSubject.setImageResource(R.drawable.fragment_homeworklist_icon_other);
                }
                viewHolder.tvTeather.setText(homeworksBean.getRealName() + "老师布置");
                // The icon is made visible first because a recycled holder may have hidden it for
                // an earlier row.
                viewHolder.imgIcon.setVisibility(View.VISIBLE);
                // A comment flag of "1" takes precedence over an explain flag; with neither flag
                // set the icon is hidden.
                if (homeworksBean.getCommentFlag().equals("1")) {//点评
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_evaluation);
                } else if (homeworksBean.getExplainFlag().equals("1")) {//讲解
                    viewHolder.imgIcon.setImageResource(R.drawable.fragment_homeworklist_icon_speak);
                } else {
                    viewHolder.imgIcon.setVisibility(View.GONE);
                }
                // Defaults for normal homework are restored here, since type "99" hides the score
                // and bottom bar and shows the other view button. Without this reset a recycled
                // holder would keep the "99" layout.
                viewHolder.tvScore.setVisibility(View.VISIBLE);
                viewHolder.linearBottom.setVisibility(View.VISIBLE);
                viewHolder.tvToview1.setVisibility(View.GONE);
                if ("99".equals(homeworksBean.getHomeworkType())) {
                    viewHolder.tvTitle.setText(Html.fromHtml("线下练习" + "&nbsp;" + homeworksBean.getHomeworkContent()));
                    viewHolder.tvScore.setVisibility(View.INVISIBLE);
                    viewHolder.linearBottom.setVisibility(View.GONE);
                    viewHolder.tvToview1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvTitle.setText(Html.fromHtml(Homework.getTypeName(homeworksBean.getHomeworkType()) + "&nbsp;" + homeworksBean.getHomeworkName()));
                }
                // Type "4" scores are turned into text by Homework.getScoreText; all other types
                // show the number followed by "分".
                if ("4".equals(homeworksBean.getHomeworkType())) {
                    viewHolder.tvScore.setText(Homework.getScoreText(homeworksBean.getScore()));
                } else {
                    viewHolder.tvScore.setText(homeworksBean.getScore() + "分");
                }
                final String showTime = DateShowUtils.showFormatDate(homeworksBean.getCompleteTime(), DateShowUtils.df_Md);
                viewHolder.tvTime.setText(showTime + "完成");
                // The question count and its title appear only when some questions still need
                // correction.
                if (homeworksBean.getToCorrectQCount() > 0) {
                    viewHolder.tvQuestion.setVisibility(View.VISIBLE);
                    viewHolder.tvQuestion.setText(homeworksBean.getToCorrectQCount() + "题");
                    viewHolder.tvQuestionTitle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvQuestion.setVisibility(View.GONE);
                    viewHolder.tvQuestionTitle.setVisibility(View.GONE);
                }
                long completeTime = DateShowUtils.dateToStamp(homeworksBean.getCompleteTime(), DateShowUtils.sdf);
                long endTime = DateShowUtils.dateToStamp(homeworksBean.getEndTime(), DateShowUtils.sdf);
                // A homework finished before its end time gets status "1", and one finished at or
                // after it gets "2". For example, completion 09:00 with end 10:00 gives "1", while
                // completion 10:00 with end 10:00 gives "2".
                final String homeworkStatus = completeTime < endTime ? "1" : "2";
                viewHolder.tvToview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doHomework(homeworksBean, homeworkStatus);
                    }
                });
                viewHolder.tvToview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doHomework(homeworksBean, homeworkStatus);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mDatabeans.get(position).getType();
        }

        /**
         * Rebuilds the row list from the stored response for the current list type. It clears the
         * old rows only for a fresh load, so a load-more page is appended after the existing rows.
         */
        private void bindData() {
            if (!isLoadmore)
                mDatabeans.clear();
            switch (mHomeworkStatus) {
                case HOMELISTTYPE_TODO:
                    if (mHomeworkUnfinishBean != null && mHomeworkUnfinishBean.getHomeworks() != null) {
                        if (mHomeworkListFragmentCallback != null) {
                            mHomeworkListFragmentCallback.getToCorrectCount(mHomeworkUnfinishBean.getToCorrectCount());
                        }
                        for (int i = 0; i < mHomeworkUnfinishBean.getHomeworks().size(); i++) {
                            HomeworksBean homeworksBean = mHomeworkUnfinishBean.getHomeworks().get(i);
                            Databean databean = new Databean();
                            databean.setHomeworksBean(homeworksBean);
                            // Type "98" homework uses the image-banner layout in both lists. Every
                            // other type uses the pending layout in the to-do list and the
                            // completed layout in the finished list.
                            if (homeworksBean.getHomeworkType().equals("98")) {
                                databean.setType(VIEWTYPE_WINTER_HOMEWORK);
                            } else {
                                databean.setType(VIEWTYPE_PENDING_HOMEWORK);
                            }
                            mDatabeans.add(databean);
                        }
                    }
                    break;
                case HOMELISTTYPE_FINISH:
                    // The finished list reports its pending-correction count before rows are
                    // added. The to-do branch reports it only after checking its response for
                    // null.
                    if (mHomeworkListFragmentCallback != null) {
                        mHomeworkListFragmentCallback.getToCorrectCount(mHomeworkFinishBean.getToCorrectCount());
                    }
                    if (mHomeworkFinishBean != null && mHomeworkFinishBean.getHomeworks() != null) {
                        for (int i = 0; i < mHomeworkFinishBean.getHomeworks().size(); i++) {
                            HomeworksBean homeworksBean = mHomeworkFinishBean.getHomeworks().get(i);
                            Databean databean = new Databean();
                            databean.setHomeworksBean(homeworksBean);
                            if (homeworksBean.getHomeworkType().equals("98")) {
                                databean.setType(VIEWTYPE_WINTER_HOMEWORK);
                            } else {
                                databean.setType(VIEWTYPE_COMPLETE_HOMEWORK);
                            }
                            mDatabeans.add(databean);
                        }
                    }
                    break;
            }
            // Redraws all rows, because the list may have been cleared and refilled rather than
            // only extended.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDatabeans.size();
        }

        /**
         * Each holder looks up its views once at creation, so binding does not search the layout
         * again.
         */
        class ViewHolderTip extends RecyclerView.ViewHolder {
            TextView tvTip;
            CardView cardview;

            public ViewHolderTip(View view) {
                super(view);
                tvTip = (TextView) view.findViewById(R.id.tv_tip);
                cardview = (CardView) view.findViewById(R.id.cardview);
            }
        }

        class ViewHolderWinterHomework extends RecyclerView.ViewHolder {
            ImageView img, imgIcon;
            TextView tvTeather, tvRemainTime, tvDoHomework, tvProgress;

            public ViewHolderWinterHomework(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                tvTeather = (TextView) view.findViewById(R.id.tv_teacher);
                tvRemainTime = (TextView) view.findViewById(R.id.tv_remaintime);
                tvDoHomework = (TextView) view.findViewById(R.id.tv_dohomework);
                tvProgress = (TextView) view.findViewById(R.id.tv_progress);
            }
        }

        class ViewHolderPendingHomework extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            TextView tvTeather, tvTime, tvRemainTime, tvDoHomework;
            SDAdaptiveTextView tvTitle;

            public ViewHolderPendingHomework(View view) {
                super(view);
                imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                tvTeather = (TextView) view.findViewById(R.id.tv_teacher);
                tvTitle = (SDAdaptiveTextView) view.findViewById(R.id.tv_title);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvRemainTime = (TextView) view.findViewById(R.id.tv_remaintime);
                tvDoHomework = (TextView) view.findViewById(R.id.tv_dohomework);
            }
        }

        class ViewHolderCompleteHomework extends RecyclerView.ViewHolder {
            ImageView imgIcon, imgIconSubject;
            TextView tvTeather, tvTime, tvScore, tvQuestion, tvToview;
            TextView tvQuestionTitle, tvScoreTitle, tvToview1;
            SDAdaptiveTextView tvTitle;
            LinearLayout linearBottom;

            public ViewHolderCompleteHomework(View view) {
                super(view);
                imgIconSubject = (ImageView) view.findViewById(R.id.img_icon_subject);
                imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                tvTeather = (TextView) view.findViewById(R.id.tv_teacher);
                tvTitle = (SDAdaptiveTextView) view.findViewById(R.id.tv_title);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvScore = (TextView) view.findViewById(R.id.tv_score);
                tvQuestion = (TextView) view.findViewById(R.id.tv_question);
                tvToview = (TextView) view.findViewById(R.id.tv_toview);
                tvQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
                tvScoreTitle = (TextView) view.findViewById(R.id.tv_score_title);
                linearBottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
                tvToview1 = (TextView) view.findViewById(R.id.tv_toview_1);
            }
        }
    }

    /**
     * Both are set by doHomework before any screen opens or any presenter request is sent.
     * onActivityResult and the presenter callbacks read them later, so they always refer to the
     * row tapped last.
     */
    private HomeworksBean mHomeworkCache;
    private String mHomeworkAppStatus;

    /**
     * Sends a tapped row to the screen for its homework type. Each type first checks whether the
     * app needs an upgrade for that feature, and shows the install popup instead if it does. The
     * status given is "0", "1" or "2" as chosen in onBindViewHolder.
     */
    private void doHomework(HomeworksBean homeworksBean, String homeworkAppStatus) {
        // The permission check comes before anything else, so without permission no state is
        // recorded and nothing opens.
        if (!hasStoragePermission()) {
            storageTask();
            return;
        }
        if (homeworksBean == null)
            return;
        mHomeworkCache = homeworksBean;
        mHomeworkAppStatus = homeworkAppStatus;
        String homeworkType = homeworksBean.getHomeworkType();
        // Type "1" needs the full homework first; the presenter's answer opens the detail screen
        // in setHomeworkFinishDetail.
        if ("1".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_sync", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                mHomeworkPresenter.getHomeworkFinishDetail(studentUserId, homeworksBean.getHomeworkId());
            }
        } else if ("99".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_off", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                Intent it = new Intent(context, HomeworkDetailOffline.class);
                it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                it.putExtra("homework_app_status", homeworkAppStatus);
                it.putExtra("studentUserId", studentUserId);
                startActivityForResult(it, REQUEST_CODE_XIANXIA);
            }
        } else if ("2".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_en", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                // Student status "0" opens the exercise, and "1" or "2" open the detail screen;
                // any other status does nothing. When the exercise returns OK, onActivityResult
                // opens the detail screen itself.
                if ("0".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, ContentSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("studentUserId", studentUserId);
                    bundle.putString("homework_app_status", homeworkAppStatus);
                    bundle.putSerializable("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_KOUYV);
                } else if ("1".equals(homeworksBean.getStudentStatus()) || "2".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtra("homeworkType", homeworksBean.getHomeworkType());
                    it.putExtra("homework_app_status", homeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if ("4".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_read", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                // Same split as type "2": a student status of "0" opens the exercise, and its OK
                // result leads on to the detail screen with the score point.
                if ("0".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, HomePage.class);
                    it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtra("studentUserId", studentUserId);
                    startActivityForResult(it, REQUEST_CODE_LANGDU);
                } else if ("1".equals(homeworksBean.getStudentStatus()) || "2".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtra("homeworkType", homeworksBean.getHomeworkType());
                    it.putExtra("homework_app_status", homeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if ("5".equals(homeworkType)) {
            if (UPUtility.isNeedUpgrade("hw_calc", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                if ("0".equals(homeworksBean.getStudentStatus())) {
                    Bundle bundle = new Bundle();
                    Intent it = new Intent(context, SHomeworkOralCalculationActivity.class);
                    bundle.putString("mHomeworkAppStatus", homeworkAppStatus);
                    // The exercise screen receives a new HomeworkBean holding only the homework
                    // id.
                    HomeworkBean homeworkBean = new HomeworkBean();
                    homeworkBean.setHomeworkId(homeworksBean.getHomeworkId());
                    bundle.putSerializable("homework", homeworkBean);
                    bundle.putLong("studentUserId", studentUserId);
                    bundle.putInt("homeworkType", 0);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_KOUSUAN);
                } else if ("1".equals(homeworksBean.getStudentStatus()) || "2".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtra("homeworkType", homeworksBean.getHomeworkType());
                    it.putExtra("homework_app_status", homeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if ("6".equals(homeworksBean.getHomeworkType())) {
            if (UPUtility.isNeedUpgrade("hw_pic_book", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                if ("0".equals(homeworksBean.getStudentStatus())) {
                    // Student status "0" first fetches the picture-book details;
                    // onGetPictureBookHomeworkDetail then picks the book view or the exercise.
                    mHomeworkPresenter.getPictureBookHomeworkDetail(homeworksBean.getHomeworkId(), studentUserId);
                } else if ("1".equals(homeworksBean.getStudentStatus()) || "2".equals(homeworksBean.getStudentStatus())) {
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", homeworksBean.getHomeworkId());
                    it.putExtra("homeworkType", homeworksBean.getHomeworkType());
                    it.putExtra("homework_app_status", homeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if ("7".equals(homeworksBean.getHomeworkType())) {
            if (UPUtility.isNeedUpgrade("hw_ch_word", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                // Types "7" and "8" do not check the student status; type "8" goes through the
                // presenter to onGetMicrolectureHomework.
                HomeworkTransActivity.start(HomeworkListFragment.this, studentUserId, homeworksBean.getHomeworkId(), REQUEST_CODE_CHARACTER);
            }
        } else if ("8".equals(homeworksBean.getHomeworkType())) {
            if (UPUtility.isNeedUpgrade("hw_microlecture", context)) {
                //升级提示框
                DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
                popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
            } else {
                mHomeworkPresenter.getMicrolectureHomework(homeworksBean.getHomeworkId(), studentUserId);
            }
        }
    }

    /**
     * Does nothing if the list view has not been bound yet.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_XIANXIA) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                if (mHomeworkListFragmentCallback != null)
                    mHomeworkListFragmentCallback.autoRefresh();
            }
        } else if (requestCode == REQUEST_CODE_CHARACTER) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                if (mHomeworkListFragmentCallback != null)
                    mHomeworkListFragmentCallback.autoRefresh();
            }
        } else if (requestCode == REQUEST_CODE_KOUYV) {
            if (resultCode == Activity.RESULT_OK) {
                if (mHomeworkCache != null) {
                    refresh();
                    if (mHomeworkListFragmentCallback != null)
                        mHomeworkListFragmentCallback.autoRefresh();
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                    it.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                    // A status of "0" is raised to "1" for the detail screen, and "2" stays "2". A
                    // status of "1" would pass through unchanged.
                    if ("0".equals(mHomeworkAppStatus)) {
                        mHomeworkAppStatus = "1";
                    } else if ("2".equals(mHomeworkAppStatus)) {
                        mHomeworkAppStatus = "2";
                    }
                    it.putExtra("homework_app_status", mHomeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if (requestCode == REQUEST_CODE_LANGDU) {
            if (resultCode == Activity.RESULT_OK) {
                if (mHomeworkCache != null) {
                    refresh();
                    if (mHomeworkListFragmentCallback != null)
                        mHomeworkListFragmentCallback.autoRefresh();
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                    it.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                    // The reading detail screen is opened with redirect set. It also gets the
                    // score point from the result, when a result intent is present.
                    it.putExtra("redirect", true);
                    bundle.putLong("studentUserId", studentUserId);
                    if (data != null) {
                        it.putExtra("point", data.getIntExtra("point", 0));
                    }
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if (requestCode == REQUEST_CODE_KOUSUAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (mHomeworkCache != null) {
                    refresh();
                    if (mHomeworkListFragmentCallback != null)
                        mHomeworkListFragmentCallback.autoRefresh();
                    Intent it = new Intent(context, HomeworkDetail.class);
                    Bundle bundle = new Bundle();
                    it.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                    it.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                    // Here every status except "2" becomes "1", so "0" and "1" both open the
                    // detail screen as "1".
                    if ("2".equals(mHomeworkAppStatus)) {
                        mHomeworkAppStatus = "2";
                    } else {
                        mHomeworkAppStatus = "1";
                    }
                    it.putExtra("homework_app_status", mHomeworkAppStatus);
                    bundle.putLong("studentUserId", studentUserId);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE_DETAIL);
                }
            }
        } else if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                if (mHomeworkListFragmentCallback != null)
                    mHomeworkListFragmentCallback.autoRefresh();
            }
        } else if (requestCode == REQUEST_CODE_PICTURE_BOOK_VIEW) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // The book view returns the chosen book, which leads straight into its
                    // exercise. Status "2" is passed on as the expired flag.
                    PictureBookBean pictureBookBean = (PictureBookBean) data.getExtras().getSerializable("pictureBook");
                    DoExercise.start(HomeworkListFragment.this, context, "1", mHomeworkCache.getHomeworkId(), pictureBookBean.getBookId(), studentUserId, REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE, "2".equals(mHomeworkAppStatus));
                }
            }
        } else if (requestCode == REQUEST_CODE_PICTURE_BOOK_DO_EXERCISE) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                if (mHomeworkListFragmentCallback != null)
                    mHomeworkListFragmentCallback.autoRefresh();
                Intent it = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                it.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                it.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                // Only statuses "0" and "2" add a status extra; with "1" the detail screen gets
                // none.
                if ("0".equals(mHomeworkAppStatus)) {
                    it.putExtra("homework_app_status", "1");
                } else if ("2".equals(mHomeworkAppStatus)) {
                    it.putExtra("homework_app_status", "2");
                }
                bundle.putLong("studentUserId", studentUserId);
                it.putExtras(bundle);
                startActivityForResult(it, REQUEST_CODE_DETAIL);
            }
        } else if (requestCode == REQUEST_CODE_DETERMINE) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                if (mHomeworkListFragmentCallback != null)
                    mHomeworkListFragmentCallback.autoRefresh();
            }
        } else if (requestCode == REQUEST_CODE_THEME_HOMEWORK) {
            // This reload runs for any result code, not only OK.
            refresh();
            if (mHomeworkListFragmentCallback != null)
                mHomeworkListFragmentCallback.autoRefresh();
        }
    }

    /**
     * Opens a type "98" homework page in a full-screen web view. It first checks storage
     * permission and the upgrade flag, then returns silently for an empty URL or an id of 0 or
     * less.
     */
    private void doWinterHomework(String url) {
        if (!hasStoragePermission()) {
            storageTask();
            return;
        }
        if (UPUtility.isNeedUpgrade("hw_special", context)) {
            //升级提示框
            DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context, mRecyclerView);
            popup.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        } else {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (studentUserId <= 0)
                return;
            String uniqueId = "";
            try {
                DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
                // The encrypted text is the JSON {"uid":<studentUserId>}. For example, student 42
                // gives {"uid":42}.
                String json = "{\"uid\":" + studentUserId + "}";
                uniqueId = desUtils.encrypt(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The up360 parameter is added only if the URL does not already carry one, using "?"
            // or "&" as the URL needs. For example, "/page" becomes "/page?up360=" plus the id,
            // and "/page?a=1" becomes "/page?a=1&up360=" plus the id.
            if (!url.contains("&up360=") && !url.contains("?up360=")) {
                if (!url.contains("?")) {
                    url += "?up360=" + uniqueId;
                } else {
                    url += "&up360=" + uniqueId;
                }
            }
            // The web view class is chosen from the stored preferences; if none is returned,
            // nothing opens.
            Class clazz = UPUtility.getFullScreenWebViewClass(mSPU);
            if (clazz != null) {
                Intent it = new Intent(context, clazz);
                Bundle bundle = new Bundle();
                bundle.putLong("studentUserId", studentUserId);
                bundle.putString("url", url);
                it.putExtras(bundle);
                startActivityForResult(it, REQUEST_CODE_THEME_HOMEWORK);
            }
        }
    }
}
