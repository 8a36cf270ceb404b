/*
 * Shows one unit's lessons as a vertical list and sends a tap either to the lesson screen or to a
 * VIP prompt. onCreate reads the unit, student id, book id and VIP flag from the arguments that
 * newInstance builds, and onCreateView inflates and injects the view before calling init().
 * loadViewLayout must create the adapter before initData and setListener use it. initData puts a
 * title row in front, adds an empty-state row when needed and hands the unit's own lesson list to
 * the adapter, while the click listener stores the tapped lesson id that toCharacterLesson later
 * reads.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.UnitBean;

public class CharacterIndexFragment extends BaseFragment {

    /**
     * Argument keys; the student and book ids use inline literal keys instead, which onCreate must
     * match exactly.
     */
    private static final String LESSON_INFO = "lesson_info";
    private static final String IS_VIP = "is_vip";

    @ViewInject(R.id.rv_character_index)
    private RecyclerView rvCharacter;

    private UnitBean mUnit;
    private CharacterArrayAdapter arrayAdapter;
    private Callback mCallback;
    private long studentUsrId;
    private long bookId;
    /**
     * Last lesson id passed to the click listener; it is 0 until the first tap and is read by
     * toCharacterLesson.
     */
    private long mlessonId;
    /**
     * Only the exact string "1" counts as VIP; any other value, including null, does not.
     */
    private String isVip;
    private CharacterIndexActivity indexActivity;
    private boolean titleAdded;

    public static CharacterIndexFragment newInstance(UnitBean unitInfo, long studentUsrId, long bookId, String isVip) {
        CharacterIndexFragment fragment = new CharacterIndexFragment();
        Bundle args = new Bundle();
        args.putSerializable(LESSON_INFO, unitInfo);
        args.putLong("student_usr_id", studentUsrId);
        args.putLong("book_id", bookId);
        args.putString(IS_VIP, isVip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_character_index, null);
        ViewUtils.inject(this, v);
        init();
        return v;
    }



    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other host.
        indexActivity = (CharacterIndexActivity) context;
    }

    public void scrollToTop(){
        // rvCharacter is injected only in onCreateView, so before the view exists this does
        // nothing.
        if (rvCharacter != null)
             rvCharacter.smoothScrollToPosition(0);
    }



    @Override
    protected void loadViewLayout() {
        arrayAdapter = new CharacterArrayAdapter(context);
        rvCharacter.setLayoutManager(new LinearLayoutManager(context));
        rvCharacter.setItemAnimator(new DefaultItemAnimator());
        rvCharacter.setAdapter(arrayAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUnit = (UnitBean) bundle.getSerializable(LESSON_INFO);
            studentUsrId = bundle.getLong("student_usr_id");
            bookId = bundle.getLong("book_id");
            isVip = bundle.getString(IS_VIP);
        }
    }

    @Override
    protected void initData() {
        if (!titleAdded) {
        titleAdded = true;
        LessonBean tilteBean = new LessonBean();
        //Title
        tilteBean.setType(LessonBean.Type.TITLE);
        tilteBean.setUnitName(mUnit.getUnitName());
        // The title row is inserted at index 0 of the unit's own lesson list, only once per
        // fragment instance, so a recreated view does not add a second title.
        mUnit.getLessons().add(0, tilteBean);

        // Size 1 here means the unit had no lessons, only the new title; for example, zero lessons
        // gives the title plus one EMPTY row.
        if (mUnit.getLessons().size() == 1) {
            LessonBean emptyBean = new LessonBean();
            emptyBean.setType(LessonBean.Type.EMPTY);
            mUnit.getLessons().add(emptyBean);
        }
        }

        // The VIP state is pushed to the adapter on every call, even when the rows were already
        // added.
        if ("1".equals(isVip)) {
            arrayAdapter.setVip(true);
        } else {
            arrayAdapter.setVip(false);
        }

        arrayAdapter.bindData(mUnit.getLessons());

        // The count includes the title row, so 6 lessons give 7 rows and no scrollbar, while 7
        // lessons give 8 rows and enable it.
        if (mUnit.getLessons().size() > 7){
            rvCharacter.setVerticalScrollBarEnabled(true);
        } else {
            rvCharacter.setVerticalScrollBarEnabled(false);
        }

    }

    @Override
    protected void setListener() {
        arrayAdapter.setClickListener(new CharacterArrayAdapter.onLessonClickListener() {
            @Override
            public void onClickLesson(long lessonId, int isTrial) {
                mlessonId = lessonId;
                // A lesson opens directly when it is a trial (isTrial 1) or the user is VIP;
                // otherwise the id goes to the callback, and with no callback set the tap does
                // nothing.
                if (isTrial == 1 || "1".equals(isVip)) {
                    toCharacterLesson();
                }else {
                    if (mCallback != null) {
                        mCallback.onShowVipDialog(lessonId);
                    }

                }
            }
        });
    }

    /**
     * Uses mlessonId from the last tap, so calling this before any tap passes lesson id 0.
     */
    public void toCharacterLesson() {
        CharacterLessonActivity.start(context, studentUsrId, bookId, mUnit.getUnitId(), mlessonId);
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Callback {
        void onShowVipDialog(long lessonId);
    }
}
