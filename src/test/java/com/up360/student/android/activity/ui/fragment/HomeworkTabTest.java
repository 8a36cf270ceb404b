package com.up360.student.android.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.character.HomeworkTransActivity;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.english.ContentSelectActivity;
import com.up360.student.android.activity.ui.homework.SHomeworkOralCalculationActivity;
import com.up360.student.android.activity.ui.homework2.HomeworkListActivity;
import com.up360.student.android.activity.ui.homework2.read.HomePage;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.homework3.HomeworkDetailOffline;
import com.up360.student.android.activity.ui.picturebook.CheckPictureBookActivity;
import com.up360.student.android.activity.ui.readingmachine.Homepage;
import com.up360.student.android.bean.IndexPageBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.network.RequestMode;
import com.up360.student.android.network.ResponseMode;
import com.up360.student.android.presenter.LoginPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The homework tab: children, lists per child, the study entries, and opening each homework type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2600dp")
public class HomeworkTabTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in the way the app does and caches the parent's children, as the main screen expects. */
    static void logIn(String account, String password) throws Exception {
        AtomicBoolean in = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();
        new LoginPresenterImpl(RuntimeEnvironment.getApplication(), new ILoginView() {
            @Override
            public void login(UserInfoBean user) {
                in.set(true);
            }
        }).login(account, password, "1");
        TestSupport.waitFor(in::get);
        UserInfoPresenterImpl children = new UserInfoPresenterImpl(RuntimeEnvironment.getApplication(), new IUserInfoView() {
            @Override
            public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
                done.set(true);
            }
        });
        // the presenter drops a second fetch within a second of the last one (of an earlier test)
        for (int i = 0; i < 3 && !done.get(); i++) {
            children.getChildren(true);
            long end = System.currentTimeMillis() + 1100;
            while (!done.get() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        TestSupport.waitFor(done::get);
    }

    static List<String> texts(Activity a) {
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    /** Whether a TextView on the screen (not on a pager's page beside it) shows part. */
    static boolean shows(Activity a, String part) {
        return all(a.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof TextView && v.isShown()
                && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().toString().contains(part));
    }

    /** The shown list row whose texts hold part. */
    static View row(Activity a, String part) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                RecyclerView rv = (RecyclerView) v;
                for (int i = 0; i < rv.getChildCount(); i++) {
                    if (TestSupport.visibleTexts(rv.getChildAt(i)).stream().anyMatch(t -> t.contains(part))) {
                        return rv.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static String next(Activity a) {
        Intent it = shadowOf(a).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void oneChildSeesHisOpenAndDoneHomeworkAndTheStudyEntries() throws Exception {
        logIn("13800000001", "parent123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> shows(main, "口算练习（三）"));
        assertTrue(shows(main, "Unit 4 听说练习"));
        assertTrue(shows(main, "抄写第五课生字"));
        assertTrue(shows(main, "1个练习待订正"));
        main.findViewById(R.id.tv_complete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pager slides to the page
        TestSupport.waitFor(() -> shows(main, "第三单元 测验"));
        assertTrue(shows(main, "100分"));
        assertTrue(shows(main, "80分"));
        assertTrue(!shows(main, "口算练习（三）"));

        main.findViewById(R.id.rela_listen_study).performClick();
        Intent listen = shadowOf(main).getNextStartedActivity();
        assertEquals(Homepage.class.getName(), listen.getComponent().getClassName());
        assertEquals(20001, listen.getLongExtra("studentUserId", 0));
        main.findViewById(R.id.rela_corrector).performClick();
        assertEquals(CorrectorIndexActivity.class.getName(), next(main));
        main.findViewById(R.id.rela_study_report).performClick();
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParentOfTwoSwitchesBetweenHisChildrensLists() throws Exception {
        logIn("13800000002", "parent456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> row(main, "王小红") != null && row(main, "王小刚") != null);
        View kid2 = row(main, "王小刚");
        assertTrue(TestSupport.visibleTexts(kid2).contains(" (未加入班级)"));
        row(main, "王小红").findViewById(R.id.linear_pending).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeworkListActivity.class.getName(), first.getComponent().getClassName());
        HomeworkListActivity list1 = Robolectric.buildActivity(HomeworkListActivity.class, first).setup().get();
        TestSupport.waitFor(() -> shows(list1, "口算练习（三）"));
        assertTrue(texts(list1).contains("王小红的练习"));
        assertTrue(!shows(list1, "两位数乘两位数"));

        row(main, "王小刚").findViewById(R.id.linear_completed).performClick();
        HomeworkListActivity list2 = Robolectric.buildActivity(HomeworkListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> shows(list2, "还没有完成的练习"));
        assertTrue(texts(list2).contains("王小刚的练习"));
    }

    @Test
    public void moduleViewShowsAModuleOfTheIndexPageAndOpensIt() throws Exception {
        logIn("13800000001", "parent123");
        AtomicReference<IndexPageBean> page = new AtomicReference<>();
        new RequestMode(RuntimeEnvironment.getApplication(), new ResponseMode() {
            @Override
            public void onGetIndexPage(IndexPageBean bean) {
                page.set(bean);
            }
        }).getIndexPage(20001);
        TestSupport.waitFor(() -> page.get() != null);
        IndexPageBean.ModuleBean module = page.get().getModulesPartOne().get(0);
        ModuleView view = new ModuleView(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicReference<IndexPageBean.ModuleBean> opened = new AtomicReference<>();
        view.setCallback(opened::set);
        view.setData(module, 300, 200, 750);
        assertEquals("字词学习", ((TextView) view.findViewById(R.id.module_name)).getText().toString());
        assertEquals("生字词语", ((TextView) view.findViewById(R.id.user_number)).getText().toString());
        view.findViewById(R.id.module_bg).performClick();
        assertSame(module, opened.get());
    }

    @Test
    public void eachHomeworkOpensTheScreenItsTypeCallsFor() throws Exception {
        logIn("13800000001", "parent123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> shows(main, "绘本阅读"));
        String[][] todo = {
                {"两位数乘两位数", HomeworkDetail.class.getName()},
                {"口算练习（三）", SHomeworkOralCalculationActivity.class.getName()},
                {"朗读《荷花》", HomePage.class.getName()},
                {"Unit 4 听说练习", ContentSelectActivity.class.getName()},
                {"上土工王", HomeworkTransActivity.class.getName()},
                {"认识分数", HomeworkDetail.class.getName()},
                {"抄写第五课生字", HomeworkDetailOffline.class.getName()},
                {"绘本阅读", CheckPictureBookActivity.class.getName()}};
        for (String[] t : todo) {
            row(main, t[0]).findViewById(R.id.tv_dohomework).performClick();
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(t[0], t[1], next(main));
        }
        main.findViewById(R.id.tv_complete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> shows(main, "Unit 3 口语跟读"));
        row(main, "Unit 3 口语跟读").findViewById(R.id.tv_toview).performClick();
        Intent done = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeworkDetail.class.getName(), done.getComponent().getClassName());
        assertEquals(5003, done.getLongExtra("homeworkId", 0));
        View offline = row(main, "完成练习册第12页");
        assertNotNull(offline);
        offline.findViewById(R.id.tv_toview_1).performClick();
        assertEquals(HomeworkDetailOffline.class.getName(), next(main));
    }
}
