/*
 * Reads a picture book page by page. Each ViewPager page shows one image, and the page's audio
 * plays through UPMediaPlayerManager. The book is either passed in or fetched by homework id;
 * setBook downloads any missing files through the download popup before showBook fills mPages and
 * the adapter. When a page's audio ends, onPageAudioEnd shows the turn tips, or on the last page
 * calls onReadEnd, which submits the reading time. Automatic page turns set isPlayAfterMove so
 * onPageSelected starts the next page's audio, and onClick2Answer returns the book with RESULT_OK.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPMediaPlayerManager;

import java.util.ArrayList;

/**
 * 绘本阅读页：逐页显示绘本图片并播放每页音频，可看生词、原文和译文，读完后可去答题
 */
public class CheckPictureBookActivity extends PermissionBaseActivity {
    /**
     * Intent extra keys; PICTURE_BOOK is also the key of the book in the result set by
     * onClick2Answer.
     */
    private static final String PICTURE_BOOK = "pictureBook";
    private static final String HOMEWORK_ID = "homeworkId";
    private static final String BOOK_ID = "bookId";
    private static final String STUDENT_USER_ID = "studentUserId";
    private static final String MAX_TIME = "maxTime";
    private static final String FIRST_READ = "firstRead";

    @ViewInject(R.id.vp_picture_book_check)
    private ViewPager vpPages;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private PictureBookCheckControl mControl;
    private PictureBookFileDownloadView mDownloadView;
    private NewWordPopupWindow mNewWordPopupWindow;
    private OriginalTranslatePopupWindow mOriginalPopupWindow;
    private UPMediaPlayerManager mPlayer;

    private PictureBookBean mBook;
    private ArrayList<PictureBookBean.BookPageBean> mPages = new ArrayList<>();
    private long mHomeworkId;
    private long mBookId;
    private long mStudentUserId;
    // 阅读时长上限（秒）
    private int mMaxTime;
    // 第一次阅读：读完才出现去答题
    private boolean isFirstRead;
    /**
     * Zero-based index of the shown page; the control is given this value plus one.
     */
    private int mCurrPage = 0;
    // 倒计时结束或再读一遍时，换页后继续播放
    private boolean isPlayAfterMove = false;
    /**
     * Set only in the submit callback; once true, onReadEnd makes no further request.
     */
    private boolean isReadSubmitted = false;
    /**
     * Set in showBook, so time spent downloading is not counted.
     */
    private long mStartTime;

    /**
     * 自主阅读：绘本详情已取到
     */
    public static void start(Activity activity, PictureBookBean pictureBook, long studentUserId, int requestCode,
                             int maxTime, boolean isFirstRead) {
        // This path sends no HOMEWORK_ID, so initData reads 0 and onReadEnd uses the submit
        // overload without a homework id.
        Intent intent = new Intent(activity, CheckPictureBookActivity.class);
        intent.putExtra(PICTURE_BOOK, pictureBook);
        intent.putExtra(BOOK_ID, pictureBook.getBookId());
        intent.putExtra(STUDENT_USER_ID, studentUserId);
        intent.putExtra(MAX_TIME, maxTime);
        intent.putExtra(FIRST_READ, isFirstRead);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 绘本作业：按作业取绘本
     */
    public static void start(Fragment fragment, Context context, long homeworkId, long bookId, long studentUserId,
                             int requestCode, int maxTime, boolean isFirstRead) {
        // Both homework overloads share getHomeworkIntent and differ only in whether a fragment or
        // an activity receives the result.
        fragment.startActivityForResult(getHomeworkIntent(context, homeworkId, bookId, studentUserId, maxTime, isFirstRead), requestCode);
    }

    public static void start(Activity activity, long homeworkId, long bookId, long studentUserId,
                             int requestCode, int maxTime, boolean isFirstRead) {
        activity.startActivityForResult(getHomeworkIntent(activity, homeworkId, bookId, studentUserId, maxTime, isFirstRead), requestCode);
    }

    private static Intent getHomeworkIntent(Context context, long homeworkId, long bookId, long studentUserId,
                                            int maxTime, boolean isFirstRead) {
        Intent intent = new Intent(context, CheckPictureBookActivity.class);
        intent.putExtra(HOMEWORK_ID, homeworkId);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(STUDENT_USER_ID, studentUserId);
        intent.putExtra(MAX_TIME, maxTime);
        intent.putExtra(FIRST_READ, isFirstRead);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_check);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        // Created first because the listeners and initData call the control.
        mControl = new PictureBookCheckControl(this, controlListener);
        // The download view is attached to the window's decor view.
        mDownloadView = new PictureBookFileDownloadView(context, getWindow().getDecorView());
        mDownloadView.setTitle("绘本加载中");
        mNewWordPopupWindow = new NewWordPopupWindow(context);
        mOriginalPopupWindow = new OriginalTranslatePopupWindow(context);
        mPlayer = new UPMediaPlayerManager(context);
    }

    @Override
    protected void setListener() {
        mDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {
            @Override
            public void onDownloadFinish(int type) {
                mDownloadView.close();
                // 再算一次，记下已下载文件的本地路径
                DownloadUtil.getDownLoadList(context, mBook);
                showBook();
            }

            @Override
            public void onCancel(int type) {
                // Cancelling the download closes the reader, because the pages are shown only
                // after the download finishes.
                finish();
            }
        });
        mNewWordPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stops the word audio when the word popup closes.
                mNewWordPopupWindow.stopPlay();
            }
        });
        mPlayer.setIuPlayerCompleteListener(new UPMediaPlayerManager.IUPlayerCompleteListener() {
            @Override
            public void onPlayComplete() {
                // Each finished page audio goes through onPageAudioEnd, which either shows the
                // turn tips or ends the reading.
                onPageAudioEnd();
            }
        });
        vpPages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrPage = position;
                // The previous page's audio stops before the control is updated for the new page.
                mPlayer.Stop();
                mControl.setMoveInfo();
                mControl.setCurrPage(position + 1);
                mControl.setShowOrigin(hasOriginal(position));
                // Only automatic moves set this flag, so manual swipes show the page without
                // playing it; the flag is cleared before playPage runs.
                if (isPlayAfterMove) {
                    isPlayAfterMove = false;
                    playPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // getLong and getInt give 0 for missing keys: 0 means no homework id, and a max time of 0
        // means no cap.
        mHomeworkId = bundle.getLong(HOMEWORK_ID);
        mBookId = bundle.getLong(BOOK_ID);
        mStudentUserId = bundle.getLong(STUDENT_USER_ID);
        mMaxTime = bundle.getInt(MAX_TIME);
        isFirstRead = bundle.getBoolean(FIRST_READ);
        // 读过的绘本一直可以去答题
        mControl.setRead(!isFirstRead);
        if (isFirstRead) {
            mControl.hideBottomAnswer();
        } else {
            mControl.showBottomAnswer();
        }
        // storageTask is inherited; its outcome arrives in grantedStoragePermission below.
        storageTask();

        // A passed book is used directly; otherwise it is fetched for the homework and arrives in
        // onGetPictureBookDetail4Homework.
        PictureBookBean book = (PictureBookBean) bundle.getSerializable(PICTURE_BOOK);
        if (book != null) {
            setBook(book);
        } else {
            mHomeworkPresenter.getPictureBook4HomeworkDetail(mHomeworkId, mStudentUserId, mBookId);
        }
    }

    @Override
    protected void grantedStoragePermission(int result) {
        super.grantedStoragePermission(result);
        // A result of 1 is taken as granted and passed on to the word popup.
        mNewWordPopupWindow.setIsGrantedPermission(result == 1);
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetPictureBookDetail4Homework(PictureBookBean pictureBookBean) {
            super.onGetPictureBookDetail4Homework(pictureBookBean);
            // A failed fetch shows a toast and closes the page.
            if (pictureBookBean == null) {
                ToastUtil.show(context, "获取绘本失败");
                finish();
                return;
            }
            setBook(pictureBookBean);
        }

        @Override
        public void onSubmitPictureBookReadTime() {
            super.onSubmitPictureBookReadTime();
            isReadSubmitted = true;
            // For a repeat read only the flag is set, because initData already showed the answer
            // button.
            if (isFirstRead) {
                // 读完了，可以去答题；返回后调用方刷新阅读状态
                mControl.setRead(true);
                mControl.showBottomAnswer();
                // No data intent is attached here; onClick2Answer later sets RESULT_OK again, this
                // time with the book.
                setResult(RESULT_OK);
            }
        }
    };

    /**
     * 页面还没下载的先下载，下载完再显示
     */
    private void setBook(PictureBookBean book) {
        mBook = book;
        // A book without pages cannot be shown, so the page closes.
        if (book.getBookPages() == null || book.getBookPages().size() == 0) {
            ToastUtil.show(context, "绘本暂无内容");
            finish();
            return;
        }
        // Words are bound before any download, so the word popup has them whichever path is taken
        // next.
        mNewWordPopupWindow.bindNewWord(book.getBookWords());
        final ArrayList<String> downloads = DownloadUtil.getDownLoadList(context, book);
        // Example: two missing files open the download popup; an empty or null list shows the book
        // at once.
        if (downloads != null && downloads.size() > 0) {
            // 弹窗要等窗口显示后才能弹出
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // The page may have closed before the posted runnable runs.
                    if (!isFinishing()) {
                        mDownloadView.start(downloads, 0);
                    }
                }
            });
        } else {
            showBook();
        }
    }

    private void showBook() {
        // mPages is refilled before the new adapter is set, because getCount and getItem read it.
        mPages.clear();
        mPages.addAll(mBook.getBookPages());
        mControl.setTotalPage(mPages.size());
        // A new adapter starts at page 0 without calling onPageSelected, so mCurrPage and the
        // control are set by hand to match.
        vpPages.setAdapter(new PageAdapter(getSupportFragmentManager()));
        mCurrPage = 0;
        mControl.setMoveInfo();
        mControl.setCurrPage(1);
        mControl.setShowOrigin(hasOriginal(0));
        mStartTime = System.currentTimeMillis();
    }

    private boolean hasOriginal(int page) {
        // Range-checked so callers may pass any index; an index out of range counts as having no
        // original.
        return page >= 0 && page < mPages.size() && !TextUtils.isEmpty(mPages.get(page).getOriginal());
    }

    /**
     * 已下载的用本地文件，否则用网络地址
     */
    private String getImage(PictureBookBean.BookPageBean page) {
        // Example: a page with an empty md5 image path loads the URL from getImage; once
        // DownloadUtil has recorded a local path, that path is used.
        return TextUtils.isEmpty(page.getMd5ImagePath()) ? page.getImage() : page.getMd5ImagePath();
    }

    private String getAudio(PictureBookBean.BookPageBean page) {
        return TextUtils.isEmpty(page.getMd5AudioPath()) ? page.getAudio() : page.getMd5AudioPath();
    }

    /**
     * 从头播放当前页音频
     */
    private void playPage() {
        // Guards against calls made before the pages exist.
        if (mCurrPage < 0 || mCurrPage >= mPages.size()) {
            return;
        }
        mControl.setPlayStatus(PictureBookCheckControl.SHOW_PLAY_STATUS_PLAY);
        String audio = getAudio(mPages.get(mCurrPage));
        // A page without audio is treated as finished at once, so reading still moves on or ends.
        if (TextUtils.isEmpty(audio)) {
            onPageAudioEnd();
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(audio);
        mPlayer.play(list);
    }

    private void pausePage() {
        // Only a playing player is paused, so the status is left as it is when nothing is playing.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mControl.setPlayStatus(PictureBookCheckControl.SHOW_PLAY_STATUS_PAUSE);
        }
    }

    /**
     * 本页读完：不是最后一页就倒计时翻页，最后一页就读完了
     */
    private void onPageAudioEnd() {
        mControl.setPlayStatus(PictureBookCheckControl.SHOW_PLAY_STATUS_STOP);
        // Example: with 5 pages, indices 0 to 3 show the tips and index 4 ends the reading.
        if (mCurrPage < mPages.size() - 1) {
            mControl.showTips();
        } else {
            onReadEnd();
        }
    }

    /**
     * 读到最后：显示再读一遍/去答题，并提交阅读时长（只提交一次）
     */
    private void onReadEnd() {
        mControl.setPlayStatus(PictureBookCheckControl.SHOW_PLAY_STATUS_STOP);
        mControl.showReadAgainView();
        // The read-again view is shown every time, but the time is submitted again until the
        // callback sets isReadSubmitted.
        if (isReadSubmitted) {
            return;
        }
        // Example: 95,400 ms since showBook gives 95 s by integer division; with mMaxTime 60 this
        // is cut to 60.
        int usedTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        if (mMaxTime > 0 && usedTime > mMaxTime) {
            usedTime = mMaxTime;
        }
        // A homework id of 0 means self-reading, which uses the overload that has no homework id
        // and no submit type.
        if (mHomeworkId > 0) {
            // A first read counts as doing the homework, and a repeat read as practice.
            mHomeworkPresenter.submitPictureBookReadTime(mHomeworkId,
                    isFirstRead ? PictureBookUtils.SUBMIT_TYPE_DO_HOMEWORK : PictureBookUtils.SUBMIT_TYPE_PRACTICE,
                    mStudentUserId, mBook.getBookId(), usedTime);
        } else {
            mHomeworkPresenter.submitPictureBookReadTime(mStudentUserId, mBook.getBookId(), usedTime);
        }
    }

    private PictureBookCheckControl.bookCheckControlListener controlListener = new PictureBookCheckControl.bookCheckControlListener() {
        @Override
        public void onClickOriginal() {
            if (!hasOriginal(mCurrPage)) {
                return;
            }
            // Audio pauses while the original and the translation are shown.
            pausePage();
            PictureBookBean.BookPageBean page = mPages.get(mCurrPage);
            mOriginalPopupWindow.setText(page.getOriginal(), page.getTranslate());
            mOriginalPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        @Override
        public void onClickNewWord() {
            if (mBook == null) {
                return;
            }
            pausePage();
            mNewWordPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        @Override
        public void onClickStatus(int statusType) {
            if (mPages.size() == 0) {
                return;
            }
            // Pause only pauses the player. Play resumes paused audio, or otherwise starts the
            // current page from the beginning.
            if (statusType == PictureBookCheckControl.SHOW_PLAY_STATUS_PAUSE) {
                mPlayer.pause();
            } else if (statusType == PictureBookCheckControl.SHOW_PLAY_STATUS_PLAY) {
                if (mPlayer.isPause()) {
                    mPlayer.resume();
                } else {
                    playPage();
                }
            }
        }

        @Override
        public void onClick2Answer() {
            if (mBook == null) {
                return;
            }
            // Audio stops, and the book is returned in the result so the caller can open the
            // questions.
            mPlayer.Stop();
            Intent intent = new Intent();
            intent.putExtra(PICTURE_BOOK, mBook);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onTipsDismiss() {
            // The last page never shows the tips, so nothing moves in that case.
            if (mCurrPage < mPages.size() - 1) {
                isPlayAfterMove = true;
                vpPages.setCurrentItem(mCurrPage + 1);
            }
        }

        @Override
        public void onReadAgain() {
            if (mPages.size() == 0) {
                return;
            }
            // setCurrentItem(0) while already on page 0 would not fire onPageSelected, so playback
            // starts here directly.
            if (mCurrPage == 0) {
                mControl.setMoveInfo();
                playPage();
            } else {
                isPlayAfterMove = true;
                vpPages.setCurrentItem(0);
            }
        }

        @Override
        public void onMove(int key) {
            if (mPages.size() == 0) {
                return;
            }
            // FOCUS_RIGHT goes forward; on the last page it stops the audio and the control's
            // pending callbacks and ends the reading. Any other key moves back one page when there
            // is one.
            if (key == View.FOCUS_RIGHT) {
                if (mCurrPage < mPages.size() - 1) {
                    vpPages.setCurrentItem(mCurrPage + 1);
                } else {
                    mPlayer.Stop();
                    mControl.removeAllCallback();
                    onReadEnd();
                }
            } else if (mCurrPage > 0) {
                vpPages.setCurrentItem(mCurrPage - 1);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page pauses the audio and drops the control's pending callbacks.
        pausePage();
        mControl.removeAllCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.Stop();
        mControl.removeAllCallback();
        mNewWordPopupWindow.stopPlay();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 每页一张图
     */
    class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the local or remote image of its page.
            return CheckPictureBookFragment.newInstance(getImage(mPages.get(position)));
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }
}
