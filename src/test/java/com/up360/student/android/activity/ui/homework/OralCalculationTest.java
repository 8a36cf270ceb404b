/*
 * Robolectric tests that drive the oral-calculation screen against the server started by
 * TestSupport, checking the requirements popup, progress, count-down, pause and resume, and the
 * result stored for the student. The static helpers homework, start and answer build the launch
 * intent, wait for the popup and press keys on the on-screen keyboard, and MentalErrorTest reuses
 * them for revising mistakes. Each test builds the activity, calls start, then answer, and reads
 * results back through StandInServer.data(). Time moves only when the main looper is idled, so the
 * count-down text changes only in those steps.
 */
package com.up360.student.android.activity.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.HomeworkBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Doing an oral-calculation homework: questions, answers, count-down, pause, submission, score. */
@RunWith(RobolectricTestRunner.class)
public class OralCalculationTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts the server and logs in before any screen is built, so the activity's
        // requests run as that account.
        TestSupport.startServer();
        TestSupport.logIn("13800000001", "parent123");
    }

    /** The intent the homework list builds for an oral-calculation homework to do (type 0) or revise (1). */
    public static Intent homework(long homeworkId, int type) {
        // Only the id is set on the HomeworkBean; the questions and counts asserted later come
        // from the server data for that id.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SHomeworkOralCalculationActivity.class);
        Bundle b = new Bundle();
        HomeworkBean hw = new HomeworkBean();
        hw.setHomeworkId(homeworkId);
        b.putSerializable("homework", hw);
        // The student id 20001 is the key under which the tests read results back, as in
        // results.20001.
        b.putLong("studentUserId", 20001);
        b.putInt("homeworkType", type);
        b.putString("mHomeworkAppStatus", "0");
        it.putExtras(b);
        return it;
    }

    /**
     * Searches depth-first: a child group is searched before the child itself is tested, and the
     * first match in that order wins. It returns null when nothing under g has exactly the text k.
     */
    static TextView key(ViewGroup g, String k) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            TextView t = c instanceof ViewGroup ? key((ViewGroup) c, k) : null;
            if (t != null) {
                return t;
            }
            if (c instanceof TextView && k.equals(((TextView) c).getText().toString())) {
                return (TextView) c;
            }
        }
        return null;
    }

    /** Types each answer on the screen's keyboard, each followed by 确定 (a fraction takes two). */
    public static void answer(Activity a, String... answers) {
        // Each character is pressed as its own key, so "0.8" presses 0, . and 8 before 确定. A
        // missing character key fails the assertion naming it, while a missing 确定 key ends in a
        // NullPointerException from performClick.
        ViewGroup keyboard = a.findViewById(R.id.ll_oc_keyboard);
        for (String s : answers) {
            for (char ch : s.toCharArray()) {
                TextView k = key(keyboard, String.valueOf(ch));
                assertNotNull("key " + ch, k);
                k.performClick();
            }
            key(keyboard, "确定").performClick();
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for the requirements popup and starts. */
    public static void start(Activity a) throws Exception {
        // The view is looked up before the wait, and clicking start_homework happens only once it
        // is VISIBLE. The first test repeats this wait itself because it checks the popup's texts
        // before starting.
        View require = a.findViewById(R.id.oc_require_view);
        TestSupport.waitFor(() -> require.getVisibility() == View.VISIBLE);
        require.findViewById(R.id.start_homework).performClick();
    }

    @Test
    public void answersFractionsTooAreSubmittedWithTheirTimeAndScored() throws Exception {
        // setup() takes the activity through create, start and resume before the test touches it.
        SHomeworkOralCalculationActivity a = Robolectric.buildActivity(SHomeworkOralCalculationActivity.class, homework(5002, 0)).setup().get();
        View require = a.findViewById(R.id.oc_require_view);
        TestSupport.waitFor(() -> require.getVisibility() == View.VISIBLE);
        assertEquals("共8道习题", text(require, R.id.require_time));
        assertEquals("5分钟内完成并达到90分以上", text(require, R.id.require_score));
        start(a);
        assertEquals("1/8", text(a, R.id.tv_oc_progress));
        assertEquals("05:00", text(a, R.id.tv_oc_time));
        // Idling the main looper for four seconds lets the count-down's delayed ticks run, so the
        // 05:00 shown at start must have changed. The same time comes back later as a usedTime of
        // at least 3 seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNotEquals("05:00", text(a, R.id.tv_oc_time));
        // Eight entries bring the progress to 8/8, yet a ninth is still needed before the score
        // view shows. So one of the eight questions took two entries.
        answer(a, "19", "9", "17", ">", "3", "3", "5", "6");
        assertEquals("8/8", text(a, R.id.tv_oc_progress));
        View score = a.findViewById(R.id.oc_score_view);
        answer(a, "0.8");
        TestSupport.waitFor(() -> score.getVisibility() == View.VISIBLE);
        // Two errors among eight questions leaves six right, and 6/8 gives the 75 asserted as the
        // score.
        JSONObject r = StandInServer.data().homework(5002).getJSONObject("results").getJSONObject("20001");
        assertEquals("75", r.getString("score"));
        assertEquals(2, r.getIntValue("errorCnt"));
        assertTrue(r.getIntValue("usedTime") >= 3);
        assertEquals(r.getIntValue("usedTime") + "秒", text(score, R.id.oc_score_time));
        assertEquals("75分", text(score, R.id.oc_score_score1));
        assertEquals("2", text(score, R.id.oc_score_error));
    }

    @Test
    public void pauseStopsTheCountDownAndTheHomeworkGoesOnWhereItWas() throws Exception {
        SHomeworkOralCalculationActivity a = Robolectric.buildActivity(SHomeworkOralCalculationActivity.class, homework(5002, 0)).setup().get();
        start(a);
        answer(a, "19", "9");
        // Waiting for two finishHomeworkQestion calls makes sure both answers reached the server
        // before pausing, which fixes where the homework resumes later.
        TestSupport.waitFor(() -> StandInServer.calls().stream().filter(c -> c.startsWith("/hw/calc/finishHomeworkQestion")).count() == 2);
        a.findViewById(R.id.tv_oc_pause).performClick();
        // Robolectric only records started activities, so the pause intent is captured here and
        // the pause screen is built from it by hand.
        Intent pause = shadowOf(a).getNextStartedActivity();
        assertEquals(SHomeworkOralculationPauseActivity.class.getName(), pause.getComponent().getClassName());
        String paused = text(a, R.id.tv_oc_time);
        // While paused, three more seconds on the main looper must leave the time text unchanged.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(paused, text(a, R.id.tv_oc_time));
        SHomeworkOralculationPauseActivity p = Robolectric.buildActivity(SHomeworkOralculationPauseActivity.class, pause).setup().get();
        TextView surplus = p.findViewById(R.id.tv_calculation_pause_surplus);
        // 6题 is what remains: 8 questions minus the 2 answered.
        TestSupport.waitFor(() -> surplus.getText().toString().contains("6题"));
        p.findViewById(R.id.tv_calculation_pause_continue).performClick();
        // The pause screen's result is handed back by hand with the same intent as the request,
        // after which the count-down must move again.
        shadowOf(a).receiveResult(pause, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(paused, text(a, R.id.tv_oc_time));

        // left and opened again: the practice goes on at its third question
        SHomeworkOralCalculationActivity again = Robolectric.buildActivity(SHomeworkOralCalculationActivity.class, homework(5002, 0)).setup().get();
        // A fresh instance of the same homework shows oc_pause_view, and continuing from it must
        // give 3/8, one past the two answers sent.
        View popup = again.findViewById(R.id.oc_pause_view);
        TestSupport.waitFor(() -> popup.getVisibility() == View.VISIBLE);
        popup.findViewById(R.id.btn_pop_cal_continue).performClick();
        assertEquals("3/8", text(again, R.id.tv_oc_progress));
    }
}
