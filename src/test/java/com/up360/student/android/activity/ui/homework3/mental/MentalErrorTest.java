/*
 * A Robolectric test that walks one homework's mental-arithmetic mistakes from the detail screen,
 * through the error list, into the oral-calculation screen in revise mode and back. It reuses
 * OralCalculationTest's start and answer helpers. It checks the counts shown at each step and the
 * revisedErrorCnt stored on the server.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.homework.OralCalculationTest;
import com.up360.student.android.activity.ui.homework.SHomeworkOralCalculationActivity;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Reviewing and revising the mental-arithmetic mistakes of a homework. */
@RunWith(RobolectricTestRunner.class)
public class MentalErrorTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Each test starts the server and logs in before building any screen.
        TestSupport.logIn("13800000001", "parent123");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mistakesOfAHomeworkAreListedAndRevisedToNone() throws Exception {
        // The intent carries the same extras the homework list uses, here with type 5 and status
        // 1.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HomeworkDetail.class);
        it.putExtra("homeworkId", 5015L);
        it.putExtra("homeworkType", "5");
        it.putExtra("homework_app_status", "1");
        it.putExtra("studentUserId", 20001L);
        HomeworkDetail detail = Robolectric.buildActivity(HomeworkDetail.class, it).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.ll_homework_wrong).getVisibility() == View.VISIBLE);
        assertEquals("2题(2题未订正)", text(detail, R.id.tv_homework_wrong));
        detail.findViewById(R.id.ll_homework_wrong).performClick();
        // Clicking the wrong-answer row starts the error list. Robolectric only records that
        // start, so the screen is built from the intent.
        Intent toErrors = shadowOf(detail).getNextStartedActivity();
        MentalErrorActivity errors = Robolectric.buildActivity(MentalErrorActivity.class, toErrors).setup().get();
        TestSupport.waitFor(() -> text(errors, R.id.tv_mental_error_count).length() > 0);
        assertEquals("共2题 (2题未订正)", text(errors, R.id.tv_mental_error_count));
        assertEquals(2, ((RecyclerView) errors.findViewById(R.id.rv_mental_error)).getAdapter().getItemCount());

        errors.findViewById(R.id.ratv_mental_error_correct).performClick();
        Intent toRevise = shadowOf(errors).getNextStartedActivity();
        // The revise button must start the oral-calculation screen with homeworkType 1, the type
        // OralCalculationTest.homework uses for revising.
        assertEquals(1, toRevise.getIntExtra("homeworkType", 0));
        SHomeworkOralCalculationActivity revise = Robolectric.buildActivity(SHomeworkOralCalculationActivity.class, toRevise).setup().get();
        OralCalculationTest.start(revise);
        // Two answers, one per mistake, finish the revision. ok_error then shows 2, and the server
        // counts 2 revised errors.
        OralCalculationTest.answer(revise, "42", "5");
        View score = revise.findViewById(R.id.oc_score_view);
        TestSupport.waitFor(() -> score.getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) score.findViewById(R.id.ok_error)).getText().toString());
        assertEquals(2, StandInServer.data().homework(5015).getJSONObject("results").getJSONObject("20001").getIntValue("revisedErrorCnt"));
        assertEquals(Activity.RESULT_OK, shadowOf(revise).getResultCode());

        // The result is handed back by hand with RESULT_OK. The list must then report every
        // mistake revised and hide its action layout.
        shadowOf(errors).receiveResult(toRevise, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> text(errors, R.id.tv_mental_error_count).equals("共2题 (已全部订正)"));
        assertEquals(View.GONE, errors.findViewById(R.id.ll_memtal_error_action).getVisibility());
    }
}
