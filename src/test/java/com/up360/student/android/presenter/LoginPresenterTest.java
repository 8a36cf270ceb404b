package com.up360.student.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A login goes through the presenter, the model and HttpNewUtils to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * Set by the view's callbacks and read by the polling test thread, hence the atomic holders.
     */
    private final AtomicReference<UserInfoBean> loggedIn = new AtomicReference<>();
    private final AtomicBoolean failed = new AtomicBoolean();
    private LoginPresenterImpl presenter;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        presenter = new LoginPresenterImpl(RuntimeEnvironment.getApplication(), new ILoginView() {
            @Override
            public void login(UserInfoBean user) {
                loggedIn.set(user);
            }

            @Override
            public void faild() {
                failed.set(true);
            }
        });
    }

    @Test
    public void rightPasswordAnswersTheUserAsABean() throws Exception {
        presenter.login("13800000001", "parent123", "1");
        TestSupport.waitFor(() -> loggedIn.get() != null || failed.get());
        assertEquals(10001, loggedIn.get().getUserId());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        presenter.login("13800000001", "wrong", "1");
        TestSupport.waitFor(() -> loggedIn.get() != null || failed.get());
        assertTrue(failed.get());
    }

    @Test
    public void anEmptyAccountIsAskedForAndNotSent() throws Exception {
        // An empty account shows a toast and returns without a request. The count at the end
        // proves this: exactly one /um/0/3 call was logged, from the second login.
        presenter.login("", "", "1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        presenter.login("13800000001", "parent123", "1");
        TestSupport.waitFor(() -> loggedIn.get() != null);
        assertFalse(failed.get());
        assertEquals(1, StandInServer.calls().stream().filter(c -> c.startsWith("/um/0/3 ")).count());
    }
}
