package com.up360.student.android.activity.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.*;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkListActivity;
import com.up360.student.android.bean.*;
import com.up360.student.android.network.*;
import com.up360.student.android.presenter.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.*;

import server.StandInServer;

/** The homework tab: children, lists per child, the study entries, and opening each homework type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2600dp")
public class HomeworkTabTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs its own running server before any login or activity is built.
        TestSupport.startServer();
        // Grants both storage permissions on the application shadow, so code that checks for
        // storage access finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a depth-first, pre-order list of v and all its descendants. A leaf gives a
     * one-element list, and a group holding two TextViews gives [group, text1, text2].
     */
    public static List<View> all(View v) {
        List<View> out = new ArrayList<>(List.of(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static boolean onScreen(View v) {
        // isShown checks that the view and its ancestors are visible. The visible-rect test also
        // drops views clipped entirely out of the window, such as a pager page that has slid off.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Whether a TextView on the screen (not on a pager's page beside it) shows part. */
    static boolean shows(Activity a, String part) {
        // Matches by substring, so "80分" would also be found inside "180分". Only TextViews that
        // pass onScreen count.
        return all(a.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof TextView && onScreen(v)
                && ((TextView) v).getText().toString().contains(part));
    }

    /** The shown list row whose texts hold part. */
    public static View row(Activity a, String part) {
        for (View v : all(a.getWindow().getDecorView())) {
            // Only direct children of a shown RecyclerView are candidates, so the result is the
            // whole item view that callers search by id. The first match in tree order wins, and
            // null is returned when nothing matches.
            for (int i = 0; v instanceof RecyclerView && onScreen(v) && i < ((ViewGroup) v).getChildCount(); i++) {
                View r = ((ViewGroup) v).getChildAt(i);
                if (TestSupport.visibleTexts(r).stream().anyMatch(t -> t.contains(part))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Lets the pager slide to its page: its scroll moves on as the screen is drawn. */
    static void settle(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Runs the looper through one second of posted work before drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Draws into an offscreen bitmap the size of the decor view; the pager's scroll only
        // advances while it is drawn.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw pass posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call moves to the next
        // one. The regex is greedy and strips everything through the last ".ui.", so
        // ".activity.ui.readingmachine.Homepage" becomes "readingmachine.Homepage".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.ui\\.", "");
    }

    @Test
    public void oneChildSeesHisOpenAndDoneHomeworkAndTheStudyEntries() throws Exception {
        TestSupport.logIn("13800000001", "parent123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pending page shows first; waiting on one of its titles means the list has arrived.
        TestSupport.waitFor(() -> shows(main, "口算练习（三）"));
        assertTrue(shows(main, "抄写第五课生字") && shows(main, "2个练习待订正"));
        main.findViewById(R.id.tv_complete).performClick();
        // Without settling, the pending page could still count as on screen and the assertFalse
        // below would fail.
        settle(main);
        TestSupport.waitFor(() -> shows(main, "第三单元 测验") && shows(main, "100分") && shows(main, "80分"));
        assertFalse(shows(main, "口算练习（三）"));

        main.findViewById(R.id.rela_listen_study).performClick();
        // Uses peek so the intent stays in place for the next() call that follows.
        assertEquals(20001, shadowOf(main).peekNextStartedActivity().getLongExtra("studentUserId", 0));
        assertEquals("readingmachine.Homepage", next(main));
        main.findViewById(R.id.rela_corrector).performClick();
        assertEquals("corrector2.CorrectorIndexActivity", next(main));
        // The study report starts nothing until the server's answer arrives, so a single click is
        // not enough here.
        tapUntilOpened(main.findViewById(R.id.rela_study_report), main);
        UserInfoBean child = (UserInfoBean) shadowOf(main).peekNextStartedActivity().getSerializableExtra("current_child");
        assertEquals(20001, child.getUserId());
        assertEquals("homework3.report.ReportIndexActivity", next(main));
    }

    /** The study report opens while the child's class has it open (reportOpenFlag 1), asked again on each return. */
    @Test
    public void aParentOfTwoReachesTheStudyReportOnlyWhileTheClassHasItOpen() throws Exception {
        TestSupport.logIn("13800000002", "parent456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View report = main.findViewById(R.id.rela_study_report);
        tapUntilOpened(report, main);
        assertEquals("homework3.report.ReportIndexActivity", next(main));

        // Closes the report on the server for class 301; the screen only learns of this when it
        // asks again.
        StandInServer.data().clazz(301).put("reportOpenFlag", 0);
        // Pausing and resuming makes the tab ask the server again.
        controller.pause().resume();
        TestSupport.waitFor(() -> {
            // Each tap consumes any activity it starts. The wait ends at the first tap that starts
            // nothing, which is once the new flag has been read.
            report.performClick();
            return shadowOf(main).getNextStartedActivity() == null;
        });
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /** Taps until the entry opens a screen: before the server's answer it only shows a toast. */
    static void tapUntilOpened(View entry, Activity a) throws InterruptedException {
        TestSupport.waitFor(() -> {
            entry.performClick();
            // Peeks rather than takes, so the caller can still check the intent's extras and read
            // it with next().
            return shadowOf(a).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void aParentOfTwoSwitchesBetweenHisChildrensLists() throws Exception {
        TestSupport.logIn("13800000002", "parent456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A parent of two gets one row per child; both must be there before either is clicked.
        TestSupport.waitFor(() -> row(main, "王小红") != null && row(main, "王小刚") != null);
        // Checks for an exact list element, including its leading space, in the row of the child
        // who has not joined a class.
        assertTrue(TestSupport.visibleTexts(row(main, "王小刚")).contains(" (未加入班级)"));
        row(main, "王小红").findViewById(R.id.linear_pending).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        // Builds the list screen from the intent the row started, so it receives whatever the row
        // put into it.
        HomeworkListActivity list1 = Robolectric.buildActivity(HomeworkListActivity.class, first).setup().get();
        TestSupport.waitFor(() -> shows(list1, "口算练习（三）"));
        // The first child's list must not show a title that belongs to another list.
        assertTrue(shows(list1, "王小红的练习") && !shows(list1, "两位数乘两位数"));

        row(main, "王小刚").findViewById(R.id.linear_completed).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();
        HomeworkListActivity list2 = Robolectric.buildActivity(HomeworkListActivity.class, second).setup().get();
        TestSupport.waitFor(() -> shows(list2, "还没有完成的练习"));
        assertTrue(shows(list2, "王小刚的练习"));
    }

    @Test
    public void moduleViewShowsAModuleOfTheIndexPageAndOpensIt() throws Exception {
        TestSupport.logIn("13800000001", "parent123");
        AtomicReference<IndexPageBean> page = new AtomicReference<>();
        // Asks for the index page directly through RequestMode; the ResponseMode overrides only
        // onGetIndexPage. The AtomicReference lets the waitFor lambda read the answer.
        new RequestMode(RuntimeEnvironment.getApplication(), new ResponseMode() {
            @Override
            public void onGetIndexPage(IndexPageBean bean) {
                page.set(bean);
            }
        }).getIndexPage(20001);
        TestSupport.waitFor(() -> page.get() != null);
        IndexPageBean.ModuleBean module = page.get().getModulesPartOne().get(0);
        // The view needs only a plain Activity as its context; it is not placed in any layout.
        ModuleView view = new ModuleView(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicReference<IndexPageBean.ModuleBean> opened = new AtomicReference<>();
        // The callback records which module was opened, so the click can be checked by identity.
        view.setCallback(opened::set);
        view.setData(module, 300, 200, 750);
        // Compares the exact visible texts in order, not a subset.
        assertEquals(List.of("字词学习", "生字词语"), TestSupport.visibleTexts(view));
        view.findViewById(R.id.module_bg).performClick();
        // assertSame requires the very bean given to setData to be passed back.
        assertSame(module, opened.get());
    }

    @Test
    public void eachHomeworkOpensTheScreenItsTypeCallsFor() throws Exception {
        TestSupport.logIn("13800000001", "parent123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> shows(main, "绘本阅读"));
        // Each pair holds a pending homework title and the screen its type should open. Two
        // different types both lead to homework3.HomeworkDetail.
        String[][] todo = {{"两位数乘两位数", "homework3.HomeworkDetail"}, {"口算练习（三）", "homework.SHomeworkOralCalculationActivity"},
                {"朗读《荷花》", "homework2.read.HomePage"}, {"Unit 4 听说练习", "english.ContentSelectActivity"},
                {"上土工王", "character.HomeworkTransActivity"}, {"认识分数", "homework3.HomeworkDetail"},
                {"抄写第五课生字", "homework3.HomeworkDetailOffline"}, {"绘本阅读", "picturebook.CheckPictureBookActivity"}};
        for (String[] t : todo) {
            row(main, t[0]).findViewById(R.id.tv_dohomework).performClick();
            // Some types start their screen only after a server answer, so the loop waits before
            // reading.
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            // Passes the title as the message, so a failure names the homework. next() removes the
            // intent, and the following iteration then waits on a fresh one.
            assertEquals(t[0], t[1], next(main));
        }
        main.findViewById(R.id.tv_complete).performClick();
        settle(main);
        // Completed rows open through a view button, not tv_dohomework.
        row(main, "Unit 3 口语跟读").findViewById(R.id.tv_toview).performClick();
        assertEquals(5003, shadowOf(main).peekNextStartedActivity().getLongExtra("homeworkId", 0));
        assertEquals("homework3.HomeworkDetail", next(main));
        // This completed row uses a different view button id.
        row(main, "完成练习册第12页").findViewById(R.id.tv_toview_1).performClick();
        assertEquals("homework3.HomeworkDetailOffline", next(main));
    }
}
