package com.up360.student.android.activity.ui.readingmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReadingMachinePaths;
import server.StandInServer;

/** The reading machine (english_click_read): the book, its pages, following the reading, words, spoken English. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMachineTest {

    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        logIn();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void choosingABookThenTurningPagesAndTouchingASentencePlaysIt() throws Exception {
        UPUtility.openModule(caller, "english_click_read");
        Homepage home = start(caller, Homepage.class);
        TextView book = home.findViewById(R.id.select_book);
        TestSupport.waitFor(() -> book.getText().toString().startsWith("英语(PEP)-三年级(上"));
        book.performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        SelectBookActivity select = Robolectric.buildActivity(SelectBookActivity.class, choose).setup().get();
        AdapterView<?> books = select.findViewById(R.id.books);
        TestSupport.waitFor(() -> books.getAdapter().getCount() == 2);
        books.performItemClick(null, 1, 1);
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TestSupport.waitFor(() -> book.getText().toString().startsWith("英语(PEP)-三年级(下"));

        home.findViewById(R.id.reading_machine_layout).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ReadingMachineActivity machine = start(home, ReadingMachineActivity.class);
        ViewPager pages = machine.findViewById(R.id.reading_machine);
        TestSupport.waitFor(() -> pages.getAdapter().getCount() == 1);
        ViewGroup areas = pages.findViewById(0).findViewById(R.id.click_layout);
        TestSupport.waitFor(() -> areas.getChildCount() == 2);
        areas.getChildAt(1).performClick();
        TestSupport.waitFor(() -> played.size() == 1);
        File sound = new File(machine.getFilesDir(), MD5Util.stringToMD5(StandInServer.address() + "/files/rm/s3021012.wav") + ".wav");
        assertTrue(sound.isFile());
        assertEquals(DataSource.toDataSource(sound.getAbsolutePath()), played.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(TestSupport.visibleTexts(latestPopup().getContentView()).containsAll(Arrays.asList("I'm from the UK.", "我来自英国。")));
        assertTrue(StandInServer.calls().stream().anyMatch(c -> c.startsWith("/sl/en/click/book/resource ")));
    }

    @Test
    public void pagesTurnByTheCatalogueSettingsHideTheTranslationAndAPaidUnitStaysLocked() throws Exception {
        ReadingMachineActivity machine = Robolectric.buildActivity(ReadingMachineActivity.class, machineIntent(301, 30111)).setup().get();
        ViewPager pages = machine.findViewById(R.id.reading_machine);
        TestSupport.waitFor(() -> pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(1);
        assertEquals("2/2", ((TextView) machine.findViewById(R.id.top_bar).findViewById(R.id.page_index)).getText().toString());

        machine.findViewById(R.id.settings).performClick();
        latestPopup().getContentView().findViewById(R.id.rm_settings_translate).performClick();
        latestPopup().getContentView().findViewById(R.id.rm_settings_save).performClick();
        assertFalse(new SharedPreferencesUtils(machine).getBooleanValues("reading_machine_show_chinese", true));
        ViewGroup areas = pages.findViewById(1).findViewById(R.id.click_layout);
        TestSupport.waitFor(() -> areas.getChildCount() == 2);
        areas.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Collections.singletonList("ruler"), TestSupport.visibleTexts(latestPopup().getContentView()));

        machine.findViewById(R.id.catalogue).performClick();
        ListView units = latestPopup().getContentView().findViewById(R.id.listview);
        assertEquals(2, units.getAdapter().getCount());
        units.performItemClick(null, 1, 1);
        assertEquals(2, pages.getCurrentItem());
        TestSupport.waitFor(() -> latestPopup().getClass().getSimpleName().equals("OpenVipPopWindow") && latestPopup().isShowing());
        assertTrue(StandInServer.calls().stream().anyMatch(c -> c.startsWith("/vip/payRemind/350 ") && c.contains("english_click_read")));
    }

    @Test
    public void followingTheReadingRecordsAndScoresTheSentenceAndShowsTheLessonsScores() throws Exception {
        microphone(8000);
        UPUtility.setEnChannel("4", "", "ReadingMachineFragment");
        Intent intent = new Intent(caller, FollowReadActivity.class);
        intent.putExtra("lesson_id", 30112L);
        intent.putExtra("child", child());
        FollowReadActivity read = Robolectric.buildActivity(FollowReadActivity.class, intent).setup().get();
        TextView page = read.findViewById(R.id.page_index);
        try { until(() -> "1/2".equals(page.getText().toString())); } finally { System.out.println("DBG " + page.getText() + " " + StandInServer.calls() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + latestPopup()); }
        read.findViewById(R.id.big_btn).performClick();
        assertEquals("2/2", page.getText().toString());
        read.findViewById(R.id.record).performClick();
        until(() -> record(3011022) != null && count("/bm/up/audio/fupload ") == 1);
        String score = String.valueOf(record(3011022).getIntValue("score"));
        assertEquals(score, ((TextView) read.findViewById(R.id.score)).getText().toString());
        read.findViewById(R.id.right_btn).performClick();
        until(() -> shadowOf(read).peekNextStartedActivity() != null);
        ScoreActivity scores = start(read, ScoreActivity.class);
        until(() -> texts(scores).contains(String.valueOf((58 + Integer.parseInt(score)) / 2)));
        assertTrue(texts(scores).containsAll(Arrays.asList("ruler", "pencil")));
    }

    // ---------------------------------------------------------------- helpers

    /** The student's saved reading of a sentence on the server. */
    static JSONObject record(long id) {
        for (Object o : ReadingMachinePaths.part(StandInServer.data()).getJSONArray("records")) {
            if (((JSONObject) o).getLongValue("studentUserId") == 20001 && ((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static long count(String call) {
        return StandInServer.calls().stream().filter(c -> c.startsWith(call)).count();
    }

    /** Waits letting the main looper's clock run along with the real one (recordings take real time). */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The microphone hears a 400 Hz tone of this amplitude, in real time. */
    static void microphone(int amplitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 400 * (i / 2) / 16000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    static UserInfoBean child() {
        UserInfoBean child = new UserInfoBean();
        child.setUserId(20001);
        child.setRealName("李小明");
        child.setGrade(3);
        return child;
    }

    /** What ReadingMachineFragment stores from the home and sends to open the reading machine at a lesson. */
    static Intent machineIntent(long bookId, long lessonId) {
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).putStringValues("reading_machine_task_target_count", "10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingMachineActivity.class);
        intent.putExtra("child", child());
        intent.putExtra("book_id", bookId);
        intent.putExtra("lesson_id", lessonId);
        return intent;
    }

    /** What the app keeps after the parent 13800000001 logs in, with the server's session. */
    static void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer.data().sessionUserId = 10001;
        SystemConstants.USER_ID = 10001;
        UserInfoBean parent = new UserInfoBean();
        parent.setUserId(10001);
        parent.setUserType("P");
        parent.setRealName("李华");
        SharedPreferencesUtils spu = new SharedPreferencesUtils(app);
        spu.cachePersonInfo(parent);
        spu.putBooleanValues("isLogin", true);
        spu.putStringValues("my_children_info", "{\"children\":[{\"userId\":20001,\"realName\":\"李小明\",\"grade\":3}]}");
    }

    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }
}
