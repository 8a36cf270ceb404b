/*
 * Robolectric tests that drive real screens against the local test server after a parent login: a
 * module's preface for an unpaid module, the dictation scanner accepting or refusing codes, the
 * eye-care cover timed by TimerService, and a website login by scanned code. Each test builds the
 * next screen from the Intent the previous one started, taken from its shadow, so the app's own
 * navigation and extras are followed. Results between screens are handed over by hand with
 * receiveResult. Delays are passed either by TestSupport.waitFor or by advancing the paused main
 * looper's clock.
 */
package com.up360.student.android.activity.ui;

import static com.up360.student.android.activity.login.ChildAccountLoginTest.logInParent;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.shows;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.character.CharacterIndexActivity;
import com.up360.student.android.activity.ui.dictation.Activity_Listen;
import com.up360.student.android.activity.ui.dictation.DictationIndexActivity;
import com.up360.student.android.activity.ui.newvip.VipOpenPrivilegeActivity;
import com.up360.student.android.service.TimerService;
import com.up360.student.android.utils.PermissionUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The module preface, the dictation scanner's codes and the eye-care cover. */
@RunWith(RobolectricTestRunner.class)
public class ScanPrefaceEyeCareTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        logInParent();
    }

    @Test
    public void thePrefaceShowsTheModuleUnpaidAndLeadsToBuyingOrStudying() throws Exception {
        // 基础信息要求首次进入显示预览页（应用取到基础信息后存的标志）
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).putStringValues("prefaceInfo_chinese_word", "1");
        // The activity is built from the Intent that module() captures, so it gets the same extras
        // the real module entry puts in.
        CharacterIndexActivity words = Robolectric.buildActivity(CharacterIndexActivity.class, module("chinese_word")).setup().get();
        TestSupport.waitFor(() -> shows(words, "未开通"));
        assertTrue(texts(words).toString(), texts(words).contains("开通课程") && texts(words).contains("0位家长选择的理由"));
        // The click sits inside the wait so it is retried until a start is recorded. The button
        // may not react before the module's data has arrived. peek leaves the Intent in place for
        // the get in the assertion below.
        TestSupport.waitFor(() -> {
            words.findViewById(R.id.img_buy).performClick();
            return shadowOf(words).peekNextStartedActivity() != null;
        });
        assertEquals(VipOpenPrivilegeActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());
        // Choosing to study closes the preface, so its buy text is no longer among the visible
        // texts.
        words.findViewById(R.id.img_study).performClick();
        assertFalse(texts(words).contains("开通课程"));
    }

    @Test
    public void theDictationScannerSendsABookCodeToListeningAndRefusesOtherCodes() throws Exception {
        // Camera permission is granted first so the scan click is not held up by a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.CAMERA);
        DictationIndexActivity home = Robolectric.buildActivity(DictationIndexActivity.class, module("chinese_dictation")).setup().get();
        TestSupport.waitFor(() -> shows(home, "语文三年级上册"));
        home.findViewById(R.id.linear_scan).performClick();
        Intent toScan = shadowOf(home).getNextStartedActivity();
        UPCaptureActivity scan = Robolectric.buildActivity(UPCaptureActivity.class, toScan).setup().get();
        assertTrue(texts(scan).toString(), texts(scan).contains("打开听写本，扫描二维码"));

        // 作业码不是听写本的码
        assertTrue(scan.onScanned("https://learnsite.example/home/qrcode/goEngHomework/5003/20001"));
        // onScanned reports true even for this refused homework code. The refusal shows up only as
        // the latest dialog, which is checked for its message.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleTexts(refused.getWindow().getDecorView()).contains("未找到听写内容，请核对二维码"));
        // Dismissing the dialog and idling the looper lets its pending work run before the
        // dictation code is scanned.
        refused.findViewById(R.id.prompt_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scan.onScanned("https://learnsite.example/home/qrcode/sl/ch/dictation/2"));
        assertTrue(scan.isFinishing());
        assertEquals(UPCaptureActivity.RESULT_SCAN_CHINESE_DICTATION, shadowOf(scan).getResultCode());
        // Robolectric does not pass results between separately built activities. The scanner's
        // result code and Intent are handed to the home screen, which reacts by starting the
        // listening screen.
        shadowOf(home).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent listen = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Listen.class.getName(), listen.getComponent().getClassName());
    }

    @Test
    public void afterTheSetTimeTheEyeShieldCoversTheScreenAndGoesAgain() throws Exception {
        // 应用回到前台（启动的页面数是静态的，别的测试留下的页面不算）
        ReflectionHelpers.setStaticField(BaseActivity.class, "foregroundActivityCount", 0);
        // Starting MainActivity is expected to start TimerService, which the test checks and then
        // runs itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(TimerService.class.getName(), service.getComponent().getClassName());
        // The service is created from the captured Intent and started with flags 0 and start id 1,
        // because nothing runs a started service automatically here.
        Robolectric.buildService(TimerService.class, service).create().startCommand(0, 1);
        // The threshold is read from resources, so the test follows the configured minutes.
        // Advancing one minute less must not show the cover, and the last minute must show it.
        int use = main.getResources().getInteger(R.integer.start_eyeshield_use_minutes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(use - 1));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover.isShowing());
        assertTrue(TestSupport.visibleTexts(cover.getWindow().getDecorView()).contains("你已经连续学习很久了，休息一下眼睛吧"));
        // Once the configured rest minutes pass on the looper clock, the cover closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(main.getResources().getInteger(R.integer.start_eyeshield_rest_minutes)));
        assertFalse(cover.isShowing());
    }

    /** The screen the module entry opens for 李小明. */
    private static Intent module(String code) {
        // A blank activity serves only as the launcher: openModule's start is recorded by its
        // shadow rather than performed.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UPUtility.openModule(from, code, 20001);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theScannerOpenedByItsStartHelperLogsTheWebsiteInByALoginCode() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The scanner is opened through its start helper so the test covers the extras start()
        // writes, not an Intent built by hand.
        UPCaptureActivity.start(from, "扫一扫", null, UPCaptureActivity.START_FROM.FROM_OTHER, 1);
        UPCaptureActivity scan = Robolectric.buildActivity(UPCaptureActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // A login code succeeds only after the server answers, so the test waits for the success
        // dialog rather than checking it at once.
        assertTrue(scan.onScanned("https://learnsite.example/home/qrcode/login/web1"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录成功"));
    }
}
