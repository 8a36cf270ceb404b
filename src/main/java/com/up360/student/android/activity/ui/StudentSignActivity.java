/*
 * Shows a daily check-in screen for the children passed in the intent extras: a month header, a
 * week strip, one sign row per child, a list of classmates' activity or point tips, and optional
 * ads. initData reads the children, collects their user ids and asks UserInfoPresenterImpl for
 * sign history, which answers through mUserInfoView. onGetStudentSignHistory stores mStudentsBean
 * and mToday and then builds the week grid, sign list, recycler list and ads. SignAdapter and
 * WeekAdapter read mStudentsBean and mToday, so they are only created after that callback. Tapping
 * a row's sign text animates it away and calls getStudentSign. onGetStudentSign then marks the
 * signed rows and today's cell. mIsclick, with a delayed OPEN_BUTTON message, blocks further taps
 * for one second.
 */
package com.up360.student.android.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.view.AdvertiseView;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.AdvertiseBean;
import com.up360.student.android.bean.ParamsBean;
import com.up360.student.android.bean.StudentSignBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DownloadApkInstallPopupUtil;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudentSignActivity extends BaseActivity  {

	@ViewInject(R.id.student_sign_listview)
	private ListView mSignListview;
	@ViewInject(R.id.student_sign_gridview)
	private GridView mSignGridview;
	@ViewInject(R.id.student_sign_time)
	private TextView mTime;
	/**
	 * A single yyyy-MM-dd formatter is used to parse the server time, format the week dates and
	 * match them against the sign history strings. It is created in initData, so the callback and
	 * adapters depend on initData having run first.
	 */
	private SimpleDateFormat mDateFm;
	private UserInfoPresenterImpl mUserInfoPresenter;
	/**
	 * Adapter positions index this list. SignAdapter counts rows with mChildIds, which initData
	 * fills one id per entry of this list, so the two sizes match.
	 */
	private ArrayList<UserInfoBean> mChildren;
    private Context mContext;
    @ViewInject(R.id.ad)
    private AdvertiseView mAdView;
	@ViewInject(R.id.recyclerview)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.tv_tip)
	private TextView tvTip;
	private RecyclerviewAdapter mRecyclerviewAdapter;
	/**
	 * Backing list for mRecyclerviewAdapter. bindData empties and refills it.
	 */
	private List<RecyclerviewAdapter.DataBean> mDataBeans;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_student_sign);
		mContext = this.context;
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void loadViewLayout() {
		
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		setTitleText("每日签到");

		// The "yyyy-MM-dd" pattern lets split("-") below yield year, month and day at indexes 0, 1
		// and 2.
		mDateFm = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date(System.currentTimeMillis());
		String timeNow = mDateFm.format(date);
		// Shows "<year>年<month>月" from the device clock until the server time arrives and replaces
		// it.
		mTime.setText(timeNow.split("-")[0] + "年" + timeNow.split("-")[1] + "月");

		Bundle extras = this.getIntent().getExtras();
		// mUserInfoView is a field initializer, so it is already set when the presenter is built
		// here.
		mUserInfoPresenter = new UserInfoPresenterImpl(this, mUserInfoView);

		mBitmapUtils = new BitmapUtils(mContext);
		if (extras != null) {
			// If the extra is missing, mChildren stays null, no ids are collected and no history
			// request is made.
			mChildren = (ArrayList<UserInfoBean>) extras.getSerializable("mChildren");
			if (mChildren != null && mChildren.size() > 0) {
				for (UserInfoBean bean : mChildren) {
					mChildIds.add(bean.getUserId());
				}
			}

			// The request is sent only when there is at least one child. Otherwise the screen
			// keeps the device month and an empty list.
			if (mChildIds != null && mChildIds.size() > 0) {
				mUserInfoPresenter.getStudentSignHistory(mChildIds);
			}
		}
		initRecyclerview();
	}

	private void initRecyclerview() {
		mDataBeans = new ArrayList<>();
		mRecyclerviewAdapter = new RecyclerviewAdapter();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.setAdapter(mRecyclerviewAdapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Re-enables taps when the OPEN_BUTTON message arrives. The sign click posts that message
		// with a 1000 ms delay.
		if (msg != null && msg.what == OPEN_BUTTON) {
			mIsclick = true;
		}
		return false;
	}

	private final int REQUEST_CODE_BE_VIP = 1;
	private final int OPEN_BUTTON = 1;

	/**
	 * Tap gate. It starts true, the sign click clears it, and it is set again by OPEN_BUTTON or by
	 * onGetStudentSign.
	 */
	private boolean mIsclick = true;
	private StudentSignBean mStudentsBean;
	/**
	 * mTitle, mContent and mImg are parallel by index: BottomAdapter row i takes entry i of each,
	 * and each array has three entries.
	 */
	private final String[] mTitle = { "有趣的形式", "薄弱环节分析", "名师讲解" };
	private final String[] mContent = { "让孩子爱上学习", "让学习更有效", "让孩子不输在起跑线" };
	private final int[] mImg = { R.drawable.everyday_stamp_01, R.drawable.everyday_stamp_02, R.drawable.everyday_stamp_03 };
	private BitmapUtils mBitmapUtils;
	/**
	 * Created at declaration, so initData can add to it directly. It also serves as the row count
	 * for SignAdapter.
	 */
	private ArrayList<Long> mChildIds = new ArrayList<>();
	/**
	 * Index of the server's today within the week list. It stays 0 if no week date matches.
	 */
	private int mToday;

	/**
	 * Passes the ad list with a 750x200 size and the screen width. When an ad is tapped, the click
	 * is reported first. An ad with an empty URL opens a module by its code for the student id
	 * stored under "homepage_current_student_user_id". If that module needs a newer app, an
	 * install popup is shown in the window centre. An ad with a URL opens in a web view.
	 */
	private void initAdView(ArrayList<AdvertiseBean> ads) {
        mAdView.setShadow();
        mAdView.setData(ads, 750, 200, widthScreen, true);
        mAdView.setCallback(new AdvertiseView.Callback() {
            @Override
            public void onAdvertiseClick(AdvertiseBean bean) {
                OperationUtil.eventReport(context, "练习详情_广告位", "event_homework_detail_advertise", "advertiseId=" + bean.getAdvertiseId());
                if (TextUtils.isEmpty(bean.getUrl())) {
                    ParamsBean params = new ParamsBean();
                    long userId = mSPU.getLongValues("homepage_current_student_user_id");
                    UPUtility.openModule(StudentSignActivity.this, bean.getModuleCode(), userId, params, new UPUtility.Callback() {
                        @Override
                        public void needUpgrade() {
                            DownloadApkInstallPopupUtil popup = new DownloadApkInstallPopupUtil(context,getWindow().getDecorView());
                            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    });
                } else {
                    UPUtility.openWebview(StudentSignActivity.this, bean.getUrl(), bean.getName(), bean.getParams());
                }
            }
        });
    }

	/**
	 * Receives presenter results. The history result builds the whole screen; the sign result
	 * updates the views already built.
	 */
	private IUserInfoView mUserInfoView = new IUserInfoView() {

		@Override
		public void onGetStudentSignHistory(StudentSignBean mStudentsBean) {
			if (mStudentsBean != null) {
				 StudentSignActivity.this.mStudentsBean = mStudentsBean;
				try {
					// On a ParseException the grid and month header are skipped, but the sign
					// list, recycler and ads below are still set.
					Date date = mDateFm.parse(StudentSignActivity.this.mStudentsBean.getSysTime());
					// Reformatting the parsed date gives the yyyy-MM-dd string that each week date
					// is compared against.
					String sysTime = mDateFm.format(date);

					List<Date> dates = TimeUtils.dateToWeek(date);

					if (!TextUtils.isEmpty(sysTime)) {
						// mToday keeps the last index whose formatted date equals sysTime. With no
						// match it keeps its earlier value.
						for (int i = 0; i < dates.size(); i++) {
							if (sysTime.equals(mDateFm.format(dates.get(i)))) {
								mToday = i;
							}
						}
						// The grid adapter is set only after mToday is known, because WeekAdapter
						// styles cells by comparing positions with mToday.
						mSignGridview.setAdapter(new WeekAdapter(dates));
					}

					mTime.setText(sysTime.split("-")[0] + "年" + sysTime.split("-")[1] + "月");
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Built after mStudentsBean is stored above, because SignAdapter.getView reads its
				// today list.
				mSignListview.setAdapter(new SignAdapter());
				UPUtility.setListViewHeightBasedOnChildren(mSignListview);

				mRecyclerviewAdapter.bindData(mStudentsBean);

				// An empty ads list hides the ad view; otherwise the ads are bound and made
				// clickable.
				if (mStudentsBean.getAds().size()==0) {
					mAdView.setVisibility(View.GONE);
				} else {
					initAdView(mStudentsBean.getAds());
				}
			}
		}

		@Override
		public void onGetStudentSign(StudentSignBean mStudentsBean) {
			// The result is set to OK whether or not the bean is null.
			StudentSignActivity.this.setResult(RESULT_OK);
			if (mStudentsBean != null) {
				mIsclick = true;
				// Collects the list positions of the children whose entry has isSign "1", by
				// matching user ids against mChildren.
				ArrayList<StudentSignBean.StudentBean> students = mStudentsBean.getStudents();

				if (students != null && students.size() > 0) {
					ArrayList<Integer> positions = new ArrayList<>();
					for (StudentSignBean.StudentBean bean : students) {
						if ("1".equals(bean.getIsSign())) {
							for (int i = 0; i < mChildren.size(); i++) {
								if (mChildren.get(i).getUserId() == bean.getUserId()) {
									positions.add(i);
								}
							}
						}
					}

					if (positions.size() > 0) {
						for (int i : positions) {
							View view = mSignListview.getChildAt(i);
							TextView signTV = (TextView) view.findViewById(R.id.student_sign_sign);
							// Each animated row shows the credit of the first returned student.
							signTV.setText("积分 +"+ students.get(0).getCreditAdd());
							signTV.setVisibility(View.VISIBLE);

							AnimatorSet set = new AnimatorSet();
							// The label pops in: it scales 0 to 1.3 to 1 on both axes while fading
							// from 0 to 1 over 500 ms.
							ObjectAnimator scaX = ObjectAnimator.ofFloat(signTV, "scaleX", 0, 1.3F, 1);
							ObjectAnimator scaY = ObjectAnimator.ofFloat(signTV, "scaleY", 0, 1.3F, 1);
							ObjectAnimator alpha = ObjectAnimator.ofFloat(signTV, "alpha", 0, 1);

							set.setDuration(500);
							set.play(scaX).with(scaY).with(alpha);

							set.start();
						}

					}

					// Once any student is returned, today's cell gets the same green signed style
					// and check image that WeekAdapter gives signed days.
					View view = mSignGridview.getChildAt(mToday);
					TextView textView = (TextView) view.findViewById(R.id.sign_date_number);
					textView.setBackgroundResource(R.drawable.round_corner_gray_solid_green_stroke_radius20);
					textView.setTextColor(0xFF47CF5B);
					view.findViewById(R.id.sign_date_img).setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * One row per child id, with 0 rows when there are none. Each row shows avatar, name, and
	 * either the sign button or the credit gained today.
	 */
	class SignAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mChildIds != null && mChildIds.size() > 0) {
				return mChildIds.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			ViewHolder holder;

			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.item_listview_student_sign, null);
				holder.icon = (RoundAngleImageView) view.findViewById(R.id.student_sign_icon);
				holder.name = (TextView) view.findViewById(R.id.student_sign_name);
				holder.sign = (TextView) view.findViewById(R.id.student_sign_sign);
				holder.notSign = (TextView) view.findViewById(R.id.student_sign_not_sign);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Safe to read here only because this adapter is created after mStudentsBean is set in
			// the history callback.
			ArrayList<StudentSignBean.StudentsTodayBean> studentsToday = mStudentsBean.getStudentsToday();

			if (studentsToday != null && studentsToday.size() > 0) {
				// Name and avatar are filled on every pass. When the matching today entry is
				// found, the sign state is set and the loop ends. The click listener further
				// down is then attached for this row.
				for (StudentSignBean.StudentsTodayBean bean : studentsToday) {
					if (mChildren.get(position).getUserId() == bean.getUserId()) {
						if (!TextUtils.isEmpty(mChildren.get(position).getAvatar())) {
							mBitmapUtils.display(holder.icon, mChildren.get(position).getAvatar());
						} else {
							holder.icon.setImageResource(R.drawable.default_head_rectangle);
						}
						holder.name.setText(mChildren.get(position).getRealName());

						// "0" shows the sign button and "1" shows the credit. Any other value
						// leaves both views as they were, which for a recycled row is the previous
						// row's state.
						if ("0".equals(bean.getIsSign())) {
							holder.notSign.setVisibility(View.VISIBLE);
							holder.sign.setVisibility(View.GONE);
						} else if ("1".equals(bean.getIsSign())) {
							holder.notSign.setVisibility(View.GONE);
							holder.sign.setVisibility(View.VISIBLE);
							holder.sign.setText("积分 +"+ bean.getCreditAdd());
						}

						// Leaving the loop here still runs the notSign listener setup below.
						break;
					} else {
						if (!TextUtils.isEmpty(mChildren.get(position).getAvatar())) {
							mBitmapUtils.display(holder.icon, mChildren.get(position).getAvatar());
						} else {
							holder.icon.setImageResource(R.drawable.default_head_rectangle);
						}
						holder.name.setText(mChildren.get(position).getRealName());
					}
				}
			} else {
				// Without today data only the avatar and name are set, and the sign views keep
				// their current visibility.
				if (mChildren != null && mChildren.size() > 0) {
					if (!TextUtils.isEmpty(mChildren.get(position).getAvatar())) {
						mBitmapUtils.display(holder.icon, mChildren.get(position).getAvatar());
					} else {
						holder.icon.setImageResource(R.drawable.default_head_rectangle);
					}
					holder.name.setText(mChildren.get(position).getRealName());
				}
			}

			// A new listener is set on every bind, replacing the old one, so a recycled view
			// always signs the child at its current position.
			holder.notSign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Drops taps until the gate reopens, either one second later via OPEN_BUTTON
					// or when onGetStudentSign arrives.
					if (mIsclick) {
						mIsclick = false;
						handler.sendEmptyMessageDelayed(OPEN_BUTTON, 1000);
						TextView tv = (TextView) v;
						// Acts only when the button still reads "签到", the text it has from the row
						// layout.
						if ("签到".equals(tv.getText().toString())) {
							// Shrinks and fades the button over 200 ms. When that ends, it
							// requests a sign for this one child and hides the button.
							AnimatorSet set = new AnimatorSet();
							ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, 0);
							ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, 0);
							ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);

							set.setDuration(200);
							set.play(scaleX).with(scaleY).with(alpha);
							set.start();

							set.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									ArrayList<Long> userIds = new ArrayList<>();
									userIds.add(mChildren.get(position).getUserId());

									mUserInfoPresenter.getStudentSign(userIds);

									v.setVisibility(View.GONE);
								}
							});

						}
					}
				}
			});

			return view;
		}

		class ViewHolder {
			public RoundAngleImageView icon;
			public TextView name;
			public TextView sign;
			public TextView notSign;
		}
	}

	/**
	 * Three fixed promotion cards, built from mTitle, mContent and mImg at the same index.
	 */
	class BottomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImg.length;
		}

		@Override
		public Object getItem(int position) {
			return mImg[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_listview_student_sign_vip, null);
				holder.vip_content = (TextView) view.findViewById(R.id.everyday_stamp_vip_content);
				holder.vip_title = (TextView) view.findViewById(R.id.everyday_stamp_vip_title);
				holder.vip_img = (ImageView) view.findViewById(R.id.everyday_stamp_vip_img);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.vip_content.setText(mContent[position]);
			holder.vip_title.setText(mTitle[position]);
			holder.vip_img.setImageResource(mImg[position]);
			return view;
		}

		class ViewHolder {
			public TextView vip_title;
			public TextView vip_content;
			public ImageView vip_img;
		}
	}

	/**
	 * Renders each week date as a weekday label and day number. Days before mToday are grey,
	 * mToday has a green outline, and later days are white. Days before and on mToday turn green
	 * with a check image when they appear in the sign history.
	 */
	class WeekAdapter extends BaseAdapter {
		List<Date> dates;

		WeekAdapter(List<Date> dates) {
			this.dates = dates;
		}

		@Override
		public int getCount() {
			return (dates != null) ? dates.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.item_gridview_sign_date, null);
				holder.day = (TextView) view.findViewById(R.id.sign_date_day);
				holder.number = (TextView) view.findViewById(R.id.sign_date_number);
				holder.img = (ImageView) view.findViewById(R.id.sign_date_img);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Must use the same format as the signHistory strings, or no day will ever match as
			// signed.
			String format = mDateFm.format(dates.get(position));
			// 默认是未签到的
			holder.number.setTextColor(Color.parseColor("#CCCCCC"));
			holder.img.setVisibility(View.GONE);
			if(TextUtils.isEmpty(format)){
				return view;
			}
			if (position < mToday) {
				holder.number.setBackgroundResource(R.drawable.round_corner_gray_solid_gray_stroke_radius20);
				for (String time : mStudentsBean.getSignHistory()) {
					if (format.equals(time)) {
						holder.number.setBackgroundResource(R.drawable.round_corner_gray_solid_green_stroke_radius20);
						holder.number.setTextColor(0xFF47CF5B);
						holder.img.setVisibility(View.VISIBLE);
					}
				}

			} else if (position == mToday) {
				holder.number.setBackgroundResource(R.drawable.round_corner_green_stroke_radius20);
				holder.number.setTextColor(Color.parseColor("#FFFFFF"));
				// Today starts outlined with white text and switches to the signed style when its
				// date is already in the history.
				for (String time : mStudentsBean.getSignHistory()) {
					if (format.equals(time)) {
						holder.number.setBackgroundResource(R.drawable.round_corner_gray_solid_green_stroke_radius20);
						holder.number.setTextColor(0xFF47CF5B);
						holder.img.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Days after today are never checked against the history.
				holder.number.setBackgroundResource(R.drawable.round_corner_white_solid_gray_stroke_radius20);
			}

			// Shows the two-digit day of month; for example, the fifth day shows "05".
			holder.number.setText(format.split("-")[2]);
			holder.day.setText(getToday(format));
			return view;
		}

		class ViewHolder {

			public TextView day;
			public TextView number;
			public ImageView img;
		}
	}

	/**
	 * Turns a yyyy-MM-dd string into a Chinese weekday character. DAY_OF_WEEK runs from 1 (Sunday,
	 * "日") to 7 (Saturday, "六"), so Monday, 2, maps to "一". On a parse failure w stays 0 and the
	 * blank entry is returned.
	 */
	private String getToday(String time) {
		String[] weekDays = { "", "日", "一", "二", "三", "四", "五", "六" };
		Calendar cal = Calendar.getInstance();
		int w = 0;
		try {
			cal.setTime(mDateFm.parse(time));
			w = cal.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return weekDays[w];
	}

	/**
	 * Shows either the classmates' events (type 1) or the point tips (type 2), never both at once.
	 * Events take priority.
	 */
	class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int view_type_1 = 1;
		private final int view_type_2 = 2;

		/**
		 * Non-empty events produce type-1 rows and the header "同学们在学习". Otherwise, non-empty tips
		 * produce type-2 rows and "如何获得更多积分？". If both are empty, the list ends up empty and the
		 * header text is left as it was.
		 */
		public void bindData(StudentSignBean mStudentsBean) {
			//绑定数据
			mDataBeans.clear();
			List<StudentSignBean.EventsBean> dataBeans = mStudentsBean.getEvents();
			if (dataBeans != null && dataBeans.size() > 0) {
				for (int i = 0; i < dataBeans.size(); i++) {
					StudentSignBean.EventsBean eventsBean = dataBeans.get(i);
					DataBean dataBean = new DataBean();
					dataBean.setUname(eventsBean.getUname());
					dataBean.setMname(eventsBean.getMname());
					dataBean.setMcode(eventsBean.getMcode());
					dataBean.setPoint(eventsBean.getPoint());

					dataBean.setViewType(view_type_1);
					mDataBeans.add(dataBean);
				}
				tvTip.setText("同学们在学习");

			} else {
				List<StudentSignBean.TipsBean> tipsBeans = mStudentsBean.getTips();
				if (tipsBeans != null && tipsBeans.size() > 0) {
					for (int i = 0; i < tipsBeans.size(); i++) {
						StudentSignBean.TipsBean tipsBean = tipsBeans.get(i);
						DataBean dataBean = new DataBean();
						dataBean.setMcode(tipsBean.getMcode());
						dataBean.setDesc(tipsBean.getDesc());
						dataBean.setMicon(tipsBean.getMicon());

						dataBean.setViewType(view_type_2);
						mDataBeans.add(dataBean);
					}
					tvTip.setText("如何获得更多积分？");
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			RecyclerView.ViewHolder viewHolder;
			// bindData only produces types 1 and 2. Any other type gets a null holder.
			switch (viewType) {
				case view_type_1:
					view = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_activity_studentsign_1, parent, false);
					viewHolder = new ViewHolder1(view);
					break;
				case view_type_2:
					view = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_activity_studentsign_2, parent, false);
					viewHolder = new ViewHolder2(view);
					break;
				default:
					viewHolder = null;
					break;
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final DataBean dataBean = mDataBeans.get(position);
			int viewType = dataBean.getViewType();
			switch (viewType) {
				case view_type_1:
					ViewHolder1 viewHolder1 = (ViewHolder1) holder;
					viewHolder1.tvName.setText(dataBean.getUname());

					// Builds HTML so that only the points part is brown. For example, module name
					// X and 5 points give 完成"X"学习 获得5积分.
					String e = "完成\"" + dataBean.getMname() + "\"学习 获得<font color=\"#8B572A\">" + dataBean.getPoint() + "积分</font>";
					Spanned event =Html.fromHtml(e);
					viewHolder1.tvEvent.setText(event);

					viewHolder1.imgGo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The student id is read from preferences at tap time, not when the
							// row is bound.
							long userId = mSPU.getLongValues("homepage_current_student_user_id");
							UPUtility.openModule(StudentSignActivity.this, dataBean.getMcode(), userId);
						}
					});
					break;

				case view_type_2:
					ViewHolder2 viewHolder2 = (ViewHolder2) holder;
					viewHolder2.tvTitle.setText(dataBean.getDesc());

					mBitmapUtils.display(viewHolder2.img, dataBean.getMicon());

					viewHolder2.imgEarnpoint.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							long userId = mSPU.getLongValues("homepage_current_student_user_id");
							UPUtility.openModule(StudentSignActivity.this, dataBean.getMcode(), userId);
						}
					});
					break;

				default:
					break;
			}
		}

		@Override
		public int getItemCount() {
			return mDataBeans.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Returns the stored type, so onCreateViewHolder receives 1 or 2 to match the row's
			// data.
			return mDataBeans.get(position).getViewType();
		}

		/**
		 * A flat row for either kind. Event rows fill uname, mname, mcode and point; tip rows fill
		 * mcode, desc and micon. viewType tells which set is filled.
		 */
		public class DataBean {
			private int viewType;

			private String desc;
			private String mcode;
			private String uname;
			private String mname;
			private int point;

			public String getMicon() {
				return micon;
			}

			public void setMicon(String micon) {
				this.micon = micon;
			}

			private String micon;

			public int getViewType() {
				return viewType;
			}

			public void setViewType(int viewType) {
				this.viewType = viewType;
			}

			public String getDesc() {
				return desc;
			}

			public void setDesc(String desc) {
				this.desc = desc;
			}

			public String getMcode() {
				return mcode;
			}

			public void setMcode(String mcode) {
				this.mcode = mcode;
			}

			public String getUname() {
				return uname;
			}

			public void setUname(String uname) {
				this.uname = uname;
			}

			public String getMname() {
				return mname;
			}

			public void setMname(String mname) {
				this.mname = mname;
			}

			public int getPoint() {
				return point;
			}

			public void setPoint(int point) {
				this.point = point;
			}
		}

		/**
		 * Holder for event rows: the name, the HTML event text, and a go button that opens the
		 * row's module.
		 */
		class ViewHolder1 extends RecyclerView.ViewHolder {
			TextView tvName;
			TextView tvEvent;
			ImageView imgGo;

			public ViewHolder1(View itemView) {
				super(itemView);

				tvName = (TextView) itemView.findViewById(R.id.tv_name);
				tvEvent = (TextView) itemView.findViewById(R.id.tv_event);
				imgGo = (ImageView) itemView.findViewById(R.id.img_go);
			}
		}

		/**
		 * Holder for tip rows: the description, an icon loaded by BitmapUtils, and a button that
		 * opens the module.
		 */
		class ViewHolder2 extends RecyclerView.ViewHolder {
			TextView tvTitle;
			ImageView img;
			ImageView imgEarnpoint;

			public ViewHolder2(View itemView) {
				super(itemView);

				tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
				img = (ImageView) itemView.findViewById(R.id.img);
				imgEarnpoint = (ImageView) itemView.findViewById(R.id.img_earnpoint);
			}
		}

	}
}
