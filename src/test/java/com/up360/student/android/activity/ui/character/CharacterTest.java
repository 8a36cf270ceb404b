/*
 * Exercises the Chinese characters module against StandInServer, with the seeded parent logged in
 * and child 20001 chosen. It covers the home screen and switching books, a character lesson
 * studied stroke by stroke, and a pinyin lesson read aloud. It also covers the total and search
 * lists leading to a preview, and the VIP offer for paid content. Screens are opened by calling
 * their start method on a blank Activity and building the intent it started. The until and texts
 * helpers come from DictationTest, and server state is checked directly through
 * StandInServer.data().
 */
package com.up360.student.android.activity.ui.character;

import static com.up360.student.android.activity.ui.dictation.DictationTest.texts;
import static com.up360.student.android.activity.ui.dictation.DictationTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.dictation.DictationTest;
import com.up360.student.android.activity.ui.newvip.OpenVipPopWindow;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import server.StandInServer;

/** Chinese characters: the home with its book, a lesson's characters and studying them, the lists. */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Each test starts from fresh server data with the seeded parent logged in.
        TestSupport.logIn();
    }

    @Test
    public void homeShowsTheBookAndCountsThenAnotherBookAndTheCollectedCharacters() throws Exception {
        CharacterIndexActivity home = openHome();
        // Polls until the first unit's row, its number followed by its characters, is shown.
        until(() -> texts(home).contains("1 上土工王"));
        assertEquals("语文（人教版）三年级上册", text(home, R.id.tv_character_index_grade));
        assertEquals("1", text(home, R.id.tv_character_index_book));
        assertEquals("4", text(home, R.id.tv_character_index_total));

        // Choosing grade 1 replaces the shown units with that grade's first book, whose unit row
        // also shows a score.
        chooseBookOfGrade(home, 1);
        until(() -> texts(home).contains("1 一二三"));
        assertTrue(texts(home).contains("100分"));
        chooseBookOfGrade(home, 2); // two units, then one
        // The earlier unit must be gone, so the list is replaced and not added to.
        until(() -> texts(home).contains("1 口日"));
        assertFalse(texts(home).contains("1 一二三"));

        home.findViewById(R.id.ll_character_index_book).performClick();
        // The click starts the collected-characters screen, which is built from that intent.
        CharacterBookActivity collected = Robolectric.buildActivity(CharacterBookActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> texts(collected).contains("人"));
        // The title's right button is pressed before the first row's delete icon is clicked.
        collected.findViewById(R.id.tv_character_title_right).performClick();
        ((RecyclerView) collected.findViewById(R.id.rv_character_book)).getChildAt(0).findViewById(R.id.iv_chracter_info_del).performClick();
        // Deleting the only collected character leaves the empty-state text on screen and an empty
        // favs array on the server.
        until(() -> texts(collected).contains("暂无内容"));
        assertTrue(StandInServer.data().seed.getJSONObject("character").getJSONArray("favs").isEmpty());
    }

    /** The book chooser, its grade's first book. */
    private static void chooseBookOfGrade(CharacterIndexActivity home, int grade) throws Exception {
        // The chooser is opened by the grade-change button and built from the intent it sent.
        home.findViewById(R.id.tv_character_index_grade_chg).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, pick).setup().get();
        ListView grades = select.findViewById(R.id.grade_list);
        // The grades come from the server, so all six rows must be loaded before one is clicked.
        until(() -> grades.getCount() == 6);
        // grade counts from 1 and the list from 0, so grade 2 clicks position 1.
        grades.performItemClick(null, grade - 1, grade - 1);
        GridView books = select.findViewById(R.id.books);
        books.performItemClick(null, 0, 0);
        // Robolectric does not deliver activity results by itself, so the chooser's result intent
        // is passed to home as onActivityResult would receive it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    @Test
    public void aFreeLessonsCharactersAreReadWrittenAndRememberedOneAfterAnother() throws Exception {
        // Every media file reports a 50 ms length and no preparation delay, so audio the study
        // screen plays ends within the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        CharacterLessonActivity lesson = open(CharacterLessonActivity.class, a -> CharacterLessonActivity.start(a, 20001, 101, 1011, 10111));
        until(() -> texts(lesson).containsAll(Arrays.asList("3个生字", "一", "二", "三")));
        ((RecyclerView) lesson.findViewById(R.id.rv_character_lesson)).getChildAt(1).performClick();
        until(() -> shadowOf(lesson).peekNextStartedActivity() != null);
        CharacterStudyActivity study = next(lesson, CharacterStudyActivity.class);
        until(() -> texts(study).contains("èr"));

        // The right bottom button steps through the study stages, and after one press its label
        // names the next stage.
        study.findViewById(R.id.ll_character_bottom_study_right).performClick();
        assertEquals("记一记", text(study, R.id.tv_character_bottom_right));
        study.findViewById(R.id.iv_character_write_follow).performClick();
        View pop = latestPopup().getContentView();
        DrawFontView pad = pop.findViewById(R.id.characterwrite_drawfont);
        // The pad's offset and zoom depend on its size, so strokes are sent only after it has been
        // laid out.
        until(() -> pad.getWidth() > 0);
        // The first stroke is a horizontal line at y 330 on the 1024 grid, after which the pad's
        // hint names the second stroke.
        write(pad, 260, 330, 510, 330, 760, 330);
        assertTrue(TestSupport.visibleTexts(pop).contains("第2画：横"));
        write(pad, 600, 100, 300, 400);
        // Two strokes are not enough, so the last-stroke toast must not have appeared yet.
        assertFalse(ShadowToast.showedToast("已经写完最后一笔"));
        write(pad, 140, 700, 510, 700, 880, 700);
        assertTrue(ShadowToast.showedToast("已经写完最后一笔"));

        study.findViewById(R.id.ll_character_bottom_study_right).performClick();
        // Going on marks the character learned on the server, so its lessonWordId 2 appears in
        // learned().
        until(() -> learned().contains(2L));
        assertEquals("下一字", text(study, R.id.tv_character_bottom_right));
        study.findViewById(R.id.ll_character_bottom_study_right).performClick();
        // The next press moves on to the lesson's third character.
        until(() -> texts(study).contains("sān"));
    }

    @Test
    public void aPinyinLessonIsStudiedThenItsPageReadAloud() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every DataSource handed to a MediaPlayer, so the plays can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
        CharacterLessonActivity lesson = open(CharacterLessonActivity.class, a -> CharacterLessonActivity.start(a, 20001, 101, 1012, 10121));
        until(() -> texts(lesson).containsAll(Arrays.asList("3个拼音", "a", "o", "e")));
        ((RecyclerView) lesson.findViewById(R.id.rv_character_lesson)).getChildAt(0).performClick();
        until(() -> shadowOf(lesson).peekNextStartedActivity() != null);
        CharacterPinyinStudyActivity pinyin = next(lesson, CharacterPinyinStudyActivity.class);
        // Opening the pinyin study already records the first item, 201, as learned.
        until(() -> learned().contains(201L));
        assertEquals("学一学", text(pinyin, R.id.title_bar_text));

        pinyin.findViewById(R.id.ll_character_bottom_study_left).performClick();
        assertEquals("读一读", text(pinyin, R.id.title_bar_text));
        // Cleared so that only sounds from the read-aloud are counted.
        played.clear();
        pinyin.findViewById(R.id.ll_character_pinyin_read_play).performClick();
        assertEquals("停止播放", text(pinyin, R.id.tv_character_pinyin_read_status));
        until(() -> "连续播放".equals(text(pinyin, R.id.tv_character_pinyin_read_status)));
        // The shared read file must have been played three times, once for each of the lesson's
        // three items.
        assertEquals(3, Collections.frequency(played, DataSource.toDataSource(StandInServer.address() + "/files/character/read.wav")));
    }

    @Test
    public void allAndStudiedCharactersAndASearchLeadToAPreviewToStudyFrom() throws Exception {
        CharacterTotalActivity total = open(CharacterTotalActivity.class, a -> CharacterTotalActivity.start(a, 20001, 101, "语文（人教版）一年级上册", 1));
        // Polls until the studied count reads 1 and the total reads 6.
        until(() -> "1".equals(text(total, R.id.tv_character_total_studied)) && "6".equals(text(total, R.id.tv_character_total_total)));
        assertTrue(texts(total).containsAll(Arrays.asList("十", "人", "大")));
        ((RecyclerView) total.findViewById(R.id.rv_character_studyed)).getChildAt(0).performClick();
        // Clicking the first studied character starts its preview.
        CharacterPreviewActivity preview = next(total, CharacterPreviewActivity.class);
        until(() -> texts(preview).contains("一个、一天、一心一意"));
        preview.findViewById(R.id.rtv_character_bottom_study).performClick();
        until(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(CharacterStudyActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        CharacterSearchActivity search = open(CharacterSearchActivity.class, a -> CharacterSearchActivity.start(a, 20001, 1, "人教版"));
        ((EditText) search.findViewById(R.id.et_bar_character_search_input)).setText("shang");
        // The search is given pinyin, and the matching character must appear in the results.
        search.findViewById(R.id.tv_bar_character_search_ensure).performClick();
        until(() -> texts(search).contains("上"));
        ((RecyclerView) search.findViewById(R.id.rv_character_search)).getChildAt(0).performClick();
        CharacterPreviewActivity found = next(search, CharacterPreviewActivity.class);
        until(() -> texts(found).contains("上学、上面、早上"));
    }

    @Test
    public void anUnpaidChildIsOfferedVipInsteadOfAPaidLesson() throws Exception {
        CharacterIndexActivity home = openHome();
        until(() -> texts(home).contains("1 上土工王"));
        assertEquals("未开通", text(home, R.id.tv_character_index_vip));
        RecyclerView lessons = home.findViewById(R.id.rv_character_index);
        lessons.getChildAt(1).performClick();
        // A paid lesson row opens the VIP popup instead of starting a screen.
        until(() -> latestPopup() instanceof OpenVipPopWindow);
        assertTrue(latestPopup().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        CharacterPreviewActivity preview = open(CharacterPreviewActivity.class, a -> CharacterPreviewActivity.start(a, 20001, 7));
        until(() -> texts(preview).contains("上学、上面、早上"));
        // The preview may already have shown an offer, so it is kept, and the wait below requires
        // a newer popup caused by the study button.
        PopupWindow offer = latestPopup();
        preview.findViewById(R.id.rtv_character_bottom_study).performClick();
        until(() -> latestPopup() != offer && latestPopup() instanceof OpenVipPopWindow);
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    /** The characters module as the module list opens it for the child. */
    static CharacterIndexActivity openHome() {
        // A plain Activity serves as caller, so the only intent queued on it is the one the module
        // opener started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the module by the key chinese_word for child 20001, as the module list does.
        UPUtility.openModule(from, "chinese_word", 20001);
        return Robolectric.buildActivity(CharacterIndexActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, Consumer<Activity> starter) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        return next(from, type);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent off from's queue, so each started screen is built only once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The lessonWordIds the child has learned, as the server keeps them. */
    static List<Long> learned() {
        List<Long> ids = new ArrayList<>();
        // Only rows of child 20001 are kept, and they are copied into a new list, so the caller
        // reads them after the lock is released.
        synchronized (StandInServer.data()) { // the server's thread writes it
            for (Object o : StandInServer.data().seed.getJSONObject("character").getJSONArray("learned")) {
                if (((JSONObject) o).getLongValue("studentUserId") == 20001) {
                    ids.add(((JSONObject) o).getLongValue("lessonWordId"));
                }
            }
        }
        return ids;
    }

    /** One stroke through the given points of the 1024 grid, from finger down to up. */
    static void write(DrawFontView pad, float... xy) {
        // All events share one down time, and each event's time grows by its index, so they stay
        // in order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair of values is the down event, the last pair is the up event and the
            // pairs between are moves; with two points a stroke is just down and up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Grid points are turned into view pixels with the pad's offset and zoom: x 510
            // becomes offsetX + 510 × zoomX.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, pad.offsetX + xy[i] * pad.zoomX, pad.offsetY + xy[i + 1] * pad.zoomY, 0));
        }
    }

    static PopupWindow latestPopup() {
        // The application's shadow keeps the last PopupWindow shown anywhere, so tests compare
        // identities to detect a new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity a, int id) {
        // Reads the current text; the cast throws if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
