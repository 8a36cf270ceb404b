/*
 * Lists the units passed in the units extra, highlights the one at the index extra, and returns
 * the tapped unit's id as unitId with RESULT_OK. The help text opens SpokenEnglishHelp, and back
 * only finishes, so the caller gets RESULT_CANCELED and no data.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.bean.UnitBean;

import java.util.ArrayList;

public class SelectUnitsActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView lvUnits;
	@ViewInject(R.id.back)
	private TextView tvBack;
	@ViewInject(R.id.help)
	private TextView tvHelp;
	
	/**
	 * List from the units extra; may be null, in which case the list stays empty and no row can be
	 * tapped.
	 */
	private ArrayList<UnitBean> mUnits;
	/**
	 * Position of the row to highlight, from the index extra; defaults to 0, so the first unit is
	 * highlighted when no index is passed.
	 */
	private int mIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		setContentView(R.layout.activity_ui_readingmaching_select_units);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void loadViewLayout() {
		
	}

	@Override
	protected void setListener() {
		lvUnits.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent data = new Intent();
				// The position indexes mUnits directly, which works because the adapter was filled
				// from this same list in initData.
				data.putExtra("unitId", mUnits.get(position).getUnitId());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		tvHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SpokenEnglishHelp.class);
				startActivity(intent);
			}
		});
		
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The adapter is attached before the extras are read; a null or empty units list leaves it
		// attached but empty.
		UnitAdapter adapter = new UnitAdapter(context);
		lvUnits.setAdapter(adapter);
		
		mUnits = (ArrayList<UnitBean>) getIntent().getSerializableExtra("units");
		mIndex = getIntent().getIntExtra("index", 0);
		
		if (mUnits != null && mUnits.size() > 0) {
			adapter.clearTo(mUnits);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	class UnitAdapter extends AdapterBase<UnitBean> {

		public UnitAdapter(Context context){
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_rm_word_list, null);
				holder.english = (TextView) convertView.findViewById(R.id.english);
				// The font is set once when the row view is created, because recycled rows keep
				// their typeface and only colors and text change per position.
				holder.english.setTypeface(EnglishEntity.getNormalFont(context));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UnitBean unit = (UnitBean) this.getItem(position);
			// A null unit leaves the recycled row showing whatever colors and text it had before.
			if (unit != null) {
				// Only the row whose position equals mIndex gets the highlight colors; every other
				// row is reset to plain, which stops recycled views from carrying the highlight
				// along.
				if (position == mIndex) {
					holder.english.setTextColor(0xffff683e);
					holder.english.setBackgroundColor(0xfffffae4);
				} else {
					holder.english.setTextColor(0xff333333);
					holder.english.setBackgroundColor(0xffffffff);
				}
				holder.english.setText(unit.getUnitName());
			}
			return convertView;
		}

		class ViewHolder {
			public TextView english;
		}
	}
}
