/*
 * Explains why a module cannot be opened. The message is chosen from the status extra and names
 * the module given in the moduleName extra. The title is the module name when one is given,
 * otherwise a generic maintenance title. Missing extras fall back to status "0" and a generic
 * module name.
 */
package com.up360.student.android.activity.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;

/**
 * 模块不可用时的提示页。extras：status（"0"维护中，"2"暂未开放，"3"当前版本过低）、moduleName（可无）
 */
public class MaintenanceActivity extends BaseActivity {

    @ViewInject(R.id.maintenance_msg)
    private TextView tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        init();
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        String status = "0";
        String moduleName = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A null status keeps "0"; an empty string is kept as given and later falls into the
            // default branch.
            if (bundle.getString("status") != null) {
                status = bundle.getString("status");
            }
            if (!TextUtils.isEmpty(bundle.getString("moduleName"))) {
                moduleName = bundle.getString("moduleName");
            }
        }
        setTitleText(TextUtils.isEmpty(moduleName) ? getString(R.string.start_maintenance_title) : moduleName);
        // Replaced only after the title is set, so the title uses the generic maintenance title
        // while the message uses the generic module name.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = getString(R.string.start_maintenance_module);
        }
        // "3" shows a message without the module name, and "2" uses the closed text; every other
        // value, unknown ones included, uses the repair text.
        if ("3".equals(status)) {
            tvMsg.setText(R.string.start_maintenance_upgrade);
        } else if ("2".equals(status)) {
            tvMsg.setText(getString(R.string.start_maintenance_closed, moduleName));
        } else {
            tvMsg.setText(getString(R.string.start_maintenance_repair, moduleName));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
