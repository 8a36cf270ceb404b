/*
 * Shows the parent accounts passed in through the launching intent and logs in with whichever one
 * the user taps. initData reads the "parents" extra, moves the first entry flagged as often used
 * to the front, and fills the adapter. Tapping a row hands that entry's account and password to
 * the login presenter, whose success callback clears the "child_account_login" preference and
 * opens the main screen. The register button forwards the same reordered list to the parent
 * registration screen.
 */
package com.up360.student.android.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.LoginPresenterImpl;

import java.util.ArrayList;

public class SelectParentAccount extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.parent_accounts)
	private ListView parentAccountsListView;
	
	private ParentAccountAdapter adapter;
	
	@ViewInject(R.id.register)
	private TextView registerBtn;
	
	/**
	 * Holds the reordered parent list built in initData. The same instance is shown by the adapter
	 * and sent on to registration, so both see the often-used parent first.
	 */
	private ArrayList<UserInfoBean> parents = new ArrayList<UserInfoBean>();
	
	private LoginPresenterImpl loginPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select_parent_account);
		ViewUtils.inject(this);
		init();
	}	
	@Override
	protected void loadViewLayout() {
		setTitleText("快捷登录");
	}

	@Override
	protected void onEyeshield() {

	}

	@Override
	protected void setListener() {
		registerBtn.setOnClickListener(this);
		
		parentAccountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter, so the position indexes the reordered list on
				// screen, not the original extra.
				UserInfoBean userInfo = (UserInfoBean)parent.getAdapter().getItem(position);
				// The presenter reports a successful login through iLoginView below.
				loginPresenter.login(userInfo.getAccount(), userInfo.getPassword(),"1");			
			}
			
		});
		
	}

	@Override
	protected void initData() {
		adapter = new ParentAccountAdapter(context);
		parentAccountsListView.setAdapter(adapter);
		
		// iLoginView is a field initializer, so it is already set when the presenter is built
		// here.
		loginPresenter = new LoginPresenterImpl(context, iLoginView);
		setTitleText("快捷登录");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only a present bundle is handled; with no extras the list and the adapter stay
			// empty.
			ArrayList<UserInfoBean> parentList = (ArrayList<UserInfoBean>) bundle
					.getSerializable("parents");  
			int index = -1;
			for (int i = 0; i < parentList.size(); i++) {
				// Only the first entry whose getIsOftenParent is "1" is moved. For example, [A,
				// B(1), C(1)] becomes [B, A, C], and C keeps its place.
				if ("1".equals(parentList.get(i).getIsOftenParent())) {
					index = i;
					break;
				}
			}
			// The frequently used parent account is listed first
			if (index >= 0) {
				// remove(index) both returns the entry and drops it from parentList, so the addAll
				// below does not add it a second time.
				parents.add(parentList.remove(index));
			}
			parents.addAll(parentList);
			adapter.clearTo(parents);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			Bundle bundle = new Bundle();
			bundle.putSerializable("parents", parents);
			activityIntentUtils.turnToActivity(RegisterParentAccount.class,
					bundle);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	class ParentAccountAdapter extends AdapterBase<UserInfoBean> {

		public ParentAccountAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their looked-up child views in the tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview_activity_login_parents_account, null);
				holder = new ViewHolder();
				holder.icon = (CircleImageView)convertView.findViewById(R.id.icon);
				holder.relationship = (TextView)convertView.findViewById(R.id.relationship);
				holder.account = (TextView)convertView.findViewById(R.id.account);
				holder.useDefault = (TextView)convertView.findViewById(R.id.use_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfoBean bean = (UserInfoBean) getItem(position);
			holder.relationship.setText(bean.getRelation());
			holder.account.setText("账号："+bean.getAccount());
			bitmapUtils.display(holder.icon, bean.getAvatar());
			// Both branches set the visibility because rows are reused. Without the else, a
			// recycled row would keep the badge of an earlier often-used account. INVISIBLE keeps
			// the badge's space, so rows stay aligned.
			if ("1".equals(bean.getIsOftenParent())) {
				holder.useDefault.setVisibility(View.VISIBLE);
			} else {
				holder.useDefault.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			CircleImageView icon;
			TextView relationship;
			TextView account;
			TextView useDefault;
		}

	}
	
	/**
	 * Called by the presenter on a successful login. It empties the stored child-account value
	 * before moving to the main screen.
	 */
	private ILoginView iLoginView = new ILoginView() {

		@Override
		public void login(UserInfoBean userInfo) {
			sharedPreferencesUtils.putStringValues("child_account_login","");
			activityIntentUtils.turnToNextActivity(MainActivity.class);
		}
	};
	
}
