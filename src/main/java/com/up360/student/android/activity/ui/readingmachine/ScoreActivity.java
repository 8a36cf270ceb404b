/*
 * Shows the score page for one lesson of a child's reading practice and lets the child rerecord
 * sentences. initData asks AutonomousStudyModelImpl for the lesson's scores. The callback fills
 * the list header with the average and a comment, loads the sentences into mSentences and the
 * adapter, and works out a local file name for each audio. It downloads any files that are
 * missing, then plays all of the child's recordings back to back. Tapping a row expands it to show
 * an AudioRecordView; a finished marking updates that row, saves the score, and the save callback
 * works out the header average again. Recording is gated by a VIP check that may open the purchase
 * flow, and a successful purchase reloads the scores.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ise.result.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.english.AudioMarkingView;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.bean.PlayerInfo;
import com.up360.student.android.bean.RMScoreBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.bean.WordTimeBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.ImageUtils;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * The activity handles its own clicks for the header's play button and share link; the list,
 * player, scroll and download listeners are set up as anonymous classes.
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.listview)
    private ListView lvScore;
    @ViewInject(R.id.title_img)
    private ImageView titleImg;
    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMainLayout;

    /**
     * Views below are found in the inflated list header rather than injected, because they live in
     * a separate layout.
     */
    private TextView tvAvgScore;
    private TextView tvComment;
    private TextView tvShare;
    private ImageView ivScorePlay;
    private ProgressBar mProgressBar;
    private View vTopLayout;
    private ScoreAdapter mScoreAdapter;
    private UPMediaPlayerManager mUPMediaPlayerManager;
    private AudioMarkingView mAudioMarkingView;
    private AudioDownloadView mAudioDownloadView;
    private UPShareView mShareView;
    /**
     * Message code for handleMessage and the request code for onActivityResult are both 1; they
     * travel on different channels, so they do not clash.
     */
    private final int MSG_SHOW_AUDIO_MARKING_VIEW = 1;
    private final int REQUEST_BUY_VIP = 1;

    /**
     * Lesson whose scores are shown; it is sent to the server, put in the share link and returned
     * to the caller when the right button is tapped.
     */
    private long mLessonId;
    private UserInfoBean mChild;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private AutonomousStudyModelImpl iPresenter;
    private AlphaAnimation mAlphaAnimation;

    /**
     * Position of the expanded row in the ListView, counting the header as 0, so adapter row n is
     * expanded when mPosition is n + 1; 0 means no row is expanded.
     */
    private int mPosition = 0;
    /**
     * Timing values in milliseconds passed to every AudioRecordView; initData replaces them with
     * cached settings when these exist.
     */
    private int mBaseTime = 3000;
    private int mWordTime = 600;
    /**
     * Offset handed to each scoring result's getScore or getOverall; initData forces it to 0 when
     * UPUtility says no adjustment is needed.
     */
    private int mScoreAdjustment = 0;

    /**
     * Sentences of the current lesson, shared by the load callback, playback, the save callback
     * and every row's marking callbacks, which index it by adapter position.
     */
    ArrayList<WordBean> mSentences = new ArrayList<>();
    /**
     * Remote links whose local files are not recorded in EnglishSpeakDbHelper; it is refilled on
     * each score load and handed to the download view.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so that the header image can reach the top edge; the title image
        // then fades in as the list scrolls.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine_score);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // The header holds the average score, the comment, the play-all button with its progress
        // bar, and the share link.
        vTopLayout = View.inflate(context,R.layout.activity_ui_readingmachine_score_top, null);
        tvAvgScore = (TextView) vTopLayout.findViewById(R.id.avg_score);
        tvComment = (TextView) vTopLayout.findViewById(R.id.comment);
        ivScorePlay = (ImageView) vTopLayout.findViewById(R.id.score_play);
        tvShare = (TextView) vTopLayout.findViewById(R.id.share);
        tvShare.setOnClickListener(this);
        mProgressBar = (ProgressBar) vTopLayout.findViewById(R.id.progress);
        RelativeLayout rlImageLayout = (RelativeLayout) vTopLayout.findViewById(R.id.image_layout);
        // Sizes the header image block to the drawable's aspect ratio, so that the picture is not
        // stretched on different screen widths.
        ImageUtils.setImageEqualRatio(context,rlImageLayout,R.drawable.rm_score_top_img,R.drawable.rm_score_top_img);

        // As the first ListView item, the header shifts every item position by one; the adapter
        // and click code account for this with ±1.
        lvScore.addHeaderView(vTopLayout);
        addAudioMarkingView();
        addDownloadView();
    }

    @Override
    protected void setListener() {
        // Tapping a new row expands it and collapses the old one by redrawing the whole list.
        // Tapping the header (position 0) collapses all rows. Tapping the row that is already
        // expanded changes nothing.
        lvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPosition != position ){
                    mPosition = position;
                    mScoreAdapter.notifyDataSetChanged();
                    if (position > 0){
                        // Scrolls so that the item just above the tapped one sits at the top,
                        // which keeps the expanded row in view below it; for the first row this is
                        // the header.
                        lvScore.setSelection(position-1);
                    }
                }
            }
        });
        ivScorePlay.setOnClickListener(this);
        mUPMediaPlayerManager = new UPMediaPlayerManager(context);
        // The only player events used are position updates, which move the progress bar, and stop,
        // which resets the button and the bar.
        mUPMediaPlayerManager.setUPPlayerListener(new UPMediaPlayerManager.IUPPlayerListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void updatePlayTime(PlayerInfo playerInfo) {

            }

            @Override
            public void updateSeekBarProgress(int progress, int max) {

            }

            @Override
            public void updateCurrentPosition(int currentPosition) {
                mProgressBar.setProgress(currentPosition);
            }

            @Override
            public void onPrepared(View view) {

            }

            @Override
            public void onStop() {
                ivScorePlay.setImageResource(R.drawable.rm_score_play);
                mProgressBar.setProgress(0);
            }

            @Override
            public void onStop(View view) {

            }

            @Override
            public void onDownload() {

            }

            @Override
            public void onDownloadFinished() {

            }
        });

        // The right title button ("重读") returns result code 1 with the lesson id, then closes, so
        // the caller can start the lesson again.
        getTabRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("lesson_id",mLessonId);
                setResult(1,intent);
                finish();
            }
        });

        // Works out how far the list has scrolled in pixels so that the title image can fade in;
        // ListView does not report this directly.
        lvScore.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last seen height and top offset of an item, captured when it was the first visible
            // child.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }

            // Keyed by item position, header included; an entry is stored only for items that were
            // ever first visible, so a fast fling can leave gaps.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                // The first child is null while the list has no laid-out views; the record is then
                // left as it was.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();
                    // The fade covers the first 500 pixels. For example, a scroll of 200 gives
                    // alpha 0.4, and anything past 500 is fully opaque.
                    if (h <= 500){
                        titleImg.setAlpha(h/500f);
                    }else {
                        titleImg.setAlpha(1.0f);
                    }
                }
            }
            // Adds the recorded heights of every item above the first visible one, then subtracts
            // that item's top, which is zero or negative once it is partly scrolled off. For
            // example, a 400px header plus a first row whose top is -150 gives 550. Items with no
            // record add 0, so the value can fall short after a fling.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });
    }

    @Override
    protected void initData() {
        showRightBtn("重读");
        // The intent must carry a "child" UserInfoBean; if it does not, mChild stays null and the
        // score request below throws.
        Bundle intent = getIntent().getExtras();
        if(null != intent){
            mChild = (UserInfoBean) intent.getSerializable("child");
            mLessonId = intent.getLong("lesson_id");
        }
        iPresenter = new AutonomousStudyModelImpl(context,autonomousStudyView);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        mScoreAdapter = new ScoreAdapter(context);
        lvScore.setAdapter(mScoreAdapter);
        // Starts the score load; the reply arrives in
        // autonomousStudyView.onGetReadingMachineScore.
        iPresenter.getReadingMachineScore(mChild.getUserId(),mLessonId);

        addShareView();
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("听听" + mChild.getRealName() + "的口语，和TA比比谁更棒！");
        shareBean.setContent("示例平台英语口语，自动评分，发音问题一目了然。");
        // The share link carries the lesson id and the child's user id as query parameters.
        shareBean.setUrl(SystemConstants.WEBSITE+"/home/share/english/click/?lessonId="+mLessonId+"&userId="+mChild.getUserId());
        mShareView.setShareContent(shareBean);

        //动画
        initAnimation();

        // The cached read-time settings store seconds, so they are multiplied by 1000. For
        // example, a base time of 2.5 becomes 2500 ms.
        ReadTimeBean readTimeBean = MemoryCacheUtil.getEnglishSpeakReadTime(context);
        if(readTimeBean != null){
            mBaseTime = (int) (readTimeBean.getReadTime().getBaseTime()*1000);
            // Uses the first word-time entry whose grade equals the child's cached grade. If none
            // matches, the defaults of 600 ms and 0 adjustment stay in place.
            for (int i=0;i<readTimeBean.getReadTime().getWordTime().size();i++){
                if(((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getGrade().equals(MemoryCacheUtil.getGrade(context,mChild.getUserId()))){
                    mWordTime = (int) (((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getTime()*1000);
                    mScoreAdjustment = ((WordTimeBean) readTimeBean.getReadTime().getWordTime().get(i)).getScoreAdjustment();
                    break;
                }
            }
        }
        if(!UPUtility.isNeedScoreAdjustment()){
            mScoreAdjustment = 0;
        }
    }

    private void initAnimation(){
        // Fades from fully visible to invisible over 300 ms and stays invisible afterwards; it
        // hides the reward layout two seconds after it appears.
        mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(300L);
        mAlphaAnimation.setFillAfter(true);
    }

    //接收异步消息
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_AUDIO_MARKING_VIEW:
                // Skips the overlay once the activity is finishing, because the message may arrive
                // after the user has left.
                if (!isFinishing()) {
                    mAudioMarkingView.showSelf();
				}
                break;
        }
        return false;
    }

    /**
     * Queues every sentence's local user recording for one continuous playback. Each file's
     * duration is measured and stored in the sentence's length. The sum becomes the progress bar
     * maximum; for example, recordings of 2000, 3000 and 1500 ms give a maximum of 6500.
     */
    private void playAllRecords() {
        ArrayList<String> recordfiles = new ArrayList<String>();
        int s = 0;
        for (WordBean record : mSentences){
            // Relies on getUserAudioMd5LocalFull, which is set when scores load or when a
            // recording finishes.
            int l = UPMediaPlayerManager.getDuration(context,record.getUserAudioMd5LocalFull());
            record.setLength(String.valueOf(l));
            s += l;
            recordfiles.add(record.getUserAudioMd5LocalFull());
        }
        mProgressBar.setMax(s);
        ivScorePlay.setImageResource(R.drawable.rm_score_pause);
        mUPMediaPlayerManager.play(recordfiles);
    }

    @Override
    public void onClick(View v) {
        // The play button has three states: it pauses while playing, resumes when paused, and
        // otherwise starts a new playback of all recordings.
        switch (v.getId()){
            case R.id.score_play:
                if (mUPMediaPlayerManager.isPlaying()){
                    UPUtility.loge("devuser","play -> pause");
                    mUPMediaPlayerManager.pause();
                    //防止连续图标变换
                    if(mUPMediaPlayerManager.isPause()){
                        ivScorePlay.setImageResource(R.drawable.rm_score_play);
                    }
                }else if(mUPMediaPlayerManager.isPause()){
                    UPUtility.loge("devuser","pause -> resume");
                    mUPMediaPlayerManager.resume();
                    ivScorePlay.setImageResource(R.drawable.rm_score_pause);
                }else{
                    UPUtility.loge("devuser","stop -> play");
                    playAllRecords();
                }
                break;
            case R.id.share:
                // Shows the full-screen share overlay added by addShareView and logs the share
                // event with the lesson and child ids.
                mShareView.setVisibility(View.VISIBLE);
                OperationUtil.eventReport(context, "点读机_分享口语练习成绩页面", "event_share_readmachine_scorepage","lessonId="+mLessonId+"&studentUserId="+mChild.getUserId());
                break;
        }
    }

    /**
     * Asks the server whether a VIP reminder applies to this feature; the reply lands in
     * aHomeworkView.onGetNVipPayRemind.
     */
    private void getVipOpenInfo(){
        mHomeworkPresenter.getNVIPPayRemind(mChild.getUserId(),"english_click_read");
    }

    public void buyEventReport(String position){
        mHomeworkPresenter.buyEventReport(mChild.getUserId(),position);
    }

    /**
     * The marking overlay is created once and hidden at once; handleMessage shows it, and the
     * error, timeout and save paths dismiss it.
     */
    private void addAudioMarkingView() {
        mAudioMarkingView = new AudioMarkingView(context, rlMainLayout);
        mAudioMarkingView.setListener(new AudioMarkingView.Listener() {
            @Override
            public void markingTimeout() {
                ToastUtil.show(context,"评分异常，请重读");
                mAudioMarkingView.dismiss();
            }

            @Override
            public void checkMarking() {
            }
        });
        mAudioMarkingView.dismiss();
    }

    /**
     * Downloads the queued audio files. Playback starts only if the view is still showing when the
     * download completes, and cancelling the download closes the whole activity.
     */
    private void addDownloadView(){
        mAudioDownloadView = new AudioDownloadView(context, rlMainLayout);
        mAudioDownloadView.setTitle("下载音频文件");
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {
            @Override
            public void onDownloadFinish(int group) {
				if(mAudioDownloadView.isShowing()){
					mAudioDownloadView.close();
                    playAllRecords();
				}
            }

            @Override
            public void onCancel(int group) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops the play-all playback when the page goes to the background and resets its icon, so
        // that nothing keeps playing unseen.
        if (mUPMediaPlayerManager.isPlaying()){
            mUPMediaPlayerManager.Stop();
            ivScorePlay.setImageResource(R.drawable.rm_score_play);
        }

        // Only the rows currently on screen have child views; the header has no ctl_audio_record
        // view, which is why a null lookup is skipped.
        for (int i =0 ; i < lvScore.getChildCount(); i++){
            AudioRecordView audioRecordView = (AudioRecordView) lvScore.getChildAt(i).findViewById(R.id.ctl_audio_record);
            if (audioRecordView != null){
                audioRecordView.stopPlay();
            }
        }

        super.onPause();
    }

    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView(){
        @Override
        public void onGetReadingMachineScore(RMScoreBean rmScoreBean) {
            if (rmScoreBean!=null){
                tvAvgScore.setText(rmScoreBean.getAvgScore());
                if(!TextUtils.isEmpty(rmScoreBean.getAvgScore())){
                    // Integer.valueOf expects the average to be a whole number in text form.
                    int score = Integer.valueOf(rmScoreBean.getAvgScore());
                    tvComment.setText(EnglishEntity.getScoreComment(score));
                }
                mSentences.clear();
                if (rmScoreBean.getContentList()!=null){
                    mSentences.addAll(rmScoreBean.getContentList());
                    // The adapter gets the new list only when the server sends one; mSentences has
                    // already been cleared either way.
                    mScoreAdapter.clearTo(mSentences);
                }
                //开始准备播放
                if (mSentences!=null){
                    mWaitDownloadlist.clear();
                    for (int i=0;i < mSentences.size();i++){
                        // Local name rule: the MD5 of the link plus the link's last four
                        // characters as the extension. For example, a link ending in ".mp3" gives
                        // "<md5>.mp3". Links of four characters or fewer get no local name and are
                        // never downloaded.
                        String audioLink = mSentences.get(i).getSysAudio();
                        if(!TextUtils.isEmpty(audioLink)){
                            String audioLinkExtension = "";
                            if(audioLink.length() > 4){
                                audioLinkExtension = audioLink.substring(audioLink.length() - 4);
                                String fileName = MD5Util.stringToMD5(audioLink)+audioLinkExtension;
                                mSentences.get(i).setSysAudioMd5Local(fileName);
                                mSentences.get(i).setSysAudioMd5LocalFull(EnglishEntity.getFullName(context,fileName));
                                //判断音频文件是否存在
                                if(!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileName)){
                                    mWaitDownloadlist.add(audioLink);
                                }
                            }
                        }
                        // The child's own recording follows the same naming and download rule as
                        // the model audio above.
                        String userAudioLink = mSentences.get(i).getUserAudio();
                        if(!TextUtils.isEmpty(userAudioLink)){
                            String userAudioLinkExtension = "";
                            if(userAudioLink.length() > 4){
                                userAudioLinkExtension = userAudioLink.substring(userAudioLink.length() - 4);
                                String userFileName = MD5Util.stringToMD5(userAudioLink)+userAudioLinkExtension;
                                mSentences.get(i).setUserAudioMd5Local(userFileName);
                                mSentences.get(i).setUserAudioMd5LocalFull(EnglishEntity.getFullName(context,userFileName));
                                //判断音频文件是否存在
                                if(!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(userFileName)){
                                    mWaitDownloadlist.add(userAudioLink);
                                }
                            }
                        }
                    }
                    // Plays right away when nothing is missing; otherwise the download view's
                    // finish listener starts playback.
                    if(mWaitDownloadlist.size() > 0){
                        mAudioDownloadView.start(mWaitDownloadlist,0);
                    }else{
                        playAllRecords();
                    }
                }
            }
        }

        @Override
        public void onSaveSpokenEnglishScore(EnglishFollowReadSentenceBean eFollowReadSentenceBean) {
            int avgScore = 0;
            for(int i=0;i<mSentences.size();i++){
                if(mSentences.get(i).getId() == eFollowReadSentenceBean.getId()){
                    mSentences.get(i).setHintMsg(eFollowReadSentenceBean.getHintMsg());
                    mScoreAdapter.notifyDataSetChanged();
                }
                avgScore += mSentences.get(i).getScore();
            }
            // The size check avoids dividing by zero when the lesson has no sentences.
            if(mSentences.size()>0){
                avgScore= avgScore/mSentences.size();
                tvAvgScore.setText(String.valueOf(avgScore));
                tvComment.setText(EnglishEntity.getScoreComment(avgScore));
            }
            // Tells the caller that scores changed, then closes the marking overlay, which stays
            // up from marking start until this point.
            setResult(RESULT_OK);
            mAudioMarkingView.dismiss();
        }

    };

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onUploadAudio(AudioBean audioBean) {
            UPUtility.loge("devuser","reading machine upload:"+audioBean.getFullUrl());
        }

        @Override
        public void onGetNVipPayRemind(final NVIPPayRemindBean nvipPayRemindBean) {
            super.onGetNVipPayRemind(nvipPayRemindBean);
            if(nvipPayRemindBean != null){
                VipUtils.setRemindBean(nvipPayRemindBean);
                VipUtils.getOpenVipDialog(ScoreActivity.this, rlMainLayout, mChild.getUserId(), new OpenVipPopWindow.openVipListener() {
                    @Override
                    public void onClickOpen(String position) {
                        buyEventReport(position);
                        // The purchase screen is started for a result; onActivityResult reloads
                        // scores after a successful purchase.
                        VipOpenPrivilegeActivity.start(ScoreActivity.this,mChild.getUserId(),-1L,position,REQUEST_BUY_VIP);
                    }

                    @Override
                    public void toMembership(String position) {
                        IndexActivity.start(ScoreActivity.this,mChild.getUserId(),false,-1);
                    }

                    @Override
                    public void onVipTrial(String position) {

                    }
                },1);
            }
        }
    };

    /**
     * Builds one row per sentence with its score badge, text and translation. The expanded row
     * also shows its record controls and, after a high score, a reward layout.
     */
    class ScoreAdapter extends AdapterBase<WordBean> {

        public ScoreAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(null == convertView){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_rm_score, null);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.english = (TextView) convertView.findViewById(R.id.english_text);
                holder.english.setTypeface(EnglishEntity.getNormalFont(context));
                holder.translate = (TextView) convertView.findViewById(R.id.translate_text);
                holder.extendLayout = (RelativeLayout) convertView.findViewById(R.id.extend_layout);
                holder.audioRecordView = (AudioRecordView) convertView.findViewById(R.id.ctl_audio_record);
                holder.rewardLayout = (LinearLayout) convertView.findViewById(R.id.reward_layout);
                holder.integral = (TextView) convertView.findViewById(R.id.integral);
                holder.achievement = (TextView) convertView.findViewById(R.id.achievement);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final WordBean sentence = (WordBean) getItem(position);
            if (sentence != null) {
                final ViewHolder viewHolder = holder;
                // Below 75 the badge gets one background and from 75 up another; the marking
                // callbacks below use the same threshold.
                if (sentence.getScore() < 75){
                    holder.score.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_no_radius_49);
                }else{
                    holder.score.setBackgroundResource(R.drawable.round_corner_green_solid_radius49);
                }
                holder.score.setText(String.valueOf(sentence.getScore()));
                holder.english.setText(sentence.getText());
                EnglishEntity.setWordTextColor(holder.english,sentence);
                holder.translate.setText(sentence.getExplanation());
                ///重置录音录音按钮图标
                holder.audioRecordView.setData(sentence, mBaseTime, 0,mWordTime, mChild.getUserId()).stopPlay();
                holder.audioRecordView.setWidthScreen(widthScreen);
                // A new listener is attached on each bind, so its callbacks capture this row's
                // position, sentence and holder.
                holder.audioRecordView.setListener(new AudioRecordView.Listener() {
                    @Override
                    public boolean onRecordBtnClick() {
                        // Pauses the play-all playback before recording so that the two audio
                        // paths do not overlap.
                        if (mUPMediaPlayerManager.isPlaying()){
                            mUPMediaPlayerManager.pause();
                            ivScorePlay.setImageResource(R.drawable.rm_score_play);
                        }
                       // State "2" returns false at once, and state "1" is reset to "0" before
                       // returning false. Every other state falls through to the VIP dialog and
                       // returns true.
                       if("2".equals(sentence.getState())){
                            return false;
                    } else if("1".equals(sentence.getState())){
                           sentence.setState("0");
                           //同步更新数据
                           if(mSentences != null && mSentences.size()> position){
                               mSentences.get(position).setState("0");
                           }
                           return false;
                       }

                        //添加vip逻辑，无权限不允许跟读
                        if(VipUtils.getRemindBean()!= null){
                            VipUtils.getOpenVipDialog(ScoreActivity.this, rlMainLayout, mChild.getUserId(), new OpenVipPopWindow.openVipListener() {
                                @Override
                                public void onClickOpen(String position) {
                                    buyEventReport(position);
                                    VipOpenPrivilegeActivity.start(ScoreActivity.this,mChild.getUserId(),-1L,position,REQUEST_BUY_VIP);
                                }

                                @Override
                                public void toMembership(String position) {
                                    IndexActivity.start(ScoreActivity.this,mChild.getUserId(),false,-1);
                                }

                                @Override
                                public void onVipTrial(String position) {

                                }
                            },1);
                        }else{
                            getVipOpenInfo();
                        }

                        return true;
                    }

                    @Override
                    public void onAudioPlayBtnClick() {
                        if (mUPMediaPlayerManager.isPlaying()) {
                            mUPMediaPlayerManager.pause();
                            ivScorePlay.setImageResource(R.drawable.rm_score_play);
                        }
                    }

                    @Override
                    public void onRecordFinish(String recordFile, WordBean wordBean) {
                        if(!TextUtils.isEmpty(wordBean.getUserAudioMd5Local())){
                            FileUtil.delFile(wordBean.getUserAudioMd5Local());
                            EnglishSpeakDbHelper.getInstance(context).deleteAudioFile(wordBean.getUserAudioMd5Local());
                        }
                        wordBean.setUserAudioMd5LocalFull(EnglishEntity.getFullName(context,recordFile));
                        mHomeworkPresenter.uploadAudioFile(6, mChild.getUserId(),
                                EnglishEntity.getUploadAudioFile("5",String.valueOf(mChild.getUserId()), Long.valueOf(wordBean.getId()),wordBean.getTimeStamp()),
                                "", EnglishEntity.getDataFileDir(context) + recordFile,false);

                    }

                    @Override
                    public void onMarkStart() {
                        // Goes through the handler so that handleMessage can skip showing the
                        // overlay if the activity is finishing.
                        handler.sendEmptyMessage(MSG_SHOW_AUDIO_MARKING_VIEW);
                    }

                    @Override
                    public void onError(final String errId, final WordBean wordBean) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.show(context,"网络异常("+errId+")，请稍后重试");
                                mAudioMarkingView.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onMarkFinished(final Result result, final WordBean wordBean, final long overtime) {
                        // outLimit is "1" when except_info equals "0", and "2" otherwise.
                        String outLimit= "0".equals(result.except_info) ? "1":"2";
                        // Writes the adjusted score into mSentences by position, then redraws only
                        // this row's holder rather than the whole list.
                        mSentences.get(position).setIntScore(result.getScore(mScoreAdjustment));
                        mSentences.get(position).getScoreList().setWordList(EnglishEntity.getWordList(result,mScoreAdjustment));
                        //更新ui
                        if (result.getScore(mScoreAdjustment) < 75){
                            viewHolder.score.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_no_radius_49);
                        }else{
                            viewHolder.score.setBackgroundResource(R.drawable.round_corner_green_solid_radius49);
                            // The reward needs an adjusted score of at least 85, a reward flag
                            // still at "0", and this row being the expanded one. The flag becomes
                            // "1", so each sentence shows the reward at most once.
                            if (result.getScore(mScoreAdjustment)>=85
                                    && "0".equals(mSentences.get(position).getRewardFlag())
                                    && (mPosition - 1) == position){
                                mSentences.get(position).setRewardFlag("1");
                                viewHolder.rewardLayout.clearAnimation();
                                viewHolder.rewardLayout.setVisibility(View.VISIBLE);

                                // After 2000 ms the reward fades out, but only if it is still
                                // visible; the fade holds at transparent because of setFillAfter.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewHolder.rewardLayout.getVisibility() == View.VISIBLE){
                                            viewHolder.rewardLayout.startAnimation(mAlphaAnimation);
                                        }
                                    }
                                }, 2000L);
                            }else{
                                // Scores from 75 to 84, repeat rewards and rows that are not
                                // expanded hide any reward left over from a recycled view.
                                viewHolder.rewardLayout.setVisibility(View.GONE);
                            }
                        }
                        viewHolder.score.setText(String.valueOf(result.getScore(mScoreAdjustment)));
                        // Saves both the adjusted and the raw score. The duration is measured from
                        // the temporary recording, which is deleted only afterwards; the save
                        // reply then dismisses the overlay.
                        iPresenter.SpokenEnglishSaveScore(mChild.getUserId(),mLessonId,wordBean.getModule(),wordBean.getType(), Long.valueOf(wordBean.getId()),"0",
                                UPMediaPlayerManager.getDuration(context,EnglishEntity.getRecordDir()+wordBean.getTempAudioFileName()),EnglishEntity.getUploadAudioFile("5",String.valueOf(mChild.getUserId()), Long.valueOf(wordBean.getId()),wordBean.getTimeStamp()),
                                result.getScore(mScoreAdjustment), result.getScore(),result.except_info,outLimit,EnglishEntity.getUploadScoreList(result,mScoreAdjustment),(int)overtime,UPUtility.getEnChannel());
                        FileUtil.delFile(EnglishEntity.getRecordDir()+wordBean.getTempAudioFileName());
                    }

                    @Override
                    public void onMarkFinished(final SingSoundResultBean result, final WordBean wordBean, final long overtime) {
                        // Runs on the UI thread because it touches views and shows toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numOne = "0";//评测返回错误码
                                String numTwo= "0";//评测返回结果
                                // With no result, the error toast shows and the overlay is
                                // dismissed; nothing is saved.
                                if(result.getResult() == null){
                                    numOne = String.valueOf(result.getErrId());//评测返回错误码
                                    numTwo= "0";//评测返回结果
                                    ToastUtil.show(context,"评分异常，请重读");
                                    mAudioMarkingView.dismiss();
                                    return;
                                }else {
                                    // A tip id of 0 is sent as codes "0" and "1"; any other tip id
                                    // is sent as that id and "2".
                                    if (result.getResult().getInfo().getTipId() == 0) {
                                        numOne = "0";//评测返回错误码
                                        numTwo = "1";//评测返回结果
                                    } else {
                                        numOne = String.valueOf(result.getResult().getInfo().getTipId());//评测返回错误码
                                        numTwo = "2";//评测返回结果
                                    }
                                }
                                // The row and its badge use getOverall() with no argument, while
                                // the save below sends both getOverall(mScoreAdjustment) and
                                // getOverall().
                                mSentences.get(position).setIntScore(result.getResult().getOverall());
                                mSentences.get(position).getScoreList().setWordList(EnglishEntity.getWordList(result,mScoreAdjustment));
                                //更新ui
                                if (result.getResult().getOverall() < 75){
                                    viewHolder.score.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_no_radius_49);
                                }else {
                                    viewHolder.score.setBackgroundResource(R.drawable.round_corner_green_solid_radius49);
                                    // Unlike the Result path, this check does not require the row
                                    // to be the expanded one.
                                    if (result.getResult().getOverall() >= 85
                                            && "0".equals(mSentences.get(position).getRewardFlag())) {
                                        mSentences.get(position).setRewardFlag("1");
                                        viewHolder.rewardLayout.clearAnimation();
                                        viewHolder.rewardLayout.setVisibility(View.VISIBLE);

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (viewHolder.rewardLayout.getVisibility() == View.VISIBLE) {
                                                    viewHolder.rewardLayout.startAnimation(mAlphaAnimation);
                                                }
                                            }
                                        }, 2000L);
                                    } else {
                                        viewHolder.rewardLayout.setVisibility(View.GONE);
                                    }
                                }
                                viewHolder.score.setText(String.valueOf(result.getResult().getOverall()));
                                // Sends the engine's reported wave time as the duration, and the
                                // overtime value as an int.
                                iPresenter.SpokenEnglishSaveScore(mChild.getUserId(), mLessonId, sentence.getModule(), sentence.getType(), Long.valueOf(sentence.getId()), "0",
                                        result.getResult().getWavetime(), EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                                        result.getResult().getOverall(mScoreAdjustment), result.getResult().getOverall(), numOne, numTwo, EnglishEntity.getSingSoundScoreList(result,
                                                mScoreAdjustment), (int)overtime,UPUtility.getEnChannel());
                                FileUtil.delFile(EnglishEntity.getRecordDir() + sentence.getTempAudioFileName());
                            }
                        });
                    }

                    @Override
                    public void onMarkFinished(final ChivoxResultBean result, final WordBean wordBean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String numOne = "0";//评测返回错误码
                                String numTwo= "0";//评测返回结果
                                // Same null-result handling and tip-id mapping as the
                                // SingSoundResultBean path.
                                if(result.getResult() == null){
                                    numOne = String.valueOf(result.getErrId());//评测返回错误码
                                    numTwo= "0";//评测返回结果
                                    ToastUtil.show(context,"评分异常，请重读");
                                    mAudioMarkingView.dismiss();
                                    return;
                                }else {
                                    if (result.getResult().getInfo().getTipId() == 0) {
                                        numOne = "0";//评测返回错误码
                                        numTwo = "1";//评测返回结果
                                    } else {
                                        numOne = String.valueOf(result.getResult().getInfo().getTipId());//评测返回错误码
                                        numTwo = "2";//评测返回结果
                                    }
                                }
                                // This path stores and shows the adjusted overall score,
                                // getOverall(mScoreAdjustment).
                                mSentences.get(position).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                                mSentences.get(position).getScoreList().setWordList(EnglishEntity.getWordList(result,mScoreAdjustment));
                                //更新ui
                                if (result.getResult().getOverall(mScoreAdjustment) < 75){
                                    viewHolder.score.setBackgroundResource(R.drawable.round_corner_solid_ff683e_stroke_no_radius_49);
                                }else {
                                    viewHolder.score.setBackgroundResource(R.drawable.round_corner_green_solid_radius49);
                                    if (result.getResult().getOverall(mScoreAdjustment) >= 85
                                            && "0".equals(mSentences.get(position).getRewardFlag())) {
                                        mSentences.get(position).setRewardFlag("1");
                                        viewHolder.rewardLayout.clearAnimation();
                                        viewHolder.rewardLayout.setVisibility(View.VISIBLE);

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (viewHolder.rewardLayout.getVisibility() == View.VISIBLE) {
                                                    viewHolder.rewardLayout.startAnimation(mAlphaAnimation);
                                                }
                                            }
                                        }, 2000L);
                                    } else {
                                        viewHolder.rewardLayout.setVisibility(View.GONE);
                                    }
                                }
                                viewHolder.score.setText(String.valueOf(result.getResult().getOverall(mScoreAdjustment)));
                                // No overtime is passed in here, so 0 is sent in its place.
                                iPresenter.SpokenEnglishSaveScore(mChild.getUserId(), mLessonId, sentence.getModule(), sentence.getType(), Long.valueOf(sentence.getId()), "0",
                                        result.getResult().getWavetime(), EnglishEntity.getUploadAudioFile("5", String.valueOf(mChild.getUserId()), Long.valueOf(sentence.getId()), sentence.getTimeStamp()),
                                        result.getResult().getOverall(mScoreAdjustment), result.getResult().getOverall(), numOne, numTwo, EnglishEntity.getChivoxScoreList(result,
                                                mScoreAdjustment), 0, UPUtility.getEnChannel());
                                FileUtil.delFile(EnglishEntity.getRecordDir() + sentence.getTempAudioFileName());
                            }
                        });
                    }
                });
                // Compares against position + 1 because mPosition counts the header. A collapsed
                // row shows its translation; the expanded row hides it and shows the record
                // controls on a different background.
                if (mPosition!=position+1){
                    holder.translate.setVisibility(View.VISIBLE);
                    holder.extendLayout.setVisibility(View.GONE);
                    convertView.setBackgroundColor(Color.parseColor("#FDFDFD"));
                }else{
                    holder.translate.setVisibility(View.GONE);
                    holder.extendLayout.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.parseColor("#FFFCF4"));
                }
            }
            return convertView;
        }

        /**
         * Holds each recycled row's child views so that getExView looks them up only once per
         * inflated view.
         */
        class ViewHolder {
            public TextView score;
            public TextView english;
            public TextView translate;
            public RelativeLayout extendLayout;
            public AudioRecordView audioRecordView;
            public LinearLayout rewardLayout;
            public TextView integral;
            public TextView achievement;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the scores after a successful VIP purchase so that the page shows up-to-date
        // data.
        if (requestCode == REQUEST_BUY_VIP && resultCode == RESULT_OK){
            iPresenter.getReadingMachineScore(mChild.getUserId(),mLessonId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The share view is hidden and sized to fill the main layout, so that clicking share can show
     * it over the whole page.
     */
    private void addShareView(){
        mShareView = new UPShareView(context,null);
        mShareView.setVisibility(View.GONE);
        rlMainLayout.addView(mShareView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }




}
