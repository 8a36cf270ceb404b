/*
 * Loads one read-aloud homework by homework id and student id, then shows its name, the teacher's
 * memo and the lesson text, with buttons to play the lesson audio and to start reading. The
 * presenter answers through iHomeworkView, the only place mHomework is set and the buttons are
 * made visible. Starting to read opens ReadActivity for a result; a successful result opens
 * ScoreActivity and closes this screen with RESULT_OK. Lesson audio is stopped before going to
 * ReadActivity and on every pause.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 课文朗读作业首页：显示课文和老师要求，可听课文原音；未完成的作业可开始朗读，提交后进入成绩页
 */
public class HomePage extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the ReadActivity result.
     */
    private final int REQUEST_CODE_READ = 1; // 朗读请求码

    @ViewInject(R.id.homework_name)
    private TextView tvHomeworkName;
    /** 老师要求 */
    @ViewInject(R.id.memo)
    private TextView tvMemo;
    /** 课文 */
    @ViewInject(R.id.text)
    private TextView tvText;
    /** 课文原音 */
    @ViewInject(R.id.listen)
    private TextView tvListen;
    /** 开始朗读 */
    @ViewInject(R.id.start_read)
    private TextView tvStartRead;
    @ViewInject(R.id.audio_player)
    private AudioPlayerView apvAudioPlayer;
    /** 作业异常布局 */
    @ViewInject(R.id.homework_exception_layout)
    private View vHomeworkException;

    private HomeworkPresenterImpl homeworkPresenter;
    private HomeworkBean mHomework;
    private long mHomeworkId;
    private long mStudentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_h2_read_homepage);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("课文朗读");
        // Both buttons start hidden; onGetReadHomework shows them only after storing mHomework,
        // which the listen click reads.
        tvListen.setVisibility(View.GONE);
        tvStartRead.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        tvListen.setOnClickListener(this);
        tvStartRead.setOnClickListener(this);
        // The listen button doubles as a stop button: its label switches to "停止播放" when playback
        // starts and back to "课文原音" when it stops or the download fails, matching the isPlaying
        // check in onClick.
        apvAudioPlayer.setListener(new AudioPlayerView.Listener() {
            @Override
            public void onStart(int audioType) {
                tvListen.setText("停止播放");
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onStop(int audioType) {
                tvListen.setText("课文原音");
            }

            @Override
            public void onStop(int audioType, boolean fromUser) {
            }

            @Override
            public void onDownloadFail() {
                tvListen.setText("课文原音");
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras both ids stay 0 and are still sent to the presenter.
            mHomeworkId = bundle.getLong("homeworkId");
            mStudentUserId = bundle.getLong("studentUserId");
        }
        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        homeworkPresenter.getReadHomeworkDetail(mHomeworkId, mStudentUserId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listen:
                if (apvAudioPlayer.isPlaying()) {
                    apvAudioPlayer.stop();
                } else {
                    // The homework's sysAudio url and length are wrapped into a single-item list
                    // for the player.
                    AudioBean audio = new AudioBean();
                    audio.setFullUrl(mHomework.getSysAudio());
                    audio.setLength(mHomework.getSysAudioLength());
                    ArrayList<AudioBean> audios = new ArrayList<AudioBean>();
                    audios.add(audio);
                    apvAudioPlayer.play(AudioPlayerView.AUDIO_TYPE_LESSON, context, audios);
                }
                break;
            case R.id.start_read:
                // Stops any lesson audio so it does not keep playing into ReadActivity.
                apvAudioPlayer.stop(true);
                Intent intent = new Intent(context, ReadActivity.class);
                intent.putExtra("homeworkId", mHomeworkId);
                intent.putExtra("studentUserId", mStudentUserId);
                startActivityForResult(intent, REQUEST_CODE_READ);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops lesson audio whenever the screen leaves the foreground.
        apvAudioPlayer.stop(true);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 朗读已提交：进入成绩页，并告诉作业列表刷新
        if (requestCode == REQUEST_CODE_READ && resultCode == RESULT_OK) {
            Intent intent = new Intent(context, ScoreActivity.class);
            intent.putExtra("homeworkId", mHomeworkId);
            intent.putExtra("studentUserId", mStudentUserId);
            // The score from ReadActivity is passed on as "point" only when result data exists; if
            // the data lacks it the value sent is 0.
            if (data != null) {
                intent.putExtra("point", data.getIntExtra("point", 0));
            }
            startActivity(intent);
            // finish() removes this page, so going back from ScoreActivity does not return here.
            setResult(RESULT_OK);
            finish();
        }
    }

    private IHomeworkView iHomeworkView = new IHomeworkView() {

        @Override
        public void onGetReadHomework(HomeworkBean homeworkBean) {
            // A homeworkStatus of "-1" shows the exception layout and returns early, leaving
            // mHomework null and both buttons hidden.
            if ("-1".equals(homeworkBean.getHomeworkStatus())) {
                vHomeworkException.setVisibility(View.VISIBLE);
                return;
            }
            mHomework = homeworkBean;
            // 朗读页收到的是作业编号，评测渠道在这里先按作业设置好
            UPUtility.setCnChannel(homeworkBean.getChannel(), homeworkBean.getConf(), "read/HomePage");

            tvHomeworkName.setText(homeworkBean.getHomeworkName());
            if (TextUtils.isEmpty(homeworkBean.getMemo())) {
                tvMemo.setVisibility(View.GONE);
            } else {
                tvMemo.setVisibility(View.VISIBLE);
                tvMemo.setText(homeworkBean.getMemo());
            }

            // 各页课文，诗歌不缩进
            String indent = "1".equals(homeworkBean.getPoetryFlag()) ? "" : "　　";
            // Every line of every page is joined with a trailing newline; a null page list or a
            // page with a null text list is skipped.
            StringBuilder text = new StringBuilder();
            if (homeworkBean.getPageList() != null) {
                for (PageBean page : homeworkBean.getPageList()) {
                    if (page.getTextList() == null) {
                        continue;
                    }
                    for (String line : page.getTextList()) {
                        // Each line gets the indent, "——" becomes "──", and each carriage return
                        // becomes a newline plus the indent so the pieces stay indented; for prose
                        // "a\rb" becomes indent+"a\n"+indent+"b\n", for poetry "a\nb\n".
                        text.append(indent).append(line.replaceAll("——", "──").replaceAll("\\r", "\n" + indent)).append("\n");
                    }
                }
            }
            tvText.setText(text.toString());

            // The listen button appears only when the homework has a lesson audio url.
            tvListen.setVisibility(TextUtils.isEmpty(homeworkBean.getSysAudio()) ? View.GONE : View.VISIBLE);
            // 已完成（1、2）的作业从成绩页进来只听原音
            if ("1".equals(homeworkBean.getStatus()) || "2".equals(homeworkBean.getStatus())) {
                tvStartRead.setVisibility(View.GONE);
            } else {
                tvStartRead.setVisibility(View.VISIBLE);
            }
        }
    };
}
