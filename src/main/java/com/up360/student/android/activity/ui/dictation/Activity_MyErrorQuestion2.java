/*
 * Shows a student's wrong dictation questions for one unit and book. From here the student can
 * start a dictation, or switch to edit mode to pick questions and delete them. The presenter
 * returns the list through the IHomeworkView callback, which fills the RecyclerView adapter,
 * stores currDictation and works out haveUnableWrite. The bottom button's label, colours and
 * action depend on isEdit and that flag. A deletion goes through a confirmation dialog, submits
 * the adapter's checked items, then reloads the list and leaves edit mode by clicking the edit
 * button in code. A screen wake lock is held only while the page is in the foreground.
 */
package com.up360.student.android.activity.ui.dictation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.activity.view.RoundAngleTextView;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyErrorQuestion2 extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.img_titlebar_dictation_back)
    private ImageView img_back;                     // 返回
    @ViewInject(R.id.text_titlebar_dictation_edit)
    private TextView text_edit;                     // 编辑
    @ViewInject(R.id.text_bottom)
    private RoundAngleTextView text_bottom;         // 开始听写
    @ViewInject(R.id.emptyview)
    private EmptyView mEmptyView;                   // 空页面
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;             // 列表
    @ViewInject(R.id.text_titlebar_dictation_title)
    private TextView text_title;                    // 标题
    @ViewInject(R.id.rela_myerrorquestion2)
    private RelativeLayout rela_myerrorquestion2;

    private PopupWindow pop_tip;                       // 听写提示弹窗
    /**
     * Mirrors the adapter's edit state and is set only in onClick. It decides whether the bottom
     * button deletes or starts a dictation.
     */
    private boolean isEdit = false;

    private HomeworkPresenterImpl mHomeworkPresenter;
    private Adapter_DictationRecyclerview mAdapter_dictationRecyclerview;

    /**
     * Read from the intent in initData. bookId falls back to -1 when that extra is absent.
     */
    private long studentUserId;
    private long unitId;
    private long bookId;
    private Bean_Dictation currDictation;   // 当前听写
    /**
     * True when any content group with titleType 91 holds at least one question. It is recomputed
     * on every load and gates starting a dictation.
     */
    private boolean haveUnableWrite = false;  // 是否有不会写的内容

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /** 要删除的列表 */
    private List<Bean_Dictation.ContentsBean.QuestionsBean> deleteWrongQuestions;

    /**
     * Starts this page for a result with request code 2086. After a delete submission the page
     * calls setResult(RESULT_OK), so the caller can tell that a deletion was attempted.
     */
    public static void start(Activity context, long studentUserId, long unitId, long bookId) {
        Intent intent = new Intent(context, Activity_MyErrorQuestion2.class);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("unitId", unitId);
        intent.putExtra("bookId", bookId);
        context.startActivityForResult(intent, 2086);
    }

    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetDictationUnitWrong(Bean_Dictation bean) {
            super.onGetDictationUnitWrong(bean);
            if(bean != null) {
                if (bean.getContents() != null && bean.getContents().size() > 0) {
                    currDictation = bean;
                    text_edit.setVisibility(View.VISIBLE);
                    rela_myerrorquestion2.setVisibility(View.VISIBLE);
                    haveUnableWrite = false;
                    // Adds up the questions across all groups and skips groups with null lists.
                    // For example, groups with 3, null and 0 questions give count 3 and the list
                    // is bound. If every group is empty, count is 0 and the empty view shows even
                    // though contents is non-empty.
                    int count = 0;
                    for (int i = 0; i < bean.getContents().size(); i++) {
                        if (bean.getContents().get(i).getQuestions() != null) {
                            count = count + bean.getContents().get(i).getQuestions().size();
                            if(bean.getContents().get(i).getTitleType() == 91 && bean.getContents().get(i).getQuestions() != null && bean.getContents().get(i).getQuestions().size() > 0) {
                                haveUnableWrite = true;
                            }
                        }
                    }
                    if (count > 0) {
                        mAdapter_dictationRecyclerview.setDomain(bean.getDomain());
                        mAdapter_dictationRecyclerview.setImageLine(bean.getImageLine());
                        mAdapter_dictationRecyclerview.bindDatas(bean.getContents());
                        // The label and colours change but the button stays enabled; a tap without
                        // such content is refused in onClick with a toast.
                        if(haveUnableWrite) {
                            text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_enable_start), ContextCompat.getColor(context, R.color.dictation_error_enable_end));
                            text_bottom.setText("开始听写 ");
                        } else {
                            text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_unenable_start), ContextCompat.getColor(context, R.color.dictation_error_unenable_end));
                            text_bottom.setText("开始听写");
                        }
                    } else {
                        showEmptyview();
                    }
                } else {
                    showEmptyview();
                }
            } else {
                showEmptyview();
            }
        }

        @Override
        public void onGetDictationLesson(Bean_Dictation dictation) {
            super.onGetDictationLesson(dictation);
            if(dictation != null) {
                if (dictation.getContents().size() > 0) {
                    // Replaces currDictation only when contents is non-empty. A null result leaves
                    // the current state untouched.
                    currDictation = dictation;
                } else {
                    showEmptyview();
                }
            }
        }

        @Override
        public void onSubmitDictationError(boolean isSuccess) {
            super.onSubmitDictationError(isSuccess);
            // Runs whether or not isSuccess is true. It reloads the list and clicks the edit
            // button; because a submission starts in edit mode, that click leaves edit mode and
            // clears both selection lists.
            mHomeworkPresenter.getDictationUnitWrong(studentUserId, unitId, bookId);
            text_edit.performClick();
            setResult(RESULT_OK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error_question2);
        // The xUtils inject call fills the @ViewInject fields from the layout set on the line
        // before, so it must follow setContentView.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        img_back.setOnClickListener(this);
        text_edit.setOnClickListener(this);
        text_bottom.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        text_title.setText("我的错题");
        text_edit.setText("编辑");
        text_edit.setVisibility(View.GONE);
        rela_myerrorquestion2.setVisibility(View.GONE);
        deleteWrongQuestions = new ArrayList<>();
        // studentUserId and unitId are both required. finish() only asks the activity to close, so
        // the setup below still runs, with the ids left at their default of 0.
        if(getIntent().hasExtra("studentUserId") && getIntent().hasExtra("unitId")) {
            studentUserId = getIntent().getLongExtra("studentUserId", -1);
            unitId = getIntent().getLongExtra("unitId", -1);
            bookId = getIntent().getLongExtra("bookId", -1);
        } else {
            finish();
        }

        mAdapter_dictationRecyclerview = new Adapter_DictationRecyclerview(context, Adapter_DictationRecyclerview.PageType.PAGE_TYPE_MYERRORQUESTION);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter_dictationRecyclerview);

        initPoptip();
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getDictationUnitWrong(studentUserId, unitId, bookId);
        // Keeps deleteWrongQuestions in step with the checkboxes and rebuilds the bottom button
        // after each change. Checking two rows shows "删除 (2)" and enables it. Unchecking both
        // makes the adapter's list empty, which turns the button back to a disabled "删除".
        mAdapter_dictationRecyclerview.setItemListenner(new Adapter_DictationRecyclerview.ItemListenner() {
            @Override
            public void onItemCheck(Bean_Dictation.ContentsBean.QuestionsBean questions, boolean isChecked) {
                if(isChecked) {
                    deleteWrongQuestions.add(questions);
                } else {
                    deleteWrongQuestions.remove(questions);
                }
                List<Bean_Submit> dels = mAdapter_dictationRecyclerview.getErrorDelList();
                if(dels != null && dels.size() > 0) {
                    text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_enable_start), ContextCompat.getColor(context, R.color.dictation_error_enable_end));
                    text_bottom.setText("删除 (" + deleteWrongQuestions.size() + ")");
                    text_bottom.setEnabled(true);
                } else {
                    text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_unenable_start), ContextCompat.getColor(context, R.color.dictation_error_unenable_end));
                    text_bottom.setText("删除");
                    text_bottom.setEnabled(false);
                }
            }
        });
        powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while this page is in the foreground. It is acquired
        // with no timeout, released in onPause and acquired again in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "Myquestion2");
        wakeLock.acquire();
    }

    /**
     * Builds a two-button confirmation. The "取消" button only dismisses the dialog, while "删除"
     * calls delErrorList and then dismisses it.
     */
    private void showEnsureDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_prompt_content, null);
        ((TextView)view.findViewById(R.id.msg)).setText("你确定要删除错题？");
        builder.setContentView(view);
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                },2);
        builder.setNegativeButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        delErrorList();
                        dialog.dismiss();
                    }
                },1);
        final PromptDialog dialog = builder.create();

        // Showing a dialog on an activity that is finishing or destroyed can fail, so in either
        // case the dialog is not shown. isDestroyed exists only from API 17, which is why the SDK
        // check comes first.
        if (context.isFinishing())
            return;

        if (Build.VERSION.SDK_INT > 16 && context.isDestroyed())
            return;

        dialog.show();
    }

    // 听写提示弹窗
    private void initPoptip() {
        // The tip covers the whole screen. Tapping the "know" text or the surrounding layout
        // dismisses it, and onBackPressed dismisses it too.
        pop_tip = new PopupWindow();
        pop_tip.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_tip.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_dictation_tip, null);
        ((TextView)view.findViewById(R.id.text_know)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_tip.dismiss();
            }
        });
        ((LinearLayout)view.findViewById(R.id.linear_pop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_tip.dismiss();
            }
        });
        pop_tip.setContentView(view);
    }

    private void delErrorList() {
        // Submits only when the adapter reports checked items. The unit id comes from the loaded
        // currDictation rather than the intent, and the answer arrives in onSubmitDictationError.
        List<Bean_Submit> dels = mAdapter_dictationRecyclerview.getErrorDelList();
        if(dels != null && dels.size() > 0) {
            mHomeworkPresenter.submitDictationError(studentUserId, currDictation.getUnitId(), dels);
        }
    }

    // 空页面処理
    private void showEmptyview() {
        // Hides the edit button and the bottom container, so neither editing nor dictation can
        // start from an empty list.
        text_edit.setVisibility(View.GONE);
        rela_myerrorquestion2.setVisibility(View.GONE);
        View viewSpace = mEmptyView.getViewSpace();
        viewSpace.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams llp = viewSpace.getLayoutParams();
        // The spacer height is set in raw layout units, 200 pixels.
        llp.height = 200;
        mEmptyView.getContent().setTextSize(15);
        mEmptyView.getContent().setTextColor(getResources().getColor(R.color.dark_gray));
        mEmptyView.getContent().setText("暂无相关错题");
        mEmptyView.setImg(R.drawable.characterbook_empty_logo);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_titlebar_dictation_back:   // 返回
                finish();
                break;

            case R.id.text_titlebar_dictation_edit:  // 编辑
                // Flips the adapter's mode and redraws every row so the checkboxes appear or
                // disappear.
                mAdapter_dictationRecyclerview.setEdit(!mAdapter_dictationRecyclerview.isEdit());
                mAdapter_dictationRecyclerview.notifyDataSetChanged();
                if(mAdapter_dictationRecyclerview.isEdit()) {
                    isEdit = true;
                    text_edit.setText("完成");
                    text_bottom.setText("删除");
                    text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_unenable_start), ContextCompat.getColor(context, R.color.dictation_error_unenable_end));
                    // The delete button starts disabled until the item listener sees a checked
                    // row.
                    text_bottom.setEnabled(false);
                } else {
                    isEdit = false;
                    // Leaving edit mode clears both the local list and the adapter's checks, so
                    // the delete count starts again from zero next time.
                    deleteWrongQuestions.clear();
                    mAdapter_dictationRecyclerview.clearChecked();
                    text_edit.setText("编辑");
                    text_bottom.setText("开始听写");
                    text_bottom.setEnabled(true);
                    if(haveUnableWrite) {
                        text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_enable_start), ContextCompat.getColor(context, R.color.dictation_error_enable_end));
                    } else {
                        text_bottom.setGradientColor(ContextCompat.getColor(context, R.color.dictation_error_unenable_start), ContextCompat.getColor(context, R.color.dictation_error_unenable_end));
                    }
                }
                break;

            case R.id.text_bottom:  // 开始听写
                // In edit mode the button only opens the confirmation dialog. Otherwise a
                // dictation starts only when haveUnableWrite is true.
                if(isEdit) {
                    showEnsureDialog();
                } else {
                    if (!haveUnableWrite) {
                        ToastUtil.show(context, "只听写不会写的内容");
                        return;
                    }
                    // When getCpSchoolFlag is "1" but getCpFlag is not, the tip popup is shown
                    // instead of opening Activity_Listen.
                    if (currDictation.getCpSchoolFlag().equals("1") && !currDictation.getCpFlag().equals("1")) {
                        pop_tip.showAtLocation(view, Gravity.CENTER, 0, 0);
                    } else {
                        // Passes the whole loaded dictation and marks the start as coming from the
                        // wrong-question page.
                        Activity_Listen.start(this, studentUserId, currDictation.getLessonId(), currDictation, null, Activity_Listen.START_FROM.FROM_DICTATION_ERROR);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the adapter's playback state and lets the screen turn off while the page is
        // hidden.
        mAdapter_dictationRecyclerview.stop();
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks count references by default, so each acquire needs its own release. The
        // isHeld guard keeps the count at one, including on the first resume right after initData
        // has already acquired the lock.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's resources. The lock is released again here in case onPause did not
        // run after the last acquire.
        mAdapter_dictationRecyclerview.release();
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void onBackPressed() {
        // An open tip popup takes the back press first; only when no popup is showing does back
        // close the page.
        if(pop_tip != null && pop_tip.isShowing()) {
            pop_tip.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here; returning false leaves them unconsumed.
        return false;
    }

}
