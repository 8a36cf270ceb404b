/*
 * Tests the app's web-view screens. UPUtility.openWebview starts XWalkWebViewActivity with the
 * given parameters appended to the URL. A stored "x86" cpu value selects WebViewActivity, which
 * shows an article's title and shares its link. The page's NativeInterface bridge opens a share
 * panel limited to the platforms it asks for, and WebViewNoX5Activity loads a URL under a given
 * title. The helper web takes the WebView as the first child of a container, and shareView finds
 * the share panel among main_layout's children. ShareAction's test record is reset before each
 * test, so getLastShare reflects only that test's share.
 */
package com.up360.student.android.activity.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** The general web view screens: the page they open, their title and their share button. */
@RunWith(RobolectricTestRunner.class)
public class H5WebViewTest {

    private String page;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Clears the share recorded by an earlier test.
        ShareAction.resetTest();
        page = StandInServer.address() + "/files/h5/homework.html";
    }

    @Test
    public void openWebviewShowsThePageWithItsParametersAndTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument becomes the title. "from:notice" becomes the query "?from=notice", as
        // the check on the loaded URL shows.
        UPUtility.openWebview(host, page, "活动", "from:notice");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> full = com.up360.student.android.activity.ui.h5.fullscreen.XWalkWebViewActivity.class;
        assertEquals(full.getName(), intent.getComponent().getClassName());
        // Only create() is run; the URL and title checks below already hold at that point.
        Activity screen = Robolectric.buildActivity(full, intent).create().get();
        // The xwalkview id belongs to a container whose first child is the WebView.
        assertEquals(page + "?from=notice", shadowOf(web(screen, R.id.xwalkview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_bar_layout).getVisibility());
        assertEquals("活动", ((TextView) screen.findViewById(R.id.title_bar_text)).getText().toString());
        // This screen hides the right-hand share button.
        assertEquals(View.GONE, screen.findViewById(R.id.title_bar_right_view).getVisibility());
    }

    @Test
    public void articleOnAnX86DeviceOpensInTheSystemWebViewAndSharesItsLink() {
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).putStringValues("cpu", "x86");
        // With "x86" stored under "cpu", the chooser returns WebViewActivity.
        Class<?> cls = UPUtility.getFullScreenWebViewClass(new SharedPreferencesUtils(RuntimeEnvironment.getApplication()));
        assertEquals(WebViewActivity.class, cls);
        String url = StandInServer.address() + "/home/parentArticle/detail?articleId=1&userId=10001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", url)
                .putExtra("page_type", H5Utils.PAGE_TYPE_HOME_EDUCATION_ARTICLE);
        Activity screen = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        assertEquals(url, shadowOf(web(screen, R.id.webview)).getLastLoadedUrl());
        assertEquals("家长学堂", ((TextView) screen.findViewById(R.id.title_bar_text)).getText().toString());

        screen.findViewById(R.id.title_bar_right_view).performClick();
        UPShareView share = shareView(screen);
        assertEquals(View.VISIBLE, share.getVisibility());
        ((GridView) share.findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        // The URL already has a query, so "&share=1" is appended to it.
        assertEquals(url + "&share=1", ((UMWeb) ShareAction.getLastShare().getMedia()).toUrl());
        // Choosing a platform hides the panel again.
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void pageAsksToShareThroughTheBridgeAndHearsOfTheSuccess() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XWalkWebViewActivity.class).putExtra("url", page);
        Activity screen = Robolectric.buildActivity(XWalkWebViewActivity.class, intent).setup().get();
        WebView web = web(screen, R.id.xwalkview);
        ((JavaScriptLocalObjectXWalk) shadowOf(web).getJavascriptInterface("NativeInterface")).jsShare(
                "{\"moduleName\":\"activity\",\"params\":{\"title\":\"好文\",\"content\":\"快来看\",\"url\":\"http://a.b/c\",\"platformTypes\":[\"QQ\"]}}");
        // Runs the UI work that the bridge call posted to the main looper.
        ShadowLooper.idleMainLooper();
        UPShareView share = shareView(screen);
        assertEquals(View.VISIBLE, share.getVisibility());
        GridView grid = share.findViewById(R.id.share_gridview);
        assertEquals(1, grid.getAdapter().getCount());

        // The share must be set to succeed before the click, so that the success path runs.
        ShareAction.setTestResult(ShareAction.RESULT_SUCCESS);
        grid.performItemClick(null, 0, 0);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        assertEquals("好文", ShareAction.getLastShare().getMedia().getTitle());
        // Success is reported to the page by loading a javascript: URL that calls
        // JsInterface.shareSuccess().
        assertEquals("javascript:JsInterface.shareSuccess()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void systemWebViewScreenOpensTheUrlWithTheTitleGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewNoX5Activity.class)
                .putExtra("url", page).putExtra("title", "帮助");
        Activity screen = Robolectric.buildActivity(WebViewNoX5Activity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // Waits because the URL is loaded some time after setup.
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("帮助", ((TextView) screen.findViewById(R.id.title_bar_text)).getText().toString());
    }

    static WebView web(Activity screen, int id) {
        // Throws ClassCastException if the container's first child is not a WebView.
        return (WebView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    static UPShareView shareView(Activity screen) {
        ViewGroup main = screen.findViewById(R.id.main_layout);
        // Looks only at main_layout's direct children.
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof UPShareView) {
                return (UPShareView) main.getChildAt(i);
            }
        }
        // Fails the calling test when no share panel has been added.
        throw new AssertionError("no share view");
    }
}
