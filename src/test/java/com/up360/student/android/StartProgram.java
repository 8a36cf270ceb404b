/*
 * Runs a JUnit test under Robolectric that starts the launcher screen and follows the app from one
 * screen to the next, printing each screen's class name and visible texts. It starts TestSupport's
 * server, builds SplashActivity and lets the main looper run for three seconds. It then opens
 * whatever activity was started. If that is Login and the "account" system property is set, it
 * types the credentials, clicks the login button and waits for the next screen.
 */
package com.up360.student.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.activity.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (see README): runs the launcher under Robolectric with the stand-in server and
 * prints each screen it reaches with its texts. With -Daccount=.. -Dpassword=.. it logs in on Login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        // Delayed messages posted by the splash screen only run once the paused main looper is
        // advanced, so this idle is needed before its next activity can be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = follow(screen);
        String account = System.getProperty("account");
        if (screen instanceof Login && account != null) {
            ((EditText) screen.findViewById(R.id.login_account)).setText(account);
            ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            Activity login = screen;
            long end = System.currentTimeMillis() + 10000;
            // peekNextStartedActivity does not consume the intent, so follow can still take it
            // afterwards. The loop idles the main looper every 20 ms until login starts an
            // activity or ten seconds pass.
            while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            show(login);
            screen = follow(login);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
        }
    }

    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns. When nothing was started, the same
        // screen is returned and printed again by the caller.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return from;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The target class is loaded by name and built with the original intent, so its extras
            // reach the new activity. setup() creates, starts and resumes it.
            Activity to = Robolectric.buildActivity(type, next).setup().get();
            show(to);
            return to;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + TestSupport.visibleTexts(screen.getWindow().getDecorView()));
    }
}
