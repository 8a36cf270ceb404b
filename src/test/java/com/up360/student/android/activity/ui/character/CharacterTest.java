package com.up360.student.android.activity.ui.character;

import static com.up360.student.android.activity.ui.dictation.DictationTest.texts;
import static com.up360.student.android.activity.ui.dictation.DictationTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.dictation.DictationTest;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Chinese characters: the home with its book, a lesson's characters and studying them, the lists. */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        DictationTest.logIn();
    }

    @Test
    public void homeShowsTheBookAndCountsThenAnotherBookAndTheCollectedCharacters() throws Exception {
        CharacterIndexActivity home = openHome();
        until(() -> texts(home).contains("1 上土工王"));
        assertEquals("语文（人教版）三年级上册", text(home, R.id.tv_character_index_grade));
        assertEquals("1", text(home, R.id.tv_character_index_book));
        assertEquals("4", text(home, R.id.tv_character_index_total));

        home.findViewById(R.id.tv_character_index_grade_chg).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, pick).setup().get();
        ListView grades = select.findViewById(R.id.grade_list);
        until(() -> grades.getCount() == 6);
        grades.performItemClick(null, 0, 0);
        GridView books = select.findViewById(R.id.books);
        books.performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        until(() -> texts(home).contains("1 一二三"));
        assertTrue(texts(home).contains("100分"));

        home.findViewById(R.id.ll_character_index_book).performClick();
        CharacterBookActivity collected = Robolectric.buildActivity(CharacterBookActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> texts(collected).contains("人"));
        collected.findViewById(R.id.tv_character_title_right).performClick();
        ((RecyclerView) collected.findViewById(R.id.rv_character_book)).getChildAt(0).findViewById(R.id.iv_chracter_info_del).performClick();
        until(() -> texts(collected).contains("暂无内容"));
        assertTrue(StandInServer.data().seed.getJSONObject("character").getJSONArray("favs").isEmpty());
    }

    /** The characters module as the module list opens it for the child. */
    static CharacterIndexActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(from, "chinese_word", 20001);
        return Robolectric.buildActivity(CharacterIndexActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
