/*
 * Shows the units of a book as pages of lesson cards in a horizontal scroller and launches the
 * exercise, score and classmate-listening screens from each card. initData asks
 * AutonomousStudyModelImpl for unit and lesson data, and autonomousStudyView receives the reply,
 * fills mUnits and chooses which unit and lesson to show. Swiping past either end of the scroller
 * moves to the neighbouring unit, and a unit picked in SelectUnitsActivity jumps straight to that
 * unit. mUnitIndex and mLessonIndex are shared between the callback, the scroller listener, the
 * adapter's click handlers and onActivityResult. Results from the launched screens trigger a
 * reload, which re-runs the callback.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;

import java.util.ArrayList;

/**
 * 口语练习的Fragment
 */
public class SpokenEnglishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which launched screen is returning.
     */
    private final int REQUEST_CODE_SELECT_UNIT = 1;
    private final int REQUEST_CODE_EXERCISE = 2;
    private final int REQUEST_CODE_SCORE = 3;
    private final int REQUEST_CODE_LISTEN = 4;
    private UserInfoBean mChild;
    private long mBookId;
    @ViewInject(R.id.lessons)
    private UPHorizontalScrollView hsvLessons;
    private LessonAdapter mLessonAdapter;
    private int mPaddingHorizontal;
    @ViewInject(R.id.restart_loading)
    private TextView tvRestartLoading;
    @ViewInject(R.id.unit_name)
    private TextView tvUnitName;
    @ViewInject(R.id.restart_loading_layout)
    private RelativeLayout rlRestartLoading;
    private float density;
    private int widthScreen;
    /**
     * Index into mUnits of the unit whose lessons are shown; it is -1 until the first successful
     * load.
     */
    private int mUnitIndex = -1;
    private ArrayList<UnitBean> mUnits = new ArrayList<UnitBean>();
    private AutonomousStudyModelImpl iPresenter;
    /**
     * Lesson position saved by a listen or note click so the next reload returns to that card; -1
     * means the reload should search for the current lesson instead.
     */
    private int mLessonIndex = -1;

    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {
        @Override
        public void onGetSpokenEnglishUnitLessonInfo(ArrayList<UnitBean> lists) {
            // Any reply hides the retry layout, but only a non-empty list replaces the data; a
            // null or empty list leaves the previous units on screen.
            if (rlRestartLoading.getVisibility() == View.VISIBLE) {
                rlRestartLoading.setVisibility(View.GONE);
            }
            if (lists != null && lists.size() != 0) {
                mUnits.clear();
                if (lists != null) {
                    mUnits.addAll(lists);
                }

                int lessonIndex = 0;
                // With no saved position, the scan takes the first unit flagged current that has a
                // lesson flagged current. The labelled break leaves both loops at once. A current
                // unit with no current lesson does not stop the scan, and if nothing matches, unit
                // 0 and lesson 0 are used.
                if (mLessonIndex == -1) {
                    // 找到当前单元和当前课时，找不到时默认第一个单元
                    int unitIndex = 0;
                    search:
                    for (int i = 0; i < mUnits.size(); i++) {
                        UnitBean unitBean = mUnits.get(i);
                        if (unitBean.getCurrent() == 1) {
                            for (int j = 0; j < unitBean.getLessons().size(); j++) {
                                LessonBean lessonBean = unitBean.getLessons().get(j);
                                if (lessonBean.getCurrent() == 1) {
                                    lessonIndex = j;
                                    unitIndex = i;
                                    break search;
                                }
                            }
                        }
                    }
                    mUnitIndex = unitIndex;
                } else {
                    // The saved position is used once and then cleared, so that only the reload
                    // that follows a listen screen keeps the card. mUnitIndex is not changed here,
                    // so the same unit stays on screen.
                    lessonIndex = mLessonIndex;
                    mLessonIndex = -1;
                }
                tvUnitName.setText(mUnits.get(mUnitIndex).getUnitName());
                mLessonAdapter.clearTo(mUnits.get(mUnitIndex).getLessons());
                hsvLessons.initData(mLessonAdapter, lessonIndex, mPaddingHorizontal, SCALE_Y);
            }
        }

        @Override
        public void onFail() {
            // A failed request shows the retry layout, and its button calls the request again.
            if (rlRestartLoading.getVisibility() == View.GONE) {
                rlRestartLoading.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * SCALE_Y is passed to the scroller with every initData call. PERCENTAGE sets each card's
     * width as a fraction of the screen width: on a 1080 px screen a card is (int)(1080 * 0.85) =
     * 918 px.
     */
    private final float SCALE_Y = 0.2f;
    private final float PERCENTAGE = 0.85f;

    public SpokenEnglishFragment() {
    }

    /**
     * The values travel in the arguments bundle so that onCreate can read them back if the system
     * recreates the fragment.
     */
    public static SpokenEnglishFragment newInstance(UserInfoBean child, long id, int widthScreen, float density) {
        Bundle args = new Bundle();
        args.putLong("book_id", id);
        args.putSerializable("child", child);
        args.putInt("screen_width", widthScreen);
        args.putFloat("density", density);
        SpokenEnglishFragment fragment = new SpokenEnglishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChild = (UserInfoBean) bundle.getSerializable("child");
            mBookId = bundle.getLong("book_id");
            widthScreen = bundle.getInt("screen_width");
            density = bundle.getFloat("density");
            // Horizontal padding is ten density units, for example (int)(3.0 * 10) = 30 px at
            // density 3.0.
            mPaddingHorizontal = (int) (density * 10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_ui_readingmachine_spoken_english_fragment, container, false);
        ViewUtils.inject(this, fragmentView);
        init();
        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void initData() {
        // The presenter delivers its results to autonomousStudyView. mChild has to be present in
        // the arguments, because getUserId is called on it here.
        iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);
        mLessonAdapter = new LessonAdapter(context);
        hsvLessons.setScrollLayoutParams(PERCENTAGE, widthScreen);
        iPresenter.getSpokenEnglishUnitLessonInfo(mChild.getUserId(), mBookId);
        tvUnitName.setTypeface(EnglishEntity.getNormalFont(context));
    }

    @Override
    protected void setListener() {
        tvUnitName.setOnClickListener(this);
        tvRestartLoading.setOnClickListener(this);
        hsvLessons.setListener(new UPHorizontalScrollView.Listener() {
            @Override
            public void prev() {
                // Swiping back from the first lesson opens the previous unit at its last lesson;
                // for example, from unit 2 the view moves to unit 1 at index size - 1. On the
                // first unit the scroller just snaps back into place.
                if (mUnitIndex > 0) {
                    tvUnitName.setText(mUnits.get(--mUnitIndex).getUnitName());
                    mLessonAdapter.clearTo(mUnits.get(mUnitIndex).getLessons());
                    hsvLessons.initData(mLessonAdapter, mUnits.get(mUnitIndex).getLessons().size() - 1,
                            mPaddingHorizontal, SCALE_Y);
                } else {
                    hsvLessons.snapToDestination();
                }
            }
            @Override
            public void next() {
                // Swiping forward past the last lesson opens the next unit at its first lesson. On
                // the last unit the scroller snaps back instead.
                if (mUnitIndex < mUnits.size() - 1) {
                    tvUnitName.setText(mUnits.get(++mUnitIndex).getUnitName());
                    mLessonAdapter.clearTo(mUnits.get(mUnitIndex).getLessons());
                    hsvLessons.initData(mLessonAdapter, 0,
                            mPaddingHorizontal, SCALE_Y);
                } else {
                    hsvLessons.snapToDestination();
                }
            }

        });


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.unit_name:
                intent = new Intent(context, SelectUnitsActivity.class);
                // The full unit list and the current index go to the picker, which returns the id
                // of the chosen unit.
                intent.putExtra("units", mUnits);
                intent.putExtra("index", mUnitIndex);
                startActivityForResult(intent, REQUEST_CODE_SELECT_UNIT);
                break;
            case R.id.restart_loading:
                iPresenter.getSpokenEnglishUnitLessonInfo(mChild.getUserId(), mBookId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        if (requestCode == REQUEST_CODE_SELECT_UNIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked unit is matched by id, not by position. A missing extra defaults to
                // -1, and an id that matches no unit changes nothing. A matched unit is shown from
                // its first lesson.
                long unitId = data.getLongExtra("unitId", -1);
                if (mUnits != null && mUnits.size() > 0) {
                    for (int i = 0; i < mUnits.size(); i++) {
                        if (mUnits.get(i).getUnitId() == unitId) {
                            tvUnitName.setText(mUnits.get(i).getUnitName());
                            mLessonAdapter.clearTo(mUnits.get(i).getLessons());
                            mUnitIndex = i;
                            hsvLessons.initData(mLessonAdapter, 0,
                                    mPaddingHorizontal, SCALE_Y);
                        }

                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_EXERCISE) {
            // A completed exercise reloads the data so that the card shows its new score.
            if (resultCode == Activity.RESULT_OK) {
                iPresenter.getSpokenEnglishUnitLessonInfo(mChild.getUserId(), mBookId);
            }
        } else if (requestCode == REQUEST_CODE_SCORE) {
            // Result code 1 from the score screen asks for a reread: the lesson id it returns
            // starts FollowReadActivity with "reread" set. That activity uses
            // REQUEST_CODE_EXERCISE, so finishing it also triggers a reload.
            if (resultCode == 1) {
                if (data != null) {
                    long id = data.getLongExtra("lesson_id", 0);
                    intent = new Intent(context, FollowReadActivity.class);
                    intent.putExtra("lesson_id", id);
                    intent.putExtra("child", mChild);
                    intent.putExtra("reread", true);
                    startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                iPresenter.getSpokenEnglishUnitLessonInfo(mChild.getUserId(), mBookId);
            }
        } else if (requestCode == REQUEST_CODE_LISTEN) {
            // 听同学读回来刷新布局
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK reloads, and the reload restores the saved card position. Any
                // other result discards the saved position so that a later reload searches for the
                // current lesson.
                iPresenter.getSpokenEnglishUnitLessonInfo(mChild.getUserId(), mBookId);
            } else {
                mLessonIndex = -1;
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Binds LessonBean items to lesson cards, and each card's buttons launch the screens whose
     * results onActivityResult handles.
     */
    class LessonAdapter extends AdapterBase<LessonBean> {

        public LessonAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            class ViewHolder {
                TextView title;
                ImageView score_bg;
                TextView score;
                TextView exercise;
                TextView listen;
                TextView note;
            }
            ViewHolder holder = null;
            View view = null;

            // A new card is inflated and given a fixed width of widthScreen * PERCENTAGE only when
            // no recycled view is offered. A recycled view keeps its width and its ViewHolder from
            // the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_ui_rm_spoken_english_fragment_lesson_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.score_bg = (ImageView) view.findViewById(R.id.score_bg);
                holder.score = (TextView) view.findViewById(R.id.score);
                holder.exercise = (TextView) view.findViewById(R.id.exercise);
                holder.listen = (TextView) view.findViewById(R.id.listen);
                holder.note = (TextView) view.findViewById(R.id.note);

                int width = (int) (widthScreen * PERCENTAGE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final LessonBean lesson = (LessonBean) getItem(position);

            holder.title.setText(lesson.getLessonName());
            // An empty score means the lesson has not been practised yet. In that case the button
            // reads "开始练习" and opens the exercise; otherwise it shows the score, reads "成绩单" and
            // opens the score screen.
            if (TextUtils.isEmpty(lesson.getScore())) {
                holder.score_bg.setImageResource(R.drawable.rm_lesson_score_no);
                holder.score.setText("");
                holder.exercise.setText("开始练习");
            } else {
                holder.score_bg.setImageResource(R.drawable.rm_lesson_score);
                holder.score.setText(lesson.getScore());
                holder.exercise.setText("成绩单");
            }
            // The flower note appears only when the count is neither empty nor "0".
            if (!"0".equals(lesson.getFlowerCount()) && !TextUtils.isEmpty(lesson.getFlowerCount())) {
                holder.note.setText("收到" + lesson.getFlowerCount() + "朵鲜花");
            } else {
                holder.note.setText("");
            }
            // The click listeners are set again on every bind because a recycled view may now show
            // a different lesson and position.
            holder.exercise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(lesson.getScore())) {
                        Intent intent = new Intent(context, FollowReadActivity.class);
                        intent.putExtra("lesson_id", lesson.getLessonId());
                        intent.putExtra("child", mChild);
                        startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                    } else {
                        Intent intent = new Intent(context, ScoreActivity.class);
                        intent.putExtra("child", mChild);
                        intent.putExtra("lesson_id", lesson.getLessonId());
                        startActivityForResult(intent, REQUEST_CODE_SCORE);
                    }
                }
            });
            holder.listen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before launching so that a RESULT_OK reload reopens
                    // this same card.
                    mLessonIndex = position;
                    Intent intent = new Intent(context, ListenClassmateActivity.class);
                    intent.putExtra("lessonId", lesson.getLessonId());
                    intent.putExtra("child", mChild);
                    startActivityForResult(intent, REQUEST_CODE_LISTEN);
                }
            });
            holder.note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note opens the same listening screen as the listen button and saves the
                    // position the same way.
                    mLessonIndex = position;
                    Intent intent = new Intent(context, ListenClassmateActivity.class);
                    intent.putExtra("lessonId", lesson.getLessonId());
                    intent.putExtra("child", mChild);
                    startActivityForResult(intent, REQUEST_CODE_LISTEN);
                }
            });

            return view;
        }
    }

}
