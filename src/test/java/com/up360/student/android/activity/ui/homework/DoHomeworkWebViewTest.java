package com.up360.student.android.activity.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.XWalkWebViewActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorH5Bean;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObject;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObjectXWalk;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A homework done in the web view: the page comes from the server and calls the app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class DoHomeworkWebViewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void pageFromTheServerGetsTheHomeworkAndItsSubmitFinishesTheScreen() throws Exception {
        DoHomeworkWebView screen = open("homework", "answer", null);
        WebView web = web(screen);
        String page = StandInServer.address() + "/files/h5/homework.html";
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:initPraxis("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("5001"));

        JavaScriptLocalObject js = (JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface");
        js.onComplete("{\"error\":\"0\"}");
        TestSupport.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        js.setStorageByPhone("{\"storageKey\":\"answers5001\",\"storageValue\":\"[\\\"A\\\"]\"}");
        assertEquals("[\"A\"]", new SharedPreferencesUtils(screen).getStringValues("webview_storage_prev_answers5001"));
        js.onSubmit("{\"homeType\":\"101\"}");
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    @Test
    public void pageOpenedFromAPageInTheCrosswalkViewGetsItsDataAndHandsBackItsResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = StandInServer.address() + "/files/h5/homework.html";
        XWalkWebViewActivity.start(host, page, "{\"step\":2}", "", 0, false, false, false, true, false, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        XWalkWebViewActivity screen = Robolectric.buildActivity(XWalkWebViewActivity.class, intent).create().get();
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.xwalkview)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:JsInterface.init("));

        ((JavaScriptLocalObjectXWalk) shadowOf(web).getJavascriptInterface("NativeInterface"))
                .jsBackH5Page("{\"params\":{\"h5Data\":\"done\"}}");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("done", shadowOf(screen).getResultIntent().getStringExtra("h5Data"));
    }

    /** Opens the screen with the extras the homework detail and the wrong-question list put. */
    public static DoHomeworkWebView open(String module, String type, CorrectorH5Bean corrector) {
        HomeworkBean homework = new HomeworkBean();
        homework.setHomeworkId(5001);
        homework.setSubject("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoHomeworkWebView.class)
                .putExtra("studentUserId", 20001L).putExtra("homework", homework).putExtra("corrector", corrector)
                .putExtra("module", module).putExtra("type", type).putExtra("isQuestionBoard", corrector == null);
        return Robolectric.buildActivity(DoHomeworkWebView.class, intent).setup().get();
    }

    /** The system web view inside the app's web view. */
    public static WebView web(DoHomeworkWebView screen) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getChildAt(0);
    }
}
