/*
 * Shows the dictation home screen for one child, where a textbook's units expand to list their
 * lessons with scores and tapping a lesson opens the listening screen. onCreate asks the user-info
 * presenter for the status of the "chinese_dictation" module, and initData picks the current child
 * from the intent extras and asks the homework presenter for that child's index. The reply in
 * onGetDictationIndex stores mBean_index, which the adapter and the help and scan handlers read.
 * Switching the child or book, or returning from a sub-screen, requests the index again, and each
 * reply replaces the adapter.
 */
package com.up360.student.android.activity.ui.dictation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.PermissionBaseActivity;
import com.up360.student.android.activity.ui.PrefacePop;
import com.up360.student.android.activity.ui.UPCaptureActivity;
import com.up360.student.android.activity.ui.mine.MHelpCenterActivity;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * Acts as the click listener for the six header and footer views registered in setListener,
 * dispatching on the view id in onClick.
 */
public class DictationIndexActivity extends PermissionBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.img_dictation_index_close)
    private ImageView img_close;
    @ViewInject(R.id.img_dictation_index_help)
    private ImageView img_help;
    @ViewInject(R.id.tv_dictation_index_name)
    private TextView text_name;
    @ViewInject(R.id.linear_dictation_index_child)
    private LinearLayout linear_child;
    @ViewInject(R.id.text_bookname)
    private TextView text_bookname;
    @ViewInject(R.id.text_change_grade)
    private TextView text_change_grade;
    @ViewInject(R.id.expandlistview)
    private ExpandableListView mExpandableListView;
    @ViewInject(R.id.linear_myerrorquestion)
    private LinearLayout linear_myerrorquestion;
    @ViewInject(R.id.linear_scan)
    private LinearLayout linear_scan;

    @ViewInject(R.id.preface)
    private PrefacePop mPrefacePop;

    /**
     * onActivityResult handles this code apart from the others: it acts only when the capture
     * screen returns result code 3 with a "lessonId" extra.
     */
    private static final int REQUEST_CODE_SCAN = 8;

    /**
     * Results for these two codes carry a book id, which replaces bookid and triggers a new index
     * request for the current student.
     */
    private static final int REQEST_CODE_SELECT_BOOK = 143;
    private static final int REQUEST_CODE_MYERRORQUESTION1 = 282;

    private UserInfoPresenterImpl mUserInfoPresenter;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * mChildren comes from the intent, and currChild is the child whose index is shown; the picker
     * and the preface's changeChild replace currChild.
     */
    private ArrayList<UserInfoBean> mChildren;
    private UserInfoBean currChild;
    private SelectChildPopupWindow mSCPW;

    /**
     * Starts at 0 unless the intent supplies a book id, and each index reply overwrites it with
     * the book id the server returned, so later requests use that book.
     */
    private int bookid;
    private String bookName;
    private Bean_Index mBean_index;
    private ExpandListviewAdapter expandListviewAdapter;
    /**
     * -1 means no student id was passed; initData then chooses the child from the list instead.
     */
    private long  studentUserId = -1;
    /**
     * Passed to the book-selection screen, and set from the chosen child and then overwritten by
     * the grade of the book in each index reply.
     */
    private int grade;

    /**
     * Delegates to the five-argument overload with isShowPreface set to true, so the preface can
     * still appear when its stored flag allows.
     */
    public static void start(Context context, long studentUserId, int bookId, ArrayList<UserInfoBean> child_list ){
        Intent intent = new Intent(context, DictationIndexActivity.class);
        intent.putExtra("child_list", child_list);
        intent.putExtra("bookId", bookId);
        intent.putExtra("studentUserId", studentUserId);
        start(context,studentUserId,bookId,child_list,true);
    }

    /**
     * 跳转到 [看听写] 练习首页
     * @param context               上下文
     * @param studentUserId         当前孩子的用户ID
     * @param bookId                教材ID
     * @param child_list            当前可选的的孩子列表
     * @param isShowPreface         此页面是否弹出 [听写预览页]
     */
    public static void start(Context context, long studentUserId, int bookId, ArrayList<UserInfoBean> child_list, boolean isShowPreface ){
        // The extra keys match the DictationInfos constants that initData reads back.
        Intent intent = new Intent(context, DictationIndexActivity.class);
        intent.putExtra("child_list", child_list);
        intent.putExtra("bookId", bookId);
        intent.putExtra("studentUserId", studentUserId);
        intent.putExtra("isShowPreface", isShowPreface);
        context.startActivity(intent);
    }


    /**
     * Left empty because onCreate sets the layout itself.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation_index);
        // Injection has to follow setContentView so that the @ViewInject fields can find their
        // views in the inflated layout.
        ViewUtils.inject(this);

        mUserInfoPresenter = new UserInfoPresenterImpl(context,iUserInfoView);
        // If the module is reported closed, iUserInfoView opens the maintenance screen and
        // finishes this one.
        mUserInfoPresenter.getStudyModuleInfo("chinese_dictation");

        init();
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        img_help.setOnClickListener(this);
        linear_child.setOnClickListener(this);
        text_change_grade.setOnClickListener(this);
        linear_myerrorquestion.setOnClickListener(this);
        linear_scan.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to true when the extra is absent. A false value hides the preface at once and
        // also blocks initPreface below.
        boolean isShowPreface = getIntent().getBooleanExtra("isShowPreface", true);
        if(!isShowPreface) {
            mPrefacePop.hide();
        }

        mHomeworkPresenter = new HomeworkPresenterImpl(context,mIHomeworkView);
        // Both the student id and the child list must be present; otherwise no child is chosen, no
        // index is requested and only the list listeners are set.
        if(getIntent().hasExtra(DictationInfos.ARG_STUDENTUSERID) && getIntent().hasExtra(DictationInfos.ARG_CHILD_LIST)){
            studentUserId = getIntent().getLongExtra(DictationInfos.ARG_STUDENTUSERID, -1);
            // 只有满足弹出[预览页] 条件时才显示[预览页]
            String openPreface = mSPU.getStringValues("prefaceInfo_chinese_dictation");
            // The preface opens only when the stored flag is exactly "1" and the caller allowed
            // it; an empty or other value hides it.
            if (!TextUtils.isEmpty(openPreface) && openPreface.equals("1") && isShowPreface) {
                initPreface();
            } else {
                mPrefacePop.hide();
            }
            mChildren = (ArrayList<UserInfoBean>)getIntent().getSerializableExtra(DictationInfos.ARG_CHILD_LIST);
            if(studentUserId > 0){
                // Scans the whole list, so if two entries share the id, the later one becomes
                // currChild.
                for (int i = 0; i < mChildren.size(); i ++) {
                    if (mChildren.get(i).getUserId() == studentUserId) {
                        currChild = mChildren.get(i);
                    }
                }
                if(getIntent().hasExtra(DictationInfos.ARG_BOOKID)){
                    bookid = getIntent().getIntExtra(DictationInfos.ARG_BOOKID,-1);
                }
                studentUserId = currChild.getUserId();
                grade = currChild.getGrade();
                text_name.setText(currChild.getRealName() + " ");
                mHomeworkPresenter.getDictationIndex(studentUserId, bookid);
                // With a single child there is nothing to switch to, so the child selector is
                // hidden and no popup is built.
                if(mChildren.size()==1){
                    linear_child.setVisibility(View.GONE);
                }else{
                    initSelectChildPop();
                }
            }else{
                // No student id was given, so the list decides: an empty list closes the screen
                // and a single child is selected automatically, with bookid still at its default
                // of 0.
                if(mChildren == null || mChildren.size() == 0) {
                    finish();
                    return;
                }
                if(mChildren.size() ==1) {
                    linear_child.setVisibility(View.GONE);

                    currChild = mChildren.get(0);
                    studentUserId = currChild.getUserId();
                    mHomeworkPresenter.getDictationIndex(studentUserId,bookid);

                }else{
                    // With several children, the picker opens with its close image hidden, and the
                    // index is first requested when a child is picked in it.
                    linear_child.setVisibility(View.VISIBLE);
                    initSelectChildPop();
                    showChgChildDialog(false);
                }
            }
        }

        // Works as an accordion: expanding one unit collapses every other one. For example, with
        // four units, expanding group 2 collapses groups 0, 1 and 3.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i=0;i<expandListviewAdapter.getGroupCount();i++){
                    if(groupPosition != i){
                        mExpandableListView.collapseGroup(i);
                    }
                }
            }
        });

        // Uses the group and child positions to look up the lesson id in mBean_index, then opens
        // the listening screen for it, passing the child list along.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                Activity_Listen.start(DictationIndexActivity.this,studentUserId,mBean_index.getUnits().get(groupPosition)
                        .getLessons().get(childPosition).getLessonId(), null, mChildren, Activity_Listen.START_FROM.FROM_DICTATION);
                return false;
            }
        });
    }

    /**
     * A status of "0" forwards the module name and status to the maintenance screen and closes
     * this screen. Any other status leaves the screen as it is.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void onGetIndexModuleInfo(StudyModuleInfoBean mStudyModuleInfoBean) {
            if ("0".equals(mStudyModuleInfoBean.getStatus())) {
                Intent mIntent = new Intent(context, MaintenanceActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("moduleName", mStudyModuleInfoBean.getModuleName());
                mBundle.putString("status", mStudyModuleInfoBean.getStatus());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
            }
        }
    };

    /**
     * Binds the preface to the current student and the dictation module. Its callbacks finish the
     * screen, open the mall with the buy URL plus "&userId=", or switch to another child and
     * reload the index with the current bookid.
     */
    private void initPreface() {
        mPrefacePop.bindData(studentUserId, "chinese_dictation");
        mPrefacePop.setCallBack(new PrefacePop.CallBack() {
            @Override
            public void closeActivity() {
                finish();
            }

            @Override
            public void ToVip() {
                UPUtility.openModule(DictationIndexActivity.this, "youpin_mall", mPrefacePop
                        .getBuyUrl() + "&userId=" + currChild.getUserId());
            }

            @Override
            public void changeChild(UserInfoBean user) {
                currChild = user;
                studentUserId = currChild.getUserId();
                grade = currChild.getGrade();
                text_name.setText(currChild.getRealName() + " ");
                mSCPW.setCloseImageviewVisibility(true);
                mHomeworkPresenter.getDictationIndex(studentUserId, bookid);
            }
        });
        mPrefacePop.show(getWindow().getDecorView());
    }

    /**
     * @Description: 初始化待选孩子弹窗
     */
    private void initSelectChildPop() {
        // Fewer than two children means no popup is built and mSCPW stays null; showChgChildDialog
        // has the same guard before using it.
        if (mChildren == null || mChildren.size() <= 1) {
            return;
        }
        mSCPW = new SelectChildPopupWindow(context);
        mSCPW.addChild(mChildren);
        mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
            @Override
            public void onItemClick(int position) {
                UserInfoBean user = mChildren.get(position);
                // Picking the child already shown does nothing. A different child replaces the
                // current state and requests the index with -1 as the book id instead of the
                // current bookid.
                if (currChild == null || currChild.getUserId() != user.getUserId()) {
                    currChild = user;
                    studentUserId = currChild.getUserId();
                    grade = currChild.getGrade();
                    text_name.setText(currChild.getRealName() + " ");
                    mSCPW.setCloseImageviewVisibility(true);
                    mHomeworkPresenter.getDictationIndex(studentUserId, -1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Book-changing results count only with RESULT_OK and non-null data. The book-selection
        // screen returns its id under "book_id", while the other two return it under "bookId".
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 更改教材ID
                case REQEST_CODE_SELECT_BOOK:
                    bookid = data.getIntExtra("book_id", -1);
                    bookName = data.getStringExtra("book_name");
                    mHomeworkPresenter.getDictationIndex(studentUserId, bookid);
                    break;
                // 错题来自听写
                case REQUEST_CODE_MYERRORQUESTION1:
                    bookid = data.getIntExtra("bookId", -1);
                    mHomeworkPresenter.getDictationIndex(studentUserId, bookid);
                    break;
                case DictationInfos.REQUESTCODE_DICTATION_LISTEN:
                    bookid = data.getIntExtra("bookId", -1);
                    mHomeworkPresenter.getDictationIndex(studentUserId, bookid);
                    break;
            }
        }
        // A "lessonId" of "index" keeps the user on this screen; any other value is parsed as an
        // int and opens the listening screen as a scan start.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == 3 && data.hasExtra("lessonId")) {
            String lessonId = data.getStringExtra("lessonId");
            if (!"index".equals(lessonId)) {
                Activity_Listen.start(this, studentUserId, Integer.parseInt(lessonId), null, mChildren, Activity_Listen.START_FROM.FROM_DICTATION_SCAN);
            }
        }
    }

    /**
     * isShow controls the picker's close image. The popup is shown in a runnable posted to
     * linear_child, so it is placed at the top of that view after the view is in the window.
     */
    private void showChgChildDialog(boolean isShow) {
        if (mChildren == null || mChildren.size() <= 1) {
            return;
        }
        mSCPW.setCloseImageviewVisibility(isShow);
        linear_child.post(new Runnable() {
            public void run() {
                mSCPW.showAtLocation(linear_child, Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dictation_index_close:
                finish();
                break;
            case R.id.img_dictation_index_help: {
                Intent intent = new Intent(context, MHelpCenterActivity.class);
                Bundle bundle = new Bundle();
                // mBean_index is null until the first index response arrives, so this handler, and
                // scanning, do nothing until a response has loaded.
                if (mBean_index == null) {
                    break;
                }
                bundle.putString("url", SystemConstants.SERVER_ADDR + "/bm/help/detail?" + "feedbackQuestionId=" + mBean_index.getHelpId());
                bundle.putString("title", "使用指南");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.linear_dictation_index_child:
                showChgChildDialog(true);
                break;
            case R.id.text_change_grade:
                // Opens book selection for the current grade, and the chosen book returns through
                // REQEST_CODE_SELECT_BOOK.
                Activity_SelectBook.start(this, grade, REQEST_CODE_SELECT_BOOK);
                break;
            case R.id.linear_myerrorquestion:
                // Opens the error-question list for the current book and child, and its result
                // reloads the index with the returned book id.
                Activity_MyErrorQuestion1.start(this, bookid,currChild.getUserId(), REQUEST_CODE_MYERRORQUESTION1);
                break;
            case R.id.linear_scan:
                requestCaremaPermission();
                break;
        }
    }

    /**
     * Delegates to the base class's cameraTask, which reports back through
     * grantedCaremaPermission.
     */
    private void requestCaremaPermission() {
        cameraTask();
    }

    @Override
    protected void grantedCaremaPermission(int requestCode) {
        super.grantedCaremaPermission(requestCode);
        // Only request code 1 opens the scanner, and only after an index has loaded, because the
        // scanner needs the help id. Any other code shows the camera-permission toast.
        if (requestCode == 1) {
            if (mBean_index == null) {
                return;
            }
            UPCaptureActivity.start(this, "扫码听写", mBean_index.getHelpId(), UPCaptureActivity.START_FROM.FROM_DICTATION, REQUEST_CODE_SCAN);
        } else {
            ToastUtil.show(context, "扫码需要相机权限，请同意权限后重试");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * A null reply is ignored. Otherwise the reply becomes the source for bookid, grade, the book
     * name and a new adapter, and the book grade string is parsed as an int.
     */
    private IHomeworkView mIHomeworkView = new IHomeworkView(){
        @Override
        public void onGetDictationIndex(Bean_Index bean_index) {
            super.onGetDictationIndex(bean_index);
            if(bean_index != null){
                mBean_index = bean_index;
                bookid = mBean_index.getBookId();
                grade = Integer.parseInt(mBean_index.getBookGrade());
                text_bookname.setText(mBean_index.getBookName());
                expandListviewAdapter = new ExpandListviewAdapter();
                mExpandableListView.setAdapter(expandListviewAdapter);

                int unitIdSelected = mBean_index.getUnitIdSelected();
                // Expands the unit whose id matches unitIdSelected, or the first unit when it is 0
                // or less. For example, with unit ids 11, 12 and 13 and a selected id of 12, group
                // 1 opens; if no id matches, nothing opens.
                if(unitIdSelected > 0){
                    for(int i=0; i<mBean_index.getUnits().size();i++){
                        if(mBean_index.getUnits().get(i).getUnitId() == unitIdSelected){
                            mExpandableListView.expandGroup(i);
                            break;
                        }
                    }
                }else{
                    mExpandableListView.expandGroup(0);
                }

            }
        }
    };

    /**
     * Reads units as groups and their lessons as children straight from mBean_index, so it is
     * built only after a reply has arrived. Rows are found by position, since getGroup and
     * getChild return null and the ids are the positions.
     */
    class ExpandListviewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mBean_index.getUnits().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mBean_index.getUnits().get(groupPosition).getLessons().size() ;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder groupViewHolder = null;
            // Inflates a row only when none is recycled; a recycled row reuses the holder stored
            // in its tag.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dictation_index_group,null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            }else{
                groupViewHolder = (GroupViewHolder)convertView.getTag();
            }

            // An expanded unit shows the up arrow and the main dictation color; a collapsed one
            // shows the down arrow and light black.
            if(isExpanded){
                groupViewHolder.img_arrow.setImageResource(R.drawable.dictation_arrow_up);
                groupViewHolder.text_name.setTextColor(context.getResources().getColor(R.color.dictation_main_color));
            }else{
                groupViewHolder.img_arrow.setImageResource(R.drawable.dictation_arrow_down);
                groupViewHolder.text_name.setTextColor(getResources().getColor(R.color.light_black));
            }

            groupViewHolder.text_name.setText(mBean_index.getUnits().get(groupPosition).getUnitName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            SubItemViewHolder subItemViewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dictation_index_subitem,null);
                subItemViewHolder = new SubItemViewHolder(convertView);
                convertView.setTag(subItemViewHolder);
            }else{
                subItemViewHolder = (SubItemViewHolder)convertView.getTag();
            }
            subItemViewHolder.text_name.setText(mBean_index.getUnits().get(groupPosition).getLessons().get(childPosition).getLessonName());
            String score = mBean_index.getUnits().get(groupPosition).getLessons().get(childPosition).getScore();
            // An empty score hides the label with INVISIBLE, so the row keeps its space; otherwise
            // "分" is appended, so "95" shows as "95分".
            if(TextUtils.isEmpty(score)) {
                subItemViewHolder.text_score.setVisibility(View.INVISIBLE);
            }else{
                subItemViewHolder.text_score.setText(score + "分");
                subItemViewHolder.text_score.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subItemViewHolder.divider.getLayoutParams();
            // The divider under a group's last lesson runs full width with no margin; the others
            // are indented by 20dp.
            if(isLastChild){
                params.leftMargin = DesUtils.dip2px(context, 0);
            }else{
                params.leftMargin = DesUtils.dip2px(context, 20);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            TextView text_name;
            ImageView img_arrow;

            public GroupViewHolder(View itemview){
                text_name = (TextView) itemview.findViewById(R.id.text_name);
                img_arrow = (ImageView) itemview.findViewById(R.id.img_arrow);
            }
        }
        class SubItemViewHolder {
            TextView text_name;
            TextView text_score;
            View divider ;
            public SubItemViewHolder(View itemview){
                text_name = (TextView) itemview.findViewById(R.id.text_name);
                text_score = (TextView) itemview.findViewById(R.id.text_score);
                divider = itemview.findViewById(R.id.divider);
            }
        }

    }

}
