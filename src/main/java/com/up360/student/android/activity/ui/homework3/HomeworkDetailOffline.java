/*
 * Shows one offline homework for a student and lets it be completed in one of three ways chosen by
 * the homework's offline flag: "1" by a plain confirmation, "2" by uploading photos, and "3" by
 * recording audio. initData takes the homework from the intent extras, or fetches it by id through
 * the presenter, and initPage then picks the layout from the status and the flag. Results come
 * back through homeworkView (presenter) and responseMode (image upload). A submission runs submit,
 * then confirmHomeworkSubmit, then an optional photo or audio upload, then submitHomework, then
 * setHomeworkCommit, which fetches the detail again and re-runs initPage. mStudentPhotos is shared
 * by the pickers, the big-image viewer and the uploader. An unsubmitted recording path is cached
 * under "homework_record_files" so it can be restored later.
 */
package com.up360.student.android.activity.ui.homework3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework2.PhotoAlbumActivity;
import com.up360.student.android.activity.ui.homework2.PictureAttachmentView;
import com.up360.student.android.activity.ui.homework2.ShowBigImageActivity;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.SpreadView;
import com.up360.student.android.activity.view.UPMenu;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.HomeworkAdsBean;
import com.up360.student.android.bean.HomeworkAttachmentBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.NormalBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.Reward;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.FileUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.PopupWindowUtils;
import com.up360.student.android.utils.ScreenUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class HomeworkDetailOffline extends PermissionBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.main_layout)
    private RelativeLayout mMainLayout;
    @ViewInject(R.id.spread_view)
    private SpreadView mSpreadView;
    @ViewInject(R.id.bottom_btn)
    private TextView mBottomBtn;
    @ViewInject(R.id.rl_record)
    private View rlRecord;
    @ViewInject(R.id.record)
    private TextView btnRecord;
    @ViewInject(R.id.rerecord)
    private View btnRerecord;
    @ViewInject(R.id.ll_student_audio)
    private View llStudentAudioLocal;
    @ViewInject(R.id.student_audio)
    private AudioPlayerView mAudioPlayerLocal;
    @ViewInject(R.id.student_pictures)
    private PicturesView mPicturesToUpload;
    @ViewInject(R.id.do_homework_title_layout)
    private View mDoHomeworkTitleLayout;
    @ViewInject(R.id.do_homework_title)
    private TextView mDoHomeworkTitleText;
    @ViewInject(R.id.do_homework_note)
    private TextView mDoHomeworkNoteText;
    @ViewInject(R.id.homework_done)
    private View mHomeworkDoneLayout;
    @ViewInject(R.id.student_uploaded_audio)
    private AudioPlayerView mAudioUploaded;
    @ViewInject(R.id.student_uploaded_pictures)
    private PicturesView mPicturesUploaded;
    @ViewInject(R.id.confirm_time)
    private TextView mConfirmTimeText;
    @ViewInject(R.id.finish_time)
    private TextView mFinishTimeText;
    @ViewInject(R.id.comfirm_homework)
    private View mConfirmHomeworkLayout;
    @ViewInject(R.id.do_homework)
    private View mDoHomeworkLayout;
    @ViewInject(R.id.bottom_layout)
    private View vBottomLayout;
    @ViewInject(R.id.bottom_btn_cover)
    private View vBottomBtnCover;
    @ViewInject(R.id.ad)
    private AdvertiseView mAdView;
    @ViewInject(R.id.ad_type2)
    private AdvertiseViewEx mAdViewEx;
    @ViewInject(R.id.ad_type2_layout)
    private View vAdViewExLayout;
    @ViewInject(R.id.ad_type2_title)
    private TextView tvAdExTitle;
    @ViewInject(R.id.btn_prompt)
    private View mBtnPromptText;
    @ViewInject(R.id.homework_title)
    private TextView tvHomeworkTitle;
    @ViewInject(R.id.homework_time)
    private TextView tvHomeworkTime;
    @ViewInject(R.id.attachment_layout)
    private View vAttachmentLayout;
    @ViewInject(R.id.student_audio_attachment)
    private View mStudentAudioAttachmentView;
    @ViewInject(R.id.student_picture_attachment)
    private View mStudentPictureAttachmentView;
    @ViewInject(R.id.homework_picture)
    private PictureAttachmentView mHomeworkPicture;
    @ViewInject(R.id.homework_audio)
    private AudioPlayer mHomeworkAudio;
    @ViewInject(R.id.ll_teacher_comment)
    private View llTeacherComment;
    @ViewInject(R.id.teacher_comment)
    private HDTeacherCommentView vTeacherComment;
    @ViewInject(R.id.v_no_teacher_comment)
    private View vNoTeacherComment;
    @ViewInject(R.id.homework_exception_layout)
    private View mHomeworkExceptionLayout;
    @ViewInject(R.id.homework_exception_notice)
    private TextView mHomeworkExceptionNoticeText;

    /**
     * Overlay menu built in addMenu and added over the main layout. It starts hidden and is shown
     * by the add callback of mPicturesToUpload.
     */
    protected UPMenu mMenu;
    private RequestMode mRequestMode;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private HomeworkBean mHomework;
    /**
     * Set in setHomeworkCommit and read by the initPage run that follows the refetch. That run
     * clears it, so the late-work toast or the points popup appears at most once per commit.
     */
    private Reward mReward;
    /**
     * Read from the "studentUserId" extra. It is part of every cache key, every request and the
     * class check in isClass.
     */
    private long mStudentUserId;
    /**
     * Local status derived in initPage: "0" is open, "1" mirrors server status "1", and "2" is
     * either server status "2" or status "0" past the end time. It keeps its previous value when
     * the server status is none of "0", "1" or "2".
     */
    private String mHomeworkStatus = "0";
    /**
     * Loaded lazily by isClass on its first call and reused after that.
     */
    private ArrayList<UserInfoBean> mChilds;
    /**
     * Created in setListener. back() and grantedMicrophonePermission use it without a null check,
     * so setListener must have run before either is reached.
     */
    private AudioRecordPopupWindow pwAudioRecord;
    private final int REQUEST_CODE_TAKE_PHOTO = 1;
    private final int REQUEST_CODE_VIEW_BIG_IMAGES = 2;
    private final int REQUEST_CODE_OPEN_ALBUM = 3;
    /**
     * The photos being worked on. A camera result appends one entry, while album and viewer
     * results replace the whole list. An entry with attachId 0 counts as not yet submitted in
     * back() and in the submit dialog.
     */
    private ArrayList<PictureBean> mStudentPhotos = new ArrayList<PictureBean>();
    /**
     * Path of a local recording not yet submitted; an empty string means there is none. It is
     * cleared after a commit and when redo is pressed, and it makes back() warn before leaving.
     */
    private String mRecordPath = "";
    /**
     * Set after a successful commit so that back() returns RESULT_OK to the caller.
     */
    private boolean mIsHomeworkStatusChanged = false;

    /**
     * Replaced in initPage by the homework's own limit. Values of zero or below fall back to 3.
     * Used for the upload note, the picker view and the album.
     */
    private int mImageMaxCount = 3;
    /**
     * Holds IMAGE_FROM_ALBUM or IMAGE_FROM_CAREMA while the permission requests are pending.
     * grantedStoragePermission reads it and then resets it to -1.
     */
    private int currImageIndex = -1;      // 由于使用了动态权限,保存拍照页面一刻的页面状态
    private final int IMAGE_FROM_CAREMA = 2;
    private final int IMAGE_FROM_ALBUM = 1;

    /**
     * Tile width and gap in pixels for both picture views, computed once in initData from the
     * screen width.
     */
    private int mPictureWidth = 0;
    private int mPictureSpace = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields from the layout set just before it, so
        // setContentView must come first and the fields stay null until inject runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_homework3_homeworkdetail_offline);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("线下练习");
        // addMenu adds the overlay to mMainLayout, so the injected views must already exist at
        // this point.
        addMenu();
    }

    @Override
    protected void setListener() {
        // The recorder popup reports either a saved file or a cancel. Both handlers decide whether
        // the player row or the record button is shown.
        pwAudioRecord = new AudioRecordPopupWindow(context);
        pwAudioRecord.setListener(new AudioRecordPopupWindow.Listener() {
            @Override
            public void onSave(String path) {
                // The path is also cached under the key "homeworkId_studentUserId". For homework
                // 42 and student 7 the key is "42_7", which lets audioRecordHomework and initPage
                // find the recording again after the page is reopened.
                mRecordPath = path;
                mAudioPlayerLocal.setData(path, UPMediaPlayerManager.getDuration(context, path));
                llStudentAudioLocal.setVisibility(View.VISIBLE);
                rlRecord.setVisibility(View.GONE);
                Homework.cacheData(HomeworkDetailOffline.this.context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId, path);
                // Hiding vBottomBtnCover exposes the submit button. The layout methods show this
                // cover while nothing is ready to submit.
                vBottomBtnCover.setVisibility(View.GONE);
                mDoHomeworkTitleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                // Restores the best audio that still exists, in this order: the local recording,
                // then the audio already submitted, and otherwise the record button with the
                // spread view visible again.
                if (!TextUtils.isEmpty(mRecordPath)) {
                    mAudioPlayerLocal.setData(mRecordPath, UPMediaPlayerManager.getDuration(context, mRecordPath));
                    llStudentAudioLocal.setVisibility(View.VISIBLE);
                    rlRecord.setVisibility(View.GONE);
                } else {
                    if (mHomework.getStudentAttach().getAudio().size() > 0) {
                        mAudioPlayerLocal.setData(mHomework.getStudentAttach().getAudio());
                        llStudentAudioLocal.setVisibility(View.VISIBLE);
                        rlRecord.setVisibility(View.GONE);
                    } else {
                        llStudentAudioLocal.setVisibility(View.GONE);
                        rlRecord.setVisibility(View.VISIBLE);
                        mSpreadView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        mPicturesToUpload.setListener(new PicturesView.Listener() {
            @Override
            public void add() {
                // Opens the source menu (album or camera). The chosen photos come back through
                // onActivityResult.
                mMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void view(int position) {
                // Opens the viewer in edit mode for a result. REQUEST_CODE_VIEW_BIG_IMAGES
                // replaces mStudentPhotos with the list the viewer returns, so removals made there
                // are applied here.
                Bundle bundle = new Bundle();
                bundle.putInt("picture_index", position);
                bundle.putSerializable("picture_list", mStudentPhotos);
                bundle.putBoolean("is_edit_mode", true);
                activityIntentUtils.turnToActivityForReuslt(HomeworkDetailOffline.this, ShowBigImageActivity.class, bundle, REQUEST_CODE_VIEW_BIG_IMAGES);
            }
        });
        mPicturesUploaded.setListener(new PicturesView.Listener() {
            @Override
            public void add() {
            }

            @Override
            public void view(int position) {
                // Read-only view of the submitted photos. No result is expected; mStudentPhotos
                // holds the submitted images copied in by pictureHomework(2).
                Bundle bundle = new Bundle();
                bundle.putInt("picture_index", position);
                bundle.putSerializable("picture_list", mStudentPhotos);
                bundle.putBoolean("is_edit_mode", false);
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mBottomBtn.setOnClickListener(this);
        btnRerecord.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        // The redo button carries text only in the done layouts. For photos it reopens the upload
        // layout, with mStudentPhotos still holding the submitted images. For audio it drops any
        // local path and requests the microphone, and the grant opens the recorder straight away.
        getTabRightButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("2".equals(mHomework.getOffHomeworkFlag())) {
                    mHomeworkDoneLayout.setVisibility(View.GONE);
                    mStudentPictureAttachmentView.setVisibility(View.GONE);
                    getTabRightButton().setText("");
                    pictureHomework(1);
                } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
                    mHomeworkDoneLayout.setVisibility(View.GONE);
                    mStudentAudioAttachmentView.setVisibility(View.GONE);
                    llStudentAudioLocal.setVisibility(View.GONE);
                    getTabRightButton().setText("");
                    mRecordPath = "";
                    audioRecordHomework(1);
                    requestMicrophonePermission();
                }
                stopAudioPlaying();
            }
        });
        // Each of the four players stops the others when it starts playing, so at most one audio
        // source plays at a time.
        mAudioPlayerLocal.setCallback(new AudioPlayerView.Callback() {
            @Override
            public void onPlay() {
                mHomeworkAudio.stop();
                vTeacherComment.stop();
            }
        });
        mAudioUploaded.setCallback(new AudioPlayerView.Callback() {
            @Override
            public void onPlay() {
                mHomeworkAudio.stop();
                vTeacherComment.stop();
            }
        });
        mHomeworkAudio.setListener(new AudioPlayer.Listener() {
            @Override
            public void onPlay() {
                mAudioPlayerLocal.stop();
                mAudioUploaded.stop();
                vTeacherComment.stop();
            }
        });
        vTeacherComment.setAudioListener(new AudioPlayer.Listener() {
            @Override
            public void onPlay() {
                mHomeworkAudio.stop();
                mAudioPlayerLocal.stop();
                mAudioUploaded.stop();
            }
        });
        mAdView.setCallback(new AdvertiseView.Callback() {
            @Override
            public void onAdvertiseClick(AdvertiseBean ad) {
                // Push type "1" opens a module when the URL is empty and a web view otherwise.
                // Type "2" opens a module detail from the ad's grade, term, book, unit and lesson
                // fields. Any other type does nothing.
                OperationUtil.eventReport(context, "练习详情_广告位", "event_homework_detail_advertise", "advertiseId=" + ad.getAdvertiseId());
                String url = ad.getUrl();
                if ("1".equals(ad.getPushType())) {
                    if (TextUtils.isEmpty(url)) {
                        UPUtility.openModule(HomeworkDetailOffline.this, ad.getModuleCode(), mStudentUserId);
                    } else {
                        UPUtility.openWebview(HomeworkDetailOffline.this, ad.getUrl(), ad.getName(), ad.getParams());
                    }
                } else if ("2".equals(ad.getPushType())) {
                    UPUtility.openModuleDetail(HomeworkDetailOffline.this, ad.getModuleCode(), mStudentUserId,
                            ad.getGrade(), ad.getTerm(), ad.getBookId(), ad.getUnitId(), ad.getLessonId(), ad.getExperienceId(), false);
                }
            }
        });
        mAdViewEx.setCallback(new AdvertiseViewEx.Callback() {
            @Override
            public void onAdClick(AdvertiseBean ad) {
                // Same routing as the banner callback above, but without the event report.
                String url = ad.getUrl();
                if ("1".equals(ad.getPushType())) {
                    if (TextUtils.isEmpty(url)) {
                        UPUtility.openModule(HomeworkDetailOffline.this, ad.getModuleCode(), mStudentUserId);
                    } else {
                        UPUtility.openWebview(HomeworkDetailOffline.this, ad.getUrl(), ad.getName(), ad.getParams());
                    }
                } else if ("2".equals(ad.getPushType())) {
                    UPUtility.openModuleDetail(HomeworkDetailOffline.this, ad.getModuleCode(), mStudentUserId,
                            ad.getGrade(), ad.getTerm(), ad.getBookId(), ad.getUnitId(), ad.getLessonId(), ad.getExperienceId(), false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both response channels are wired here: the presenter reports through homeworkView, and
        // image uploads report through responseMode.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, homeworkView);
        mRequestMode = new RequestMode(context, responseMode);
        Bundle bundle = getIntent().getExtras();
        mHomework = (HomeworkBean) bundle.getSerializable("homework");
        mStudentUserId = bundle.getLong("studentUserId");
        // Three tiles fill the width minus 50dp of margin and two gaps, with the width capped at
        // 1080. At 1080px and density 3 this gives (1080-150-120)/3 = 270px tiles with 60px gaps.
        // At 720px and density 2 it gives (720-100-40)/3 = 193px tiles with 20px gaps.
        if (widthScreen >= 1080) {
            mPictureWidth = (int) ((1080 - 50 * density - 40 * density) / 3);
            mPictureSpace = (int) (20 * density);
        } else {
            mPictureWidth = (int) ((widthScreen - 50 * density - 20 * density) / 3);
            mPictureSpace = (int) (10 * density);
        }
        // Without a homework bean the detail is fetched by id, and initPage runs in
        // onGetHomeworkOfflineDetailSuccess. If the id is also 0, nothing loads, mHomework stays
        // null and back() just finishes.
        if (mHomework == null) {
            long homeworkId = bundle.getLong("homeworkId");
            if (homeworkId != 0) {
                mHomeworkPresenter.getHomeworkOfflineDetail(homeworkId, mStudentUserId);
            }
        } else {
            initPage();
        }
        getTabRightButton().setTextColor(0xff47cf5b);
    }

    private IHomeworkView homeworkView = new IHomeworkView() {

        @Override
        public void onGetHomeworkOfflineDetailSuccess(HomeworkBean data) {
            // Serves both the first load and the refetch after a commit, so initPage has to cope
            // with running again on an already-filled page.
            mHomework = data;
            initPage();
        }

        @Override
        public void onUploadAudio(AudioBean data) {
            // The uploaded audio's URL goes straight into the commit. Image uploads take the
            // separate responseMode path.
            submitHomework(data.getUrl(), null);
        }

        @Override
        public void setHomeworkCommit(NormalBean data) {
            // When the server sends no reward but the work was late ("2"), an empty reward marked
            // as committed is created only so that initPage shows the toast saying late work earns
            // no points.
            if (data.getReward() == null) {
                if ("2".equals(mHomeworkStatus)) {
                    mReward = new Reward();
                    mReward.setCommit(true);
                } else {
                    mReward = null;
                }
            } else {
                mReward = data.getReward();
                mReward.setCommit(true);
            }
            // Clears the local draft state and its cache entry before the refetch, so the rebuilt
            // page shows the submitted result and not the draft.
            mDoHomeworkLayout.setVisibility(View.GONE);
            mRecordPath = "";
            vBottomLayout.setVisibility(View.GONE);
            mBtnPromptText.setVisibility(View.GONE);
            Homework.removeData(context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId);
            mIsHomeworkStatusChanged = true;
            mHomeworkPresenter.getHomeworkOfflineDetail(mHomework.getHomeworkId(), mStudentUserId);
        }

        @Override
        public void onGetHomeworkAds(HomeworkAdsBean data) {
            // Display mode 1 uses the banner view and mode 2 uses the titled layout. Any other
            // mode leaves both views as the layout set them.
            if (data.getAdvertises() == null || data.getAdvertises().size() == 0) {
                mAdView.setVisibility(View.GONE);
                vAdViewExLayout.setVisibility(View.GONE);
            } else {
                if (data.getDisplayMode() == 1) {
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.setData(data.getAdvertises(), 710, 160, widthScreen, true);
                } else if (data.getDisplayMode() == 2) {
                    vAdViewExLayout.setVisibility(View.VISIBLE);
                    mAdViewEx.setData(data.getAdvertises());
                }
            }
        }
    };

    /**
     * Operation types 1 and 3 both show the "确认完成" button with its prompt. Type 2 shows the
     * confirmation time, falling back to the raw string if it cannot be parsed. The cover is
     * always hidden because this mode needs no attachment.
     */
    private void parentCheckHomework(int operationType) {
        if (1 == operationType) {
            mBottomBtn.setText("确认完成");
            vBottomLayout.setVisibility(View.VISIBLE);
            mBtnPromptText.setVisibility(View.VISIBLE);
        } else if (2 == operationType) {
            mConfirmHomeworkLayout.setVisibility(View.VISIBLE);
            mHomeworkDoneLayout.setVisibility(View.VISIBLE);
            try {
                mConfirmTimeText.setText("确认时间：" + DateShowUtils.df_Md_Hm.format(DateShowUtils.sdf.parse(mHomework.getCompleteTime())));
            } catch (ParseException e) {
                mConfirmTimeText.setText("确认时间：" + mHomework.getCompleteTime());
            }
            vBottomLayout.setVisibility(View.GONE);
        } else if (3 == operationType) {
            mBottomBtn.setText("确认完成");
            vBottomLayout.setVisibility(View.VISIBLE);
            mBtnPromptText.setVisibility(View.VISIBLE);
        }
        vBottomBtnCover.setVisibility(View.GONE);
    }

    private void pictureHomework(int operationType) {
        // Upload layout: the cover stays over the submit button until at least one photo is in
        // mStudentPhotos.
        if (1 == operationType) {
            mDoHomeworkTitleText.setText("根据老师要求，上传照片");
            mDoHomeworkNoteText.setText("最多可传" + mImageMaxCount + "张，每张不超过10MB");
            mPicturesToUpload.setData(mStudentPhotos, mPictureWidth, mPictureWidth, mPictureSpace, mPictureSpace, true);
            mPicturesToUpload.setVisibility(View.VISIBLE);
            mDoHomeworkLayout.setVisibility(View.VISIBLE);
            mBottomBtn.setText("提交");
            vBottomLayout.setVisibility(View.VISIBLE);
            mBtnPromptText.setVisibility(View.GONE);
            if (mStudentPhotos.size() > 0) {
                vBottomBtnCover.setVisibility(View.GONE);
            } else {
                vBottomBtnCover.setVisibility(View.VISIBLE);
            }
        } else if (2 == operationType) {
            // Done layout: mStudentPhotos is replaced by the submitted images, so any local
            // selection is discarded here.
            getTabRightButton().setText("重做");
            mHomeworkDoneLayout.setVisibility(View.VISIBLE);
            mStudentPictureAttachmentView.setVisibility(View.VISIBLE);
            mStudentPhotos.clear();
            mStudentPhotos.addAll(mHomework.getStudentAttach().getImage());
            mPicturesUploaded.setData(mStudentPhotos, mPictureWidth, mPictureWidth, mPictureSpace, mPictureSpace, false);
            mFinishTimeText.setVisibility(View.VISIBLE);
            try {
                mFinishTimeText.setText("完成时间：" + DateShowUtils.df_Md_Hm.format(DateShowUtils.sdf.parse(mHomework.getCompleteTime())));
            } catch (ParseException e) {
                mFinishTimeText.setText("完成时间：" + mHomework.getCompleteTime());
            }
            vBottomLayout.setVisibility(View.GONE);
            vBottomBtnCover.setVisibility(View.GONE);
        }
    }

    private void audioRecordHomework(int operationType) {
        // Upload layout for audio. Submitted audio is shown first. A cached local recording whose
        // file still exists then takes over the player, so the draft wins over the submitted
        // version.
        if (1 == operationType) {
            mDoHomeworkLayout.setVisibility(View.VISIBLE);
            mDoHomeworkTitleText.setText("根据老师要求，完成录音");
            mDoHomeworkNoteText.setText("录音不能超过15分钟");
            rlRecord.setVisibility(View.VISIBLE);
            vBottomBtnCover.setVisibility(View.VISIBLE);
            ArrayList<AudioBean> audioList = mHomework.getStudentAttach().getAudio();
            if (audioList != null && audioList.size() > 0) {
                llStudentAudioLocal.setVisibility(View.VISIBLE);
                rlRecord.setVisibility(View.GONE);
                mAudioPlayerLocal.setData(audioList);
                vBottomBtnCover.setVisibility(View.GONE);
                mDoHomeworkTitleLayout.setVisibility(View.GONE);
            }
            String recordPath = Homework.getData(context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId);
            if (!TextUtils.isEmpty(recordPath) && FileUtil.fileExists(recordPath)) {
                mRecordPath = recordPath;
                llStudentAudioLocal.setVisibility(View.VISIBLE);
                mAudioPlayerLocal.setData(mRecordPath, UPMediaPlayerManager.getDuration(context, mRecordPath));
                rlRecord.setVisibility(View.GONE);
                vBottomBtnCover.setVisibility(View.GONE);
                mDoHomeworkTitleLayout.setVisibility(View.GONE);
            }
            mBottomBtn.setText("提交");
            vBottomLayout.setVisibility(View.VISIBLE);
            mBtnPromptText.setVisibility(View.GONE);
        } else if (2 == operationType) {
            // Done layout: shows the submitted audio and finish time, and sets the redo text on
            // the title button.
            mDoHomeworkLayout.setVisibility(View.GONE);
            getTabRightButton().setText("重做");
            mHomeworkDoneLayout.setVisibility(View.VISIBLE);
            mStudentAudioAttachmentView.setVisibility(View.VISIBLE);
            ArrayList<AudioBean> audioList = mHomework.getStudentAttach().getAudio();
            if (audioList != null && audioList.size() > 0) {
                mAudioUploaded.setData(audioList);
            }
            mFinishTimeText.setVisibility(View.VISIBLE);
            try {
                mFinishTimeText.setText("完成时间：" + DateShowUtils.df_Md_Hm.format(DateShowUtils.sdf.parse(mHomework.getCompleteTime())));
            } catch (ParseException e) {
                mFinishTimeText.setText("完成时间：" + mHomework.getCompleteTime());
            }
            vBottomLayout.setVisibility(View.GONE);
            vBottomBtnCover.setVisibility(View.GONE);
            mDoHomeworkTitleLayout.setVisibility(View.GONE);
        }
    }

    private void initPage() {
        // Applied before the early returns below, so the picker limit is set even when the page
        // ends up showing the exception layout.
        mImageMaxCount = mHomework.getOffHwImageMaxCount();
        if(mImageMaxCount<=0) {
            mImageMaxCount = 3;
        }
        mPicturesToUpload.setMaxSize(mImageMaxCount);
        // The exception layout, without a notice, is shown for an id of 0, a homework status of
        // "2", or a student who is not in the homework's class.
        if (mHomework.getHomeworkId() == 0 || "2".equals(mHomework.getHomeworkStatus()) || !isClass(mHomework)) {
            mHomeworkExceptionLayout.setVisibility(View.VISIBLE);
            return;
        }
        // If the start time is still ahead of the server time, a notice with the new start time is
        // shown and the rest of the page is not built.
        if (TimeUtils.getLongDate(mHomework.getStartTime()) > TimeUtils.getLongDate(mHomework.getSysTime())) {
            mHomeworkExceptionLayout.setVisibility(View.VISIBLE);
            mHomeworkExceptionNoticeText.setText(Html.fromHtml("老师修改了练习时间<br /><small><font color=\"#ff9500\">" + "延至" + mHomework.getStartTime() + "开始" + "</small></font>"));
            mHomeworkExceptionNoticeText.setVisibility(View.VISIBLE);
            return;
        }
        // 练习详情的广告位
        mHomeworkPresenter.getHomeworkAds(mHomework.getHomeworkId(), mStudentUserId);
        tvHomeworkTitle.setText(mHomework.getHomeworkContent());
        try {
            tvHomeworkTime.setText("截止时间：" + DateShowUtils.df_yM_H_m.format(DateShowUtils.sdf.parse(mHomework.getEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            tvHomeworkTime.setText("截止时间：" + mHomework.getEndTime());
        }
        HomeworkAttachmentBean teacherAttachment = mHomework.getTeacherAttach();
        setAttachment(teacherAttachment);
        // Example: status "0" with sysTime after endTime gives "2" and reaches the late branch
        // further down. Status "0" before the end gives "0" and the open branch.
        if ("0".equals(mHomework.getStatus())) {
            if (TimeUtils.getLongDate(mHomework.getSysTime()) < TimeUtils.getLongDate(mHomework.getEndTime())) {
                mHomeworkStatus = "0";
            } else {
                mHomeworkStatus = "2";
            }
        } else if ("1".equals(mHomework.getStatus())) {
            mHomeworkStatus = "1";
        } else if ("2".equals(mHomework.getStatus())) {
            mHomeworkStatus = "2";
        }
        if ("0".equals(mHomeworkStatus)) {
            if ("1".equals(mHomework.getOffHomeworkFlag())) {
                parentCheckHomework(1);
            } else if ("2".equals(mHomework.getOffHomeworkFlag())) {
                pictureHomework(1);
            } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
                audioRecordHomework(1);
            }
        } else if ("1".equals(mHomeworkStatus) || ("2".equals(mHomeworkStatus) && "2".equals(mHomework.getStatus()))) {
            if ("1".equals(mHomework.getOffHomeworkFlag())) {
                parentCheckHomework(2);
            } else if ("2".equals(mHomework.getOffHomeworkFlag())) {
                pictureHomework(2);
            } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
                String recordPath = Homework.getData(context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId);
                if (!TextUtils.isEmpty(recordPath)) {
                    audioRecordHomework(1);
                } else {
                    audioRecordHomework(2);
                }
            }
            // The no-comment view appears only when the teacher left neither text nor audio.
            if (TextUtils.isEmpty(mHomework.getTeacherScoreText()) && TextUtils.isEmpty(mHomework.getTeacherAudio())) {
                vNoTeacherComment.setVisibility(View.VISIBLE);
            } else {
                llTeacherComment.setVisibility(View.VISIBLE);
                vTeacherComment.setTeacherComment(mHomework.getTeacherScoreText(), 2, (int) (widthScreen - 60 * density), mHomework.getTeacherAudio(), mHomework.getTeacherAudioLength());
            }
            if ("2".equals(mHomeworkStatus) && mReward != null && mReward.isCommit()) {
                ToastUtil.showShortToast(context, "补做没有积分奖励哦");
                mReward = null;
            }
            // Points are shown only for an on-time commit with a positive point value. The popup
            // is dismissed after 2000 ms and the reward is cleared so that it appears once.
            if ("1".equals(mHomeworkStatus) && mReward != null && mReward.isCommit() && mReward.getPoint() > 0) {
                final PopupWindow pointPopup = PopupWindowUtils.getYouAreGoodChildPopup(context, mReward.getPoint());
                pointPopup.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pointPopup.dismiss();
                    }
                }, 2000);
                mReward = null;
            }
        } else if ("2".equals(mHomeworkStatus) && "0".equals(mHomework.getStatus())) {
            vBottomLayout.setVisibility(View.GONE);
            if ("1".equals(mHomework.getOffHomeworkFlag())) {
                parentCheckHomework(3);
            } else if ("2".equals(mHomework.getOffHomeworkFlag())) {
                pictureHomework(1);
            } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
                audioRecordHomework(1);
            }
        }
    }

    // 设置附件
    private void setAttachment(HomeworkAttachmentBean attachment) {
        // Hidden first, so a refetch whose attachments are empty leaves the area hidden. Only the
        // first teacher audio is played.
        vAttachmentLayout.setVisibility(View.GONE);
        if (attachment == null) {
            return;
        }
        ArrayList<PictureBean> pictures = attachment.getImage();
        ArrayList<AudioBean> audioList = attachment.getAudio();
        if (!(pictures == null || pictures.size() <= 0)) {
            vAttachmentLayout.setVisibility(View.VISIBLE);
            mHomeworkPicture.setVisibility(View.VISIBLE);
            mHomeworkPicture.setData(pictures, false);
            mHomeworkPicture.setListener(new PictureAttachmentView.Listener() {
                @Override
                public void add() {
                }

                @Override
                public void view(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("picture_index", position);
                    bundle.putSerializable("picture_list", pictures);
                    bundle.putBoolean("is_edit_mode", false);
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        if (!(audioList == null || audioList.size() <= 0)) {
            vAttachmentLayout.setVisibility(View.VISIBLE);
            mHomeworkAudio.setVisibility(View.VISIBLE);
            mHomeworkAudio.setAudioPath(audioList.get(0).getUrl(), audioList.get(0).getLength());
        }
    }

    /**
     * True when any class of the child matching mStudentUserId has the homework's class id. A null
     * or empty child list gives false, which makes initPage show the exception layout.
     */
    private boolean isClass(HomeworkBean homework) {
        if (mChilds == null) {
            mChilds = UPUtility.getChildrenInfo(context);
        }
        boolean containClass = false;
        if (mChilds != null && mChilds.size() > 0) {
            for (int i = 0; i < mChilds.size(); i++) {
                if (mStudentUserId == mChilds.get(i).getUserId()) {
                    ArrayList<ClassBean> classList = mChilds.get(i).getClasses();
                    if (classList != null && classList.size() > 0) {
                        for (ClassBean classBean : classList) {
                            if (classBean.getClassId() == homework.getClassId()) {
                                containClass = true;
                            }
                        }
                    }
                }
            }
        }
        return containClass;
    }

    private void submit() {
        // Playback is stopped before the dialog appears. Photos need at least one entry, and audio
        // needs either a local recording or previously submitted audio.
        stopAudioPlaying();
        if ("1".equals(mHomework.getOffHomeworkFlag())) {
            confirmHomeworkSubmit("是否已完成练习？", "未完成", "已完成");
        } else if ("2".equals(mHomework.getOffHomeworkFlag())) {
            if (mStudentPhotos.size() == 0) {
                ToastUtil.show(context, "请上传照片");
                return;
            } else {
                confirmHomeworkSubmit("你确定要提交照片？", "取消", "提交");
            }
        } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
            if (TextUtils.isEmpty(mRecordPath) && mHomework.getStudentAttach().getAudio().size() == 0) {
                ToastUtil.show(context, "请完成录音");
                return;
            }
            confirmHomeworkSubmit("你确定要提交录音？", "取消", "提交");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn:
                submit();
                break;
            case R.id.record:
                // Recording starts only after the microphone grant, in
                // grantedMicrophonePermission. The spread view is hidden while the recorder is up.
                requestMicrophonePermission();
                mSpreadView.setVisibility(View.INVISIBLE);
                break;
            case R.id.rerecord:
                requestMicrophonePermission();
                stopAudioPlaying();
                break;
            default:
                break;
        }
    }
    public void takePhoto() {
        // Does nothing when external storage is not mounted. The target path is kept in
        // mTakePhotoPath so that onActivityResult can add it once the camera returns.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                String filename = Utils.format.format(new Date()) + ".jpg";
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(SystemConstants.APP_SDCARD_PATH + "camera/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                mTakePhotoPath = SystemConstants.APP_SDCARD_PATH + "camera/" + filename;
                File tempFile = new File(mTakePhotoPath);
                Uri uri = Uri.fromFile(tempFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(context, "com.up360.student.android.activity.fileprovider", tempFile);
                    openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(context, "当前设备不支持拍照哦！");
            }
        }
    }
    /**
     * Path of the pending camera capture. It is reset to empty after a successful result so the
     * same file is not added twice.
     */
    private String mTakePhotoPath = "";
    private ResponseMode responseMode = new ResponseMode() {

        @Override
        public void onUploadImage(PictureBean resultData) {
            // Each result is matched to its photo by the MD5 of the local path, which the submit
            // dialog stores before uploading. The commit is sent only when every photo has a short
            // URL. For example, with three photos the commit goes out on the callback that fills
            // in the last missing one.
            if (resultData == null || (TextUtils.isEmpty(resultData.getUrl()) && TextUtils.isEmpty(resultData.getFullUrl()))) {
                return;
            }
            for (int i = 0; i < mStudentPhotos.size(); i++) {
                if (!TextUtils.isEmpty(mStudentPhotos.get(i).getImagePathMd5()) && mStudentPhotos.get(i).getImagePathMd5().equals(resultData.getFileIndex())) {
                    mStudentPhotos.get(i).setUrl(resultData.getFullUrl());
                    mStudentPhotos.get(i).setUrlShort(resultData.getUrl());
                    UPUtility.loge("imgupload", "picture " + resultData.getFullUrl());
                    break;
                }
            }
            int getUploadCount = 0;
            for (int i = 0; i < mStudentPhotos.size(); i++) {
                if (!TextUtils.isEmpty(mStudentPhotos.get(i).getUrlShort())) {
                    getUploadCount = getUploadCount + 1;
                }
            }
            if (getUploadCount == mStudentPhotos.size()) {
                ArrayList<String> imagePathList = new ArrayList<String>();
                for (PictureBean item : mStudentPhotos) {
                    imagePathList.add(item.getUrlShort());
                }
                submitHomework("", imagePathList);
            }
        }
    };

    /**
     * Only the current homework id and student are sent. Flag "1" sends an empty attachment, flag
     * "2" the image URL list, and flag "3" a single audio whose length is read from the local
     * player.
     */
    private void submitHomework(String audioRecordUrl, ArrayList<String> imageUrlList) {
        HomeworkBean homeworkBean = new HomeworkBean();
        homeworkBean.setHomeworkId(mHomework.getHomeworkId());
        homeworkBean.setStudentUserId(mStudentUserId);
        HomeworkAttachmentBean attachmentBean = new HomeworkAttachmentBean();
        if ("2".equals(mHomework.getOffHomeworkFlag())) {
            if (imageUrlList != null) {
                attachmentBean.setImageArray(imageUrlList);
            }
        } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
            ArrayList<AudioBean> audioList = new ArrayList<AudioBean>();
            AudioBean audioBean = new AudioBean();
            audioBean.setUrl(audioRecordUrl);
            audioBean.setLength(mAudioPlayerLocal.getDuration());
            audioList.add(audioBean);
            attachmentBean.setAudio(audioList);
        }
        homeworkBean.setAddAttachments(attachmentBean);
        mHomeworkPresenter.finishHomeworkCommit(homeworkBean);
    }

    @Override
    public void backBtnOnclick(View paramView) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (mHomework == null) {
            finish();
            return;
        }
        // Leaving is blocked while the recorder popup is open.
        if (pwAudioRecord.isShowing()) {
            ToastUtil.show(context, "请先关闭录音");
            return;
        }
        boolean isNeedPrompt = false;
        // A warning is needed when any photo has attachId 0, meaning it was never submitted, or
        // when a local recording path exists.
        if ("2".equals(mHomework.getOffHomeworkFlag())) {
            for (int i = 0; i < mStudentPhotos.size(); i++) {
                if (mStudentPhotos.get(i).getAttachId() == 0) {
                    isNeedPrompt = true;
                    break;
                }
            }
        } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
            if (!TextUtils.isEmpty(mRecordPath)) {
                isNeedPrompt = true;
            }
        }
        if (!isNeedPrompt) {
            if (mIsHomeworkStatusChanged) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            showPromptDialog();
        }
    }

    private void showPromptDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View promptContentView = inflater.inflate(R.layout.dialog_prompt_content_31_19, null);
        TextView msgView = (TextView) promptContentView.findViewById(R.id.msg);
        msgView.setText("你还没有提交，确定要退出吗？");
        builder.setContentView(promptContentView);
        builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quitting deletes the cached recording and its file only for audio work whose
                // status is "1" or "2". In every other case the draft stays cached for the next
                // visit.
                if ("3".equals(mHomework.getOffHomeworkFlag()) && ("1".equals(mHomework.getStatus()) || "2".equals(mHomework.getStatus()))) {
                    String recordPath = Homework.getData(context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId);
                    if (!TextUtils.isEmpty(recordPath)) {
                        Homework.removeData(context, "homework_record_files", mHomework.getHomeworkId() + "_" + mStudentUserId);
                        FileUtil.delFile(recordPath);
                    }
                }
                finish();
            }
        }, 2);
        builder.setNegativeButton("继续完成", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 1);
        PromptDialog dialog = builder.create();
        // The dialog is not shown once the activity is finishing. Above API 16, where isDestroyed
        // exists, it is also not shown after destruction.
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (!context.isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    private void confirmHomeworkSubmit(String message, String negativeButtonText, String positiveButtonText) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View promptContentView = inflater.inflate(R.layout.dialog_prompt_content_31_19, null);
        TextView msgView = (TextView) promptContentView.findViewById(R.id.msg);
        msgView.setText(message);
        builder.setContentView(promptContentView);
        // The label passed as negativeButtonText only dismisses. The label passed as
        // positiveButtonText runs the submission.
        builder.setPositiveButton(negativeButtonText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, 2);
        builder.setNegativeButton(positiveButtonText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mHomeworkStatus == "0" || mHomeworkStatus == "1" || mHomeworkStatus == "2") {
                    if ("1".equals(mHomework.getOffHomeworkFlag())) {
                        submitHomework("", null);
                    } else if ("2".equals(mHomework.getOffHomeworkFlag())) {
                        ArrayList<PictureBean> imageUrlList = new ArrayList<PictureBean>();
                        for (int i = 0; i < mStudentPhotos.size(); i++) {
                            // New photos are those with attachId 0 and a local path. They get the
                            // MD5 of that path as the key that onUploadImage matches. If there are
                            // none, the short URLs of the already-attached photos are committed
                            // directly.
                            if (mStudentPhotos.get(i).getAttachId() == 0 && !TextUtils.isEmpty(mStudentPhotos.get(i).getImagePath())) {
                                mStudentPhotos.get(i).setImagePathMd5(MD5Util.stringToMD5(mStudentPhotos.get(i).getImagePath()));
                                imageUrlList.add(mStudentPhotos.get(i));
                            }
                        }
                        if (imageUrlList.size() != 0) {
                            mRequestMode.uploadImageFile(4, imageUrlList, false);
                        } else {
                            ArrayList<String> imagePathList = new ArrayList<String>();
                            for (int i = 0; i < mStudentPhotos.size(); i++) {
                                if (mStudentPhotos.get(i).getAttachId() != 0) {
                                    imagePathList.add(mStudentPhotos.get(i).getUrlShort());
                                }
                            }
                            submitHomework("", imagePathList);
                        }
                    } else if ("3".equals(mHomework.getOffHomeworkFlag())) {
                        // With no new recording, the first submitted audio's short URL is sent
                        // again. A new recording shorter than 5000 ms is refused. Otherwise it is
                        // uploaded, and onUploadAudio completes the commit.
                        if (TextUtils.isEmpty(mRecordPath) && mHomework.getStudentAttach().getAudio().size() > 0) {
                            submitHomework(mHomework.getStudentAttach().getAudio().get(0).getUrlShort(), null);
                        } else {
                            if (UPMediaPlayerManager.getDuration(context, mRecordPath) < 5 * 1000) {
                                ToastUtil.show(context, "录音时长不能少于5秒，请重录");
                            } else {
                                mHomeworkPresenter.uploadAudioFile(4, mStudentUserId, "", mHomework.getHomeworkId() + "", mRecordPath, true);
                            }
                        }
                    }
                }
                dialog.dismiss();
            }
        }, 1);
        PromptDialog dialog = builder.create();
        if (context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (!context.isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        stopAudioPlaying();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing the recorder and players here keeps audio from continuing while the activity is
        // in the background.
        if (pwAudioRecord != null) {
            pwAudioRecord.pause();
        }
        stopAudioPlaying();
        super.onPause();
    }

    private void stopAudioPlaying() {
        // The two view players are stopped only if they are playing. The teacher comment and
        // homework audio are always stopped.
        if (mAudioPlayerLocal.isPlaying()) {
            mAudioPlayerLocal.stop();
        }
        if (mAudioUploaded.isPlaying()) {
            mAudioUploaded.stop();
        }
        vTeacherComment.stop();
        mHomeworkAudio.stop();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera result appends one photo. Album and viewer results replace the whole list.
            // In every case the cover follows the rule that it is hidden only when at least one
            // photo exists.
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mTakePhotoPath)) {
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.setImagePath(mTakePhotoPath);
                    mStudentPhotos.add(pictureBean);
                    mPicturesToUpload.setData(mStudentPhotos, mPictureWidth, mPictureWidth, mPictureSpace, mPictureSpace, true);
                    mTakePhotoPath = "";
                    if (mStudentPhotos.size() > 0) {
                        vBottomBtnCover.setVisibility(View.GONE);
                    } else {
                        vBottomBtnCover.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case REQUEST_CODE_OPEN_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    mStudentPhotos.clear();
                    mStudentPhotos.addAll((ArrayList<PictureBean>) bundle.getSerializable("selected_photos"));
                    mPicturesToUpload.setData(mStudentPhotos, mPictureWidth, mPictureWidth, mPictureSpace, mPictureSpace, true);
                    if (mStudentPhotos.size() > 0) {
                        vBottomBtnCover.setVisibility(View.GONE);
                    } else {
                        vBottomBtnCover.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case REQUEST_CODE_VIEW_BIG_IMAGES:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    mStudentPhotos.clear();
                    mStudentPhotos.addAll((ArrayList<PictureBean>) bundle.getSerializable("picture_list"));
                    mPicturesToUpload.setData(mStudentPhotos, mPictureWidth, mPictureWidth, mPictureSpace, mPictureSpace, true);
                    if (mStudentPhotos.size() > 0) {
                        vBottomBtnCover.setVisibility(View.GONE);
                    } else {
                        vBottomBtnCover.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 添加按钮菜单
    private void addMenu() {
        // Entry 0 is a title with no action, because position 0 falls through to default.
        // Positions 1, 2 and 3 are album, camera and cancel.
        mMenu = new UPMenu(context, null);
        mMenu.setVisibility(View.GONE);
        mMenu.setItemParams(0xff7a7a7a, 16, 0xff007aff, 20);
        ArrayList<String> menuData = new ArrayList<String>();
        menuData.add("选择照片");
        menuData.add("从相册选择");
        menuData.add("拍照");
        menuData.add("取消");
        mMenu.setMenuData(menuData);
        mMenu.setListener(new UPMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                switch (position) {
                    case 1:
                        mMenu.setVisibility(View.GONE);
                        // Album needs only storage permission. Camera first needs camera
                        // permission, whose grant then asks for storage. The source is remembered
                        // in currImageIndex until the storage result arrives.
                        currImageIndex = IMAGE_FROM_ALBUM;// 从相册
                        requestStoragePermission();
                        break;
                    case 2:
                        currImageIndex = IMAGE_FROM_CAREMA;// 拍照
                        requestCaremaPermission();
                        mMenu.setVisibility(View.GONE);
                        break;
                    case 3:
                        mMenu.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

            }
        });
        mMainLayout.addView(mMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onEyeshield() {
        super.onEyeshield();
        // Pauses a recording in progress whenever the eye-protection callback fires.
        if (pwAudioRecord != null) {
            pwAudioRecord.pause();
        }
    }

    void requestCaremaPermission() {
        cameraTask();
    }

    private void requestStoragePermission() { //验证存储器权限
        storageTask();
    }

    private void requestMicrophonePermission() {
        microphoneTask();
    }


    @Override
    protected void grantedMicrophonePermission(int grantedMicrophone) {
        super.grantedMicrophonePermission(grantedMicrophone);
        // A grant value of 1 opens the recorder above the navigation bar and starts recording. If
        // the popup is already showing, nothing more happens, so a second grant does not restart
        // it.
        if (grantedMicrophone == 1) {
            if (!pwAudioRecord.isShowing()) {
                pwAudioRecord.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));
                pwAudioRecord.record();
            }
        } else {
            ToastUtil.show(context, "需要使用麦克风权限才能使用录音功能");
        }
    }

    @Override
    protected void grantedCaremaPermission(int grantedPermission) {
        super.grantedCaremaPermission(grantedPermission);
        // The camera grant chains into the storage request. takePhoto runs only after that second
        // grant.
        if (grantedPermission == 1) {
            requestStoragePermission();
        } else {
            ToastUtil.show(context, "APP需要使用相机权限才能拍照");
        }
    }

    @Override
    protected void grantedStoragePermission(int grantedPermission) {
        super.grantedStoragePermission(grantedPermission);
        if (grantedPermission == 1) {
            // Opens the album with the current photos and the limit, or the camera. currImageIndex
            // is cleared afterwards even when permission is denied.
            if (currImageIndex == IMAGE_FROM_ALBUM) {
                PhotoAlbumActivity.start(this, mStudentPhotos, mImageMaxCount, REQUEST_CODE_OPEN_ALBUM);// 从相册
            } else if (currImageIndex == IMAGE_FROM_CAREMA) {
                takePhoto();// 拍照
            }
        } else {
            ToastUtil.show(context, "APP需要获取读取存储权限才能获取相册");
        }
        currImageIndex = -1;
    }
}
