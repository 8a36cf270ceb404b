/*
 * Shows a VIP services page for one child taken from a list passed in the launching intent. start
 * packs that list and a preselected id; initData reads them, setSelectStudent may fix the current
 * child, and setStudentsPopWindow either takes the only child or builds a picker popup, which
 * onWindowFocusChanged opens while several children exist and none is chosen. Once a child is set,
 * the presenter fetches the service list and best coupon, whose callbacks in aHomeworkView fill
 * the adapters; setServiceInfo then starts a timer that pages the parent-message carousel. The
 * isMeal flag, switched by the two tabs, decides whether combination or single services are
 * listed, and request codes 1320 to 1322 route results from later screens back into
 * onActivityResult.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.SelectChildPopupWindow;
import com.up360.student.android.bean.NVIPMaxCoupon;
import com.up360.student.android.bean.NVipServiceBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VipMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set to this in onCreate; used where an Activity is needed to start screens that report back
     * through onActivityResult.
     */
    private Activity activity;
    private SelectChildPopupWindow mSCPW;
    private HomeworkPresenterImpl mHomeworkPresenter;
    private ArrayList<UserInfoBean> studentInfos;
    private UserInfoBean currStudent;
    @ViewInject(R.id.rl_vip_main_meal)
    private RelativeLayout rlMeal;
    @ViewInject(R.id.tv_vip_main_meal)
    private TextView tvMeal;
    @ViewInject(R.id.iv_vip_main_left)
    private ImageView ivMeal;
    @ViewInject(R.id.tv_vip_main_single)
    private TextView tvSingle;
    @ViewInject(R.id.rv_vip_main)
    private RecyclerView rvVipDetail;
    @ViewInject(R.id.civ_vip_main_usr_head)
    private CircleImageView civHead;
    @ViewInject(R.id.ll_title__vip_index_back)
    private LinearLayout llBack;
    @ViewInject(R.id.ll_vip_main_root)
    private RelativeLayout llRoot;
    @ViewInject(R.id.ll_vip_main_coupon)
    private LinearLayout llCoupon;
    @ViewInject(R.id.ll_vip_main_study_priviege)
    private LinearLayout llPrivilege;
    @ViewInject(R.id.ll_vip_main_record)
    private LinearLayout llRecord;
    @ViewInject(R.id.ll_vip_index_name)
    private LinearLayout llNameTitle;
    @ViewInject(R.id.tv_title_vip_index_name)
    private TextView tvNameTitle;
    @ViewInject(R.id.tv_vip_main_name)
    private TextView tvName;
    @ViewInject(R.id.tv_vip_coupon_amount)
    private TextView tvCouponAmount;
    @ViewInject(R.id.rv_vip_main_parent_said)
    private RecyclerView rvParentMsg;
    private ParentMsgAdapter msgAdapter;
    @ViewInject(R.id.tv_vip_main_promote_count)
    private TextView tvPromoteCount;
    @ViewInject(R.id.tv_tip)
    private TextView tvTip;
    private VipServiceAdapter serviceAdapter;
    private LinearLayoutManager msgLayoutManager;
    /**
     * Null until the first service-list callback arrives, so the tab handlers check it before
     * rebinding.
     */
    private NVipServiceBean currServiceBean;
    /**
     * True while the combination tab is selected, false for the single-service tab; read both when
     * data arrives and when a service is tapped.
     */
    private boolean isMeal=true;

    /**
     * Reports an event named from the caller's class name past its first 34 characters, skipped
     * when the name is not longer than that, then passes the child list and preselected id as
     * extras read back in initData.
     */
    public static void start(Activity activity, ArrayList<UserInfoBean> studentInfos,long studentUserId){
        String act = activity.getClass().getName();
        if (act.length() > 34) {
            OperationUtil.eventReport(activity, act.substring(34), "ui.newvip.vipmain", "studentUserId=" + studentUserId);
        }
        Intent intent = new Intent(activity, VipMainActivity.class);
        intent.putExtra("student_infos", studentInfos);
        intent.putExtra("student_usr_id", studentUserId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_main);
        // Injection has to follow setContentView so the annotated view fields resolve to views in
        // this layout before init touches them.
        ViewUtils.inject(this);
        activity = this;
        init();
    }


    @Override
    protected void loadViewLayout() {
        // The parent messages scroll horizontally as a carousel, while the service list below
        // scrolls vertically with nested scrolling off.
        msgLayoutManager = new LinearLayoutManager(context);
        msgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvParentMsg.setLayoutManager(msgLayoutManager);
        rvParentMsg.setItemAnimator(new DefaultItemAnimator());
        rvVipDetail.setLayoutManager(new LinearLayoutManager(context));
        rvVipDetail.setItemAnimator(new DefaultItemAnimator());
        rvVipDetail.setNestedScrollingEnabled(false);
        serviceAdapter = new VipServiceAdapter(context);
        rvVipDetail.setAdapter(serviceAdapter);
        msgAdapter = new ParentMsgAdapter(context);
        rvParentMsg.setAdapter(msgAdapter);
        rvParentMsg.setHasFixedSize(false);
        rvParentMsg.setNestedScrollingEnabled(false);
        // Must come after serviceAdapter is created, since it passes the computed image height
        // into that adapter.
        setServiceImgHeight();
    }

    @Override
    protected void setListener() {
        llBack.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llPrivilege.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        tvSingle.setOnClickListener(this);
        rlMeal.setOnClickListener(this);
        llNameTitle.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        serviceAdapter.setClickListener(new VipServiceAdapter.serviceClickListener() {
            @Override
            public void onServiceClick(NVipServiceBean.VipServiceBean service) {
                // Picks the event name from the tab currently shown, so the same tap reports
                // differently on the combination and single tabs.
                if(isMeal){
                    reportEvent("VIP首页_套餐开通","event_for_main_open_privilege_meal","serviceId="+service.getServiceId()+"&serviceCode="+service.getServiceCode());
                }else{
                    reportEvent("VIP首页_单项开通","event_for_main_open_privilege_single","serviceId="+service.getServiceId()+"&serviceCode="+service.getServiceCode());
                }
                // An intro flag of exactly "0" opens the privilege directly with request code
                // 1321; any other value, including empty, goes through the preface screen first.
                if(!TextUtils.isEmpty(service.getIntroFlag()) && service.getIntroFlag().equals("0")){
                    VipOpenPrivilegeActivity.start(activity,currStudent.getUserId(),service.getServiceId(),service.getServiceCode(),1321);
                }else{
                    VipPrefaceActivity.start(activity,currStudent.getUserId(),service.getServiceId(),service.getServiceCode());
                }
            }
        });
        // Snaps the message list to one item per page, matching the single-step moves made by the
        // timer.
        new PagerSnapHelper().attachToRecyclerView(rvParentMsg);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the child list the page cannot work, so it closes at once.
        if(intent.hasExtra("student_infos")){
            studentInfos = (ArrayList<UserInfoBean>) intent.getSerializableExtra("student_infos");
            if(intent.hasExtra("student_usr_id")){
                // Runs before setStudentsPopWindow so a preselected child is already current when
                // the picker decides whether to show.
                setSelectStudent(intent.getLongExtra("student_usr_id",-1));
            }
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
            setStudentsPopWindow();
        }else{
            finish();
        }
    }

    /**
     * Picks the child whose id matches studentUserId and shows their name. Nothing happens for an
     * empty list, an id that matches no child or an id of 0 or less, which covers the -1 default
     * when the extra is missing.
     */
    private void setSelectStudent(long studentUserId) {
        if(studentInfos == null || studentInfos.size()==0 || studentUserId <= 0){
            return;
        }
        int len = studentInfos.size();
        for (int i = 0; i < len; i++) {
            if (studentInfos.get(i).getUserId() == studentUserId) {
                currStudent = studentInfos.get(i);
                break;
            }
        }
        if (currStudent == null) {
            return;
        }
        tvNameTitle.setText(currStudent.getRealName());
        tvName.setText(currStudent.getRealName());
        llNameTitle.setVisibility(View.VISIBLE);
        // Only the multi-child case fetches here; a single child is fetched by
        // setStudentsPopWindow, so this avoids a second pair of requests.
        if (studentInfos.size() > 1) {
            getVipServicesList();
            getMaxCoupon();
        }
    }

    private void reportEvent( String title,String eventId,String params){
        OperationUtil.eventReport(context,title,eventId,params);
    }

    /**
     * Creates the presenter on first use; getMaxCoupon relies on it existing, so every caller runs
     * getVipServicesList first.
     */
    private void getVipServicesList() {
        if (mHomeworkPresenter == null) {
            mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        }
        mHomeworkPresenter.getNVIPServiceList(currStudent.getUserId());
    }
    private void getMaxCoupon(){
        mHomeworkPresenter.getNVIPMaxCoupon(currStudent.getUserId());
    }


    private void setStudentsPopWindow() {
        // A null or empty list closes the page; exactly one child becomes current with the name
        // bar hidden, since there is nothing to switch to.
        if (studentInfos == null || studentInfos.size() <= 1) {//默认第一个
            if (studentInfos == null || studentInfos.size() != 1) {
                finish();
                return;
            }
            currStudent = studentInfos.get(0);
            llNameTitle.setVisibility(View.GONE);
            getVipServicesList();
            getMaxCoupon();

        } else {
            // With two or more children a picker is built; choosing one refetches data even when
            // the same child is picked again, but the popup's close icon is turned on only when
            // the child changes.
            mSCPW = new SelectChildPopupWindow(context);
            mSCPW.addChild(studentInfos);
            mSCPW.setOnItemClick(new SelectChildPopupWindow.Listener() {
                @Override
                public void onItemClick(int position) {
                    UserInfoBean userInfoBean = studentInfos.get(position);
                    if (currStudent == null || currStudent.getUserId() != userInfoBean.getUserId()) {
                        currStudent = userInfoBean;
                        mSCPW.setCloseImageviewVisibility(true);
                    }
                    tvNameTitle.setText(currStudent.getRealName());
                    tvName.setText(currStudent.getRealName());
                    llNameTitle.setVisibility(View.VISIBLE);
                    bitmapUtils.display(civHead, currStudent.getAvatar());
                    getVipServicesList();
                    getMaxCoupon();
                }
            });
        }
        // Shows name and avatar for whichever child is current so far, whether the single child or
        // one matched from the intent id.
        if (currStudent != null) {
            tvNameTitle.setText(currStudent.getRealName());
            tvName.setText(currStudent.getRealName());
            bitmapUtils.display(civHead, currStudent.getAvatar());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While several children exist and none is chosen, the picker opens with its close icon
        // hidden, so the user must pick; it reopens each time focus returns until a child is set.
        if (currStudent == null) {
            if (mSCPW != null && studentInfos != null && studentInfos.size() > 1) {
                mSCPW.setCloseImageviewVisibility(false);
                mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
            }
        }
    }

    /**
     * 网络回调
     */
    private IHomeworkView aHomeworkView = new IHomeworkView(){
        @Override
        public void onGetNVipServiceList(NVipServiceBean nVipServiceBean) {
            super.onGetNVipServiceList(nVipServiceBean);
            // A null result is ignored, leaving whatever list was shown before.
            if(nVipServiceBean==null){
                return;
            }
            currServiceBean = nVipServiceBean;
            setServiceInfo();
        }

        @Override
        public void onGetNVipMaxCoupon(NVIPMaxCoupon coupon) {
            super.onGetNVipMaxCoupon(coupon);
            if(coupon==null){
                return;
            }
            // Prices under 0.001, negative ones included, hide the badge; otherwise the price is
            // cut to whole units, so 12.8 shows as "12元".
            if(coupon.getPrice() - 0D <0.001){
                tvCouponAmount.setVisibility(View.GONE);
            }else{
                tvCouponAmount.setVisibility(View.VISIBLE);
                int couponPrice = (int) coupon.getPrice();
                tvCouponAmount.setText(couponPrice+"元");
            }

        }
    };

    /**
     * Expects currServiceBean to be set; rebinds the list for the current tab, the messages, the
     * member count and the tip, then restarts the carousel timer.
     */
    private void setServiceInfo() {
        if(isMeal){
            serviceAdapter.bindData(currServiceBean.getCombination());
        }else{
            serviceAdapter.bindData(currServiceBean.getSingle());
        }
        msgAdapter.bindData(currServiceBean.getTalk());
        tvPromoteCount.setText(""+currServiceBean.getVipUserCount());
        if(currServiceBean.getIsMemberShip()!=null && currServiceBean.getIsMemberShip().equals("1")){
            tvTip.setText("已是会员，免费享学习特权");
        }else{
            tvTip.setText("加入会员，免费享学习特权");
        }
        startTimer();
    }

    private Timer timer;
    /**
     * Cancelling the old timer keeps one carousel driver per fetch; the task first runs after 8000
     * ms and then every 8000 ms on the timer's own thread, so view work is posted to the UI
     * thread.
     */
    private void startTimer(){
        if(timer !=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the right end the carousel wraps to the first message; otherwise it
                        // steps one item on, e.g. first visible 2 of 5 moves to 3, and no step
                        // happens once the last item is first visible.
                        if(isSlideToBottom(rvParentMsg)){
                            rvParentMsg.scrollToPosition(0);
                        }else{
                            int firstVisibleItem = msgLayoutManager.findFirstVisibleItemPosition();
                            if(firstVisibleItem< msgAdapter.getItemCount()-1){
                                rvParentMsg.scrollToPosition(firstVisibleItem + 1);
                                // A 3 pixel nudge after the jump moves the list slightly past the
                                // item edge.
                                rvParentMsg.scrollBy(3,0);
                            }
                        }
                    }
                });
            }
        },8000,8000);
    }

    /**
     * True when the visible width plus the scroll offset reaches the total scroll range, meaning
     * the list sits at its right end; a null list counts as not at the end.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView){
        if(recyclerView == null) return false;
        if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset()  >= recyclerView.computeHorizontalScrollRange())
            return true;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more carousel steps are posted after the activity is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // A successful return from the coupon screen, opened with 1320, goes on to the
            // privilege screen under request code 1322.
            case 1320://优惠券
                if(resultCode==RESULT_OK){
                    VipPrivilegeActivity.start(activity,studentInfos,currStudent,1322);
                }
                break;
            case 1321:
            case 1322://学习特权
                // Result code 6 opens the main screen on the tab at switch position 2, and code 7
                // opens the purchase records for the current child.
                if(resultCode==6){ //去首页
                    Bundle bundle = new Bundle();
                    bundle.putInt("switchPosition", 2);
                    activityIntentUtils.turnToNextActivity(MainActivity.class,bundle);
                }else if(resultCode==7){  //购买记录页
                    NewBuyNotesActivity.start(context,currStudent.getUserId());
                }else if(data!=null && data.hasExtra("to_main_flag")){//到套餐页
                    rlMeal.performClick();
                }

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title__vip_index_back:
                reportEvent("VIP首页_返回","event_for_main_back","");
                finish();
                break;
            case R.id.ll_vip_index_name:
                reportEvent("VIP首页_选择孩子","event_for_main_chg_child","");
                // The picker is reachable here only with more than one child, and this time its
                // close icon is shown so the user may cancel.
                if (studentInfos != null && studentInfos.size() > 1) {
                    if (mSCPW != null) {
                        mSCPW.setCloseImageviewVisibility(true);
                        mSCPW.showAtLocation(llRoot, Gravity.TOP, 0, 0);
                    }
                }
                break;
            case R.id.ll_vip_main_coupon:
                reportEvent("VIP首页_优惠券","event_for_main_to_coupon","studentUserId="+currStudent.getUserId());
                // Opened with request code 1320, whose OK result leads on to the privilege screen.
                VipCouponActivity.start(context,currStudent.getUserId(),1,1320);
                break;
            case R.id.ll_vip_main_record:
                reportEvent("VIP首页_开通记录","event_for_main_to_notes","studentUserId="+currStudent.getUserId());
                NewBuyNotesActivity.start(context,currStudent.getUserId());
                break;
            case R.id.ll_vip_main_study_priviege:
                reportEvent("VIP首页_学习特权","event_for_main_to_privilege","studentUserId="+currStudent.getUserId());
                VipPrivilegeActivity.start(activity,studentInfos,currStudent,1322);
                break;
            case R.id.rl_vip_main_meal:
                // The event is reported only when a child is set, since this branch can also run
                // from onActivityResult.
                if(currStudent!=null){
                    reportEvent("VIP首页_套餐查看","event_for_main_meal","studentUserId="+currStudent.getUserId());
                }
                tvSingle.setTextColor(ContextCompat.getColor(context,R.color.text_gray_6));
                tvMeal.setTextColor(ContextCompat.getColor(context,R.color.red_vip));
                tvSingle.setBackgroundResource(R.drawable.icon_vip_tab_unsec_right);
                ivMeal.setImageResource(R.drawable.icon_vip_tab_sec_left);

                // Without data yet the flag alone is set, and setServiceInfo uses it when the list
                // arrives.
                isMeal = true;
                if(currServiceBean !=null)
                    serviceAdapter.bindData(currServiceBean.getCombination());
                break;
            case R.id.tv_vip_main_single:
                reportEvent("VIP首页_单项查看","event_for_main_single","studentUserId="+currStudent.getUserId());
                tvSingle.setTextColor(ContextCompat.getColor(context,R.color.red_vip));
                tvMeal.setTextColor(ContextCompat.getColor(context,R.color.text_gray_6));
                tvSingle.setBackgroundResource(R.drawable.icon_vip_tab_sec_right);
                ivMeal.setImageResource(R.drawable.icon_vip_tab_unsec_left);
                // Without data yet, the single list is bound later by setServiceInfo through this
                // flag.
                isMeal = false;
                if(currServiceBean !=null)
                    serviceAdapter.bindData(currServiceBean.getSingle());
                break;
            case R.id.tv_tip:
                IndexActivity.start(this, currStudent.getUserId(), false, -1);
                break;
        }


    }

    /**
     * Uses the shorter screen side so the size is the same in either orientation, then keeps a 744
     * to 600 width-to-height ratio after a 30dp margin; e.g. width 1080 px at density 3 gives
     * (1080 - 90) * 600 / 744 = 798 px with integer division.
     */
    private void setServiceImgHeight(){
        int px230 = DesUtils.dip2px(context,230);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels < displayMetrics.heightPixels?displayMetrics.widthPixels:displayMetrics.heightPixels;
        int h = (w-DesUtils.dip2px(context,30))*600/744;
        serviceAdapter.setImgHeight(h);
    }
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
