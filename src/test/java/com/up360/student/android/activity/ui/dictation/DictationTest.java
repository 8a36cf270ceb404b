/*
 * Robolectric tests of the Chinese dictation module against the test server: choosing a book,
 * listening to a lesson and checking it, managing wrong words, and releasing media players. Many
 * assertions read the server's seed through record(), so they check what the app sent and not just
 * what it shows. openHome enters through UPUtility.openModule like the module list does.
 * submitTwoMistakes seeds mistakes through the presenter. until polls while advancing the main
 * looper, so timed and network work can finish.
 */
package com.up360.student.android.activity.ui.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Chinese dictation: the home with its book, listening and checking a lesson, the wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @Test
    public void homeShowsTheBooksLessonsAndChoosingABookChangesIt() throws Exception {
        DictationIndexActivity home = openHome();
        until(() -> texts(home).contains("语文三年级上册"));
        assertTrue(texts(home).contains("第1课 秋天的校园"));

        home.findViewById(R.id.img_dictation_index_help).performClick();
        // The help button opens a web screen; only the tail of its url extra is checked, since the
        // host depends on the server's address.
        assertTrue(shadowOf(home).getNextStartedActivity().getExtras().getString("url").endsWith("/bm/help/detail?feedbackQuestionId=5"));

        home.findViewById(R.id.text_change_grade).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        Activity_SelectBook select = Robolectric.buildActivity(Activity_SelectBook.class, pick).setup().get();
        GridView books = select.findViewById(R.id.books);
        // The book grid fills after a server reply. Clicking before both books exist would find no
        // child at position 1.
        until(() -> books.getCount() == 2);
        books.performItemClick(books.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        // The picker's result is handed to the home by hand. The home then reloads with the second
        // book's lessons.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        until(() -> texts(home).contains("语文三年级下册"));
        assertTrue(texts(home).contains("第1课 春天的田野"));
        // The server's record now holds book 302, showing the choice was saved remotely and not
        // only displayed.
        assertEquals(302, record().getIntValue("bookId"));
    }

    @Test
    public void listeningPlaysTheWordsOneByOneAndTheCheckGoesToTheServer() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider is asked once for each source a player prepares. It records the order and
        // gives each source a 50 ms duration with no preparation delay, so playback ends quickly
        // on the looper clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
        SharedPreferencesUtils spu = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        // These values are keyed with the student id 20001: one play per word and an interval
        // value of 3. They decide how many sources the player gets.
        spu.putLongValues("dictation_play_count20001", 1);
        spu.putLongValues("dictation_play_interval_word20001", 3);
        DictationIndexActivity home = openHome();
        until(() -> texts(home).contains("第1课 秋天的校园"));
        ExpandableListView units = home.findViewById(R.id.expandlistview);
        // Group 1 is expanded so its lessons become rows of the list.
        units.expandGroup(1);
        until(() -> texts(home).contains("第4课 秋天来了"));
        // The click uses flat position 3, which counts group rows and child rows together.
        units.performItemClick(null, 3, 3);
        Activity_Listen listen = Robolectric.buildActivity(Activity_Listen.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> texts(listen).contains("第4课 秋天来了"));

        listen.findViewById(R.id.img_play).performClick();
        // The first play click raises a prompt; its negative button lets the audio download go on.
        // The wait then checks for the last word's file under the name the cache uses: the MD5 of
        // its url plus ".wav".
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick();
        until(() -> EnglishSpeakDbHelper.getInstance(listen).isAudioFileExist(MD5Util.stringToMD5(
                StandInServer.address() + "/files/dictation/q_301222_4.wav") + ".wav"));
        listen.findViewById(R.id.img_play).performClick();
        // Playback with its intervals runs on the looper clock, so it gets a 20 second limit
        // instead of 10.
        until(() -> listen.findViewById(R.id.rela_listen_over).getVisibility() == View.VISIBLE, 20);
        assertEquals(6, played.size());
        // The sixth source played is the last word, read from the app's files directory under the
        // cached name.
        assertEquals(DataSource.toDataSource(listen.getFilesDir() + "/" + MD5Util.stringToMD5(StandInServer.address() + "/files/dictation/q_301222_4.wav") + ".wav"), played.get(5));
        // Each logged call starts with its path and a space, so the prefix matches only the finish
        // call.
        assertTrue(StandInServer.calls().stream().anyMatch(c -> c.startsWith("/sl/ch/dictation/lesson/finish ")));

        listen.findViewById(R.id.text_show_answer).performClick();
        Activity_DictationResult result = Robolectric.buildActivity(Activity_DictationResult.class, shadowOf(listen).getNextStartedActivity()).setup().get();
        RecyclerView rows = result.findViewById(R.id.recyclerview);
        // The wait ends once a third row exists, so row 2 can be clicked.
        until(() -> texts(result).contains("铃声") || rows.getChildCount() > 2);
        // Checking row 2 marks that word wrong, which lowers the displayed score to 75.
        rows.getChildAt(2).findViewById(R.id.img_check).performClick();
        assertEquals("75", ((TextView) result.findViewById(R.id.text_score)).getText().toString());
        // Leaving the result screen submits the check. The server record then holds status 2,
        // score 75 and only the word that was marked.
        result.findViewById(R.id.img_titlebar_dictation_back).performClick();
        until(result::isFinishing);
        JSONObject lesson = record().getJSONObject("lessons").getJSONObject("30122");
        assertEquals(2, lesson.getIntValue("status"));
        assertEquals(75, lesson.getIntValue("score"));
        assertEquals("[\"301222_2\"]", lesson.getJSONArray("wrong").toJSONString());
    }

    @Test
    public void myMistakesShowTheUnitsThenTheWordsToDeleteOrDictateAgain() throws Exception {
        // The mistakes are seeded before the home opens, so the wrong-question screens load them
        // on their first request.
        submitTwoMistakes();
        DictationIndexActivity home = openHome();
        until(() -> texts(home).contains("语文三年级上册"));
        home.findViewById(R.id.linear_myerrorquestion).performClick();
        Activity_MyErrorQuestion1 units = Robolectric.buildActivity(Activity_MyErrorQuestion1.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> texts(units).containsAll(Arrays.asList("第一单元", "错题：2", "第二单元", "错题：0")));

        ((RecyclerView) units.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Activity_MyErrorQuestion2 words = Robolectric.buildActivity(Activity_MyErrorQuestion2.class, shadowOf(units).getNextStartedActivity()).setup().get();
        until(() -> texts(words).containsAll(Arrays.asList("校园", "蝴蝶")));
        // In edit mode each checked row adds to the bottom button's count, here one row.
        words.findViewById(R.id.text_titlebar_dictation_edit).performClick();
        ((RecyclerView) words.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.img_check).performClick();
        TextView bottom = words.findViewById(R.id.text_bottom);
        assertEquals("删除 (1)", bottom.getText().toString());
        bottom.performClick();
        // This dialog's negative button confirms the deletion: afterwards the word is gone from
        // the screen and from the server's wrongs list.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick();
        until(() -> !texts(words).contains("校园") && texts(words).contains("蝴蝶"));
        assertEquals(1, record().getJSONArray("wrongs").size());

        // With the deletion done, the same bottom button starts a listening screen for the
        // remaining wrong words.
        bottom.performClick();
        Activity_Listen again = Robolectric.buildActivity(Activity_Listen.class, shadowOf(words).getNextStartedActivity()).setup().get();
        assertTrue(texts(again).contains("我不会写的词语"));
    }

    @Test
    public void leavingTheListeningAndMistakeScreensReleasesTheirPlayers() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player created is recorded by its shadow, so its final state can be checked after
        // the screens are gone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        submitTwoMistakes();
        DictationIndexActivity home = openHome();
        until(() -> texts(home).contains("第1课 秋天的校园"));
        ExpandableListView lessons = home.findViewById(R.id.expandlistview);
        lessons.expandGroup(1);
        until(() -> texts(home).contains("第4课 秋天来了"));
        lessons.performItemClick(null, 3, 3);
        ActivityController<Activity_Listen> listen = Robolectric.buildActivity(Activity_Listen.class, shadowOf(home).getNextStartedActivity()).setup();
        until(() -> texts(listen.get()).contains("第4课 秋天来了"));
        home.findViewById(R.id.linear_myerrorquestion).performClick();
        Activity_MyErrorQuestion1 units = Robolectric.buildActivity(Activity_MyErrorQuestion1.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> texts(units).contains("错题：2"));
        ((RecyclerView) units.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        ActivityController<Activity_MyErrorQuestion2> words = Robolectric.buildActivity(Activity_MyErrorQuestion2.class, shadowOf(units).getNextStartedActivity()).setup();
        until(() -> texts(words.get()).contains("校园"));
        // One player per screen is expected before teardown, so the loop below covers both.
        assertEquals(2, players.size());
        // Driving each screen through pause, stop and destroy must leave every recorded player in
        // END, the state after release.
        listen.pause().stop().destroy();
        words.pause().stop().destroy();
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    /** A dictation of unit one's lesson with two words written wrong, as the result screen submits it. */
    static void submitTwoMistakes() throws Exception {
        AtomicBoolean checked = new AtomicBoolean();
        // The presenter's callback only sets the flag, and until waits for it, so the submission
        // has reached the server before the caller goes on.
        new HomeworkPresenterImpl(RuntimeEnvironment.getApplication(), new IHomeworkView() {
            @Override
            public void onSubmitInspact(boolean show) {
                checked.set(true);
            }
        }).submitInspact(20001, 30111, 50, Arrays.asList(new Bean_Submit(301112, 1), new Bean_Submit(301112, 3)));
        until(checked::get);
    }

    /** The dictation module as the module list opens it for the child. */
    static DictationIndexActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(from, "chinese_dictation", 20001);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DictationIndexActivity.class, intent).setup().get();
    }

    static JSONObject record() {
        // Walks the server seed to the dictation record of student 20001. Tests read book, lessons
        // and wrongs from this object as the server stored them.
        return StandInServer.data().seed.getJSONObject("dictation").getJSONObject("students").getJSONObject("20001");
    }

    public static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /** Runs the main looper, its clock going on, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 10);
    }

    public static void until(BooleanSupplier done, int seconds) throws InterruptedException {
        // The deadline is wall-clock time, while each round advances the looper clock by 100 ms.
        // Simulated time therefore runs far ahead of real time. The short sleep gives background
        // threads such as network calls time to deliver.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so an answer arriving in the last
        // round still passes. Otherwise the test fails with this message.
        assertTrue("not reached in time", done.getAsBoolean());
    }
}
