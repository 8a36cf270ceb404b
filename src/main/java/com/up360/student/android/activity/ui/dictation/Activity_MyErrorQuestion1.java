/*
 * Lists, for one book, how many dictation questions the student got wrong in each unit, shown as a
 * two-column grid. initData reads the student and book ids from the launching intent and asks the
 * presenter for the data. onGetDictationWrong stores the response, reads the book grade and name,
 * and hands the unit list to the inner adapter. Tapping a unit opens Activity_MyErrorQuestion2 for
 * that unit, and the grade button opens Activity_SelectBook. onActivityResult reloads the list
 * when a new book is picked or when request 2086 returns RESULT_OK, and reports a changed book id
 * back to the caller.
 */
package com.up360.student.android.activity.ui.dictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.SpacesItemDecoration;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyErrorQuestion1 extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_titlebar_dictation_back)
    private ImageView img_back;
    @ViewInject(R.id.text_titlebar_dictation_title)
    private TextView text_title;
    @ViewInject(R.id.text_bookname)
    private TextView text_bookname;
    @ViewInject(R.id.text_titlebar_dictation_edit)
    private TextView text_edit;
    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.text_change_grade)
    private TextView text_change_grade;

    private RecyclerviewAdapter mRecyclerviewAdapter;
    private HomeworkPresenterImpl mHomeworkPresenter;
    /**
     * Both ids come from the intent; bookId is replaced when another book is picked.
     */
    private long studentUserId;
    private int bookId;
    private Bean_Dictation mErrorQuestionList;
    private Bean_MyErrorQuestion1 mBean_myErrorQuestion1;
    /**
     * Book grade from the last response, passed to Activity_SelectBook; it is 0 until the first
     * response arrives.
     */
    private int grade;


    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_STUDENT_USER_ID = "studentUserId";
    private static final int REQEST_CODE_SELECT_BOOK = 143;

    /**
     * Both extras are required; without either one initData finishes the screen.
     */
    public static void start(Activity context, int bookId, long studentUserId, int requestCode) {
        Intent intent = new Intent(context, Activity_MyErrorQuestion1.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_STUDENT_USER_ID, studentUserId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error_question);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        img_back.setOnClickListener(this);
        text_change_grade.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra(KEY_STUDENT_USER_ID) && getIntent().hasExtra(KEY_BOOK_ID)) {
            studentUserId = getIntent().getLongExtra(KEY_STUDENT_USER_ID, -1);
            bookId = getIntent().getIntExtra(KEY_BOOK_ID, -1);
        } else {
            finish();
        }
        text_title.setText("我的错题");
        mHomeworkPresenter = new HomeworkPresenterImpl(context, mIHomeworkView);
        mHomeworkPresenter.getDictationWrong(studentUserId,bookId);
        initRecyclerview();

    }

    private void initRecyclerview() {
        mRecyclerviewAdapter=new RecyclerviewAdapter();
        GridLayoutManager manager=new GridLayoutManager(context, 2);
        // 20 dp spacing in both directions, converted to pixels for the grid's item decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DesUtils.dip2px(context, 20), DesUtils.dip2px(context, 20)));
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
        mRecyclerviewAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the unit list of the latest response, the same list bound to
                // the adapter, so grid position and unit match.
                Activity_MyErrorQuestion2.start(Activity_MyErrorQuestion1.this,studentUserId,mBean_myErrorQuestion1.getUnits().get(position).getUnitId(),bookId);
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titlebar_dictation_back:
                finish();
                break;
            case R.id.text_change_grade:
                // Passes the grade read from the last response along with this screen's request
                // code.
                Activity_SelectBook.start(this, grade, REQEST_CODE_SELECT_BOOK);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQEST_CODE_SELECT_BOOK:
                    // Falls back to -1 when the picker returns no book_id extra.
                    bookId = data.getIntExtra("book_id", -1);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_BOOK_ID, bookId);
                    // The result is set now so the caller learns the new book id whenever this
                    // screen later finishes, including through the back arrow.
                    setResult(RESULT_OK, intent);
                    mHomeworkPresenter.getDictationWrong(studentUserId, bookId);
                    break;
                case 2086://错题有变化，重新获取数据
                    mHomeworkPresenter.getDictationWrong(studentUserId, bookId);
                    break;
            }
        }
    }


    private IHomeworkView mIHomeworkView = new IHomeworkView() {
        @Override
        public void onGetDictationWrong(Bean_MyErrorQuestion1 bean_myErrorQuestion1) {
            super.onGetDictationWrong(bean_myErrorQuestion1);
            // A null response leaves the previous units, name and grade unchanged.
            if (bean_myErrorQuestion1!=null) {
                mBean_myErrorQuestion1=bean_myErrorQuestion1;
                // Integer.parseInt throws NumberFormatException if the grade string is not a plain
                // integer.
                grade=Integer.parseInt(mBean_myErrorQuestion1.getBookGrade());
                text_bookname.setText(bean_myErrorQuestion1.getBookName());
                mRecyclerviewAdapter.bindData(mBean_myErrorQuestion1.getUnits());
            }
        }
    };


    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        /**
         * Starts empty so getItemCount is 0 before the first response.
         */
        private List<Bean_MyErrorQuestion1.UnitsBean> mdatas = new ArrayList<>();
        private OnClickListener mOnClickListener;


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_activity_myerrorquestion1, parent
                    , false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.text_name.setText(mdatas.get(position).getUnitName());
            holder.text_count.setText("错题："+mdatas.get(position).getWrongCount());
        }

        @Override
        public int getItemCount() {
            return mdatas.size();
        }

        public void bindData(List<Bean_MyErrorQuestion1.UnitsBean> mdatas) {
            // Keeps the caller's list instead of copying it, which is what lets onItemClick index
            // the response's unit list by grid position.
            this.mdatas = mdatas;
            notifyDataSetChanged();
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text_name;
            TextView text_count;

            public ViewHolder(View itemView) {
                super(itemView);
                text_name = (TextView) itemView.findViewById(R.id.text_name);
                text_count = (TextView) itemView.findViewById(R.id.text_count);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            // getLayoutPosition is read at click time, so it reflects the row's
                            // current place in the laid-out grid.
                            mOnClickListener.onItemClick(getLayoutPosition());
                        }
                    }
                });
            }
        }


    }


    /**
     * Item-click callback for the unit grid, reporting the clicked adapter position.
     */
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
