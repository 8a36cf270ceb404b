/*
 * Runs a timed read-aloud exercise over a lesson's words, sentences or dialogue lines: each item
 * may first play its stored reference clip, then the student is recorded through a speech
 * evaluator, and the recording and its score are uploaded before the list moves on. After the
 * storage and microphone permissions are granted, a countdown starts the first item. From there
 * next(), startRecord(), the evaluator callbacks and the IHomeworkView callbacks form a loop, in
 * which gotoNext() waits for the upload results and then scrolls the list one row. onScroll makes
 * mPosition follow the first visible row, and the shared fields mReadStatus and mReadStatusType
 * decide whether a scroll or a finished clip may start the next step. pause() freezes the loop,
 * and the pause menu resumes or restarts it. After the last item a marking dialog fetches the
 * lesson's scores and opens the score page, whose result either returns the updated homework to
 * the caller or restarts the reading.
 */
package com.up360.student.android.activity.ui.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ise.result.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.homework.SChineseUploadFailPopupView;
import com.up360.student.android.activity.view.BasePopupScoreView;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.UPMenu;
import com.up360.student.android.activity.view.UPWaveSurfaceView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ChivoxResultBean;
import com.up360.student.android.bean.EnglishFollowReadSentenceBean;
import com.up360.student.android.bean.EnglishLessonBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.HomeworkPraxisScoreBeans;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.SingSoundResultBean;
import com.up360.student.android.bean.WordBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.EnglishUtil;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.RecordPermissionUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 跟读句子列表
 */
public class FollowReadSentenceList extends PermissionBaseActivity implements View.OnClickListener {

    private final String TAG = "FollowReadSentenceList";

    /**
     * Request code for ReadingScorePage; onActivityResult also treats a result code equal to this
     * value (1) as a request to read the whole list again.
     */
    private final int REQUEST_SCORE = 1;

    /**
     * Handler message codes read in handleMessage; LISTVIEW_UP drives the step-by-step scroll
     * toward the next row until onScroll removes it.
     */
    private final int LISTVIEW_UP = 1;

    /**
     * Codes for the per-tick text growth of the incoming row and shrink of the outgoing row; each
     * tick changes the size by one and reposts itself after 10 ms.
     */
    private final int AMPLIFY_TEXTVIEW = 3;
    private final int REDUCE_TEXTVIEW = 4;

    /**
     * Ticks the on-screen recording countdown until mReadTime reaches zero, then stops the
     * evaluator.
     */
    private final int WORD_READ_TIME_COUNT_DOWN = 5;

    /**
     * Carries a float volume from the evaluator callback to the wave view.
     */
    private final int MSG_VOLUME_CHANGED = 6;

    /**
     * Start and end sizes for the resize animation: the enlarged value marks the row being read,
     * the original value all other rows. Words go 30 to 50, explanations 13 to 17 and sentences 27
     * to 32.
     */
    private final float WORD_SIZE_ORIGINAL = 30f;  //原始大小
    private final float WORD_SIZE_AFTER = 50f;  //缩放后大小
    private final float WORD_EXPLANATION_SIZE_ORIGINAL = 13f;
    private final float WORD_EXPLANATION_SIZE_AFTER = 17f;
    private final float SENTENCE_SIZE_ORIGINAL = 27f;
    private final float SENTENCE_SIZE_AFTER = 32f;

    /**
     * Markers put in mIsUploadList when the file upload succeeds, the score save returns an error
     * status, or the file upload fails; gotoNext() advances once two markers are present.
     */
    private final String UPLOAD_SCORE = "upload_score";
    private final String UPLOAD_FILE = "upload_file";
    private final String UPLOAD_FILE_ERROR = "upload_file_error";

    /**
     * Values of mReadStatus; READ_PAUSE stops next(), startRecord(), uploadReadFile() and
     * gotoNext() from continuing the loop.
     */
    private final int READ_STOP = 0;
    private final int READ_START = 1;
    private final int READ_PAUSE = 2;

    /**
     * Values of mReadStatusType; onScroll starts the next item on a row change only under
     * READ_FIRST.
     */
    private final int READ_FIRST = 0;
    private final int READ_CONTINUE = 1;
    private final int READ_AGAIN = 2;

    private int mReadStatus = READ_STOP;

    private boolean isMenuClick = false;
    private int mReadStatusType = READ_FIRST;

    /**
     * Set only by a successful microphone permission callback; onPause and onStop skip their
     * wake-lock and pause work until then.
     */
    private boolean hasPermission = false;

    @ViewInject(R.id.follow_read_main)
    private RelativeLayout mMain;

    @ViewInject(R.id.follow_read_back)
    private ImageView mBack;
    @ViewInject(R.id.follow_read_pause)
    private ImageView mPause;

    /**
     * startLineAnimation() gives the bar the item count, and gotoNext() starts its animation
     * before each scroll to a new row.
     */
    @ViewInject(R.id.follow_read_progress)
    private GreenProgressBarLayout mProgressLayout;
    /**
     * One row per item plus a blank footer; all touches are consumed, so only the code scrolls it.
     */
    @ViewInject(R.id.follow_read_listview)
    private ListView mListView;

    /**
     * True once the score page has been opened; onStop then also stops and dismisses the marking
     * dialog, and restartRead() clears it.
     */
    private boolean isGotoScorePage = false;
    private UPMenu mMenu;

    @ViewInject(R.id.follow_read_img_layout)
    private RelativeLayout mImgLayout;
    @ViewInject(R.id.follow_read_wave_layout)
    private RelativeLayout mWaveLayout;
    @ViewInject(R.id.follow_read_img)
    private ImageView mReadImg;
    @ViewInject(R.id.follow_read_img_text)
    private TextView mImgText;
    @ViewInject(R.id.follow_read_wave_text)
    private TextView mWaveText;
    @ViewInject(R.id.follow_read_wave_line)
    private UPWaveSurfaceView mWaveView;

    /**
     * Endless one-second spin around the image centre, run on mReadImg while a recording is being
     * marked and cancelled when the next item starts.
     */
    private RotateAnimation mAnimation;
    /**
     * Items being read, picked by mType in initData(); the adapter, the progress bar, the id list
     * and mPosition all index into this list.
     */
    private ArrayList<WordBean> mWordBeans;
    private WordBean mWordBean;

    private SelectContentAdapter mAdapter;
    /**
     * Index of the current item; onScroll keeps it equal to the list's first visible row, and
     * initVariable() resets it to 0.
     */
    private int mPosition;
    /**
     * Grade-based reading allowances in milliseconds, filled by initVariable(); startRecord()
     * combines them into mReadTime.
     */
    private int mBaseTime;
    private int mWordTime;
    /**
     * Running sizes of the resize animation: the Next fields grow the incoming row, the Up fields
     * shrink the outgoing row, and each pair is reset to its start value when its animation
     * completes.
     */
    private float mWordNextTvSize;
    private float mWordUpTvSize;
    private float mWordExplanationNextTvSize;
    private float mWordExplanationUpTvSize;
    private float mSencentNextTvSize;
    private float mSencentUpTvSize;

    protected HomeworkPresenterImpl homeworkPresenter;
    /**
     * Ids of every item in mWordBeans, in list order, sent with each getPraxisScore request.
     */
    protected ArrayList<Long> mIdList = new ArrayList<>();

    private EnglishLessonBean mLesson;

    private HomeworkBean mHomework;
    private long mStudentUserId;
    private long mHomeworkId;

    /**
     * Content type from the launch intent: "1" reads the lesson's word list, "2" its sentence
     * list, "4" its extra sentence list and "3" the sentences of its first dialogue; every
     * type-dependent branch compares against these strings.
     */
    private String mType;
    /**
     * Passed to the presenter and to WordBean.getId(); initData() falls back to "2" when the extra
     * is empty.
     */
    private String mAppType;
    private CountDownView mCountDown;  //倒计时界面
    private AudioMarkingDialog mAudioMarkingDialog;

    private SChineseUploadFailPopupView mPopupUploadFailView;
    /**
     * Recording and marking engine chosen from UPUtility.getEnChannel() in initData(); its events
     * arrive in iSpeechEvaluatorCallback.
     */
    private ISpeechEvaluatorManager mSpeechEvaluatorManager;
    /**
     * Grade-based adjustment passed to every adjusted score getter; forced to 0 when
     * UPUtility.isNeedScoreAdjustment() is false.
     */
    private int mScoreAdjustment;

    /**
     * Player for the current item's reference clip; playSysAudio() creates a new one per item, and
     * completion releases it.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Opens the reader for one lesson of a homework; initData() reads these extras back. The
     * caller gets RESULT_OK with the updated homework under "homeworkBean" when the student exits
     * through the menu or the score page.
     */
    public static void start(Activity context, long studentUserId, long lessonId, String type, String appType, HomeworkBean homeworkBean, int requestCode) {
        Intent intent = new Intent(context, FollowReadSentenceList.class);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("type", type);
        intent.putExtra("appType", appType);
        intent.putExtra("homework", homeworkBean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_english_followread_sentence);
        // Views are injected before the permission chain starts, because the rest of the setup
        // runs only from the permission callbacks: storage, then microphone, then init().
        ViewUtils.inject(this);
        requestStoragePermission();
    }

    @Override
    protected void loadViewLayout() {
        // The countdown, the menu and the upload-failure popup are appended to mMain in this
        // order, so later overlays draw above earlier ones.
        addCountDownView();
        addMenu();
        addAudioMarkingDialog();
        addPopupUploadFailView();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mPause.setOnClickListener(this);
        getLeftBtn().setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A change of the first visible row means the scroll to the next item has
                // finished. The pending scroll and resize messages are dropped, and mPosition
                // moves to the new row. The row is read only when not paused and mReadStatusType
                // is READ_FIRST, so the scroll back to the top in restartRead() walks mPosition
                // down without starting anything.
                if (firstVisibleItem != mPosition) {
                    mPosition = firstVisibleItem;
                    if (handler.hasMessages(LISTVIEW_UP)) {
                        handler.removeMessages(LISTVIEW_UP);
                    }
                    if (handler.hasMessages(AMPLIFY_TEXTVIEW)) {
                        handler.removeMessages(AMPLIFY_TEXTVIEW);
                    }
                    if (handler.hasMessages(REDUCE_TEXTVIEW)) {
                        handler.removeMessages(REDUCE_TEXTVIEW);
                    }

                    if (mReadStatus != READ_PAUSE) {
                        if (mReadStatusType == READ_FIRST) {
                            next();
                        }
                    }
                }
            }
        });

        // Consumes every touch so the student cannot scroll the list and break the link between
        // the first visible row and mPosition.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // When the countdown ends, the first item starts; READ_FIRST is set so that later scrolls
        // keep advancing the loop.
        mCountDown.setonCountDownEndListener(new CountDownView.Listener() {
            @Override
            public void onCountDownEnd() {
                mCountDown.setVisibility(View.GONE);
                startLineAnimation();
                mReadStatusType = READ_FIRST;

                next();
            }
        });
        // checkMarking asks the server for the lesson's scores, which arrive in setPraixsScore and
        // open the score page; checkTimeOut opens the score page without them.
        mAudioMarkingDialog.setListener(new AudioMarkingDialog.Listener() {
            @Override
            public void checkMarking() {
                homeworkPresenter.getPraxisScore(mStudentUserId, mAppType, mHomeworkId, mType, mIdList, mLesson.getLessonId());
            }

            @Override
            public void checkTimeOut() {
                gotoScorePage();
            }
        });
        // UPLOAD FAIL
        mPopupUploadFailView.setListener(new BasePopupScoreView.ScoreViewButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                // Button 0 retries. After an evaluator error it clears the flag and reads the
                // current item again under READ_CONTINUE; otherwise it repeats the score request.
                // Button 1 closes the activity.
                switch (buttonIndex) {
                    case 0:
                        if (isIflytekError) {
                            isIflytekError = false;
                            mReadStatus = READ_START;
                            mReadStatusType = READ_CONTINUE;
                            next();
                            mPopupUploadFailView.setVisibility(View.GONE);
                        } else {
                            homeworkPresenter.getPraxisScore(mStudentUserId, mAppType, mHomeworkId, mType, mIdList, mLesson.getLessonId());
                            mPopupUploadFailView.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Sets the bar's step count only when a homework was passed in.
     */
    private void startLineAnimation() {
        if (mHomework != null) {
            mProgressLayout.setGreenNumber(mWordBeans.size());
        }
    }

    /**
     * 播放下一句
     */
    private void next() {
        // Starts the item at mPosition unless reading is paused or mPosition is past the end. The
        // first item's text is enlarged directly, because there is no previous row to shrink;
        // later rows were already enlarged by readContentAnimation() during the scroll. Type "4"
        // and items without a stored reference clip go straight to recording. The others record
        // once playSysAudio()'s clip completes.
        if (mReadStatus != READ_PAUSE) {
            if (mWordBeans != null && mWordBeans.size() > mPosition) {
                View view;
                if (mPosition > 0) {
                    mAnimation.cancel();
                } else {
                    view = mListView.getChildAt(0);
                    if ("2".equals(mType) || "4".equals(mType)) {
                        ((TextView) view.findViewById(R.id.select_content_sentence)).setTextSize(SENTENCE_SIZE_AFTER);
                    } else if ("1".equals(mType)) {
                        ((TextView) view.findViewById(R.id.select_content_word)).setTextSize(WORD_SIZE_AFTER);
                        ((TextView) view.findViewById(R.id.select_content_word_explanation)).setTextSize(WORD_EXPLANATION_SIZE_AFTER);
                    } else if ("3".equals(mType)) {
                        ((TextView) view.findViewById(R.id.dialog_sentence)).setTextSize(SENTENCE_SIZE_AFTER);
                    }
                }
                mWordBean = mWordBeans.get(mPosition);

                // 显示文件转换图
                mImgLayout.setVisibility(View.VISIBLE);
                mReadImg.setImageResource(R.drawable.english_follow_read_reading);
                mAnimation.cancel();
                mImgText.setVisibility(View.GONE);
                mWaveView.stop();
                mWaveLayout.setVisibility(View.GONE);

                // 类型4不播放原音，直接录音
                if ("4".equals(mType) || TextUtils.isEmpty(mWordBean.getSysAudioMd5LocalName())) {
                    startRecord();
                } else {
                    playSysAudio(mWordBean);  //播放系统录音
                }
            }
        }
    }

    /**
     * Queues the resize pair for the scroll to the next item. Child 0 (the row being left) shrinks
     * and child 1 (the row arriving) grows, each tick run in handleMessage; a missing child gets
     * no message. Types "2" and "4" use the sentence view, "3" the dialogue sentence, and "1" both
     * the word and its explanation.
     */
    private void readContentAnimation() {
        if ("1".equals(mType)) {
            View view = mListView.getChildAt(0);
            TextViewBean textViewBean = new TextViewBean();
            if (view != null) {
                TextView objWord = (TextView) view.findViewById(R.id.select_content_word);
                TextView objWordExplanation = (TextView) view.findViewById(R.id.select_content_word_explanation);
                textViewBean.setWordTextView(objWord);
                textViewBean.setExplanationTextView(objWordExplanation);
                Message message = handler.obtainMessage();
                message.what = REDUCE_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
            view = mListView.getChildAt(1);
            textViewBean = new TextViewBean();
            if (view != null) {
                TextView objWord = (TextView) view.findViewById(R.id.select_content_word);
                TextView objWordExplanation = (TextView) view.findViewById(R.id.select_content_word_explanation);
                textViewBean.setWordTextView(objWord);
                textViewBean.setExplanationTextView(objWordExplanation);
                Message message = handler.obtainMessage();
                message.what = AMPLIFY_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
        } else if ("2".equals(mType) || "4".equals(mType)) {
            View view = mListView.getChildAt(0);
            TextViewBean textViewBean = new TextViewBean();
            if (view != null) {
                TextView objSentence = (TextView) view.findViewById(R.id.select_content_sentence);
                textViewBean.setSentenceTextView(objSentence);
                Message message = handler.obtainMessage();
                message.what = REDUCE_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
            view = mListView.getChildAt(1);
            textViewBean = new TextViewBean();
            if (view != null) {
                TextView objSentence = (TextView) view.findViewById(R.id.select_content_sentence);
                textViewBean.setSentenceTextView(objSentence);
                Message message = handler.obtainMessage();
                message.what = AMPLIFY_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
        } else if ("3".equals(mType)) {
            View view = mListView.getChildAt(0);
            TextViewBean textViewBean = new TextViewBean();
            if (view != null) {
                TextView objSentence = (TextView) view.findViewById(R.id.dialog_sentence);
                textViewBean.setSentenceTextView(objSentence);
                Message message = handler.obtainMessage();
                message.what = REDUCE_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
            view = mListView.getChildAt(1);
            textViewBean = new TextViewBean();
            if (view != null) {
                TextView objSentence = (TextView) view.findViewById(R.id.dialog_sentence);
                textViewBean.setSentenceTextView(objSentence);
                Message message = handler.obtainMessage();
                message.what = AMPLIFY_TEXTVIEW;
                message.obj = textViewBean;
                handler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * Plays the reference clip from app-private storage by giving MediaPlayer the open file
     * descriptor and the stream's available() length. Preparation is asynchronous: onAudioPrepared
     * starts playback, and onAudioPlayCompletion starts recording. A missing file goes straight to
     * recording; other I/O errors are only logged.
     */
    private void playSysAudio(WordBean word) {
        try {
            if (TextUtils.isEmpty(word.getSysAudioMd5LocalName())) {
                return;
            }
            FileInputStream fis = this.openFileInput(word.getSysAudioMd5LocalName());
            int lenght = fis.available();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(fis.getFD(), 0, lenght);
            mMediaPlayer.setOnPreparedListener(onAudioPrepared);
            mMediaPlayer.setOnCompletionListener(onAudioPlayCompletion);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(onAudioPlayError);
            mMediaPlayer.prepareAsync();
            log("sys audio file length " + lenght);
        } catch (FileNotFoundException e) {
            log("playSysAudio error1 " + e);
            e.printStackTrace();
            startRecord();
        } catch (IllegalArgumentException e) {
        } catch (IOException e) {
            log("playSysAudio error2 " + e);
        }
    }

    MediaPlayer.OnPreparedListener onAudioPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            log("after sys audio prepared, start playing");
            mediaPlayer.start();
        }
    };

    /**
     * The player is reset on error; returning false makes MediaPlayer call the completion
     * listener, so recording still follows a playback error.
     */
    MediaPlayer.OnErrorListener onAudioPlayError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            mediaPlayer.reset();
            return false;
        }
    };

    /**
     * Releases this item's player and moves straight to recording.
     */
    MediaPlayer.OnCompletionListener onAudioPlayCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            log("sys audio play done");
            mediaPlayer.release();
            startRecord();
        }
    };

    /**
     * 添加倒计时视图
     */
    private void addCountDownView() {
        mCountDown = new CountDownView(context);
        mCountDown.setVisibility(View.GONE);
        mMain.addView(mCountDown);
    }

    /**
     * Flags the navigation so onStop dismisses the marking dialog, then opens the score page,
     * whose result comes back in onActivityResult.
     */
    private void gotoScorePage() {
        isGotoScorePage = true;
        ReadingScorePage.start(this, mHomework, mStudentUserId, mLesson.getLessonId(), mType, mAppType, 0, true, REQUEST_SCORE);
    }

    /**
     * menu
     */
    protected void addMenu() {
        mMenu = new UPMenu(context, null);
        mMenu.setVisibility(View.GONE);
        mMenu.setItemParams(-8750470, 16, -16745729, 20);
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("朗读暂停中，你可以选择");
        temp.add("继续朗读");
        temp.add("重新朗读");
        temp.add("退出朗读");
        mMenu.setMenuData(temp);
        mMenu.setListener(new UPMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 1:
                        // On devices below API 23 the record permission is checked again; without
                        // it a dialog is shown and the menu stays open.
                        if (Build.VERSION.SDK_INT < 23 && !RecordPermissionUtil.checkAudioRecordPermission(context)) {
                            UPUtility.showRecordPermissionDialog(context);
                            return;
                        }
                        // Continue keeps mPosition, so next() replays the interrupted item from
                        // its start after the row's text is restored to the enlarged size and grey
                        // colour.
                        mReadStatus = READ_START;
                        mReadStatusType = READ_CONTINUE;
                        View view = mListView.getChildAt(0);

                        if ("2".equals(mType) || "4".equals(mType)) {
                            TextView objSentence = (TextView) view.findViewById(R.id.select_content_sentence);
                            objSentence.setTextSize(SENTENCE_SIZE_AFTER);
                            objSentence.setTextColor(Color.parseColor("#666666"));

                        } else if ("1".equals(mType)) {
                            TextView objWord = (TextView) view.findViewById(R.id.select_content_word);
                            objWord.setTextSize(WORD_SIZE_AFTER);
                            objWord.setTextColor(Color.parseColor("#666666"));
                            ((TextView) view.findViewById(R.id.select_content_word_explanation)).setTextSize(WORD_EXPLANATION_SIZE_AFTER);
                        } else if ("3".equals(mType)) {
                            TextView objSentence = (TextView) view.findViewById(R.id.dialog_sentence);
                            objSentence.setTextSize(SENTENCE_SIZE_AFTER);
                            objSentence.setTextColor(Color.parseColor("#666666"));
                        }

                        mWaveText.setText(" ");
                        next();
                        mMenu.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT < 23 && !RecordPermissionUtil.checkAudioRecordPermission(context)) {
                            UPUtility.showRecordPermissionDialog(context);
                            return;
                        }
                        restartRead();
                        break;
                    case 3:
                        // Exit requests the lesson's scores and returns the homework to the caller
                        // at once; the activity finishes without waiting for setPraixsScore.
                        homeworkPresenter.getPraxisScore(mStudentUserId, mAppType, mHomeworkId, mType, mIdList, mLesson.getLessonId());
                        Intent intent = new Intent();
                        intent.putExtra("homeworkBean", mHomework);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        mMain.addView(mMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addPopupUploadFailView() {
        mPopupUploadFailView = new SChineseUploadFailPopupView(context, null);
        mPopupUploadFailView.setVisibility(View.GONE);
        mMain.addView(mPopupUploadFailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addAudioMarkingDialog() {
        // The marking dialog attaches itself to mMain and starts hidden.
        mAudioMarkingDialog = new AudioMarkingDialog(context, mMain);
        mAudioMarkingDialog.dismiss(true);
    }

    /**
     * Starts the whole list again. The current top row goes back to its original size, and the
     * list scrolls back to row 0 under READ_AGAIN. initVariable() resets mPosition and the
     * animation counters, and a fresh countdown begins, whose end sets READ_FIRST and reads the
     * first item.
     */
    private void restartRead() {
        mReadStatus = READ_START;
        mReadStatusType = READ_AGAIN;
        isGotoScorePage = false;

        isMenuClick = false;
        mListView.smoothScrollToPosition(0);
        View view = mListView.getChildAt(0);
        if ("2".equals(mType) || "4".equals(mType)) {
            TextView objSentence = (TextView) view.findViewById(R.id.select_content_sentence);
            objSentence.setTextSize(SENTENCE_SIZE_ORIGINAL);
            objSentence.setTextColor(Color.parseColor("#666666"));
        } else if ("1".equals(mType)) {
            TextView objWord = (TextView) view.findViewById(R.id.select_content_word);
            objWord.setTextSize(WORD_SIZE_ORIGINAL);
            objWord.setTextColor(Color.parseColor("#666666"));
            ((TextView) view.findViewById(R.id.select_content_word_explanation)).setTextSize(WORD_EXPLANATION_SIZE_ORIGINAL);
        } else if ("3".equals(mType)) {
            TextView objSentence = (TextView) view.findViewById(R.id.dialog_sentence);
            objSentence.setTextSize(SENTENCE_SIZE_ORIGINAL);
            objSentence.setTextColor(Color.parseColor("#666666"));
        }
        mMenu.setVisibility(View.GONE);
        initVariable();
        startCountDown();
    }

    @Override
    protected void initData() {
        // Reads the launch extras and picks the item list for mType, then prepares the list, the
        // presenter and the evaluator before starting the countdown.
        Bundle bundle = getIntent().getExtras();
        mAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(-1);

        isGotoScorePage = false;

        if (bundle != null) {
            mHomework = (HomeworkBean) bundle.getSerializable("homework");
            long lessonId = bundle.getLong("lessonId");
            // Selects the lesson whose id matches the extra; if none matches, mLesson stays null.
            for (int i = 0; i < mHomework.getLessons().size(); i++) {
                if (mHomework.getLessons().get(i).getLessonId() == lessonId) {
                    mLesson = mHomework.getLessons().get(i);
                    break;
                }
            }
            mType = bundle.getString("type");
            mStudentUserId = bundle.getLong("studentUserId");
            mHomeworkId = mHomework.getHomeworkId();
            mAppType = bundle.getString("appType");
            initVariable();
            if (TextUtils.isEmpty(mAppType)) {
                mAppType = "2";
            }

            if ("1".equals(mType)) {
                setTitleText("读单词");
                mWordBeans = mLesson.getWordList();
            } else if ("2".equals(mType)) {
                setTitleText("读句子");
                mWordBeans = mLesson.getSentenceList();
            } else if ("4".equals(mType)) {
                setTitleText("读句子");
                mWordBeans = mLesson.getExtraSentenceList();
            } else if ("3".equals(mType)) {
                setTitleText("读对话");
                mWordBeans = mLesson.getDialogList().get(0).getSentenceList();
            }

            // Ids are collected in list order for the later getPraxisScore calls.
            if (mWordBeans != null) {
                for (int i = 0; i < mWordBeans.size(); i++) {
                    mIdList.add(mWordBeans.get(i).getHomeworkEnglishId());
                }
            }
        }
        // A blank footer as tall as the screen lets the list scroll until the last item is the
        // first visible row, which is how mPosition reaches it.
        View view = new View(context);  // 底部占位视图
        view.setMinimumHeight(heightScreen);
        view.setMinimumWidth(widthScreen);
        log("heightScreen:" + heightScreen + " widthScreen:" + widthScreen);
        mListView.addFooterView(view, null, false);
        mAdapter = new SelectContentAdapter();
        mListView.setAdapter(mAdapter);
        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        // Channel "2" uses SpeechEvaluatorManager, "4" ChivoxManager, and "3" or any other value
        // SingSoundManager.
        if ("2".equals(UPUtility.getEnChannel())) {
            mSpeechEvaluatorManager = new SpeechEvaluatorManager(context);
        } else if ("3".equals(UPUtility.getEnChannel())) {
            mSpeechEvaluatorManager = new SingSoundManager(context, mStudentUserId);
        } else if ("4".equals(UPUtility.getEnChannel())) {
            mSpeechEvaluatorManager = new ChivoxManager(context);
        } else {
            mSpeechEvaluatorManager = new SingSoundManager(context, mStudentUserId);
        }
        mSpeechEvaluatorManager.setCallback(iSpeechEvaluatorCallback);
        // Below API 23 without record permission the countdown is not started; the pause menu is
        // shown instead, and its continue and restart items repeat the check.
        if (Build.VERSION.SDK_INT < 23 && !RecordPermissionUtil.checkAudioRecordPermission(context)) {
            UPUtility.showRecordPermissionDialog(context);
            mMenu.setVisibility(View.VISIBLE);
            return;
        }
        startCountDown();
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        mCountDown.setVisibility(View.VISIBLE);
        mCountDown.start();
    }

    /**
     * Resets the position and animation counters, then derives reading times from the cached
     * ReadTimeBean. The base time and the entry for the student's grade are multiplied by 1000.
     * For example, a base of 2 and a grade time of 0.5 give mBaseTime 2000, mWordTime 500 and
     * mReadTime 2500. With no cached bean, the earlier times are kept; with no matching grade,
     * mWordTime is 0.
     */
    private void initVariable() {
        mPosition = 0;
        mWordNextTvSize = WORD_SIZE_ORIGINAL;
        mWordUpTvSize = WORD_SIZE_AFTER;
        mWordExplanationNextTvSize = WORD_EXPLANATION_SIZE_ORIGINAL;
        mWordExplanationUpTvSize = WORD_EXPLANATION_SIZE_AFTER;
        mSencentNextTvSize = SENTENCE_SIZE_ORIGINAL;
        mSencentUpTvSize = SENTENCE_SIZE_AFTER;

        ReadTimeBean englishSpeakReadTime = MemoryCacheUtil.getEnglishSpeakReadTime(context);
        // 按年级取单词朗读时长和分数调整值
        if(englishSpeakReadTime!= null) {
            mBaseTime = (int) ((englishSpeakReadTime.getReadTime().getBaseTime()) * 1000);
            mWordTime = 0;
            for(int i = 0; i < englishSpeakReadTime.getReadTime().getWordTime().size(); i++){
                if(englishSpeakReadTime.getReadTime().getWordTime().get(i).getGrade().equals(MemoryCacheUtil.getGrade(context,mStudentUserId))){
                    mWordTime = (int) ((englishSpeakReadTime.getReadTime().getWordTime().get(i).getTime()) * 1000);
                    mScoreAdjustment = englishSpeakReadTime.getReadTime().getWordTime().get(i).getScoreAdjustment();
                    break;
                }
            }
            mReadTime = mBaseTime+mWordTime;
            log("Base:" + mBaseTime + "ms  Word:" + mWordTime + "ms");
        }
        if(!UPUtility.isNeedScoreAdjustment()) {
            mScoreAdjustment = 0;
        }
        log("read_time:" + mReadTime );
    }

    @Override
    public void setTitleText(String value) {
        // Looks up the title view inside the title bar layout on every call and sets the text in
        // grey.
        tabTitleTextView = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_text);
        tabTitleTextView.setText(value);
        tabTitleTextView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 句子列表适配器
     */
    class SelectContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero when the list is null or empty, so only the footer is shown.
            int size = 0;
            if (mWordBeans != null && mWordBeans.size() > 0) {
                size = mWordBeans.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            if (mWordBeans != null && mWordBeans.size() > 0) {
                if (position < mWordBeans.size()) object = mWordBeans.get(position);
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one item row. Only the layout for mType is shown, and the row that is first
         * visible at bind time gets the enlarged size, so a rebind keeps the row being read large.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and kept in a ViewHolder tag; the three
            // English text views get the semi-bold font at that point.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_english_select_content, null);
                viewHolder.wordLayout = (RelativeLayout) convertView.findViewById(R.id.select_content_type_word_layout);
                viewHolder.sentenceLayout = (RelativeLayout) convertView.findViewById(R.id.select_content_type_sentence_layout);
                viewHolder.dialogLayout = (RelativeLayout) convertView.findViewById(R.id.select_content_type_dialog_layout);
                viewHolder.word = (TextView) convertView.findViewById(R.id.select_content_word);
                viewHolder.word.setTypeface(EnglishEntity.getSemiBoldFont(context));
                viewHolder.wordExplanation = (TextView) convertView.findViewById(R.id.select_content_word_explanation);
                viewHolder.sentence = (TextView) convertView.findViewById(R.id.select_content_sentence);
                viewHolder.sentence.setTypeface(EnglishEntity.getSemiBoldFont(context));
                viewHolder.sentenceExplanation = (TextView) convertView.findViewById(R.id.select_content_sentence_explanation);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.dialogSentence = (TextView) convertView.findViewById(R.id.dialog_sentence);
                viewHolder.dialogSentence.setTypeface(EnglishEntity.getSemiBoldFont(context));
                viewHolder.image = (CircleImageView) convertView.findViewById(R.id.role_img);
                viewHolder.dialogSentenceLayout = convertView.findViewById(R.id.dialog_sentence_layout);
                viewHolder.roleImgLayout = convertView.findViewById(R.id.role_img_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WordBean wordBean = (WordBean) getItem(position);

            if ("1".equals(mType)) {
                viewHolder.wordLayout.setVisibility(View.VISIBLE);
                viewHolder.sentenceLayout.setVisibility(View.GONE);
                viewHolder.dialogLayout.setVisibility(View.GONE);
                // Positions past the end get blank text.
                if (position < mWordBeans.size()) {
                    viewHolder.word.setText(wordBean.getText());
                    viewHolder.wordExplanation.setText(wordBean.getExplanation());
                    viewHolder.word.setTextColor(Color.parseColor("#666666"));
                } else {
                    viewHolder.word.setText(" ");
                    viewHolder.wordExplanation.setText(" ");
                }
                if (mListView.getFirstVisiblePosition() != position) {
                    viewHolder.word.setTextSize(WORD_SIZE_ORIGINAL);
                } else {
                    viewHolder.word.setTextSize(WORD_SIZE_AFTER);
                }
            } else if ("2".equals(mType) || "4".equals(mType)) {
                viewHolder.wordLayout.setVisibility(View.GONE);
                viewHolder.sentenceLayout.setVisibility(View.VISIBLE);
                viewHolder.dialogLayout.setVisibility(View.GONE);
                if (position < mWordBeans.size()) {
                    viewHolder.sentence.setText(wordBean.getText());
                    viewHolder.sentenceExplanation.setText(wordBean.getExplanation());
                    viewHolder.sentence.setTextColor(Color.parseColor("#666666"));
                } else {
                    viewHolder.sentence.setText(" ");
                    viewHolder.sentenceExplanation.setText(" ");
                }
                if (mListView.getFirstVisiblePosition() != position) {
                    viewHolder.sentence.setTextSize(SENTENCE_SIZE_ORIGINAL);
                } else {
                    viewHolder.sentence.setTextSize(SENTENCE_SIZE_AFTER);
                }
            } else if ("3".equals(mType)) {
                // Dialogue rows show the speaker's name and picture, with a fixed size of 15 and a
                // dark grey colour.
                viewHolder.wordLayout.setVisibility(View.GONE);
                viewHolder.sentenceLayout.setVisibility(View.GONE);
                viewHolder.dialogLayout.setVisibility(View.VISIBLE);
                viewHolder.dialogSentenceLayout.setVisibility(View.VISIBLE);
                viewHolder.roleImgLayout.setVisibility(View.VISIBLE);
                viewHolder.name.setText(wordBean.getRole());
                bitmapUtils.display(viewHolder.image, wordBean.getRoleURL());
                viewHolder.dialogSentence.setText(wordBean.getText());
                viewHolder.dialogSentence.setTextColor(0xFF555555);
                viewHolder.dialogSentence.setTextSize(15f);
                viewHolder.dialogSentence.getPaint().setFakeBoldText(false);
            }
            return convertView;
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        RelativeLayout wordLayout;
        RelativeLayout sentenceLayout;
        RelativeLayout dialogLayout;

        TextView name;
        TextView word;
        TextView wordExplanation;
        TextView sentence;
        TextView sentenceExplanation;
        TextView dialogSentence;
        CircleImageView image;

        View dialogSentenceLayout;
        View roleImgLayout;
    }

    /**
     * Handles the handler messages and does nothing once the activity is finishing. LISTVIEW_UP
     * scrolls 10 pixels and reposts itself every 5 ms until onScroll sees a new first row and
     * removes it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && !isFinishing()) {
            if (msg.what == LISTVIEW_UP) {
                mListView.smoothScrollBy(10, 5);
                handler.sendEmptyMessageDelayed(LISTVIEW_UP, 5);
            } else if (msg.what == AMPLIFY_TEXTVIEW) {
                if ("1".equals(mType)) {
                    TextViewBean textViewBean = (TextViewBean) msg.obj;
                    TextView objWord = textViewBean.getWordTextView();
                    // Growth tick: the word and its explanation each grow by one per 10 ms tick
                    // until they reach their enlarged size. The word goes 30 to 50 in 20 ticks,
                    // about 200 ms, while the explanation stops after 4 ticks. Both counters are
                    // then reset to the original sizes for the next row.
                    if (mWordNextTvSize < WORD_SIZE_AFTER) {
                        mWordNextTvSize++;
                        objWord.setTextSize(mWordNextTvSize);
                    }
                    TextView objWordExplanation = textViewBean.getExplanationTextView();
                    if (mWordExplanationNextTvSize < WORD_EXPLANATION_SIZE_AFTER) {
                        mWordExplanationNextTvSize++;
                        objWordExplanation.setTextSize(mWordExplanationNextTvSize);
                    }
                    if (mWordNextTvSize >= WORD_SIZE_AFTER && mWordExplanationNextTvSize >= WORD_EXPLANATION_SIZE_AFTER) {
                        if (handler.hasMessages(AMPLIFY_TEXTVIEW)) {
                            handler.removeMessages(AMPLIFY_TEXTVIEW);
                        }
                        mWordNextTvSize = WORD_SIZE_ORIGINAL;
                        mWordExplanationNextTvSize = WORD_EXPLANATION_SIZE_ORIGINAL;
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = AMPLIFY_TEXTVIEW;
                        message.obj = textViewBean;
                        handler.sendMessageDelayed(message, 10);
                    }
                } else if ("2".equals(mType) || "4".equals(mType) || "3".equals(mType)) {
                    TextViewBean textViewBean = (TextViewBean) msg.obj;
                    TextView objSentence = textViewBean.getSentenceTextView();

                    // Sentences grow 27 to 32 in 5 ticks, about 50 ms.
                    if (mSencentNextTvSize < SENTENCE_SIZE_AFTER) {
                        mSencentNextTvSize++;
                        objSentence.setTextSize(mSencentNextTvSize);
                    }
                    if (mSencentNextTvSize >= SENTENCE_SIZE_AFTER) {
                        if (handler.hasMessages(AMPLIFY_TEXTVIEW)) {
                            handler.removeMessages(AMPLIFY_TEXTVIEW);
                        }
                        mSencentNextTvSize = SENTENCE_SIZE_ORIGINAL;
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = AMPLIFY_TEXTVIEW;
                        message.obj = textViewBean;
                        handler.sendMessageDelayed(message, 10);
                    }
                }
            } else if (msg.what == REDUCE_TEXTVIEW) {
                // Mirror of the growth: the Up counters step down to the original sizes and are
                // reset to the enlarged sizes when done.
                if ("1".equals(mType)) {
                    TextViewBean textViewBean = (TextViewBean) msg.obj;
                    TextView objWord = textViewBean.getWordTextView();
                    if (mWordUpTvSize > WORD_SIZE_ORIGINAL) {
                        mWordUpTvSize--;
                        objWord.setTextSize(mWordUpTvSize);
                    }
                    TextView objWordExplanation = textViewBean.getExplanationTextView();
                    if (mWordExplanationUpTvSize > WORD_EXPLANATION_SIZE_ORIGINAL) {
                        mWordExplanationUpTvSize--;
                        objWordExplanation.setTextSize(mWordExplanationUpTvSize);
                    }
                    if (mWordUpTvSize <= WORD_SIZE_ORIGINAL && mWordExplanationUpTvSize <= WORD_EXPLANATION_SIZE_ORIGINAL) {
                        if (handler.hasMessages(REDUCE_TEXTVIEW)) {
                            handler.removeMessages(REDUCE_TEXTVIEW);
                        }
                        mWordUpTvSize = WORD_SIZE_AFTER;
                        mWordExplanationUpTvSize = WORD_EXPLANATION_SIZE_AFTER;
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = REDUCE_TEXTVIEW;
                        message.obj = textViewBean;
                        handler.sendMessageDelayed(message, 10);
                    }
                } else if ("2".equals(mType) || "4".equals(mType) || "3".equals(mType)) {
                    TextViewBean textViewBean = (TextViewBean) msg.obj;
                    TextView objSentence = textViewBean.getSentenceTextView();
                    if (mSencentUpTvSize > SENTENCE_SIZE_ORIGINAL) {
                        mSencentUpTvSize--;
                        objSentence.setTextSize(mSencentUpTvSize);
                    }
                    if (mSencentUpTvSize <= SENTENCE_SIZE_ORIGINAL) {
                        if (handler.hasMessages(REDUCE_TEXTVIEW)) {
                            handler.removeMessages(REDUCE_TEXTVIEW);
                        }
                        mSencentUpTvSize = SENTENCE_SIZE_AFTER;
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = REDUCE_TEXTVIEW;
                        message.obj = textViewBean;
                        handler.sendMessageDelayed(message, 10);
                    }
                }
            } else if (msg.what == WORD_READ_TIME_COUNT_DOWN) {
                // Counts mReadTime down in whole seconds after first spending any part below a
                // second. For 3600 ms, the first tick shows 4 seconds and waits 600 ms, leaving
                // 3000; then 3, 2 and 1 each wait 1000 ms. At 0 the evaluator is stopped, the
                // loading spinner is shown and mReadTime is reset. Ticks stop while paused or
                // while the wave is hidden.
                if (mWaveLayout.getVisibility() == View.VISIBLE && mReadStatus != READ_PAUSE) {
                    if (mReadTime % 1000 > 0) {
                        mWaveText.setText("正在录音，" + (mReadTime + 1000) / 1000 + "秒后结束");
                        handler.sendEmptyMessageDelayed(WORD_READ_TIME_COUNT_DOWN, mReadTime % 1000);
                        mReadTime -= (mReadTime % 1000);
                    } else if (mReadTime > 0) {
                        mWaveText.setText("正在录音，" + (mReadTime/1000) + "秒后结束");
                        mReadTime -= 1000;
                        handler.sendEmptyMessageDelayed(WORD_READ_TIME_COUNT_DOWN, 1000);
                    } else {
                        // stop recording
                        mSpeechEvaluatorManager.stop();
                        mImgLayout.setVisibility(View.VISIBLE);
                        mReadImg.setImageResource(R.drawable.english_follow_read_loading);
                        mImgText.setVisibility(View.VISIBLE);
                        mWaveView.stop();
                        mWaveLayout.setVisibility(View.GONE);
                        mReadImg.startAnimation(mAnimation);
                        // Without grade times, the recording window falls back to 3600 ms.
                        if (mBaseTime + mWordTime > 0) {
                            mReadTime = mBaseTime + mWordTime;
                        } else {
                            mReadTime = 3600;
                        }
                        mWaveText.setText(" ");
                    }
                }
            } else if (msg.what == MSG_VOLUME_CHANGED) {    //音量变化
                if (mWaveView != null) {
                    // The float arrives boxed in msg.obj from onVolumeChanged.
                    float volume = (float) msg.obj;
                    mWaveView.setWaveHeight(volume);
                }
            }
        }
        return false;
    }

    /**
     * Events from mSpeechEvaluatorManager for the current item. Speech start begins the countdown,
     * mark start shows the spinner, and a recording or mark result sends the upload or the score
     * that gotoNext() waits for.
     */
    ISpeechEvaluatorCallback iSpeechEvaluatorCallback = new ISpeechEvaluatorCallback() {    //评测回调

        @Override
        public void onBeginOfSpeech(String sessionId) {
            // The countdown starts from the mReadTime set in startRecord().
            handler.sendEmptyMessage(WORD_READ_TIME_COUNT_DOWN);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // The volume is posted to the handler rather than applied here, so the wave view is
            // updated where the handler runs.
            Message message = new Message();
            message.what = MSG_VOLUME_CHANGED;
            message.obj = volume;
            handler.sendMessage(message);
        }

        @Override
        public void onMarkStart() {
            // Marking has begun: the wave gives way to the spinning loading image, and mReadTime
            // is reset for the next item.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImgLayout.setVisibility(View.VISIBLE);
                    mWaveText.setText(" ");
                    mReadImg.setImageResource(R.drawable.english_follow_read_loading);
                    mImgText.setVisibility(View.VISIBLE);
                    mWaveView.stop();
                    mReadImg.startAnimation(mAnimation);
                    if (mBaseTime + mWordTime > 0) {
                        mReadTime = mBaseTime + mWordTime;
                    } else {
                        mReadTime = 3600;
                    }
                }
            });
        }

        @Override
        public void onNormalException(int errId) {

        }

        @Override
        public void onMarkFinished(final Result result, final WordBean wordBean, final long usedTime) {
            mWordBean = wordBean;
            // 1: normal, 2: exception, 0: score out of range
            int status = 0;
            // Example: a score of 85 with except_info "0" gives status 1, a score of 85 with any
            // other code gives 2, and a score of 120 or -1 leaves 0.
            if (result.getScore() >= 0 && result.getScore() <= 100) {
                status = "0".equals(result.except_info) ? 1 : 2;
            }

            // Three except_info codes raise a toast; any other code shows nothing.
            if ("28673".equals(result.except_info)) {
                ToastUtil.show(context, "声音太轻");
            } else if ("28680".equals(result.except_info)) {
                ToastUtil.show(context, "环境太吵或设备太差");
            } else if ("28690".equals(result.except_info)) {
                ToastUtil.show(context, "离麦克风太近");
            }
            // The adjusted score is stored on the item with a matching id rather than on the item
            // at mPosition.
            for (int i = 0; i < mWordBeans.size(); i++) {

                if (mWordBeans.get(i).getId(mAppType) == wordBean.getId(mAppType)) {
                    mWordBeans.get(i).setIntScore(result.getScore(mScoreAdjustment));
                    break;
                }
            }
            // Submits the adjusted and raw scores, the length of the temporary recording and the
            // upload path; the save result arrives in onGetEnglishHomeworkSaveScore. The temporary
            // file is deleted only after its duration has been read for this call.
            homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, wordBean.getId(mAppType),
                    EnglishEntity.getDuration(context, EnglishEntity.getRecordDir() + wordBean.getTempAudioFileName()),
                    getUploadAudioFile(), result.getScore(mScoreAdjustment),
                    result.getScore(), result.except_info, status + "",
                    EnglishEntity.getUploadScoreList(result,mScoreAdjustment), (int) usedTime, UPUtility.getEnChannel(), mLesson.getLessonId());
            FileUtil.delFile(EnglishEntity.getRecordDir() + wordBean.getTempAudioFileName());
        }

        @Override
        public void onError(final String error, final WordBean wordBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set and the loop paused before the popup appears, because
                    // pause() does nothing while the popup is visible. The flag also makes
                    // onEnglishIflytekScoreError ignore the following score failure and turns the
                    // popup's retry into a re-read.
                    isIflytekError = true;
                    pause(false);
                    mPopupUploadFailView.setVisibility(View.VISIBLE);
                    homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, wordBean.getId(mAppType), 0,
                            "", 0, 0, error, "0", "",
                            0, UPUtility.getEnChannel(), mLesson.getLessonId());
                }
            });
        }

        @Override
        public void onRecordFinish(String fileName, WordBean word) {
            // Swaps the item's previous local recording for the new one: the old file and its
            // database entry are removed, and the new path is stored on the matching item. The
            // upload then starts, and its result arrives in onUploadAudio or
            // onEnglishFileUploadError.
            mWordBean = word;
            // 这里只上传录音
            if (!TextUtils.isEmpty(word.getAudioMd5Local())) {
                FileUtil.delFile(word.getAudioMd5Local());
                EnglishSpeakDbHelper.getInstance(context).deleteAudioFile(word.getAudioMd5LocalName());
            }
            for (int i = 0; i < mWordBeans.size(); i++) {
                if (mWordBeans.get(i).getId(mAppType) == word.getId(mAppType)) {
                    mWordBeans.get(i).setAudioMd5Local(EnglishEntity.getDataFileDir(context) + fileName);
                    break;
                }
            }
            uploadReadFile(fileName);
        }

        @Override
        public void onMarkFinished(final SingSoundResultBean result, final WordBean word, final long markUsedTime) {
            log("mark finish");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWordBean = word;
                    String resultStatus;
                    String errorInfo = "0";
                    // A null result submits a zero score and returns before the code further down
                    // calls getResult().
                    if (result.getResult() == null) {
                        errorInfo = result.getErrId() + "";
                        resultStatus = "0";
                        homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, word.getId(mAppType), 0,
                                getUploadAudioFile(), 0, 0, errorInfo, resultStatus,
                                "", (int) markUsedTime, UPUtility.getEnChannel(), mLesson.getLessonId());
                        return;
                    } else if (result.getResult().getInfo().getTipId() == 0) {
                        // Tip id 0 marks a normal result (status "1"); any other tip id is sent as
                        // the error info with status "2".
                        resultStatus = "1";
                    } else {
                        errorInfo = result.getResult().getInfo().getTipId() + "";
                        resultStatus = "2";
                    }
                    for (int i = 0; i < mWordBeans.size(); i++) {
                        if (mWordBeans.get(i).getId(mAppType) == word.getId(mAppType)) {
                            mWordBeans.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                            break;
                        }
                    }
                    // The wave time reported by the engine is sent as the duration, together with
                    // the marking time in milliseconds.
                    homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, word.getId(mAppType), result.getResult().getWavetime(),
                            getUploadAudioFile(), result.getResult().getOverall(mScoreAdjustment),
                            result.getResult().getOverall(), errorInfo, resultStatus,
                            EnglishEntity.getSingSoundScoreList(result,mScoreAdjustment), (int) markUsedTime, UPUtility.getEnChannel(), mLesson.getLessonId());
                }
            });
        }

        @Override
        public void onMarkFinished(final ChivoxResultBean result, final WordBean word) {
            log("mark finish");
            // Same flow as the SingSound result, except that no marking time is available, so 0 is
            // sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWordBean = word;
                    String resultStatus;
                    String errorInfo = "0";
                    if (result.getResult() == null) {
                        errorInfo = result.getErrId() + "";
                        resultStatus = "0";
                        homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, word.getId(mAppType), 0,
                                getUploadAudioFile(), 0, 0, errorInfo, resultStatus,
                                "", 0, UPUtility.getEnChannel(), mLesson.getLessonId());
                        return;
                    } else if (result.getResult().getInfo().getTipId() == 0) {
                        resultStatus = "1";
                    } else {
                        errorInfo = result.getResult().getInfo().getTipId() + "";
                        resultStatus = "2";
                    }
                    for (int i = 0; i < mWordBeans.size(); i++) {
                        if (mWordBeans.get(i).getId(mAppType) == word.getId(mAppType)) {
                            mWordBeans.get(i).setIntScore(result.getResult().getOverall(mScoreAdjustment));
                            break;
                        }
                    }
                    homeworkPresenter.submitIflytekScore(mStudentUserId, mAppType, mType, word.getId(mAppType), result.getResult().getWavetime(),
                            getUploadAudioFile(), result.getResult().getOverall(mScoreAdjustment),
                            result.getResult().getOverall(), errorInfo, resultStatus,
                            EnglishEntity.getChivoxScoreList(result,mScoreAdjustment), 0, UPUtility.getEnChannel(), mLesson.getLessonId());
                }
            });
        }
    };

    /**
     * Milliseconds left in the current recording window. startRecord() sets it per item and the
     * countdown ticks it to zero; the other resets restore base plus word time, or 3600.
     */
    private int mReadTime=3600;
    private void uploadReadFile(String fileName) {
        // Nothing is uploaded while paused, so gotoNext() gets no file marker for this item.
        if (mReadStatus != READ_PAUSE) {
            homeworkPresenter.uploadAudioFile(6, mStudentUserId, getUploadAudioFile(), "", EnglishEntity.getDataFileDir(context) + fileName, false);
        }
    }

    /**
     * Set when the evaluator reports an error; cleared by the popup's retry button.
     */
    private boolean isIflytekError = false;

    private void log(String log) {
        Log.e("dev_user", "FollowReadSentenceList " + log);
    }

    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onEnglishIflytekScoreError() {
            if (isIflytekError) return;  // ignore if there is a error
            // A failed score submission pauses without the menu and offers the retry popup.
            pause(false);
            mPopupUploadFailView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUploadAudio(AudioBean data) {
            // 这里只记录音文件
            log("onUploadAudio == " + data.getFullUrl());
            String audioUrl = data.getFullUrl();
            // Acts only on a non-empty URL with a loaded list. It adds the file marker and renames
            // the local recording to the MD5 of the URL plus the URL's last four characters, so a
            // URL ending in ".mp3" keeps that suffix, and a URL of four characters or fewer gets
            // none. A failed rename is only logged, and gotoNext() runs either way.
            if (!TextUtils.isEmpty(audioUrl) && mWordBeans != null) {
                mIsUploadList.add(UPLOAD_FILE);
                String suffix = "";
                if (audioUrl.length() > 4) {
                    suffix = audioUrl.substring(audioUrl.length() - 4);
                }
                String name = MD5Util.stringToMD5(audioUrl) + suffix;
                String newName = EnglishEntity.getDataFileDir(context) + name;
                boolean ret = FileUtil.moveFile(mWordBeans.get(mPosition).getAudioMd5Local(), newName);
                if (ret) {
                    log("file rename success");
                    // 更新播放地址
                    EnglishSpeakDbHelper.getInstance(context).addAudioFile(name);
                    mWordBeans.get(mPosition).setAudioPath(audioUrl);
                    mWordBeans.get(mPosition).setAudioMd5Local(newName);
                    mWordBeans.get(mPosition).setAudioMd5LocalName(name);
                } else {
                    log("file rename failed");
                }
                log("record file " + EnglishEntity.getDataFileDir(context) + name);
                gotoNext();
            }
        }

        @Override
        public void onGetEnglishHomeworkSaveScore(EnglishFollowReadSentenceBean englishFollowReadSentenceBean) {
            // Only a non-empty ErrorStatus other than "0" adds the score marker and the item's
            // hint message; a "0" status is only logged.
            if (!TextUtils.isEmpty(englishFollowReadSentenceBean.getErrorStatus()) && !"0".equals(englishFollowReadSentenceBean.getErrorStatus())) {
                log("wordBeanId === " + englishFollowReadSentenceBean.getId());
                mIsUploadList.add(UPLOAD_SCORE);
                mWordBeans.get(mPosition).setHintMsg(englishFollowReadSentenceBean.getHintMsg());
                gotoNext();
            } else {
                log("ErrorStatus : 0 HintMsg : " + englishFollowReadSentenceBean.getHintMsg());
            }
        }

        @Override
        public void onEnglishFileUploadError() {
            // A failed upload still counts as the file marker, so the loop moves on without the
            // recording.
            mIsUploadList.add(UPLOAD_FILE_ERROR);
            gotoNext();
        }

        @Override
        public void setPraixsScore(HomeworkPraxisScoreBeans object) {
            if ("1".equals(mType)) {
                mLesson.setWordAvgScore(object.getAvgScore());
            } else if ("2".equals(mType)) {
                mLesson.setSentenceAvgScore(object.getAvgScore());
            } else if ("4".equals(mType)) {
                mLesson.setExtraSentenceAvgScore(object.getAvgScore());
            } else if ("3".equals(mType)) {
                mLesson.getDialogList().get(0).setOverallForApp(object.getAvgScore());
            }
            for (int i = 0; i < object.getScoreList().size(); i++) {

                if ("1".equals(mType)) {
                    mLesson.getWordList().get(i).setWordList(object.getScoreList().get(i).getWordList());
                    mLesson.getWordList().get(i).setIntScore(object.getScoreList().get(i).getScore());
                } else if ("2".equals(mType)) {
                    mLesson.getSentenceList().get(i).setWordList(object.getScoreList().get(i).getWordList());
                    mLesson.getSentenceList().get(i).setIntScore(object.getScoreList().get(i).getScore());
                } else if ("4".equals(mType)) {
                    mLesson.getExtraSentenceList().get(i).setWordList(object.getScoreList().get(i).getWordList());
                } else if ("3".equals(mType)) {
                    mLesson.getDialogList().get(0).getSentenceList().get(i).setWordList(object.getScoreList().get(i).getWordList());
                    mLesson.getDialogList().get(0).getSentenceList().get(i).setIntScore(object.getScoreList().get(i).getScore());
                }
            }
            if (object.getAvgScore() == -1) return;
            gotoScorePage();
        }

        // Advances once two markers are present. startRecord() clears the list, and the upload
        // callbacks add one marker each, in either order. If another item follows and reading is
        // not paused, the progress bar animates, the rows start resizing and the LISTVIEW_UP
        // scroll begins; onScroll calls next() when the new row reaches the top. After the last
        // item the marking dialog is shown, unless the activity is finishing or destroyed.
        private void gotoNext() {
            if (mIsUploadList.size() == 2) {
                mIsUploadList.clear();
                if (mWordBeans.size() > mPosition + 1) {
                    if (mReadStatus != READ_PAUSE) {
                        mProgressLayout.start(new GreenProgressBarLayout.ViewAnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                mAnimation.cancel();
                                mImgLayout.setVisibility(View.VISIBLE);
                                mReadImg.setImageResource(R.drawable.english_follow_read_reading);
                                mImgText.setVisibility(View.GONE);
                                mWaveView.stop();
                                mWaveLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd() {
                            }

                            @Override
                            public void onAnimationRepeat() {
                            }
                        });
                        readContentAnimation();
                        handler.sendEmptyMessage(LISTVIEW_UP);
                    }
                } else {
                    if (context.isFinishing()) return;
                    // isDestroyed() needs API 17, hence the version check.
                    if (Build.VERSION.SDK_INT > 16) {
                        if (context.isDestroyed()) return;
                    }
                    mAudioMarkingDialog.showSelf();
                }
            }
        }
    };

    /**
     * Markers of the finished upload steps for the current item, counted by gotoNext().
     */
    private ArrayList<String> mIsUploadList = new ArrayList<>();
    /**
     * Records the current item unless reading is paused. It shows the wave, turns the row's text
     * green and sets the recording window. Sentences and dialogue lines get the base time plus the
     * word time for each word counted by EnglishUtil, capped at 38000 ms; words get the base plus
     * the word time, capped at 18000 ms. For example, a base of 2000 and a word time of 500 with
     * six words give 5000 ms.
     */
    private void startRecord() {
        if (mReadStatus != READ_PAUSE) {
            mReadStatus = READ_START;
            // READ_FIRST is restored here, so after a continue or a retry the next scroll again
            // starts the following item.
            mReadStatusType = READ_FIRST;

            mWaveLayout.setVisibility(View.VISIBLE);
            mImgLayout.setVisibility(View.GONE);
            mWaveView.start();

            View view = mListView.getChildAt(0);
            if ("2".equals(mType) || "4".equals(mType)) {
                ((TextView) view.findViewById(R.id.select_content_sentence)).setTextColor(0xFF47CF5B);
                mReadTime = mBaseTime + mWordTime * EnglishUtil.countWordAmount(mWordBean.getText());
                if (mReadTime > 38000) { // 句子拖尾时间
                    mReadTime = 38000;
                }
            } else if ("1".equals(mType)) {
                ((TextView) view.findViewById(R.id.select_content_word)).setTextColor(0xFF47CF5B);
                mReadTime = mBaseTime + mWordTime;
                if (mReadTime > 18000) {  //单词拖尾时间
                    mReadTime = 18000;
                }
            } else if ("3".equals(mType)) {
                ((TextView) view.findViewById(R.id.dialog_sentence)).setTextColor(0xFF47CF5B);
                mReadTime = mBaseTime + mWordTime * EnglishUtil.countWordAmount(mWordBean.getText());
                if (mReadTime > 38000) { // 句子拖尾时间
                    mReadTime = 38000;
                }
            }
            mVolume = 0;
            // Markers are cleared per item so gotoNext() counts only this item's results.
            mIsUploadList.clear();
            mSpeechEvaluatorManager.setData(mWordBean, mType);
            mSpeechEvaluatorManager.start();
        }

    }

    private float mVolume;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pauses with the menu shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pause(true);
        }
        return false;
    }

    /**
     * 获取上传文件
     */
    private synchronized String getUploadAudioFile() {
        // The timestamp is fixed on the bean at the first call, so later calls for the same item
        // pass the same timestamp to EnglishEntity.getUploadAudioFile().
        if (mWordBean.getTimeStamp() == 0) {
            mWordBean.setTimeStamp(System.currentTimeMillis());
        }
        return EnglishEntity.getUploadAudioFile(mAppType, String.valueOf(mStudentUserId), mWordBean.getId(mAppType), mWordBean.getTimeStamp());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.follow_read_back:
                // The back arrow pauses only when no countdown, marking dialog or failure popup is
                // visible.
                if (mCountDown.getVisibility() != View.VISIBLE && !mAudioMarkingDialog.isShowing() && mPopupUploadFailView.getVisibility() != View.VISIBLE) {
                    pause(true);
                }
                break;
            case R.id.follow_read_pause:
                pause(true);
                break;
        }
    }

    /**
     * Keeps the screen bright during reading. It is created once and not reference-counted, so a
     * single release undoes any number of acquire() calls.
     */
    private PowerManager.WakeLock wakeLock = null;
    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock == null) {
            PowerManager pmManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pmManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "up360:homework");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();

        if (mSpeechEvaluatorManager != null) {
            mSpeechEvaluatorManager.setCallback(iSpeechEvaluatorCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released here only after permissions were granted; onDestroy releases it in any case.
        if (wakeLock != null && wakeLock.isHeld() && hasPermission) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses with the menu, so coming back offers continue and restart.
        // When the score page caused the stop, the marking dialog is also stopped and dismissed.
        if (hasPermission) {
            pause(true);
            if (isGotoScorePage) {
                mAudioMarkingDialog.stop();
                mAudioMarkingDialog.dismiss(true);
            }
        }
    }

    /**
     * Freezes the reading loop, but only while no countdown, marking dialog or failure popup is
     * visible. It removes pending countdown ticks, stops the wave, interrupts the evaluator,
     * resets mReadTime and stops the reference clip. The menu appears only when isMenu is true.
     * Reading resumes through the menu, the failure popup or restartRead().
     */
    private void pause(boolean isMenu) {
        log("pause " + isMenu);
        if (mCountDown.getVisibility() != View.VISIBLE && !mAudioMarkingDialog.isShowing() && mPopupUploadFailView.getVisibility() != View.VISIBLE) {
            mReadStatus = READ_PAUSE;
            isMenuClick = true;
            if (isMenu) {
                mMenu.setVisibility(View.VISIBLE);
            }
            if (handler.hasMessages(WORD_READ_TIME_COUNT_DOWN)) {
                handler.removeMessages(WORD_READ_TIME_COUNT_DOWN);
            }

            mWaveView.stop();
            mSpeechEvaluatorManager.interrupt();

            if (mBaseTime + mWordTime > 0) {
                mReadTime = mBaseTime + mWordTime;
            } else {
                mReadTime = 3600;
            }
            try {
                // isPlaying() throws IllegalStateException on a player already released after
                // completion; the empty catch absorbs it.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the score page, RESULT_OK forwards the homework it returned to this activity's
        // caller and closes; a result code of 1 restarts the reading.
        if (requestCode == REQUEST_SCORE) {
            if (RESULT_OK == resultCode) {
                log("finish: should refresh detail page");
                mHomework = (HomeworkBean) data.getExtras().getSerializable("homework");
                Intent intent = new Intent();
                intent.putExtra("homeworkBean", mHomework);
                setResult(RESULT_OK, intent);
                finish();
            } else if (REQUEST_SCORE == resultCode){
                restartRead();
            }
        }
    }

    @Override
    protected void onEyeshield() {
        // When the base class calls this hook, reading pauses with the menu shown.
        super.onEyeshield();
        pause(true);
    }

    /**
     * Carries one row's text views in a handler message for the resize animation; word rows fill
     * the word and explanation views, sentence and dialogue rows fill only the sentence view.
     */
    class TextViewBean {
        private TextView wordTextView;
        private TextView explanationTextView;
        private TextView sentenceTextView;

        public TextView getSentenceTextView() {
            return sentenceTextView;
        }

        public void setSentenceTextView(TextView sentenceTextView) {
            this.sentenceTextView = sentenceTextView;
        }

        public TextView getWordTextView() {
            return wordTextView;
        }

        public void setWordTextView(TextView wordTextView) {
            this.wordTextView = wordTextView;
        }

        public TextView getExplanationTextView() {
            return explanationTextView;
        }

        public void setExplanationTextView(TextView explanationTextView) {
            this.explanationTextView = explanationTextView;
        }
    }

    /**
     * ------------权限部分
     **/
    //申请存储权限
    private void requestStoragePermission() {
        storageTask();
    }

    //存储权限回调
    @Override
    protected void grantedStoragePermission(int requestCode) {
        // Only request code 1 continues to the microphone request; any other code closes the
        // activity.
        super.grantedStoragePermission(requestCode);

        //请求麦克风权限
        if (requestCode == 1) {
            requestMicroPhonePermision();
        } else {
            finish();
        }
    }

    //申请麦克风权限
    private void requestMicroPhonePermision() {
        microphoneTask();
    }

    //麦克风权限回调
    @Override
    protected void grantedMicrophonePermission(int requestCode) {
        super.grantedMicrophonePermission(requestCode);
        // Request code 1 records that permissions are held and runs the base class's init(); any
        // other code closes the activity.
        if (requestCode == 1) {
            this.hasPermission = true;
            init();
        } else {
            finish();
        }
    }
}
