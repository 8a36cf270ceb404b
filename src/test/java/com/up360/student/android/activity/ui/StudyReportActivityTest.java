/*
 * Logs in the seeded parent and opens StudyReportActivity for the first child, using the children
 * list the app stored at login. It then polls until the server's report figures and labels are
 * shown.
 */
package com.up360.student.android.activity.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.up360.student.android.TestSupport;
import com.up360.student.android.utils.UPUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The child's self-study report of the recent days: points, U coins and the counts per kind of study. */
@RunWith(RobolectricTestRunner.class)
public class StudyReportActivityTest {

    @Test
    public void showsTheChildsPointsAndStudyCounts() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        // The children list is read back from what the login stored, and position 0 selects the
        // first child in it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudyReportActivity.class)
                .putExtra("mChildren", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication())).putExtra("position", 0);
        StudyReportActivity report = Robolectric.buildActivity(StudyReportActivity.class, open).setup().get();
        // Each number and its label are separate TextViews, so they are looked for as separate
        // entries; waitFor idles the looper until all of them are present.
        TestSupport.waitFor(() -> texts(report).containsAll(List.of("120", "积分", "5", "U币")));
        TestSupport.waitFor(() -> texts(report).containsAll(List.of("36", "百分星", "8", "鲜花", "40", "数学速算")));
        assertTrue(texts(report).contains("李小明"));
    }

    private static List<String> texts(StudyReportActivity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }
}
