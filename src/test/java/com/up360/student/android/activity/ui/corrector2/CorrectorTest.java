/*
 * Robolectric tests that drive the corrector screens against StandInServer, which TestSupport
 * starts before each test with a logged-in user. Each screen is built from the intent the previous
 * screen launched, so a test follows a real navigation chain, and results are handed back with
 * receiveResult. Data loads asynchronously, so checks poll through TestSupport.waitFor, mostly via
 * waitForText. textView finds a shown label and walks up to the view that handles its clicks.
 */
package com.up360.student.android.activity.ui.corrector2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.corrector.SelectBookActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.StandInServer;

/** The corrector: its home, my wrong questions, correcting them and the wrong-question pass. */
@RunWith(RobolectricTestRunner.class)
public class CorrectorTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as the default user; the parent test logs in again as
        // another account.
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @Test
    public void homeShowsTheWeeklyTaskAndTheChosenBook() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 20001 is the same id the other tests pass as studentUserId.
        UPUtility.openModule(host, "corrector", 20001);
        CorrectorIndexActivity home = Robolectric.buildActivity(CorrectorIndexActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the home data from the server has rendered before any click.
        waitForText(home, "你有4道错题未订正,知识飞行器损坏,被困鲨鱼岛,快去订正吧!");
        assertTrue(texts(home).contains("未开通"));
        // The box opens a popup, which is read back as the latest PopupWindow.
        home.findViewById(R.id.img_box).performClick();
        PopupWindow task = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestSupport.visibleTexts(task.getContentView()).contains("完成1个错题通练习，即可打开宝箱"));

        home.findViewById(R.id.rela_corrector_up360_math).performClick();
        WrongQuestionActivity pass = Robolectric.buildActivity(WrongQuestionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitForText(pass, "数学人教版 三年级上学期");
        pass.findViewById(R.id.tv_change_book).performClick();
        Intent choose = shadowOf(pass).getNextStartedActivityForResult().intent;
        SelectBookActivity books = Robolectric.buildActivity(SelectBookActivity.class, choose).setup().get();
        waitForText(books, "数学人教版-三年级(下)");
        GridView grid = books.findViewById(R.id.books);
        // Picks the second book (position 1). Its result is passed back to the pass page, which
        // should then show that book's term and units.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(pass).receiveResult(choose, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        waitForText(pass, "第一单元 位置与方向（一）");
        assertTrue(texts(pass).contains("数学人教版 三年级下学期"));
    }

    /** A parent of two opens the corrector with no child named (as a banner ad does): he picks one, whose home loads. */
    @Test
    public void aParentOfTwoOpeningTheHomeWithNoChildPicksOneFirst() throws Exception {
        TestSupport.logIn("13800000002", "parent456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(host, "corrector");
        Robolectric.buildActivity(CorrectorIndexActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Idling the main looper lets the child picker popup appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView children = picker.getContentView().findViewById(R.id.select_child_listview);
        // The expected id comes from the same adapter data the list shows.
        UserInfoBean child = (UserInfoBean) children.getAdapter().getItem(1);
        children.performItemClick(null, 1, 1);
        // Success is judged by the request the home sends: a call to the index path whose body
        // names the chosen child's id.
        TestSupport.waitFor(() -> StandInServer.calls().stream().anyMatch(c -> c.startsWith("/sl/corrector420/index ")
                && c.contains("\"studentUserId\":\"" + child.getUserId() + "\"")));
    }

    @Test
    public void myWrongQuestionsBySubjectAndTermWithAnAnswerShown() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyWrongQuestionIndex.class).putExtra("studentUserId", 20001L).putExtra("subject", "2");
        MyWrongQuestionIndex index = Robolectric.buildActivity(MyWrongQuestionIndex.class, open).setup().get();
        waitForText(index, "共4道错题，已订正1题");
        assertTrue(texts(index).containsAll(List.of("语文", "数学", "英语", "第一单元 时、分、秒")));
        index.getTabRightButton().performClick();
        PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Switching to the first term should narrow the totals from 4 wrong questions to 2.
        textView(terms.getContentView(), "上学期").performClick();
        waitForText(index, "共2道错题，已订正1题");
        assertTrue(texts(index).contains("我的数学错题"));

        Intent list = new Intent(RuntimeEnvironment.getApplication(), MyWrongQuestionList.class).putExtra("title", "数学未订正错题")
                .putExtra("pageType", "1").putExtra("period", "0-0").putExtra("studentUserId", 20001L)
                .putExtra("subject", "2").putExtra("nowTerm", "1");
        MyWrongQuestionList questions = Robolectric.buildActivity(MyWrongQuestionList.class, list).setup().get();
        waitForText(questions, "答错3题，未订正3题");
        RecyclerView rows = questions.findViewById(R.id.recyclerview);
        // Clicks the row at adapter position 1; its answer popup must be a ShowAnswer that is
        // showing, with that row's title.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.question).performClick();
        PopupWindow answer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(answer instanceof ShowAnswer && answer.isShowing());
        assertEquals("秒的认识", ((TextView) answer.getContentView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void correctingTheWrongQuestionsOfASubject() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CorrectionWrongQuestionActivity.class).putExtra("studentUsrId", 20001L);
        CorrectionWrongQuestionActivity subjects = Robolectric.buildActivity(CorrectionWrongQuestionActivity.class, open).setup().get();
        TextView math = subjects.findViewById(R.id.tv_math);
        // The math count loads asynchronously, so it is polled rather than read once.
        TestSupport.waitFor(() -> "3题".contentEquals(math.getText()));
        subjects.findViewById(R.id.linear_math).performClick();
        Intent listIntent = shadowOf(subjects).getNextStartedActivityForResult().intent;
        MyWrongQuestionList list = Robolectric.buildActivity(MyWrongQuestionList.class, listIntent).setup().get();
        waitForText(list, "未订正错题3题");
        list.findViewById(R.id.button).performClick();
        // The start dialog can appear only after a request returns, so the test waits for both the
        // dialog and its start button.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && startButton() != null);
        startButton().performClick();
        Intent exercise = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("corrector-mine", exercise.getStringExtra("module"));
        assertEquals("correct", exercise.getStringExtra("type"));
        // The exercise must be opened for exactly these three uncorrected question ids, in this
        // order.
        assertEquals(List.of(90011L, 90013L, 90031L), ((CorrectorH5Bean) exercise.getSerializableExtra("corrector")).getQuestionIds());

        // the exercise page hands in its answers: two put right, one wrong again
        post("/sl/corrector420/answer/submit", "{\"studentUserId\":20001,\"module\":\"corrector-mine\",\"type\":\"correct\",\"answers\":["
                + "{\"questionId\":\"90011\",\"right\":true},{\"questionId\":\"90013\",\"right\":true},{\"questionId\":\"90031\",\"right\":false}]}");
        // Three wrong questions minus two put right leaves one. That shows first on the list and
        // then, after its result, on the subject page.
        shadowOf(list).receiveResult(exercise, Activity.RESULT_OK, null);
        waitForText(list, "未订正错题1题");
        shadowOf(subjects).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        TestSupport.waitFor(() -> "1题".contentEquals(math.getText()));
    }

    @Test
    public void theWrongQuestionPassTopicsNeedTheCorrectorMembership() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WrongQuestionActivity.class).putExtra("studentUserId", 20001L).putExtra("subject", "2");
        WrongQuestionActivity pass = Robolectric.buildActivity(WrongQuestionActivity.class, open).setup().get();
        waitForText(pass, "易错点2");
        // Opening a topic without the membership leads to the VIP page instead of an exercise.
        textView(pass.findViewById(R.id.recyclerview), "易错点2").performClick();
        Intent next = shadowOf(pass).getNextStartedActivity();
        assertEquals(VipOpenPrivilegeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View startButton() {
        return textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始订正");
    }

    /**
     * Posts the form-encoded moJson as a page would and requires HTTP 200.
     */
    private static void post(String path, String moJson) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.address() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("moJson=" + URLEncoder.encode(moJson, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static void waitForText(Activity a, String text) throws InterruptedException {
        try {
            TestSupport.waitFor(() -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a));
        }
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /** The shown TextView with the text, or its clickable parent row. */
    private static View textView(View root, String text) {
        // Runs pending main-thread work first so that the view tree is current.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            View v = root;
            // Climbs to the nearest ancestor with a click listener, so the click reaches its
            // handler. If no ancestor has one, the top of the tree is returned.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Depth-first search; the first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View t = textView(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
