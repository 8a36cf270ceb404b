/*
 * Searches classes by the typed text, a class number or a teacher's phone, for the student passed
 * in. A non-empty result list is handed with the student to JoinClass for a result; an empty or
 * null list only shows a toast. When JoinClass reports RESULT_OK or 2, this page returns RESULT_OK
 * to its own caller. The skip button returns result code 2 instead.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 查找班级：按班级号或老师手机号搜索，结果交给 JoinClass 选择加入。
 * 加入后返回 RESULT_OK，跳过返回 2；hide_skip 为 true 时不显示跳过。
 */
public class SearchClass extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_search_class)
    private EditText etSearch;

    @ViewInject(R.id.tv_search_class_btn)
    private TextView tvSearch;

    @ViewInject(R.id.tv_search_class_tip)
    private TextView tvTip;

    @ViewInject(R.id.tv_search_class_skip)
    private TextView tvSkip;

    private UserInfoBean mStudent;

    private UserInfoPresenterImpl userInfoPresenter;

    /**
     * Request code for JoinClass; onActivityResult reacts only to this code.
     */
    private final int REQUEST_CODE_JOIN_CLASS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_search_class);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("加入班级");
    }

    @Override
    protected void setListener() {
        tvSearch.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoPresenterImpl(context, iUserInfoView);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mStudent = (UserInfoBean) data.getSerializable("student");
            // getBoolean yields false when hide_skip is absent, so skip is visible by default.
            tvSkip.setVisibility(data.getBoolean("hide_skip") ? View.GONE : View.VISIBLE);
        }
        // Missing extras leave mStudent null, and the page closes before anything else can use it.
        if (mStudent == null) {
            finish();
            return;
        }
        tvTip.setText("请输入" + mStudent.getRealName() + "所在班级的班级号或老师手机号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_class_btn:
                String param = etSearch.getText().toString().trim();
                // Because of the trim, input made only of whitespace counts as empty. No format
                // check is made, since either a class number or a phone is accepted.
                if (TextUtils.isEmpty(param)) {
                    ToastUtil.show(context, "请输入班级号或老师手机号");
                    return;
                }
                userInfoPresenter.searchClass(param);
                break;
            case R.id.tv_search_class_skip:
                // Result code 2 tells the caller the join step was skipped, as distinct from
                // RESULT_OK.
                setResult(2);
                finish();
                break;
            default:
                break;
        }
    }

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onGetSearchClass(ArrayList<ClassBean> classBeans) {
            // Null and empty results are treated the same, and the user stays on this page.
            if (classBeans == null || classBeans.size() == 0) {
                ToastUtil.show(context, "没有找到班级，请核对后重新输入");
                return;
            }
            Intent intent = new Intent(context, JoinClass.class);
            // The ArrayList goes in as a Serializable extra together with the student.
            intent.putExtra("classes", classBeans);
            intent.putExtra("student", mStudent);
            startActivityForResult(intent, REQUEST_CODE_JOIN_CLASS);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JoinClass 直接加入返回 RESULT_OK，验证同名学生后加入返回 2，都算已加入
        if (requestCode == REQUEST_CODE_JOIN_CLASS && (resultCode == RESULT_OK || resultCode == 2)) {
            // The caller only sees RESULT_OK; whether JoinClass returned RESULT_OK or 2 is not
            // passed on. Any other result keeps the search page open.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
