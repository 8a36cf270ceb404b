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
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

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
        Login login = onOwnContext(Robolectric.buildActivity(Login.class).setup().get());
        ((EditText) login.findViewById(R.id.login_account)).setText("2000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("student123");
        login.findViewById(R.id.login_btn).performClick();
        Intent toSelect = next(login);
        assertEquals(SelectParentAccount.class.getName(), toSelect.getComponent().getClassName());
        ArrayList<?> parents = (ArrayList<?>) toSelect.getSerializableExtra("parents");
        assertEquals("13800000001", ((UserInfoBean) parents.get(0)).getAccount());

        SelectParentAccount select = onOwnContext(Robolectric.buildActivity(SelectParentAccount.class, toSelect).setup().get());
        assertTrue(TestSupport.visibleTexts(select.getWindow().getDecorView()).contains("账号：13800000001"));
        select.findViewById(R.id.register).performClick();
        Intent toRegister = next(select);
        RegisterParentAccount register = onOwnContext(Robolectric.buildActivity(RegisterParentAccount.class, toRegister).setup().get());
        ((EditText) register.findViewById(R.id.register_phone)).setText("13800000009");
        register.findViewById(R.id.register_get_code).performClick();
        TestSupport.waitFor(() -> code("pictureCode") != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_validate_et)).setText(code("pictureCode"));
        popup.findViewById(R.id.popup_validate_submit).performClick();
        TestSupport.waitFor(() -> code("smsCodes") != null);
        ((EditText) register.findViewById(R.id.register_code)).setText(code("smsCodes"));
        ((EditText) register.findViewById(R.id.register_password)).setText("newparent1");
        register.findViewById(R.id.register_submit).performClick();
        Intent toBind = next(register);
        assertEquals(BindChildren.class.getName(), toBind.getComponent().getClassName());

        BindChildren bind = Robolectric.buildActivity(BindChildren.class, toBind).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(bind.getWindow().getDecorView()).contains("李小明"));
        // 按钮一秒内只认一次点击（NoDoubleClickListener）：先让时钟走过一秒
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.create_child_account).performClick();
        TestSupport.waitFor(() -> StandInServer.data().userByAccount("13800000009").getJSONArray("children").size() == 1);
        assertEquals(20001, StandInServer.data().userByAccount("13800000009").getJSONArray("children").getJSONObject(0).getLongValue("userId"));
    }

    /** The picture code or the SMS code for 13800000009 the stand-in server last made. */
    private static String code(String key) {
        JSONObject mine = StandInServer.data().seed.getJSONObject("mine");
        Object v = mine == null ? null : mine.get(key);
        return v instanceof JSONObject ? ((JSONObject) v).getString("13800000009") : (String) v;
    }

    /**
     * Android hands a receiver registered by an activity that activity as onReceive's context;
     * Robolectric hands the ContextImpl beneath, on which BaseActivity's exit receiver can't finish.
     */
    static <T extends BaseActivity> T onOwnContext(T a) {
        a.unregisterReceiver(a.finishActivityBoradcast);
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                a.finishActivityBoradcast.onReceive(a, intent);
            }
        }, new IntentFilter("com.up360.student.android.broadcast.exitfinishactivity"));
        return a;
    }

    private static Intent next(Activity from) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
