/*
 * Lets the student pick a dictation textbook by grade and returns the choice to the caller. A
 * caller opens it through start with a grade number, and initData asks the presenter for the book
 * catalogue. The homeworkView callback then builds one row per grade that has books, selects the
 * requested grade and fills the book grid. Clicking a grade row slides the tab highlight, moves
 * the checked flag and swaps the grid to that grade's books. Clicking a book finishes with
 * RESULT_OK carrying book_id and book_name, while mPosition, the selected row, is shared by the
 * click handler, the callback and BookAdapter's labels.
 */
package com.up360.student.android.activity.ui.dictation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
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

/**
 * 听写选课本
 */
public class Activity_SelectBook extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_bar_back_btn)
    private Button ivBack;
    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.tab)
    private View vTab;
    @ViewInject(R.id.grade_list)
    private ListView lvGrades;
    @ViewInject(R.id.books)
    private GridView gvBooks;

    private GradeAdapter mGradeAdapter;
    private BookAdapter mBookAdapter;

    /**
     * Index i names grade i + 1, and the length of six bounds the callback's loop over the
     * catalogue.
     */
    private final String[] sGradeName = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * Rows shown in the grade list, holding only grades that have at least one book, so a row
     * index need not equal the grade number minus one.
     */
    private ArrayList<GradeBean> mGrades = new ArrayList<>();

    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Extra key written by start and read in the callback, where a missing value defaults to grade
     * 3.
     */
    private static final String CHARACTER_GRADE = "character_grade";

    /**
     * The result reaches the caller's onActivityResult under requestCode; grade is a number from 1
     * to 6, compared against each grade's i + 1.
     */
    public static void start(Activity context, int grade, int requestCode) {
        Intent intent = new Intent(context, Activity_SelectBook.class);
        intent.putExtra(CHARACTER_GRADE, grade);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Catalogue kept from the callback so grade clicks can switch books without another request;
     * it stays null until the response arrives.
     */
    private Bean_Book mBookBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_dictation_selectbook);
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
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab moves by row index times 49.5dp in pixels, from the old row to the new
                // one; going from row 0 to row 2 slides it from 0 to 99dp over 300 ms, and
                // setFillAfter keeps it at the end position.
                TranslateAnimation animation = new TranslateAnimation(0, 0, mPosition * DesUtils.dip2px(context, 49.5f), position * DesUtils.dip2px(context, 49.5f));
                animation.setDuration(300);
                animation.setFillAfter(true);

                vTab.startAnimation(animation);

                // mPosition still holds the previous row here, so the old check is cleared before
                // the new one is set; it is updated only at the end of this handler.
                mGrades.get(mPosition).setChecked(false);
                mGrades.get(position).setChecked(true);
                mGradeAdapter.notifyDataSetChanged();

                GradeBean gradeBean = (GradeBean) mGradeAdapter.getItem(position);
                // Books are matched by grade string, e.g. gradeId "3" against getGrade "3"; if no
                // entry matches, the grid keeps showing the previous grade's books.
                if (mBookBean != null && mBookBean.getGrades() != null) {
                    for (int i = 0; i < mBookBean.getGrades().size(); i++) {
                        if (mBookBean.getGrades().get(i).getGrade().equals(gradeBean.getGradeId())) {
                            mBookAdapter.clearTo(mBookBean.getGrades().get(i).getBooks());
                            break;
                        }
                    }
                }

                mPosition = position;
            }
        });

        gvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id and name go back to the caller, and the activity closes right after.
                Bean_Book.GradesBean.BooksBean bookBean = (Bean_Book.GradesBean.BooksBean) mBookAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("book_id", bookBean.getBookId());
                intent.putExtra("book_name", bookBean.getName());
                setResult(RESULT_OK, intent);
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

        // The catalogue arrives through homeworkView.onGetDictationBooks; until then neither list
        // has been filled.
        mHomeworkPresenter = new HomeworkPresenterImpl(context, homeworkView);
        mHomeworkPresenter.getDictationBooks();

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Row index into mGrades of the checked grade, not a grade number; BookAdapter reads it to add
     * the grade name to each book label.
     */
    private int mPosition = 0;

    private IHomeworkView homeworkView = new IHomeworkView() {
        @Override
        public void onGetDictationBooks(Bean_Book bookBean) {
            super.onGetDictationBooks(bookBean);
            // A null response, or one without grades, leaves both lists unfilled.
            if (bookBean != null && bookBean.getGrades() != null) {
                mBookBean = bookBean;

                int grade = getIntent().getIntExtra(CHARACTER_GRADE, 3);
                int defaultIndex = 0;

                // Catalogue entry i is read as grade i + 1, so the loop expects the catalogue
                // grades in order with at least six entries. Rows are appended only for grades
                // with books; for a requested grade 3 where grades 1 and 2 are empty, grade 3
                // becomes row 0, so mPosition is 0 while defaultIndex is 2.
                for (int i = 0; i < sGradeName.length; i++) {
                    if (mBookBean.getGrades().get(i).getBooks().size() > 0) {
                        GradeBean gradeBean = new GradeBean();
                        gradeBean.setGradeId(String.valueOf(i + 1));
                        gradeBean.setGradeName(sGradeName[i]);

                        //默认选中
                        if (Integer.valueOf(grade) == i + 1) {
                            // mPosition holds the list row index, matching the click handler and
                            // BookAdapter, while defaultIndex holds the index into sGradeName.
                            mPosition = mGrades.size();
                            defaultIndex = i;
                            gradeBean.setChecked(true);
                            // Start and end are equal and the duration is zero, so the tab jumps
                            // to the default row without visible motion.
                            TranslateAnimation animation = new TranslateAnimation(0, 0, mPosition * DesUtils.dip2px(context, 49.5f), mPosition * DesUtils.dip2px(context, 49.5f));
                            animation.setDuration(0);
                            animation.setFillAfter(true);

                            vTab.startAnimation(animation);
                        }

                        mGrades.add(gradeBean);
                    }
                }

                // If the requested grade has no books, no row is checked and mPosition and
                // defaultIndex both stay 0, so the grid shows catalogue entry 0's books.
                mGradeAdapter.clearTo(mGrades);

                // Fills the grid with the books of the default grade, picked by defaultIndex.
                mBookAdapter.clearTo(bookBean.getGrades().get(defaultIndex).getBooks());

            }
        }
    };

    /**
     * Renders each grade row, styling the checked one differently from the rest.
     */
    class GradeAdapter extends AdapterBase<GradeBean> {

        public GradeAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored as the tag for reuse.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_grade_item, null);
                holder.gradeName = (TextView) convertView.findViewById(R.id.grade_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GradeBean bean = getItem(position);

            // The checked row gets a white background and the dictation main colour for text;
            // other rows get a light grey background and dark grey text. Both branches set both
            // colours, so a recycled row never keeps stale styling.
            if (bean.isChecked()) {
                convertView.setBackgroundColor(0xffffffff);
                holder.gradeName.setTextColor(ContextCompat.getColor(context, R.color.dictation_main_color));
            } else {
                convertView.setBackgroundColor(0xfff7f7f7);
                holder.gradeName.setTextColor(0xff333333);
            }
            holder.gradeName.setText(bean.getGradeName());
            return convertView;
        }

        class ViewHolder {
            TextView gradeName;
        }
    }

    /**
     * Renders book cells with a cover image and a label built from the book, its term and the
     * selected grade.
     */
    class BookAdapter extends AdapterBase<Bean_Book.GradesBean.BooksBean> {
        private BitmapUtils bitmapUtils;

        public BookAdapter(Context context) {
            super(context);

            // One BitmapUtils per adapter loads covers; the same placeholder is shown while
            // loading and when a load fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_book_item, null);
                holder.picture = (RoundAngleImageView) convertView.findViewById(R.id.book_picture);
                holder.label = (TextView) convertView.findViewById(R.id.book_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean_Book.GradesBean.BooksBean bean = getItem(position);

            // Before any grade rows exist, or if mPosition falls outside them, only the bare name
            // is shown.
            if (mGrades == null || mGrades.size() <= mPosition) {
                holder.label.setText(bean.getName());
            } else {
                // Full-width brackets become ASCII ones and the term picks the suffix: name "X（Y）"
                // with grade 三年级 and term "1" becomes "X(Y)-三年级(上)"; any other term, null
                // included, gives "(下)".
                holder.label.setText(bean.getName().replace("（", "(").replace("）", ")") + "-" + mGrades.get(mPosition).getGradeName() + ("1".equals(bean.getTerm()) ? "(上)" : "(下)"));
            }

            // The cover is loaded from the bean's image address, with the placeholders configured
            // in the constructor.
            bitmapUtils.display(holder.picture, bean.getImage());

            return convertView;
        }

        class ViewHolder {
            RoundAngleImageView picture;
            TextView label;
        }
    }
}
