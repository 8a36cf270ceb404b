/*
 * Opens one child's store page inside an embedded WebView. The children list comes from the
 * intent's "children" extra when present, otherwise from UPUtility.getChildrenInfo. The first
 * child's user id is sent as the studentUserId query parameter. Back presses step through the page
 * history before the screen closes.
 */
package com.up360.student.android.activity.ui.autonomousstudy;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

/**
 * 商城：扫描商城二维码后进入，打开当前孩子的商城页面
 */
public class UPStore extends BaseActivity {

    @ViewInject(R.id.wv_up_store)
    private WebView mWebView;

    private ArrayList<UserInfoBean> mChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_store);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        setTitleText("商城");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of in an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("children") != null) {
            mChildren = (ArrayList<UserInfoBean>) bundle.getSerializable("children");
        } else {
            mChildren = UPUtility.getChildrenInfo(context);
        }
        // Stays 0 when the list is null or empty, so the page still loads with studentUserId=0.
        long studentUserId = 0;
        if (mChildren != null && mChildren.size() > 0) {
            studentUserId = mChildren.get(0).getUserId();
        }
        // init is called first so that WEBSITE is read afterwards, when the URL is built.
        SystemConstants.init(context);
        mWebView.loadUrl(SystemConstants.WEBSITE + getString(R.string.up_store_path) + "?studentUserId=" + studentUserId);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when no earlier
        // page is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
