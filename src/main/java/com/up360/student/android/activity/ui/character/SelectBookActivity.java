/*
 * Lets the user pick a literacy textbook by grade and hands the choice back to the caller. start()
 * opens it for a result with a preferred grade. initData() asks the presenter for the material,
 * and the callback builds grade rows from the grades that have books, preselects the requested one
 * and fills the book grid. Tapping a grade moves the highlight tab and swaps the book list.
 * Tapping a book returns its id and name with RESULT_OK and closes. mPosition, the selected row,
 * is shared by both click handlers, the load callback and the book labels.
 */
package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.up360.student.android.bean.BookBean;
import com.up360.student.android.bean.CharacterMaterialBean;
import com.up360.student.android.bean.GradeBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

/**
 * 此Activity为选择识字课本Activity
 */
public class SelectBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry i is the display name of grade i+1; its length of six also bounds the loop that reads
     * the loaded grades.
     */
    private final String[] sGradeName = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    /**
     * Intent extra key for the preferred grade number passed to start().
     */
    private static final String CHARACTER_GRADE = "character_grade";
    // 每个年级下的课本信息
    private CharacterMaterialBean materialBean;
    // 年级适配器
    private GradeAdapter mGradeAdapter;
    // 课本适配器
    private BookAdapter mBookAdapter;
    // 年级列表
    private ArrayList<GradeBean> mGrades = new ArrayList<GradeBean>();

    /**
     * Row index of the selected grade within mGrades, not the grade number; the tab's vertical
     * offset is this value times 49.5dp.
     */
    private int mPosition = 0;
    private HomeworkPresenterImpl mHomeworkPresenter;

    @ViewInject(R.id.title_bar_text)
    private TextView tvTitle;
    @ViewInject(R.id.iv_bar_character_title_close)
    private ImageView ivBack;
    @ViewInject(R.id.grade_list)
    private ListView lvGrades;
    @ViewInject(R.id.books)
    private GridView gvBooks;
    /**
     * Highlight drawn behind the selected grade row; it is moved with translate animations rather
     * than being laid out again.
     */
    @ViewInject(R.id.tab)
    private View vTab;

    /**
     * Callers read "book_id" and "book_name" from the result intent when the result code is
     * RESULT_OK.
     */
    public static void start(Activity activity, int grade, int requestCode) {
        Intent intent = new Intent(activity, SelectBookActivity.class);
        intent.putExtra(CHARACTER_GRADE, grade);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_character_selectbook);
        // Fills the @ViewInject fields; the overridden hooks below use those views, so injection
        // has to come before init().
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        vTab.setBackgroundResource(R.drawable.round_corner_character_book_solid);
        tvTitle.setText("选择课本");
        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.rm_left_arrow_white);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way sets no result, so the caller gets RESULT_CANCELED.
                finish();
            }
        });

        lvGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Slides the tab from the old row to the tapped row at 49.5dp per row; going from
                // row 0 to row 2 moves it from 0 to 99dp. setFillAfter keeps it at the end
                // position.
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, mPosition * DesUtils.dip2px(context, 49.5f), DesUtils.dip2px(context, 49.5f) * position);
                animation.setDuration(300);
                animation.setFillAfter(true);
                vTab.startAnimation(animation);

                // Relies on the old mPosition, so it must run before mPosition is updated at the
                // end of this handler.
                mGrades.get(mPosition).setChecked(false);
                mGrades.get(position).setChecked(true);
                mGradeAdapter.notifyDataSetChanged();
                GradeBean grade = (GradeBean) mGradeAdapter.getItem(position);
                // Grades are matched by comparing the material's grade string with the row's
                // gradeId, "1" to "6". If no material has loaded yet, the book grid is left as it
                // is.
                if (materialBean != null && materialBean.getGrades() != null) {
                    for (int i = 0; i < materialBean.getGrades().size(); i++) {
                        if (materialBean.getGrades().get(i).getGrade().equals(grade.getGradeId())) {
                            mBookAdapter.clearTo(materialBean.getGrades().get(i).getBooks());
                            break;
                        }
                    }
                }
                // Updated last because the animation start and the unchecking above both need the
                // previous row.
                mPosition = position;
            }
        });

        gvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookBean bookBean = (BookBean) mBookAdapter.getItem(position);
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
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // The result arrives asynchronously in aHomeworkView.onGetCharcterMaterial.
        mHomeworkPresenter.getCharacterMaterial();
    }

    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void onGetCharcterMaterial(CharacterMaterialBean obj) {
            super.onGetCharcterMaterial(obj);
            if (obj != null && obj.getGrades() != null) {
                materialBean = obj;
                // Falls back to grade 3 when the caller gave no grade.
                int character_grade = getIntent().getIntExtra(CHARACTER_GRADE, 3);
                // If the requested grade has no books, bookIndex keeps the current mPosition. On
                // first load the grid then shows material entry 0, no row is checked and the tab
                // stays at row 0.
                int bookIndex = mPosition;
                // Material grades are read by position, with entry i taken as grade i+1, for all
                // six names. Grades without books get no row, so row numbers and grade numbers can
                // differ.
                for (int i = 0; i < sGradeName.length; i++) {
                    if (materialBean.getGrades().get(i).getBooks().size() > 0) {
                        GradeBean gradeBean = new GradeBean();
                        gradeBean.setGradeId(String.valueOf(i + 1));
                        gradeBean.setGradeName(sGradeName[i]);
                        if (Integer.valueOf(character_grade) == (i + 1)) {
                            // mPosition becomes the row this grade is about to occupy, while
                            // bookIndex keeps its material index. For example, if grade 1 has no
                            // books and grade 3 is requested, mPosition is 1 and bookIndex is 2.
                            mPosition = mGrades.size();
                            bookIndex = i;
                            gradeBean.setChecked(true);
                            // Start and end offsets are equal and the duration is 0, so the tab
                            // jumps straight to row mPosition without visible motion. For example,
                            // mPosition = 2 places it at 99dp.
                            TranslateAnimation animation = new TranslateAnimation(0f, 0f, mPosition * DesUtils.dip2px(context, 49.5f), mPosition * DesUtils.dip2px(context, 49.5f));
                            animation.setDuration(0);
                            animation.setFillAfter(true);
                            vTab.startAnimation(animation);
                        }
                        mGrades.add(gradeBean);
                    }
                }
                mGradeAdapter.clearTo(mGrades);
                mBookAdapter.clearTo(obj.getGrades().get(bookIndex).getBooks());
            }
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports that no message was handled here.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    class GradeAdapter extends AdapterBase<GradeBean> {

        public GradeAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, and the holder kept in the tag avoids repeating findViewById for
            // each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_grade_item,
                        null);
                holder = new ViewHolder();
                holder.gradeName = (TextView) convertView.findViewById(R.id.grade_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GradeBean grade = (GradeBean) getItem(position);
            // A checked row gets a white background and the theme text color. Other rows get a
            // light grey background and dark grey text, given as ARGB values.
            if (grade.isChecked()) {
                convertView.setBackgroundColor(Color.WHITE);
                holder.gradeName.setTextColor(ContextCompat.getColor(context, R.color.character_main_corlor));
            } else {
                convertView.setBackgroundColor(0xfff7f7f7);
                holder.gradeName.setTextColor(0xff333333);
            }
            holder.gradeName.setText(grade.getGradeName());
            return convertView;
        }

        class ViewHolder {
            TextView gradeName;
        }

    }

    class BookAdapter extends AdapterBase<BookBean> {
        private BitmapUtils bitmapUtils;

        public BookAdapter(Context context) {
            super(context);
            bitmapUtils = new BitmapUtils(context);
            // The same placeholder is shown while a cover loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_book_item,
                        null);
                holder = new ViewHolder();
                holder.picture = (RoundAngleImageView) convertView.findViewById(R.id.book_picture);
                holder.label = (TextView) convertView.findViewById(R.id.book_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BookBean bookBean = (BookBean) getItem(position);

            // The label takes the currently selected grade row, not data from the book itself.
            // Until rows exist, or if mPosition is past the end, the bare book name is shown.
            if (mGrades != null && mGrades.size() > mPosition) {
                GradeBean grade = mGrades.get(mPosition);
                // Full-width parentheses become ASCII ones, then the grade and term are appended.
                // A name "A（B）" in 二年级 with term "1" gives "A(B)-二年级(上)"; any other term gives
                // "(下)".
                holder.label.setText(bookBean.getName().replace("（", "(").replace("）", ")") + "-" + grade.getGradeName() + ("1".equals(bookBean.getTerm()) ? "(上)" : "(下)"));
            } else {
                holder.label.setText(bookBean.getName());
            }
            // The cover is loaded asynchronously from bookBean.getImage() into the recycled image
            // view.
            bitmapUtils.display(holder.picture, bookBean.getImage());
            return convertView;
        }

        class ViewHolder {
            RoundAngleImageView picture;
            TextView label;
        }

    }


}
