package com.up360.student.android.activity.ui.hometoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.notice.PushReceiver;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.homework2.ShowBigImageActivity;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.view.PullToRefreshSlideableListView;
import com.up360.student.android.activity.view.Sidebar;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.PictureBean;
import com.up360.student.android.dbcache.NoticeDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.HomeToSchoolPaths;
import server.StandInServer;

/** Home and school: the tab, school notices, homework and study-status notices, the address book, a push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeToSchoolTest {

    /**
     * Set by openTab; every test here calls openTab before using main or the controller.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // logIn with no arguments uses the default account.
        TestSupport.logIn();
    }

    @Test
    public void tabShowsUnreadCountsAndTheLatestNoticeOfEachKind() throws Exception {
        ListView list = openTab();
        // containsAll ignores order and any extra texts in the list.
        assertTrue(TestSupport.visibleTexts(list).containsAll(Arrays.asList("班通讯录", "李小明的练习《第五课 生字词练习》已批改",
                "李小明有新的练习：两位数乘两位数", "各位家长：本周五下午三点在三年级(2)班教室召开家长会，请准时参加，收到请确认。")));
        // 7 equals the sum 2+2+2+1 of the row badges checked on the next line.
        assertEquals("7", ((TextView) main.findViewById(R.id.main_tab_unread)).getText().toString());
        // 学习评价 2 unread, 学校通知 2, 练习通知 2, 系统通知 1
        assertEquals("[2, 2, 2, 1]", unreadBadges(list).toString());
        // Position 0 is the address book row, which has no badge.
        click(list, 0);
        assertEquals(AddressBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 3 is the homework notices row; position 1 is study status and position 2 is
        // school notices.
        click(list, 3);
        assertEquals(HomeworkNoticesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNoticeOfAWithdrawnHomeworkIsDropped() throws Exception {
        // Withdraws homework 5001 on the server before the tab loads.
        StandInServer.data().homework(5001).put("homeworkStatus", "2");
        ListView list = openTab();
        assertFalse(TestSupport.visibleTexts(list).contains("李小明有新的练习：两位数乘两位数"));
        // Only the third badge, for homework notices, falls from 2 to 1.
        assertEquals("[2, 2, 1, 1]", unreadBadges(list).toString());
    }

    @Test
    public void schoolNoticeShowsItsPicturesPlaysItsAudioAndIsConfirmed() throws Exception {
        click(openTab(), 2);
        NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.notices)).getRefreshableView();
        // Opening the school notices leaves no unread type-2 notices in the local database.
        assertEquals(0, NoticeDBHelper.install(notices).getUnReadCount(2));
        View first = row(list, 0);
        List<String> texts = TestSupport.visibleTexts(first);
        assertTrue(texts.toString(), texts.contains("张老师") && texts.contains("发送给:\u00a0李小明"));
        assertTrue(texts.toString(), texts.contains("各位家长：本周五下午三点在三年级(2)班教室召开家长会，请准时参加，收到请确认。"));

        GridView pictures = first.findViewById(R.id.pictures);
        // Clicking the first picture starts the big-image screen with the notice's picture list.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent big = shadowOf(notices).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        ArrayList<PictureBean> shown = (ArrayList<PictureBean>) big.getSerializableExtra("picture_list");
        assertEquals(StandInServer.address() + "/files/notice1.png", shown.get(0).getUrl());

        // Registers the audio URL with ShadowMediaPlayer, giving a 1000 ms duration and no
        // preparation delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.address() + "/files/notice1.wav"), new MediaInfo(1000, 0));
        first.findViewById(R.id.play_btn).performClick();
        PopupWindow player = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(player.isShowing());
        // Runs two seconds of main-looper time so playback can run past the one-second length; the
        // timer reads "00'01''".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00'01''", ((TextView) player.getContentView().findViewById(R.id.time)).getText().toString());

        // Confirming hides the confirm area at once, while the server call finishes later.
        first.findViewById(R.id.bottom_layout).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.bottom_layout).getVisibility());
        // The screen sets RESULT_OK once the confirmation is done; only then does the server's
        // data hold it.
        TestSupport.waitFor(() -> shadowOf(notices).getResultCode() == Activity.RESULT_OK);
        JSONObject sent = StandInServer.data().seed.getJSONObject("homeToSchool").getJSONArray("notices").getJSONObject(0);
        // The sent notice's confirmed array must hold the account id as a long value.
        assertTrue(sent.getJSONArray("confirmed").contains(10001L));
    }

    @Test
    public void homeworkNoticeOfAPostponedHomeworkOpensTheErrorPageAndAStudyNoticeItsHomework() throws Exception {
        ListView tab = openTab();
        click(tab, 3);
        HomeworkNoticesActivity homework = Robolectric.buildActivity(HomeworkNoticesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) homework.findViewById(R.id.homework_notice_listview)).getRefreshableView();
        // Row 1 holds the notice that the start time of homework 5006 was changed.
        assertTrue(TestSupport.visibleTexts(row(list, 1)).contains("李小明的练习《第四单元 复习》改了开始时间"));
        row(list, 1).findViewById(R.id.homework_notice_content_layout).performClick();
        // The error page starts only after the server's answer.
        TestSupport.waitFor(() -> shadowOf(homework).peekNextStartedActivity() != null);
        Intent error = shadowOf(homework).getNextStartedActivity();
        assertEquals(HomeworkErrorActivity.class.getName(), error.getComponent().getClassName());
        HomeworkErrorActivity page = Robolectric.buildActivity(HomeworkErrorActivity.class, error).setup().get();
        String text = ((TextView) page.findViewById(R.id.homework_error_text)).getText().toString();
        // The expected text is built from the server's start time for homework 5006.
        assertTrue(text, text.startsWith("老师修改了练习时间\n延至" + StandInServer.data().homework(5006).getString("startTime")));

        // Returns to the same tab list and opens the study status notices at position 1.
        click(tab, 1);
        StudyStatusNoticesActivity study = Robolectric.buildActivity(StudyStatusNoticesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the study screen's posted work run so its texts are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = TestSupport.visibleTexts(study.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("李小明的练习《第五课 生字词练习》已批改") && texts.contains("80") && texts.contains("字写得很工整，继续保持！"));
        study.findViewById(R.id.base_btn).performClick();
        Intent detail = shadowOf(study).getNextStartedActivity();
        assertEquals(HomeworkDetail.class.getName(), detail.getComponent().getClassName());
        // The button opens the graded homework, 5004.
        assertEquals(5004, detail.getLongExtra("homeworkId", 0));
    }

    @Test
    public void addressBookListsTheClassWithASideIndexAndOpensAMembersParents() throws Exception {
        click(openTab(), 0);
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) book.findViewById(R.id.address_book_listview)).getRefreshableView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(list).contains("王小红"));
        List<String> texts = TestSupport.visibleTexts(list);
        // The teachers' header comes first, at index 0.
        assertEquals(texts.toString(), 0, texts.indexOf("老师"));
        // Student section headers follow the teacher entry, L before W.
        assertTrue(texts.toString(), texts.indexOf("L（学生）") > texts.indexOf("陈") && texts.indexOf("W（学生）") > texts.indexOf("李小明"));
        Sidebar sidebar = book.findViewById(R.id.address_book_sidebar);
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        // With two letters, L and W, 75% of the sidebar's height falls on W.
        float y = sidebar.getHeight() * 0.75f;  // the lower half: "W" of L, W
        // A down touch at x 5 selects a letter; the list jumps after the main looper runs.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getSelectedItemPosition());

        row(list, 2).findViewById(R.id.class_member_info_layout).performClick();
        ClassMemberInfoActivity info = Robolectric.buildActivity(ClassMemberInfoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // The member screen fills in after the server sends the parent's phone number.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(info.getWindow().getDecorView()).contains("13800000001"));
        assertTrue(TestSupport.visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("李小明", "妈妈")));
    }

    @Test
    public void pushedNoticeRefreshesTheTabAndOpeningItShowsTheNotices() throws Exception {
        ListView tab = openTab();
        Thread.sleep(1100);  // the app asks for the list at most once a second, for what came after its last one
        // fastjson accepts single quotes here. The notice is type 2 for class 301.
        JSONObject notice = JSON.parseObject("{'noticeType':2,'classId':301,'senderUserId':30002,'openType':1,'content':'明天春游，请带好午餐。'}");
        // Adds the notice to the server's data; the returned id ties the push to it.
        long id = HomeToSchoolPaths.send(StandInServer.data(), notice).getLongValue("noticeId");
        Context app = RuntimeEnvironment.getApplication();
        String extra = "{\"noticeId\":" + id + ",\"noticeType\":2}";
        // The push carries only the notice id and type, and it is limited to the app's own
        // package.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName()).putExtra(PushReceiver.EXTRA_EXTRA, extra));
        TestSupport.waitFor(() -> TestSupport.visibleTexts(tab).contains("明天春游，请带好午餐。"));
        // Only the school notice badge rises, from 2 to 3.
        assertEquals("[2, 3, 2, 1]", unreadBadges(tab).toString());

        app.sendBroadcast(new Intent(PushReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).putExtra(PushReceiver.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        // The app starts MainActivity from the application context, so the intent is recorded on
        // the application's shadow.
        Intent open = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Hands the intent to the existing main screen, as a reopen would.
        mainController.newIntent(open);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent notices = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticesActivity.class.getName(), notices.getComponent().getClassName());
        // Main opens the notices list of the pushed type, 2.
        assertEquals(2, notices.getIntExtra("noticeType", 0));
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen's second tab, once the notices have come from the server. */
    private ListView openTab() throws Exception {
        // setup() runs the activity through create, start, resume and show.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.main_tab_home_to_school).performClick();
        // Runs the work posted by the tab switch before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshSlideableListView) main.findViewById(R.id.home_to_school_listview)).getRefreshableView();
        // Four visible badges mean the server's notices have been shown.
        TestSupport.waitFor(() -> unreadBadges(list).size() == 4);
        return list;
    }

    /** The view of the adapter's item at position (after the list's headers). */
    private static View row(ListView list, int position) {
        // getChildAt counts only the laid-out rows. With one header and the first visible position
        // at 0, position 2 maps to child 3.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static List<String> unreadBadges(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an unread view return null and are skipped, as are hidden badges.
            TextView unread = list.getChildAt(i).findViewById(R.id.unread);
            if (unread != null && unread.getVisibility() == View.VISIBLE) {
                out.add(unread.getText().toString());
            }
        }
        return out;
    }

    private static void click(ListView list, int position) {
        // performItemClick and getItemIdAtPosition take list positions, which include the headers.
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, list.getItemIdAtPosition(p));
    }
}
