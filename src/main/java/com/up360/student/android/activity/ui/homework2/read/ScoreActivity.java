/*
 * Shows a student's reading-homework score page: average score, comment text and a per-page score
 * list, requested through a homework presenter using the ids from the launching intent. Each score
 * result rebuilds a playlist of the student's recorded audio in app storage, downloads any missing
 * files one after another, then plays the list if this activity is on top of its task. The reread
 * button and each page row launch ReadActivity for a result; a qualifying result refetches the
 * score and marks this activity's own result OK. A share view is added only after the user-info
 * presenter returns a child whose id matches the student.
 */
package com.up360.student.android.activity.ui.homework2.read;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.activity.view.WLScoreAudioPlayer;
import com.up360.student.android.bean.ReadHomeworkScorePageBean;
import com.up360.student.android.bean.ScoreBean;
import com.up360.student.android.bean.ShareBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ImageUtils;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.PopupWindowUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as click listener for the listen and share views; the two presenter callbacks below fill
 * in the screen and the share setup.
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private HomeworkPresenterImpl homeworkPresenter;
    private UserInfoPresenterImpl mUserInfoPresenter;

    ScoreAdapter mAdapter;
    private UPShareView mShareView;

    /**
     * Latest score page from the presenter; null until the first result, and playSelfAudio returns
     * early while it is null.
     */
    private ReadHomeworkScorePageBean mScorePage;

    @ViewInject(R.id.main_layout) private RelativeLayout rlMainLayout;
    @ViewInject(R.id.read_score_layout) private RelativeLayout rlReadScore;
    @ViewInject(R.id.avg_score)
    private TextView tvAvgScore;
    @ViewInject(R.id.comment)
    private TextView tvComment;
    @ViewInject(R.id.listview)
    private ListView lvScore;
    @ViewInject(R.id.empty_layout)
    private RelativeLayout rlEmpty;
    @ViewInject(R.id.system_audio)
    private TextView tvSystemAudio;
    @ViewInject(R.id.share) private ImageView ivShare;
    @ViewInject(R.id.score_play_view) private WLScoreAudioPlayer sapScorePlay;

    private long mHomeworkId;
    private long mStudentUserId;
    /**
     * Points passed in by the starter or returned from ReadActivity; any value above zero arms the
     * one-time popup through mIsShow.
     */
    private int mPoint;

    private final int REQUEST_CODE_REREAD = 1; // 重读请求码
    private final int REQUEST_CODE_REREAD_PARAGRAPH = 2; // 重新整段朗读请求码
    private final int REQUEST_CODE_LISTEN = 3; // 参考听力请求码
    /**
     * Position in mWaitDownloads of the download in progress; set to -1 once the queue has
     * finished.
     */
    private int mDownloadIndex = 0;
    /**
     * Remote URLs whose local file is not recorded in the audio database, fetched strictly in
     * order by downloadAudio.
     */
    private ArrayList<String> mWaitDownloads = new ArrayList<>();
    /**
     * Local file paths in score-list order, one per entry; an entry is removed when its download
     * gives up.
     */
    private ArrayList<String> mPlayList = new ArrayList<>();
    /**
     * When true, the next score result shows the points popup once and then clears the flag.
     */
    private boolean mIsShow = false;
    /**
     * True from the first download start until the queue ends, so a second playSelfAudio call
     * cannot rebuild the shared lists mid-download.
     */
    private boolean mIsDown = false;

    /**
     * Set after a single-page reread so the refreshed result does not autoplay the whole
     * recording; cleared after a full reread.
     */
    private boolean  bParagraphReread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_h2_read_score);
        // Fills the @ViewInject fields, so it has to run before any code that touches those views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

        ImageUtils.setImageEqualRatio(context, rlReadScore, R.drawable.rm_score_top_img, R.drawable.rm_score_top_img);

        showRightBtn("重读");
        getLeftBtn().setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0);
    }

    @Override
    protected void setListener() {
        tvSystemAudio.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        //重读
        getTabRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PromptDialog.Builder builder = new PromptDialog.Builder(context);

                // The positive button here only dismisses the dialog; the negative button is the
                // one that starts the reread.
                View contents = inflater.inflate(R.layout.dialog_prompt_content_35_36, null);
                builder.setContentView(contents);
                TextView msg = (TextView)contents.findViewById(R.id.msg);
                msg.setText("你确定要重读吗？重读不保留成绩");
                builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, 2);
                builder.setNegativeButton("重读",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the row click, no page extra is sent, and the result comes
                            // back under REQUEST_CODE_REREAD.
                            Intent  mIntent = new Intent(context, ReadActivity.class);
                            mIntent.putExtra("homeworkId", mHomeworkId);
                            mIntent.putExtra("studentUserId", mStudentUserId);
                            mIntent.putExtra("reread", true);
                            startActivityForResult(mIntent, REQUEST_CODE_REREAD);
                            dialog.dismiss();
                        }
                    }, 1);
                builder.create().show();
            }
        });

        lvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's ScoreBean supplies the page sent to ReadActivity; the result returns
                // under REQUEST_CODE_REREAD_PARAGRAPH.
                ScoreBean item = (ScoreBean) parent.getAdapter().getItem(position);
                Intent  mIntent = new Intent(context, ReadActivity.class);
                mIntent.putExtra("homeworkId", mHomeworkId);
                mIntent.putExtra("page", item.getPage());
                mIntent.putExtra("studentUserId", mStudentUserId);
                mIntent.putExtra("reread", true);
                startActivityForResult(mIntent, REQUEST_CODE_REREAD_PARAGRAPH);
            }
        });

        sapScorePlay.setListener(new WLScoreAudioPlayer.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPlayClickListener(View v) {
                // Goes through the download step rather than playing directly, so files not yet
                // stored are fetched first.
                playSelfAudio();
            }
        });
    }

    /**
     * Builds the local playlist from the score list: each file name is the MD5 of the full URL
     * plus the URL's last four characters, e.g. ".../p1.mp3" gives hash + ".mp3"; a URL of four
     * characters or fewer gets no suffix.
     */
    private void playSelfAudio() {
        if (isFinishing()) {
            return;
        }
        if (mIsDown) {
            ToastUtil.show(context, "正在下载中");
            return;
        }
        if (mScorePage == null) {
            return;
        }
        // The two lists are rebuilt only when the score list has entries.
        if (mScorePage.getUserScoreList() != null && mScorePage.getUserScoreList().size() > 0) {
            mPlayList.clear();
            mWaitDownloads.clear();
            for (ScoreBean tmp : mScorePage.getUserScoreList()) {
                String url = tmp.getUserAudio();
                String suffix = "";
                if (url.length() > "mp3".length() + 1) {
                    suffix = url.substring(url.length() - "mp3".length() - 1);
                }
                mPlayList.add(context.getFilesDir().getAbsolutePath() + "/" + MD5Util.stringToMD5(url) + suffix);
                // Presence is decided by the database record written after a successful download,
                // not by checking the file itself.
                if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(MD5Util.stringToMD5(url) + suffix)) {
                    mWaitDownloads.add(url);
                }
            }
        }
        // Missing files are downloaded first; playback then starts from downloadAudio once the
        // queue ends.
        if (mWaitDownloads.size() > 0) {
            mDownloadIndex = 0;
            downloadAudio(mWaitDownloads.get(0));
        } else {
            // Playback starts only when this activity is on top, so a late result does not start
            // audio behind another screen.
            if (isActivityTop(this.getClass(), context)) {
                sapScorePlay.play(mPlayList);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Audio is stopped on both pause and stop so it never keeps playing after the screen
        // leaves the foreground.
        sapScorePlay.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sapScorePlay.stop();
    }

    private void addShareView() {
        mShareView = new UPShareView(context, null);
        mShareView.setVisibility(View.GONE);
        // The share view covers the whole main layout and stays hidden until the share icon is
        // tapped.
        rlMainLayout.addView(mShareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {

        Bundle bundle = getIntent().getExtras();
        // Without extras the ids stay 0 and mPoint stays 0, so no popup is shown.
        if(bundle != null){
            mHomeworkId = bundle.getLong("homeworkId");
            mStudentUserId = bundle.getLong("studentUserId");
            mPoint = bundle.getInt("point");
            if (mPoint > 0) {
                mIsShow = true;
            }
        }

        mAdapter = new ScoreAdapter(context);
        lvScore.setAdapter(mAdapter);

        mUserInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        // The children list decides whether sharing is offered; see iUserInfoView.
        mUserInfoPresenter.getChildren(false);

        homeworkPresenter = new HomeworkPresenterImpl(context, iHomeworkView);
        // The score result arrives in iHomeworkView.onGetReadHomeworkScore.
        homeworkPresenter.getReadHomeworkScore(mHomeworkId, mStudentUserId);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here.
        return false;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_audio:
                // REQUEST_CODE_LISTEN has no branch in onActivityResult, so coming back from this
                // screen changes nothing here.
                Intent  mIntent = new Intent(context, HomePage.class);
                mIntent.putExtra("homeworkId", mHomeworkId);
                mIntent.putExtra("studentUserId", mStudentUserId);
                startActivityForResult(mIntent, REQUEST_CODE_LISTEN);
                break;
            case R.id.share:
                // mShareView stays null unless a matching child was found, so the tap is then
                // ignored.
                if (mShareView != null) {
                    mShareView.setVisibility(View.VISIBLE);
                    OperationUtil.eventReport(context, "课文朗读_练习完成分享", "event_share_hw_read", "studentUserId=" + mStudentUserId + "&homeworkId=" + mHomeworkId);
                }
                break;
        }
    }



    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onGetReadHomeworkScore(ReadHomeworkScorePageBean result) {
            // Each result replaces the stored page and the list contents; the empty view appears
            // when the list has no entries.
            mScorePage = result;
            tvAvgScore.setText(result.getScore());
            tvComment.setText(result.getScoreTips());
            mAdapter.clearTo(result.getUserScoreList());
            lvScore.setEmptyView(rlEmpty);

            // Autoplay runs after the first load and after a full reread, but is skipped after a
            // single-page reread.
            if (!bParagraphReread) {
                playSelfAudio();
            }

            if (mIsShow) {
                // The flag is cleared before showing, so a later refresh does not show the popup
                // again.
                mIsShow = false;
                final PopupWindow popup = PopupWindowUtils.getYouAreGoodChildPopup(context, mPoint);
                popup.showAtLocation(rlMainLayout, Gravity.CENTER, 0, 0);
                // The popup is dismissed after 2000 ms unless the activity is finishing or, on API
                // 17 and above where isDestroyed exists, already destroyed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT > 16) {
                            if (isDestroyed()) {
                                return;
                            }
                        }
                        popup.dismiss();
                    }
                }, 2000);
            }
        }
    };

    private IUserInfoView iUserInfoView = new IUserInfoView() {


        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> mlist) {

            // The share view is created only when the student matches one of the user's children.
            // Otherwise mShareView stays null, and the share click handler does nothing.
            if (mlist != null && mlist.size() > 0) {
                // The loop breaks on the first match, so one callback adds at most one share view.
                for (int i = 0; i < mlist.size(); i++) {
                    if (mlist.get(i).getUserId() == mStudentUserId) {
                        addShareView();

                        ShareBean shareBean = new ShareBean();
                        shareBean.setTitle("听听" + mlist.get(i).getRealName() + "的朗读，和TA比比谁更棒！");
                        shareBean.setContent("向上网语文朗读，自动评分，发音问题一目了然。");
                        // The share link is built from the website constant, the homework id and
                        // the matched child's user id.
                        shareBean.setUrl(SystemConstants.WEBSITE + "/home/share/shareChineseReading/" + mHomeworkId + "/" + mlist.get(i).getUserId());
                        mShareView.setShareContent(shareBean);
                        break;
                    }
                }
            }
        }

    };

    /**
     * One row per ScoreBean, showing the page label and its score.
     */
    class ScoreAdapter extends AdapterBase<ScoreBean> {

        public ScoreAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The row is inflated only when there is no recycled view; the ViewHolder tag
                // saves the findViewById lookups on reuse.
                convertView = inflater.inflate(R.layout.activity_ui_h2_read_score_item, null);
                viewHolder = new ViewHolder();
                viewHolder.pageIndex = (TextView)convertView.findViewById(R.id.page_index);
                viewHolder.score = (TextView)convertView.findViewById(R.id.score);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            ScoreBean scoreBean = (ScoreBean) getItem(position);
            // Pages are zero-based, so page 0 is shown as 第1页.
            viewHolder.pageIndex.setText("第" + (scoreBean.getPage() + 1) + "页");
            // Levels "3", "2" and "1" each get their own text colour; "4" and any other value,
            // including null, share 0xff333333.
            if ("4".equals(scoreBean.getPageScoreLevel())) {
                viewHolder.score.setTextColor(0xff333333);
            } else if ("3".equals(scoreBean.getPageScoreLevel())) {
                viewHolder.score.setTextColor(0xffffb000);
            } else if ("2".equals(scoreBean.getPageScoreLevel())) {
                viewHolder.score.setTextColor(0xffff6100);
            } else if ("1".equals(scoreBean.getPageScoreLevel())) {
                viewHolder.score.setTextColor(0xffff334e);
            } else {
                viewHolder.score.setTextColor(0xff333333);
            }
            viewHolder.score.setText(scoreBean.getPageScore());
            return convertView;
        }

         class ViewHolder {
            TextView pageIndex;
            TextView score;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A full reread is accepted with result code 1 or RESULT_OK, a page reread only with code
        // 1.
        if (requestCode == REQUEST_CODE_REREAD && (resultCode == 1 || resultCode == RESULT_OK)) {
            if (data != null) {
                mPoint = data.getExtras().getInt("point");
                if (mPoint > 0) {
                    mIsShow = true;
                }
            }
            bParagraphReread = false;
            homeworkPresenter.getReadHomeworkScore(mHomeworkId, mStudentUserId);
            UPUtility.loge("scoredebug", "after reread");
            // Marks this activity's result OK so its own caller can tell that a reread happened.
            setResult(RESULT_OK);
        } else if (requestCode == REQUEST_CODE_REREAD_PARAGRAPH && resultCode == 1) {
            bParagraphReread = true;
            if (data != null) {
                mPoint = data.getExtras().getInt("point");
                if (mPoint > 0) {
                    mIsShow = true;
                }
            }
            homeworkPresenter.getReadHomeworkScore(mHomeworkId, mStudentUserId);
            UPUtility.loge("scoredebug", "after paragraph reread");
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Consecutive failures for the current URL; reset on success and whenever a file is given up.
     */
    private int mDownloadFailedCount = 0;

    /**
     * Downloads one URL to the same path playSelfAudio put in mPlayList; each callback starts the
     * next download, forming a chain over mWaitDownloads. Example with three URLs where the second
     * fails with a 500 error three times: the failures count 1 and 2 and retry the same index, the
     * third removes that path from mPlayList and moves to index 2.
     */
    private void downloadAudio(String url) {
        String suffix = "";
        if (url.length() > "mp3".length() + 1) {
            suffix = url.substring(url.length() - "mp3".length() - 1);
        }
        final String fileName = MD5Util.stringToMD5(url) + suffix;
        final String fullLocal = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, fullLocal, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                mIsDown = true;
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mDownloadFailedCount = 0;
                // Recording the file name lets later playSelfAudio calls skip this download.
                EnglishSpeakDbHelper.getInstance(context).addAudioFile(fileName);
                mDownloadIndex += 1;
                if (mDownloadIndex < mWaitDownloads.size()) {
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                } else {
                    mWaitDownloads.clear();
                    mDownloadIndex = -1;
                    if (isActivityTop(ScoreActivity.this.getClass(), context)) {
                        sapScorePlay.play(mPlayList);
                    }
                    mIsDown = false;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 404 and 424 jump straight to the limit, so those URLs are never retried.
                if (error.getExceptionCode() == 404 || error.getExceptionCode() == 424) {
                    mDownloadFailedCount = 3;
                } else {
                    mDownloadFailedCount += 1;
                }
                if (mDownloadFailedCount >= 3) { //404/424或连续失败3次，从播放列表删除，不再重试
                    mDownloadFailedCount = 0;
                    // fullLocal matches the playlist entry because both use the same
                    // MD5-plus-suffix naming.
                    int index = mPlayList.indexOf(fullLocal);
                    mPlayList.remove(index);
                    mDownloadIndex += 1;
                    if (mDownloadIndex < mWaitDownloads.size()) {
                        downloadAudio(mWaitDownloads.get(mDownloadIndex));
                    } else {
                        //播放已下载的音频，若列表为空，则不播放
                        if (mPlayList.size() > 0) {
                            mWaitDownloads.clear();
                            mDownloadIndex = -1;
                            if (isActivityTop(ScoreActivity.this.getClass(), context)) {
                                sapScorePlay.play(mPlayList);
                            }
                        } else {
                            // Reached only when every file failed, so nothing is played.
                            ToastUtil.show(context, "下载文件失败，请检查网络", 3000);
                        }
                        mIsDown = false;
                    }
                } else { //小于3次尝试重新下载
                    // Retries the same index without advancing.
                    downloadAudio(mWaitDownloads.get(mDownloadIndex));
                }
            }

        });
    }

    // 判断指定的Activity是否处于任务栈顶
    private boolean isActivityTop(Class cls, Context context) {
        // getRunningTasks(1) returns at most the top task, and get(0) expects at least one; on
        // Android 5.0 and later the call is deprecated and returns only the caller's own tasks.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        String cmpNameTemp = runningTaskInfo.topActivity.getClassName();
        String cmpNameTopTemp = cls.getName();
        // Compares full class names, so any other activity on top, including another screen of
        // this app, returns false.
        return cmpNameTemp.equals(cmpNameTopTemp);
    }
}
