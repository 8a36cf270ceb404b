/*
 * Robolectric tests for the parent-school tab of the main screen, a type's article list, the
 * collected articles and the banner, all run against the local StandInServer with a logged-in
 * parent. openTab builds MainActivity, switches to the tab and waits for the first ten articles
 * and the types, storing the activity in a field for the test. Tests then click rows or ads and
 * build the started activities from their intents. The server's seed data is read and changed in
 * place, and its call log shows which requests the app sent and with what body. Some checks reach
 * private fields by reflection: the loading flag and SwipeRefreshLayout's listener.
 */
package com.up360.student.android.activity.ui.parentsschool2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity;
import com.up360.student.android.activity.ui.h5.fullscreen.XWalkWebViewActivity;
import com.up360.student.android.activity.view.AdvertiseView;
import com.up360.student.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The parent-school tab, the articles of one type, the collected articles, an article's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ParentSchoolTest {

    /**
     * Set by openTab; every test calls openTab before using it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @Test
    public void tabShowsBannerTypesAndNewestArticlesLoadsTheNextPageAndRefreshes() throws Exception {
        RecyclerView articles = openTab();
        AdvertiseView banner = main.findViewById(R.id.advertises);
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // One dot per ad, so the banner carries eight ads, the same eight the banner test clicks.
        assertEquals(8, ((LinearLayout) banner.findViewById(R.id.ll_advertises_dot)).getChildCount());
        List<String> types = TestSupport.visibleTexts(main.findViewById(R.id.rv_parent_school_article_type));
        assertEquals(Arrays.asList("家庭教育", "趣味育儿", "亲子关系", "名师讲座", "优品商城"), types);
        assertEquals("如何培养孩子的阅读习惯", TestSupport.visibleTexts(articles).get(0));
        // Article 9010 is expected to be the tenth, last article of the first page; its publish
        // time is the paging cursor the app stores.
        String tenth = publishTime(9010);
        assertEquals(tenth, main.mSPU.getStringValues("parent_school_last_time"));

        NestedScrollView scroll = main.findViewById(R.id.sv_parent_school);
        // Scrolling to the bottom of the content is expected to ask for the next page: 10 rows
        // plus 4 more makes 14.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 14);
        // The request for the second page carries the cursor saved after the first page.
        assertTrue(lastCall().contains("\"lastTime\":\"" + tenth + "\""));
        // The stored cursor after the second page is still the tenth article's time.
        assertEquals(tenth, main.mSPU.getStringValues("parent_school_last_time"));

        // A pull to refresh sends an empty lastTime and the list goes back to the first page of
        // 10.
        pull(main.findViewById(R.id.srl_parent_school_main));
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 10);
        assertTrue(lastCall().contains("\"lastTime\":\"\""));
    }

    @Test
    public void articlesOfOneTypeOpenInTheWebViewWithTheAddressTheAppBuilds() throws Exception {
        openTab();
        RecyclerView types = main.findViewById(R.id.rv_parent_school_article_type);
        // The type at position 1, the second one, whose name the new screen is expected to show as
        // its title.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        Article4TypeActivity screen = Robolectric.buildActivity(Article4TypeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView articles = screen.findViewById(R.id.rv_parents_school_articles_type);
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() > 0);
        assertTrue(TestSupport.visibleTexts(screen.getWindow().getDecorView()).contains("趣味育儿"));
        assertEquals(Arrays.asList("孩子写作业拖拉怎么办", "和孩子一起做的十个小实验", "周末亲子游去哪里", "陪孩子练字的正确方法"), titles(articles));

        // Granted before the click, as the address built carries the device IMEI from
        // Utils.getIMEI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Row 1 of this type's list is article 9003.
        articles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // Either web activity is accepted; the assertion message shows the class actually started.
        assertTrue(page.getComponent().getClassName(), Arrays.asList(WebViewActivity.class.getName(), XWalkWebViewActivity.class.getName())
                .contains(page.getComponent().getClassName()));
        // The expected address is the server's address with the article id, the user id 10001, an
        // app id and the IMEI, in that order.
        assertEquals(StandInServer.address() + "/home/parentArticle/detail?articleId=9003&userId=10001&appId=9636011&imei="
                + Utils.getIMEI(screen), page.getStringExtra("url"));
        assertEquals("home_education_article", page.getStringExtra("page_type"));
        try (java.io.InputStream html = new java.net.URL(page.getStringExtra("url")).openStream()) { // what the web view gets
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<h2>和孩子一起做的十个小实验</h2>"));
        }
    }

    @Test
    public void collectedArticlesAreListedAndOneIsRemoved() throws Exception {
        openTab();
        // Opens the collected-articles screen, whose intent is taken next.
        main.findViewById(R.id.tv_parent_school_collect).performClick();
        CollectionArticleActivity screen = Robolectric.buildActivity(CollectionArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView articles = screen.findViewById(R.id.rv_parents_school_collection);
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("如何培养孩子的阅读习惯", "亲子沟通的五个小技巧", "专家讲座：小学阶段的数学思维"), titles(articles));

        // The delete icon of the first row removes article 9001 from the collection.
        articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_parent_school_collection_del).performClick();
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 2);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // The server's favorites for user 10001 no longer hold 9001, so the removal reached the
        // server and not only the list.
        assertFalse(StandInServer.data().seed.getJSONObject("parentSchool").getJSONObject("favorites").getJSONArray("10001").contains(9001L));
    }

    @Test
    public void tenCollectedArticlesStayListedWhenTheNextPageIsEmpty() throws Exception {
        openTab();
        JSONArray favorites = StandInServer.data().seed.getJSONObject("parentSchool").getJSONObject("favorites").getJSONArray("10001");
        favorites.addAll(Arrays.asList(9002L, 9003L, 9005L, 9006L, 9008L, 9009L, 9010L)); // with 9001, 9004 and 9007: ten
        main.findViewById(R.id.tv_parent_school_collect).performClick();
        CollectionArticleActivity screen = Robolectric.buildActivity(CollectionArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView articles = screen.findViewById(R.id.rv_parents_school_collection);
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 10);
        // Measured and laid out 8000 px high so that all ten rows are attached and the last one
        // counts as shown.
        articles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        articles.layout(0, 0, 1080, 8000);
        // isLoading is private, so it is read by reflection.
        Field loading = CollectionArticleActivity.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        // A one-pixel scroll makes the list's scroll listener run and ask for the next page.
        articles.smoothScrollBy(0, 1);
        assertTrue(loading.getBoolean(screen)); // the last row is shown, so the next page is asked for; it is empty
        // The flag is polled until the empty page is handled. The lambda must catch
        // IllegalAccessException because Field.getBoolean declares it.
        TestSupport.waitFor(() -> {
            try {
                return !loading.getBoolean(screen);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // An empty next page must leave the ten rows and the visible list as they were.
        assertEquals(View.VISIBLE, articles.getVisibility());
        assertEquals(10, articles.getAdapter().getItemCount());
    }

    @Test
    public void bannerAdsOpenTheModulesTheyNameWithoutANetworkError() throws Exception {
        openTab();
        TestSupport.waitFor(() -> main.findViewById(R.id.open_up360).getVisibility() == View.VISIBLE); // the homework tab's recommended app
        ViewPager pager = main.findViewById(R.id.advertises).findViewById(R.id.cvv_advertises);
        List<String> screens = new ArrayList<>();
        // Eight ads, as the banner's dots showed.
        for (int i = 0; i < 8; i++) {
            // Jumps without animation, and idling the main looper lets the pager lay out the new
            // page.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The child whose left edge equals the pager's scroll offset is the page in view,
                // so only that one is clicked.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            String screen = next.getComponent().getClassName();
            // Keeps the class name after ".ui.", the package under ui plus the class.
            screens.add(screen.substring(screen.indexOf(".ui.") + 4));
            if (i != 1) { // 8102 is a web page
                // Building the started screen runs its start-up, which sends the first requests
                // checked below.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), next).setup();
            }
        }
        assertEquals(Arrays.asList("picturebook.SelfStudyIndexActivity", "h5.fullscreen.XWalkWebViewActivity", "character.CharacterIndexActivity",
                "dictation.DictationIndexActivity", "olympics_math.HomePage", "math_hero.MathHeroWebView", "math_hero.MathHeroWebView",
                "singsound.Dubbing"), screens);
        // One first request per module screen that was built; XWalkWebViewActivity is not built,
        // so it has none.
        List<String> firstCalls = Arrays.asList("/sl/pb/index", "/sl/cw/index", "/sl/ch/dictation/index", "/hw/mo/lessons", "/bm/h5/version", "/sl/va/singsound/login/token");
        // Call entries are the path followed by a space, so the space keeps one path from matching
        // a longer one.
        TestSupport.waitFor(() -> firstCalls.stream().allMatch(path -> StandInServer.calls().stream().anyMatch(c -> c.startsWith(path + " "))));
        // None of those screens may show the app's network error toast.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.http_network_error)));
        // The seed's reported events must include the ad 8108 click.
        assertTrue(StandInServer.data().seed.getJSONObject("misc").getJSONArray("reportedEvents").toJSONString().contains("advertiseId=8108"));
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen's third tab, once its first page of articles has come. */
    private RecyclerView openTab() throws Exception {
        // Each call builds a new MainActivity and replaces the field.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_parent_school).performClick();
        // Idling runs the work posted by the tab switch before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView articles = main.findViewById(R.id.rv_parent_school_article);
        // Waits for both the ten newest articles and at least one article type.
        TestSupport.waitFor(() -> articles.getAdapter().getItemCount() == 10
                && ((RecyclerView) main.findViewById(R.id.rv_parent_school_article_type)).getAdapter().getItemCount() > 0);
        return articles;
    }

    /**
     * Only rows currently attached to the list are read, each giving the first visible text of its
     * title view.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(TestSupport.visibleTexts(list.getChildAt(i).findViewById(R.id.tv_parent_school_title)).get(0));
        }
        return out;
    }

    /**
     * Looks the article up in the seed; returns null when no article has that id.
     */
    private static String publishTime(long articleId) {
        for (Object o : StandInServer.data().seed.getJSONObject("parentSchool").getJSONArray("articles")) {
            if (((com.alibaba.fastjson.JSONObject) o).getLongValue("articleId") == articleId) {
                return ((com.alibaba.fastjson.JSONObject) o).getString("publishTime");
            }
        }
        return null;
    }

    /**
     * Walks the log from the newest call backwards for the articles request. Returns "" when there
     * is none, so a contains check on it fails.
     */
    private static String lastCall() {
        List<String> calls = StandInServer.calls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("/pc/420/articles ")) {
                return calls.get(i);
            }
        }
        return "";
    }

    /** A pull on the list, as SwipeRefreshLayout reports it when the finger lets go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) alone does not call the listener, so onRefresh is called after it,
        // as a finished pull would.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
