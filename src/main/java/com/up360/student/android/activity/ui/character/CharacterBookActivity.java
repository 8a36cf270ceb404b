/*
 * Shows the student's collected characters, loaded through HomeworkPresenterImpl, in a
 * CharacterInfoManageAdapter list. initData reads the student id from the intent, finishing if it
 * is missing or not positive, then requests the character book. Results come back through
 * aHomeworkView: a non-empty favourites list is bound to the adapter, and an empty one shows the
 * empty view and hides the manage button. The title-bar action toggles the adapter's manage mode.
 * A delete from the adapter calls the presenter, and a successful cancel reloads the whole book.
 * Tapping an item opens CharacterPreviewActivity for that character.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.bean.CharacterBookBean;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;

public class CharacterBookActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.tv_character_title_right)
    private TextView tvAction;
    @ViewInject(R.id.rv_character_book)
    private RecyclerView rvBook;
    @ViewInject(R.id.iv_bar_character_title_close)
    private ImageView ivBack;
    @ViewInject(R.id.ev_character_search)
    private EmptyView mEmptyView;
    @ViewInject(R.id.linear_title_close)
    private LinearLayout linear_title_close;

    /**
     * Intent extra key written by start and read back in initData; both must use this same
     * constant.
     */
    private static final String STUDENT_USR_ID = "";
    /**
     * Stays 0 when the extra is absent, and anything not above 0 makes initData finish the
     * activity.
     */
    private long studentUsrId;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Toggled by the right title action; mirrored into the adapter and into the button text.
     */
    private boolean isInManagerMode = false;

    private CharacterInfoManageAdapter manageAdapter;

    public static void start(Context context, long studentUsrId) {
        Intent intent = new Intent(context, CharacterBookActivity.class);
        intent.putExtra(STUDENT_USR_ID, studentUsrId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_book);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        tvTitle.setText("生字本");
        tvTitle.setVisibility(View.VISIBLE);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("管理");
        rvBook.setLayoutManager(new LinearLayoutManager(context));
        rvBook.setItemAnimator(new DefaultItemAnimator());
        manageAdapter = new CharacterInfoManageAdapter(context);
        rvBook.setAdapter(manageAdapter);
        // Deleting does not edit the list locally; it goes through the presenter, and the list is
        // refreshed only after the server call reports success.
        manageAdapter.setDelListener(new CharacterInfoManageAdapter.characterDelListener() {
            @Override
            public void onClickDel(long lessonWordId) {
                delCharacter(lessonWordId);
            }
        });
        manageAdapter.setOnItemClickListener(new CharacterInfoManageAdapter.OnItemClickListener() {
            @Override
            public void onClick(CharacterDetailBean characterBean) {
                CharacterPreviewActivity.start(context, studentUsrId, characterBean.getLessonWordId());
            }
        });
        ivBack.setImageResource(R.drawable.rm_activity_back);
    }

    @Override
    protected void setListener() {
        tvAction.setOnClickListener(this);
        linear_title_close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getLongExtra falls back to -1, which the check below also rejects, so the activity
        // closes without creating the presenter.
        if (intent.hasExtra(STUDENT_USR_ID)) {
            studentUsrId = intent.getLongExtra(STUDENT_USR_ID, -1);
        }
        if (studentUsrId <= 0) {
            finish();
            return;
        }
        // The presenter reports back through aHomeworkView, so loading must start after it is
        // built.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        getCharacterBookInfo();
    }

    private void getCharacterBookInfo() {
        mHomeworkPresenter.getCharacterBook(studentUsrId);
    }

    private void delCharacter(long lessonWordId) {
        mHomeworkPresenter.cancelCollectedCharacter(studentUsrId, lessonWordId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_character_title_right:
                // The button text reads "完成" while in manage mode and "管理" otherwise, and the
                // adapter is switched to the same mode.
                isInManagerMode = !isInManagerMode;
                if (isInManagerMode) {
                    tvAction.setText("完成");
                } else {
                    tvAction.setText("管理");
                }
                manageAdapter.setManageMode(isInManagerMode);
                break;
            case R.id.linear_title_close:
                //返回按扭
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is handled here.
        return false;
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetCharacterBook(CharacterBookBean characterBook) {
            super.onGetCharacterBook(characterBook);
            // Only a non-empty favourites list is bound to the adapter.
            if (characterBook.getFavList().size() > 0) {
                manageAdapter.bindData(characterBook.getFavList());
            } else {
                // An empty list shows the empty view with a 200px spacer, its message in 15sp text
                // and the empty-book image. The manage button is hidden so manage mode cannot be
                // entered, and the adapter is cleared so no stale rows remain after the last item
                // is deleted.
                View viewSpace = mEmptyView.getViewSpace();
                viewSpace.setVisibility(View.VISIBLE);
                viewSpace.getLayoutParams().height = 200;
                mEmptyView.setContent("暂无内容");
                mEmptyView.getContent().setTextSize(15);
                mEmptyView.setImg(R.drawable.characterbook_empty_logo);
                mEmptyView.setVisibility(View.VISIBLE);
                tvAction.setVisibility(View.GONE);
                manageAdapter.clearData();
            }
        }

        @Override
        public void onCancelCollectCharacter(boolean isSuccess) {
            super.onCancelCollectCharacter(isSuccess);
            // On success the whole book is fetched again, which also covers the case where the
            // deleted item was the last one; on failure the list stays as it was.
            if (isSuccess) {
                getCharacterBookInfo();
            }
        }
    };

}
