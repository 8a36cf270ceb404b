/*
 * Exercises the english_click_read reading machine under Robolectric against StandInServer: book
 * and unit choice, the page reader with its settings and catalogue, follow-reading with a recorded
 * score, classmates' readings, the word list, spoken English and the rank tabs. Every test logs
 * the parent in through PictureBookTest's helper, reports a Wi-Fi connection, and records every
 * MediaPlayer source in played, with each lasting 2000 ms. Screens that take the child are built
 * from intent(), which carries that child and one id under a per-screen key. until() advances the
 * main looper together with real time for waits that need both. answered() waits for server
 * replies without running the looper, so a test can act before a reply is handled.
 */
package com.up360.student.android.activity.ui.readingmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.up360.student.android.activity.ui.picturebook.PictureBookTest.latestPopup;
import static com.up360.student.android.activity.ui.picturebook.PictureBookTest.logIn;
import static com.up360.student.android.activity.ui.picturebook.PictureBookTest.start;
import static com.up360.student.android.activity.ui.picturebook.PictureBookTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.ReadingMachinePaths;
import server.StandInServer;

/** The reading machine (english_click_read). */
@RunWith(RobolectricTestRunner.class)
public class ReadingMachineTest {

    /**
     * Every source handed to a MediaPlayer, in order; tests compare these with the files the app
     * downloaded.
     */
    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        logIn();
        // The blank caller is needed for the connectivity service and as the launcher for
        // openModule.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Reports each source as lasting 2000 ms, which sets how long the word list and page
            // reads take on the looper clock.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        // on Wi-Fi, so the sounds download without asking
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi is active and connected, and mobile is disconnected, so sound downloads proceed
        // without asking.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 0, 0, true, State.DISCONNECTED));
    }

    @Test
    public void aChosenBooksSentencePlaysWhenTouched() throws Exception {
        UPUtility.openModule(caller, "english_click_read");
        Homepage home = start(caller, Homepage.class);
        TextView book = home.findViewById(R.id.select_book);
        // The home's book label loads asynchronously; it starts with the first book's name.
        TestSupport.waitFor(() -> book.getText().toString().startsWith("英语(PEP)-三年级(上"));
        book.performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, choose).setup().get();
        AdapterView<?> books = select.findViewById(R.id.books);
        TestSupport.waitFor(() -> books.getAdapter().getCount() == 2);
        // Picks the second of the two books; its result is then handed back to the home as the
        // answer to the choose intent.
        books.performItemClick(null, 1, 1);
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TestSupport.waitFor(() -> book.getText().toString().startsWith("英语(PEP)-三年级(下"));

        // The reading machine may start only after a load, so the intent is peeked before start
        // takes it.
        home.findViewById(R.id.reading_machine_layout).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ReadingMachineActivity machine = start(home, ReadingMachineActivity.class);
        ViewPager pages = machine.findViewById(R.id.reading_machine);
        TestSupport.waitFor(() -> pages.getAdapter().getCount() == 1);
        // View id 0 in the pager is the first page; its click layout gets one child per sentence
        // area.
        ViewGroup areas = pages.findViewById(0).findViewById(R.id.click_layout);
        TestSupport.waitFor(() -> areas.getChildCount() == 2);
        areas.getChildAt(1).performClick();
        TestSupport.waitFor(() -> played.size() == 1);
        // The app saves the sound in its files dir, named by the MD5 of the full URL plus ".wav".
        File sound = new File(machine.getFilesDir(), MD5Util.stringToMD5(StandInServer.address() + "/files/rm/s3021012.wav") + ".wav");
        assertTrue(sound.isFile());
        // The player was given the local file, not the URL, so playback came from the download.
        assertEquals(DataSource.toDataSource(sound.getAbsolutePath()), played.get(0));
        // The sentence popup shows after a short delay on the looper clock, with both the English
        // and the Chinese text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(TestSupport.visibleTexts(latestPopup().getContentView()).containsAll(Arrays.asList("I'm from the UK.", "我来自英国。")));
    }

    @Test
    public void catalogueAndSettingsAndAPaidUnitStaysLocked() throws Exception {
        // what ReadingMachineFragment stores from the home before it opens the reading machine
        new SharedPreferencesUtils(caller).putStringValues("reading_machine_task_target_count", "10");
        // Opens book 301 at lesson 30111; the pager is expected to hold three pages.
        Intent intent = intent(ReadingMachineActivity.class, "book_id", 301).putExtra("lesson_id", 30111L);
        ReadingMachineActivity machine = Robolectric.buildActivity(ReadingMachineActivity.class, intent).setup().get();
        ViewPager pages = machine.findViewById(R.id.reading_machine);
        TestSupport.waitFor(() -> pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(1);
        // The page index in the top bar is expected to read "2/2" for pager item 1.
        assertEquals("2/2", ((TextView) machine.findViewById(R.id.top_bar).findViewById(R.id.page_index)).getText().toString());

        machine.findViewById(R.id.settings).performClick();
        // Tapping translate then save turns the Chinese translation off in preferences.
        latestPopup().getContentView().findViewById(R.id.rm_settings_translate).performClick();
        latestPopup().getContentView().findViewById(R.id.rm_settings_save).performClick();
        assertFalse(new SharedPreferencesUtils(machine).getBooleanValues("reading_machine_show_chinese", true));
        ViewGroup areas = pages.findViewById(1).findViewById(R.id.click_layout);
        TestSupport.waitFor(() -> areas.getChildCount() == 2);
        areas.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With the translation off, the word popup holds only the English word.
        assertEquals(Collections.singletonList("ruler"), TestSupport.visibleTexts(latestPopup().getContentView()));

        machine.findViewById(R.id.catalogue).performClick();
        ListView units = latestPopup().getContentView().findViewById(R.id.listview);
        // The catalogue lists two units; picking the second jumps to pager item 2 and brings up
        // the open-VIP popup, since that unit is locked.
        assertEquals(2, units.getAdapter().getCount());
        units.performItemClick(null, 1, 1);
        assertEquals(2, pages.getCurrentItem());
        TestSupport.waitFor(() -> latestPopup().getClass().getSimpleName().equals("OpenVipPopWindow") && latestPopup().isShowing());
    }

    @Test
    public void followingTheReadingIsRecordedScoredAndListed() throws Exception {
        // Grants the microphone permission and feeds a steady tone, so recording produces audio in
        // real time.
        microphone();
        UPUtility.setEnChannel("4", "", "ReadingMachineFragment");
        Intent intent = intent(FollowReadActivity.class, "lesson_id", 30112);
        // Window focus is given at build time, which the follow-read screen needs before it
        // starts.
        FollowReadActivity read = Robolectric.buildActivity(FollowReadActivity.class, intent).setup().windowFocusChanged(true).get();
        TextView page = read.findViewById(R.id.page_index);
        until(() -> "1/2".equals(page.getText().toString()));
        read.findViewById(R.id.big_btn).performClick();
        // The big button moves to the second page, so the page index reads "2/2".
        assertEquals("2/2", page.getText().toString());
        read.findViewById(R.id.right_btn).performClick();
        assertEquals("请先完成当前录音", ShadowToast.getTextOfLatestToast());
        read.findViewById(R.id.record).performClick();
        // Waits for the saved record 3011022 and the audio upload call; the score on screen must
        // match the stored score.
        until(() -> record(3011022) != null && StandInServer.calls().stream().anyMatch(c -> c.startsWith("/bm/up/audio/fupload ")));
        String score = String.valueOf(record(3011022).getIntValue("score"));
        assertEquals(score, ((TextView) read.findViewById(R.id.score)).getText().toString());
        until(() -> { // on once the upload's reply is in
            read.findViewById(R.id.right_btn).performClick();
            return shadowOf(read).peekNextStartedActivity() != null;
        });
        ScoreActivity scores = start(read, ScoreActivity.class);
        // The expected mean is (58 + new score) / 2 with integer division; a new score of 81, for
        // example, gives 139 / 2 = 69.
        until(() -> texts(scores).contains(String.valueOf((58 + Integer.parseInt(score)) / 2)));
        assertTrue(texts(scores).containsAll(Arrays.asList("ruler", "pencil")));
    }

    @Test
    public void aClassmatesReadingPlaysAndGetsAFlower() throws Exception {
        // This screen reads its lesson under "lessonId", not "lesson_id".
        Intent intent = intent(ListenClassmateActivity.class, "lessonId", 30111);
        ListenClassmateActivity listen = Robolectric.buildActivity(ListenClassmateActivity.class, intent).setup().windowFocusChanged(true).get();
        ListView list = listen.findViewById(R.id.listview);
        until(() -> list.getAdapter().getCount() == 2); // the student himself, then her
        // The row is built straight from the adapter at position 1, the classmate; clicks go to
        // the views in that row.
        View her = list.getAdapter().getView(1, null, list);
        assertTrue(TestSupport.visibleTexts(her).contains("王小红(86分)"));
        her.findViewById(R.id.play).performClick();
        until(() -> played.size() > 0);
        her.findViewById(R.id.flower_layout).performClick();
        // Giving a flower adds one entry to the server's flowers, addressed to student 20002.
        until(() -> part().getJSONArray("flowers").size() == 1);
        assertEquals(20002, part().getJSONArray("flowers").getJSONObject(0).getLongValue("to"));
    }

    @Test
    public void wordListPlaysAsTheSettingsSay() throws Exception {
        WordListActivity words = Robolectric.buildActivity(WordListActivity.class, intent(WordListActivity.class, "book_id", 301)).setup().get();
        ListView list = words.findViewById(R.id.word_list);
        // Waits for three rows and for the loading popup to go away before reading the texts.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 && !latestPopup().isShowing());
        assertTrue(texts(words).containsAll(Arrays.asList("Unit 1 Hello!", "ruler", "铅笔")));

        words.findViewById(R.id.settings).performClick();
        View settings = latestPopup().getContentView();
        ((AdapterView<?>) settings.findViewById(R.id.time_gridview)).performItemClick(null, 1, 1);
        ((AdapterView<?>) settings.findViewById(R.id.word_read_count)).performItemClick(null, 1, 1);
        settings.findViewById(R.id.save).performClick();
        assertEquals(1, new SharedPreferencesUtils(words).getLongValues("word_list_count20001"));

        words.findViewById(R.id.continuation_or_pause).performClick();
        // 8.5 s of looper time at 2000 ms per source gives three plays: the same word twice, then
        // a different one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8500));
        assertEquals(3, played.size());
        assertEquals(played.get(0), played.get(1));
        assertFalse(played.get(1).equals(played.get(2)));
    }

    @Test
    public void spokenEnglishUnitsCorrectionsHelpAndAccomplishments() throws Exception {
        UPUtility.openModule(caller, "english_click_read");
        Homepage home = start(caller, Homepage.class);
        // The home shows one pending pronunciation correction once its data is in.
        TestSupport.waitFor(() -> texts(home).contains("1个发音待纠正"));
        home.findViewById(R.id.tab_accomplishment).performClick();
        // Idling runs the tab's fragment transaction, so the rank list exists before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        ListView ranks = home.findViewById(R.id.listview);
        TestSupport.waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() == 2);
        // The first rank row is expected to show the classmate's name and 10 points, while the
        // student's own points are 0.
        assertTrue(TestSupport.visibleTexts(ranks.getAdapter().getView(0, null, ranks)).containsAll(Arrays.asList("王小红", "10")));
        assertTrue(texts(home).contains("成就点：0"));

        home.findViewById(R.id.spoken_english).performClick();
        SpokenEnglishActivity spoken = start(home, SpokenEnglishActivity.class);
        TextView unit = spoken.findViewById(R.id.unit_name);
        TestSupport.waitFor(() -> "Unit 1 Hello!".equals(unit.getText().toString()));
        // The unit picker returns its choice as a result; picking row 1 changes the label to the
        // second unit.
        unit.performClick();
        Intent choose = shadowOf(spoken).getNextStartedActivity();
        SelectUnitsActivity units = Robolectric.buildActivity(SelectUnitsActivity.class, choose).setup().get();
        ((ListView) units.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        shadowOf(spoken).receiveResult(choose, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        TestSupport.waitFor(() -> "Unit 2 Colours".equals(unit.getText().toString()));

        // Opens the list of readings to correct, which should hold one entry: ruler at 58.
        spoken.findViewById(R.id.title_center_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> texts(spoken).contains("待纠正(1)"));
        ListView revise = spoken.findViewById(R.id.listview);
        assertTrue(TestSupport.visibleTexts(revise.getAdapter().getView(0, null, revise)).containsAll(Arrays.asList("ruler", "58")));
        spoken.findViewById(R.id.help).performClick();
        start(spoken, SpokenEnglishHelp.class);
    }

    @Test
    public void continuousReadingOfAPageWithoutSentencesDoesNotCrash() throws Exception {
        // the lesson's only page is a picture without sentences
        part().getJSONArray("books").getJSONObject(0).getJSONArray("units").getJSONObject(0).getJSONArray("lessons")
                .getJSONObject(0).getJSONArray("pages").getJSONObject(0).getJSONArray("bubbles").clear();
        Intent intent = intent(ReadingMachineActivity.class, "book_id", 301).putExtra("lesson_id", 30111L);
        ReadingMachineActivity machine = Robolectric.buildActivity(ReadingMachineActivity.class, intent).setup().get();
        ViewPager pages = machine.findViewById(R.id.reading_machine);
        TestSupport.waitFor(() -> pages.getAdapter().getCount() == 3);
        // Continuous reading of that page must play nothing and must not throw.
        machine.findViewById(R.id.continuity_read).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(played.isEmpty());
    }

    @Test
    public void aRankTabPickedWhileTheOtherLoadsShowsItsOwnRanks() throws Exception {
        UPUtility.openModule(caller, "english_click_read");
        Homepage home = start(caller, Homepage.class);
        TestSupport.waitFor(() -> texts(home).contains("1个发音待纠正"));
        home.findViewById(R.id.tab_accomplishment).performClick();
        // Runs the tab switch at once, so the rank list view exists before any reply is handled.
        home.getSupportFragmentManager().executePendingTransactions();
        ListView ranks = home.findViewById(R.id.listview);
        // The first rank request has been answered, but its callback still waits on the unrun
        // looper, so the list is empty.
        answered("/sl/en/click/bar/rank", 1); // the school's ranks are in, not yet shown
        assertEquals(0, ranks.getAdapter().getCount());
        // Switching tabs sends a second rank request; idling then delivers both replies, and only
        // the chosen tab's three rows may remain.
        home.findViewById(R.id.in_up360).performClick();
        answered("/sl/en/click/bar/rank", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ranks.getAdapter().getCount()); // the platform's: 李小明, 王小红 and 王小刚
    }

    /** Waits, without running the main looper, until that many calls of the path are answered. */
    static void answered(String path, int calls) throws Exception {
        // Reads the static EXECUTOR field of HttpUtils by reflection, so its active count shows
        // whether a request is still running.
        Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        long end = System.currentTimeMillis() + 10000;
        // A call matches by path followed by a space. The loop ends when enough calls are logged
        // and none is running, or after 10 s; a timeout does not fail the test.
        while ((StandInServer.calls().stream().filter(c -> c.startsWith(path + " ")).count() < calls || requests.getActiveCount() > 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    static JSONObject part() {
        // The reading machine's section of the server data; tests change it before screens load.
        return ReadingMachinePaths.part(StandInServer.data());
    }

    /** The student's saved reading of a sentence on the server. */
    static JSONObject record(long id) {
        // Searches the server's records for student 20001 and the given id, and returns null when
        // none matches.
        return part().getJSONArray("records").toJavaList(JSONObject.class).stream()
                .filter(r -> r.getLongValue("studentUserId") == 20001 && r.getLongValue("id") == id).findFirst().orElse(null);
    }

    /** Waits with the looper's clock running along (recordings take real time). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 20 ms and sleeps 20 ms of real time, for at most 20 s;
        // the final assert fails the test if the condition still does not hold.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The microphone hears a loud 400 Hz tone, in real time. */
    static void microphone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 31250 ns per byte is 32000 bytes per second, which is 16000 16-bit samples per
                // second, delivered at real speed.
                LockSupport.parkNanos(size * 31250L);
                for (int i = 0; i + 1 < size; i += 2) {
                    // i counts bytes, so sample n = i / 2 has the phase 2πn / 40. That is a
                    // 40-sample period, which is 400 Hz at 16000 samples per second, at an
                    // amplitude of 8000.
                    short s = (short) (8000 * Math.sin(Math.PI * i / 40));
                    // Low byte first, then the high byte: little-endian 16-bit PCM.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    static UserInfoBean child() {
        // Child 20001 in grade 3, matching the child cached by logIn.
        UserInfoBean child = new UserInfoBean();
        child.setUserId(20001);
        child.setRealName("李小明");
        child.setGrade(3);
        return child;
    }

    /** An intent as the reading machine's screens build it: the child and an id. */
    static Intent intent(Class<?> type, String key, long id) {
        // The child goes in as "child"; the key for the id differs between screens.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("child", child()).putExtra(key, id);
    }

    @Test
    public void theBookListShowsTheHomeBooksGradeWhenTheListLeavesOutAGrade() throws Exception {
        // Removes the string "1" from the grades array, so the book list has no grade one; its
        // first book must then be grade "3".
        part().getJSONArray("grades").remove("1"); // no grade-one books, so grade one is not listed
        UPUtility.openModule(caller, "english_click_read");
        Homepage home = start(caller, Homepage.class);
        TextView book = home.findViewById(R.id.select_book);
        TestSupport.waitFor(() -> book.getText().toString().startsWith("英语(PEP)-三年级(上"));
        book.performClick();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AdapterView<?> books = select.findViewById(R.id.books);
        TestSupport.waitFor(() -> books.getAdapter().getCount() == 2);
        assertEquals("3", ((com.up360.student.android.bean.BookBean) books.getAdapter().getItem(0)).getGrade());
    }
}
