/*
 * Robolectric tests for the maths-hero game screens: opening a module through
 * UPUtility.openModule, loading the game page from the server, starting the game in the page, and
 * hiding the load view. The WebView is the first child of the screen's container. Because
 * Robolectric's WebView loads nothing, the tests fire onPageFinished and the page's
 * NativeInterface calls themselves. A third test closes a module in the server data to send the
 * user to the maintenance screen.
 */
package com.up360.student.android.activity.ui.math_hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.MaintenanceActivity;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObject;
import com.up360.student.android.activity.ui.h5.JavaScriptLocalObjectXWalk;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.H5Paths;
import server.StandInServer;

/** The maths-hero games: module check, page from the server, start data, load progress view. */
@RunWith(RobolectricTestRunner.class)
public class MathHeroTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Only READ_PHONE_STATE is granted and nobody logs in; the student id is passed to each
        // screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void heroModuleLoadsTheGameAndHidesTheLoadViewWhenTheGameHasLoaded() throws Exception {
        Activity game = openModule("calc_hero");
        WebView web = (WebView) ((ViewGroup) game.findViewById(R.id.webview)).getChildAt(0);
        String page = StandInServer.address() + "/files/h5/mathhero.html";
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        // The page-finished callback is fired by hand, and the client must answer by loading a
        // javascript: URL that calls rcmInit.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:rcmInit("));

        View loadView = loadView(game);
        assertEquals(View.VISIBLE, loadView.getVisibility());
        ((JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("NativeInterface"))
                .rcmLoadProgress("{\"hasLoadedItems\":\"1\",\"totalItems\":\"1\"}");
        // The progress call reports 1 of 1 items loaded. One second of main-looper time lets any
        // work it posted run, after which the load view must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loadView.getVisibility());
    }

    @Test
    public void calc24InTheCrosswalkViewGetsItsPageAndStartData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MathHeroXwalkWebView.class)
                .putExtra("type", "p24").putExtra("studentUserId", 20001L);
        Activity game = Robolectric.buildActivity(MathHeroXwalkWebView.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) game.findViewById(R.id.xwalkview)).getChildAt(0);
        String page = StandInServer.address() + "/files/h5/mathhero.html";
        TestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        // The server must have been asked for the calc24 game by the time the page URL is loaded.
        assertTrue(StandInServer.calls().toString().contains("calc24"));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("P24Index"));

        ((JavaScriptLocalObjectXWalk) shadowOf(web).getJavascriptInterface("NativeInterface")).jsInit("{}");
        // In this screen jsInit alone hides the load view, with no progress report and no looper
        // idling.
        assertEquals(View.GONE, loadView(game).getVisibility());
    }

    @Test
    public void aClosedModuleOpensTheMaintenanceScreenInstead() throws Exception {
        // Setting status 0 on the first module in the server's module list closes it. The game
        // screen must then finish and start the maintenance screen with that module's name.
        H5Paths.part(StandInServer.data()).getJSONArray("modules").getJSONObject(0).put("status", "0");
        Activity game = openModule("calc_hero");
        TestSupport.waitFor(game::isFinishing);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("口算英雄", next.getStringExtra("moduleName"));
    }

    /** Opens the module the way the module list does, and the screen it starts. */
    private static Activity openModule(String code) {
        // A plain Activity is the caller. openModule must start MathHeroWebView from it, which is
        // asserted before that screen is built from the recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(host, code, 20001L);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MathHeroWebView.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MathHeroWebView.class, next).setup().get();
    }

    private static View loadView(Activity game) {
        // Only direct children of main_layout are checked. A load view nested deeper raises the
        // same AssertionError as having none.
        ViewGroup main = game.findViewById(R.id.main_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof MathHeroLoadView) {
                return main.getChildAt(i);
            }
        }
        throw new AssertionError("no load view");
    }
}
