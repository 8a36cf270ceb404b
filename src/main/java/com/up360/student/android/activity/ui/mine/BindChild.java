/*
 * Screen where a parent links a child to their account, either by entering an existing child
 * account and password or by creating a new child with a name, grade and relationship. The
 * "account_exist" extra decides which of the two panels is shown. Grade and relationship are
 * picked from full-screen menus that are added to the main layout hidden. Presenter callbacks
 * refresh the children list, set RESULT_OK, and then either open SearchClass so the child can join
 * a class or finish, depending on "from_register" and the child's classes.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.view.ClearEditText;
import com.up360.student.android.activity.view.UPMenu;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.NoDoubleClickListener;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 绑定孩子界面
 */
public class BindChild extends BaseActivity implements View.OnClickListener {
    /**
     * Panel for binding an existing account; shown when "account_exist" is true.
     */
    @ViewInject(R.id.input_account_layout)
    private View inputAccountLayout;
    /**
     * Panel for creating a new child account; shown when "account_exist" is false.
     */
    @ViewInject(R.id.create_child_layout)
    private View createChildLayout;

    @ViewInject(R.id.account)
    private ClearEditText cetAccount;
    @ViewInject(R.id.pwd)
    private ClearEditText cetPwd;
    @ViewInject(R.id.save_account)
    private TextView saveAccountBtn;

    @ViewInject(R.id.child_name)
    private ClearEditText cetChildName;
    @ViewInject(R.id.child_grade)
    private TextView childGradeBtn;
    @ViewInject(R.id.grade_line)
    private View gradeLine;
    @ViewInject(R.id.grade_layout)
    private View gradeLayout;
    @ViewInject(R.id.relationship_2)
    private TextView relationship2Btn;
    @ViewInject(R.id.relationship_3)
    private TextView relationship3Btn;
    @ViewInject(R.id.create_child_account)
    private TextView createChildAccountBtn;
    @ViewInject(R.id.main_layout)
    private RelativeLayout mainLayout;

    private UserInfoPresenterImpl userInfoPresenter;
    //关系菜单
    private UPMenu mRelationShipMenu;

    //年级菜单
    private UPMenu mGradeMenu;

    /**
     * Request code for SearchClass; onActivityResult only acts on this code.
     */
    private final int REQUEST_CODE_JOIN_CLASS = 1;
    //关系
    private int mRelationShip = 0;
    //年级
    private int mGrade = 0;
    //账号是否存在
    private boolean mIsAccountExist = false;
    /**
     * When true, both success callbacks finish without opening SearchClass.
     */
    private boolean bFromRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_bind_child);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        addRelationShipMenu();
        addGradeMenu();
    }

    @Override
    protected void setListener() {
        // Clicks go through noDoubleClickListener rather than onClick, so a fast double tap does
        // not send a request twice.
        saveAccountBtn.setOnClickListener(noDoubleClickListener);
        createChildAccountBtn.setOnClickListener(noDoubleClickListener);
        childGradeBtn.setOnClickListener(noDoubleClickListener);
        relationship2Btn.setOnClickListener(noDoubleClickListener);
        relationship3Btn.setOnClickListener(noDoubleClickListener);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsAccountExist = bundle.getBoolean("account_exist");
            bFromRegister = bundle.getBoolean("from_register");
        }
        // A missing bundle leaves mIsAccountExist false, so the create-child panel is shown.
        if (mIsAccountExist) {
            setPageVisible(2);
        } else {
            setPageVisible(3);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------------------UI事件

    /**
     * 页面可见性
     *
     * @param action 1：保存班级界面 2：输入账号界面 3：创建孩子界面
     */
    private void setPageVisible(int action) {
        // Each case hides the panel it does not need; case 1 hides both, and values other than 1–3
        // change nothing.
        switch (action) {
            case 1:
                inputAccountLayout.setVisibility(View.GONE);
                createChildLayout.setVisibility(View.GONE);
                break;
            case 2:
                setTitleText("绑定孩子");
                inputAccountLayout.setVisibility(View.VISIBLE);
                createChildLayout.setVisibility(View.GONE);
                break;
            case 3:
                setTitleText("添加孩子");
                inputAccountLayout.setVisibility(View.GONE);
                createChildLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加关系菜单
     */
    private void addRelationShipMenu() {
        // Created hidden and stretched over the whole main layout; it becomes visible only when a
        // relationship button is tapped.
        mRelationShipMenu = new UPMenu(context, null);
        mRelationShipMenu.setVisibility(View.GONE);
        mRelationShipMenu.setItemParams(0xff7a7a7a, 18, 0xff7a7a7a, 18);
        ArrayList<String> menuData = new ArrayList<>();
        menuData.add("爸爸");
        menuData.add("妈妈");
        menuData.add("爷爷");
        menuData.add("奶奶");
        menuData.add("外公");
        menuData.add("外婆");
        menuData.add("其他");
        mRelationShipMenu.setMenuData(menuData);
        mRelationShipMenu.setListener(new UPMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // For example, tapping the second entry (position 1) stores relationship 2 and
                // writes its label on both relationship buttons, since either panel may be
                // showing.
                mRelationShip = position + 1;
                relationship2Btn.setText(mRelationShipMenu.getMenuData().get(position));
                relationship3Btn.setText(mRelationShipMenu.getMenuData().get(position));
                mRelationShipMenu.setVisibility(View.GONE);
            }
        });
        mainLayout.addView(mRelationShipMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加年级菜单
     */
    private void addGradeMenu() {
        mGradeMenu = new UPMenu(context, null);
        mGradeMenu.setVisibility(View.GONE);
        mGradeMenu.setItemParams(0xff7a7a7a, 18, 0xff7a7a7a, 18);
        ArrayList<String> grade = new ArrayList<>();
        grade.add("一年级");
        grade.add("二年级");
        grade.add("三年级");
        grade.add("四年级");
        grade.add("五年级");
        grade.add("六年级");
        mGradeMenu.setMenuData(grade);
        mGradeMenu.setListener(new UPMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // For example, position 2 stores grade 3 and shows "三年级" on the grade button.
                mGrade = position + 1;
                childGradeBtn.setText(mGradeMenu.getMenuData().get(position));
                mGradeMenu.setVisibility(View.GONE);
            }
        });
        mainLayout.addView(mGradeMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {

        //绑定孩子回调
        @Override
        public void setBindingChild(UserInfoBean bindChildUser) {
            //用户信息改变，重新获取待刷新用户信息
            userInfoPresenter.getChildren(true);
            // The result is set before SearchClass opens, so the caller still receives RESULT_OK
            // even if SearchClass later returns a cancel.
            setResult(RESULT_OK);
            // SearchClass opens only outside registration and only when the bound child has no
            // classes or a null class list.
            if (!bFromRegister && (bindChildUser.getClasses() == null || bindChildUser.getClasses().size() == 0)) {
                Intent intent = new Intent(context, SearchClass.class);
                intent.putExtra("student", bindChildUser);
                startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
            } else {
                finish();
            }
        }

        //添加孩子回调
        @Override
        public void onAddChild(UserInfoBean studentUser) {
            //用户信息改变，重新获取待刷新用户信息
            userInfoPresenter.getChildren(true);
            //成功添加孩子弹出添加班级界面
            if (!bFromRegister) {
                // Unlike binding, a newly created child always goes to SearchClass unless this
                // screen was reached from registration.
                Intent intent = new Intent(context, SearchClass.class);
                intent.putExtra("student", studentUser);
                startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.save_account://保存账号
                    // The relationship is sent as its number in text form, so "0" is sent when
                    // none was picked.
                    userInfoPresenter.bindingChild(cetAccount.getText().toString().trim(), cetPwd.getText().toString().trim(), String.valueOf(mRelationShip));
                    break;
                case R.id.create_child_account://创建孩子账号
                    String childName = cetChildName.getText().toString().trim();
                    boolean repeat = false;
                    // The duplicate check runs only for a non-empty name; an empty name skips it
                    // and still reaches createChildAccount.
                    if (!TextUtils.isEmpty(childName)) {
                        //判断是否重复
                        UserInfoBean infoBean = JSON.parseObject(mSPU.getStringValues("my_children_info"), UserInfoBean.class);
                        if (infoBean != null && infoBean.getChildren() != null) {
                            for (int i = 0; i < infoBean.getChildren().size(); i++) {
                                // An exact match on the real name, for example entering a name
                                // already held by a cached child, shows the toast and sends no
                                // request.
                                if (childName.equals(((UserInfoBean) infoBean.getChildren().get(i)).getRealName())) {
                                    repeat = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (repeat) {
                        ToastUtil.show(context, childName + "已存在，无需重复添加");
                    } else {
                        // The remaining arguments are passed as empty strings or 0L.
                        userInfoPresenter.createChildAccount(cetChildName.getText().toString().trim(), String.valueOf(mRelationShip), String.valueOf(mGrade), "", "", "", "", 0L, "");
                    }
                    break;
                case R.id.child_grade://选择年级
                    // Besides opening the menu, the soft keyboard is hidden so it does not cover
                    // the menu.
                    mGradeMenu.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    break;

                case R.id.relationship_2://选择关系
                case R.id.relationship_3:
                    mRelationShipMenu.setVisibility(View.VISIBLE);
                    InputMethodManager imm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm3 != null) {
                        imm3.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_JOIN_CLASS) {
            // RESULT_OK and result code 2 both finish with RESULT_OK; any other code finishes
            // without changing the result set earlier by the success callback.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 2) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
    }
}
