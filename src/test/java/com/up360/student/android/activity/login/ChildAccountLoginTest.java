/*
 * Follows a student account through the login. The server answers a student's login with the
 * parents linked to him, and the list screen offers to register a new parent. Registration takes
 * an SMS code, and the binding screen then links the new parent to the child, which is checked in
 * the server's data. The static helpers are shared with other tests: onOwnContext reroutes the
 * exit broadcast each screen listens for, and texts, shows, started and next read a screen's
 * visible texts and the activities it started.
 */
package com.up360.student.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.mine.MineTest;
import com.up360.student.android.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The child-account branch of the start: a student's login lists his parents; a new parent registers and binds him. */
@RunWith(RobolectricTestRunner.class)
public class ChildAccountLoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void studentLoginListsTheParentsAndRegisteringLeadsToBindingTheChild() throws Exception {
        // Each screen in the chain is wrapped by onOwnContext, so an exit broadcast sent while the
        // chain runs can finish it as it would on a device.
        Login login = onOwnContext(Robolectric.buildActivity(Login.class).setup().get());
        ((EditText) login.findViewById(R.id.login_account)).setText("2000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("student123");
        login.findViewById(R.id.login_btn).performClick();
        Intent toSelect = next(login);
        assertEquals(SelectParentAccount.class.getName(), toSelect.getComponent().getClassName());
        // The parents travel in the intent as a serialized ArrayList of UserInfoBean, and the
        // first entry must be the seeded parent account.
        ArrayList<?> parents = (ArrayList<?>) toSelect.getSerializableExtra("parents");
        assertEquals("13800000001", ((UserInfoBean) parents.get(0)).getAccount());

        SelectParentAccount select = onOwnContext(Robolectric.buildActivity(SelectParentAccount.class, toSelect).setup().get());
        assertTrue(texts(select).contains("账号：13800000001"));
        select.findViewById(R.id.register).performClick();
        Intent toRegister = next(select);
        RegisterParentAccount register = onOwnContext(Robolectric.buildActivity(RegisterParentAccount.class, toRegister).setup().get());
        ((EditText) register.findViewById(R.id.register_phone)).setText("13800000009");
        // The code is fetched only after the click that asks the server to send one, so the code
        // field is filled after this line, not before.
        register.findViewById(R.id.register_get_code).performClick();
        ((EditText) register.findViewById(R.id.register_code)).setText(MineTest.smsCode());
        ((EditText) register.findViewById(R.id.register_password)).setText("newparent1");
        register.findViewById(R.id.register_submit).performClick();
        Intent toBind = next(register);
        assertEquals(BindChildren.class.getName(), toBind.getComponent().getClassName());

        BindChildren bind = Robolectric.buildActivity(BindChildren.class, toBind).setup().get();
        TestSupport.waitFor(() -> texts(bind).contains("李小明"));
        // 按钮一秒内只认一次点击（NoDoubleClickListener）：先让时钟走过一秒
        Thread.sleep(1001);
        // The relationship button opens a menu, and item 1 of its list is chosen; the server later
        // stores this choice as relation "2".
        bind.findViewById(R.id.relationship_3).performClick();
        ((ListView) bind.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Thread.sleep(1001);
        bind.findViewById(R.id.create_child_account).performClick();
        // The binding is written on the server's own thread, so the test polls the new parent's
        // record until exactly one child link appears.
        TestSupport.waitFor(() -> StandInServer.data().userByAccount("13800000009").getJSONArray("children").size() == 1);
        JSONObject link = StandInServer.data().userByAccount("13800000009").getJSONArray("children").getJSONObject(0);
        // The link must point to the seeded child's userId 20001 and carry the relationship picked
        // above.
        assertEquals(20001, link.getLongValue("userId"));
        assertEquals("2", link.getString("relation"));
    }

    /**
     * Android hands a receiver registered by an activity that activity as onReceive's context;
     * Robolectric hands the ContextImpl beneath, on which BaseActivity's exit receiver can't finish.
     */
    public static <T extends BaseActivity> T onOwnContext(T a) {
        // The activity's own receiver is removed first, so the exit broadcast is not handled
        // twice. The replacement listens for the same action and calls the original with the
        // activity itself as context.
        a.unregisterReceiver(a.finishActivityBoradcast);
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                a.finishActivityBoradcast.onReceive(a, intent);
            }
        }, new IntentFilter("com.up360.student.android.broadcast.exitfinishactivity"));
        // Returns the same activity, so the call can wrap buildActivity(...).get() inline.
        return a;
    }

    /** Logs the seeded parent in as the app does and opens the main screen. */
    public static void logInParent() throws Exception {
        TestSupport.logInAndStart();
    }

    /** Whether the screen shows the text after a frame (lists lay out their rows on frames). */
    public static boolean shows(Activity a, String text) {
        // Advances the paused looper 20 ms, about one frame, so list rows waiting for a layout
        // pass are there before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return texts(a).contains(text);
    }

    public static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    public static String started(Activity from) {
        // Takes the intent off the queue, so a second call sees the next one; when nothing was
        // started the result is null and getComponent throws NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Peeks while waiting so the intent stays queued, then takes it; waitFor fails the test after
     * 10 s without one.
     */
    private static Intent next(Activity from) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
