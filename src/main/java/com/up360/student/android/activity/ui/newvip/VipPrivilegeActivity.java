/*
 * Lists a student's VIP learning privileges and sends the user on to study, renew or open them.
 * initData reads the student list and the optional current student from the intent.
 * setStudentsPopWindow then picks a student or prepares a selector, and getPrivilegeInfo asks the
 * presenter for that student's list. The response in aHomeworkView is flattened into one typed
 * list for PrivilegeAdapter. currStudent is shared by the adapter listener, the selector and the
 * request, and each change of student sends a new request. Purchase screens are started with
 * request code 1321, and any non-cancelled result from them is passed back to this screen's
 * caller.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.MyDividerItemDecoration;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.NVIPPrivilegesBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_title_vip_normal_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title_vip_normal_name)
    private TextView tvName;
    @ViewInject(R.id.rv_vip_privilege)
    private RecyclerView rvPrivilege;
    @ViewInject(R.id.ll_vip_privilege_root)
    private LinearLayout llRoot;
    @ViewInject(R.id.ll_vip_normal_name)
    private LinearLayout llName;

    //data
    private ArrayList<UserInfoBean> studentInfos;
    private SelectChildPopupWindow mSCPW;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private PrivilegeAdapter privilegeAdapter;
    private UserInfoBean currStudent;
    private Activity activity;

    /**
     * The current student is optional. If it is omitted and several students are passed, the
     * selector is shown and nothing loads until one is chosen.
     */
    public static void start(Activity activity,ArrayList<UserInfoBean> studentInfos, UserInfoBean currStudent, int requestCode){
        Intent intent = new Intent(activity, VipPrivilegeActivity.class);
        intent.putExtra("student_infos",studentInfos);
        if(null != currStudent){
            intent.putExtra("curr_student",currStudent);
        }
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_privilege);
        activity = this;
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        privilegeAdapter = new PrivilegeAdapter(context);
        rvPrivilege.setLayoutManager(new LinearLayoutManager(context));
        rvPrivilege.setItemAnimator(new DefaultItemAnimator());
        rvPrivilege.setAdapter(privilegeAdapter);
        rvPrivilege.setNestedScrollingEnabled(false);
        MyDividerItemDecoration decor = new MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL,false);
        decor.setDrawable(ContextCompat.getDrawable(context,R.drawable.rv_freespace_10));
        rvPrivilege.addItemDecoration(decor);
    }

    /**
     * Sets the same showType on every item of the list in place. A null or empty list is left
     * unchanged.
     */
    private void setPrivilegeShowType(ArrayList<NVIPPrivilegesBean.PrivilegeBean> privilegeBeans,int showType){
        if(null == privilegeBeans || privilegeBeans.size() == 0){
            return;
        }
        int size = privilegeBeans.size();
        for (int i = 0; i < size; i++){
            privilegeBeans.get(i).setShowType(showType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the purchase screens started with 1321 are handled here.
        if(1321 != requestCode){
            return;
        }
        // Any result other than cancel is passed back with its data and this screen closes, so the
        // caller receives the purchase result directly.
        if(resultCode != RESULT_CANCELED){
            setResult(resultCode,data);
            finish();
        }
    }

    @Override
    protected void setListener() {
        privilegeAdapter.setListener(new PrivilegeAdapter.privilegeListener() {
            @Override
            public void onClcikToStudy(NVIPPrivilegesBean.PrivilegeBean privilegeBean) {
                reportEvent("VIP学习特权_去学习"
                        , "event_privilege_study"
                        , "packageId=" + privilegeBean.getPackageId() + "packageCode=" + privilegeBean.getPackageCode());
                //去学习
                if(!TextUtils.isEmpty(privilegeBean.getAppModuleCode())){//获取APP模块编码
                    // currStudent is non-null here, because the list is only requested once a
                    // student is set.
                    UPUtility.openModule(activity,privilegeBean.getAppModuleCode(),currStudent.getUserId());
                }else{
                    // Without an app module code the privilege cannot be opened in the app, so a
                    // toast tells the user to use it on a computer.
                    ToastUtil.show(context,"本功能请在电脑端使用\n" + "www.study-portal.example");
                }
            }

            @Override
            public void onClickRenew(NVIPPrivilegesBean.PrivilegeBean privilegeBean) {
                reportEvent("VIP学习特权_去续费"
                        , "event_privilege_renew"
                        , "packageId=" + privilegeBean.getPackageId() + "packageCode=" + privilegeBean.getPackageCode());
                //续费
                if(1 == privilegeBean.getIsStudy() || "2".equals(privilegeBean.getPackageType())){
                    VipOpenPrivilegeActivity.start(activity,currStudent.getUserId(),privilegeBean.getPackageId(),privilegeBean.getPackageCode(),1321);
                }else{
                    ToastUtil.show(context,"本功能请在电脑端使用\n" + "www.study-portal.example");
                }
            }

            @Override
            public void onClickToOpen(NVIPPrivilegesBean.PrivilegeBean privilegeBean) {
                reportEvent("VIP学习特权_开通特权"
                        , "event_privilege_open"
                        , "packageId=" + privilegeBean.getPackageId() + "packageCode=" + privilegeBean.getPackageCode());
                //开通特权
                VipOpenPrivilegeActivity.start(activity,currStudent.getUserId(),privilegeBean.getPackageId(),privilegeBean.getPackageCode(),1321);
            }
        });
        llBack.setOnClickListener(this);
        llName.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without a student list there is nothing to show, so the screen closes at once.
        if(!intent.hasExtra("student_infos")){
            finish();
            return;
        }
        studentInfos = (ArrayList<UserInfoBean>) intent.getSerializableExtra("student_infos");
        if(intent.hasExtra("curr_student")){
            currStudent = (UserInfoBean) intent.getSerializableExtra("curr_student");
        }
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        // Must run before the request below, since it may set currStudent from a one-student list
        // or finish the screen.
        setStudentsPopWindow();
        // With several students and no current one, nothing is loaded here; onWindowFocusChanged
        // shows the selector instead.
        if(null != currStudent){
            getPrivilegeInfo();
        }

    }
    private void getPrivilegeInfo(){
        mHomeworkPresenter.getNVIPPrivilegelist(currStudent.getUserId());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus change, so the selector keeps reappearing without its close icon
        // until a student is picked. After that currStudent is non-null and this does nothing.
        if(null == currStudent && null != mSCPW && null != studentInfos && studentInfos.size() > 1){
            mSCPW.setCloseImageviewVisibility(false);
            mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
        }
    }

    private void setStudentsPopWindow(){
        // More than one student gets a selector. Exactly one student becomes current directly,
        // replacing any current student passed in, and the name switch is hidden. A null or empty
        // list closes the screen.
        if(null != studentInfos && studentInfos.size() > 1){
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(studentInfos);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean info = studentInfos.get(position);
                    // Picking the student who is already current does nothing. Picking a different
                    // one shows the close icon from then on, reloads the list and updates the
                    // name.
                    if(null == currStudent || currStudent.getUserId() != info.getUserId()){
                        currStudent = info;
                        mSCPW.setCloseImageviewVisibility(true);
                        getPrivilegeInfo();
                        tvName.setText(currStudent.getRealName());
                    }
                }
            });
            llName.setVisibility(View.VISIBLE);
        }else if(null != studentInfos && studentInfos.size() == 1){
            currStudent = studentInfos.get(0);
            llName.setVisibility(View.GONE);
        }else{
            finish();
        }
        if(null != currStudent){
            tvName.setText(currStudent.getRealName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_vip_normal_back:{
                reportEvent("VIP学习特权_返回", "event_privilege_back", "");
                finish();
            }break;
            case R.id.ll_vip_normal_name:{
                reportEvent("VIP学习特权_选择孩子", "event_privilege_child", "");
                // The name switch opens the selector only when there are several students, and
                // this time the selector can be closed.
                if(null != studentInfos && studentInfos.size() > 1 && null != mSCPW){
                    mSCPW.setCloseImageviewVisibility(true);
                    mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
                }
            }break;
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    private void reportEvent(String operationName, String eventCode, String params) {
        OperationUtil.eventReport(context, operationName, eventCode, params);
    }

    private IHomeworkView aHomeworkView = new IHomeworkView(){
        @Override
        public void onGetNVipPrivilegeList(NVIPPrivilegesBean nvipPrivilegesBean) {
            super.onGetNVipPrivilegeList(nvipPrivilegesBean);
            if(null == nvipPrivilegesBean){
                return;
            }
            ArrayList<NVIPPrivilegesBean.PrivilegeBean> privilegeBeans = new ArrayList<>();
            // With no opened privileges, a single header of showType 3 comes first. Otherwise the
            // opened items are added with showType 1.
            if(null == nvipPrivilegesBean.getOpenYes() || nvipPrivilegesBean.getOpenYes().size() == 0){
                NVIPPrivilegesBean.PrivilegeBean title = new NVIPPrivilegesBean.PrivilegeBean();
                title.setShowType(3);
                privilegeBeans.add(title);
            }else{
                setPrivilegeShowType(nvipPrivilegesBean.getOpenYes(),1);
                privilegeBeans.addAll(nvipPrivilegesBean.getOpenYes());
            }
            // Unopened privileges, if any, follow a showType 2 header and get showType 0. For
            // example, 2 opened and 1 unopened give types 1, 1, 2, 0, while none opened and 1
            // unopened give 3, 2, 0.
            if(null != nvipPrivilegesBean.getOpenNo() && nvipPrivilegesBean.getOpenNo().size() > 0){
                NVIPPrivilegesBean.PrivilegeBean title = new NVIPPrivilegesBean.PrivilegeBean();
                title.setShowType(2);
                privilegeBeans.add(title);
                setPrivilegeShowType(nvipPrivilegesBean.getOpenNo(),0);
                privilegeBeans.addAll(nvipPrivilegesBean.getOpenNo());
            }
            // Each response builds a new list, made of the presenter's items plus the header beans
            // created here, before binding it.
            privilegeAdapter.bindData(privilegeBeans);
        }
    };
}
