/*
 * Robolectric tests of the study-report screens against the test server: the report home, weekly
 * lists and a detail, the term report that needs membership, and knowledge points. Membership is
 * granted by payMembership, which adds an order to the server's VIP seed and reports it paid.
 * Screens are checked through their visible texts, with waitForText polling until a text appears.
 * clickText finds a text and climbs to a parent that handles clicks, which reaches rows in popups
 * and lists. tearDown lets the home's parallel subject requests end before the next test.
 */
package com.up360.student.android.activity.ui.homework3.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import server.VipPaths;

/** The study reports: home, week reports by subject and a detail, the term report and its knowledge points. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    /** The report home asks for several subjects at once; a test may end before all have answered. */
    @After
    public void tearDown() {
        TestSupport.letRequestsFinish();
    }

    @Test
    public void homeWeekReportsBySubjectAndADetailWithItsChart() throws Exception {
        ReportIndexActivity home = openHome();
        // The unread count comes from the server, so the test waits for it before reading the
        // scores.
        waitForText(home, "有2份学习周报未读");
        assertEquals("94分", ((TextView) home.findViewById(R.id.tv_math_score)).getText().toString());
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("84分", "92分", "第1周学习周报（2024.09.02-2024.09.08）")));
        RecyclerView weeks = home.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition needs the list laid out, which the earlier wait
        // ensures. Position 1 is the week whose subject list opens.
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear).performClick();
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForText(list, "语文学习周报");
        assertTrue(texts(list).containsAll(List.of("语文", "数学", "英语", "2024.09.02-2024.09.08", "王小红")));
        list.findViewById(R.id.linear).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, open).setup().get();
        waitForText(detail, "完成情况");
        assertTrue(texts(detail).toString(), texts(detail).containsAll(List.of("李小明的语文学习周报", "2次", "过期补做", "86", "90", "93")));
        View myBar = detail.findViewById(R.id.tv_myscore_bg);
        // The bar height is the score fraction of 80 dp, cut to an int. If dip2px gives 80 at the
        // test density, 0.86 × 80 = 68.8, which becomes 68.
        assertEquals((int) (0.86f * DesUtils.dip2px(detail, 80)), myBar.getLayoutParams().height);
        assertTrue(StandInServer.calls().stream().anyMatch(c -> c.startsWith("/report/s/week/head")));
        // Opening the detail must mark report 8101 as read for student 20001 in the server's data.
        assertTrue(server.Data.has(StandInServer.data().seed.getJSONObject("report").getJSONObject("read").getJSONArray("20001"), 8101));
    }

    @Test
    public void theTermReportAndItsChooserOpenForAMember() throws Exception {
        // Membership is paid before the home opens, so the home shows it as open and its detail
        // link leads to the term report.
        payMembership();
        ReportIndexActivity home = openHome();
        waitForText(home, "已开通");
        home.findViewById(R.id.tv_to_detail).performClick();
        StudyReport4TermActivity term = Robolectric.buildActivity(StudyReport4TermActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForText(term, "李小明的语文学习报告");
        TextView chooser = term.findViewById(R.id.title_bar_right_btn);
        assertEquals("三年级上", chooser.getText().toString());
        chooser.performClick();
        // The chooser opens a popup window; its content view is searched for the term to pick.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, "二年级下学期");
        waitForText(term, "李小明的数学学习报告");
        assertEquals("二年级下", chooser.getText().toString());
    }

    @Test
    public void weekListRowsShowTheMedalOrTheRankNotBoth() throws Exception {
        ReportIndexActivity home = openHome();
        waitForText(home, "有2份学习周报未读");
        RecyclerView weeks = home.findViewById(R.id.recyclerview);
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear).performClick();
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForText(list, "王小红");
        RecyclerView rows = list.findViewById(R.id.recyclerview); // 语文: 王小红 1st, 李小明 2nd
        TestSupport.waitFor(() -> rows.getChildCount() == 2); // the other subjects' pages may answer first
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row is checked: the medal is visible and the rank text is gone.
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.img_medal).getVisibility());
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.tv_rank).getVisibility());
        }
    }

    @Test
    public void aTermWithoutAReportInItsFirstSubjectShowsTheNextSubject() throws Exception {
        payMembership();
        waitForText(openHome(), "已开通"); // the server has read its report data
        JSONObject week = StandInServer.data().seed.getJSONObject("report").getJSONArray("weeks").getJSONObject(0); // 二年级下
        // The student is removed from subject 1 of that term's week, so the term's first subject
        // has no report. The screen should then fall back to the next subject, maths.
        week.getJSONObject("subjects").getJSONObject("1").getJSONObject("students").remove("20001");
        // The term screen is opened directly with only the student id, bypassing the home.
        Intent direct = new Intent(RuntimeEnvironment.getApplication(), StudyReport4TermActivity.class).putExtra("student_usr_id", 20001L);
        StudyReport4TermActivity term = Robolectric.buildActivity(StudyReport4TermActivity.class, direct).setup().get();
        waitForText(term, "李小明的语文学习报告");
        term.findViewById(R.id.title_bar_right_btn).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "二年级下学期");
        waitForText(term, "李小明的数学学习报告");
        assertFalse(texts(term).contains("李小明的语文学习报告"));
    }

    @Test
    public void theTermReportStaysClosedWithoutMembership() throws Exception {
        ReportIndexActivity home = openHome();
        waitForText(home, "未开通");
        home.findViewById(R.id.tv_to_detail).performClick();
        // Without membership the detail link opens the membership screen instead of the term
        // report.
        assertEquals(IndexActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Intent direct = new Intent(RuntimeEnvironment.getApplication(), StudyReport4TermActivity.class).putExtra("student_usr_id", 20001L);
        StudyReport4TermActivity term = Robolectric.buildActivity(StudyReport4TermActivity.class, direct).setup().get();
        // Opened directly without membership, the term screen shows its empty message.
        waitForText(term, "暂无相关报告");
    }

    @Test
    public void allKnowledgePointsAndOnePointsWrongQuestions() throws Exception {
        payMembership();
        // The extras name the student, term report 7132 and subject "2". Their values must match
        // the server seed for the points to load.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllKnowledgeActivity.class)
                .putExtra("student_usr_id", 20001L).putExtra("report_id_term", 7132L).putExtra("subject", "2");
        AllKnowledgeActivity all = Robolectric.buildActivity(AllKnowledgeActivity.class, open).setup().get();
        waitForText(all, "时间的计算");
        assertTrue(texts(all).containsAll(List.of("第一单元 时、分、秒", "第二单元 万以内的加法和减法", "秒的认识")));
        clickText(all.getWindow().getDecorView(), "时间的计算");
        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        waitForText(detail, "该知识点已练10题，错2题");
        // The questions arrive in a second request, waited for before the list is counted.
        TestSupport.waitFor(() -> StandInServer.calls().stream().anyMatch(c -> c.startsWith("/report/s/term/knowledge/questions")));
        android.widget.ListView questions = detail.findViewById(R.id.questions);
        TestSupport.waitFor(() -> questions.getAdapter().getCount() == 3); // two questions and the footer
    }

    private static ReportIndexActivity openHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The report home is started through its start helper with the stored children and the
        // first child, as the app does.
        ArrayList<UserInfoBean> children = UPUtility.getChildrenInfo(host);
        ReportIndexActivity.start(host, children, children.get(0));
        return Robolectric.buildActivity(ReportIndexActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The payment service tells the server that a membership order of the child is paid. */
    private static void payMembership() {
        VipPaths.notifyPaid("none"); // reads the VIP part's data
        // The order begins with status "0" for student 20001. notifyPaid with its code then has
        // the server treat it as paid.
        JSONObject order = JSONObject.parseObject("{\"orderCode\":\"T1\",\"status\":\"0\",\"studentUserId\":20001,"
                + "\"membershipId\":1,\"months\":12,\"couponIds\":[]}");
        StandInServer.data().seed.getJSONObject("vip").getJSONArray("orders").add(order);
        VipPaths.notifyPaid("T1");
    }

    private static void waitForText(Activity a, String text) throws InterruptedException {
        // The timeout is rethrown with the texts actually shown, so a failure shows what the
        // screen held instead.
        try {
            TestSupport.waitFor(() -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a));
        }
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /** Clicks the shown text, or the nearest parent that listens for clicks. */
    private static void clickText(View root, String text) {
        // Idling first lets a just-opened popup or list lay out its rows before the search.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View v = find(root, text);
        // The climb stops at the first view with a click listener, or at the top once the parent
        // is no longer a View. A text not found makes find return null, and the test then fails
        // here.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View root, String text) {
        // contentEquals compares characters with any CharSequence, so styled text still matches.
        // The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
