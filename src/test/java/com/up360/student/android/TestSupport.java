package com.up360.student.android;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.MainActivity;
import com.up360.student.android.activity.ui.picturebook.PictureBookDbHelper;
import com.up360.student.android.dbcache.AudioFileDbHelper;
import com.up360.student.android.dbcache.DBHelper;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.dbcache.HomeEducationArticleDbHelper;
import com.up360.student.android.dbcache.MsgDbHelper;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.dbcache.ReadingMachineDbHelper;
import com.up360.student.android.dbcache.StudyStateDbHelper;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.LoginPresenterImpl;
import com.up360.student.android.presenter.NoticePresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.MemoryCacheUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import server.StandInServer;

/** Starts the stand-in server with fresh data and waits for replies posted to the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts it on the port of the app's server_address setting. */
    public static void startServer() throws IOException {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server_address).split(",")[0];
        dropLastTestsReplies();
        StandInServer.start(Uri.parse(address.trim()).getPort());
        StandInServer.reset();
        forgetStatics();
    }

    /**
     * Requests of the last test's screens may still be under way: they are let finish, and what they
     * posted to the main looper is dropped, as their windows are gone.
     */
    private static void dropLastTestsReplies() {
        letRequestsFinish();
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    /**
     * Waits up to 5 s for the requests under way. A test whose screens may still be asking calls it
     * when it ends, so that no reply reaches the main looper after Robolectric has cleared it, to run
     * in the next test's set-up.
     */
    public static void letRequestsFinish() {
        try {
            Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 5000;
            while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a fresh install in the same JVM: the app's folders and database singletons must
     * open the new data folder, and the request throttles start again.
     */
    private static void forgetStatics() {
        try {
            set(SystemConstants.class, "inited", false);
            set(UserInfoPresenterImpl.class, "currentTimeMillis_getChildren", 0L);
            set(NoticePresenterImpl.class, "TIME_GET_NOTICE_LIST", 0L);
            set(MemoryCacheUtil.class, "mSPU", null);
            set(DBHelper.class, "instance", null);
            set(DBHelper.class, "dbUtils", null);
            set(EnglishSpeakDbHelper.class, "mHelper", null);
            set(AudioFileDbHelper.class, "mHelper", null);
            set(HomeEducationArticleDbHelper.class, "mHelper", null);
            set(ReadingMachineDbHelper.class, "mHelper", null);
            set(ReadingMachineDbHelper.class, "mSPU", null);
            set(StudyStateDbHelper.class, "mHelper", null);
            set(StudyStateDbHelper.class, "sharedPreferencesUtils", null);
            set(MsgDbHelper.class, "msgDbHelper", null);
            set(MsgDbHelper.class, "mSPU", null);
            set(NoticeDBHelper.class, "noticeDBHelper", null);
            set(NoticeDBHelper.class, "mSPU", null);
            set(PictureBookDbHelper.class, "mHelper", null);
            Field open = DbUtils.class.getDeclaredField("INSTANCES");
            open.setAccessible(true);
            ((Map<?, ?>) open.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The parent 13800000001 logs in through the app's presenter, and the app fetches his children. */
    public static void logIn() throws Exception {
        logIn("13800000001", "parent123");
    }

    public static void logIn(String account, String password) throws Exception {
        AtomicBoolean in = new AtomicBoolean(), done = new AtomicBoolean();
        new LoginPresenterImpl(RuntimeEnvironment.getApplication(), new ILoginView() {
            @Override
            public void login(UserInfoBean user) {
                in.set(true);
            }
        }).login(account, password, "1");
        waitFor(in::get);
        UserInfoPresenterImpl children = new UserInfoPresenterImpl(RuntimeEnvironment.getApplication(), new IUserInfoView() {
            @Override
            public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
                done.set(true);
            }
        });
        // the presenter drops a second fetch within a second of the last one
        for (int i = 0; i < 3 && !done.get(); i++) {
            children.getChildren(true);
            for (long end = System.currentTimeMillis() + 1100; !done.get() && System.currentTimeMillis() < end; Thread.sleep(10)) {
                ShadowLooper.idleMainLooper();
            }
        }
        waitFor(done::get);
    }

    /** After the login the program opens MainActivity, whose start caches the user and the reading times. */
    public static MainActivity logInAndStart() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferencesUtils spu = new SharedPreferencesUtils(main);
        waitFor(() -> !spu.getStringValues("userInfo").isEmpty() && !spu.getStringValues("chinese_reading_read_time_object").isEmpty()
                && !spu.getStringValues("english_speak_read_time_object").isEmpty());
        return main;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
