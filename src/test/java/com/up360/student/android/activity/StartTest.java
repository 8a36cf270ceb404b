/*
 * Runs the app's start screens under Robolectric against StandInServer, which gets fresh data
 * before each test. It covers the splash screen's redirect, a login the server rejects, and a
 * login that opens MainActivity. Each test builds a real activity and acts on its views. It then
 * polls with TestSupport.waitFor, which idles the main looper until the HTTP reply has been posted
 * and handled there.
 */
package com.up360.student.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.view.GravityCompat;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: launcher, login with a wrong and a right password, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with reset server data, cleared static caches
        // and an emptied main looper.
        TestSupport.startServer();
    }

    @Test
    public void launcherSendsAUserNotLoggedInToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by three seconds runs whatever the splash screen
        // scheduled within that time, including the start of its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Login login = logIn("13800000001", "wrong");
        // The error is shown as a toast only once the reply is handled on the main looper, so the
        // test polls for it instead of reading it right after the click.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightPasswordLeadsToTheMainScreenWithTheChildsName() throws Exception {
        Login login = logIn("13800000001", "parent123");
        // Peeking leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the intent Login sent gives it the same extras it gets after
        // a real login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(main.getWindow().getDecorView()).contains("待完成"));
        // The child's name is awaited only after the drawer is open; passing false opens it
        // without animation, so no frames have to be run first.
        main.mineDrawerLayout.openDrawer(GravityCompat.START, false);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(main.getWindow().getDecorView()).contains("李小明"));
    }

    /**
     * Returns straight after the click, before any reply has arrived, so callers must wait for the
     * outcome themselves.
     */
    private Login logIn(String account, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }
}
