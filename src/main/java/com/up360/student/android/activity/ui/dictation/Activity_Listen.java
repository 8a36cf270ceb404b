/*
 * Runs a dictation listening screen. It gets a lesson's dictation data either from the presenter
 * or, for the wrong-answer entry point, straight from the intent. It flattens the sections and
 * questions into one linear audio play list, downloads any audio that is not yet on the device,
 * and plays it through MediaPlayerManager with a chosen repeat count and gaps. The player
 * callbacks keep playIndex in step, set the delay before the next clip, run a per-second countdown
 * on a Timer, and highlight the current section in the RecyclerView. The previous and next buttons
 * move through the play list by matching section index (parentsIndex) and question number
 * (arrayIndex). When playback ends, the screen either submits completion and waits for the reply,
 * or shows the finished panel at once.
 */
package com.up360.student.android.activity.ui.dictation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.common.manager.MediaPlayerManager;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 听写列表带答案
 */
public class Activity_Listen extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.text_set)
    private TextView text_set;
    @ViewInject(R.id.text_notice)
    private TextView text_notice;
    @ViewInject(R.id.text_show_answer)
    private TextView text_show_answer;
    @ViewInject(R.id.img_pre)
    private ImageView img_pre;
    @ViewInject(R.id.img_next)
    private ImageView img_next;
    @ViewInject(R.id.text_tip)
    private TextView text_tip;
    @ViewInject(R.id.img_play)
    private ImageView img_play;
    @ViewInject(R.id.text_lesson_name)
    private TextView text_lesson_name;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.linear_empty)
    private LinearLayout linear_empty;
    @ViewInject(R.id.text_listen_again)
    private TextView text_listen_again;
    @ViewInject(R.id.rela_listen_over)
    private RelativeLayout rela_listen_over;
    @ViewInject(R.id.linear_listen_play)
    private LinearLayout linear_listen_play;
    @ViewInject(R.id.linear_listen_over)
    private LinearLayout linear_listen_over;

    /**
     * Settings popup built by initPop; its three radio groups write setting_count,
     * setting_interval_word and setting_interval_sentence, and its save button stores them per
     * student and rebuilds the play list.
     */
    private PopupWindow pop_setting;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private RadioGroup radioGroup3;
    /**
     * Children passed in when started from the home scan; an empty list closes the screen, one
     * child is picked automatically, and more than one opens the child picker.
     */
    private ArrayList<UserInfoBean> mChildren;
    private UserInfoBean currChild;//当前孩子
    /**
     * Only created when there is more than one child, so every use of it sits behind a size check.
     */
    private SelectChildPopupWindow mSCPW;

    /**
     * 设置播放次数
     */
    private int setting_count;
    /**
     * 设置选项（单词）间隔时长
     */
    private int setting_interval_word;
    /**
     * 设置大题（句子）间隔时长
     */
    private int setting_interval_sentence;
    /**
     * 倒计时提示的剩余秒数
     */
    private int tip_time;

    /**
     * 设置播放次数的所有选项
     */
    private int[] setting_counts = {1, 2, 3};
    /**
     * 设置选项（单词）间隔时长的所有选项
     */
    private int[] setting_interval_words = {3, 5, 8, 12};
    /**
     * 设置大题（句子）间隔时长的所有选项
     */
    private int[] setting_interval_sentences = {15, 20, 25, 30};

    /**
     * Shows one row per section; rows are bound from the lesson contents with titleType 90
     * filtered out.
     */
    private RecyclerviewAdapter mRecyclerviewAdapter;
    private MediaPlayerManager mMediaPlayerManager;
    // 播放列表
    private List<Bean_Play> mPlayList = new ArrayList<>();
    /**
     * -1 means no student is known yet; initData asks for the lesson only when this is positive,
     * and the child picker sets it later when several children exist.
     */
    private long studentUserId = -1;
    private int lessonId;
    private Bean_Dictation mBean_dictation;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private AudioDownloadView mAudioDownloadView;
    /**
     * URLs whose audio file is not yet recorded as present; a non-empty list makes the first play
     * press download instead of play.
     */
    private ArrayList<String> mDownloadList = new ArrayList<>();
    private START_FROM mSTART_from;
    /**
     * Position in mPlayList of the clip being played or about to be played; the player callbacks,
     * the nav buttons and the settings save all set it, and checkPlayIndex reads it.
     */
    private int playIndex = 0;
    private int bookId;
    /**
     * Countdown timer; it is null whenever no countdown runs, and every path that stops one
     * (pause, next, previous, the task itself) cancels it and sets it back to null so a fresh
     * Timer is created next time.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Drives the play/pause toggle in play() and the animated row icon in the adapter;
     * onCompletion starts a countdown only while this is true.
     */
    private boolean isPlaying;
    private PowerManager powerManager = null;
    /**
     * Full wake lock held while the screen is in the foreground; onPause releases it and onResume
     * takes it again.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Puts the extras that initData reads back under the same keys, and starts the screen for
     * result with request code 2089.
     */
    public static void start(Activity context, long studentUserId, int lessonId,
                             Bean_Dictation bean_dictation,
                             ArrayList<UserInfoBean> currChild,
                             START_FROM from) {
        Intent intent = new Intent(context, Activity_Listen.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("start_from", from);
        intent.putExtra("child_list", currChild);
        intent.putExtra("bean_dictation", bean_dictation);
        context.startActivityForResult(intent, 2089);
    }

    /**
     * Left empty because onCreate sets the layout itself.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        // Fills every @ViewInject field, so it has to run before init() and anything else that
        // touches those views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void setListener() {
        text_set.setOnClickListener(this);
        img_back.setOnClickListener(this);
        text_show_answer.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_pre.setOnClickListener(this);
        img_play.setOnClickListener(this);
        text_listen_again.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both the student id and the lesson id are required; without them the screen finishes.
        if (getIntent().hasExtra("studentUserId") && getIntent().hasExtra("lessonId")) {
            studentUserId = getIntent().getLongExtra("studentUserId", -1);
            lessonId = getIntent().getIntExtra("lessonId", -1);
            if (getIntent().hasExtra("start_from")) {
                mSTART_from = (START_FROM) getIntent().getSerializableExtra("start_from");
            }
            // The home scan entry point must carry the child list. A single child fixes the
            // student id here, while several children leave it for the picker to set.
            if (mSTART_from == START_FROM.FROM_HOME_SCAN) {
                if (getIntent().hasExtra("child_list")) {
                    mChildren = (ArrayList<UserInfoBean>) getIntent().getSerializableExtra("child_list");
                }
                if (mChildren == null || mChildren.size() == 0) {
                    finish();
                    return;
                }
                if (mChildren.size() == 1) {
                    studentUserId = mChildren.get(0).getUserId();
                }
                initSelectChildPop();
            }
        } else {
            finish();
        }
        // initPop also calls loadSetting, so the saved settings are read under the studentUserId
        // known at this point, before the play list is built.
        initPop();
        initRecyclerview();
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        // With several children the id is still unset here, so nothing loads until a child is
        // picked in the popup.
        if (studentUserId > 0) {
            // The wrong-answer book hands over its data in the intent instead of fetching the
            // lesson.
            if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
                //错题本传过来的
                if (getIntent().hasExtra("bean_dictation")) {
                    setData((Bean_Dictation) getIntent().getSerializableExtra("bean_dictation"));
                }
            } else {
                mHomeworkPresenter.getDictationLesson(studentUserId, lessonId);
            }
        }
        // The callback below is how the player reports its progress; position always indexes the
        // audio list passed to play(), which play() keeps aligned with mPlayList.
        mMediaPlayerManager = new MediaPlayerManager(context);
        mMediaPlayerManager.setPlayCallback(new MediaPlayerManager.PlayCallback() {
            @Override
            public void startPlay(int position) {
                // Called when a clip begins: syncs playIndex, then refreshes the nav buttons, the
                // progress text and the row highlight.
                playIndex = position;
                checkPlayIndex(true);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCompletion(int position) {
                // Chooses the gap before the next clip and whether a countdown runs; nothing is
                // scheduled after the last clip, where onFinish takes over.
                playIndex = position;
                if (position + 1 < mPlayList.size()) {
                    int type = mPlayList.get(position).getType();
                    switch (type) {
                        //序号、题干音频
                        case 0:
                            // Index and title clips (type 0) are followed by a short half-second
                            // pause and no countdown.
                            mMediaPlayerManager.setDelayTime(500);
                            tip_time = 0;
                            break;
                        //单词类，使用选项间隔
                        case 1:
                        case 2:
                        case 3:
                            // The next clip has the same section and question number, so it
                            // repeats the same word; the pause is 1 s. Otherwise the word gap
                            // applies. For example, with the word gap at 5, the delay is 5000 ms
                            // and the countdown shows 5, 4, 3, 2, 1.
                            if (mPlayList.get(position).getArrayIndex() == mPlayList.get(position + 1).getArrayIndex()
                                    && mPlayList.get(position).getParentsIndex() == mPlayList.get(position + 1).getParentsIndex()) {
                                mMediaPlayerManager.setDelayTime(1000);
                                tip_time = 0;
                            } else {
                                mMediaPlayerManager.setDelayTime(setting_interval_word * 1000);
                                tip_time = setting_interval_word;
                            }
                            break;
                        //句子，使用大题间隔
                        case 4:
                            // Sentence questions (type 4) follow the same rule but use the longer
                            // sentence gap, for example 20 s with the default setting.
                            if (mPlayList.get(position).getArrayIndex() == mPlayList.get(position + 1).getArrayIndex()
                                    && mPlayList.get(position).getParentsIndex() == mPlayList.get(position + 1).getParentsIndex()) {
                                mMediaPlayerManager.setDelayTime(1000);
                                tip_time = 0;
                            } else {
                                mMediaPlayerManager.setDelayTime(setting_interval_sentence * 1000);
                                tip_time = setting_interval_sentence;
                            }
                            break;
                    }
                    // A countdown runs only for gaps of more than one second and only while
                    // playing. The task fires immediately and then once each second.
                    if (tip_time > 1 && isPlaying) {
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // While seconds remain, each tick shows "N 秒后读下一个" and decrements
                                // tip_time on the UI thread. Once it reaches 0, the text switches
                                // back to the question progress and the timer stops itself.
                                if (tip_time > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            text_tip.setVisibility(View.VISIBLE);
                                            text_tip.setTextSize(16f);
                                            String show = "<font color='#FC6156'>"
                                                    + tip_time
                                                    + "</font> "
                                                    + "<font color='#FF2A2A2A'>秒后读下一个</font>";
                                            text_tip.setText(Html.fromHtml(show));
                                            tip_time--;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String show = "<font color='#FC6156'>"
                                                    + mPlayList.get(playIndex).getArrayIndex()
                                                    + "</font>"
                                                    + "<font color='#FF000000'>/"
                                                    + mPlayList.get(playIndex).getArrayCount()
                                                    + "</font>";
                                            text_tip.setText(Html.fromHtml(show));
                                            text_tip.setVisibility(View.VISIBLE);
                                            text_tip.setTextSize(21f);
                                        }
                                    });
                                    // Cancelling from inside the task ends further ticks; the
                                    // field is nulled so the next countdown creates a new Timer.
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                        };
                        // Reuses a timer that is already running, so a second task may be
                        // scheduled on the same Timer.
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        mTimer.schedule(mTimerTask, 0, 1000);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Resets to the start, so the next play begins from the first clip.
                isPlaying = false;
                playIndex = 0;
                // Outside the wrong-answer book, completion is sent to the server;
                // onSubmitLessonFinish then shows the finished panel.
                if (mSTART_from != START_FROM.FROM_DICTATION_ERROR) {
                    //非错题本的，完成播放后提交数据
                    mHomeworkPresenter.submitLessonFinish(studentUserId, lessonId);
                } else {
                    //错题本的，直接显示听写完成页面
                    showListenOver();
                }
                // Clears the playing flag on every section so no row keeps its animation.
                for (int i = 0; i < mBean_dictation.getContents().size(); i++) {
                    mBean_dictation.getContents().get(i).setPlaying(false);
                }
                mRecyclerviewAdapter.notifyDataSetChanged();
            }
        });

        //获取唤醒锁,保持屏幕常亮
        powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on during long gaps between clips; it is acquired here
        // and balanced in onPause and onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "up360:MyLock");
        wakeLock.acquire();
    }

    private void initRecyclerview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        mRecyclerviewAdapter = new RecyclerviewAdapter();
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
        // Outside the wrong-answer book, the list is limited to 230 dp so the play controls below
        // stay visible.
        if (mSTART_from != START_FROM.FROM_DICTATION_ERROR) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.height = DesUtils.dip2px(context, 230);
        }
    }

    private void initDownloadView() {
        // Created again on each download attempt, attached to the window's decor view.
        mAudioDownloadView = new AudioDownloadView(context, getWindow().getDecorView());
        mAudioDownloadView.setTitle("下载音频文件");
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {

            @Override
            public void onDownloadFinish(int result) {
                // Clearing the pending list after a download means later play presses go straight
                // to playback.
                if (mAudioDownloadView.isShowing()) {
                    mAudioDownloadView.close();
                }
                mDownloadList.clear();
            }

            @Override
            public void onCancel(int result) {
                // Cancelling the download leaves the screen, since no audio can be played.
                finish();
            }
        });
    }

    private void initPop() {
        pop_setting = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_dictation_setting, null);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        radioGroup1 = (RadioGroup) view.findViewById(R.id.radiogroup_1);
        radioGroup2 = (RadioGroup) view.findViewById(R.id.radiogroup_2);
        radioGroup3 = (RadioGroup) view.findViewById(R.id.radiogroup_3);
        // Each listener maps the checked button to an entry of the matching options array, so the
        // fields always hold one of the offered values.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_1_1:
                        setting_count = setting_counts[0];
                        break;
                    case R.id.radio_1_2:
                        setting_count = setting_counts[1];
                        break;
                    case R.id.radio_1_3:
                        setting_count = setting_counts[2];
                        break;
                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_2_1:
                        setting_interval_word = setting_interval_words[0];
                        break;
                    case R.id.radio_2_2:
                        setting_interval_word = setting_interval_words[1];
                        break;
                    case R.id.radio_2_3:
                        setting_interval_word = setting_interval_words[2];
                        break;
                    case R.id.radio_2_4:
                        setting_interval_word = setting_interval_words[3];
                        break;
                }
            }
        });
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_3_1:
                        setting_interval_sentence = setting_interval_sentences[0];
                        break;
                    case R.id.radio_3_2:
                        setting_interval_sentence = setting_interval_sentences[1];
                        break;
                    case R.id.radio_3_3:
                        setting_interval_sentence = setting_interval_sentences[2];
                        break;
                    case R.id.radio_3_4:
                        setting_interval_sentence = setting_interval_sentences[3];
                        break;
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_setting.dismiss();
            }
        });
        TextView text_save = (TextView) view.findViewById(R.id.text_save);
        text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are saved under keys suffixed with the student id, so each child keeps
                // its own choices.
                mSPU.putLongValues("dictation_play_count" + studentUserId, setting_count);
                mSPU.putLongValues("dictation_play_interval_word" + studentUserId, setting_interval_word);
                mSPU.putLongValues("dictation_play_interval_sentence" + studentUserId, setting_interval_sentence);
                // Past the opening clips, the current section and question are remembered, because
                // changing the repeat count changes how many entries each question has. The list
                // is then rebuilt and narrowed to files that exist, and playIndex is moved to the
                // first entry of that same question.
                if (playIndex > 1) {
                    //不是第一题，需要记录当前播放位置
                    int parentsIndex = mPlayList.get(playIndex).getParentsIndex();
                    int arrayIndex = mPlayList.get(playIndex).getArrayIndex();
                    initPlayList();
                    filterPlayList();
                    for (int i = 0; i < mPlayList.size(); i++) {
                        if (parentsIndex == mPlayList.get(i).getParentsIndex()
                                && arrayIndex == mPlayList.get(i).getArrayIndex()) {
                            // For question 1, the first match can be the section's index or title
                            // clip. When two type-0 clips start there, the position moves two
                            // entries on.
                            if (arrayIndex == 1) {
                                //大题开头可能有两条arrayIndex==1的题干音频，需跳过
                                if (mPlayList.get(i).getType() == 0) {
                                    if (i + 1 < mPlayList.size() && mPlayList.get(i + 1).getType() == 0) {
                                        playIndex = i + 2;
                                        break;
                                    }
                                }
                            }
                            playIndex = i;
                            break;
                        }
                    }
                    // Playback is stopped here and does not restart until play is pressed again,
                    // which then starts from the relocated playIndex.
                    mMediaPlayerManager.stop();
                } else {
                    // At the start of the list, only the list is rebuilt; playIndex stays as it
                    // is.
                    mMediaPlayerManager.stop();
                    initPlayList();
                }
                pop_setting.dismiss();
            }
        });
        pop_setting.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop_setting.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop_setting.setContentView(view);
        loadSetting();
    }

    /**
     * 根据设置选项，初始化设置值
     */
    private void loadSetting() {
        // A stored 0 means no saved value, so the middle option is used: 2 plays, a 5 s word gap
        // and a 20 s sentence gap. A stored value that matches no option is still used, but no
        // radio button gets checked.
        setting_count = (int) mSPU.getLongValues("dictation_play_count" + studentUserId);
        if (setting_count == 0) {
            setting_count = setting_counts[1];
        }
        if (setting_count == setting_counts[0]) {
            radioGroup1.check(R.id.radio_1_1);
        } else if (setting_count == setting_counts[1]) {
            radioGroup1.check(R.id.radio_1_2);
        } else if (setting_count == setting_counts[2]) {
            radioGroup1.check(R.id.radio_1_3);
        }
        setting_interval_word = (int) mSPU.getLongValues("dictation_play_interval_word" + studentUserId);
        if (setting_interval_word == 0) {
            setting_interval_word = setting_interval_words[1];
        }
        if (setting_interval_word == setting_interval_words[0]) {
            radioGroup2.check(R.id.radio_2_1);
        } else if (setting_interval_word == setting_interval_words[1]) {
            radioGroup2.check(R.id.radio_2_2);
        } else if (setting_interval_word == setting_interval_words[2]) {
            radioGroup2.check(R.id.radio_2_3);
        } else if (setting_interval_word == setting_interval_words[3]) {
            radioGroup2.check(R.id.radio_2_4);
        }
        setting_interval_sentence = (int) mSPU.getLongValues("dictation_play_interval_sentence" + studentUserId);
        if (setting_interval_sentence == 0) {
            setting_interval_sentence = setting_interval_sentences[1];
        }
        if (setting_interval_sentence == setting_interval_sentences[0]) {
            radioGroup3.check(R.id.radio_3_1);
        } else if (setting_interval_sentence == setting_interval_sentences[1]) {
            radioGroup3.check(R.id.radio_3_2);
        } else if (setting_interval_sentence == setting_interval_sentences[2]) {
            radioGroup3.check(R.id.radio_3_3);
        } else if (setting_interval_sentence == setting_interval_sentences[3]) {
            radioGroup3.check(R.id.radio_3_4);
        }
    }

    private void initSelectChildPop() {
        // With one child or none there is nothing to choose, so no picker is built.
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(mChildren);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean newChild = mChildren.get(position);
                    // Picking the child already shown does nothing; a new child switches the
                    // student id, allows the popup to be closed from now on, and refetches the
                    // lesson for that child.
                    if (currChild == null ||
                            currChild.getUserId() != newChild.getUserId()) {
                        currChild = newChild;
                        studentUserId = currChild.getUserId();
                        mSCPW.setCloseImageviewVisibility(true);
                        mHomeworkPresenter.getDictationLesson(studentUserId, lessonId);
                    }
                }
            });
            // The first showing hides the close button, so a child has to be picked before any
            // lesson loads.
            showChgChildDialog(false);
        }
    }

    private void showChgChildDialog(final boolean showCloseButton) {
        if (mChildren != null && mChildren.size() > 1) {
            mSCPW.setCloseImageviewVisibility(showCloseButton);
            // Posting defers the popup until the RecyclerView has been laid out and attached,
            // which showAtLocation needs.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mSCPW.showAtLocation(mRecyclerView, Gravity.TOP, 0, 0);
                }
            });
        }
    }

    /**
     * 给RecyclerView设置显示数据
     */
    public void setData(Bean_Dictation bean) {
        // A null result is ignored, which leaves the screen as it was.
        if (bean != null) {
            mBean_dictation = bean;
            bookId = bean.getBookId();
            text_lesson_name.setText(mBean_dictation.getDictationTitle());
            if (bean.getContents().size() > 0) {
                //数据初始化，有音频需下载
                initPlayList();
                if (mPlayList.isEmpty()) {
                    showEmpty();
                    return;
                }
                mDownloadList.clear();
                // The local file name is the MD5 of the URL plus the URL's last four characters,
                // such as a file extension. The same rule is used in downloadAudio, filterPlayList
                // and play(). Duplicate URLs are queued once.
                for (int i = 0; i < mPlayList.size(); i++) {
                    String url = mPlayList.get(i).getUrl();
                    String changeName = "";
                    if (url.length() > 4) {
                        changeName = url.substring(url.length() - 4);
                    }
                    String nameMD5 = MD5Util.stringToMD5(url) + changeName;
                    if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(nameMD5)
                            && !mDownloadList.contains(url)) {
                        //不存在才下载
                        mDownloadList.add(url);
                    }
                }
                // Rows come from the raw contents, while play entries keep the raw content index
                // as parentsIndex.
                mRecyclerviewAdapter.bindDatas(bean.getContents());//题目顺序
                // checkPlayIndex reads mPlayList.get(playIndex). An empty play list has already
                // shown the empty view above.
                checkPlayIndex(false);
                // Status 0 opens the player. Statuses 1 and 2 open the player again for either
                // scan entry point and show the finished panel otherwise. Any other status leaves
                // the panels unchanged.
                switch (mBean_dictation.getStudentStatus()) {
                    case 0:
                        showPlay();
                        break;
                    case 1:
                    case 2:
                        if (mSTART_from == START_FROM.FROM_DICTATION_SCAN
                                || mSTART_from == START_FROM.FROM_HOME_SCAN) {
                            showPlay();
                        } else {
                            showListenOver();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                showEmpty();
            }
        }
    }

    /**
     * size is divided by 1024 and shown as megabytes with one decimal. For example, 2560 gives
     * "2.5", and 51 gives 0.0498, which is raised to the minimum "0.1".
     */
    private void showPromptDialog(int size) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_prompt_content_35_36, null);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        double doubleSize = ((double) size / 1024);
        String result = "";
        //最低显示0.1M
        if (doubleSize < 0.1) {
            result = "0.1";
        } else {
            result = decimalFormat.format(doubleSize);
        }
        ((TextView) view.findViewById(R.id.msg)).setText("你正在使用手机流量下载(约" + result + "M)");
        builder.setContentView(view);
        // The left button cancels the download and leaves the screen; the other starts downloading
        // the pending list from item 0.
        builder.setPositiveButton("取消下载",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, 2);
        builder.setNegativeButton("继续下载",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAudioDownloadView.start(mDownloadList, 0);
                        dialog.dismiss();
                    }
                }, 1);

        PromptDialog dialog = builder.create();
        // Showing a dialog on a finishing or destroyed activity would fail, so it returns early.
        // isDestroyed is only checked above API 16, where that method exists.
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (context.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * 处理成播放列表
     */
    private void initPlayList() {
        // Builds one entry per clip, in order. For each section that is not titleType 90, it adds
        // the section's index clip and title clip, then for each question its index clip and the
        // question clip repeated setting_count times. For example, a section with both header
        // clips and 2 questions, each with an index clip, at a count of 2 gives 2 + 2 × (1 + 2) =
        // 8 entries.
        mPlayList.clear();
        for (int i = 0; i < mBean_dictation.getContents().size(); i++) {
            if (mBean_dictation.getContents().get(i).getTitleType() == 90) {
                //titleType为90的大题不播放
                continue;
            }
            Bean_Dictation.ContentsBean contentsBean = mBean_dictation.getContents().get(i);
            if (!TextUtils.isEmpty(contentsBean.getIndexAudio())) {
                //标题语音不为空时，播放
                Bean_Play bean_play = new Bean_Play();
                // Header clips count as question 1 with type 0, so navigation and the progress
                // text treat them as part of the first question.
                bean_play.setParentsIndex(i);
                bean_play.setType(0);
                bean_play.setArrayIndex(1);
                bean_play.setArrayCount(contentsBean.getQuestions().size());
                bean_play.setUrl(mBean_dictation.getDomain() + contentsBean.getIndexAudio());
                if (!TextUtils.isEmpty(contentsBean.getIndexAudio())) {
                    mPlayList.add(bean_play);
                }
            }
            if (!TextUtils.isEmpty(contentsBean.getTitleAudio())) {
                //题干语音不为空时，播放
                Bean_Play bean_play = new Bean_Play();
                bean_play.setParentsIndex(i);
                bean_play.setType(0);
                bean_play.setArrayIndex(1);
                bean_play.setArrayCount(contentsBean.getQuestions().size());
                bean_play.setUrl(mBean_dictation.getDomain() + contentsBean.getTitleAudio());
                if (!TextUtils.isEmpty(contentsBean.getTitleAudio())) {
                    mPlayList.add(bean_play);
                }
            }
            for (int n = 0; n < contentsBean.getQuestions().size(); n++) {
                Bean_Dictation.ContentsBean.QuestionsBean questionsBean = contentsBean.getQuestions().get(n);
                Bean_Play bean_play = new Bean_Play();
                bean_play.setArrayIndex(n + 1);
                bean_play.setArrayCount(contentsBean.getQuestions().size());
                bean_play.setParentsIndex(i);
                bean_play.setType(0);
                bean_play.setUrl(mBean_dictation.getDomain() + questionsBean.getIndexAudio());
                if (!TextUtils.isEmpty(questionsBean.getIndexAudio())) {
                    mPlayList.add(bean_play);
                }
                // Repeats share section, question number and type; onCompletion uses that sameness
                // to apply the short 1 s gap between repeats.
                for (int k = 0; k < setting_count; k++) {
                    Bean_Play bean_play2 = new Bean_Play();
                    bean_play2.setParentsIndex(i);
                    bean_play2.setArrayIndex(n + 1);
                    bean_play2.setArrayCount(contentsBean.getQuestions().size());
                    // The question type selects the gap after the question: 1 to 3 use the word
                    // gap and 4 uses the sentence gap.
                    bean_play2.setType(questionsBean.getQuestionType());
                    bean_play2.setUrl(mBean_dictation.getDomain() + questionsBean.getQuestionAudio());
                    if (!TextUtils.isEmpty(questionsBean.getQuestionAudio())) {
                        mPlayList.add(bean_play2);
                    }
                }
            }
        }
    }

    /**
     * Keeps only entries whose audio file exists in the app's files directory under the MD5 naming
     * rule, keeping their order.
     */
    private void filterPlayList() {
        List<Bean_Play> newPlayList = new ArrayList<>();
        for (int i = 0; i < mPlayList.size(); i++) {
            String url = mPlayList.get(i).getUrl();
            String changeName = url.substring(url.length() - 4);
            String nameMD5 = MD5Util.stringToMD5(url) + changeName;
            String fileNameStr = context.getFilesDir().getAbsolutePath() + "/" + nameMD5;
            File file = new File(fileNameStr);
            if (file.exists()) {
                newPlayList.add(mPlayList.get(i));
            }
        }
        mPlayList = newPlayList;
    }

    /**
     * 下载音频
     */
    private void downloadAudio() {
        // Rebuilds the pending list from the current play list, so it reflects files that arrived
        // since setData.
        initDownloadView();
        mDownloadList.clear();
        for (int i = 0; i < mPlayList.size(); i++) {
            String url = mPlayList.get(i).getUrl();
            String changeName = "";
            if (url.length() > 4) {
                changeName = url.substring(url.length() - 4);
            }
            String nameMD5 = MD5Util.stringToMD5(url) + changeName;
            if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(nameMD5)
                    && !mDownloadList.contains(url)) {
                //不存在才下载
                mDownloadList.add(url);
            }
        }
        if (mDownloadList.size() > 0 && !mAudioDownloadView.isShowing()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State mobileState = null;
            // A device with no mobile network can make this lookup fail; the exception is
            // swallowed and the device is treated as not on mobile data.
            try {
                mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
            }
            // On mobile data the user is asked first and shown the lesson's audio size; otherwise
            // the download starts after the next layout pass.
            if (mobileState != null && NetworkInfo.State.CONNECTED == mobileState) {
                showPromptDialog(mBean_dictation.getAudioSize());
            } else {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAudioDownloadView.start(mDownloadList, 0);
                    }
                });
            }
        }

    }

    /**
     * 无音频
     */
    private void showEmpty() {
        // Hides the list, the play controls, the finished panel and the tip, leaving only the
        // no-audio view.
        mRecyclerView.setVisibility(View.GONE);
        linear_listen_play.setVisibility(View.GONE);
        rela_listen_over.setVisibility(View.GONE);
        text_tip.setVisibility(View.GONE);
        linear_empty.setVisibility(View.VISIBLE);
    }

    /**
     * 播放完毕
     */
    private void showListenOver() {
        text_set.setVisibility(View.GONE);
        linear_listen_play.setVisibility(View.GONE);
        linear_empty.setVisibility(View.GONE);
        rela_listen_over.setVisibility(View.VISIBLE);
        text_tip.setVisibility(View.GONE);
        // The notice shows only when a point status exists and its status is not 1; the
        // wrong-answer book always hides it below.
        if (mBean_dictation.getStudentPointStatus() == null
                || mBean_dictation.getStudentPointStatus().getStatus() == 1) {
            text_notice.setVisibility(View.GONE);
        } else {
            text_notice.setVisibility(View.VISIBLE);
        }
        if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
            text_show_answer.setText("返回错题本");
            text_notice.setVisibility(View.GONE);
        } else {
            text_show_answer.setText("查看答案");
        }
        // Marks the result as OK for the activity that launched this screen, since the dictation
        // has been heard through.
        setResult(RESULT_OK);
    }

    /**
     * 播放界面
     */
    private void showPlay() {
        linear_empty.setVisibility(View.GONE);
        linear_listen_play.setVisibility(View.VISIBLE);
        rela_listen_over.setVisibility(View.GONE);
        img_play.setImageResource(R.drawable.dictation_play);
        text_set.setVisibility(View.VISIBLE);
    }

    /**
     * 检测是否可以下一个和点击下一个
     */
    private void checkPlayIndex(boolean isUpdateRecyclerview) {
        // In the wrong-answer book, raw positions decide the buttons. With a count of 2 and 9
        // entries, previous is enabled once playIndex is above 2, and next is enabled while
        // playIndex is below 6.
        if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
            //错题本
            if (playIndex > setting_count) {
                img_pre.setTag(true);
                img_pre.setImageResource(R.drawable.dictation_pre_normal);
            } else {
                img_pre.setTag(false);
                img_pre.setImageResource(R.drawable.dictation_pre_gray);
            }
            if (playIndex < (mPlayList.size() - setting_count - 1)) {
                img_next.setTag(true);
                img_next.setImageResource(R.drawable.dictation_next_normal);
            } else {
                img_next.setTag(false);
                img_next.setImageResource(R.drawable.dictation_next_gray);
            }
        } else {
            //非错题本
            if (mPlayList.get(playIndex).getParentsIndex() > 0
                    || mPlayList.get(playIndex).getArrayIndex() > 1) {
                img_pre.setImageResource(R.drawable.dictation_pre_normal);
                img_pre.setTag(true);
            } else {
                img_pre.setImageResource(R.drawable.dictation_pre_gray);
                img_pre.setTag(false);
            }
            if (mPlayList.get(playIndex).getParentsIndex() == (mBean_dictation.getContents().size() - 1)
                    && mPlayList.get(playIndex).getArrayIndex() == (mPlayList.get(mPlayList.size() - 1).getArrayCount())) {
                img_next.setImageResource(R.drawable.dictation_next_gray);
                img_next.setTag(false);
            } else {
                img_next.setImageResource(R.drawable.dictation_next_normal);
                img_next.setTag(true);
            }
        }
        // Scrolls the list to the row at the current entry's section index.
        mRecyclerView.smoothScrollToPosition(mPlayList.get(playIndex).getParentsIndex());
        if (isUpdateRecyclerview) {
            showPlayProgress();
            // The row highlight is set only on the section that owns the current entry, then the
            // whole list is rebound.
            if (playIndex < mPlayList.size()) {
                int position = mPlayList.get(playIndex).getParentsIndex();
                for (int i = 0; i < mBean_dictation.getContents().size(); i++) {
                    Bean_Dictation.ContentsBean bean_Contents = mBean_dictation.getContents().get(i);
                    if (i == position) {
                        bean_Contents.setPlaying(true);
                    } else {
                        bean_Contents.setPlaying(false);
                    }
                }
                mRecyclerviewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pauses rather than stops, so play() can resume through the PAUSED status. Any countdown is
     * cancelled as well, so no stale seconds keep ticking.
     */
    private void pause() {
        img_play.setImageResource(R.drawable.dictation_play);
        mMediaPlayerManager.pause();
        isPlaying = false;

        // 停止倒计时
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 显示播放进度
     */
    private void showPlayProgress() {
        // Shows the position within the section, such as "3/10", with the number in red; the size
        // is set larger than the countdown text.
        String show = "<font color='#FC6156'>"
                + mPlayList.get(playIndex).getArrayIndex()
                + "</font>"
                + "<font color='#FF000000'>/"
                + mPlayList.get(playIndex).getArrayCount()
                + "</font>";
        text_tip.setText(Html.fromHtml(show));
        text_tip.setVisibility(View.VISIBLE);
        text_tip.setTextSize(21f);
    }

    /**
     * Ensures the download is offered only on the first press; later presses play whatever files
     * exist.
     */
    private boolean isFirstPlay = true;

    private void play() {
        // The first press with missing audio only starts the download, and playback waits for the
        // next press.
        if (isFirstPlay && mDownloadList.size() > 0) {
            //第一次下载音频
            downloadAudio();
            isFirstPlay = false;
            return;
        }
        showPlayProgress();
        // Acts as a toggle: while playing it pauses, otherwise it resumes a paused player or
        // starts a new run.
        if (isPlaying) {
            pause();
        } else {
            isPlaying = true;
            img_play.setImageResource(R.drawable.dictation_pause);
            MediaPlayerManager.PlayStatus playStatus = mMediaPlayerManager.getPlayStatus();
            if (playStatus == MediaPlayerManager.PlayStatus.PAUSED) {
                mMediaPlayerManager.start();
            } else {
                ArrayList<String> audioList = new ArrayList<>();
                List<Bean_Play> newPlayList = new ArrayList<>();
                // Only clips whose files exist are played. mPlayList is cut to the same entries so
                // that position i in the player's callbacks still points at the right entry.
                for (int i = 0; i < mPlayList.size(); i++) {
                    String url = mPlayList.get(i).getUrl();
                    String changeName = url.substring(url.length() - 4);
                    String nameMD5 = MD5Util.stringToMD5(url) + changeName;
                    String fileNameStr = context.getFilesDir().getAbsolutePath() + "/" + nameMD5;
                    File file = new File(fileNameStr);
                    if (file.exists()) {

                        audioList.add(file.getAbsolutePath());
                        newPlayList.add(mPlayList.get(i));
                    }
                }
                mPlayList = newPlayList;
                // Starts from playIndex, so the nav buttons and the settings save can choose where
                // playback resumes.
                mMediaPlayerManager.play(audioList, playIndex);
            }
        }
        checkPlayIndex(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses playback and refreshes the row icon to its still frame.
        if (isPlaying) {
            pause();
            checkPlayIndex(true);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2118 coming back OK refetches the lesson so its status is current.
        if (resultCode == RESULT_OK && requestCode == 2118) {
            mHomeworkPresenter.getDictationLesson(studentUserId, lessonId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Entry from the home scan opens the dictation index before closing, so the user
                // lands there. The result carries bookId either way.
                if (mSTART_from == START_FROM.FROM_HOME_SCAN) {
                    DictationIndexActivity.start(context, studentUserId, bookId, mChildren, false);
                }
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.text_set:
                // Re-reads the saved values so any unsaved radio changes are discarded before the
                // popup shows.
                loadSetting();
                pop_setting.showAtLocation(v, Gravity.CENTER, 0, 0);
                // Playback pauses while settings are open, because saving can rebuild the list
                // under the player.
                if (isPlaying) {
                    pause();
                    checkPlayIndex(true);
                }
                break;
            case R.id.text_show_answer:
                if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
                    finish();
                } else {
                    // A point status of 0 asks for the point. Its callback refetches the lesson,
                    // and the result screen opens at once either way.
                    if (mBean_dictation.getStudentPointStatus() != null
                            && mBean_dictation.getStudentPointStatus().getStatus() == 0) {
                        mHomeworkPresenter.getDictationPoint(studentUserId, lessonId);
                    }
                    Activity_DictationResult.start(this, mBean_dictation, studentUserId);
                }
                break;
            case R.id.img_next:
                // The tag is a Boolean set by checkPlayIndex, which has to have run before these
                // buttons are pressed.
                if ((boolean) img_next.getTag()) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mMediaPlayerManager.stop();
                    int arrayIndex = mPlayList.get(playIndex).getArrayIndex();
                    int parentsIndex = mPlayList.get(playIndex).getParentsIndex();
                    // If the section has a later question, playback jumps to that question's first
                    // entry. Otherwise it jumps to the first entry of the next section index. If
                    // no entry matches, playIndex stays where it was.
                    if (arrayIndex + 1 <= mPlayList.get(playIndex).getArrayCount()) {
                        //当前大题中播放下一个
                        for (int i = 0; i < mPlayList.size(); i++) {
                            if (parentsIndex == mPlayList.get(i).getParentsIndex()
                                    && arrayIndex + 1 == mPlayList.get(i).getArrayIndex()) {
                                playIndex = i;
                                break;
                            }
                        }
                    } else {
                        //播放下一题
                        for (int i = 0; i < mPlayList.size(); i++) {
                            if (parentsIndex + 1 == mPlayList.get(i).getParentsIndex()) {
                                playIndex = i;
                                break;
                            }
                        }
                    }
                    // Cleared so that play() starts the new position instead of treating the press
                    // as a pause.
                    isPlaying = false;
                    play();
                } else {
                    ToastUtil.show(context, "当前已是最后一个");
                }
                break;
            case R.id.img_pre:
                if ((boolean) img_pre.getTag()) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mMediaPlayerManager.stop();
                    int arrayIndex = mPlayList.get(playIndex).getArrayIndex();
                    int parentsIndex = mPlayList.get(playIndex).getParentsIndex();
                    // Question numbers start at 1, so a number above 1 means an earlier question
                    // exists in this section. The wrong-answer book takes the first match directly
                    // without the header skip.
                    if (arrayIndex - 1 > 0) {
                        //当前大题中播放前一个
                        for (int i = 0; i < mPlayList.size(); i++) {
                            if (parentsIndex == mPlayList.get(i).getParentsIndex()
                                    && arrayIndex - 1 == mPlayList.get(i).getArrayIndex()) {
                                if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
                                    playIndex = i;
                                    break;
                                }
                                if (arrayIndex - 1 == 1) {
                                    //大题开头可能有两条arrayIndex==1的题干音频，需跳过
                                    if (mPlayList.get(i).getType() == 0) {
                                        if (i + 1 < mPlayList.size() && mPlayList.get(i + 1).getType() == 0) {
                                            playIndex = i + 2;
                                            break;
                                        }
                                    }
                                }
                                playIndex = i;
                                break;
                            }
                        }
                    } else {
                        //播放前一题
                        for (int i = 0; i < mPlayList.size(); i++) {
                            // Going back a section targets that section's last question, where the
                            // question number equals the question count.
                            if (parentsIndex - 1 == mPlayList.get(i).getParentsIndex()
                                    && mPlayList.get(i).getArrayCount() == mPlayList.get(i).getArrayIndex()) {
                                // With a one-question section, the last question is also question
                                // 1, so the same two-header skip applies.
                                if (mPlayList.get(i).getArrayCount() == 1) {
                                    //该大题只有一个内容，开头可能有两条题干音频，需跳过
                                    if (mPlayList.get(i).getType() == 0) {
                                        if (i + 1 < mPlayList.size() && mPlayList.get(i + 1).getType() == 0) {
                                            playIndex = i + 2;
                                            break;
                                        }
                                    }
                                }
                                playIndex = i;
                                break;
                            }
                        }
                    }
                    isPlaying = false;
                    play();
                } else {
                    ToastUtil.show(context, "当前已是第一个");
                }
                break;
            case R.id.img_play:
                play();
                break;
            case R.id.text_listen_again:
                // Returns from the finished panel to the player without rebuilding the list;
                // playIndex was reset to 0 by onFinish.
                showPlay();
                checkPlayIndex(false);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetDictationLesson(Bean_Dictation bean_dictation) {
            super.onGetDictationLesson(bean_dictation);
            // Every successful lesson fetch, including refetches after a child switch or a point
            // request, goes through setData and rebuilds the list.
            setData(bean_dictation);
        }

        @Override
        public void onGetDictationPoint(Bean_Dictation.StudentPointStatusBean bean) {
            super.onGetDictationPoint(bean);
            // After the point is fetched, the lesson is reloaded so its point status is current.
            mHomeworkPresenter.getDictationLesson(studentUserId, lessonId);
        }

        @Override
        public void onSubmitLessonFinish(boolean isSuccess) {
            super.onSubmitLessonFinish(isSuccess);
            // On success, the local data is marked as a score of 100 with every question correct.
            // The finished panel is shown whether or not the submit succeeded.
            if (isSuccess) {
                mBean_dictation.setStudentScore(100);
                for (int i = 0; i < mBean_dictation.getContents().size(); i++) {
                    List<Bean_Dictation.ContentsBean.QuestionsBean> question = mBean_dictation.getContents().get(i).getQuestions();
                    for (int n = 0; n < question.size(); n++) {
                        question.get(n).setStudentResult(1);
                    }
                }
            }
            showListenOver();
        }
    };

    /**
     * 设置弹窗显示时，返回键先关闭弹窗
     */
    @Override
    public void onBackPressed() {
        if (pop_setting != null && pop_setting.isShowing()) {
            pop_setting.dismiss();
        } else {
            // Mirrors the back button: the home scan entry point opens the index, and bookId is
            // returned as the result.
            if (mSTART_from == START_FROM.FROM_HOME_SCAN) {
                DictationIndexActivity.start(context, studentUserId, bookId, mChildren, false);
            }
            Intent intent = new Intent();
            intent.putExtra("bookId", bookId);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        /**
         * Holds only the sections without titleType 90, in their original order.
         */
        private List<Bean_Dictation.ContentsBean> mdatas = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_recycler_dictation_listen, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (mSTART_from == START_FROM.FROM_DICTATION_ERROR) {
                // In the wrong-answer book, each title is shown with "我" in front.
                holder.text_content.setText("我" + mdatas.get(position).getTitle());
            } else {
                holder.text_content.setText(mdatas.get(position).getTitle());
            }
            holder.text_count.setText(mdatas.get(position).getQuestions().size() + "个");
            // The playing row swaps its number for an icon, animated only while audio plays and
            // still otherwise. Other rows show their 1-based position.
            if (mdatas.get(position).isPlaying()) {
                holder.img_play_anim.setVisibility(View.VISIBLE);
                if (isPlaying) {
                    holder.img_play_anim.setImageDrawable(getResources().getDrawable(R.drawable.anim_dictation_play));
                    ((AnimationDrawable) holder.img_play_anim.getDrawable()).start();
                } else {
                    holder.img_play_anim.setImageDrawable(getResources().getDrawable(R.drawable.dictation_play_1));
                }
                holder.text_index.setVisibility(View.GONE);
            } else {
                holder.text_index.setText((position + 1) + ".");
                holder.text_index.setVisibility(View.VISIBLE);
                holder.img_play_anim.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mdatas.size();
        }

        /**
         * Replaces the rows with the given sections, skipping titleType 90 as initPlayList does,
         * then redraws.
         */
        public void bindDatas(List<Bean_Dictation.ContentsBean> datas) {
            {
                mdatas.clear();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getTitleType() == 90) {
                        //titleType为90的大题不显示
                    } else {
                        mdatas.add(datas.get(i));
                    }
                }
                notifyDataSetChanged();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView img_play_anim;
            public TextView text_content;
            public TextView text_count;
            private TextView text_index;

            public ViewHolder(View itemView) {
                super(itemView);
                img_play_anim = (ImageView) itemView.findViewById(R.id.img_play_anim);
                text_content = (TextView) itemView.findViewById(R.id.text_content);
                text_count = (TextView) itemView.findViewById(R.id.text_count);
                text_index = (TextView) itemView.findViewById(R.id.text_index);
            }
        }
    }

    public enum START_FROM {
        FROM_DICTATION("听写首页"),
        FROM_DICTATION_ERROR("我的错题"),
        FROM_HOME_SCAN("app首页扫一扫"),
        FROM_DICTATION_SCAN("听写首页扫一扫");

        /**
         * The label is accepted but not stored, so constants carry no text at run time.
         */
        START_FROM(String name) {
        }
    }

    /**
     * One clip in the play list: parentsIndex is the section's position in the lesson contents,
     * arrayIndex is the 1-based question number, arrayCount is the section's question count, type
     * is 0 for index or title clips or else the question type, and url is the domain plus the
     * audio path.
     */
    class Bean_Play {

        int arrayCount;
        int arrayIndex;
        int parentsIndex;
        int type;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getParentsIndex() {
            return parentsIndex;
        }

        public void setParentsIndex(int parentsIndex) {
            this.parentsIndex = parentsIndex;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getArrayIndex() {
            return arrayIndex;
        }

        public void setArrayIndex(int arrayIndex) {
            this.arrayIndex = arrayIndex;
        }

        public int getArrayCount() {
            return arrayCount;
        }

        public void setArrayCount(int arrayCount) {
            this.arrayCount = arrayCount;
        }
    }

}
