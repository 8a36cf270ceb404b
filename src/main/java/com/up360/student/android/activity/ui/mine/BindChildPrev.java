/*
 * Entry screen for adding a child that offers two paths, binding an existing account or creating a
 * new one, and opens BindChild for either with "account_exist" set to match. The "from_register"
 * flag is passed on unchanged. When BindChild returns RESULT_OK, this screen also returns
 * RESULT_OK and closes; any other result leaves it open.
 */
package com.up360.student.android.activity.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

/**
 * 添加孩子向导界面
 */
public class BindChildPrev extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bind_account)
    private View vBindAccount;
    @ViewInject(R.id.create_account)
    private View vCreateAccount;

    private boolean bFromRegister;
    /**
     * Request code for BindChild; only results with this code are handled.
     */
    private final int REQUEST_CODE_BIND_CHILD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_mine_bind_child_prev);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("添加孩子");
    }

    @Override
    protected void setListener() {
        vBindAccount.setOnClickListener(this);
        vCreateAccount.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bFromRegister = bundle.getBoolean("from_register");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_account://绑定账号
                Intent intent1 = new Intent(context, BindChild.class);
                intent1.putExtra("from_register", bFromRegister);
                intent1.putExtra("account_exist", true);
                // Both paths open the same BindChild screen for a result; only "account_exist"
                // differs.
                startActivityForResult(intent1, REQUEST_CODE_BIND_CHILD);
                break;
            case R.id.create_account://创建账号
                Intent intent2 = new Intent(context, BindChild.class);
                intent2.putExtra("from_register", bFromRegister);
                intent2.putExtra("account_exist", false);
                startActivityForResult(intent2, REQUEST_CODE_BIND_CHILD);
                break;
            default:
                break;
        }
    }

    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key and the title-bar back button share back(), so both simply finish without
        // setting a result.
        back();
    }

    @Override
    public void backBtnOnclick(View view) {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BIND_CHILD) {
            // A cancelled or failed BindChild leaves the user here to choose again.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
