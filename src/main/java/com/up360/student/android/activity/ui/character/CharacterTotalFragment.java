/*
 * Shows every character of one book grouped by lesson, as the first page of
 * CharacterTotalActivity. newInstance stores the book and student ids in the arguments, and
 * onCreate reads them back. initData asks HomeworkPresenterImpl for all characters of the book.
 * The result reaches aHomeworkView, which either flattens the lessons into one adapter list or
 * shows an empty view, and reports the count to the host activity. Tapping a character opens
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
import com.up360.student.android.bean.CharacterAllBean;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.CharacterLessonDetailBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class CharacterTotalFragment extends BaseFragment {

    /**
     * Set in onAttach; the cast means any host other than CharacterTotalActivity throws
     * ClassCastException.
     */
    private CharacterTotalActivity totalActivity;
    @ViewInject(R.id.rv_character_total)
    private RecyclerView rvTotal;
    @ViewInject(R.id.emptyview)
    private EmptyView emptyview;
    @ViewInject(R.id.divider)
    private View divider;
    private long studentUsrId;
    private long bookId;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private CharacterAdapter characterAdapter;
    private int rowSize = 0;

    /**
     * The ids travel in the arguments Bundle, which Android keeps when it re-creates the fragment,
     * and are read back in onCreate.
     */
    public static CharacterTotalFragment newInstance(long bookId, long studentUsrId) {
        CharacterTotalFragment characterTotalFragment = new CharacterTotalFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CharacterUtils.BOOK_ID, bookId);
        bundle.putLong(CharacterUtils.STUDENT_USR_ID, studentUsrId);
        characterTotalFragment.setArguments(bundle);
        return characterTotalFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_total, null);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the presenter callback can push counts into the host's header.
        totalActivity = (CharacterTotalActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both ids stay 0.
        if (bundle != null) {
            bookId = bundle.getLong(CharacterUtils.BOOK_ID);
            studentUsrId = bundle.getLong(CharacterUtils.STUDENT_USR_ID);
        }
    }

    @Override
    protected void loadViewLayout() {
        rowSize = CharacterUtils.getCharacterSize4Row(context);
        final FlowLayoutManager mStaggeredLayoutManager = new FlowLayoutManager();
        rvTotal.setLayoutManager(mStaggeredLayoutManager);
        // Items are spaced by 15 dp, converted to pixels for this device.
        rvTotal.addItemDecoration(new SpaceItemDecoration(DesUtils.dip2px(context, 15)));
        rvTotal.setItemAnimator(new DefaultItemAnimator());
        characterAdapter = new CharacterAdapter(context);
        rvTotal.setAdapter(characterAdapter);
        // Opens the preview for the tapped character's lesson word id together with this
        // fragment's student id.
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
        getCharacterTotal();
    }

    private void getCharacterTotal() {
        // The result is delivered to aHomeworkView.onGetAllChracter.
        mHomeworkPresenter.getAllCharacter(studentUsrId, bookId);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Callback given to the presenter in initData; only the all-characters result is handled here.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetAllChracter(CharacterAllBean characterAllBean) {
            super.onGetAllChracter(characterAllBean);
            // A null bean or null lesson list leaves the screen unchanged.
            if (characterAllBean != null) {
                if (characterAllBean.getAllLessonWordList() != null) {
                    // This first shows the number of lessons. For a non-empty list
                    // setCharacterInfo then overwrites it with the number of characters, so only
                    // an empty list leaves 0 on screen.
                    totalActivity.setTotalCount(characterAllBean.getAllLessonWordList().size());
                    if(characterAllBean.getAllLessonWordList().size()>0) {
                        setCharacterInfo(characterAllBean.getAllLessonWordList());
                        emptyview.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                        rvTotal.setVisibility(View.VISIBLE);
                    }else{
                        // For an empty book the list and divider are hidden and the empty view
                        // gets its image, 15 sp text and a white background.
                        rvTotal.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                        emptyview.setImg(R.drawable.characterbook_empty_logo);
                        emptyview.getContent().setTextSize(15);
                        emptyview.setContent("暂无内容");
                        emptyview.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }
    };

    /**
     * Builds one flat list for the adapter: each lesson adds a header item marked with
     * setLessonFlag(true) and its name, then all its characters. Two lessons of 3 and 2 characters
     * give 7 items and a total of 5.
     */
    private void setCharacterInfo(ArrayList<CharacterLessonDetailBean> lessonWordList) {
        int size = lessonWordList.size();
        ArrayList<CharacterDetailBean> characterTotalArray = new ArrayList<>();

        int characterAll = 0;
        for (int i = 0; i < size; i++) {
            CharacterDetailBean characterTitle = new CharacterDetailBean();
            characterTitle.setLessonFlag(true);
            characterTitle.setLessonName(lessonWordList.get(i).getLessonName());
            characterTotalArray.add(characterTitle);
            int characterSize = lessonWordList.get(i).getWordList().size();
            characterAll = characterAll + characterSize;
            characterTotalArray.addAll(lessonWordList.get(i).getWordList());
        }
        // Header items are left out of this count; only characters are summed.
        totalActivity.setTotalCount(characterAll);
        characterAdapter.bindData(characterTotalArray);
    }
}
