/*
 * Robolectric tests for the homework detail screens, online and offline, and the screens they
 * open: answering page, class rank, teacher explanations, picture viewer, photo album and the
 * to-correct list. Each test opens a screen with the extras the homework list uses, waits for
 * server data to show, clicks through, and builds the next screen from the intent the previous one
 * recorded. Gallery serves its static PATHS as the phone's media store, so the album screens list
 * files the test wrote. Results are checked both on screen and in the data held by StandInServer.
 */
package com.up360.student.android.activity.ui.homework3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.fragment.HomeworkTabTest;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebView;
import com.up360.student.android.activity.ui.homework.DoHomeworkWebViewTest;
import com.up360.student.android.activity.ui.homework2.*;
import com.up360.student.android.activity.view.UPMenu;
import com.up360.student.android.bean.PictureBean;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import server.H5Paths;
import server.StandInServer;

/** A homework's detail online and offline, its class rank, the teacher's explanations, photos handed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeworkDetailTest {

    /** The phone's photo library: PATHS in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every query. The photo test clears it and fills it before registering the
         * provider, so rows follow the order the files were written.
         */
        static final List<String> PATHS = new ArrayList<>();

        /**
         * The write methods store nothing and return null or 0; only query serves data.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return "image/jpeg"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        /**
         * MatrixCursor needs exactly one value per column, so the caller's projection must name
         * four columns: a 1-based id, the file path, then two values that are the same for every
         * row. An empty PATHS gives a cursor with no rows.
         */
        public Cursor query(Uri u, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                c.addRow(new Object[]{i + 1, PATHS.get(i), "77", "Camera"});
            }
            return c;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Storage read and write permissions are granted to the application before each test,
        // ahead of logging in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.logIn("13800000001", "parent123");
    }

    /** The screen opened as the homework list opens a homework of 李小明. */
    static <T extends Activity> T open(Class<T> screen, long homeworkId, String type, String status) {
        // Type and status travel as strings. These tests pass type 1, 2 or 5 to HomeworkDetail and
        // 99 to HomeworkDetailOffline, with status 0 for a homework still to do and 1 for one
        // done.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
        it.putExtra("homeworkId", homeworkId);
        it.putExtra("homeworkType", type);
        it.putExtra("homework_app_status", status);
        it.putExtra("studentUserId", 20001L);
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    static String text(Object in, int id) {
        // Takes either an Activity or a View as the root. Any other object fails the cast to View
        // with a ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static boolean visible(Activity a, int id) {
        // isShown is true only when the view and every ancestor are visible and it is attached to
        // a window, so a row inside a hidden parent counts as not visible.
        return a.findViewById(id).isShown();
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // start not yet read.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fullMarksShowScoreRankExplanationsAndTheSharePopupOnce() throws Exception {
        HomeworkDetail a = open(HomeworkDetail.class, 5014, "1", "1");
        // The full-marks popup appearing marks that the detail has loaded. The score view's text
        // lives in its scoreString field, which is read by reflection.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("100分", ReflectionHelpers.getField(a.findViewById(R.id.score_view), "scoreString"));
        assertEquals("第1名", text(a, R.id.tv_homework_ranking));
        assertEquals("2题", text(a, R.id.tv_teacher_explain));
        assertTrue(visible(a, R.id.full_marks_medal) && !visible(a, R.id.ll_homework_wrong));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("本学期已获得1次满分，再接再厉！", text(popup.getContentView(), R.id.note));
        // share picture: days with homework done, questions of all done homework, of this one
        View share = a.findViewById(R.id.share_picture);
        assertEquals(List.of("李小明", "2", "25", "5"), List.of(text(share, R.id.name), text(share, R.id.days), text(share, R.id.total), text(share, R.id.count)));
        // Opening the same homework again and waiting for the medal lets its requests finish. The
        // share endpoint must still have been called only once, which is how the test checks the
        // popup is not repeated.
        HomeworkDetail again = open(HomeworkDetail.class, 5014, "1", "1");
        TestSupport.waitFor(() -> visible(again, R.id.full_marks_medal));
        assertEquals(1, StandInServer.calls().stream().filter(c -> c.startsWith("/hw/common/score/pop/share")).count());
    }

    @Test
    public void anOnlineHomeworkAnsweredInThePageShowsItsScoreAndIsNotOpenedAgain() throws Exception {
        HomeworkDetail a = open(HomeworkDetail.class, 5001, "1", "0");
        // With status 0 the detail starts the answering page by itself, so the test waits until
        // that start is recorded.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent toPage = shadowOf(a).getNextStartedActivity();
        DoHomeworkWebView page = Robolectric.buildActivity(DoHomeworkWebView.class, toPage).setup().get();
        Map<String, String> answers = new HashMap<>();
        // Answers are built from the server's own keys for homework 5001, then one is changed and
        // one dropped. That makes two of ten wrong, which gives the 80 asserted below (8 of 10).
        for (Object q : H5Paths.part(StandInServer.data()).getJSONObject("homeworkQuestions").getJSONArray("5001")) {
            answers.put(((JSONObject) q).getString("questionId"), ((JSONObject) q).getString("key"));
        }
        answers.put("500109", "1");
        answers.remove("500110"); // two of the ten wrong
        DoHomeworkWebViewTest.answerAndSubmit(page, answers);
        assertTrue(page.isFinishing());
        // Only the page's result code is passed back, with no data, after which the detail must
        // show the wrong-answer row.
        shadowOf(a).receiveResult(toPage, shadowOf(page).getResultCode(), null);
        TestSupport.waitFor(() -> visible(a, R.id.ll_homework_wrong));
        assertEquals("80分", ReflectionHelpers.getField(a.findViewById(R.id.score_view), "scoreString"));
        assertEquals("2题(2题未订正)", text(a, R.id.tv_homework_wrong));
        // No further recorded start means the detail did not open the answering page a second
        // time.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongAnswersAndTheTeachersCommentWithAudio() throws Exception {
        HomeworkDetail a = open(HomeworkDetail.class, 5004, "1", "1");
        TestSupport.waitFor(() -> visible(a, R.id.ll_homework_wrong));
        assertEquals("2题(2题未订正)", text(a, R.id.tv_homework_wrong));
        TestSupport.waitFor(() -> visible(a, R.id.ad));

        HomeworkDetail en = open(HomeworkDetail.class, 5003, "2", "1");
        TestSupport.waitFor(() -> visible(en, R.id.ll_teacher_comment));
        assertTrue(text(en, R.id.tv_comment).startsWith("读得很流利，注意重音"));
        assertEquals("92分", ReflectionHelpers.getField(en.findViewById(R.id.score_view), "scoreString"));
        assertEquals("00'01''", text(en.findViewById(R.id.audio_comment), R.id.time));
        String audio = StandInServer.address() + "/files/notice1.wav";
        // Robolectric's MediaPlayer works only with media info registered for the exact source
        // URL. This info gives a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = en.findViewById(R.id.audio_comment).findViewById(R.id.play_btn);
        play.performClick();
        // The button is awaited until enabled and must then show the pause_green drawable.
        TestSupport.waitFor(play::isEnabled);
        assertEquals(R.drawable.pause_green, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineHomeworkShowsTheTeachersPicturesAudioCommentAndThePhotosHandedIn() throws Exception {
        // Type 99 with status 0 opens the offline homework still to do. Its first teacher picture
        // opens the big-image viewer, which shows 1/1.
        HomeworkDetailOffline todo = open(HomeworkDetailOffline.class, 5010, "99", "0");
        TestSupport.waitFor(() -> visible(todo, R.id.attachment_layout));
        assertEquals("抄写第五课生字，每个写三遍，拍照上传", text(todo, R.id.homework_title));
        AbsListView teacherPictures = todo.findViewById(R.id.homework_picture).findViewById(R.id.pictures);
        teacherPictures.performItemClick(teacherPictures.getChildAt(0), 0, 0);
        ShowBigImageActivity viewer = follow(todo, ShowBigImageActivity.class);
        assertTrue(TestSupport.visibleTexts(viewer.getWindow().getDecorView()).contains("1/1"));

        HomeworkDetailOffline done = open(HomeworkDetailOffline.class, 5013, "99", "1");
        TestSupport.waitFor(() -> visible(done, R.id.homework_done));
        assertTrue(text(done, R.id.tv_comment).startsWith("书写工整，继续保持"));
        AbsListView photos = done.findViewById(R.id.student_uploaded_pictures).findViewById(R.id.pictures);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // The picture list extra is read straight from the recorded intent rather than by building
        // the viewer. The unchecked cast expects a List of PictureBean.
        List<PictureBean> shown = (List<PictureBean>) shadowOf(done).getNextStartedActivity().getSerializableExtra("picture_list");
        assertTrue(shown.get(0).getFullUrl().endsWith("/files/homework/work1.png"));
    }

    @Test
    public void classRankAndTheTeachersExplanations() throws Exception {
        HomeworkDetail a = open(HomeworkDetail.class, 5014, "1", "1");
        TestSupport.waitFor(() -> visible(a, R.id.ll_homework_ranking));
        a.findViewById(R.id.ll_homework_ranking).performClick();
        HomeworkRankActivity rank = follow(a, HomeworkRankActivity.class);
        TestSupport.waitFor(() -> text(rank, R.id.tv_num_completed).length() > 0);
        assertEquals(List.of("2位同学完成了练习", "1", "100分"), List.of(text(rank, R.id.tv_num_completed), text(rank, R.id.tv_rank), text(rank, R.id.tv_score)));
        assertTrue(TestSupport.visibleTexts(rank.findViewById(R.id.recyclerview)).containsAll(List.of("王小红", "90分")));

        a.findViewById(R.id.ll_teacher_explain).performClick();
        TeacherExplainActivity explain = follow(a, TeacherExplainActivity.class);
        AbsListView list = explain.findViewById(R.id.questions);
        TestSupport.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.question).isShown());
        assertEquals("老师讲解了2题", text(explain, R.id.title));
        assertTrue(list.getChildAt(0).findViewById(R.id.explain_audio).isShown());
        assertEquals("讲解 3秒", text(list.getChildAt(0).findViewById(R.id.explain_audio), R.id.time));
        list.getChildAt(0).findViewById(R.id.question).performClick();
        assertTrue(visible(explain, R.id.ll_exercise_with_answer));
        list.getChildAt(1).findViewById(R.id.explain_video).performClick();
        assertTrue(shadowOf(explain).getNextStartedActivity().getComponent().getClassName().endsWith("microlecture.VideoPlay"));
    }

    @Test
    public void photosChosenInTheAlbumAreUploadedAndHandedIn() throws Exception {
        // PATHS is static, so it is cleared before two small files are written to the app's files
        // directory. Their contents, photo p1.jpg and photo p2.jpg, are checked again after the
        // upload.
        Gallery.PATHS.clear();
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.write(f.toPath(), ("photo " + name).getBytes());
            Gallery.PATHS.add(f.getAbsolutePath());
        }
        // Registering Gallery under the MediaStore authority routes the album screens' media
        // queries to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        HomeworkDetailOffline a = open(HomeworkDetailOffline.class, 5010, "99", "0");
        TestSupport.waitFor(() -> visible(a, R.id.do_homework));
        AbsListView mine = a.findViewById(R.id.student_pictures).findViewById(R.id.pictures);
        mine.performItemClick(mine.getChildAt(0), 0, 0); // the add cell
        // The first UPMenu found in the decor view's tree is the menu just opened.
        UPMenu menu = (UPMenu) HomeworkTabTest.all(a.getWindow().getDecorView()).stream().filter(v -> v instanceof UPMenu).findFirst().get();
        ((AbsListView) menu.findViewById(R.id.list)).performItemClick(null, 1, 1); // 从相册选择

        // The album intent is only peeked, so follow below can still take it. The peeked copy is
        // kept so the result goes back to the same request.
        Intent toAlbum = shadowOf(a).peekNextStartedActivity();
        PhotoAlbumActivity album = follow(a, PhotoAlbumActivity.class);
        AbsListView albums = album.findViewById(R.id.photo_album_gridview);
        TestSupport.waitFor(() -> albums.getChildCount() == 1);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent toPhotos = shadowOf(album).peekNextStartedActivity();
        SelectPhotoActivity select = follow(album, SelectPhotoActivity.class);
        AbsListView photos = select.findViewById(R.id.select_photo_gridview);
        TestSupport.waitFor(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).findViewById(R.id.item_grid_select_photo_img).performClick();
        photos.getChildAt(1).findViewById(R.id.item_grid_select_photo_img).performClick();
        select.findViewById(R.id.finish_select_photos).performClick();
        // Results go back in reverse order of the starts: the photo picker's to the album screen,
        // then the album screen's to the detail.
        shadowOf(album).receiveResult(toPhotos, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(a).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertEquals(3, mine.getAdapter().getCount()); // two photos and the add cell

        a.findViewById(R.id.bottom_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick(); // 提交
        TestSupport.waitFor(() -> visible(a, R.id.homework_done));
        JSONArray handedIn = StandInServer.data().homework(5010).getJSONObject("results").getJSONObject("20001")
                .getJSONObject("studentAttach").getJSONArray("image");
        assertEquals(2, handedIn.size());
        String url = handedIn.getJSONObject(1).getString("url");
        // The url is cut after /files/, whose seven characters indexOf + 7 skips. The stored bytes
        // must equal the second file written, so the upload keeps both order and content.
        assertEquals("photo p2.jpg", new String(StandInServer.data().file(url.substring(url.indexOf("/files/") + 7))));
    }

    @Test
    public void theToCorrectScreenListsHomeworkWithWrongAnswersAndOpensIt() throws Exception {
        // This screen is opened with id 0 and null type and status.
        HomeworkDetermineActivity a = open(HomeworkDetermineActivity.class, 0, null, null);
        TestSupport.waitFor(() -> HomeworkTabTest.row(a, "第五课 生字词练习") != null);
        View row = HomeworkTabTest.row(a, "第五课 生字词练习");
        assertTrue(TestSupport.visibleTexts(row).contains("2题"));
        row.findViewById(R.id.tv_toview).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeworkDetail.class.getName(), next.getComponent().getClassName());
        // The row's button must start HomeworkDetail with the id of the homework it lists, 5004,
        // the same one the comment test shows with two uncorrected answers.
        assertEquals(5004, next.getLongExtra("homeworkId", 0));
    }
}
