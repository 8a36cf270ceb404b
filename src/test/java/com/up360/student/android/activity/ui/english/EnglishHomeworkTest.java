/*
 * Runs homework 5007 through its English screens under Robolectric, against a server started in
 * setUp whose data each test seeds or reads back through EnglishPaths.part. A test opens
 * ContentSelectActivity with openContent, taps a row with choose to get the intent that row
 * starts, builds the exercise screen from that intent, works it through its views, and then reads
 * what the screen saved under student 20001. Background work is waited for with until, which
 * advances the main looper and polls a condition. The played counter is shared by all tests and
 * counts the sources handed to shadowed media players, so a test can check how much audio was
 * played by taking a reading before and after.
 */
package com.up360.student.android.activity.ui.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.homework2.read.ReadHomeworkTest;
import com.up360.student.android.activity.ui.singsound.Dubbing;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.EnglishPaths;
import server.StandInServer;

/** English listening and speaking homework 5007: choosing content, reading aloud, dictations, dubbing. */
@RunWith(RobolectricTestRunner.class)
public class EnglishHomeworkTest {

    /** Rows of 5007's one lesson, in the order ContentSelectActivity lists them. */
    private static final int SENTENCES = 2, WORD_FILL = 4, WORD_DICTATE = 5, SENTENCE_DICTATE = 6;
    /**
     * Bumped by the media info provider installed in setUp, once for each source a shadowed
     * MediaPlayer looks up. Tests record it before an action and compare after, so only the
     * difference matters.
     */
    private final AtomicInteger played = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logInAndStart();
        // Recording and storage permissions are granted up front, so the recording and audio file
        // screens find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every source reports a 500 ms length with no preparation delay, so each clip ends after
        // half a second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @Test
    public void contentListShowsEachExerciseAndOpensOneAfterFetchingItsModelAudio() throws Exception {
        // Before anything is done, the list shows the unit title and a pending count of 7, and
        // committing is refused with a toast that repeats the same count.
        ContentSelectActivity content = openContent();
        assertTrue(texts(content).contains("Unit 4 At the farm"));
        assertTrue(texts(content).contains("7项未完成"));
        content.findViewById(R.id.english_content_commit).performClick();
        assertEquals("还有7项未完成", ShadowToast.getTextOfLatestToast());

        // The sentence row starts FollowReadSentenceList and passes the exercise type as the
        // string "2".
        Intent follow = choose(content, SENTENCES);
        assertEquals(FollowReadSentenceList.class.getName(), follow.getComponent().getClassName());
        assertEquals("2", follow.getStringExtra("type"));
    }

    @Test
    public void withEveryExerciseDoneTheHomeworkIsSubmittedWithItsOverallScore() throws Exception {
        // Seeds the server with a saved answer for all fourteen items: eight at 90 and six at 1,
        // plus full dictation marks under lesson 1042, so that no exercise is left pending.
        JSONObject p = EnglishPaths.part(StandInServer.data());
        JSONObject mine = new JSONObject();
        for (String id : "500701 500711 500712 500713 500721 500722 500731 500732".split(" ")) {
            mine.put(id, JSON.parseObject("{\"score\":90}"));
        }
        for (String id : "500741 500742 500751 500752 500761 500762".split(" ")) {
            mine.put(id, JSON.parseObject("{\"score\":1}"));
        }
        p.getJSONObject("answers").put("20001", mine);
        p.put("dictations", JSON.parseObject("{\"20001\":{\"1042\":{\"11\":100,\"12\":100,\"13\":100}}}"));
        ContentSelectActivity content = openContent();
        // The overall score of 94 is computed by the app from the seeded scores, and the same
        // value has to reach the server on submit.
        assertTrue(texts(content).toString(), texts(content).contains("综合分：94"));
        content.findViewById(R.id.english_content_commit).performClick();
        // Committing opens a confirmation dialog, and here it is the button with the negative id
        // that goes on to submit.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick();
        // Submission is asynchronous, so the toast and the stored result are only checked after
        // the activity has begun finishing.
        until(content::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("94", StandInServer.data().homework(5007).getJSONObject("results").getJSONObject("20001").getString("score"));
    }

    @Test
    public void followReadingScoresEachSentenceAndOpensTheReadingScorePage() throws Exception {
        // Gives the recorder input through ReadHomeworkTest's helper, so each sentence recording
        // has content.
        ReadHomeworkTest.microphone(8000);
        // As on a device: the pupil has touched the screen (no list selection pulls the list back
        // to the top) and frames come between the list's 5 ms scroll steps.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(3));
        // Read before the screen is built, because the screen starts playing the model readings as
        // soon as it is set up.
        int before = played.get();
        FollowReadSentenceList follow = Robolectric.buildActivity(FollowReadSentenceList.class, choose(openContent(), SENTENCES)).setup().get();
        // No taps are needed: the list plays, records and scores each sentence by itself, and then
        // starts ReadingScorePage.
        until(() -> shadowOf(follow).peekNextStartedActivity() != null);
        Intent score = shadowOf(follow).getNextStartedActivity();
        assertEquals(ReadingScorePage.class.getName(), score.getComponent().getClassName());
        assertEquals(before + 2, played.get()); // each sentence's model reading first
        JSONObject answers = english("answers");
        for (String id : new String[]{"500721", "500722"}) {
            // Each sentence scores 100. Its audioPath, minus its first seven characters, must name
            // a non-empty file that was uploaded to the server.
            assertEquals(100, answers.getJSONObject(id).getIntValue("score"));
            assertTrue(StandInServer.data().file(answers.getJSONObject(id).getString("audioPath").substring(7)).length > 0);
        }

        // The score page is built from the intent the list started. Its first visible text is the
        // score, and the sentence text appears with a trailing space.
        ReadingScorePage page = Robolectric.buildActivity(ReadingScorePage.class, score).setup().get();
        until(() -> texts(page).contains("Perfect"));
        assertEquals("100", texts(page).get(0));
        assertTrue(texts(page).toString(), texts(page).contains("What are these? "));
    }

    @Test
    public void wordDictationPlaysEachWordAndItsScorePageMarksTheWrongOne() throws Exception {
        WordFillActivity dictate = Robolectric.buildActivity(WordFillActivity.class, choose(openContent(), WORD_DICTATE)).setup().get();
        int before = played.get();
        // The count is read before the tap, and until waits for the first word to be played.
        dictate.findViewById(R.id.ok).performClick(); // 开始答题: the first word is read out
        until(() -> played.get() > before);
        type(dictate, "pig");
        dictate.findViewById(R.id.next).performClick();
        // "duk" and "c" are typed in two calls, so the second word is answered "dukc". That answer
        // is wrong, while "pig" is right.
        type(dictate, "duk");
        type(dictate, "c");
        dictate.findViewById(R.id.finish).performClick();
        until(() -> shadowOf(dictate).peekNextStartedActivity() != null);
        // One play for each of the two words.
        assertEquals(before + 2, played.get());
        // With one of the two words wrong, lesson 1042 entry "12" is saved as 50, and the score
        // page shows the wrong answer "dukc".
        assertEquals(50, english("dictations").getJSONObject("1042").getIntValue("12"));

        ListeningScorePage page = Robolectric.buildActivity(ListeningScorePage.class, shadowOf(dictate).getNextStartedActivity()).setup().get();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("50"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("dukc")));
    }

    @Test
    public void tappingTheHeaderOfTheDictationScoreListPlaysNothing() throws Exception {
        WordFillActivity dictate = Robolectric.buildActivity(WordFillActivity.class, choose(openContent(), WORD_DICTATE)).setup().get();
        int before = played.get();
        dictate.findViewById(R.id.ok).performClick();
        until(() -> played.get() > before);
        type(dictate, "pig");
        dictate.findViewById(R.id.next).performClick();
        type(dictate, "duck");
        dictate.findViewById(R.id.finish).performClick();
        until(() -> shadowOf(dictate).peekNextStartedActivity() != null);
        ListeningScorePage page = Robolectric.buildActivity(ListeningScorePage.class, shadowOf(dictate).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.score_list);
        int plays = played.get();
        // Position 0 of the score list is the header row and not a word, so clicking it must start
        // no playback.
        list.performItemClick(list.getChildAt(0), 0, 0); // the score header
        // Runs any posted work before the counter is compared, so a delayed play would still be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(plays, played.get());
        // Both words were right this time, so the page shows 100.
        assertTrue(texts(page).contains("100"));
    }

    @Test
    public void sentenceDictationAndWordFillAreCheckedAndSaved() throws Exception {
        ContentSelectActivity content = openContent();
        SentenceDictateActivity sentences = Robolectric.buildActivity(SentenceDictateActivity.class, choose(content, SENTENCE_DICTATE)).setup().get();
        // Picks the words in sentence order, which the app saves as "These are ducks." with a full
        // stop and a score of 1.
        pick(sentences, "These", "are", "ducks");
        sentences.findViewById(R.id.next).performClick();
        // A wrong order and case for the second sentence is saved with score 0.
        pick(sentences, "those", "Are", "goats");
        sentences.findViewById(R.id.finish).performClick();
        until(() -> shadowOf(sentences).peekNextStartedActivity() != null);
        assertEquals(ListeningScorePage.class.getName(), shadowOf(sentences).getNextStartedActivity().getComponent().getClassName());
        JSONObject answers = english("answers");
        assertEquals(1, answers.getJSONObject("500761").getIntValue("score"));
        assertEquals("These are ducks.", answers.getJSONObject("500761").getString("content"));
        assertEquals(0, answers.getJSONObject("500762").getIntValue("score"));

        // Uses the same list as before. Per choose, the download popup appears only on the first
        // fetch, and choose skips it if the exercise starts at once.
        WordFillActivity fill = Robolectric.buildActivity(WordFillActivity.class, choose(content, WORD_FILL)).setup().get();
        fillBlanks(fill, "farm");
        fill.findViewById(R.id.next).performClick();
        // Wrong letters in every blank: "zzzzzz" is long enough to cover a blank at any of the
        // word's cell positions.
        fillBlanks(fill, "zzzzzz");
        fill.findViewById(R.id.finish).performClick();
        until(() -> shadowOf(fill).peekNextStartedActivity() != null);
        JSONObject lesson = english("dictations").getJSONObject("1042");
        // Each exercise had one right and one wrong item, and the lesson's entries 13 and 11 are
        // both 50.
        assertEquals(50, lesson.getIntValue("13"));
        assertEquals(50, lesson.getIntValue("11"));
        assertEquals("farm", answers.getJSONObject("500741").getString("content"));
        assertEquals(0, answers.getJSONObject("500742").getIntValue("score"));
    }

    @Test
    public void dubbingFetchesTheStudentsLoginToken() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // openModule with "voice_actor" starts the dubbing screen from a bare host activity, and
        // the started intent is what builds Dubbing.
        UPUtility.openModule(from, "voice_actor", 20001);
        Dubbing dubbing = Robolectric.buildActivity(Dubbing.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // mServiceCode is private, so it is read by reflection. It becomes non-null only once the
        // screen has finished its start-up request.
        until(() -> ReflectionHelpers.getField(dubbing, "mServiceCode") != null);
        assertEquals("voice_actor", ReflectionHelpers.getField(dubbing, "mServiceCode"));
        // That request made the server record a login token for student 20001.
        assertTrue(EnglishPaths.part(StandInServer.data()).getJSONObject("loginTokens").containsKey("20001"));
    }

    /** The student's saved results of this kind in the server's English data. */
    private static JSONObject english(String kind) {
        // Throws if the server data has no entry for this kind, and returns null if student 20001
        // has none yet.
        return EnglishPaths.part(StandInServer.data()).getJSONObject(kind).getJSONObject("20001");
    }

    /** Homework 5007 opened from the to-do list, as HomeworkListFragment starts it. */
    private static ContentSelectActivity openContent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentSelectActivity.class);
        // Both ids go in as long extras; the homework id is boxed explicitly so the extra is a
        // Long and not an int.
        intent.putExtra("studentUserId", 20001L);
        intent.putExtra("homeworkId", Long.valueOf(5007));
        ContentSelectActivity content = Robolectric.buildActivity(ContentSelectActivity.class, intent).setup().get();
        // Waits for a row label to appear, so the adapter is filled before choose asks it for
        // rows.
        until(() -> texts(content).contains("句子"));
        return content;
    }

    /** Taps a row; the first time the model audio is fetched through the download popup first. */
    private static Intent choose(ContentSelectActivity content, int row) throws Exception {
        ListView list = content.findViewById(R.id.english_content_listview);
        // Builds a fresh row view from the adapter, not the one on screen, and clicks the click
        // target that getView wired.
        list.getAdapter().getView(row, null, list).findViewById(R.id.english_content_layout).performClick();
        // If no screen started, the row is waiting for its model audio, so the button on the
        // latest popup starts the download and the helper waits for the screen.
        if (shadowOf(content).peekNextStartedActivity() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn).performClick();
            until(() -> shadowOf(content).peekNextStartedActivity() != null);
        }
        // Consumes the intent, so a later choose on the same activity sees only what its own tap
        // started.
        return shadowOf(content).getNextStartedActivity();
    }

    /** Types letters on the dictation keyboard (a to z, then ' . -). */
    private static void type(WordFillActivity a, String letters) {
        AdapterView<?> keys = a.findViewById(R.id.keyboard);
        for (char c : letters.toCharArray()) {
            // A letter's key position is its offset from 'a', e.g. 'p' gives 15 and 'z' gives 25.
            // No view is passed, only the position and id.
            keys.performItemClick(null, c - 'a', c - 'a');
        }
    }

    /** Fills each blank of the shown word with the letter of the answer at that place. */
    private static void fillBlanks(WordFillActivity a, String word) {
        android.view.ViewGroup cells = a.findViewById(R.id.word_fill);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Cells that already show a letter are skipped. A blank at cell i takes
            // word.charAt(i), so the word must be at least as long as the last blank's index plus
            // one.
            if (((TextView) cells.getChildAt(i)).getText().toString().trim().isEmpty()) {
                type(a, String.valueOf(word.charAt(i)));
            }
        }
    }

    /** Taps the offered words in this order. */
    private static void pick(SentenceDictateActivity a, String... words) {
        AdapterView<?> grid = a.findViewById(R.id.word_grid);
        for (String w : words) {
            // For each word, searches the offered words from the start by building each grid
            // cell's view and comparing its label. The first match is clicked, and a word that is
            // not offered is passed over without a click.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View v = grid.getAdapter().getView(i, null, grid);
                if (w.equals(((TextView) v.findViewById(R.id.word)).getText().toString())) {
                    grid.performItemClick(v, i, i);
                    break;
                }
            }
        }
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 15 seconds. Each round advances the main looper by 100 ms and sleeps
        // 10 ms of real time so background threads can progress. If the deadline passes, it fails
        // with the server's call log.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("not reached in time " + StandInServer.calls(), done.getAsBoolean());
    }
}
