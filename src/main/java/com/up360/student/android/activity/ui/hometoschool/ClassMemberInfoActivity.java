/*
 * Shows the profile of one class member, which arrives in the launching Intent as a serialized
 * UserInfoBean under "userInfoBean". A teacher (user type "T") gets the name with a 老师 suffix, an
 * optional subject line and a tappable phone row. Anyone else gets a parent list instead. That
 * list is requested from AddressBookPresenter and delivered back through the iAddressBookInfoView
 * callback, which fills the ListView with MemberInfoAdapter and decides whether the activation
 * notice shows.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IAddressBookInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.AddressBookPresenter;
import com.up360.student.android.utils.CommonUtils;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;

/**
 * @ClassName: ClassMemberInfoActivity
 * @Description: 详细资料
 */
public class ClassMemberInfoActivity extends BaseActivity {

    /**
     * 老师
     */
    @ViewInject(R.id.member_info_icon)
    private RoundAngleImageView userIcon;

    @ViewInject(R.id.member_info_name)
    private TextView userName;

    @ViewInject(R.id.member_info_teacher)
    private TextView userTeacher;

    @ViewInject(R.id.member_info_phone)
    private TextView teacherPhone;

    @ViewInject(R.id.member_info_phone_number)
    private TextView teacherPhoneNumber;

    @ViewInject(R.id.member_info_phone_layout)
    private LinearLayout phoneLayout;

    /**
     * 家长
     */
    @ViewInject(R.id.member_info_listview)
    private ListView listview;

    /**
     * 未激活
     */
    @ViewInject(R.id.member_info_activation)
    private TextView activation;

    @ViewInject(R.id.line_2)
    private TextView line2;

    private AddressBookPresenter addressBookPresenter;
    /**
     * Set from the Intent extras in initData; the phone row listener reads it at click time.
     */
    private UserInfoBean mUserInfoBean;

    private ClassBean mClassBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_hometoschool_member_info);
        // Injection must follow setContentView so the @ViewInject fields resolve against this
        // layout, and it must come before init, whose steps use those views.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setListener() {
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the stored member's mobile; this row is only made visible in the teacher
                // branch of initData.
                Utils.callPhone(context, mUserInfoBean.getMobile());
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("详细资料");
        // The callback is a field initializer, so it already exists when the presenter is built
        // here.
        addressBookPresenter = new AddressBookPresenter(context, iAddressBookInfoView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserInfoBean = (UserInfoBean) bundle.getSerializable("userInfoBean");
            mClassBean = (ClassBean) bundle.getSerializable("classBean");
            // The same placeholder is set for loading and for failure, so the icon shows the
            // default head while the avatar loads or after a failed load.
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
            bitmapUtils.display(userIcon, mUserInfoBean.getAvatar());
            // Only the exact string "T" takes the teacher layout; every other type is treated as a
            // student whose parents are listed.
            if (mUserInfoBean.getUserType().equals("T")) {
                String s = mUserInfoBean.getRealName() + "老师";
                userName.setText(s);
                userTeacher.setVisibility(View.VISIBLE);
                // A null or empty subject hides the subject line rather than showing it blank;
                // otherwise surrounding spaces are trimmed.
                if (!TextUtils.isEmpty(mUserInfoBean.getSubject())) {
                    userTeacher.setText(mUserInfoBean.getSubject().trim());
                } else {
                    userTeacher.setVisibility(View.GONE);
                }
                phoneLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                teacherPhone.setText("电话号码");
                // A missing mobile shows "-" instead of an empty field.
                if (TextUtils.isEmpty(mUserInfoBean.getMobile())) {
                    teacherPhoneNumber.setText("-");
                } else {
                    teacherPhoneNumber.setText(mUserInfoBean.getMobile());
                }
            } else {
                userName.setText(mUserInfoBean.getRealName());
                userTeacher.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // The parent list comes back through iAddressBookInfoView.setStudentParentList,
                // requested by the member's id as a string.
                addressBookPresenter.getStudentParentList(String.valueOf(mUserInfoBean.getUserId()));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Binds one row per parent: the relation label converted by CommonUtils, and the mobile or "-"
     * when there is none.
     */
    class MemberInfoAdapter extends BaseAdapter {

        private ArrayList<UserInfoBean> userInfos;

        MemberInfoAdapter(final ArrayList<UserInfoBean> userInfos) {
            this.userInfos = userInfos;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return userInfos == null ? 0 : userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfos.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A row is inflated and its views are cached in a ViewHolder only
            // when no convertView is offered; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_class_member_info, null);
                holder.patriarch = (TextView) convertView.findViewById(R.id.member_info_patriarch);
                holder.phone = (TextView) convertView.findViewById(R.id.member_info_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserInfoBean userInfoBean = userInfos.get(position);
            holder.patriarch.setText(CommonUtils.getRelationshipNameShow(userInfoBean.getRelation()));
            if (TextUtils.isEmpty(userInfoBean.getMobile())) {
                holder.phone.setText("-");
            } else {
                holder.phone.setText(userInfoBean.getMobile());
            }

            // The listener is replaced on every bind, so a recycled row dials the parent now at
            // this position. A row without a mobile does nothing on tap.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(userInfoBean.getMobile())) {
                        Utils.callPhone(context, userInfoBean.getMobile());
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView patriarch;
            public TextView phone;
        }
    }

    private IAddressBookInfoView iAddressBookInfoView = new IAddressBookInfoView() {
        @Override
        public void setStudentParentList(final ArrayList<UserInfoBean> data) {
            if (data != null && data.size() > 0) {
                listview.setAdapter(new MemberInfoAdapter(data));
                // isValid stays true only if every parent has isInvite equal to "1"; any other
                // value, including null, clears it. For example, two parents with "1" and "0" hide
                // the notice.
                boolean isValid = true;
                for (UserInfoBean bean : data) {
                    if (!"1".equals(bean.getIsInvite())) {
                        isValid = false;
                    }
                }
                // 未激活，显示
                if (isValid) {
                    activation.setVisibility(View.VISIBLE);
                } else {
                    activation.setVisibility(View.GONE);
                }
            } else {
                // With no parents at all, the divider is hidden and the notice is shown.
                line2.setVisibility(View.GONE);
                activation.setVisibility(View.VISIBLE);
            }
        }
    };
}
