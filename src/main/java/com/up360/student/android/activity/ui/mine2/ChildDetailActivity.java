/*
 * Displays one bound child's profile and lets the parent edit each item, unbind the child, join a
 * class or leave one; the profile covers avatar, account, password, name, gender, birthday,
 * relation, school and classes. The child is first taken from the locally cached children list in
 * initData and drawn by initChildInfo. Each confirmed edit then calls requestChildInfo, whose
 * reply arrives in handleMessage and redraws the screen through initChildInfo again. Edits go out
 * by three routes: direct HttpNewUtils posts for gender and relation, userInfoPresenter calls
 * answered through iUserInfoView, and a photo upload through homeworkPresenter answered through
 * iHomeworkView. Successful changes set mChildrenInfoChanged, so onDestroy asks the presenter to
 * reload the children list.
 */
package com.up360.student.android.activity.ui.mine2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.NTimePickerView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.mine.MChangeHeadImgClipActivity;
import com.up360.student.android.activity.ui.mine.SearchClass;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.bean.RelationBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.SexBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.JsonParseUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChildDetailActivity extends MineBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start stores the child's user id and initData reads it back.
     */
    private static final String CHILD_ID = "child_id";

    @ViewInject(R.id.ll_mine_child_head)
    private LinearLayout llHead;

    @ViewInject(R.id.ll_mine_child_pass)
    private LinearLayout llPass;

    @ViewInject(R.id.ll_mine_child_birthday)
    private LinearLayout llBirthday;

    @ViewInject(R.id.ll_mine_child_realname)
    private LinearLayout llRealname;

    @ViewInject(R.id.ll_mine_child_relation)
    private LinearLayout llRelation;

    @ViewInject(R.id.ll_mine_child_gender)
    private LinearLayout llGender;

    @ViewInject(R.id.ll_mine_child_unbind_school)
    private LinearLayout llUnJoined;

    @ViewInject(R.id.ll_mine_child_bind_school)
    private LinearLayout llJoinedSchool;

    @ViewInject(R.id.ll_mine_child_turn_out)
    private LinearLayout llTurnout;

    @ViewInject(R.id.civ_mine_child_head)
    private CircleImageView civHead;

    @ViewInject(R.id.ll_mine_child_unbind)
    private LinearLayout llUnbind;

    @ViewInject(R.id.tv_mine_child_join_class)
    private TextView tvJoinClass;

    @ViewInject(R.id.tv_mine_child_reaname)
    private TextView tvRealName;

    @ViewInject(R.id.tv_mine_child_pass_tips)
    private TextView tvPassShow;

    @ViewInject(R.id.tv_mine_child_pass)
    private TextView tvPass;

    @ViewInject(R.id.tv_mine_child_account_tips)
    private TextView tvAccountTips;

    @ViewInject(R.id.tv_mine_child_account)
    private TextView tvAccount;

    @ViewInject(R.id.tv_mine_child_relation)
    private TextView tvRelation;

    @ViewInject(R.id.tv_mine_child_gender)
    private TextView tvGender;

    @ViewInject(R.id.tv_mine_child_birthday)
    private TextView tvBirthday;

    @ViewInject(R.id.tv_mine_child_school)
    private TextView tvSchool;

    @ViewInject(R.id.tv_mine_child_class)
    private TextView tvClass;

    /**
     * Handles birthday, avatar, class and relation-list requests; its callbacks arrive in
     * iUserInfoView.
     */
    private UserInfoPresenterImpl userInfoPresenter;
    /**
     * Used here only for the avatar image upload, answered in iHomeworkView.
     */
    private HomeworkPresenterImpl homeworkPresenter;

    /**
     * Request codes matched in onActivityResult; the name code is passed to
     * EditNameActivity.start, and REQUEST_CODE_JOIN_CLASS to the SearchClass launch in
     * onCheckStudentInClass.
     */
    private final int REQUEST_CODE_UPDATE_NAME = 0;

    private final int REQUEST_CODE_UPDATE_SEX = 1;

    private final int REQUEST_CODE_UPDATE_RELATIONSHIP = 2;

    private final int REQUEST_CODE_JOIN_CLASS = 4;

    /**
     * The child being shown; it stays null until found in the cached list or fetched, and the
     * unbind, join-class and leave-class handlers read it directly, so they need it loaded.
     */
    private UserInfoBean mChild;
    private RequestMode mRequestMode;

    /**
     * Birthday as displayed (dateFormat11), while brithday keeps the dateFormat3 text that is
     * parsed and sent to the server.
     */
    private String birthdayShow;

    /**
     * Head-picture menu entries; their order fixes the positions 0, 1 and 2 tested in
     * createUpdateHeadPicDialog (take photo, album, cancel).
     */
    private ArrayList<String> dialogContentList = new ArrayList<String>();
    private SingleSelectedPopView selectedPopView;

    private ArrayList<RelationBean> relationBeans;

    private ArrayList<SexBean> sexBeans;

    /**
     * Current relation and gender ids; the pickers compare against them, so an unchanged choice
     * sends no request. relationId is also sent with the unbind request.
     */
    private String relationId = "";
    public String sexId = "";

    /**
     * Positions preselected when the gender and relation pickers open; initChildInfo sets them
     * from the child and each pick updates them.
     */
    private int secGenderIndex = 0;
    private int secRelationIndex = 0;
    private String brithday;

    /**
     * Id of the first class in the child's class list; removeChildClass leaves this class.
     */
    private long classId;

    /**
     * Child user id from the launch intent; with 0 no lookup is made and the views stay empty.
     */
    private long childId;

    /**
     * Launches this screen for one child; initData looks the id up in the cached children list.
     */
    public static void start(Context context, long childId) {
        Intent intent = new Intent(context, ChildDetailActivity.class);
        intent.putExtra(CHILD_ID, childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields before init(), so they are set before anything init
        // triggers touches them.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitle("孩子信息");
        // The listener fields passed here are instance field initializers, so they already exist
        // when this runs.
        mRequestMode = new RequestMode(context, aResponseMode);
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        homeworkPresenter = new HomeworkPresenterImpl(context,iHomeworkView);
    }

    @Override
    protected void setListener() {
        llBirthday.setOnClickListener(this);

        llGender.setOnClickListener(this);

        llHead.setOnClickListener(this);

        llRealname.setOnClickListener(this);

        llRelation.setOnClickListener(this);

        llTurnout.setOnClickListener(this);

        llUnbind.setOnClickListener(this);

        tvJoinClass.setOnClickListener(this);

        llPass.setOnClickListener(this);

        tvPassShow.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Default head image shown while the avatar loads and when loading fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);

        childId = getIntent().getExtras().getLong(CHILD_ID);

        userInfoPresenter.getRelationList(); // 首次使用时写入默认关系列表
        // initChildInfo and the relation picker index into relationBeans, so it must be read from
        // the stored "relationlist" preference before the child is drawn.
        relationBeans = JsonParseUtils.parseRelationJson(mSPU.getStringValues("relationlist"));

        // The child comes from the local cache, not the server; if no entry matches childId,
        // mChild stays null and nothing is drawn.
        if (childId != 0) {
            // 获取孩子信息
            ArrayList<UserInfoBean> userInfoList = UPUtility.getChildrenInfo(context);
            if (userInfoList != null) {
                for (int i = 0; i < userInfoList.size(); i++) {
                    if (userInfoList.get(i).getUserId() == childId) {
                        mChild = userInfoList.get(i);
                        initChildInfo(mChild);
                        break;
                    }
                }
            }
        }

        dialogContentList.add("拍照");
        dialogContentList.add("相册");
        dialogContentList.add("取消");

        createGender();
    }

    /**
     * Builds the two gender options; positions 0 and 1 match the secGenderIndex values, and ids
     * "1" and "2" match the sexId values set in initChildInfo.
     */
    private void createGender() {
        sexBeans = new ArrayList<SexBean>();
        SexBean boyBean = new SexBean();
        boyBean.setSexId("1");
        boyBean.setSex("男");
        sexBeans.add(boyBean);
        SexBean girlBean = new SexBean();
        girlBean.setSexId("2");
        girlBean.setSex("女");
        sexBeans.add(girlBean);
    }

    @Override
    public boolean handleMessage(Message message) {
        // The what codes are the R.id values the request methods pass to HttpNewUtils together
        // with handler; only a result code of 1 counts as success, and any other result leaves the
        // screen unchanged.
        switch (message.what) {
            case R.id.getChildInfo:
                ResponseResult<UserInfoBean> childResponse = (ResponseResult<UserInfoBean>) message.obj;
                // A fetched child redraws the whole screen and marks the children list for reload
                // on exit.
                if (childResponse.getResult() == 1) {
                    mChild = childResponse.getData();
                    initChildInfo(mChild);
                    mChildrenInfoChanged = true;
                }
                break;
            case R.id.getUpdateSex:
                // 更新性别成功，重新加载数据
                ResponseResult<String> sexResponse = (ResponseResult<String>) message.obj;
                // The server accepted the gender; refetching replaces the label that the picker
                // callback already set before the reply.
                if (sexResponse.getResult() == 1) {
                    requestChildInfo();
                }
                break;
            case R.id.getUpdateRelation:
                // 更新关系成功，重新加载数据
                ResponseResult<String> relationResponse = (ResponseResult<String>) message.obj;
                if (relationResponse.getResult() == 1) {
                    requestChildInfo();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 头像
            case R.id.ll_mine_child_head:
                createUpdateHeadPicDialog();
                break;
            // 姓名
            case R.id.ll_mine_child_realname:
                // Opens the name editor with the current name; on RESULT_OK under
                // REQUEST_CODE_UPDATE_NAME, onActivityResult refetches the child.
                EditNameActivity.start(activity, tvRealName.getText().toString().trim(), "真实姓名", String.valueOf(childId), "0", REQUEST_CODE_UPDATE_NAME);

                break;
            // 性别
            case R.id.ll_mine_child_gender:
                OptionsPickerView genderPick = new OptionsPickerView(context);
                genderPick.setPicker(sexBeans);
                genderPick.setTitle("选择性别");
                genderPick.setCyclic(false);
                // Opens on the current gender; for example a child whose sex is not "男" has
                // secGenderIndex 1, so the picker starts on the second entry.
                genderPick.setSelectOptions(secGenderIndex);

                genderPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        SexBean sexBean = sexBeans.get(options1);
                        secGenderIndex = options1;
                        // Only a changed choice is sent: picking the same gender again leaves
                        // sexId equal and makes no request. The label changes before the server
                        // answers.
                        if (!sexId.equals(sexBean.getSexId())) {
                            sexId = sexBean.getSexId();
                            tvGender.setText(sexBean.getSex());
                            requestUpdateSex(sexId);
                        }
                    }
                });
                genderPick.show();
                break;
            // 生日
            case R.id.ll_mine_child_birthday:
                NTimePickerView timePicker = new NTimePickerView(context, NTimePickerView.Type.YEAR_MONTH_DAY);
                try {
                    // Preselects the stored birthday, or today when none is set; a parse failure
                    // is swallowed and the picker keeps its own starting time.
                    if (!TextUtils.isEmpty(brithday)) {
                        Date dateOld = TimeUtils.dateFormat3.parse(brithday);
                        timePicker.setTime(dateOld);
                    } else {
                        timePicker.setTime(new Date());
                    }
                } catch (Exception e) {

                }

                timePicker.setTitle("选择日期");
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                //时间选择后回调
                timePicker.setOnTimeSelectListener(new NTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {

                        brithday = TimeUtils.dateFormat3.format(date);
                        birthdayShow = TimeUtils.dateFormat11.format(date);
                        // The chosen date and today both pass through the same dateFormat3 text
                        // before being compared, so they are compared at that format's precision;
                        // a later date is refused with a toast and nothing is sent.
                        long compareFirst = TimeUtils.getLongDate(brithday, TimeUtils.dateFormat3);
                        long compareSed = TimeUtils.getLongDate(TimeUtils.getCurrentTime(TimeUtils.dateFormat3), TimeUtils.dateFormat3);
                        if (compareFirst > compareSed) {
                            ToastUtil.show(context, "生日不可选择未来日期");
                            return;
                        }
                        // The label is not changed here; iUserInfoView.setBrithday shows
                        // birthdayShow once the presenter reports the update.
                        userInfoPresenter.updateBrithday(childId, brithday);
                    }
                });
                timePicker.show();
                break;
            //关系
            case R.id.ll_mine_child_relation:
                OptionsPickerView relationPick = new OptionsPickerView(context);
                relationPick.setPicker(relationBeans);
                relationPick.setTitle("选择关系");
                relationPick.setCyclic(false);
                relationPick.setSelectOptions(secRelationIndex);

                relationPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        RelationBean relationBean = relationBeans.get(options1);
                        // The position is stored even when the relation is unchanged, so the next
                        // opening starts on the last pick; as with gender, only a different id is
                        // sent.
                        secRelationIndex = options1;
                        if (!relationId.equals(relationBean.getId())) {
                            relationId = relationBean.getId();
                            tvRelation.setText(relationBean.getRelation());
                            requestUpdateRelation(relationId);
                        }
                    }
                });
                relationPick.show();
                break;
            //解除绑定
            case R.id.ll_mine_child_unbind:
                PromptDialog.Builder unbindBuilder = new PromptDialog.Builder(context);
                // The title reads mChild's name, so this handler needs the child loaded.
                unbindBuilder.setTitle("是否与" + mChild.getRealName() + "解除绑定？");
                unbindBuilder.setMessage("解除绑定后将无法查看孩子信息");
                unbindBuilder.setNegativeButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Sends the current relationId with the child id; the outcome
                                // arrives in aResponseMode.onUnbindChild.
                                mRequestMode.requestUnBindChild(relationId, childId);
                            }
                        }, 1);
                unbindBuilder.setPositiveButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, 2);
                PromptDialog unbindDialog = unbindBuilder.create();
                unbindBuilder.setMessageColor("#FFFC6156");
                unbindDialog.show();
                break;

            //转出班级

            case R.id.ll_mine_child_turn_out:
                PromptDialog.Builder turnOut = new PromptDialog.Builder(context);
                turnOut.setMessage("转出班级后您将不再收到老师布置的练习，是否确定要转出班级？");
                turnOut.setNegativeButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                removeChildClass();
                            }
                        }, 1);
                turnOut.setPositiveButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, 2);
                PromptDialog tuenOut = turnOut.create();
                // Skips showing if the activity is finishing or already destroyed; isDestroyed
                // exists only from API 17, hence the SDK_INT > 16 guard around that call.
                if (context.isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT > 16) {
                    if (context.isDestroyed()) {
                        return;
                    }
                }
                tuenOut.show();
                break;

            //隐藏密码
            case R.id.ll_mine_child_pass:
                // Tapping the password row hides it and shows the tip text in its place; tapping
                // the tip, in the next case, brings the password back.
                llPass.setVisibility(View.GONE);
                tvPassShow.setVisibility(View.VISIBLE);
                break;

            //展示密码

            case R.id.tv_mine_child_pass_tips:
                llPass.setVisibility(View.VISIBLE);
                tvPassShow.setVisibility(View.GONE);
                break;
            //加入班级
            case R.id.tv_mine_child_join_class:
                // The presenter answers in iUserInfoView.onCheckStudentInClass: no class leads to
                // the class search, while an existing class just refreshes.
                userInfoPresenter.checkStudentInClass(mChild.getUserId());
                break;
        }
    }

    private void removeChildClass() {
        // Leaves only the class stored in classId, the first in the list; the result comes back in
        // onRemoveChildClass.
        userInfoPresenter.removeChildClass(classId, mChild.getUserId());
    }

    private void initChildInfo(UserInfoBean childBean) {
        // A missing child or a user id of 0 closes the screen instead of drawing it.
        if (childBean == null || childBean.getUserId() == 0) {
            finish();
            return;
        }

        bitmapUtils.display(civHead, childBean.getAvatar());
        tvAccountTips.setText(childBean.getRealName() + "的账号");
        tvAccount.setText(childBean.getAccount());
        tvPass.setText(childBean.getPasswordPlaintext());
        tvRealName.setText(childBean.getRealName());
        tvGender.setText(childBean.getSex());

        // An empty birthday falls back to "1990-1-1"; if the text cannot be parsed, the display
        // falls back to the fixed text in the catch block.
        if (childBean.getBirthday() != null && !"".equals(childBean.getBirthday())) {
            brithday = childBean.getBirthday();
        } else {
            brithday = "1990-1-1";
        }
        try {
            Date dateOld = TimeUtils.dateFormat3.parse(brithday);
            birthdayShow = TimeUtils.dateFormat11.format(dateOld);
        } catch (Exception e) {
            birthdayShow = "1990年1月1日";
        }

        tvBirthday.setText(birthdayShow);

        // 初始化性别选项
        if ("男".equals(childBean.getSex())) {
            sexId = "1";
            secGenderIndex = 0;
        } else {
            sexId = "2";
            secGenderIndex = 1;
        }

        // 初始化关系
        if (childBean.getRelation() != null) {
            for (int i = 0; i < relationBeans.size(); i++) {
                if (childBean.getRelation().equals(relationBeans.get(i).getId())) {
                    tvRelation.setText(relationBeans.get(i).getRelation());
                    relationId = relationBeans.get(i).getId();
                    secRelationIndex = i;       //初始化位置
                    break;
                }
            }
        }
        // When no match gave the label any text, it shows "其他" with relation id "7".
        if (TextUtils.isEmpty(tvRelation.getText().toString().trim())) {
            tvRelation.setText("其他");
            relationId = "7";
        }
        //初始化班级
        if (childBean.getClasses() != null) {
            if (childBean.getClasses().size() == 0) {
                llUnJoined.setVisibility(View.VISIBLE);
                llJoinedSchool.setVisibility(View.GONE);
            } else {
                llUnJoined.setVisibility(View.GONE);
                llJoinedSchool.setVisibility(View.VISIBLE);
                // Joins class names with commas: classes A and B build "A,B," and the trailing
                // comma is cut to give "A,B". The empty check keeps substring from being called
                // when no comma was added.
                String classNames = "";
                for (int i = 0; i < childBean.getClasses().size(); i++) {
                    classNames += childBean.getClasses().get(i).getClassName() + ",";
                }
                classId = childBean.getClasses().get(0).getClassId();
                if (!"".equals(classNames)) {
                    classNames = classNames.substring(0, classNames.lastIndexOf(","));
                }
                tvClass.setText(classNames);
            }
        } else {
            llUnJoined.setVisibility(View.VISIBLE);
            llJoinedSchool.setVisibility(View.GONE);
        }

        // The school name is taken from the first class only.
        if (childBean.getClasses() != null && childBean.getClasses().size() > 0) {
            tvSchool.setText(childBean.getClasses().get(0).getSchoolName());
        }


    }

    /**
     * Reply to requestUnBindChild; on success the list is marked for reload and the screen closes,
     * on failure the user is asked to retry.
     */
    private ResponseMode aResponseMode = new ResponseMode() {
        @Override
        public void onUnbindChild(boolean result) {
            if (result) {
                ToastUtil.show(context, "解除绑定成功");
                mChildrenInfoChanged = true;
                finish();
            } else {
                ToastUtil.show(context, "解除绑定失败，请重试");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches per request code; the "sexId" and "relationId" extras are read only on
        // RESULT_OK, where the returned intent is expected to carry them.
        if (requestCode == REQUEST_CODE_UPDATE_NAME) {
            if (resultCode == RESULT_OK) {
                // 更新姓名成功，重新加载数据
                requestChildInfo();
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_SEX) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                sexId = bundle.getString("sexId");
                // 更新性别
                requestUpdateSex(sexId);
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_RELATIONSHIP) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                relationId = bundle.getString("relationId");
                // 更新关系
                requestUpdateRelation(relationId);
            }
        } else if (requestCode == REQUEST_CODE_JOIN_CLASS) {
            if (resultCode == RESULT_OK) {
                requestChildInfo();
            } else if (resultCode == 2) {     //跳过
                finish();
            }
        }
    }

    /**
     * Fetches the child by childId; the reply is delivered under R.id.getChildInfo and redraws the
     * screen in handleMessage.
     */
    private void requestChildInfo() {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("childUserId", childId);
        // Each request wraps its parameters with the endpoint path into one JSON string, posted as
        // the "moJson" body field.
        String moteURL = "/um/04/5";
        String mJson = JsonBuildUtils.getConsMapJson(moteURL, jsonMap, this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", mJson);
        new HttpNewUtils<ResponseResult<UserInfoBean>>(context, params, moteURL, R.id.getChildInfo, handler, new TypeReference<ResponseResult<UserInfoBean>>() {
        }).httpPost();
    }

    /**
     * Posts the new gender id for childId; the reply under R.id.getUpdateSex triggers a refetch on
     * success.
     */
    private void requestUpdateSex(String sexId) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("sex", sexId);
        jsonMap.put("userId", childId);
        jsonMap.put("isCurUser", 0);
        String moteURL = "/um/03/8";
        String mJson = JsonBuildUtils.getConsMapJson(moteURL, jsonMap, this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", mJson);
        new HttpNewUtils<ResponseResult<String>>(this, params, moteURL, R.id.getUpdateSex, handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * Same pattern for the relation id; the reply comes back under R.id.getUpdateRelation.
     */
    private void requestUpdateRelation(String relationId) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("relation", relationId);
        jsonMap.put("childUserId", childId);
        String moteURL = "/um/03/9";
        String mJson = JsonBuildUtils.getConsMapJson(moteURL, jsonMap, this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("moJson", mJson);
        new HttpNewUtils<ResponseResult<String>>(this, params, moteURL, R.id.getUpdateRelation, handler, new TypeReference<ResponseResult<String>>() {
        }).httpPost();
    }

    /**
     * 改变头像Dialog
     */
    private void createUpdateHeadPicDialog() {
        // Built once and reused on later clicks. Both photo choices open
        // MChangeHeadImgClipActivity with operationType "change_child_head_img"; onNewIntent
        // expects the chosen image path under "path".
        if (selectedPopView == null) {
            selectedPopView = new SingleSelectedPopView(context);
            selectedPopView.bindData(dialogContentList);
            selectedPopView.hideAction();
            selectedPopView.setListener(new SingleChoiceAdapter.onSelectedListener() {
                @Override
                public void onSelected(int position) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("operationType", "change_child_head_img");
                    if (position == 0) {
                        selectedPopView.dismiss();
                        mBundle.putString("type", "take_photo");
                        activityIntentUtils.turnToActivity(MChangeHeadImgClipActivity.class, mBundle);
                    } else if (position == 1) {
                        selectedPopView.dismiss();
                        mBundle.putString("type", "select_photo");
                        activityIntentUtils.turnToActivity(MChangeHeadImgClipActivity.class, mBundle);
                    } else if (position == 2) {
                        selectedPopView.dismiss();
                    }
                }
            });
        }

        // Shown at the bottom of the window that holds the title bar view.
        selectedPopView.showAtLocation(vTitleBar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Upload reply: the full URL is shown at once, while the presenter saves the relative URL as
     * the child's avatar; onAvatarSave then refetches.
     */
    private IHomeworkView iHomeworkView = new IHomeworkView() {
        @Override
        public void onUploadImage(PictureBean pictureBean) {
            String headUrl = pictureBean.getFullUrl();
            bitmapUtils.display(civHead, headUrl);
            userInfoPresenter.updateAvatar(childId, pictureBean.getUrl());
        }
    };



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "path" extra starts the avatar upload for this child; intents without extras or
        // without a path do nothing, since any exception here is dropped.
        try {
            Bundle b = intent.getExtras();
            String imgPath = b.getString("path");
            if (imgPath != null) {
                homeworkPresenter.uploadImageFile(2, childId, "", "", imgPath, null, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set by successful edits, an unbind or a class change; onDestroy uses it to reload the
     * children list once.
     */
    private boolean mChildrenInfoChanged = false;

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void setBrithday() {
            tvBirthday.setText(birthdayShow);
            mChildrenInfoChanged = true;
        }

        @Override
        public void onCheckStudentInClass(ClassBean classBean) {
            // A null class or a class id of 0 means the child has no class; SearchClass opens with
            // the child and hide_skip, and its result is handled under REQUEST_CODE_JOIN_CLASS.
            if (classBean == null || classBean.getClassId() == 0) {
                Intent toSearchClass = new Intent(context, SearchClass.class);
                toSearchClass.putExtra("student", mChild);
                toSearchClass.putExtra("hide_skip", true);
                startActivityForResult(toSearchClass, REQUEST_CODE_JOIN_CLASS);
            } else {
                // 已加入班级，重载数据
                requestChildInfo();
            }
        }

        @Override
        public void onAvatarSave() {
            requestChildInfo();
            mChildrenInfoChanged = true;
        }

        @Override
        public void onRemoveChildClass(boolean isSuccess) {
            super.onRemoveChildClass(isSuccess);
            if (isSuccess) {
                requestChildInfo();
                mChildrenInfoChanged = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Reloads the children list only when something changed, before the base class teardown
        // runs.
        if (mChildrenInfoChanged) {
            userInfoPresenter.getChildren(true);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        // Layout holding every view bound through @ViewInject.
        return R.layout.activity_mine_child_info;
    }


}
