/*
 * Shows a child's spoken-English sentences in two tabbed lists, pending (status 0) and corrected
 * (status 1), each fetched from AutonomousStudyModelImpl by status, user id and page number. Every
 * response comes back through the autonomousStudyView callback, which uses the shared fields
 * mStatus, mIsUpdate and mPageNum, set before each request, to choose the list, empty layout or
 * retry layout to show. Tapping a pending sentence opens FollowReadActivity with the whole pending
 * list; an OK result can show a popup with the corrected count and reloads the current tab from
 * page 1. Only the corrected list pages forward, on pull-up.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.CorrectionListBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.utils.PopupWindowUtils;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

public class SpokenEnglishReviseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches so it reacts only to results from
     * FollowReadActivity.
     */
    private final int REQUEST_CODE_FOLLOW_READ = 0x01;
    /**
     * Status values are sent to the model as the strings "0" and "1" via String.valueOf(mStatus).
     */
    private final int WAIT_CORRECT = 0x00;
    private final int CORRECT = 0x01;
    private int mStatus = WAIT_CORRECT;             //0待纠正，1已纠正
    /**
     * Set true only by a pull-up and reset to false only when switching to the corrected tab, so
     * corrected responses are appended while it is true.
     */
    private boolean mIsUpdate = false;              //是否加载更多
    /**
     * Next page to ask for on the corrected tab; every corrected request post-increments it, so it
     * is one past the last page requested.
     */
    private int mPageNum = 1;
    @ViewInject(R.id.wait_correct)
    private TextView tvWaitCorrect;
    @ViewInject(R.id.correct)
    private TextView tvCorrect;
    @ViewInject(R.id.red_view)
    private TextView tvRedView;
    @ViewInject(R.id.listview)
    private ListView lvCorrect;
    @ViewInject(R.id.already_listview)
    private PullToRefreshListView ptrlvAlready;
    /**
     * Inner ListView of ptrlvAlready, taken in loadViewLayout; initData sets its adapter, so it
     * must be assigned before initData runs.
     */
    private ListView lvAlready;
    @ViewInject(R.id.no_revise_layout)
    private RelativeLayout rlNoRevise;
    @ViewInject(R.id.restart_loading_layout)
    private RelativeLayout rlRestartLoading;
    @ViewInject(R.id.restart_loading)
    private TextView tvRestartLoading;
    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMain;
    private TranslateAnimation mLtoRTranslate;                //从左到右
    private TranslateAnimation mRtoLTranslate;                //从右到左
    private UserInfoBean mChild;
    private CorrectAdapter mWaitCorrectAdapter;             //待纠正Adapter
    private CorrectAdapter mAlreadyCorrectAdapter;          //已纠正Adapter
    private ArrayList<WordBean> mWaitSentences = new ArrayList<>();     //待纠正句子
    private AutonomousStudyModelImpl iPresenter;

    /**
     * Receives the model's results and failures; the branch taken depends on mStatus at arrival
     * time, not on the request that produced the response.
     */
    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {
        @Override
        public void onGetSpokenEnglishCorrectionList(CorrectionListBean correctionListBean) {
            if (correctionListBean != null) {
                // A successful response hides the retry layout that onFail may have shown.
                if (rlRestartLoading.getVisibility() == View.VISIBLE)
                    rlRestartLoading.setVisibility(View.GONE);
                ArrayList<WordBean> sentences = correctionListBean.getList();
                if (mStatus == WAIT_CORRECT) {
                    if(sentences != null && sentences.size() >0) {
                        // The list is refilled with the same WordBean objects as sentences, so the
                        // flags set below also apply to the items handed to the adapter.
                        mWaitSentences.clear();
                        mWaitSentences.addAll(sentences);
                        for (int i = 0;i < mWaitSentences.size();i++) {
                            // Every pending sentence gets the response's VIP flag, and an empty
                            // reward flag is replaced with "0".
                            mWaitSentences.get(i).setIsVip(correctionListBean.getIsVip());
                            if (TextUtils.isEmpty(mWaitSentences.get(i).getRewardFlag()))
                                mWaitSentences.get(i).setRewardFlag("0");
                        }
                        mWaitCorrectAdapter.clearTo(sentences);
                        // The tab label carries the server total, e.g. a count of 5 shows the
                        // label with "(5)" appended.
                        tvWaitCorrect.setText("待纠正(" + correctionListBean.getCount() + ")");
                        lvCorrect.setVisibility(View.VISIBLE);
                        ptrlvAlready.setVisibility(View.GONE);
                        rlNoRevise.setVisibility(View.GONE);
                    } else {
                        tvWaitCorrect.setText("待纠正");
                        lvCorrect.setVisibility(View.GONE);
                        ptrlvAlready.setVisibility(View.GONE);
                        rlNoRevise.setVisibility(View.VISIBLE);
                    }
                } else if (mStatus == CORRECT) {
                    lvCorrect.setVisibility(View.GONE);
                    ptrlvAlready.setVisibility(View.VISIBLE);
                    rlNoRevise.setVisibility(View.GONE);
                    // A first-page load replaces the corrected list; an empty first page shows the
                    // no-revise layout instead.
                    if (!mIsUpdate) {
                        if (sentences != null && sentences.size() > 0) {
                            mAlreadyCorrectAdapter.clearTo(sentences);
                        } else {
                            lvCorrect.setVisibility(View.GONE);
                            ptrlvAlready.setVisibility(View.GONE);
                            rlNoRevise.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //加载更多
                        ptrlvAlready.onPullDownRefreshComplete();
                        // Both refresh states are completed so the list's loading indicator stops
                        // whether or not rows arrived.
                        ptrlvAlready.onPullUpRefreshComplete();
                        if (sentences != null && sentences.size() > 0) {
                            mAlreadyCorrectAdapter.appendToList(sentences);
                            ptrlvAlready.setHasMoreData(true);
                        } else {
                            // The request already advanced the counter, so an empty page rolls it
                            // back: asking page 3 leaves it at 4, this returns it to 3, and the
                            // next pull-up asks page 3 again.
                            mPageNum--;
                            ptrlvAlready.setHasMoreData(false);
                            ToastUtil.show(context, "没有更多了");
                        }
                    }
                }
            }

        }

        @Override
        public void onFail() {
            // Failures only reveal the retry layout; the lists keep whatever they showed before.
            if (rlRestartLoading.getVisibility() == View.GONE)
                rlRestartLoading.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The child is stored as a Serializable under "child" so onCreate can read it back after
     * re-creation.
     */
    public static SpokenEnglishReviseFragment newInstance(UserInfoBean mChild) {
        Bundle args = new Bundle();
        args.putSerializable("child", mChild);
        SpokenEnglishReviseFragment fragment = new SpokenEnglishReviseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChild = (UserInfoBean) bundle.getSerializable("child");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ui_readingmachine_spoken_english_revise_fragment, container, false);
        ViewUtils.inject(this, view);
        // Without a child nothing is initialised, since every request needs its user id.
        if (mChild != null)
            init();
        return view;
    }

    @Override
    protected void initData() {
        // Pull-down is disabled; paging happens only through pull-up on the corrected list.
        ptrlvAlready.setPullRefreshEnabled(false);
        ptrlvAlready.setPullLoadEnabled(true);
        iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);
        mWaitCorrectAdapter = new CorrectAdapter(context);
        mAlreadyCorrectAdapter = new CorrectAdapter(context);
        lvCorrect.setAdapter(mWaitCorrectAdapter);
        // Both lists share the same no-revise layout as their empty view.
        lvCorrect.setEmptyView(rlNoRevise);
        lvAlready.setAdapter(mAlreadyCorrectAdapter);
        lvAlready.setEmptyView(rlNoRevise);
        // The first load is page 1 of the pending tab and leaves mPageNum untouched, because
        // pending responses never use it.
        iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), 1);
    }

    @Override
    protected void loadViewLayout() {
        // Starts the indicator one own width to the right and slides it to its laid-out position;
        // used when returning to the pending tab.
        mLtoRTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // Slides the indicator from its laid-out position one own width to the right; used for the
        // corrected tab.
        mRtoLTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        lvAlready = ptrlvAlready.getRefreshableView();
    }

    @Override
    protected void setListener() {
        tvRestartLoading.setOnClickListener(this);
        tvWaitCorrect.setOnClickListener(this);
        tvCorrect.setOnClickListener(this);
        lvCorrect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only pending rows open the follow-read screen; the whole pending list and the
                // tapped position are passed so it can start at that sentence.
                if (mStatus == WAIT_CORRECT) {
                    Intent intent = new Intent(context, FollowReadActivity.class);
                    intent.putExtra("sentences", mWaitSentences);
                    intent.putExtra("child", mChild);
                    // The status extra tells FollowReadActivity which screen launched it.
                    intent.putExtra("status", "SpokenEnglishReviseFragment");
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUEST_CODE_FOLLOW_READ);
                }
            }
        });
        ptrlvAlready.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the next response as a page to append, then asks for mPageNum and advances
                // it.
                mIsUpdate = true;
                iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), mPageNum++);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restart_loading:
                // Retry reloads page 1 on the pending tab; on the corrected tab mPageNum - 1 is
                // the last page requested, e.g. after switching tabs the counter is 2 so page 1 is
                // retried.
                if (mStatus == WAIT_CORRECT)
                    iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), 1);
                else
                    iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), mPageNum - 1);
                break;
            case R.id.wait_correct:
                // Tapping the tab that is already active does nothing.
                if (mStatus != WAIT_CORRECT) {
                    tvCorrect.setTextColor(Color.parseColor("#333333"));
                    tvWaitCorrect.setTextColor(Color.parseColor("#ff683e"));
                    mLtoRTranslate.setDuration(500);
                    mLtoRTranslate.setFillAfter(true);
                    // setFillAfter keeps the indicator at the animation's end position after it
                    // finishes.
                    tvRedView.startAnimation(mLtoRTranslate);
                    mStatus = WAIT_CORRECT;
                    // Switching to pending leaves mPageNum and mIsUpdate as they are, since
                    // pending responses ignore both.
                    iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), 1);
                }
                break;
            case R.id.correct:
                if (mStatus != CORRECT) {
                    tvCorrect.setTextColor(Color.parseColor("#ff683e"));
                    tvWaitCorrect.setTextColor(Color.parseColor("#333333"));
                    mRtoLTranslate.setDuration(500);
                    mRtoLTranslate.setFillAfter(true);
                    tvRedView.startAnimation(mRtoLTranslate);
                    mStatus = CORRECT;
                    // Paging is reset so the response replaces the corrected list instead of
                    // appending, and the counter ends at 2 for the first pull-up.
                    mPageNum = 1;
                    mIsUpdate = false;
                    iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), mPageNum++);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the follow-read screen triggers the popup and reload.
        if (requestCode == REQUEST_CODE_FOLLOW_READ && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra counts as 0, and the popup appears only for a positive count.
                int count = data.getIntExtra("correctCount", 0);
                if (count > 0) {
                    final PopupWindow popup = PopupWindowUtils.getDefaultAnimationPopup();
                    View popupView = View.inflate(context, R.layout.popup_ui_rm_correct, null);
                    ((TextView) popupView.findViewById(R.id.message)).setText("你好棒！纠正了" + count + "个读音");
                    popup.setContentView(popupView);
                    popup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
                    // The popup closes after 2000 ms, but only if the host activity still exists
                    // and is not finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing())
                                popup.dismiss();
                        }
                    }, 2000);
                }
            }
            // The current tab reloads from page 1 even when no result data came back, so corrected
            // sentences leave the pending list.
            iPresenter.getSpokenEnglishCorrectionList(String.valueOf(mStatus), mChild.getUserId(), 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Serves both lists with one row layout; the same class backs the pending and corrected
     * adapters.
     */
    class CorrectAdapter extends AdapterBase<WordBean> {

        public CorrectAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
            // otherwise the cached holder is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_readingmachine_spoken_english_revise_correct, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.english = (TextView) convertView.findViewById(R.id.english);
                // The font is applied once at inflation, so recycled rows keep it.
                holder.english.setTypeface(EnglishEntity.getNormalFont(context));
                holder.translate = (TextView) convertView.findViewById(R.id.translate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WordBean word = getItem(position);
            if (word != null) {
                // The date shows only on the first row or where it differs from the previous
                // row's, e.g. dates A, A, B show on rows 0 and 2.
                if (position == 0)
                    holder.time.setVisibility(View.VISIBLE);
                else if (position > 0) {
                    WordBean lastWord = getItem(position - 1);
                    if (lastWord.getDate().equals(word.getDate()))
                        holder.time.setVisibility(View.GONE);
                    else
                        holder.time.setVisibility(View.VISIBLE);
                }
                holder.time.setText(word.getDate());
                holder.score.setText(String.valueOf(word.getScore()));
                // Scores of 75 or more get the green-stroke background, lower scores the plum one.
                if (word.getScore() >= 75)
                    holder.score.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);
                else
                    holder.score.setBackgroundResource(R.drawable.round_corner_plum_solid);
                holder.english.setText(word.getScoreText());
                holder.translate.setText(word.getExplanation());
            }
            return convertView;
        }

        /**
         * Holds the four text views of a row so recycling avoids repeated findViewById lookups.
         */
        class ViewHolder {
            public TextView time;
            public TextView score;
            public TextView english;
            public TextView translate;
        }
    }
}
