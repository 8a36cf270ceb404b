package com.up360.student.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.interfaces.IUmengThirdLoginView;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** Logging in with WeChat from the login screen through the sign-in SDK and the server. */
@RunWith(RobolectricTestRunner.class)
public class UmengThridLoginPresenterTest {

    private final AtomicReference<String> outcome = new AtomicReference<>();
    private Login login;
    private UmengThridLoginPresenter presenter;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        UMShareAPI.resetTest();
        login = Robolectric.buildActivity(Login.class).setup().get();
        presenter = new UmengThridLoginPresenter(login, new IUmengThirdLoginView() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                outcome.set("user " + userInfo.getUserId());
            }

            @Override
            public void onNeedBindThirdLogin(String type, String openId, String unionId) {
                outcome.set("bind " + type + " " + openId + " " + unionId);
            }
        });
    }

    @Test
    public void withoutWeChatOrOnCancelTheUserStaysOnLogin() {
        presenter.UmengThridLogin(SHARE_MEDIA.WEIXIN);
        assertEquals("请检查是否已安装微信客户端", ShadowToast.getTextOfLatestToast());
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        presenter.UmengThridLogin(SHARE_MEDIA.WEIXIN);
        assertEquals("用户已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(0, StandInServer.calls().size());
    }

    @Test
    public void aBoundWeChatAccountLogsInAsItsUser() throws Exception {
        StandInServer.data().list("thirdBindings").add(new JSONObject()
                .fluentPut("dataOrigin", "11").fluentPut("openId", "wx-1").fluentPut("userId", 10001));
        signIn("wx-1", "un-1");
        TestSupport.waitFor(() -> outcome.get() != null);
        assertEquals("user 10001", outcome.get());
    }

    @Test
    public void anUnboundWeChatAccountIsSentToBindWithItsIds() throws Exception {
        signIn("wx-2", "un-2");
        TestSupport.waitFor(() -> outcome.get() != null);
        assertEquals("bind 11 wx-2 un-2", outcome.get());
    }

    private void signIn(String openId, String unionId) {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("unionid", unionId);
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        UMShareAPI.setTestSignIn(SHARE_MEDIA.WEIXIN, profile);
        presenter.UmengThridLogin(SHARE_MEDIA.WEIXIN);
    }
}
