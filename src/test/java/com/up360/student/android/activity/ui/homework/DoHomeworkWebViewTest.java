/*
 * Drives the app's web view screens while the page script does not run: a test waits for the page
 * URL, fires onPageFinished by hand, reads the javascript: URL the app then loads, and calls the
 * NativeInterface bridge object directly as the page would. open, web and answerAndSubmit are
 * public so that other tests can reach a homework page the same way and post answers through the
 * server's paths.
 */
package com.up360.student.android.activity.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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
        // With no corrector, the screen is opened as a question board.
        DoHomeworkWebView screen = open("homework", "answer", null);
        WebView web = web(screen);
        String page = StandInServer.address() + "/files/h5/homework.html";
        // The page URL is loaded asynchronously, so the test waits for it. onPageFinished never
        // fires by itself here, so it is called by hand, which makes the app push its start data
        // for homework 5001 into the page.
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:initPraxis("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("5001"));

        JavaScriptLocalObject js = (JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface");
        // An error code of "0" from the page ends loading, and the loading view goes away.
        js.onComplete("{\"error\":\"0\"}");
        TestSupport.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The storage key is saved into shared preferences with the prefix "webview_storage_prev_"
        // added.
        js.setStorageByPhone("{\"storageKey\":\"answers5001\",\"storageValue\":\"[\\\"A\\\"]\"}");
        assertEquals("[\"A\"]", new SharedPreferencesUtils(screen).getStringValues("webview_storage_prev_answers5001"));
        // Submitting with homeType 101 finishes the screen at once, with result code 2.
        js.onSubmit("{\"homeType\":\"101\"}");
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    @Test
    public void pageOpenedFromAPageInTheCrosswalkViewGetsItsDataAndHandsBackItsResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = StandInServer.address() + "/files/h5/homework.html";
        // The JSON string is the data handed to the page, which comes back in its JsInterface.init
        // call.
        XWalkWebViewActivity.start(host, page, "{\"step\":2}", "", 0, false, false, false, true, false, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Only create is run, and the crosswalk container already holds the system web view with
        // the URL loaded.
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

    @Test
    public void aPageOpenedFromThePageThatClosesAsDoneRefreshesIt() throws Exception {
        DoHomeworkWebView screen = open("homework", "answer", null);
        String page = StandInServer.address() + "/files/h5/homework.html";
        ((JavaScriptLocalObject) shadowOf(web(screen)).getJavascriptInterface("NativeInterface"))
                .jsToH5Page("{\"params\":{\"url\":\"" + page + "\"}}");
        Intent toPage = shadowOf(screen).getNextStartedActivity();
        DoHomeworkWebView next = Robolectric.buildActivity(DoHomeworkWebView.class, toPage).setup().get();
        ((JavaScriptLocalObject) shadowOf(web(next)).getJavascriptInterface("NativeInterface")).closePage("0");
        assertTrue(next.isFinishing());
        shadowOf(screen).receiveResult(toPage, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        assertEquals("javascript:JsInterface.refresh('null')", shadowOf(web(screen)).getLastLoadedUrl());
    }

    /** Opens the screen with the extras the homework detail and the wrong-question list put. */
    public static DoHomeworkWebView open(String module, String type, CorrectorH5Bean corrector) {
        HomeworkBean homework = new HomeworkBean();
        // Homework 5001 with subject "2" is what the server's homework page serves.
        // isQuestionBoard is true exactly when no corrector is given.
        homework.setHomeworkId(5001);
        homework.setSubject("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoHomeworkWebView.class)
                .putExtra("studentUserId", 20001L).putExtra("homework", homework).putExtra("corrector", corrector)
                .putExtra("module", module).putExtra("type", type).putExtra("isQuestionBoard", corrector == null);
        return Robolectric.buildActivity(DoHomeworkWebView.class, intent).setup().get();
    }

    /**
     * Does what the page does (its script doesn't run here): takes the start data it was handed,
     * fetches the questions from the path of its getDataUrl, posts the answers (by questionId, ""
     * for the others) to the path of its saveDataUrl and tells the app it submitted.
     */
    public static void answerAndSubmit(DoHomeworkWebView screen, Map<String, String> answers) throws Exception {
        WebView web = web(screen);
        String page = StandInServer.address() + "/files/h5/homework.html";
        // Same start as the first test: wait for the page, then fire onPageFinished so the app
        // loads its init call.
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        String init = shadowOf(web).getLastLoadedUrl();
        // The start data is the URL-encoded JSON between the first and last single quote of the
        // init URL. For example, initPraxis('%7B%22a%22%3A1%7D') gives {"a":1}.
        JSONObject start = JSON.parseObject(URLDecoder.decode(init.substring(init.indexOf('\'') + 1, init.lastIndexOf('\'')), "UTF-8"));
        JSONObject params = start.getJSONObject("moduleData").getJSONObject("params");
        JSONObject mo = new JSONObject();
        mo.put("studentUserId", start.getString("studentId"));
        mo.put("id", params.getString("id"));
        JSONArray given = new JSONArray();
        // Every question the server returns gets an entry, taking the caller's answer or "" when
        // there is none. Map.of rejects nulls, so the caller's map must not hold null values.
        for (Object q : post(params.getString("getDataUrl"), mo).getJSONArray("questions")) {
            String id = ((JSONObject) q).getString("questionId");
            given.add(new JSONObject(Map.of("questionId", id, "answer", answers.getOrDefault(id, ""))));
        }
        mo.put("answers", given);
        post(params.getString("saveDataUrl"), mo);
        ((JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface")).onSubmit("{\"homeType\":\"101\"}");
    }

    /** Posts moJson to the path of the address, as the page's fetch does; the reply's data. */
    private static JSONObject post(String url, JSONObject mo) throws Exception {
        // Only the path of the page's URL is used: it is joined onto the server's address, and any
        // query string is dropped.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.address() + Uri.parse(url).getPath()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The whole payload travels as one form field, moJson.
        c.getOutputStream().write(("moJson=" + URLEncoder.encode(mo.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any reply whose result is not 1 fails, with its msg as the message.
        assertEquals(reply.getString("msg"), 1, reply.getIntValue("result"));
        return reply.getJSONObject("data");
    }

    /** The system web view inside the app's web view. */
    public static WebView web(DoHomeworkWebView screen) {
        // The app's view is the com.tencent.smtt.sdk WebView, and the system WebView that
        // Robolectric shadows is its first child.
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview)).getChildAt(0);
    }
}
