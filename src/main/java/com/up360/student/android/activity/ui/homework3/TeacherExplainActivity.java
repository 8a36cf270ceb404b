/*
 * Lists the wrong questions of a homework that a teacher explained, caches two images per question
 * locally, and shows the answered image in a zoomable full-screen overlay. initData requests the
 * explanations. onGetWrongQuestionExplains names each cache file by the MD5 of its URL plus the
 * URL's last four characters, fills mQuestions and the adapter, and downloads every file not yet
 * in the cache directory. The adapter calls back to show an answer, request image generation or
 * play a video. After generation succeeds, the same download pass is repeated once the server's
 * estimated delay has passed.
 */
package com.up360.student.android.activity.ui.homework3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.up360.student.android.activity.ui.homework2.microlecture.VideoPlay;
import com.up360.student.android.bean.ExerciseBean;
import com.up360.student.android.bean.ExercisesBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.UPUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherExplainActivity extends BaseActivity {

    @ViewInject(R.id.questions)
    private ListView lvQuestions;
    private ExerciseAdapter mAdapter;
    @ViewInject(R.id.pv_exercise_with_answer)
    private PhotoView pvExerciseWithAnswer;
    @ViewInject(R.id.ll_exercise_with_answer)
    private View llExerciseWithAnswer;
    private RequestMode mRequestMode;
    @ViewInject(R.id.title)
    private TextView tvTitle;
    private ArrayList<ExerciseBean> mQuestions = new ArrayList<>();
    /**
     * A synchronized view over the same backing list as mQuestions, so changes to one appear in
     * the other. The download callbacks index into it by position.
     */
    private List<ExerciseBean> syncQuestions = Collections.synchronizedList(mQuestions);

    public static void start(Context aContext, long homeWorkId) {
        Intent intent = new Intent(aContext, TeacherExplainActivity.class);
        intent.putExtra("homeworkId", homeWorkId);
        aContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_homework3_teacher_explain);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        mAdapter = new ExerciseAdapter(context, lvQuestions);
        lvQuestions.setAdapter(mAdapter);
        mAdapter.setCallback(new ExerciseAdapter.Callback() {
            @Override
            public void showAnswer(String url) {
                // The overlay is made visible at once. The image appears when the load completes,
                // and a failed load changes nothing.
                bitmapUtils.display(pvExerciseWithAnswer, url, new BitmapLoadCallBack<PhotoView>() {
                    @Override
                    public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        UPUtility.loge("devuser", "showAnswer " + bitmap.getWidth() + "/" + bitmap.getHeight());
                        container.setImageBitmap(bitmap);
                        // Caps the view height at the bitmap's fully zoomed height; for example, a
                        // 400-pixel-high bitmap with a max scale of 3 gives 1200.
                        container.setMaxHeight((int)(bitmap.getHeight() * container.getMaxScale()));
                    }

                    @Override
                    public void onLoadFailed(PhotoView container, String uri, Drawable drawable) {

                    }
                });
                llExerciseWithAnswer.setVisibility(View.VISIBLE);
            }

            @Override
            public void generateImage(long wrongExamId) {
                mRequestMode.createImageGenerate(wrongExamId);
            }

            @Override
            public void playVideo(String path) {
                VideoPlay.start(TeacherExplainActivity.this, path, -1);
            }

        });
        setTitleText("查看讲解");
    }

    @Override
    protected void setListener() {
        // Tapping the zoomed image hides the overlay, just as back does.
        pvExerciseWithAnswer.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                llExerciseWithAnswer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the request is sent with homework id 0.
        long homeworkId = 0;
        if (bundle != null) {
            homeworkId = bundle.getLong("homeworkId");
        }
        mRequestMode = new RequestMode(context, aResponseMode);
        mRequestMode.getWrongQuestionExplains(homeworkId);
    }

    private ResponseMode aResponseMode = new ResponseMode() {

        @Override
        public void onGetWrongQuestionExplains(ExercisesBean mExercises) {
            for (int i = 0; i < mExercises.getQuestions().size(); i++) {
                String url1 = mExercises.getQuestions().get(i).getQuestionImgNoAnswer();
                String subfix1 = url1.substring(url1.length() - 4);
                // The cache name depends only on the URL, so the same URL always maps to the same
                // file, and a file already present is reused instead of downloaded.
                String localName = MD5Util.stringToMD5(url1) + subfix1;
                mExercises.getQuestions().get(i).setQuestionImgNoAnswerLocalMd5(localName);
                String url2 = mExercises.getQuestions().get(i).getQuestionImg();
                String subfix2 = url2.substring(url2.length() - 4);
                String localName2 = MD5Util.stringToMD5(url2) + subfix2;
                mExercises.getQuestions().get(i).setQuestionImgLocalMd5(localName2);
            }
            mQuestions.clear();
            mQuestions.addAll(mExercises.getQuestions());
            mAdapter.clearTo(mQuestions);
            // Both images of each question are checked separately, and each missing one starts its
            // own download tagged with the same position.
            for (int i = 0; i < syncQuestions.size(); i++) {
                String path = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgNoAnswerLocalMd5();
                if (!FileUtil.fileExists(path)) {
                    download(i, syncQuestions.get(i).getQuestionImgNoAnswer(), path);
                }
                path = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgLocalMd5();
                if (!FileUtil.fileExists(path)) {
                    download(i, syncQuestions.get(i).getQuestionImg(), path);
                }
            }
            tvTitle.setText("老师讲解了" + mExercises.getQuestions().size() + "题");
        }

        @Override
        public void onImageGenerateSuccess(int estimateTime) {
            // estimateTime is in seconds, so a value of 5 delays the second pass by 5000 ms. The
            // pass fetches only files that are still missing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < syncQuestions.size(); i++) {
                        String path = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgNoAnswerLocalMd5();
                        if (!FileUtil.fileExists(path)) {
                            download(i, syncQuestions.get(i).getQuestionImgNoAnswer(), path);
                        }
                        path = SystemConstants.CACHE_DIR + syncQuestions.get(i).getQuestionImgLocalMd5();
                        if (!FileUtil.fileExists(path)) {
                            download(i, syncQuestions.get(i).getQuestionImg(), path);
                        }
                    }
                }
            }, estimateTime * 1000);
        }

    };

    private void download(final int position, String source, String path) {
        // Clears any file at the target path before downloading. The callers here only call this
        // after finding the file absent.
        if (FileUtil.fileExists(path)) {
            FileUtil.delFile(path);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(source, path, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Refreshes the list so its rows are rebuilt now that the file is cached.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UPUtility.loge("devuser", "[" + position + "]onFailure");
                // Only a 404 marks the question, through its no-answer 404 flag, and refreshes the
                // list. Any other failure is only logged.
                if (error.getExceptionCode() == 404) {
                    syncQuestions.get(position).setQuestionImgNoAnswer404(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the answer overlay and only leaves the screen once the overlay is
        // hidden.
        if (llExerciseWithAnswer.getVisibility() == View.VISIBLE) {
            llExerciseWithAnswer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

}
