/*
 * Shows a class's address book as a pull-to-refresh list with teachers first and students grouped
 * under letter headers, plus a letter sidebar for jumping between groups. Loading is chained:
 * initData asks the user-info presenter for the children, that callback requests the class
 * contacts, and responseMode rebuilds memberList from the reply. The list is then sorted, given to
 * the adapter, and its distinct letters are passed to the sidebar. The adapter's getSections
 * rebuilds the section-to-position map that the sidebar listener reads, so a jump uses the
 * sections of the list being shown when it is touched.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.Sidebar;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment needs setClassBean before the children callback arrives, and setRevise before the
 * contacts reply, for those values to take effect.
 */
public class AddressBookItemFragment2 extends BaseFragment {
    private View parentView;
    @ViewInject(R.id.address_book_listview)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.address_book_sidebar)
    private Sidebar sidebar;
    @ViewInject(R.id.address_book_search_img)
    private ImageView mSearchImg;
    private ListView listView;
    private AddressBookActivity mainActivity;

    private AddressBookAdapter adapter;
    private RequestMode mRequestMode;
    private UserInfoPresenterImpl mUserInfoPresenterImpl;
    private ClassBean mClassBean;
    @ViewInject(R.id.permission_denied)
    private View vPermissionDenied;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_address_book_item, container, false);
        ViewUtils.inject(this, parentView);
        init();
        return parentView;
    }

    @Override
    protected void loadViewLayout() {
        listView = pullToRefreshListView.getRefreshableView();
    }


    @Override
    protected void setListener() {
        // Touching a sidebar letter scrolls the list to where that letter's section starts.
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChangedListener(String s) {
                if (adapter != null) {
                    // getSections is called on every touch, so the section map always matches the
                    // adapter's current items.
                    String[] sections = (String[]) adapter.getSections();
                    try {
                        // The scan runs from the last section to the first, so if a label occurs
                        // twice the later section is used; any exception during the scan is
                        // printed and the touch is ignored.
                        for (int i = sections.length - 1; i > -1; i--) {
                            if (sections[i].equals(s)) {
                                // 设置选中位置
                                listView.setSelection(adapter.getPositionForSection(i));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refresh asks for the same class's contacts again, and the reply goes
                // back through responseMode.
                mRequestMode.getClassContactsNew(mClassBean.getClassId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void initData() {
        // Only pull-down refresh is used; loading more on scroll is turned off here.
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setLastUpdatedLabel(TimeUtils.getCurrentTime(TimeUtils.dateFormat));
        adapter = new AddressBookAdapter(mainActivity);
        listView.setAdapter(adapter);

        // Replies to requests made through mRequestMode arrive in responseMode below.
        mRequestMode = new RequestMode(context, responseMode);
        mUserInfoPresenterImpl = new UserInfoPresenterImpl(mainActivity, userInfoView);
        // When this succeeds, userInfoView requests the class contacts, so the contact list loads
        // only after the children are fetched.
        mUserInfoPresenterImpl.getChildren(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AddressBookActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (AddressBookActivity) activity;
    }

    public void setClassBean(ClassBean classBean) {
        this.mClassBean = classBean;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Vertical offset for the sidebar layout, set through setRevise and used only when a contacts
     * reply is applied.
     */
    private float mRevise;
    private IUserInfoView userInfoView = new IUserInfoView() {

        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> infoList) {
            // If no class has been set yet, nothing is requested and the list stays empty.
            if (mClassBean != null)
                mRequestMode.getClassContactsNew(mClassBean.getClassId());
        }
    };

    /**
     * 通讯录成员
     * 将老师放在列表第一位
     * 然后是学生，按照排序标准A-Z,#
     */
    private ArrayList<UserInfoBean> memberList = new ArrayList<>();
    private ResponseMode responseMode = new ResponseMode() {

        @Override
        public void onGetClassContactsNew(AllClassMembers result) {
            // A closed value of "1" only shows the permission-denied view; the list and sidebar
            // keep their earlier contents.
            if("1".equals(result.getClosed())){
                vPermissionDenied.setVisibility(View.VISIBLE);
            }else {
                vPermissionDenied.setVisibility(View.GONE);
                memberList.clear();
                //老师
                if (result.getTeachers() != null) {
                    for (UserInfoBean infoBean : result.getTeachers()) {
                        // The star header puts teachers in front when sorting, and the adapter and
                        // sidebar both skip it when drawing letter headers.
                        infoBean.setHeader("★");
                        infoBean.setUserType("T");
                        infoBean.setSubject(infoBean.getSubject());
                        infoBean.setRealName(infoBean.getRealName());
                        memberList.add(infoBean);
                    }
                }
                // 学生
                if (result.getStudents() != null) {
                    for (UserInfoBean infoBean : result.getStudents()) {
                        infoBean.setRealName(infoBean.getRealName());
                        infoBean.setUserType("S");
                        // Students are grouped by the first letter that Utils.getFirstLetter
                        // returns for their real name.
                        infoBean.setHeader(Utils.getFirstLetter(infoBean.getRealName()));
                        memberList.add(infoBean);
                    }
                }
                sortUserInfoBeansByHeader(memberList);
                adapter.clearTo(memberList);

                // Because memberList is already sorted, this gives the distinct student letters in
                // display order, with the teacher star left out.
                ArrayList<String> searchShowTitle = new ArrayList<>();
                for (UserInfoBean userInfoBean : memberList) {
                    if (!searchShowTitle.contains(userInfoBean.getHeader()) && !"★".equals(userInfoBean.getHeader())) {
                        searchShowTitle.add(userInfoBean.getHeader());
                    }
                }
                // The sidebar is laid out from these letters, the screen height and mRevise; the
                // search image is hidden right after it is passed in.
                SearchUtils.setSidebarCenter(context, mainActivity.heightScreen, searchShowTitle, mSearchImg, sidebar, mRevise);
                mSearchImg.setVisibility(View.GONE);
                // Both refresh states are closed, so the pull indicator stops whichever way the
                // refresh began.
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.setLastUpdatedLabel(TimeUtils.getCurrentTime(TimeUtils.dateFormat));
            }
        }

    };


    /**
     * 对list进行排序{老师 类别 A-Z #}
     */
    private void sortUserInfoBeansByHeader(List<UserInfoBean> list) {
        // Collections.sort is stable, so members that share a sort key, such as all teachers, keep
        // the order in which they were added.
        Collections.sort(list, new Comparator<UserInfoBean>() {

            @Override
            public int compare(UserInfoBean o1, UserInfoBean o2) {
                String header1 = o1.getHeader();
                String header2 = o2.getHeader();
                char l1 = getRightChar(header1);
                char l2 = getRightChar(header2);
                // Only the first character of each header is compared, so "Ab" and "Az" count as
                // equal.
                if (l1 == l2) {
                    return 0;
                } else if (l1 > l2) {
                    return 1;
                } else {
                    return -1;
                }

            }

            // Maps a header to its sort key: the star gives 0 so teachers come first, and "#"
            // gives 'd' (100), which is above every uppercase letter 'A'–'Z' (65–90), so "#"
            // follows Z; for example the headers ★, B, #, A sort to ★, A, B, #.
            private char getRightChar(String header) {
                char result;
                if (header.equals("★")) {
                    result = 0;
                } else if (header.equals("#")) {
                    result = 'd';
                } else {
                    result = header.charAt(0);
                }
                return result;
            }

        });

    }

    /**
     * Binds memberList rows and indexes them by header for the sidebar jump.
     */
    class AddressBookAdapter extends AdapterBase<UserInfoBean> implements SectionIndexer {
        private SharedPreferencesUtils sharedPreferencesUtils;
        private SparseIntArray positionOfSection;
        private SparseIntArray sectionOfPosition;

        public AddressBookAdapter(Context context) {
            super(context);
            sharedPreferencesUtils = new SharedPreferencesUtils(context);
        }

        @Override
        public Object[] getSections() {
            // The maps are rebuilt from scratch on every call, so they always reflect the
            // adapter's current items.
            positionOfSection = new SparseIntArray();
            sectionOfPosition = new SparseIntArray();
            int count = getCount();

            List<String> list = new ArrayList<String>();
            // Section 0 is the search box label and owns position 0, so the item at position 0
            // never starts a section of its own.
            list.add(context.getString(R.string.search_header));// 搜索框
            positionOfSection.put(0, 0);
            sectionOfPosition.put(0, 0);
            // For example, headers ★, ★, A, A, B give sections [search, ★, A, B], and their start
            // positions are 0, 1, 2 and 4.
            for (int i = 1; i < count; i++) {
                String letter = getItem(i).getHeader();
                int section = list.size() - 1;
                // 当前分区没有字母或者不是这个字母
                if (list.get(section) != null && !list.get(section).equals(letter)) {
                    // 存入新的字母到section中
                    list.add(letter);
                    // 这个新加入现在集合的最后一个了
                    section = list.size() - 1;
                    // 这个分区有了一个开始
                    positionOfSection.put(section, i);
                }
                // 这个位置就属于这个分区
                sectionOfPosition.put(i, section);
            }

            return list.toArray(new String[list.size()]);
        }

        @Override
        public int getPositionForSection(int section) {
            // SparseIntArray.get returns 0 for a section it does not hold, so an unknown section
            // scrolls to the top.
            return positionOfSection.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Row views are reused through the ViewHolder, so every row sets the visibility of each
         * part it shows again.
         */
        @Override
        public View getExView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.item_addressbook_class_member, null);
                holder.headerLayout = (LinearLayout) v.findViewById(R.id.class_member_header_layout);
                holder.firstLine = (TextView) v.findViewById(R.id.class_member_first_line);
                holder.header = (TextView) v.findViewById(R.id.class_member_header);
                holder.icon = (RoundAngleImageView) v.findViewById(R.id.class_member_icon);
                holder.name = (TextView) v.findViewById(R.id.class_member_name);
                holder.classTeacher = (TextView) v.findViewById(R.id.class_member_class_teacher);
                holder.line = (TextView) v.findViewById(R.id.class_member_line);
                holder.infoLayout = (RelativeLayout) v.findViewById(R.id.class_member_info_layout);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            final UserInfoBean user = getItem(position);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
            bitmapUtils.display(holder.icon, user.getAvatar());
            String name = user.getRealName();
            String header = user.getHeader();
            if (user.getUserType().equals("T")) {
                // Only a teacher at position 0 shows the "老师" header; since teachers sort first,
                // the later ones sit under that one header.
                if (position == 0) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.header.setText("老师");
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(user.getSubject())) {
                    holder.name.setText(name);
                } else {
                    // A teacher's subject is trimmed and added in full-width parentheses, e.g. a
                    // name with subject "数学" shows as name（数学）.
                    holder.name.setText(name + "（" + user.getSubject().trim() + "）");
                }
            } else {
                if (!TextUtils.isEmpty(header) && !"★".equals(header)) {
                    // A student row shows its letter header only when the row above has a
                    // different header, so each letter group is labelled once.
                    if (position >= 1) {
                        String upHeader = getItem(position - 1).getHeader();
                        if (header.equals(upHeader)) {
                            holder.headerLayout.setVisibility(View.GONE);
                        } else {
                            holder.headerLayout.setVisibility(View.VISIBLE);
                            holder.header.setText(header + "（学生）");
                        }
                    }
                }
                holder.name.setText(name);
            }

            // A charge-user flag of "1" shows the class-teacher tag on the row.
            if (user.getIsChargeUser() != null && user.getIsChargeUser().equals("1")) {
                holder.classTeacher.setVisibility(View.VISIBLE);
            } else {

                holder.classTeacher.setVisibility(View.GONE);
            }
            // 下一项属于同一分区时才显示分隔线
            if (getCount() > position + 1) {
                String upHeader = getItem(position + 1).getHeader();
                if (header.equals(upHeader)) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }
            } else {
                holder.line.setVisibility(View.GONE);
            }
            // Tapping the row opens the member's details page, passing both this member and the
            // current class.
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfoBean", user);
                    bundle.putSerializable("classBean", mClassBean);
                    mainActivity.activityIntentUtils.turnToActivity(ClassMemberInfoActivity.class, bundle);
                }
            });
            // The top row hides its first line, and every other row shows it.
            if (position == 0) {
                holder.firstLine.setVisibility(View.GONE);
            } else {
                holder.firstLine.setVisibility(View.VISIBLE);
            }
            return v;
        }

        class ViewHolder {
            public LinearLayout headerLayout;
            public TextView header;
            public TextView firstLine;
            public RoundAngleImageView icon;
            public TextView classTeacher;
            public TextView name;
            public TextView line;
            public RelativeLayout infoLayout;
        }
    }

    public void setRevise(float revise) {
        this.mRevise = revise;
    }

}
