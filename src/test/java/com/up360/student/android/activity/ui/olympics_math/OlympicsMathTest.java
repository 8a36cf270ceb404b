/*
 * Robolectric tests that run the olympic-maths screens against the local StandInServer, with a
 * logged-in user, checking home, lesson detail, score page, question web screen and video player.
 * Each test builds one activity and waits for text from the server's answer to appear. It then
 * clicks a view and builds the next activity from the intent the previous one started, so every
 * extra is the one the app itself put. Some tests read or change the server's seed data in place,
 * and some check its log of calls. A few helpers open a video screen, collect visible texts, poll
 * for one text and search a view tree by type.
 */
package com.up360.student.android.activity.ui.olympics_math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebView;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebViewTest;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.StandInServer;
import server.VipPaths;

/** The olympic maths module: home with its units, a unit's detail, the score page, the web screen and a video. */
@RunWith(RobolectricTestRunner.class)
public class OlympicsMathTest {

    /**
     * Runs before every test so that each screen's first requests reach a running server and are
     * answered for the logged-in user.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @Test
    public void homeShowsTheGradesUnitsProgressAndPopups() throws Exception {
        // openModule needs an activity to start from, so a bare host is built; HomePage is then
        // built from the intent the host recorded, not from one made by the test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(host, "olympic_math", 20001);
        HomePage home = Robolectric.buildActivity(HomePage.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The progress text arrives only after the server answers, so the test polls instead of
        // asserting at once.
        waitForText(home, "已学2/3");
        assertTrue(texts(home).containsAll(List.of("第1单元 巧算与速算", "凑整巧算", "加减法巧算")));
        // Another tab makes the list load again; the first unit title expected afterwards differs
        // from the one checked above.
        home.findViewById(R.id.tab4).performClick();
        waitForText(home, "第1单元 定义新运算");
        home.findViewById(R.id.gift_layout).performClick();
        // getLatestPopupWindow returns the most recent popup shown anywhere in the application, so
        // it is read straight after the click that should show it.
        PopupWindow award = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(award.isShowing());
        assertTrue(TestSupport.visibleTexts(award.getContentView()).contains("暂无可领取的奖励"));
        // showIntroduce is called directly, and the introduce popup is expected to be the latest
        // popup afterwards.
        home.showIntroduce();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof IntroducePopupWindow);
    }

    @Test
    public void aParentOfTwoWithThePrefaceDueChoosesTheChildFirst() throws Exception {
        // Logs in with another account, the parent of two children named in the test.
        TestSupport.logIn("13800000002", "parent456");
        // The module's preface key is set to "1" before HomePage is built, so the screen reads it
        // on start.
        new com.up360.student.android.utils.SharedPreferencesUtils(RuntimeEnvironment.getApplication()).putStringValues("prefaceInfo_olympic_math", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class)
                .putExtra("children", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()));
        HomePage home = Robolectric.buildActivity(HomePage.class, intent).setup().get();
        // The test calls onWindowFocusChanged(true) itself and expects the child picker to be
        // showing immediately afterwards.
        home.onWindowFocusChanged(true);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker instanceof com.up360.student.android.activity.view.SelectChildPopupWindow && picker.isShowing());
    }

    @Test
    public void aLessonShowsItsVideosAndPracticeScore() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(host, "olympic_math", 20001);
        HomePage home = Robolectric.buildActivity(HomePage.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitForText(home, "加减法巧算"); // a lesson of the list; the quick link shows the last one
        ExpandableListView units = home.findViewById(R.id.list);
        // Clicks flat position 1 of the expandable list; the click is expected to start
        // DetailPage, whose intent is taken next.
        units.performItemClick(units.getChildAt(1), 1, 0);
        DetailPage detail = Robolectric.buildActivity(DetailPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The score line comes from the server's practice record for this lesson: two right and
        // one wrong.
        waitForText(detail, "成绩：对 2 题 错 1 题");
        assertTrue(texts(detail).containsAll(List.of("视频 2", "解析 3", "凑整巧算：例题精讲")));
        detail.findViewById(R.id.score).performClick();
        ScorePage score = Robolectric.buildActivity(ScorePage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitForText(score, "第3题");
        // The expected time is built with the app's own DateShowUtils from 185000 ms (3 min 5 s),
        // so the check follows the app's format rather than a fixed string.
        assertTrue(texts(score).contains("用时：" + com.up360.student.android.utils.DateShowUtils.milliSecondToShow(185000)));
        ListView questions = score.findViewById(R.id.list);
        // Row index 1 holds the second question, the one answered wrong.
        assertEquals("错误", ((TextView) questions.getChildAt(1).findViewById(R.id.score)).getText().toString());
        // Clicking a question row starts the video screen; its contentId and videoType extras name
        // the explaining video.
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        Intent video = shadowOf(score).getNextStartedActivity();
        assertEquals("30117", video.getStringExtra("contentId"));
        assertEquals("2", video.getStringExtra("videoType"));
    }

    @Test
    public void aPracticeAnsweredInThePageShowsItsRightAndWrongCounts() throws Exception {
        // DetailPage is opened directly with a lesson and a student id, without going through the
        // home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPage.class)
                .putExtra("lessonId", 4011L).putExtra("studentUserId", 20001L);
        DetailPage detail = Robolectric.buildActivity(DetailPage.class, intent).setup().get();
        waitForText(detail, "定义新运算（一）");
        // This view starts the homework web page for the lesson's practice.
        detail.findViewById(R.id.unfinished).performClick();
        Intent toPage = shadowOf(detail).getNextStartedActivity();
        DoHomeworkWebView page = Robolectric.buildActivity(DoHomeworkWebView.class, toPage).setup().get();
        // The right answers are taken from the server's seed. Questions 40116 and 40118 get their
        // keys and 40117 gets "0", which gives the two right and one wrong checked below.
        JSONObject keys = StandInServer.data().seed.getJSONObject("olympic").getJSONObject("questionKeys");
        String first = keys.getJSONObject("40116").getString("key"), third = keys.getJSONObject("40118").getString("key");
        DoHomeworkWebViewTest.answerAndSubmit(page, Map.of("40116", first, "40117", "0", "40118", third));
        // Robolectric does not return a result by itself, so receiveResult hands the page's result
        // code back to DetailPage. DetailPage is then expected to start ScorePage.
        shadowOf(detail).receiveResult(toPage, shadowOf(page).getResultCode(), null);
        ScorePage score = Robolectric.buildActivity(ScorePage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitForText(score, "第3题");
        // The expected string must match the spaces the app puts between the two counts exactly.
        assertEquals("正确 2 题    错误 1 题", ((TextView) score.findViewById(R.id.score)).getText().toString());
        assertEquals("错误", ((TextView) ((ListView) score.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void theQuestionWebScreenLoadsTheAnalysisAndReportsTheVideoWatched() throws Exception {
        // The address is on the local server's port, for the analysis of content 30117.
        String url = "http://127.0.0.1:" + StandInServer.port() + "/cls/app/olympic/s/homework/analyze?id=30117";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is found by type anywhere under the decor view.
        android.webkit.WebView inner = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        // Robolectric's WebView does not fetch or render pages, so the test fetches the same URL
        // itself to check what the server serves there.
        try (java.io.InputStream page = new java.net.URL(url).openStream()) { // what the web view gets
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h3>凑整巧算：第2题解析</h3>"));
        }
        // The bridge object the activity registered under "NativeInterface" is taken from the
        // shadow, and its methods are called as the page's script would call them.
        WebViewActivity.InJavaScriptLocalObj js = (WebViewActivity.InJavaScriptLocalObj) shadowOf(inner).getJavascriptInterface("NativeInterface");
        // The argument is the JSON the page would send, with the child and the service code under
        // "params".
        js.jsBuyVipAlertPop("{\"params\":{\"childId\":\"20001\",\"serviceCode\":\"olympic_math\"}}");
        TestSupport.waitFor(() -> web.openVipPopWindow.isShowing()); // the page's VIP offer for a child without the service
        // playend marks the video as watched, and the back press then finishes with RESULT_OK.
        js.playend();
        web.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void aFreeVideoPlaysWithItsControlsAndCountsAsWatched() throws Exception {
        // The video file is served by the local server.
        String file = "http://127.0.0.1:" + StandInServer.port() + "/files/olympic/lesson.mp4";
        // ShadowMediaPlayer plays only sources it has info for; this one lasts 20000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file)),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Wi-Fi is set first so the player starts loading without waiting on the mobile-data case.
        wifi();
        VideoPage page = openVideo("30111", "1");
        waitForText(page, "343人已学");
        assertEquals(View.GONE, page.findViewById(R.id.vip_cover).getVisibility());
        com.up360.common.widget.VideoPlayerView player = find(page.findViewById(R.id.up_video_player_view), com.up360.common.widget.VideoPlayerView.class);
        // The controls are found by position: the control view's second child is the bar. In the
        // bar, child 0 is play/pause, 2 the seek bar and 4 full screen, so the test depends on
        // that layout order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) find(player, com.up360.common.view.videoplayer.ControlView.class)).getChildAt(1);
        TestSupport.waitFor(player::isPlaying);
        bar.getChildAt(0).performClick(); // play/pause
        assertTrue(!player.isPlaying());
        bar.getChildAt(0).performClick();
        assertTrue(player.isPlaying());
        SeekBar seek = (SeekBar) bar.getChildAt(2);
        // setProgress alone does not look like a user drag, so the listener's start and stop
        // tracking calls wrap it; moving to 18000 of 20000 ms leaves 2 s.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(18000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        bar.getChildAt(4).performClick(); // full screen
        // Full screen is checked by the FLAG_FULLSCREEN bit of the window attributes.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        page.onBackPressed(); // back to the small player
        assertTrue(!page.isFinishing() && (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the seek leaves 2 s to the end
        // Server call entries begin with the path, so a prefix match finds the finish report.
        TestSupport.waitFor(() -> StandInServer.calls().stream().anyMatch(c -> c.startsWith("/hw/mo/lesson/video/finish")));
        // The second back press leaves the small player and finishes the screen with RESULT_OK.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aPaidVideoStaysCoveredForAChildWithoutTheService() throws Exception {
        // Content 30121 needs the service, which child 20001 does not have.
        VideoPage page = openVideo("30121", "1");
        waitForText(page, "加减法巧算：例题精讲");
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_cover).getVisibility());
        // The player's private source field is read by reflection; a null URI means no video
        // address was set while the cover shows.
        Object source = ReflectionHelpers.getField(find(page.findViewById(R.id.up_video_player_view), com.up360.common.widget.VideoPlayerView.class), "mAliyunLocalSource");
        assertNull(((com.aliyun.player.source.UrlSource) source).getUri()); // no address under the cover
        // Buying brings up the offer popup, and the cover stays visible behind it.
        page.findViewById(R.id.tv_buyvip).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_cover).getVisibility());

        // with a free trial offered, the trial fetches the detail again and the video plays
        VipPaths.part(StandInServer.data()).put("experienceTimes", 1);
        // The first popup is dismissed, so the latest popup read next is the new one with the
        // trial offer.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        page.findViewById(R.id.tv_buyvip).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Taking the trial is expected to fetch the detail again; the test waits until the
        // player's source gets a URI.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_vip_pop_trial).performClick();
        TestSupport.waitFor(() -> ((com.aliyun.player.source.UrlSource) ReflectionHelpers.getField(find(page.findViewById(R.id.up_video_player_view),
                com.up360.common.widget.VideoPlayerView.class), "mAliyunLocalSource")).getUri() != null);
        assertEquals(View.GONE, page.findViewById(R.id.vip_cover).getVisibility());
    }

    /** On Wi-Fi the player loads at once (Robolectric's default network is mobile data). */
    public static void wifi() {
        // ShadowNetworkInfo.newInstance takes the detailed state, the network type, subtype 0, an
        // available flag and the state, here a connected Wi-Fi network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds VideoPage for student 20001 with the given content id and video type, running its
     * whole start-up through setup.
     */
    private static VideoPage openVideo(String videoId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPage.class)
                .putExtra("studentUserId", 20001L).putExtra("contentId", videoId).putExtra("videoType", type);
        return Robolectric.buildActivity(VideoPage.class, intent).setup().get();
    }

    /**
     * Collects the visible texts of the whole window, popups excepted, as they hang from other
     * windows.
     */
    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * Polls until the text is among the window's visible texts; TestSupport.waitFor decides how
     * long to wait.
     */
    private static void waitForText(Activity a, String text) throws InterruptedException {
        TestSupport.waitFor(() -> texts(a).contains(text));
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the type. Returns null when none is found; a view that is not a ViewGroup ends its
     * branch.
     */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
