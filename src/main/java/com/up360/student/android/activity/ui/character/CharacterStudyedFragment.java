/*
 * Lists the characters a student has already learned in one book, using a flow-layout
 * RecyclerView, and reloads the list through the presenter on every onResume. The callback flags
 * each item as learned and binds the list, or shows an empty view when the list is empty. It then
 * reports the count to the host CharacterTotalActivity. Tapping a character opens
 * CharacterPreviewActivity for it.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.EmptyView;
import com.up360.student.android.activity.view.FlowLayoutManager;
import com.up360.student.android.activity.view.SpaceItemDecoration;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.CharacterStudyedBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;

public class CharacterStudyedFragment extends BaseFragment {

    /**
     * The ids travel as arguments and are read back in onCreate; without arguments both stay 0.
     */
    public static CharacterStudyedFragment newInstance(long bookId, long studentUsrId) {
        CharacterStudyedFragment characterStudyedFragment = new CharacterStudyedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("book_id", bookId);
        bundle.putLong("student_usr_id", studentUsrId);
        characterStudyedFragment.setArguments(bundle);
        return characterStudyedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject binds the annotated fields to this view before init() runs.
        View view = inflater.inflate(R.layout.fragment_character_studyed, null);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @ViewInject(R.id.rv_character_studyed)
    private RecyclerView rvStudyed;

    @ViewInject(R.id.divider)
    private View divider;

    @ViewInject(R.id.emptyview)
    private EmptyView emptyview;

    private CharacterTotalActivity totalActivity;

    private long bookId;//教材ID
    private long studentUsrId;//孩子Id
    private CharacterAdapter characterAdapter;
    private HomeworkPresenterImpl mHomeworkPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getLong("book_id");
            studentUsrId = bundle.getLong("student_usr_id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CharacterTotalActivity, because the callback reports the learned
        // count to it; any other host fails with a ClassCastException here.
        totalActivity = (CharacterTotalActivity) context;
    }

    /**
     * Needs mHomeworkPresenter, which is created in initData. The result arrives in
     * onGetStudyedCharacter.
     */
    public void getStudyedInfo() {
        mHomeworkPresenter.getStudyedCharacter(studentUsrId, bookId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        rvStudyed.setLayoutManager(flowLayoutManager);
        // Adds a 15 dp gap around the flowing character items.
        rvStudyed.addItemDecoration(new SpaceItemDecoration(DesUtils.dip2px(context, 15)));
        rvStudyed.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off, so this list does not take part in a scrolling parent's
        // nested scroll.
        rvStudyed.setNestedScrollingEnabled(false);
        characterAdapter = new CharacterAdapter(context);
        rvStudyed.setAdapter(characterAdapter);
        characterAdapter.setListener(new CharacterAdapter.characterListener() {
            @Override
            public void onClickCharacter(long lessonWordId) {
                CharacterPreviewActivity.start(context, studentUsrId, lessonWordId);
            }
        });
    }

    @Override
    protected void initData() {
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so characters studied in an opened screen appear when the user
        // comes back.
        getStudyedInfo();
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {
        @Override
        public void onGetStudyedCharacter(CharacterStudyedBean characterStudyedBean) {
            super.onGetStudyedCharacter(characterStudyedBean);
            // A null bean or null list changes nothing on screen and reports no count.
            if (characterStudyedBean != null && characterStudyedBean.getLearnedWordList() != null) {
                if (characterStudyedBean.getLearnedWordList().size() > 0) {
                    // Every item from this endpoint is a learned word, so each one is flagged "1"
                    // before the adapter receives it.
                    for (int i = 0; i < characterStudyedBean.getLearnedWordList().size(); i++) {
                        ((CharacterDetailBean) characterStudyedBean.getLearnedWordList().get(i)).setLearned("1");
                    }
                    characterAdapter.bindData(characterStudyedBean.getLearnedWordList());
                    emptyview.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    rvStudyed.setVisibility(View.VISIBLE);
                } else {
                    rvStudyed.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    emptyview.setVisibility(View.VISIBLE);
                    emptyview.setImg(R.drawable.characterbook_empty_logo);
                    emptyview.getContent().setTextSize(15);
                    emptyview.setContent("还没有学过生字，去学一下吧");
                    emptyview.setBackgroundColor(Color.WHITE);
                }
                // Reports the count in both branches, so an empty list sends 0 to the host.
                totalActivity.setStudyedCount(characterStudyedBean.getLearnedWordList().size());
            }
        }
    };
}
