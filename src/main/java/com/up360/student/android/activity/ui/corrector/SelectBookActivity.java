/*
 * Lets the user pick a textbook by grade and hands the chosen book's id and name back to the
 * caller as the activity result. When it opens, the screen asks HomeworkPresenterImpl for books of
 * the requested subject, and the answer arrives in aHomeworkView. That callback builds one grade
 * row for each grade that has books, checks the row for the grade the caller asked for, and fills
 * the book grid. Tapping a grade row slides the highlight tab to that row and swaps in that
 * grade's books. mPosition, the checked row, is shared by both click handlers and by BookAdapter.
 */
package com.up360.student.android.activity.ui.corrector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.GradeBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBookActivity extends BaseActivity implements View.OnClickListener {

    private static final String CHARACTER_GRADE = "character_grade";

    /**
     * Starts the screen for a result. The grade extra is read back in onGetCorrectorBooks with a
     * default of 3. The subject extra is only added when it is non-empty; otherwise the books are
     * requested with an empty subject.
     */
    public static void start(Activity activity, int grade, String subject, int request) {
        Intent intent = new Intent(activity, SelectBookActivity.class);
        intent.putExtra("grade", grade);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("subject", subject);
        }
        activity.startActivityForResult(intent, request);
    }

    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.title_bar_back_btn)
    private Button btnBack;
    @ViewInject(R.id.rela_titlebar)
    private RelativeLayout titlebar;
    @ViewInject(R.id.grade_list)
    private ListView lvGrades;
    @ViewInject(R.id.books)
    private GridView gvBooks;
    @ViewInject(R.id.tab)
    private View vTab;

    /**
     * Grade names for grades one to six: index i is grade i+1. The length of this array bounds the
     * loop that builds the grade rows.
     */
    private final String[] sGradeName = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * Backs the grade list, holding only grades that have books, in grade order. A row's index can
     * therefore differ from its grade number minus one.
     */
    private ArrayList<GradeBean> mGrades = new ArrayList<GradeBean>();
    private GradeAdapter mGradeAdapter;
    private BookAdapter mBookAdapter;
    /**
     * The last book response. It stays null until the first non-empty callback, which the grade
     * click handler checks for.
     */
    private BookBean mBookBean;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Row index of the checked grade. It sets the tab offset and tells which row to uncheck on the
     * next click, and BookAdapter uses it to pick the grade name shown in book labels.
     */
    private int mPosition = 0;
    private String  subject = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_dictation_selectbook);
        // Fills the @ViewInject fields. They are null before this call, so it has to come before
        // init().
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        vTab.setBackgroundResource(R.drawable.bg_dictation_index_chg_grade);
        tvTitle.setText("选择课本");
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        lvGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Slides the tab from the old row to the new one, with rows 49.5dp apart. For
                // example, moving from row 1 to row 3 animates from 49.5dp to 148.5dp. Fill-after
                // keeps the tab at the end point.
                TranslateAnimation animation = new TranslateAnimation(
                        0, 0,
                        mPosition * DesUtils.dip2px(context, 49.5f),
                        DesUtils.dip2px(context, 49.5f) * position);
                animation.setDuration(300);
                animation.setFillAfter(true);
                vTab.startAnimation(animation);

                // This runs before mPosition is reassigned, because it needs the previous index to
                // clear the old check.
                mGrades.get(mPosition).setChecked(false);
                mGrades.get(position).setChecked(true);
                mGradeAdapter.notifyDataSetChanged();

                GradeBean gradeBean = mGradeAdapter.getItem(position);

                // Matches the response grade whose getGrade() equals the row's gradeId string, for
                // example "3". It then replaces the grid with that grade's books. If there is no
                // response yet, or no grade matches, the grid keeps its current books.
                if (mBookBean != null &&
                        mBookBean.getGrades() != null)
                    for (int i = 0; i < mBookBean.getGrades().size(); i++) {
                        if (mBookBean.getGrades().get(i).getGrade().equals(gradeBean.getGradeId())) {
                            mBookAdapter.clearTo(mBookBean.getGrades().get(i).getBooks());
                            break;
                        }
                    }

                // Updated last, so that book labels drawn afterwards use the newly selected
                // grade's name.
                mPosition = position;
            }
        });

        gvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped book ends the screen, and its id and name go back to the caller under
                // "book_id" and "book_name" with RESULT_OK.
                BookBean.GradesBean.BooksBean booksBean = mBookAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("book_id", booksBean.getBookId());
                intent.putExtra("book_name", booksBean.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mGradeAdapter = new GradeAdapter(context);
        lvGrades.setAdapter(mGradeAdapter);
        mBookAdapter = new BookAdapter(context);
        gvBooks.setAdapter(mBookAdapter);
        // Without the extra, subject stays "", and that value is what is sent to the presenter.
        if (getIntent().hasExtra("subject")){
            subject=getIntent().getStringExtra("subject");
        }

        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // The books arrive later through aHomeworkView.onGetCorrectorBooks. Until then both lists
        // are empty.
        mHomeworkPresenter.getCorrectorBooks(subject);

    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        public void onGetCorrectorBooks(BookBean mBookBean) {
            super.onGetCorrectorBooks(mBookBean);
            // A null or empty response leaves the screen empty and mBookBean unset.
            if (mBookBean == null ||
                    mBookBean.getGrades() == null ||
                    mBookBean.getGrades().size() == 0)
                return;

            SelectBookActivity.this.mBookBean = mBookBean;

            int gradeId = getIntent().getIntExtra("grade", 3);
            int ii = 0;
            List<BookBean.GradesBean.BooksBean> booksBeans = null;
            // Maps response index i to grade i+1 and uses the first six entries. ii counts only
            // the grades that have books, so it gives the row index. Example: grade 1 has no books
            // and grade 3 is requested. Grade 2 becomes row 0 and grade 3 becomes row 1, so
            // mPosition becomes 1 and the tab sits 49.5dp down.
            for (int i = 0; i < sGradeName.length; i++) {
                if (mBookBean.getGrades().get(i).getBooks().size() > 0) {
                    GradeBean gradeBean = new GradeBean();
                    gradeBean.setGradeId(String.valueOf(i + 1));
                    gradeBean.setGradeName(sGradeName[i]);
                    if (Integer.valueOf(gradeId) == i + 1) {
                        mPosition = ii;
                        gradeBean.setChecked(true);
                        booksBeans = mBookBean.getGrades().get(i).getBooks();

                        // A zero-length animation with fill-after places the tab on the
                        // preselected row without visible motion.
                        TranslateAnimation animation = new TranslateAnimation(
                                0, 0,
                                ii * DesUtils.dip2px(context, 49.5f),
                                ii * DesUtils.dip2px(context, 49.5f));
                        animation.setDuration(0);
                        animation.setFillAfter(true);
                        vTab.startAnimation(animation);
                    }
                    ii++;
                    mGrades.add(gradeBean);
                }
            }
            mGradeAdapter.clearTo(mGrades);
            // If the requested grade has no books, a tap on the first row is simulated. That
            // checks row 0 and loads its books through the click handler.
            if (booksBeans != null)
                mBookAdapter.clearTo(booksBeans);
            else if (mGrades != null && mGrades.size() > 0)
                lvGrades.performItemClick(null, 0, 0);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    class GradeAdapter extends AdapterBase<GradeBean> {


        public GradeAdapter(final Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_grade_item, null);
                holder.gradeName = (TextView) convertView.findViewById(R.id.grade_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GradeBean gradeBean = getItem(position);


            // The checked row gets a white background and the theme color text. The other rows get
            // a light grey background and dark grey text.
            if (gradeBean.isChecked()) {
                convertView.setBackgroundColor(0xFFFFFFFF);
                holder.gradeName.setTextColor(ContextCompat.getColor(context, R.color.dictation_main_color));
            } else {
                convertView.setBackgroundColor(0xFFF7F7F7);
                holder.gradeName.setTextColor(0xFF333333);
            }

            holder.gradeName.setText(gradeBean.getGradeName());

            return convertView;
        }

        class ViewHolder {
            TextView gradeName;
        }
    }

    class BookAdapter extends AdapterBase<BookBean.GradesBean.BooksBean> {

        private BitmapUtils bitmapUtils;

        /**
         * The placeholder image is shown while a cover loads and also when loading fails.
         */
        public BookAdapter(final Context context) {
            super(context);

            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_book_item, null);
                holder.picture = (RoundAngleImageView) convertView.findViewById(R.id.book_picture);
                holder.label = (TextView) convertView.findViewById(R.id.book_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BookBean.GradesBean.BooksBean gradesBean = getItem(position);

            // Builds a label from the book name, with full-width brackets turned into ASCII ones,
            // then "-", the selected grade's name and a term suffix. Term "1" gives "(上)" and any
            // other value gives "(下)". Example: "语文（人教版）" in 三年级 with term "1" becomes
            // "语文(人教版)-三年级(上)". If mPosition is past the end of the grade rows, only the plain
            // name is shown.
            if (mGrades != null && mGrades.size() > mPosition) {
                String name = gradesBean.getName()
                        .replace("（", "(")
                        .replace("）", ")");
                holder.label.setText(name + "-" + mGrades.get(mPosition).
                        getGradeName() + ("1".equals(gradesBean.getTerm()) ? "(上)" : "(下)")
                );
            } else
                holder.label.setText(gradesBean.getName());
            bitmapUtils.display(holder.picture, gradesBean.getImage());
            return convertView;
        }

        class ViewHolder {
            TextView label;
            RoundAngleImageView picture;
        }

    }
}
