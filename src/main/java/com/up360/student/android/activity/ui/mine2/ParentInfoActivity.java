/*
 * Parent profile screen that shows the avatar and real name taken from the user info JSON cached
 * in shared preferences. Tapping the avatar row opens a popup with three items that can launch
 * MChangeHeadImgClipActivity. The clipped image comes back through onNewIntent with a "path"
 * extra, and the homework presenter uploads it. onUploadImage then shows and caches the image and
 * saves it as the avatar, after which onAvatarSave reloads user info and setUserInfo redraws from
 * the cache. Tapping the name row opens EditNameActivity with REQ_CHG_NAME, and a RESULT_OK reply
 * triggers the same reload.
 */
package com.up360.student.android.activity.ui.mine2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.mine.MChangeHeadImgClipActivity;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ScreenUtils;

import java.util.ArrayList;

public class ParentInfoActivity extends MineBaseActivity implements View.OnClickListener{

    private UserInfoPresenterImpl userInfoPresenter;

    private HomeworkPresenterImpl homeworkPresenter;

    /**
     * Set in loadViewLayout and passed to EditNameActivity.start as the caller whose
     * onActivityResult receives the name result.
     */
    private Activity activity;

    private final int AR_UPDATE_NAME_CODE=0;

    @ViewInject(R.id.tv_mine_parent_reaname)
    private TextView tvRealName;

    @ViewInject(R.id.ll_mine_parent_head)
    private LinearLayout llHead;

    @ViewInject(R.id.ll_mine_parent_realname)
    private LinearLayout llName;

    @ViewInject(R.id.civ_mine_parent_head)
    private CircleImageView civHead;

    private UserInfoBean userInfo;

    private String userType;

    private View dialogView;

    private ListView dialogListview;

    private ArrayList<String> dialogContentList=new ArrayList<>();

    private SingleSelectedPopView selectedPopView;

    private IUserInfoView iUserInfoView=new IUserInfoView(){
        @Override
        public void setUserInfo(UserInfoBean userInfo) {
            initMyInfo();
        }

        @Override
        public void onAvatarSave() {
            userInfoPresenter.getUserInfo(context,true);
            mSPU.putBooleanValues(SharedConstant.SHARED_IS_UPDATE_HEAD_IMG, true);
        }
    };

    private IHomeworkView iHomeworkView=new IHomeworkView(){
        @Override
        public void onUploadImage(PictureBean pictureBean) {

            // The full URL is used for immediate display and for the "avatar" preference, while
            // updateAvatar receives the shorter getUrl value.
            String imgUrl=pictureBean.getFullUrl();
            bitmapUtils.display(civHead,imgUrl);
            mSPU.putStringValues("avatar", imgUrl);
            //更新头像
            userInfoPresenter.updateAvatar(0L,pictureBean.getUrl());

        }
    };

    public static void start(Context context){

        context.startActivity(new Intent(context,ParentInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default images are configured before init, so the first avatar load already uses
        // them while loading or on failure.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_teacher);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_teacher);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each extra gets its own try, so a null getExtras() or a missing key in one block is
        // swallowed without skipping the other block.
        try {
            String leftImgPath = intent.getExtras().getString("path");
            if(leftImgPath != null){
                homeworkPresenter.uploadImageFile(2, 0L, "","", leftImgPath, null,true);
            }
        }catch (Exception e){
        }
        try {
            String phone = intent.getExtras().getString("phone");
            // A "phone" extra only triggers a reload of user info; its value itself is not used.
            if(phone != null){
                userInfoPresenter.getUserInfo(context,true);
            }
        }catch (Exception e){
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mine_parent_info;
    }

    @Override
    protected void loadViewLayout() {
        setTitle("家长资料");
        activity=this;
        userInfoPresenter= new UserInfoPresenterImpl(context,iUserInfoView);
        homeworkPresenter= new HomeworkPresenterImpl(context,iHomeworkView);
        userType=sharedPreferencesUtils.getStringValues("userType");
    }

    @Override
    protected void setListener() {
        llHead.setOnClickListener(this);
        llName.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list order fixes the positions that onSelected checks: 0 takes a photo, 1 opens the
        // album and 2 cancels.
        dialogContentList.add("拍照");
        dialogContentList.add("相册");
        dialogContentList.add("取消");
        initMyInfo();
    }

    private void initMyInfo(){
        try {
            // If the cache is missing or malformed, or dataOrigin is null, the exception is
            // swallowed and the views keep their previous content.
            String userInfoStr = sharedPreferencesUtils.getStringValues("userInfo");
            userInfo = JSON.parseObject(userInfoStr,UserInfoBean.class);
            if (userInfo.getDataOrigin().equals("10") || userInfo.getDataOrigin().equals("11") || userInfo.getDataOrigin().equals("12")) {
                bitmapUtils.display(civHead, userInfo.getAvatar());
            } else {
                bitmapUtils.display(civHead, userInfo.getAvatar());
            }
            String realName = userInfo.getRealName();
            // An empty or null name shows a placeholder in gray instead of leaving the row blank.
            if(!TextUtils.isEmpty(realName)){
                tvRealName.setText(realName);
            }else{
                tvRealName.setText("请设置姓名");
                tvRealName.setTextColor(ContextCompat.getColor(context,R.color.text_gray_9));
            }

        }catch (Exception e){

        }
    }

    private void createUpdateHeadPicDialog(){
        // The popup is built once and reused, so its data and listener are bound only on the first
        // tap.
        if(selectedPopView==null){
            selectedPopView=new SingleSelectedPopView(context);
            selectedPopView.bindData(dialogContentList);
            selectedPopView.hideAction();
            selectedPopView.setListener(new SingleChoiceAdapter.onSelectedListener() {
                @Override
                public void onSelected(int position) {
                    Bundle bundle = new Bundle();
                    // Both launch paths tell the clip screen that this is an own-avatar change;
                    // "type" picks camera or album.
                    bundle.putString("operationType", "change_my_head_img");
                    if(position==0){
                        selectedPopView.dismiss();
                        bundle.putString("type", "take_photo");
                        activityIntentUtils.turnToActivity(MChangeHeadImgClipActivity.class, bundle);
                    }else if(position==1){
                        selectedPopView.dismiss();
                        bundle.putString("type", "select_photo");
                        activityIntentUtils.turnToActivity(MChangeHeadImgClipActivity.class, bundle);
                    }else if(position==2){
                        selectedPopView.dismiss();
                    }
                }
            });
        }
        // vTitleBar only supplies the window. Gravity.BOTTOM with a y offset equal to the
        // navigation bar height keeps the popup above that bar.
        selectedPopView.showAtLocation(vTitleBar, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(context));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll_mine_parent_head:
                createUpdateHeadPicDialog();
                break;
            case R.id.ll_mine_parent_realname:
                // "1" marks the edit as being for the current user, and the inherited userId is
                // sent as the id to update.
                EditNameActivity.start(activity,userInfo.getRealName(),"家长姓名",userId,"1",Mine2Utils.REQ_CHG_NAME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrecognised results do nothing; only a successful name change reloads user
        // info, which then redraws through setUserInfo.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case Mine2Utils.REQ_CHG_NAME :
                    userInfoPresenter.getUserInfo(context,true);
                    break;
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
