/*
 * Opens the web page given by the "url" extra in a WebView with JavaScript enabled, titled by the
 * "title" extra or a default. Back presses first walk the WebView history and leave the activity
 * only when there is nothing to go back to. The WebView is destroyed when the activity ends.
 */
package com.up360.student.android.activity.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;

/**
 * 帮助中心：在网页中打开传入的 url，标题为传入的 title
 */
public class MHelpCenterActivity extends BaseActivity {

    @ViewInject(R.id.wv_help_center)
    private WebView wvHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help_center);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        wvHelp.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        wvHelp.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without a url there is nothing to load, so the page closes at once.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            finish();
            return;
        }
        String title = bundle.getString("title");
        // A missing or empty title falls back to the default help-centre title.
        setTitleText(TextUtils.isEmpty(title) ? "帮助中心" : title);
        wvHelp.loadUrl(bundle.getString("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView before closing the activity.
        if (wvHelp.canGoBack()) {
            wvHelp.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are released together with
        // the page.
        wvHelp.destroy();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
