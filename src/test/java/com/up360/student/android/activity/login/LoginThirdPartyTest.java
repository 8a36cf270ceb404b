/*
 * Tests the WeChat button on Login through UMShareAPI's test switches: whether the client counts
 * as installed and which profile a sign-in returns. Before each test the server data is fresh, the
 * switches are reset and a Login screen is built. A sign-in whose openId the server already finds
 * in thirdBindings goes straight to MainActivity. An unknown one goes to RegisterParentAccount
 * with the openid attached, and finishing the registration and the child's details records a
 * binding for the new parent.
 */
package com.up360.student.android.activity.login;

import static com.up360.student.android.activity.login.ChildAccountLoginTest.onOwnContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.mine.MineTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

/** The WeChat sign-in on the login screen: cancelled, a bound account, a new one binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdPartyTest {

    private Login login;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Clears the installed flag and the sign-in profile set by earlier tests, so the first
        // click in a test sees no client installed.
        UMShareAPI.resetTest();
        login = onOwnContext(Robolectric.buildActivity(Login.class).setup().get());
    }

    @Test
    public void withoutWeChatOrOnCancelTheUserStaysOnLogin() {
        // With no client marked installed, the click only shows a toast.
        login.findViewById(R.id.login_wechat).performClick();
        assertEquals("请检查是否已安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Marked installed but given no sign-in profile, the sign-in is expected to end as
        // cancelled.
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        login.findViewById(R.id.login_wechat).performClick();
        assertEquals("用户已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Neither click may have sent any request to the server.
        assertEquals(0, StandInServer.calls().size());
    }

    @Test
    public void aBoundWeChatAccountReachesTheMainScreen() throws Exception {
        // Adding the binding record before the click lets the server find an existing user for
        // openId wx-1.
        StandInServer.data().list("thirdBindings").add(new JSONObject()
                .fluentPut("dataOrigin", "11").fluentPut("openId", "wx-1").fluentPut("userId", 10001));
        signIn("wx-1");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndStartsAsANewParent() throws Exception {
        signIn("wx-2");
        Intent toBindPhone = next(login);
        // The openid from the sign-in profile is handed on, so the registration can bind it to the
        // new parent.
        assertEquals("wx-2", toBindPhone.getStringExtra("openid"));
        RegisterParentAccount bindPhone = onOwnContext(Robolectric.buildActivity(RegisterParentAccount.class, toBindPhone).setup().get());
        ((EditText) bindPhone.findViewById(R.id.register_phone)).setText("13800000009");
        bindPhone.findViewById(R.id.register_get_code).performClick();
        ((EditText) bindPhone.findViewById(R.id.register_code)).setText(MineTest.smsCode());
        ((EditText) bindPhone.findViewById(R.id.register_password)).setText("newparent1");
        bindPhone.findViewById(R.id.register_submit).performClick();
        Intent toBindChildren = next(bindPhone);
        assertEquals(BindChildren.class.getName(), toBindChildren.getComponent().getClassName());
        // Login must finish too once registration succeeds, which is why it was built through
        // onOwnContext.
        TestSupport.waitFor(login::isFinishing);

        BindChildren bind = Robolectric.buildActivity(BindChildren.class, toBindChildren).setup().get();
        // The test waits for the create-child form, which this screen is expected to show for a
        // parent with no children yet.
        TestSupport.waitFor(() -> bind.findViewById(R.id.create_child_layout).isShown());
        ((EditText) bind.findViewById(R.id.child_name)).setText("王小丽");
        // 关系和年级各是一个菜单（先加的是关系）；按钮一秒内只认一次点击
        ViewGroup main = bind.findViewById(R.id.main_layout);
        bind.findViewById(R.id.relationship_3).performClick();
        ((ListView) bind.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Thread.sleep(1001);
        bind.findViewById(R.id.child_grade).performClick();
        ((ListView) main.getChildAt(main.getChildCount() - 1).findViewById(R.id.list)).performItemClick(null, 2, 2);
        Thread.sleep(1001);
        bind.findViewById(R.id.create_child_account).performClick();
        assertEquals(MainActivity.class.getName(), next(bind).getComponent().getClassName());
        // 之后用微信登录就是这个家长
        JSONObject binding = StandInServer.data().list("thirdBindings").getJSONObject(0);
        assertEquals("wx-2", binding.getString("openId"));
        assertEquals(StandInServer.data().userByAccount("13800000009").getLongValue("userId"), binding.getLongValue("userId"));
    }

    private void signIn(String openId) {
        // The profile carries only openid and unionid, and the unionid is built from the openId by
        // a prefix.
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("unionid", "un-" + openId);
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        UMShareAPI.setTestSignIn(SHARE_MEDIA.WEIXIN, profile);
        login.findViewById(R.id.login_wechat).performClick();
    }

    /**
     * Peeks while waiting so the intent stays queued, then takes it off the queue.
     */
    private static Intent next(Activity from) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
