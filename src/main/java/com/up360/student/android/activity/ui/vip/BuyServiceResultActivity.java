/*
 * Payment-success screen that builds a message from the child, VIP service and service subtype
 * passed in the intent extras. Its two buttons finish the screen with separate result codes, 2 for
 * studying and 3 for buy history, so the caller can tell which one was chosen.
 */
package com.up360.student.android.activity.ui.vip;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.VipServiceDetail;

/**
 * 购买结果
 */
public class BuyServiceResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result codes handed back to the caller; they differ from RESULT_OK so each button's outcome
     * can be told apart.
     */
    public static final int RESULT_CODE_TO_STUDY = 2;
    public static final int RESULT_CODE_BUY_HISTORY = 3;

    @ViewInject(R.id.buy_history)
    private TextView buyHistoryBtn;
    @ViewInject(R.id.to_study)
    private TextView toStudyBtn;
    @ViewInject(R.id.note)
    private TextView noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_vip_buyresult);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("支付成功");
    }

    @Override
    protected void setListener() {
        toStudyBtn.setOnClickListener(this);
        buyHistoryBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Once extras exist, all three values are dereferenced, so the caller must supply "child",
        // "service" and "service_subtype".
        if(extras != null ) {
            UserInfoBean child = (UserInfoBean) extras.getSerializable("child");
            String childName = child.getRealName();

            VipServiceDetail service = (VipServiceDetail) extras.getSerializable("service");
            String serviceName = service.getServiceName();

            VipServiceDetail.SubTypeBean serviceSubtype = (VipServiceDetail.SubTypeBean) extras.getSerializable("service_subtype");
            String subTypeName = serviceSubtype.getTypeName();

            // For example, child A, service B and subtype C give A成功开通“B-C”.
            noteText.setText(childName + "成功开通“" + serviceName + "-" + subTypeName + "”");
        }
    }

    @Override
    public void onClick(View view) {
        // Each button sets its own result code before finish(), so the caller receives it in
        // onActivityResult.
        switch (view.getId()) {
            case R.id.to_study:
                setResult(RESULT_CODE_TO_STUDY);
                finish();
                break;
            case R.id.buy_history:
                setResult(RESULT_CODE_BUY_HISTORY);
                finish();
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
