/*
 * Lets the user pick a textbook from a list of six grades and a grid of that grade's books, then
 * returns the chosen book's id to the caller. initData builds the grade rows, preselects the grade
 * of the book passed in the homeData extra, and asks the presenter for all books; the callback
 * fills the grid for the selected grade. mPosition, the selected grade row, is shared by the
 * sliding tab, the grade click handler, that callback and the book labels. Tapping a book sets
 * RESULT_OK with a book_id extra and finishes.
 */
package com.up360.student.android.activity.ui.readingmachine;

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
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.BookBean;
import com.up360.student.android.bean.GradeBean;
import com.up360.student.android.bean.ReadingMachineBooks;
import com.up360.student.android.bean.ReadingMachineHomeBean;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class SelectBookActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tab)
	private View vTab;
	@ViewInject(R.id.grade_list)
	private ListView lvGrades;
	@ViewInject(R.id.books)
	private GridView gvBooks;

	private GradeAdapter mGradeAdapter;
	private BookAdapter mBookAdapter;
	private AutonomousStudyModelImpl iPresenter;
	/**
	 * Null until the presenter's callback arrives; grade taps made before then move the selection
	 * but leave the book grid unchanged.
	 */
	private ReadingMachineBooks mReadingMachineBooks;

	/**
	 * Row i gets grade id i + 1, so ids run from "1" to "6" and are matched against each grade
	 * string in the response.
	 */
	private final String[] sGradeName = new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	private ArrayList<GradeBean> mGrades = new ArrayList<GradeBean>();
	/**
	 * Index into mGrades of the selected row; stays 0 (the first grade) when the passed book's
	 * grade matches none.
	 */
	private int mPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		setContentView(R.layout.activity_ui_readingmachine_selectbook);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void loadViewLayout() {
		vTab.setBackgroundResource(R.drawable.round_corner_plum_solid);
		setTitleText("选择课本");
	}

	@Override
	protected void setListener() {
		lvGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Slides the tab from the old row to the tapped one, each row 49.5 dp tall: going
				// from row 1 to row 3 moves it from 49.5 dp to 148.5 dp (in pixels). Fill-after
				// keeps it at the new row, since the view itself never moves.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 
						mPosition * DesUtils.dip2px(context, 49.5f), DesUtils.dip2px(context, 49.5f) * position);
				animation.setDuration(300);  
		        animation.setFillAfter(true);  
		        vTab.startAnimation(animation);
		        
		        // Uses the old mPosition to uncheck the previous row, which is why mPosition is
		        // updated only at the end of this handler.
		        mGrades.get(mPosition).setChecked(false);
		        mGrades.get(position).setChecked(true);
		        mGradeAdapter.notifyDataSetChanged();
		        
		        GradeBean grade = (GradeBean) mGradeAdapter.getItem(position);
				// Grades are matched by id, not by list position; if no grade in the response
				// matches, the grid keeps the previous grade's books.
				if (mReadingMachineBooks != null && mReadingMachineBooks.getGrades() != null) {
					for (int i = 0; i < mReadingMachineBooks.getGrades().size(); i++) {
						if (mReadingMachineBooks.getGrades().get(i)
								.getGrade().equals(grade.getGradeId())) {
							mBookAdapter.clearTo(mReadingMachineBooks.getGrades().get(i).getBooks());
							break;
						}
					}
				}
				mPosition = position;
			}
		});
		
		gvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Returns only the book id; the caller receives it under book_id with RESULT_OK.
				BookBean book = (BookBean) mBookAdapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("book_id", book.getBookId());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The grade is read from the passed book; Integer.valueOf throws NumberFormatException if
		// that grade string is not a number.
		ReadingMachineHomeBean machineHomeBean = (ReadingMachineHomeBean) getIntent().getSerializableExtra("homeData");
		for (int i = 0; i < sGradeName.length; i++) {
			GradeBean grade = new GradeBean();
			grade.setGradeId(String.valueOf(i + 1));
			grade.setGradeName(sGradeName[i]);
			if (machineHomeBean != null	&& machineHomeBean.getBook() != null
					&& Integer.valueOf(machineHomeBean.getBook().getGrade()) == i + 1) {
				mPosition = i;
				grade.setChecked(true);
				// Start and end are the same offset with zero duration, so the tab jumps straight
				// to the preselected row with no visible slide; fill-after keeps it there.
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						DesUtils.dip2px(context, 49.5f) * i, i * DesUtils.dip2px(context, 49.5f));
				animation.setDuration(0);
				animation.setFillAfter(true);
				vTab.startAnimation(animation);
			}
			mGrades.add(grade);
		}
		mGradeAdapter = new GradeAdapter(context);
		lvGrades.setAdapter(mGradeAdapter);
		mGradeAdapter.clearTo(mGrades);

		// Both adapters are created before the request at the end of this method, so the callback
		// always finds mBookAdapter ready.
		mBookAdapter = new BookAdapter(context);
		gvBooks.setAdapter(mBookAdapter);
		
		// The presenter reports back through autonomousStudyView, which fills the grid for
		// whichever grade is selected when the response arrives.
		iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);
		iPresenter.getReadingMachineBooks();
	}

	private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {
		
		@Override
		public void onGetReadingMachineBooks(ReadingMachineBooks books) {
			SelectBookActivity.this.mReadingMachineBooks = books;
			// Finds the selected row's grade by its id, as a tap on a grade row does, since the
			// response may leave out grades or list them in another order.
			for (int i = 0; i < books.getGrades().size(); i++) {
				if (books.getGrades().get(i).getGrade().equals(mGrades.get(mPosition).getGradeId())) {
					mBookAdapter.clearTo(books.getGrades().get(i).getBooks());
					break;
				}
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	class GradeAdapter extends AdapterBase<GradeBean> {
		public GradeAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.activity_ui_readingmachine_selectbook_grade_item, null);
				holder.gradeName = (TextView) convertView.findViewById(R.id.grade_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GradeBean grade = (GradeBean) this.getItem(position);
			// Checked is the only per-row state, so notifyDataSetChanged after a tap repaints the
			// old and new rows.
			if (grade.isChecked()) {				
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.gradeName.setTextColor(Color.parseColor("#ff683e"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
				holder.gradeName.setTextColor(Color.parseColor("#333333"));
			}
			holder.gradeName.setText(grade.getGradeName());
			return convertView;
		}

		class ViewHolder {
			TextView gradeName;
		}
	}
	
	class BookAdapter extends AdapterBase<BookBean> {
		public BookAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_ui_readingmachine_selectbook_book_item, null);
				holder.picture = (RoundAngleImageView)convertView.findViewById(R.id.book_picture);
				holder.label = (TextView) convertView.findViewById(R.id.book_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BookBean book = (BookBean) this.getItem(position);
			// If mPosition is out of range of mGrades, only the raw book name is shown.
			if (mGrades == null || mGrades.size() <= mPosition) {
				holder.label.setText(book.getName());
			} else {				
				// Full-width parentheses become ASCII ones, then the selected grade's name and a
				// term mark are appended: a book named "X（A）" with term "1" shown under row 2
				// becomes "X(A)-" + the third grade name + "(上)". Any other term value gets "(下)".
				holder.label.setText(book.getName().replace("（", "(").replace("）", ")") + "-"
						+ mGrades.get(mPosition).getGradeName() + ("1".equals(book.getTerm()) ? "(上)" : "(下)"));
			}			
			// The image is loaded by bitmapUtils, which the shown code does not set up.
			bitmapUtils.display(holder.picture, book.getImage());
			return convertView;
		}

		class ViewHolder {
			RoundAngleImageView picture;
			TextView label;
		}
	}
}
