/*
 * Robolectric tests that drive a page's JavaScript bridge and check what each share path finally
 * hands off: a recorded ShareAction, a started intent, or a recorded DingTalk request. setUp
 * starts the local server, clears the recorded state of ShareAction and DDShareApiFactory, builds
 * WebViewActivity with a "url" extra and takes the object registered on its WebView as
 * "NativeInterface". Each test feeds JSON to jsShareToPlatform or jsShare, or builds Weibo or
 * Dingding directly. Paths that download a picture or call the server finish later, so those tests
 * poll with TestSupport.waitFor before asserting.
 */
package com.up360.student.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ddshare.DDShareActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorH5Bean;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObject;
import com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebView;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebViewTest;
import com.up360.student.android.activity.view.UPShareView;
import com.up360.student.android.bean.ShareBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Shares reach the share call (or the message app, or DingTalk) with the content the code built. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private WebViewActivity screen;
    private JavaScriptLocalObject js;

    @Before
    public void setUp() throws Exception {
        // Tests that fetch pictures or check server calls use this server through
        // StandInServer.address() and StandInServer.calls().
        TestSupport.startServer();
        // Clearing the last recorded share keeps one test's share from leaking into another; the
        // SMS test depends on getLastShare() being null.
        ShareAction.resetTest();
        DDShareApiFactory.resetTest();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://127.0.0.1/p");
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        // The webview id names a container, and the WebView itself is its first child.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
        // The bridge object the page calls, so each jsShare call here takes the same route as a
        // call from page script.
        js = (JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface");
    }

    @Test
    public void pageSharesStraightToAPlatformThroughTheShareManager() {
        // "WechatTimeline" maps to SHARE_MEDIA.WEIXIN_CIRCLE, and title, url and image become a
        // UMWeb whose thumbnail source is the image address.
        js.jsShareToPlatform("{\"params\":{\"title\":\"满分\",\"content\":\"C\",\"url\":\"http://a.b/s\",\"image\":\"http://a.b/i.png\",\"platformType\":\"WechatTimeline\"}}");
        UMWeb web = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
        assertEquals("http://a.b/s", web.toUrl());
        assertEquals("满分", web.getTitle());
        assertEquals("http://a.b/i.png", web.getThumbImage().getSource());

        js.jsShareToPlatform("{\"params\":{\"title\":\"满分\",\"url\":\"http://a.b/s\",\"platformType\":\"Tencent\"}}");
        assertEquals("满分点击链接【http://a.b/s】  ", ShareAction.getLastShare().getMedia().getTitle());
    }

    @Test
    public void aPictureWithoutALinkIsSharedAsTheDownloadedPicture() throws Exception {
        // With no url the picture is downloaded first, so the share is recorded only after the
        // download, which is why the test waits.
        js.jsShareToPlatform("{\"params\":{\"image\":\"" + StandInServer.address() + "/files/ps_banner.png\",\"platformType\":\"WechatSession\"}}");
        TestSupport.waitFor(() -> ShareAction.getLastShare() != null);
        // "WechatSession" maps to SHARE_MEDIA.WEIXIN, and the UMImage is built from the downloaded
        // Bitmap rather than the address.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertTrue(((UMImage) ShareAction.getLastShare().getMedia()).getSource() instanceof Bitmap);
    }

    @Test
    public void pageImagesGoToTheSystemShareAsLinksOtherAppsMayOpen() throws Exception {
        js.jsShare("{\"params\":{\"images\":[\"" + StandInServer.address() + "/files/ps_banner.png\"]}}");
        // jsShare with images opens the system chooser once the picture is ready, so the test
        // waits for the started activity.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser intent carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // from Android 7 a file:// link handed to another app throws; the app's file provider serves the picture
        assertEquals("content", image.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void smsChannelOpensTheMessageAppWithTheContentAndShortLink() {
        js.jsShare("{\"params\":{\"content\":\"我的成绩\",\"url\":\"http://a.b/s\",\"urlShort\":\"http://t.cn/x\",\"platformTypes\":[\"Sms\"]}}");
        // Running the queued main-thread work shows the share panel before its grid is clicked.
        ShadowLooper.idleMainLooper();
        ((GridView) shareView(screen).findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
        // With only "Sms" in platformTypes, the first grid item opens the message app.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body is the content, a space and urlShort; the full url is not used.
        assertEquals("我的成绩 http://t.cn/x", sms.getStringExtra("sms_body"));
        // SMS bypasses ShareAction, so nothing is recorded there.
        assertNull(ShareAction.getLastShare());
    }

    @Test
    public void cuotitongCardFromTheServerIsSharedAsAPicture() throws Exception {
        CorrectorH5Bean corrector = new CorrectorH5Bean();
        corrector.setTopicId("801");
        corrector.setTopicNum("1");
        // Opens the homework screen for the corrector-cuotitong module with topic 801, which the
        // share request below draws on.
        DoHomeworkWebView homework = DoHomeworkWebViewTest.open("corrector-cuotitong", "practice", corrector);
        WebView web = DoHomeworkWebViewTest.web(homework);
        ((JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface"))
                .jsShare("{\"moduleName\":\"corrector-cuotitong\",\"params\":{}}");
        // The panel appears only after the server reply arrives, hence the wait; the next line
        // checks that the invite endpoint was requested.
        TestSupport.waitFor(() -> shareView(homework).getVisibility() == View.VISIBLE);
        assertTrue(StandInServer.calls().toString().contains("/sl/corrector420/explain/invite"));

        ((GridView) shareView(homework).findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
        // Here the first grid item is WeChat, and the card goes out as a downloaded Bitmap.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertTrue(((UMImage) ShareAction.getLastShare().getMedia()).getSource() instanceof Bitmap);
        // After sharing, the page is told which channel was used through a javascript: URL.
        assertEquals("javascript:JsInterface.shareReady('wechat')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weiboContentRepeatsTheTitleAndFallsBackToTheAppIcon() {
        Weibo weibo = new Weibo(screen);
        SinaShareContent sina = weibo.setSinaContent("标题", "正文", "http://a.b/s", null, "");
        // The share text repeats the title and ignores "正文".
        assertEquals("标题", sina.getShareContent());
        assertEquals("http://a.b/s", sina.getTargetUrl());
        // An empty image address falls back to the app's share icon, while a real one is kept as
        // the source, as the Tencent call shows.
        assertEquals(R.drawable.img_share_icon, sina.getShareImage().getSource());
        assertEquals("http://a.b/i.png", weibo.setTencentContent("标题", "正文", "u", null, "http://a.b/i.png").getShareImage().getSource());
    }

    @Test
    public void dingdingSharesTheWebPageOnceDingTalkIsThere() {
        new Dingding(screen);
        // Creating Dingding while DingTalk is not installed only shows this toast.
        assertEquals("未安装钉钉，请安装后再分享", ShadowToast.getTextOfLatestToast());

        DDShareApiFactory.setTestInstalled(20);
        ShareBean bean = new ShareBean();
        bean.setTitle("作业");
        bean.setContent("快来看");
        bean.setUrl("http://a.b/s");
        // The bean sets no image, yet the request built here still carries thumbnail data.
        new Dingding(screen).sendWebPageMessage(false, bean);
        SendMessageToDD.Req req = (SendMessageToDD.Req) DDShareApiFactory.getLastReq();
        assertEquals("作业", req.mMediaMessage.mTitle);
        assertEquals("http://a.b/s", ((DDWebpageMessage) req.mMediaMessage.mMediaObject).mUrl);
        assertTrue(req.mMediaMessage.mThumbData != null);
        // DingTalk hands the result back to the answer screen, which closes
        Activity answer = Robolectric.buildActivity(DDShareActivity.class).create().get();
        assertTrue(answer.isFinishing());
    }

    /** The share panel the screen added over its page. */
    private static View shareView(Activity screen) {
        // The share panel is added to main_layout while the screen is running, so it is found by
        // type among that layout's children.
        ViewGroup main = screen.findViewById(R.id.main_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof UPShareView) {
                return main.getChildAt(i);
            }
        }
        // Fails the calling test when no UPShareView child exists.
        throw new AssertionError("no share view");
    }
}
