/*
 * Shows a picture book's reading status in two tabs, book info and new words, for the student and
 * book ids passed in by start. initData asks HomeworkPresenterImpl for the book detail. The first
 * answer builds both tab fragments into one container, and later calls to getPictureDetail only
 * push fresh data to the book-info fragment. Activity results are passed on to that fragment,
 * since screens it opens return here.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.PictureBookBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

/**
 * 绘本阅读状态页：绘本信息（阅读、练习、成绩）和生词两个页签
 */
public class ReadStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by start and initData.
     */
    private static final String STUDENT_ID = "student_id";
    private static final String BOOK_ID = "book_id";

    @ViewInject(R.id.tv_picture_book_read_status_tab_book)
    private TextView tvTabBook;
    @ViewInject(R.id.tv_picture_book_read_status_tab_word)
    private TextView tvTabWord;

    private long studentId;
    private long bookId;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private ReadStatusFragment readStatusFragment;
    private NewWordOnStatusFragment newWordFragment;

    public static void start(Activity activity, long studentId, long bookId, int requestCode) {
        Intent intent = new Intent(activity, ReadStatusActivity.class);
        intent.putExtra(STUDENT_ID, studentId);
        intent.putExtra(BOOK_ID, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_read_status);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("绘本阅读");
    }

    @Override
    protected void setListener() {
        tvTabBook.setOnClickListener(this);
        tvTabWord.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Missing extras read as 0.
        studentId = getIntent().getLongExtra(STUDENT_ID, 0);
        bookId = getIntent().getLongExtra(BOOK_ID, 0);
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        getPictureDetail();
    }

    /**
     * 获取绘本详情（阅读、练习回来后刷新）
     */
    public void getPictureDetail() {
        // Also called again to refresh; each answer arrives in aHomeworkView.
        mHomeworkPresenter.getPictureBookDetail4Auto(studentId, bookId);
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetPictureBookDetail4Auto(PictureBookBean pictureBookBean) {
            super.onGetPictureBookDetail4Auto(pictureBookBean);
            // A failed first load leaves nothing to show, so the page closes; a failed refresh
            // keeps the data already shown.
            if (pictureBookBean == null) {
                if (readStatusFragment == null) {
                    ToastUtil.show(context, "获取绘本失败");
                    finish();
                }
                return;
            }
            setTitleText(pictureBookBean.getBookName());
            // readStatusFragment doubles as the flag that the tabs are built. The word list comes
            // only from this first detail, so later refreshes don't update newWordFragment.
            if (readStatusFragment == null) {
                readStatusFragment = ReadStatusFragment.newInstance(pictureBookBean, studentId);
                newWordFragment = NewWordOnStatusFragment.newInstance(pictureBookBean.getBookWords());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Both fragments share one container; the word tab starts hidden, and selectTab
                // switches visibility rather than replacing fragments.
                transaction.add(R.id.fl_picture_book_read_status_content, readStatusFragment);
                transaction.add(R.id.fl_picture_book_read_status_content, newWordFragment);
                transaction.hide(newWordFragment);
                // commitAllowingStateLoss lets the commit go through even if the network answer
                // arrives after the activity has saved its state.
                transaction.commitAllowingStateLoss();
                selectTab(true);
            } else {
                readStatusFragment.setPictureBean(pictureBookBean);
            }
        }
    };

    /**
     * 绘本阅读页由本页面打开（ReadStatusFragment 用 getActivity() 启动），结果交给绘本信息页处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded unfiltered; before the first detail load there is no
        // fragment, so the result is dropped.
        if (readStatusFragment != null) {
            readStatusFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 切换页签，生词页隐藏时会停止播放
     */
    private void selectTab(boolean book) {
        // The tabs do nothing until the fragments exist.
        if (readStatusFragment == null) {
            return;
        }
        // The selected state of the two labels mirrors which fragment is shown.
        tvTabBook.setSelected(book);
        tvTabWord.setSelected(!book);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (book) {
            transaction.hide(newWordFragment).show(readStatusFragment);
        } else {
            transaction.hide(readStatusFragment).show(newWordFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picture_book_read_status_tab_book:
                selectTab(true);
                break;
            case R.id.tv_picture_book_read_status_tab_word:
                selectTab(false);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so none is handled here.
        return false;
    }
}
