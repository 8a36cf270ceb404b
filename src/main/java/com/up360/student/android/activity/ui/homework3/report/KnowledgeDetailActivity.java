/*
 * Shows one knowledge point from a student's term report: practice counts and accuracy come from
 * launch extras, and when the student made errors, the question list is fetched from the server.
 * start() packs the extras, and onCreate inflates and injects the views before the base class's
 * init(). The response callback names a local cache file for each question image, fills the shared
 * question list and downloads any image not yet cached. The adapter's callbacks open a full-screen
 * answer image, ask the server to generate images, or play a video. mQuestions and syncQuestions
 * share one backing list, which the adapter, the cache loops and the download callbacks all read.
 */
package com.up360.student.android.activity.ui.homework3.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.homework2.microlecture.VideoPlay;
import com.up360.student.android.activity.ui.homework3.ExerciseAdapter;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.bean.ExercisesBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KnowledgeDetailActivity extends BaseActivity {

    /**
     * Full-screen zoomable overlay for the answer image; it is shown by the adapter's showAnswer
     * callback and hidden by a tap on the image or by Back.
     */
    @ViewInject(R.id.iv_exercise_with_answer)
    private PhotoView pvExerciseWithAnswer;
    @ViewInject(R.id.ll_exercise_with_answer)
    private View llExerciseWithAnswer;
    @ViewInject(R.id.ll_report_knowledge_wonderful)
    private View llReportKnowledgeWonderful;
    @ViewInject(R.id.tv_report_knowledge_wonderful)
    private TextView tvReportKnowledgeWonderful;
    @ViewInject(R.id.bottom_btn)
    private TextView tvBottomBtn;
    @ViewInject(R.id.note1)
    private TextView tvNote1;
    @ViewInject(R.id.note2)
    private TextView tvNote2;
    @ViewInject(R.id.questions)
    private ListView lvQuestions;
    /**
     * The fields from here through knowledgeId are filled from the launch extras in initData and
     * are later used for the question request and the student lookup.
     */
    private int questionNum;
    private int errorQuestionNum;
    private String accuracy;
    private long studentUserId;
    private long reportIdTerm;
    private long knowledgeId;
    private RequestMode mRequestMode;
    private ExerciseAdapter mAdapter;
    private ArrayList<ExerciseBean> mQuestions = new ArrayList<>();
    /**
     * Synchronized view over mQuestions rather than a copy, so clearing or refilling mQuestions
     * changes what this list holds; download callbacks index into it by the position captured when
     * the download started.
     */
    public List<ExerciseBean> syncQuestions = Collections.synchronizedList(mQuestions);

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context context, String subject, String knowledgeTitle, int questionNum, int errorQuestionNum, String accuracy, long studentUserId, long reportIdTerm, long knowledgeId) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("title", knowledgeTitle);
        intent.putExtra("questionNum", questionNum);
        intent.putExtra("errorQuestionNum", errorQuestionNum);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("reportIdTerm", reportIdTerm);
        intent.putExtra("knowledgeId", knowledgeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_homework3_report_knowledge_detail);
        // Injection must run before init() so that the @ViewInject fields are non-null when the
        // views are set up.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        mAdapter = new ExerciseAdapter(context, lvQuestions);
        View footerView = new View(context);
        // A blank 54dp footer leaves empty space after the last question row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesUtils.dip2px(context, 54)));
        lvQuestions.addFooterView(footerView);
        lvQuestions.setAdapter(mAdapter);
        mAdapter.setCallback(new ExerciseAdapter.Callback() {

            @Override
            public void showAnswer(String url) {
                // Loads the image into the overlay; on completion the view's max height is the
                // bitmap height times the maximum zoom, e.g. a 600px-high image with max scale 3
                // allows 1800px.
                bitmapUtils.display(pvExerciseWithAnswer, url,
                        new BitmapLoadCallBack<PhotoView>() {
                            @Override
                            public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                UPUtility.loge("knowledge_detail", "showAnswer " + bitmap.getWidth() + "/" + bitmap.getHeight());
                                container.setImageBitmap(bitmap);
                                container.setMaxHeight((int) (bitmap.getHeight() * container.getMaxScale()));
                            }

                            @Override
                            public void onLoadFailed(PhotoView container, String uri, Drawable drawable) {

                            }
                        });
                // The overlay is made visible at once, before the image load finishes; a failed
                // load leaves the overlay showing with no new image.
                llExerciseWithAnswer.setVisibility(View.VISIBLE);
            }

            @Override
            public void generateImage(long fileId) {
                // The server's reply arrives in onImageGenerateSuccess, which schedules a retry of
                // the missing downloads.
                mRequestMode.createImageGenerate(fileId);
            }

            @Override
            public void playVideo(String url) {
                VideoPlay.start(KnowledgeDetailActivity.this, url, -1);
            }

        });
    }

    @Override
    protected void setListener() {
        pvExerciseWithAnswer.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                llExerciseWithAnswer.setVisibility(View.GONE);
            }
        });
        tvBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the child whose id equals studentUserId; if none matches, userInfo stays
                // null and is passed on as null.
                ArrayList<UserInfoBean> list = UPUtility.getChildrenInfo(context);
                UserInfoBean userInfo = null;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getUserId() == studentUserId) {
                        userInfo = list.get(j);
                        break;
                    }
                }
                CorrectorIndexActivity.start(KnowledgeDetailActivity.this, userInfo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the answer overlay if it is open, and only leaves the screen when it
        // is already hidden.
        if (llExerciseWithAnswer.getVisibility() == View.VISIBLE) {
            llExerciseWithAnswer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, subject and title stay empty and the counts stay zero, so the zero-error
        // branch runs and no request is sent.
        String subject = "";
        String title = "";
        if (bundle != null) {
            subject = bundle.getString("subject");
            title = bundle.getString("title");
            questionNum = bundle.getInt("questionNum");
            errorQuestionNum = bundle.getInt("errorQuestionNum");
            accuracy = bundle.getString("accuracy");
            studentUserId = bundle.getLong("studentUserId");
            reportIdTerm = bundle.getLong("reportIdTerm");
            knowledgeId = bundle.getLong("knowledgeId");
        }
        tvNote1.setText("该知识点已练" + questionNum + "题，错" + errorQuestionNum + "题");
        tvNote2.setText("正确率" + accuracy);
        // Created here, so the adapter's generateImage callback depends on initData having already
        // run.
        mRequestMode = new RequestMode(context, responseMode);
        setTitleText(title);
        // With no wrong answers, nothing is fetched and a praise panel shows the count and
        // accuracy, with the accuracy in a coloured font; otherwise the panel is hidden and the
        // question list is requested.
        if (errorQuestionNum == 0) {
            llReportKnowledgeWonderful.setVisibility(View.VISIBLE);
            tvReportKnowledgeWonderful.setText(Html.fromHtml("该知识点已练" + questionNum + "题，正确率<font color=\"#fc6156\">" + accuracy + "</font>"));
        } else {
            llReportKnowledgeWonderful.setVisibility(View.GONE);
            mRequestMode.getTermReportKnowledgeQuestions(studentUserId, reportIdTerm, knowledgeId, subject);
        }
    }

    private ResponseMode responseMode = new ResponseMode() {

        // Each question has two images, one without and one with the answer. Each image's cache
        // name is the MD5 of its URL plus the URL's last four characters, e.g. a URL ending ".png"
        // gives "<md5>.png". Each URL must therefore be non-null and at least four characters
        // long.
        @Override
        public void onGetReportTermKnowledgeQuestions(ExercisesBean exercisesBean) {
            // Local cache file names are the MD5 of the image URL plus its extension
            for (int j = 0; j < exercisesBean.getQuestions().size(); j++) {
                String url = exercisesBean.getQuestions().get(j).getQuestionImgNoAnswer();
                String apdex = url.substring(url.length() - 4);
                String localDir = MD5Util.stringToMD5(url) + apdex;
                exercisesBean.getQuestions().get(j).setQuestionImgNoAnswerLocalMd5(localDir);
                String url2 = exercisesBean.getQuestions().get(j).getQuestionImg();
                String apdex2 = url2.substring(url2.length() - 4);
                String localDir2 = MD5Util.stringToMD5(url2) + apdex2;
                exercisesBean.getQuestions().get(j).setQuestionImgLocalMd5(localDir2);
            }

            // The list is refilled in place so that syncQuestions and the adapter see the new
            // questions.
            mQuestions.clear();
            mQuestions.addAll(exercisesBean.getQuestions());
            mAdapter.clearTo(mQuestions);

            // Only images whose cache file is missing are downloaded; the index i goes with each
            // request so a 404 can be recorded on the right question.
            for (int i = 0; i < syncQuestions.size(); i++) {
                String testPath = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgNoAnswerLocalMd5();
                if (!FileUtil.fileExists(testPath)) {
                    download(i, syncQuestions.get(i).getQuestionImgNoAnswer(), testPath);
                }
                String testPath2 = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgLocalMd5();
                if (!FileUtil.fileExists(testPath2)) {
                    download(i, syncQuestions.get(i).getQuestionImg(), testPath2);
                }
            }
        }

        @Override
        public void onImageGenerateSuccess(int countdown) {
            // Retries the same cache check after the server's countdown, in seconds; a countdown
            // of 5 gives a 5000 ms delay on the activity's handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < syncQuestions.size(); i++) {
                        String testPath = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgNoAnswerLocalMd5();
                        if (!FileUtil.fileExists(testPath)) {
                            download(i, syncQuestions.get(i).getQuestionImgNoAnswer(), testPath);
                        }
                        String testPath2 = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgLocalMd5();
                        if (!FileUtil.fileExists(testPath2)) {
                            download(i, syncQuestions.get(i).getQuestionImg(), testPath2);
                        }
                    }
                }
            }, countdown * 1000);
        }

    };

    /**
     * Downloads one image to filename on a new HttpUtils. A successful download only refreshes the
     * adapter, which then redraws the rows.
     */
    private void download(final int position, final String downloadUrl, final String filename) {
        HttpUtils http = new HttpUtils();
        // Any existing file at the target path is deleted before the download starts.
        if (FileUtil.fileExists(filename)) {
            FileUtil.delFile(filename);
        }
        http.download(downloadUrl, filename, new RequestCallBack<File>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UPUtility.loge("knowledge_detail", "[" + position + "]onFailure");
                // Only a 404 is recorded, and it always sets the no-answer image flag on that
                // question, whichever of the two URLs failed; other errors are only logged.
                if (error.getExceptionCode() == 404) {
                    syncQuestions.get(position).setQuestionImgNoAnswer404(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

}
