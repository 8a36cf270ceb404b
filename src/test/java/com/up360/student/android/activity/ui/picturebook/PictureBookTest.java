/*
 * Runs the picture-book screens end to end under Robolectric against StandInServer: the self-study
 * home, a homework book's download, reading and its status, exercises and their scores, and a
 * locked paid book. A parent with one child is cached in shared preferences before each test, and
 * a blank activity is the launcher whose started intents are picked up. Playback uses MediaPlayer
 * shadows whose every source lasts 500 ms, so whole books play within looper time. The public
 * static helpers are shared with other test classes: logIn, start (turns the next started intent
 * into a built activity), latestPopup and texts.
 */
package com.up360.student.android.activity.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.PictureBookPaths;
import server.StandInServer;

/** Picture books: the homes, a book's download, reading, exercises and the reading status. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {

    /**
     * Blank launcher activity: static start methods and openModule called with it record their
     * intents on it, and start(caller, ...) reads them back.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        logIn();
        // The caller is built after logIn, so anything it or later screens read from preferences
        // already sees the cached parent.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // the status screen's word list asks for storage once it is shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each media source reports 500 ms and no extra delay, so pages finish playing when the
        // looper clock is advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void selfStudyHomeListsTheTermsBooksAndOpensAFreeBookAndTheSeries() throws Exception {
        // openModule only records an intent on the caller; start then checks it is the self-study
        // home and builds it.
        UPUtility.openModule(caller, "picture_book");
        SelfStudyIndexActivity home = start(caller, SelfStudyIndexActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_picture_book_index);
        // Two books are expected for the term; item 0 is the free book, which opens its status
        // screen.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        item(list, 0).performClick();
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadStatusActivity.class.getName(), status.getComponent().getClassName());
        // The banner opens the series screen, which loads both book titles asynchronously.
        home.findViewById(R.id.iv_picture_book_index_banner).performClick();
        SelfStudySeriesActivity series = start(home, SelfStudySeriesActivity.class);
        TestSupport.waitFor(() -> texts(series).contains("The Little Cat") && texts(series).contains("Spring Is Coming"));
    }

    @Test
    public void aParentOfTwoOpensTheHomeWithThePrefaceDueAndPicksAChild() throws Exception {
        SharedPreferencesUtils spu = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        // Replaces logIn's one-child list with two children, and marks the module's preface info
        // as "1".
        spu.putStringValues("my_children_info", "{\"children\":[{\"userId\":20001,\"realName\":\"李小明\",\"grade\":3},"
                + "{\"userId\":20002,\"realName\":\"王小红\",\"grade\":3}]}");
        spu.putStringValues("prefaceInfo_picture_book", "1");
        UPUtility.openModule(caller, "picture_book");
        SelfStudyIndexActivity home = start(caller, SelfStudyIndexActivity.class);
        // Window focus is what makes the home show its child picker popup; the list inside it is
        // then clicked directly.
        home.onWindowFocusChanged(true);
        ListView children = latestPopup().getContentView().findViewById(R.id.select_child_listview);
        // Picks the first child by position; the view argument may be null for a plain item click.
        children.performItemClick(null, 0, 0);
        RecyclerView list = home.findViewById(R.id.rv_picture_book_index);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void homeworkBookIsDownloadedRecordedAndShown() throws Exception {
        long homeworkId = 5901; // the seed's picture-book homework, book 9001
        // Only records the intent on the caller; the arguments name the homework, book 9001 and
        // student 20001.
        CheckPictureBookActivity.start(caller, homeworkId, 9001, 20001, 1, 3601, true);
        CheckPictureBookActivity book = start(caller, CheckPictureBookActivity.class);
        ViewPager pages = book.findViewById(R.id.vp_picture_book_check);
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        // Three pages, five downloaded files recorded in the book's database, and the first file
        // saved in the files dir under its MD5 name.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(5, PictureBookDbHelper.getInstance(book).getAllFiles().size());
        assertTrue(new File(book.getFilesDir(), PictureBookDbHelper.getInstance(book).getAllFiles().get(0).getMd5FileName()).isFile());
    }

    @Test
    public void readingABookShowsItsWordsAndTextAndSendsTheReadingWhenItEnds() throws Exception {
        ReadStatusActivity.start(caller, 20001, 9001, 1);
        ReadStatusActivity status = start(caller, ReadStatusActivity.class);
        TestSupport.waitFor(() -> texts(status).contains("The Little Cat"));
        // Practice is refused with a toast until the book has been read.
        status.findViewById(R.id.rl_picture_book_status_practice).performClick();
        assertEquals("读完绘本就能做练习得奖励哦!", ShadowToast.getTextOfLatestToast());
        status.findViewById(R.id.iv_picture_book_status_read).performClick();
        // The book screen may start only after an asynchronous load, so the test peeks instead of
        // taking the intent at once.
        TestSupport.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        CheckPictureBookActivity book = start(status, CheckPictureBookActivity.class);
        ViewPager pages = book.findViewById(R.id.vp_picture_book_check);
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        // Each control opens its own popup; it is dismissed before the next control is tapped.
        book.findViewById(R.id.tv_picture_book_control_newword).performClick();
        RecyclerView words = latestPopup().getContentView().findViewById(R.id.rv_picture_book_newword);
        assertTrue(TestSupport.visibleTexts(item(words, 1)).contains("fish"));
        latestPopup().dismiss();
        book.findViewById(R.id.tv_picture_book_control_original).performClick();
        assertTrue(TestSupport.visibleTexts(latestPopup().getContentView()).contains("这是一只小猫。"));
        latestPopup().dismiss();
        book.findViewById(R.id.iv_picture_book_control_status).performClick();
        // With 500 ms per source, 20 s of looper time is enough for every page to play; the book
        // should then report the reading and sit on its last page, index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // record() gives an empty object while nothing is stored, so the check stays false instead
        // of throwing.
        TestSupport.waitFor(() -> "1".equals(record(20001, 9001).getString("readFlag")));
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void homeworkExercisesAreMarkedScoredAndTheWrongOnesListed() throws Exception {
        long homeworkId = 5901; // the seed's picture-book homework, book 9001
        DoExercise.start(caller, "1", homeworkId, 9001, 20001, 1, false);
        DoExercise exercise = start(caller, DoExercise.class);
        RecyclerView options = exercise.findViewById(R.id.options);
        TestSupport.waitFor(() -> options.getAdapter().getItemCount() == 3);
        exercise.findViewById(R.id.right_btn).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        // Each inner array is one question's taps before submitting. The second question's answer
        // (option 1) is the one expected wrong, as the answers and wrong-question lists show.
        for (int[] choices : new int[][]{{0}, {1}, {0, 2}}) { // the third question has two right answers
            for (int choice : choices) {
                item(options, choice).performClick();
            }
            exercise.findViewById(R.id.right_btn).performClick();
        }
        // After the last submit, the exercise starts the score page once the server has taken the
        // answers.
        TestSupport.waitFor(() -> shadowOf(exercise).peekNextStartedActivity() != null);
        // The score is read from the homework's results on the server for student 20001.
        assertEquals("66", StandInServer.data().homework(homeworkId).getJSONObject("results").getJSONObject("20001").getString("score"));
        ScorePage score = start(exercise, ScorePage.class);
        TestSupport.waitFor(() -> texts(score).contains("66分"));
        // Row 1 of the answer states opens the answers page for that question.
        item(score.findViewById(R.id.answers_state), 1).performClick();
        AnswersPage answers = start(score, AnswersPage.class);
        assertTrue(texts(answers).containsAll(java.util.Arrays.asList("2. Look and choose: this is a little cat.", "A")));
        WrongQuestionsActivity.start(caller, 20001, homeworkId);
        WrongQuestionsActivity wrong = start(caller, WrongQuestionsActivity.class);
        TestSupport.waitFor(() -> texts(wrong).contains("共1题(1题未订正)"));
        assertTrue(TestSupport.visibleTexts(item(wrong.findViewById(R.id.exercises), 0)).contains("1、Look and choose: this is a little cat."));
    }

    @Test
    public void readStatusShowsTheScoreAndTheBooksNewWords() throws Exception {
        // Seeds a read-and-answered record with score 66 and one error before the status screen
        // loads, so its summary line shows both.
        PictureBookPaths.part(StandInServer.data()).getJSONObject("records").put("20001", JSON.parseObject(
                "{\"9001\":{\"readFlag\":\"1\",\"answerFlag\":\"1\",\"score\":66,\"errorCnt\":1}}"));
        ReadStatusActivity.start(caller, 20001, 9001, 1);
        ReadStatusActivity status = start(caller, ReadStatusActivity.class);
        TestSupport.waitFor(() -> texts(status).containsAll(java.util.Arrays.asList("The Little Cat", "三年级上册", "3词", "动物", "66分  1题答错")));
        // The word tab swaps its content on the main looper, so the looper is idled before the
        // list is read.
        status.findViewById(R.id.tv_picture_book_read_status_tab_word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.visibleTexts(item(status.findViewById(R.id.rv_picture_book_newword_in_status), 2)).contains("happy"));
    }

    @Test
    public void aPaidBookStaysLockedForAUserWhoHasNotPaid() throws Exception {
        UPUtility.openModule(caller, "picture_book");
        SelfStudyIndexActivity home = start(caller, SelfStudyIndexActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_picture_book_index);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Tapping the paid book must show a popup and start nothing.
        item(list, 1).performClick();
        TestSupport.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        ReadStatusActivity.start(caller, 20001, 9002, 1);
        ReadStatusActivity status = start(caller, ReadStatusActivity.class);
        // Opening the paid book's status directly makes the screen finish with an error toast.
        TestSupport.waitFor(status::isFinishing);
        assertEquals("获取绘本失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagePausedWhileItsAudioLoadsStaysPausedUntilPlayIsTappedAgain() throws Exception {
        CheckPictureBookActivity.start(caller, 5901, 9001, 20001, 1, 3601, true);
        CheckPictureBookActivity book = start(caller, CheckPictureBookActivity.class);
        ViewPager pages = book.findViewById(R.id.vp_picture_book_check);
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        View status = book.findViewById(R.id.iv_picture_book_control_status);
        // Tapping the status control starts the first page's audio, and a second tap before it is
        // ready pauses it.
        status.performClick(); // the first page's audio starts loading
        status.performClick(); // and is paused before it is ready
        // After 20 s of looper time the book must still be on page 0, because the pause held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, pages.getCurrentItem());
        status.performClick();
        // The third tap resumes playback, and the same time is then enough to reach the last page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, pages.getCurrentItem());
    }

    // ---------------------------------------------------------------- helpers

    /** What the app keeps after the parent 13800000001 logs in, with the server's session. */
    public static void logIn() {
        // Keeps what the app stores after a parent logs in, and must be called after the server
        // has started.
        Context app = RuntimeEnvironment.getApplication();
        // The server session and the app's static user id must both be 10001, or requests run as
        // another user.
        StandInServer.data().sessionUserId = 10001;
        SystemConstants.USER_ID = 10001;
        UserInfoBean parent = new UserInfoBean();
        parent.setUserId(10001);
        parent.setUserType("P");
        parent.setRealName("李华");
        SharedPreferencesUtils spu = new SharedPreferencesUtils(app);
        spu.cachePersonInfo(parent);
        spu.putBooleanValues("isLogin", true);
        // One child, 20001, in grade 3; tests that need two children overwrite this key.
        spu.putStringValues("my_children_info", "{\"children\":[{\"userId\":20001,\"realName\":\"李小明\",\"grade\":3}]}");
    }

    static JSONObject record(long studentUserId, long bookId) {
        // Records are keyed by student id, then by book id, both as strings.
        JSONObject records = PictureBookPaths.part(StandInServer.data()).getJSONObject("records");
        JSONObject mine = records.getJSONObject(String.valueOf(studentUserId));
        // A missing student or book gives an empty object, so callers can test fields without a
        // null check.
        return mine == null || mine.getJSONObject(String.valueOf(bookId)) == null ? new JSONObject() : mine.getJSONObject(String.valueOf(bookId));
    }

    public static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each intent can be used only
        // once; with no started intent the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static View item(RecyclerView list, int position) {
        // A RecyclerView that has not been laid out has no view holders. In that case an exact
        // 1080 by 4000 measure and layout makes it bind its rows.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // Still throws if the position lies beyond the rows that fit in that layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static PopupWindow latestPopup() {
        // Null until a popup window has been created; a dismissed window can still be returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static java.util.List<String> texts(Activity a) {
        // Reads every visible text under the decor view, including the title and any dialog
        // content drawn in the window.
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }
}
