/*
 * Robolectric tests for the account screens: the mine drawer on the main screen, settings, parent
 * and child details, name, sex, phone and head-image edits, binding a child, joining a class, help
 * and feedback, notifications and logout. Each test builds screens from the intents their parents
 * record and checks both on-screen texts and the user records kept by StandInServer. The private
 * helpers serve the screens' popups and forms: choose clicks the latest bottom list, picture makes
 * an image file, smsCode answers the picture-code popup, and bind fills the child-binding form.
 * Helpers from ChildAccountLoginTest read texts and started screens.
 */
package com.up360.student.android.activity.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.onOwnContext;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.started;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.mine2.BindChgPhoneActivity;
import com.up360.student.android.activity.ui.mine2.ChildDetailActivity;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.activity.ui.mine2.EditNameActivity;
import com.up360.student.android.activity.ui.mine2.MsgNotificationActivity;
import com.up360.student.android.activity.ui.mine2.ParentInfoActivity;
import com.up360.student.android.activity.ui.mine2.SettingActivity;
import com.up360.student.android.activity.ui.newvip.VipMainActivity;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.utils.PermissionUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import server.StandInServer;

/** The mine drawer, the child's and the parent's details, binding a child and joining a class. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The main screen of the account logged in by setUp, built fresh before each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The activity from logInAndStart is passed through onOwnContext before it is kept.
        main = onOwnContext(TestSupport.logInAndStart());
    }

    @Test
    public void drawerShowsTheChildTheVipStateAndOpensTheEntries() throws Exception {
        // Opening without animation puts the drawer in place at once. The wait is for the points
        // and price texts, which arrive from the server.
        main.mineDrawerLayout.openDrawer(GravityCompat.START, false);
        TestSupport.waitFor(() -> texts(main).contains("120积分/5U币") && texts(main).contains("合计10.00元"));
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("李小明") && texts.contains("三年级(2)班") && texts.contains("开通享特权"));
        main.findViewById(R.id.rl_vip_member).performClick();
        // After each click, the class name that started reports for main is compared with the
        // screen that click should open.
        assertEquals(VipMainActivity.class.getName(), started(main));
        main.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
        main.findViewById(R.id.rl_child_info).performClick();
        assertEquals(ChildDetailActivity.class.getName(), started(main));
    }

    @Test
    public void settingsShowTheParentsPhoneAndHisNameOpensItsEdit() throws Exception {
        main.findViewById(R.id.setting).performClick();
        // Each screen is built from the intent its parent recorded, so it gets whatever extras the
        // parent set.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(texts(setting).contains("13800000001"));
        setting.findViewById(R.id.ll_setting_parent_info).performClick();
        ParentInfoActivity info = Robolectric.buildActivity(ParentInfoActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertTrue(texts(info).contains("李华"));
        info.findViewById(R.id.ll_mine_parent_realname).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(EditNameActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the current name as pre_name.
        assertEquals("李华", edit.getStringExtra("pre_name"));
    }

    @Test
    public void childDetailsShowTheAccountAndEditTheNameAndSex() throws Exception {
        // Only child_id is passed; the account, sex, class and school texts come from the server
        // for that id.
        ChildDetailActivity detail = Robolectric.buildActivity(ChildDetailActivity.class,
                new Intent().putExtra("child_id", 20001L)).setup().get();
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("2000001") && texts.contains("男") && texts.contains("三年级(2)班") && texts.contains("阳光小学"));
        detail.findViewById(R.id.ll_mine_child_realname).performClick();
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.cet_mine_parent_edit)).setText("李晓明");
        // The right title-bar button saves. The screen finishes, and the server then holds the new
        // realName.
        edit.findViewById(R.id.tv_bar_mine_right).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("李晓明", StandInServer.data().user(20001).getString("realName"));
        detail.findViewById(R.id.ll_mine_child_gender).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the sex list is picked and confirmed, after which the server value must become
        // 女.
        sex.getListView().performItemClick(null, 1, 1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "女".equals(StandInServer.data().user(20001).getString("sex")));
    }

    @Test
    public void parentInfoShowsTheNameAndTheBoundPhoneIsChanged() throws Exception {
        // ParentInfoActivity is built with no intent and must still show the parent's name.
        ParentInfoActivity info = Robolectric.buildActivity(ParentInfoActivity.class).setup().get();
        assertTrue(texts(info).contains("李华"));
        // The phone screen is opened with type 2. Asking for a code opens the picture-code popup
        // that smsCode fills in.
        BindChgPhoneActivity phone = Robolectric.buildActivity(BindChgPhoneActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        ((EditText) phone.findViewById(R.id.et_bind_phone_number)).setText("13800000008");
        phone.findViewById(R.id.tv_bind_phone_get_code).performClick();
        ((EditText) phone.findViewById(R.id.et_bind_phone_code)).setText(smsCode());
        phone.findViewById(R.id.btn_bind_phone_submit).performClick();
        TestSupport.waitFor(phone::isFinishing);
        // Submitting with the SMS code must change the mobile of user 10001.
        assertEquals("13800000008", StandInServer.data().user(10001).getString("mobile"));
    }

    @Test
    public void bindingAChildAndJoiningAClass() throws Exception {
        BindChildPrev prev = Robolectric.buildActivity(BindChildPrev.class).setup().get();
        prev.findViewById(R.id.bind_account).performClick();
        BindChild bind = Robolectric.buildActivity(BindChild.class, shadowOf(prev).getNextStartedActivity()).setup().get();
        bind(bind, "student456");
        TestSupport.waitFor(bind::isFinishing);
        // A link with relation 1 must now exist from user 10001 to child 20002.
        assertEquals("1", StandInServer.data().childLink(StandInServer.data().user(10001), 20002).getString("relation"));

        // The child's class list is emptied first, so class 301 is present afterwards only if
        // joining added it.
        StandInServer.data().user(20002).getJSONArray("classIds").clear();
        // The search screen gets the child as a UserInfoBean with only id and real name set.
        SearchClass search = Robolectric.buildActivity(SearchClass.class,
                new Intent().putExtra("student", child(20002))).setup().get();
        ((EditText) search.findViewById(R.id.et_search_class)).setText("300301");
        search.findViewById(R.id.tv_search_class_btn).performClick();
        // The results screen starts only after the server answers the search, so the test waits
        // for the recorded start.
        TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        JoinClass join = Robolectric.buildActivity(JoinClass.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(texts(join).contains("三年级(2)班"));
        ListView classes = join.findViewById(R.id.classes);
        // The adapter builds a fresh row for position 0 and its join button is clicked directly.
        // The prompt's negative button is the one that confirms.
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick();
        TestSupport.waitFor(join::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertTrue(server.Data.has(StandInServer.data().user(20002).getJSONArray("classIds"), 301));
    }

    @Test
    public void aWrongChildPasswordAndANameWithLettersAreRefused() throws Exception {
        // With account_exist set, the binding form is opened directly, without BindChildPrev.
        BindChild bind = Robolectric.buildActivity(BindChild.class, new Intent().putExtra("account_exist", true)).setup().get();
        bind(bind, "wrong");
        TestSupport.waitFor(() -> "孩子账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // A refused password must leave no link between the parent and the child.
        assertNull(StandInServer.data().childLink(StandInServer.data().user(10001), 20002));

        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, new Intent().putExtra("pre_name", "李华")
                .putExtra("is_curr_usr", "1").putExtra("bussniss_id", "10001")).setup().get();
        ((EditText) edit.findViewById(R.id.cet_mine_parent_edit)).setText("Li华");
        edit.findViewById(R.id.tv_bar_mine_right).performClick();
        assertEquals("姓名中不能包含数字、字母或特殊字符", ShadowToast.getTextOfLatestToast());
        // The name is refused before any request: the toast is there right after the click, and no
        // call to /um/03/7 is recorded.
        assertFalse(StandInServer.calls().toString().contains("/um/03/7"));
    }

    @Test
    public void theChildsHeadImageIsChosenClippedPreviewedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE);
        // The controller is kept, not just the activity, because the preview's answer reaches the
        // detail screen as a new intent at the end.
        ActivityController<ChildDetailActivity> detail = Robolectric.buildActivity(ChildDetailActivity.class,
                new Intent().putExtra("child_id", 20001L)).setup();
        detail.get().findViewById(R.id.ll_mine_child_head).performClick();
        // Position 1 is the album entry of the bottom list.
        choose(1);
        MChangeHeadImgClipActivity clip = Robolectric.buildActivity(MChangeHeadImgClipActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        // The clip screen must have started ACTION_PICK by the time it is set up. The picture file
        // is returned as the picked data.
        Intent pick = shadowOf(clip).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(clip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        clip.findViewById(R.id.title_bar_right_btn).performClick();
        MChangeHeadImgPreviewActivity preview = Robolectric.buildActivity(MChangeHeadImgPreviewActivity.class,
                shadowOf(clip).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.title_bar_right_btn).performClick();
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the preview's intent to the running detail screen, and the stored
        // avatar path must then start with /files/up-.
        detail.newIntent(back);
        TestSupport.waitFor(() -> StandInServer.data().user(20001).getString("avatar").startsWith("/files/up-"));
    }

    @Test
    public void helpQuestionsOpenTheHelpCentreAndFeedbackIsSentWithAPicture() throws Exception {
        MHelpActivity help = Robolectric.buildActivity(MHelpActivity.class).setup().get();
        ListView questions = help.findViewById(R.id.lv_help_questions);
        // The help questions come from the server, so the list is awaited before its first item is
        // clicked.
        TestSupport.waitFor(() -> questions.getCount() > 0);
        questions.performItemClick(null, 0, 0);
        MHelpCenterActivity centre = Robolectric.buildActivity(MHelpCenterActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        // The help centre's WebView URL must end with the first question's id, 1, and its title
        // must be that question.
        String url = shadowOf((WebView) centre.findViewById(R.id.wv_help_center)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/bm/help/detail?feedbackQuestionId=1") && texts(centre).contains("如何绑定孩子的账号？"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE);
        help.findViewById(R.id.tv_help_feedback).performClick();
        MFeedBackActivity feedback = Robolectric.buildActivity(MFeedBackActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("听写页面的字有点小，希望能放大一些");
        feedback.findViewById(R.id.feedback_image).performClick();
        choose(1);
        // The picker started by the feedback screen is answered with the test picture.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        // linear_2 becomes visible once the feedback is sent, and the first stored feedback must
        // carry an uploaded picture URL.
        TestSupport.waitFor(() -> feedback.findViewById(R.id.linear_2).getVisibility() == View.VISIBLE);
        JSONObject sent = StandInServer.data().seed.getJSONObject("mine").getJSONArray("feedbacks").getJSONObject(0);
        assertTrue(sent.getString("url").contains("/files/up-"));
    }

    @Test
    public void notificationSwitchIsSavedAndLoggingOutReturnsToLogin() throws Exception {
        MsgNotificationActivity notify = onOwnContext(Robolectric.buildActivity(MsgNotificationActivity.class).setup().get());
        ((CompoundButton) notify.findViewById(R.id.tb_mine_msg_notify_push_switch)).setChecked(false);
        // Turning the push switch off must be saved on the server as appNoticeFlag 0.
        TestSupport.waitFor(() -> "0".equals(StandInServer.data().user(10001).getString("appNoticeFlag")));
        SettingActivity setting = onOwnContext(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTrue(texts(setting).contains("13800000001"));
        setting.findViewById(R.id.tv_setting_logout).performClick();
        // The prompt's negative button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_negative).performClick();
        assertEquals(Login.class.getName(), started(setting));
        // The default passed is true, so reading false proves isLogin was stored as false.
        assertFalse(new SharedPreferencesUtils(setting).getBooleanValues("isLogin", true));
        // The server's session user must drop to 0 once the logout request has arrived.
        TestSupport.waitFor(() -> StandInServer.data().sessionUserId == 0);
    }

    /** Picks an entry of the latest bottom list (拍照, 相册, 取消). */
    private static void choose(int position) {
        // Reads the latest popup window, so it must run right after the click that opened the
        // bottom list.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_single_selected);
        // The adapter makes a new row view and that view is clicked, which has an effect only when
        // the adapter sets the click handler on the row itself.
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** A 300x200 PNG in the app's cache, as a picture chosen in the album. */
    private static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A new BufferedImage has all pixels zero, so the PNG is black. Each call overwrites the
        // same file.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static UserInfoBean child(long id) {
        // Only the id and the real name from the server's user record are set.
        UserInfoBean u = new UserInfoBean();
        u.setUserId(id);
        u.setRealName(StandInServer.data().user(id).getString("realName"));
        return u;
    }

    /** In the shown picture-code popup: types the stand-in server's picture code; the SMS code it then sends. */
    public static String smsCode() throws InterruptedException {
        // The popup is filled only after the server has made a picture code. The SMS code is then
        // awaited the same way before it is returned.
        TestSupport.waitFor(() -> code("pictureCode") != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_validate_et)).setText(code("pictureCode"));
        popup.findViewById(R.id.popup_validate_submit).performClick();
        TestSupport.waitFor(() -> code("smsCodes") != null);
        return code("smsCodes");
    }

    private static String code(String key) {
        JSONObject mine = StandInServer.data().seed.getJSONObject("mine");
        // Returns null when seed has no mine object or no entry for key. A JSONObject value yields
        // its first value, and any other value is cast to String.
        Object v = mine == null ? null : mine.get(key);
        return v instanceof JSONObject ? (String) ((JSONObject) v).values().stream().findFirst().orElse(null) : (String) v;
    }

    /** Types the child's account and password, picks 爸爸 and saves (one click a second counts). */
    private static void bind(BindChild bind, String password) throws InterruptedException {
        ((EditText) bind.findViewById(R.id.account)).setText("2000002");
        ((EditText) bind.findViewById(R.id.pwd)).setText(password);
        // Each pause lasts 1001 ms, just past one second, so the next click is not dropped.
        Thread.sleep(1001);
        // Clicking relationship_2 and then item 0 of the list picks the relation before saving.
        bind.findViewById(R.id.relationship_2).performClick();
        ((ListView) bind.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Thread.sleep(1001);
        bind.findViewById(R.id.save_account).performClick();
    }
}
