/*
 * Shows the scoring results for one group of English speaking items from a homework lesson: its
 * words, its sentences, one dialog or its extra sentences, chosen by the type extra. The student
 * can replay reference audio, replay or redo a recording, and share the result. start() packs the
 * homework and selectors into the intent, and onCreate unpacks them and asks for storage and then
 * microphone permission. init() runs only when both grants arrive with request code 1. The item
 * list mWords is shared by the adapter, the list listeners and the presenter callbacks: a new
 * recording is uploaded and scored, the score is written into mWords, and the server's save reply
 * recomputes the header average. isDataChanged records any such change, so back() returns the
 * edited homework to the caller.
 */
package com.up360.student.android.activity.ui.english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ise.result.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.view.AudioPlayerItemViewEx;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.EnglishLessonBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * @description：口语评分结果页
 */
public class ReadingScorePage extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * Message code that onMarkStart sends through the activity handler and handleMessage turns
     * into showing the marking overlay.
     */
    private final int MSG_SHOW_AUDIO_MARKING_VIEW = 0x1;

    @ViewInject(R.id.title_bar_layout)
    private View mTitleBarLayout;
    @ViewInject(R.id.main_layout)
    private RelativeLayout mMainLayout;
    @ViewInject(R.id.score_list)
    private ListView lvScore;
    /**
     * Created in initData. Its constructor also creates mMediaPlayerManager, so the click listener
     * and onStop depend on initData having run.
     */
    private ScoreListAdapter mAdapter;

    // 基准时间和每个词的时间
    private int mBaseTime = 3000;
    /**
     * Both timing values are in milliseconds and are passed to each row's AudioRecordView. The
     * defaults stay in use unless the cached read-time settings replace them in initData.
     */
    private int mWordTime = 600;
    // 评分加减分
    private int mScoreAdjustment;

    /**
     * Header view added above the list, so adapter item i sits at list position i + 1, and every
     * position conversion in this class adds or subtracts that 1.
     */
    private View mTopLayout;
    /**
     * Defaults to "2", and onCreate puts "2" back when the extra is missing or empty. "2" decides
     * whether sharing is offered and whether the rerecord button is added.
     */
    protected String mAppType = "2";
    private EnglishLessonBean mLesson;
    /**
     * Backing list for the adapter and the single source of per-item scores, expand flags and
     * local audio paths. Every callback finds its item here by comparing getId(mAppType).
     */
    private ArrayList<WordBean> mWords = new ArrayList<>();
    protected HomeworkBean mHomework;
    protected String type;
    protected long studentUserId;
    private long homeworkId;
    private int mDialogIndex;

    /**
     * Set by any upload, scoring or save callback. back() only returns RESULT_OK with the homework
     * when this is true, and it can also arrive already true from the caller.
     */
    private boolean isDataChanged;

    protected HomeworkPresenterImpl homeworkPresenter;
    /**
     * Ids of every item, filled once in initData, then sent with getPraxisScore after each saved
     * score.
     */
    protected ArrayList<Long> mIdList = new ArrayList<>();

    private AudioMarkingView mAudioMarkingView;
    // 播放管理器
    private UPMediaPlayerManager mMediaPlayerManager;

    // 总得分
    private TextView mTotalScoreText;
    // 评语
    private TextView mCommentText;
    // 分享按钮
    private TextView mShareBtn;

    // 分享页面
    private UPShareView mShareView;
    private UserInfoPresenterImpl mUserInfoPresenter;
    /**
     * Starts empty and is filled only when the children list contains studentUserId, so a share
     * made before that reply has an empty name in its title.
     */
    private String mRealName = "";

    /**
     * The extra keys written here must match the ones onCreate reads. REQUEST_CODE is what the
     * caller receives back with either result code 1 (rerecord) or RESULT_OK (data changed).
     */
    public static void start(Activity activity, HomeworkBean mHomework, long studentUserId,
                             long lessonId, String type, String appType, int dialogIndex, boolean isDataChanged, int REQUEST_CODE) {
        Intent intent = new Intent(activity, ReadingScorePage.class);
        intent.putExtra("homework", mHomework);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("type", type);
        intent.putExtra("appType", appType);
        intent.putExtra("dialogIndex", dialogIndex);
        intent.putExtra("isDataChanged", isDataChanged);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_english_reading_score);

        // With no extras, mHomework stays null and setListener later dereferences it, so callers
        // are expected to come through start().
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            long lessonId = bundle.getLong("lessonId");

            // Picks the lesson whose id matches the lessonId extra. If none matches, mLesson stays
            // null, and initData and the share URL both read it.
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                if (mHomework.getLessons().get(i).getLessonId() == lessonId) {
                    mLesson = mHomework.getLessons().get(i);
                    break;
                }
            }

            type = bundle.getString("type");
            studentUserId = bundle.getLong("studentUserId");
            homeworkId = mHomework.getHomeworkId();
            mDialogIndex = bundle.getInt("dialogIndex");
            mAppType = bundle.getString("appType");
            isDataChanged = bundle.getBoolean("isDataChanged");
        }

        // Covers a caller that passes a null or empty appType, which getString returns as null.
        if(TextUtils.isEmpty(mAppType)) {
            mAppType = "2";
        }

        ViewUtils.inject(this);
        // Starts the permission chain. Views are injected first so that everything init() later
        // touches already exists.
        requestStoragePermission();
    }

    @Override
    protected void loadViewLayout() {
        // The header holds the total score, comment and share button that setScoreText and the
        // click handler use, so it must be inflated before initData calls setScoreText.
        mTopLayout = inflater.inflate(R.layout.activity_ui_english_score_page_top, null);
        lvScore.addHeaderView(mTopLayout);
        mTotalScoreText = (TextView) mTopLayout.findViewById(R.id.total_score);
        mCommentText = (TextView) mTopLayout.findViewById(R.id.comment);
        mShareBtn = (TextView) mTopLayout.findViewById(R.id.share);

        addAudioMarkingView();
        addShareView();
    }

    @Override
    protected void setListener() {
        // Expands the tapped row and collapses all others, interrupting any recording in the row
        // that was expanded and stopping playback first.
        lvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Converts the list position to an adapter index, because the header takes
                // position 0. A tap on the header gives -1 and is ignored.
                pos -= 1;
                if (pos < 0) {
                    return;
                }

                // Tapping the row that is already open does nothing, so a running recording there
                // is not interrupted.
                if (mWords.get(pos).isExpand()) {
                    return;
                }

                if (mMediaPlayerManager.isPlaying()) {
                    mMediaPlayerManager.Stop();
                }

                for (int i = 0; i < mWords.size(); i++) {
                    if (mWords.get(i).isExpand()) {
                        // getChildAt counts only visible children. Adapter index i is list
                        // position i + 1, so the child index is i + 1 - first visible. For
                        // example, with position 2 first visible, item 4 is child 3. A row
                        // scrolled off screen returns null and is skipped.
                        View itemView = lvScore.getChildAt(i - lvScore.getFirstVisiblePosition() + 1);
                        if (itemView != null) {
                            AudioRecordView recordView = (AudioRecordView) itemView.findViewById(R.id.record);
                            recordView.interrupt();
                        }
                    }

                    // Every row ends with exactly the tapped one expanded, and getExView reads the
                    // flag to show or hide expandLayout.
                    if (pos != i) {
                        mWords.get(i).setExpand(false);
                    } else {
                        mWords.get(i).setExpand(true);
                    }
                }
                mAdapter.notifyDataSetChanged();

                // 点击最后一项时，自动滚动到最下面
                if (pos == mWords.size() - 1) {
                    // Selecting the last adapter row scrolls the newly expanded content of the
                    // bottom item into view.
                    lvScore.setSelection(mAdapter.getCount() - 1);
                }
            }

        });

        lvScore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The score text may be "计算中..." or empty, which fails to parse and leaves -1, so
                // those cases use the below-80 colors.
                int totalScore = -1;
                try {
                    totalScore = Integer.valueOf(mTotalScoreText.getText().toString());
                } catch (NumberFormatException e) {
                //nop
                }
                // firstVisibleItem 0 means the header is still showing, so the title bar uses the
                // translucent versions of the same two colors that the header background switch
                // uses at 80.
                if (firstVisibleItem == 0) {
                    if (totalScore < 80) {
                        mTitleBarLayout.setBackgroundColor(0x66FD6D63);
                    } else {
                        mTitleBarLayout.setBackgroundColor(0x6647CF5B);
                    }
                } else {
                    if (totalScore < 80) {
                        mTitleBarLayout.setBackgroundColor(0xFFFD6D63);
                    } else {
                        mTitleBarLayout.setBackgroundColor(0xFF47CF5B);
                    }
                }
            }
        });

        // The rerecord button is added only when the homework status is "0" or the app type is not
        // "2". It returns result code 1 with type and lessonId, so the caller can reopen recording
        // for this group.
        if ("0".equals(mHomework.getStatus()) || !"2".equals(mAppType)) {
            getTabRightButton().setText("重录");
            getTabRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("lessonId", mLesson.getLessonId());
                    setResult(1, intent);
                    finish();
                }
            });
        }

        // Only the share button is routed to onClick, whose switch handles only R.id.share.
        mShareBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // type picks which list of the lesson is shown and which stored average seeds the header.
        // "3" reads the dialog at mDialogIndex. Any other value leaves mWords empty and the score
        // text unset.
        if ("1".equals(type)) {
            setTitleText("单词");
            setScoreText(mLesson.getWordAvgScore());
            mWords.addAll(mLesson.getWordList());
        } else if ("2".equals(type)) {
            setTitleText("句子");
            setScoreText(mLesson.getSentenceAvgScore());
            mWords.addAll(mLesson.getSentenceList());
        } else if ("3".equals(type)) {
            setTitleText("对话");
            setScoreText(mLesson.getDialogList().get(mDialogIndex).getOverallForApp());
            mWords.addAll(mLesson.getDialogList().get(mDialogIndex).getSentenceList());
        } else if ("4".equals(type)) {
            setTitleText("课外扩展");
            setScoreText(mLesson.getExtraSentenceAvgScore());
            mWords.addAll(mLesson.getExtraSentenceList());
        }

        for (int i = 0; i < mWords.size(); i++) {
            mIdList.add(mWords.get(i).getHomeworkEnglishId());
        }

        // The cached settings store seconds, so they are multiplied by 1000. For example, a base
        // time of 2.5 becomes 2500 ms. The word time and score adjustment come from the first
        // entry whose grade equals the student's grade. Without a match, the defaults and a zero
        // adjustment stay.
        ReadTimeBean mReadTimeBean = MemoryCacheUtil.getEnglishSpeakReadTime(context);
        if (mReadTimeBean != null) {
            mBaseTime = (int) (mReadTimeBean.getReadTime().getBaseTime() * 1000);
            for (int i = 0; i < mReadTimeBean.getReadTime().getWordTime().size(); i++) {
                if (mReadTimeBean.getReadTime().getWordTime().get(i).getGrade()
                        .equals(MemoryCacheUtil.getGrade(context, studentUserId))) {
                    mWordTime = (int) (mReadTimeBean.getReadTime().getWordTime().get(i).getTime() * 1000);
                    mScoreAdjustment = mReadTimeBean.getReadTime().getWordTime().get(i).getScoreAdjustment();
                    break;
                }
            }
        }
        // When adjustment is switched off globally, the per-grade value is discarded, so every
        // getScore/getOverall call in this class receives 0.
        if (!UPUtility.isNeedScoreAdjustment()) {
            mScoreAdjustment = 0;
        }
        log("Base:" + mBaseTime + "ms" + "  Word:" + mWordTime + "ms");

        if ("2".equals(mAppType)) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.INVISIBLE);
        }

        mAdapter = new ScoreListAdapter(context);
        lvScore.setAdapter(mAdapter);

        // Only the first item starts expanded, which matches the invariant the click listener
        // keeps of at most one open row.
        for (int i = 0; i < mWords.size(); i++) {
            if (i == 0) {
                mWords.get(i).setExpand(true);
            } else {
                mWords.get(i).setExpand(false);
            }
        }

        // The adapter is filled from mWords, and callbacks later mutate the WordBean objects
        // inside mWords, then call notifyDataSetChanged so the rows redraw from them.
        mAdapter.clearTo(mWords);

        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);

        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        // Fetches the children list only to find the student's real name for the share title.
        mUserInfoPresenter.getChildren(false);

    }

    /**
     * Receives presenter replies for the score save and the audio upload. Both look items up in
     * mWords by getId(mAppType).
     */
    private IHomeworkView iHomeworkView = new IHomeworkView() {

        @Override
        public void onGetEnglishHomeworkSaveScore(EnglishFollowReadSentenceBean response) {

            // The method does nothing when the error status is empty or "0". Only other status
            // values go on to recompute the average and refresh.
            if(TextUtils.isEmpty(response.getErrorStatus()) || "0".equals(response.getErrorStatus())) {
                return;
            }

            // Once any item has a negative score the sum is pinned to -1 and no longer added to;
            // it is then scaled by the item count so the average is -1, which
            // shows "计算中...". For example scores 80, -1, 90 give -3 / 3 = -1.
            int avgScore = 0;
            for (int i = 0; i < mWords.size(); i++) {
                // The hint text from the reply is attached to the item with the reply's id and
                // shown under that row by getExView.
                if(mWords.get(i).getId(mAppType) == response.getId()) {
                    mWords.get(i).setHintMsg(response.getHintMsg());
                }

                if (mWords.get(i).getScore() < 0) {
                    avgScore = -1;
                }

                if (avgScore != -1) {
                    avgScore += mWords.get(i).getScore();
                }
            }

            // The division below truncates toward zero. For example, scores 85, 90, 92 sum to 267,
            // and 267 / 3 gives 89.
            if (avgScore == -1) {
                avgScore = -mWords.size();
            }
            // Guards against dividing by zero for an empty list. The result is written back into
            // the lesson field matching type, so the homework returned by back() carries the new
            // average.
            if (mWords.size() > 0) {
                setScoreText(avgScore / mWords.size());
                if ("1".equals(type)) {
                    mLesson.setWordAvgScore(avgScore / mWords.size());
                } else if ("2".equals(type)) {
                    mLesson.setSentenceAvgScore(avgScore / mWords.size());
                } else if ("3".equals(type)) {
                    mLesson.getDialogList().get(mDialogIndex).setOverallForApp(avgScore / mWords.size());
                    mLesson.setDialogAvgScore(avgScore / mWords.size());
                } else if ("4".equals(type)) {
                    mLesson.setExtraSentenceAvgScore(avgScore / mWords.size());
                } else {
                    log("error type");
                }
                log("set type " + type + " avg score = " + avgScore / mWords.size());
            }

            isDataChanged = true;
            mAdapter.notifyDataSetChanged();
            // The marking overlay opened in onMarkStart is closed here once the server has stored
            // the score.
            mAudioMarkingView.dismiss();

            // After each save, the scores for every item id of this group are requested again.
            homeworkPresenter.getPraxisScore(studentUserId, mAppType, homeworkId, type, mIdList, mLesson.getLessonId());
        }

        @Override
        public void onUploadAudio(AudioBean audioBean) {
            log("onUploadAudio == " + audioBean.getFullUrl());
            String url = audioBean.getFullUrl();
            if(TextUtils.isEmpty(url)) {
                return;
            }

            // The item whose id string equals the id that EnglishEntity.getId extracts from the
            // returned URL owns the upload. Its recording is renamed to the MD5 of the URL plus
            // the URL's last four characters, so a URL ending in ".mp3" gives a name ending in
            // ".mp3".
            String oldFileId = EnglishEntity.getId(url);
            for(int i = 0; i < mWords.size(); i++) {
                if(String.valueOf(mWords.get(i).getId(mAppType)).equals(oldFileId)) {
                    String fileDesc = url.length() > 4 ? url.substring(url.length() - 4) : "";
                    String fileName = MD5Util.stringToMD5(url) + fileDesc;
                    String fileLocal = EnglishEntity.getDataFileDir(context) + fileName;
                    // Only a successful move registers the new name in the audio database and
                    // repoints the item. On failure the item keeps its old local path.
                    if(FileUtil.moveFile(mWords.get(i).getAudioMd5Local(), fileLocal)) {
                        log("file rename success");
                        EnglishSpeakDbHelper.getInstance(context).addAudioFile(fileName);
                        mWords.get(i).setAudioMd5Local(fileLocal);
                        mWords.get(i).setAudioMd5LocalName(fileName);
                    } else {
                        log("file rename failed");
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }


    };
    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> response) {
            // A null list still reaches getChildrenInfo, and mRealName then stays empty.
            if (response != null) {
                for (int i = 0; i < response.size(); i++) {
                    if (studentUserId == response.get(i).getUserId()) {
                        mRealName = response.get(i).getRealName();
                        break;
                    }
                }
            }
            UPUtility.getChildrenInfo(context);
        }
    };

    /**
     * Returns false for every message. Showing the overlay is skipped when the activity is
     * finishing, so a late mark start does not touch a closing screen.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_AUDIO_MARKING_VIEW:
                log("isFinishing === " + isFinishing());
                if (!isFinishing()) {
                    mAudioMarkingView.showSelf();
                }
                break;
            default:
                break;
        }


        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // The share link carries homeworkId, type, studentUserId and the lesson id. The
                // share view is shown over the whole main layout and a usage event is reported.
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle("听听" + mRealName + "的口语，和TA比比谁更棒！");
                shareBean.setContent("向上网英语口语，自动评分，发音问题一目了然");
                shareBean.setUrl(SystemConstants.WEBSITE + "/home/share/shareMyEnglishReading/?homeworkId="
                        + homeworkId + "&type=" + type + "&userId=" + studentUserId
                        + "&lessonId=" + mLesson.getLessonId());
                mShareView.setShareContent(shareBean);
                mShareView.setVisibility(View.VISIBLE);
                OperationUtil.eventReport(context, "口语练习_练习完成后分享", "event_share_hw_english", "studentUserId=" + studentUserId + "&homeworkId=" + homeworkId);
                break;
        }
    }

    /**
     * -1 is the "still calculating" marker from the save callback. It shows the calculating text
     * but is still passed to getScoreComment and, being below 80, gets the low background.
     */
    private void setScoreText(int score) {

        if (score == -1) {
            mTotalScoreText.setText("计算中...");
        } else {
            mTotalScoreText.setText(String.valueOf(score));
        }

        mCommentText.setText(EnglishEntity.getScoreComment(score));

        if (score < 80) {
            mTopLayout.setBackgroundResource(R.drawable.english_score_low_bg);
        } else {
            mTopLayout.setBackgroundResource(R.drawable.english_score_high_bg);
        }
    }

    /**
     * The overlay is created hidden inside the main layout. onMarkStart shows it, and the save
     * reply or onError hides it.
     */
    private void addAudioMarkingView() {
        mAudioMarkingView = new AudioMarkingView(context, mMainLayout);
        mAudioMarkingView.dismiss();
    }


    /**
     * Builds one row per WordBean. The record view's listener carries the whole record, upload and
     * score cycle for that row.
     */
    class ScoreListAdapter extends AdapterBase<WordBean> {

        /**
         * Tags stored on each player view with setExtraInfo, so the shared play listener knows
         * whether to play the reference audio or the student's recording.
         */
        private final int EXTRA_SYS_AUDIO = 0x1;
        private final int EXTRA_USER_RECORD = 0x2;
        MediaPlayerListener mMediaPlayerListener;

        private AudioPlayerViewListener mSysAudioPlayListener;
        private AudioPlayerViewListener mRecordPlayListener;

        public ScoreListAdapter(Context context) {
            super(context);

            mMediaPlayerListener = new MediaPlayerListener();
            // The page-wide player is created here, not in onCreate, and its listener forwards
            // stop and prepare events to the AudioPlayerItemViewEx that started playback.
            mMediaPlayerManager = new UPMediaPlayerManager(context);
            mMediaPlayerManager.setUPPlayerListener(mMediaPlayerListener);

            mSysAudioPlayListener = new AudioPlayerViewListener();
            mRecordPlayListener = new AudioPlayerViewListener();

            bitmapUtils.configDefaultLoadingImage(R.drawable.english_item_role_default);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.english_item_role_default);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_ui_english_reading_score_group_view, null);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.item_layout);
                holder.roleLayout = convertView.findViewById(R.id.role_layout);
                holder.roleIcon = (ImageView) convertView.findViewById(R.id.role_icon);
                holder.role = (TextView) convertView.findViewById(R.id.role);
                holder.chinese = (TextView) convertView.findViewById(R.id.chinese);
                holder.english = (TextView) convertView.findViewById(R.id.english);
                holder.english.setTypeface(EnglishEntity.getSemiBoldFont(context));    // 英文字体加粗
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.expandLayout = convertView.findViewById(R.id.expand_layout);
                holder.hint = (TextView) convertView.findViewById(R.id.hint);
                holder.playSys = (AudioPlayerItemViewEx) convertView.findViewById(R.id.play_sys);
                holder.record = (AudioRecordView) convertView.findViewById(R.id.record);
                holder.listenRecord = (AudioPlayerItemViewEx) convertView.findViewById(R.id.listen_record);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder1 = holder;
            WordBean obj = (WordBean) getItem(position);
            // Rows hide the record control when the homework status is "1" or "2", so those
            // homeworks can only be replayed here.
            if("1".equals(mHomework.getStatus()) || "2".equals(mHomework.getStatus())) {
                holder.record.setVisibility(View.GONE);
            } else {
                holder.record.setVisibility(View.VISIBLE);
            }


            // Word items show plain text. Other types show each word colored by its score when
            // getColorText can align words with scores, and fall back to plain text otherwise.
            if ("1".equals(type)) { //单词的英文内容
                holder.english.setText(obj.getText());
            }else{ //按单词得分对英文内容着色
                if (!TextUtils.isEmpty(getColorText(obj))) {
                    holder.english.setText(Html.fromHtml(getColorText(obj)));
                } else {
                    holder.english.setText(obj.getText());
                }
            }
            holder.chinese.setText(obj.getExplanation());
            EnglishEntity.setScoreText(holder.score, obj.getScore());

            if ("3".equals(type)) {
                holder.roleLayout.setVisibility(View.VISIBLE);
                holder.role.setText(obj.getRole());
            } else {
                holder.roleLayout.setVisibility(View.GONE);
            }

            // Both player views share listeners, so they are told their row position and audio
            // kind on every bind, which recycled views need.
            holder.playSys.setExtraInfo(position, EXTRA_SYS_AUDIO);
            holder.playSys.setActivityListener(mSysAudioPlayListener);
            // The reference audio's length is read from the local file, while the recording's
            // length comes from the stored timeLength.
            holder.playSys.setTotalMillisecond(UPMediaPlayerManager.getDuration(context, mWords.get(position).getAudioMd5Local()),
                    false);
            holder.playSys.setPlayButtonNormalImage(R.drawable.english_playing_sys,
                    R.drawable.english_play_sys);

            holder.listenRecord.setExtraInfo(position, EXTRA_USER_RECORD);
            holder.listenRecord.setActivityListener(mRecordPlayListener);
            holder.listenRecord.setTotalMillisecond(mWords.get(position).getTimeLength(), false);
            holder.listenRecord.setPlayButtonNormalImage(R.drawable.english_listening,
                    R.drawable.english_listen);

            if(!TextUtils.isEmpty(obj.getHintMsg())) {
                holder.hint.setVisibility(View.VISIBLE);
                holder.hint.setText(obj.getHintMsg());
            } else {
                holder.hint.setVisibility(View.GONE);
            }

            // The record view gets the timing and adjustment values from initData, so changes
            // there affect recording length and scoring.
            holder1.record.setData(obj, mBaseTime, mScoreAdjustment, mWordTime, type, studentUserId);
            // The listener is replaced on every bind and captures holder1, so score updates write
            // into the row view that was last bound with this record view.
            holder1.record.setListener(new AudioRecordView.Listener() {
                @Override
                public void onRecordBtnClick() {
                    if (mMediaPlayerManager.isPlaying()) {
                        mMediaPlayerManager.Stop();
                    }
                }

                @Override
                public void onRecordFinish(String fileName, WordBean obj) {
                    // Uploads the new recording from the data directory. The server name is built
                    // from app type, student, item id and the item's time stamp, and onUploadAudio
                    // later renames the local file from the returned URL.
                    homeworkPresenter.uploadAudioFile(6, studentUserId,
                            EnglishEntity.getUploadAudioFile(mAppType, String.valueOf(studentUserId), obj.getId(mAppType),
                                    obj.getTimeStamp()),
                            "", EnglishEntity.getDataFileDir(context) + fileName, false);
                    //删除旧的录音文件
                    FileUtil.delFile(obj.getAudioMd5Local());
                    // The old file and its database entry are removed before the item is pointed
                    // at the new file, so only the new recording remains registered.
                    EnglishSpeakDbHelper.getInstance(context).deleteAudioFile(obj.getAudioMd5LocalName());
                    for (int i = 0; i < mWords.size(); i++) {
                        if (mWords.get(i).getId(mAppType) == obj.getId(mAppType)) {
                            mWords.get(i).setAudioMd5Local(EnglishEntity.getDataFileDir(context) + fileName);
                            break;
                        }
                    }

                    isDataChanged = true;
                }

                @Override
                public void onMarkFinished(Result result, WordBean obj, long usedTime) {
                    log("mark finish");
                    // Writes the score and per-word scores into the matching item only when the
                    // adjusted score is 0 or more. Otherwise the old score stays, but the text is
                    // still redrawn.
                    for (int i = 0; i < mWords.size(); i++) {
                        if (mWords.get(i).getId(mAppType) == obj.getId(mAppType)) {
                            if (result.getScore(mScoreAdjustment) >= 0) {
                                mWords.get(i).setIntScore(result.getScore(mScoreAdjustment));
                                mWords.get(i).setWordList(EnglishEntity.getWordList(result, mScoreAdjustment));
                            }
                            log("set " + obj.getText() + " score = " + result.getScore(mScoreAdjustment));
                            if ("1".equals(type)) {
                                holder1.english.setText(obj.getText());
                            } else {
                                if (!TextUtils.isEmpty(getColorText(obj))) {
                                    holder1.english.setText(Html.fromHtml(getColorText(obj)));
                                } else {
                                    holder1.english.setText(obj.getText());
                                }
                            }
                            break;
                        }
                    }

                    // except_info "0" submits valid flag "1", and any other value submits "2". The
                    // adjusted and raw scores, the temp file's duration and the used time are sent
                    // together.
                    int isValid = 2;
                    if("0".equals(result.except_info)) {
                        isValid = 1;
                    }

                    homeworkPresenter.submitIflytekScore(studentUserId, mAppType, type, obj.getId(mAppType),
                            UPMediaPlayerManager.getDuration(context, EnglishEntity.getRecordDir() +
                                    obj.getTempAudioFileName())  ,
                            EnglishEntity.getUploadAudioFile(mAppType, String.valueOf(studentUserId), obj.getId(mAppType),
                                    obj.getTimeStamp()),
                            result.getScore(mScoreAdjustment),
                            result.getScore(), result.except_info, String.valueOf(isValid),
                            EnglishEntity.getUploadScoreList(result, mScoreAdjustment),
                            (int)usedTime, UPUtility.getEnChannel(), mLesson.getLessonId());
                    //评分完成后，删除录音文件
                    FileUtil.delFile(EnglishEntity.getRecordDir() + obj.getTempAudioFileName());

                    isDataChanged = true;
                }

                @Override
                public void onError(String errorCode, final WordBean obj) {
                    // A failed mark still submits a record with zero scores and the error code,
                    // then closes the overlay and asks the student to retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            homeworkPresenter.submitIflytekScore(studentUserId, mAppType, type, obj.getId(mAppType), 0, "",
                                    0, 0, errorCode, "0", "", 0, UPUtility.getEnChannel(), mLesson.getLessonId());
                            mAudioMarkingView.dismiss();
                            ToastUtil.show(context, "评分异常，请重试");
                        }
                    });
                }

                @Override
                public void onMarkStart() {
                    // Goes through the handler so the overlay is shown via handleMessage,
                    // whichever thread calls onMarkStart.
                    handler.sendEmptyMessage(MSG_SHOW_AUDIO_MARKING_VIEW);
                }

                @Override
                public void onMarkFinished(SingSoundResultBean singSoundResult, final WordBean word, final long markUsedTime) {
                    log("singsound mark finish");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The item is updated only when the result has a body and a
                            // non-negative adjusted overall score. A missing body skips the whole
                            // loop.
                            for (int i = 0; i < mWords.size(); i++) {
                                if (singSoundResult.getResult() != null && mWords.get(i).getId(mAppType) == word.getId(mAppType)) {
                                    if (singSoundResult.getResult().getOverall(mScoreAdjustment) >= 0) {
                                        mWords.get(i).setIntScore(singSoundResult.getResult().getOverall(mScoreAdjustment));
                                        mWords.get(i).setWordList(EnglishEntity.getWordList(singSoundResult, mScoreAdjustment));
                                    }
                                    log("set " + mWords.get(i).getText() + " score = "
                                            + singSoundResult.getResult().getOverall(mScoreAdjustment));
                                    if ("1".equals(type)) {
                                        holder1.english.setText(mWords.get(i).getText());
                                    } else {
                                        if (!TextUtils.isEmpty(getColorText(mWords.get(i)))) {
                                            holder1.english.setText(Html.fromHtml(
                                                    getColorText(mWords.get(i))));
                                        } else {
                                            holder1.english.setText(mWords.get(i).getText());
                                        }
                                    }
                                    break;
                                }
                            }
                            // Flags for the submission: no result body gives "0" with the error
                            // id, a nonzero tip id gives "2" with that tip id, and otherwise "1"
                            // with status "0". Without a body, every numeric value sent is 0 and
                            // the score list is empty.
                            String istValid = "1";
                            String status = "0";
                            if(singSoundResult.getResult() == null) {
                                istValid = "0";
                                status = String.valueOf(singSoundResult.getErrId());
                            } else if (singSoundResult.getResult().getInfo().getTipId() != 0) {
                                istValid = "2";
                                status = String.valueOf(singSoundResult.getResult().getInfo().getTipId());
                            }

                            homeworkPresenter.submitIflytekScore(studentUserId, mAppType, type, word.getId(mAppType),
                                    singSoundResult.getResult() == null ? 0 : singSoundResult.getResult().getWavetime(),
                                    EnglishEntity.getUploadAudioFile(mAppType, String.valueOf(studentUserId), word.getId(mAppType),
                                            word.getTimeStamp()),
                                    singSoundResult.getResult() == null ? 0 : singSoundResult.getResult().getOverall(mScoreAdjustment),
                                    singSoundResult.getResult() == null ? 0 : singSoundResult.getResult().getOverall(), status, istValid,
                                    singSoundResult.getResult() == null ? "" : EnglishEntity.getSingSoundScoreList(singSoundResult, mScoreAdjustment),
                                    (int)markUsedTime, UPUtility.getEnChannel(), mLesson.getLessonId());
                            //评分完成后，删除录音文件
                            FileUtil.delFile(EnglishEntity.getRecordDir() + word.getTempAudioFileName());

                            isDataChanged = true;
                        }
                    });

                }

                @Override
                public void onMarkFinished(ChivoxResultBean chivoxResultBean, final WordBean word) {
                    log("chivox mark finish");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same update rule as the SingSoundResultBean handler: only a non-null
                            // result with an adjusted overall of 0 or more changes the item's
                            // scores.
                            for (int i = 0; i < mWords.size(); i++) {
                                if (chivoxResultBean.getResult() != null && mWords.get(i).getId(mAppType) == word.getId(mAppType)) {
                                    if (chivoxResultBean.getResult().getOverall(mScoreAdjustment) >= 0) {
                                        mWords.get(i).setIntScore(chivoxResultBean.getResult().getOverall(mScoreAdjustment));
                                        mWords.get(i).setWordList(EnglishEntity.getWordList(chivoxResultBean, mScoreAdjustment));
                                    }
                                    log("set " + mWords.get(i).getText() + " score = "
                                            + chivoxResultBean.getResult().getOverall(mScoreAdjustment));
                                    if ("1".equals(type)) {
                                        holder1.english.setText(mWords.get(i).getText());
                                    } else {
                                        if (!TextUtils.isEmpty(getColorText(mWords.get(i)))) {
                                            holder1.english.setText(Html.fromHtml(
                                                    getColorText(mWords.get(i))));
                                        } else {
                                            holder1.english.setText(mWords.get(i).getText());
                                        }
                                    }
                                    break;
                                }
                            }

                            // The valid and status flags follow the same three cases as the
                            // SingSoundResultBean handler. The used-time argument is always 0 for
                            // this result type.
                            String istValid = "1";
                            String status = "0";
                            if(chivoxResultBean.getResult() == null) {
                                istValid = "0";
                                status = String.valueOf(chivoxResultBean.getErrId());
                            } else if (chivoxResultBean.getResult().getInfo().getTipId() != 0) {
                                istValid = "2";
                                status = String.valueOf(chivoxResultBean.getResult().getInfo().getTipId());
                            }

                            homeworkPresenter.submitIflytekScore(studentUserId, mAppType, type, word.getId(mAppType),
                                    chivoxResultBean.getResult() == null ? 0 : chivoxResultBean.getResult().getWavetime(),
                                    EnglishEntity.getUploadAudioFile(mAppType, String.valueOf(studentUserId), word.getId(mAppType),
                                            word.getTimeStamp()),
                                    chivoxResultBean.getResult() == null ? 0 : chivoxResultBean.getResult().getOverall(mScoreAdjustment),
                                    chivoxResultBean.getResult() == null ? 0 : chivoxResultBean.getResult().getOverall(), status, istValid,
                                    chivoxResultBean.getResult() == null ? "" : EnglishEntity.getChivoxScoreList(chivoxResultBean, mScoreAdjustment), 0,
                                    UPUtility.getEnChannel(), mLesson.getLessonId());
                            //评分完成后，删除录音文件
                            FileUtil.delFile(EnglishEntity.getRecordDir() + word.getTempAudioFileName());

                            isDataChanged = true;
                        }
                    });

                }
            });

            // The expand flag from the click listener decides whether the players, hint and record
            // control are visible and which background the row gets.
            if (obj.isExpand()) {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundColor(0xFFFDFDFD);
            } else {
                holder.expandLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(0xFFF4F4F4);
            }


            return convertView;
        }

        //根据单词的分数为单词进行文字颜色处理
        private String getColorText(WordBean bean) {
            String wordBeans[] = bean.getText().split(" ");
            ArrayList<WordBean> list = bean.getWordList();
            String colorWord = "";
            StringBuilder spell = new StringBuilder();
            if (list != null && list.size() > 0
                    && wordBeans.length > 0 && wordBeans.length == list.size()) {

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getScore() <= 69 && list.get(i).getScore() >= 60) {
                        colorWord = "<font color=\"#ff6200\">" + wordBeans[i] + " </font>";
                        spell.append(colorWord);
                    } else if (list.get(i).getScore() <= 59) {
                        colorWord = "<font color=\"#fc6156\">" + wordBeans[i] + " </font>";
                        spell.append(colorWord);
                    } else {
                        colorWord = "<font color=\"#333333\">" + wordBeans[i] + " </font>";
                        spell.append(colorWord);
                    }
                }
                return spell.toString();
            } else {
                return spell.toString();
            }
        }

        class ViewHolder {
            View itemLayout;
            View roleLayout;
            ImageView roleIcon;
            TextView role;
            TextView chinese;
            TextView english;
            TextView score;

            View expandLayout;
            TextView hint;
            AudioPlayerItemViewEx playSys;
            AudioRecordView record;
            AudioPlayerItemViewEx listenRecord;

        }

        /**
         * Only the three-argument play is used, and the other two callbacks are left empty.
         */
        class AudioPlayerViewListener implements AudioPlayerItemViewEx.IPlayListener {

            @Override
            public void play(int position, int extra) {

            }

            @Override
            public void delete(int position) {

            }

            @Override
            public void play(int position, int extra, AudioPlayerItemViewEx view) {
                // Interrupts a recording in the row being played, using the same header-adjusted
                // child index as the click listener.
                View itemView = lvScore.getChildAt(position - lvScore.getFirstVisiblePosition() + 1);
                if (itemView != null) {
                    AudioRecordView recordView = (AudioRecordView) itemView.findViewById(R.id.record);
                    recordView.interrupt();
                }

                // With no current player view, playback starts at once. Otherwise only the audio
                // kind of the current view is compared, not the row: a different kind stops and
                // starts the new audio, and the same kind toggles between stop and play.
                if (mMediaPlayerManager.getView() == null) {
                    if (extra == EXTRA_SYS_AUDIO) {
                        mMediaPlayerManager.playAsync(mWords.get(position).getSysAudioMd5Local(), view);
                    } else if (extra == EXTRA_USER_RECORD) {
                        mMediaPlayerManager.playAsync(mWords.get(position).getAudioMd5Local(), view);
                        log("play " + mWords.get(position).getAudioMd5Local());
                    }
                } else {
                    if (((AudioPlayerItemViewEx) mMediaPlayerManager.getView()).getExtra() != extra) {
                        if (mMediaPlayerManager.isPlaying()) {
                            mMediaPlayerManager.Stop();
                        }
                        if (extra == EXTRA_SYS_AUDIO) {
                            mMediaPlayerManager.playAsync(mWords.get(position).getSysAudioMd5Local(), view);
                        } else if (extra == EXTRA_USER_RECORD) {
                            mMediaPlayerManager.playAsync(mWords.get(position).getAudioMd5Local(), view);
                            log("play " + mWords.get(position).getAudioMd5Local());
                        }
                    } else if (((AudioPlayerItemViewEx) mMediaPlayerManager.getView()).getExtra() == extra) {
                        if (mMediaPlayerManager.isPlaying()) {
                            mMediaPlayerManager.Stop();
                        } else {
                            if (extra == EXTRA_SYS_AUDIO) {
                                mMediaPlayerManager.playAsync(mWords.get(position).getSysAudioMd5Local(), view);
                            } else if (extra == EXTRA_USER_RECORD) {
                                mMediaPlayerManager.playAsync(mWords.get(position).getAudioMd5Local(), view);
                                log("play " + mWords.get(position).getAudioMd5Local());
                            }
                        }
                    }
                }

            }
        }

        /**
         * Only the view-carrying onStop and onPrepared are forwarded, to reset or start the player
         * view's own display.
         */
        class MediaPlayerListener implements UPMediaPlayerManager.IUPPlayerListener {

            @Override
            public void updateCurrentPosition(int currentPosition) {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void updateSeekBarProgress(int progress, int currentPosition) {

            }

            @Override
            public void onStop(View view) {
                ((AudioPlayerItemViewEx) view).onStop();
            }

            @Override
            public void onPrepared(View view) {
                ((AudioPlayerItemViewEx) view).onPrepared();
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and interrupts any recording in the expanded row that
        // is still on screen.
        if (mMediaPlayerManager != null && mMediaPlayerManager.isPlaying()) {
            mMediaPlayerManager.Stop();
        }
        if (mWords != null && mWords.size() > 0) {
            for (int i = 0; i < mWords.size(); i++) {
                if (mWords.get(i).isExpand()) {
                    View itemView = lvScore.getChildAt(i - lvScore.getFirstVisiblePosition() + 1);
                    if (itemView != null) {
                        AudioRecordView view = (AudioRecordView) itemView.findViewById(R.id.record);
                        view.interrupt();
                    }
                }
            }
        }
    }

    /**
     * Without changes the page just finishes, and the caller sees the default result with no data.
     */
    private void back() {
        log("isDataChanged " + isDataChanged);
        if(isDataChanged) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("homework", mHomework);
            intent.putExtra("lessonId", mLesson.getLessonId());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The title back button and the system back key share this path, so both return the same
     * result.
     */
    @Override
    public void backBtnOnclick(View view) {
        back();
    }

    private void addShareView() {
        // The share view is added hidden over the main layout at full size, and onClick makes it
        // visible.
        mShareView = new UPShareView(context, null);
        mShareView.setVisibility(View.GONE);
        mMainLayout.addView(mShareView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void requestStoragePermission() {
        storageTask();
    }

    @Override
    protected void grantedStoragePermission(int REQUEST_CODE) {
        super.grantedStoragePermission(REQUEST_CODE);
        // Any code other than 1 finishes the page, so the microphone request only follows the
        // storage grant this page asked for.
        switch (REQUEST_CODE) {
            case 1:
                requestMicroPhonePermision();
                break;
            default:
                finish();
                break;
        }
    }


    private void requestMicroPhonePermision() {
        microphoneTask();
    }

    @Override
    protected void grantedMicrophonePermission(int REQUEST_CODE) {
        super.grantedMicrophonePermission(REQUEST_CODE);
        // init() is reached only here, after both storage and microphone grants with code 1.
        // Without them, no views are filled and no data is loaded.
        switch (REQUEST_CODE) {
            case 1:
                init();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Empty on purpose in effect: every log call in this class is a no-op.
     */
    protected void log(String msg) {}

}
