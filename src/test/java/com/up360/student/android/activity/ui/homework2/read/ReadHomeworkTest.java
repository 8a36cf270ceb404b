package com.up360.student.android.activity.ui.homework2.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReadPaths;
import server.StandInServer;

/** Reading a Chinese text aloud for a homework: model audio, each page recorded and scored, submit, score page. */
@RunWith(RobolectricTestRunner.class)
public class ReadHomeworkTest {

    /**
     * Filled by the provider installed in setUp. JUnit makes a new instance for each test method,
     * so the list starts empty every time and sizes can be asserted exactly.
     */
    private final List<String> played = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // The server is started before the login and start step, which runs against it.
        TestSupport.startServer();
        TestSupport.logInAndStart();
        // Granted up front so the read screen is not stopped by a missing microphone permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each source reports a 1000 ms duration and no preparation delay, so playback ends after
        // one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void readingEveryPageAndSubmittingShowsTheScores() throws Exception {
        // A mid-range amplitude that this flow scores at 100, unlike the full-scale 32767 used to
        // force the clipped case.
        microphone(8000);
        HomePage home = Robolectric.buildActivity(HomePage.class, homeworkIntent()).setup().get();
        until(() -> texts(home).contains("读准字音，读出荷花的美"));
        // The entry right after the title in the visible texts must hold the first line of the
        // passage, which checks the order of title and text.
        assertTrue(texts(home).get(texts(home).indexOf("读准字音，读出荷花的美") + 1).contains("夏天到了，池塘里的荷花开了。"));
        home.findViewById(R.id.listen).performClick();
        // The listen label switches to its stop text once playback has started, and by then
        // exactly one source has been opened.
        until(() -> "停止播放".equals(text(home, R.id.listen)));
        assertEquals(1, played.size());

        home.findViewById(R.id.start_read).performClick();
        // The intent the home page tried to start is reused, so the read screen gets the same
        // homework and student extras.
        Intent readIntent = shadowOf(home).getNextStartedActivity();
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, readIntent).setup().get();
        // The page counter reads current over total, and this homework has two pages.
        until(() -> "1/2".equals(text(read, R.id.page_text)));
        readPage(read);
        assertEquals("100分", text(read, R.id.score_text));
        assertEquals("还有1页未读", text(read, R.id.page_prompt));
        read.findViewById(R.id.next).performClick();
        assertEquals("2/2", text(read, R.id.page_text));
        readPage(read);
        // On the last page the next button becomes the submit button, and a click on it finishes
        // the read screen once submitting is done.
        assertEquals("提交", text(read, R.id.next));
        read.findViewById(R.id.next).performClick();
        until(read::isFinishing);

        // Stored pages are keyed by homework id, then student id, then page index, so both read
        // pages must be there.
        JSONObject pages = read().getJSONObject("pages").getJSONObject("5005").getJSONObject("20001");
        assertEquals(2, pages.size());
        // The page's userAudio value, minus its first seven characters, names an uploaded file
        // that must hold bytes.
        assertTrue(StandInServer.data().file(pages.getJSONObject("1").getString("userAudio").substring(7)).length > 0);
        assertEquals("100", StandInServer.data().homework(5005).getJSONObject("results").getJSONObject("20001").getString("score"));

        // The read screen's result is handed back to the home page, which answers by starting the
        // score screen.
        shadowOf(home).receiveResult(readIntent, Activity.RESULT_OK, shadowOf(read).getResultIntent());
        Intent scoreIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), scoreIntent.getComponent().getClassName());
        // The ActivityManager shadow is made to report the score screen as the top task before
        // that screen is built.
        onTop(ScoreActivity.class);
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, scoreIntent).setup().get();
        until(() -> texts(score).contains("第2页"));
        assertEquals("100分", text(score, R.id.avg_score));
        assertEquals("读得又准又流利，真棒", text(score, R.id.comment));
        until(() -> played.size() == 3); // the two pages' recordings, fetched from the server
    }

    @Test
    public void aClippedReadingIsKeptWithTheServersHint() throws Exception {
        // Full-scale amplitude makes every peak hit the 16-bit limit.
        microphone(32767);
        // The channel is set on the homework before the screen loads, and the saved score is
        // expected to carry it.
        ReadPaths.part(StandInServer.data()).getJSONObject("homeworks").getJSONObject("5005").put("channel", "2");
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, homeworkIntent()).setup().get();
        until(() -> "1/2".equals(text(read, R.id.page_text)));
        readPage(read);
        assertEquals("声音太轻或环境太吵，请靠近话筒重新朗读", ShadowToast.getTextOfLatestToast());
        // The score is still saved, with errorStatus 2 and the channel, while a toast asks the
        // student to read again.
        assertTrue(StandInServer.calls().stream().anyMatch(c -> c.startsWith("/hw/ch/s/saveScore ") && c.contains("\"errorStatus\":\"2\"")
                && c.contains("\"channel\":\"2\"")));
        // Only the page just read is stored, so the clipped reading is kept and not dropped.
        assertEquals(1, read().getJSONObject("pages").getJSONObject("5005").getJSONObject("20001").size());
    }

    @Test
    public void aScoredPageShowsItsTextWhenTheHomeworkHasNoScoreRule() throws Exception {
        // With no scoreRule and page 0 already scored 90, the read screen must still show the
        // page's text.
        read().remove("scoreRule");
        read().getJSONObject("pages").put("5005", JSONObject.parseObject("{\"20001\":{\"0\":{\"score\":90}}}"));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, homeworkIntent()).setup().get();
        until(() -> "1/2".equals(text(read, R.id.page_text)));
        assertTrue(text(read, R.id.text).contains("夏天到了，池塘里的荷花开了。"));
    }

    /** Records the page for 5 s on the countdown, stops, and waits for the score to be saved and the recording sent. */
    private void readPage(ReadActivity read) throws Exception {
        // Uploads counted before recording, so the wait at the end only ends on this page's own
        // upload.
        int uploads = count("/bm/up/audio/fupload ");
        Thread.sleep(1100); // the record button takes one click a second
        read.findViewById(R.id.record).performClick();
        until(() -> read.findViewById(R.id.recording).getVisibility() == View.VISIBLE);
        // Five simulated seconds let the recording countdown run while the fake microphone feeds
        // samples at real speed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second real pause, because the stop click must also be more than a second after the
        // start click.
        Thread.sleep(1100);
        read.findViewById(R.id.record).performClick();
        // Both conditions are needed: the finished buttons show before the upload call has reached
        // the server.
        until(() -> read.findViewById(R.id.record_finished_button_layout).getVisibility() == View.VISIBLE
                && count("/bm/up/audio/fupload ") > uploads);
    }

    /** The microphone hears a 400 Hz tone of this amplitude, in real time (the English test too). */
    public static void microphone(int amplitude) {
        // Replaces the source for every AudioRecord. It is public and static so other test classes
        // can set the same tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The sleep of size/32 ms keeps reads at real speed: 16000 samples a second at
                    // 2 bytes each is 32 bytes per millisecond, so 3200 bytes sleep 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read reports no bytes.
                    return 0;
                }
                // Writes 16-bit little-endian samples, low byte first, where i/2 is the sample
                // index. An odd trailing byte is left as it was, yet the full size is still
                // returned.
                for (int i = 0; i + 1 < size; i += 2) {
                    // At 16000 samples a second a 400 Hz tone repeats every 40 samples. The cast
                    // to short stays in range because the amplitude is at most 32767.
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 400 * (i / 2) / 16000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    private static Intent homeworkIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
        // These ids match the keys the tests look up in the server data: homework 5005 and student
        // 20001.
        intent.putExtra("homeworkId", 5005L);
        intent.putExtra("studentUserId", 20001L);
        return intent;
    }

    /**
     * Sets a single running task whose top activity is the given class.
     */
    private static void onTop(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * The read homework part of the server data. Tests both edit it before building a screen and
     * read saved results from it.
     */
    private static JSONObject read() {
        return ReadPaths.part(StandInServer.data());
    }

    /**
     * Prefixes end with a space so that a path never also counts longer paths that begin with it.
     */
    private static int count(String prefix) {
        return (int) StandInServer.calls().stream().filter(c -> c.startsWith(prefix)).count();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * Each round advances the main looper by 100 ms of simulated time and sleeps 10 ms of real
     * time so background threads can post their results. The condition is checked once more after
     * the loop, and a timeout fails with every server call listed.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("not reached in time " + StandInServer.calls(), done.getAsBoolean());
    }
}
