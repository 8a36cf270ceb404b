/*
 * Receives the WeChat SDK's callback intent, and handleIntent dispatches it to onResp. A
 * successful pay result starts a server query for the order named by the static studentUserId and
 * orderCode. Only a paid status from that query sends the package-scoped wx_pay_success broadcast.
 * Each result path finishes the activity, and the success path waits for the query's answer first.
 */
package com.up360.student.android.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.ToastUtil;

/**
 * 微信支付结果页：微信支付完成后回到这里，向服务端查询订单，
 * 确认已支付后发出 wx_pay_success 广播，由发起支付的页面完成购买
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String WX_PAY_SUCCESS = "wx_pay_success";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 发起支付的页面在发请求前设置：要查询的学生和订单号
     */
    public static long studentUserId;
    public static String orderCode;

    private IWXAPI api;
    private UserInfoPresenterImpl userInfoPresenterImpl;

    private IUserInfoView iUserInfoView = new IUserInfoView() {
        @Override
        public void onQueryVipOrder(StatusBean statusBean) {
            // 只有服务端返回已支付（1）才算购买成功
            if (statusBean != null && "1".equals(statusBean.getStatus())) {
                Intent intent = new Intent(WX_PAY_SUCCESS);
                // Limiting the broadcast to this package keeps it to receivers inside the app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            } else {
                ToastUtil.show(WXPayEntryActivity.this, "尚未收到支付结果，请稍后查看购买记录");
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoPresenterImpl = new UserInfoPresenterImpl(this, iUserInfoView);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // An intent the SDK does not handle closes the activity at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a running instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("VIP", "微信支付返回：" + resp.errCode);
        // Responses that are not pay results close the activity without a query.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 客户端的结果只作为支付结束的通知，是否支付成功以服务端为准
            userInfoPresenterImpl.queryVipOrder(studentUserId, orderCode);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // Cancelling closes silently, with no toast.
            finish();
        } else {
            ToastUtil.show(this, "支付失败请重试");
            finish();
        }
    }
}
