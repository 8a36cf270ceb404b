/*
 * Shared base for the app's screens: it sets up common helpers, drives a title bar found in the
 * content view, shows confirm and forced-logout dialogs, and runs the eye-care timer. Subclasses
 * call super.onCreate, set their content view and then call init(), which runs the three abstract
 * hooks in order and registers the exit broadcast. A static counter of started activities, raised
 * in onStart and lowered in onStop, detects when the app as a whole comes to the foreground or
 * leaves it. On those two edges, used minutes and the pause time are saved to preferences and
 * restored, and the timer service is told to start or pause. While a screen is resumed, a receiver
 * listens for the eye-shield show and hide broadcasts.
 */
package com.up360.student.android.activity.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.login.Login;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.activity.view.LoadExceptionView;
import com.up360.student.android.application.MyApplication;
import com.up360.student.android.bean.AgeBean;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.DBHelper;
import com.up360.student.android.service.TimerService;
import com.up360.student.android.utils.ActivityIntentUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity：标题栏设置、护眼计时等公共处理
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback {
    /**
     * Holds this activity itself, so dialogs and the exit receiver can finish the activity that
     * owns them.
     */
    public Activity context;
    public LayoutInflater inflater;
    public TextView tabTitleTextView, tabRightButton;
    public ImageView tabRightView;
    public Handler handler;
    public PopupWindow popupWindow;
    public BitmapUtils bitmapUtils;
    public String userId;
    public InputMethodManager inputMethodManager;
    public ActivityIntentUtils activityIntentUtils;
    public SharedPreferencesUtils sharedPreferencesUtils;
    public TimeUtils timeUtils;
    public LoadExceptionView loadExceptionView;
    public DBHelper dbHelper;
    public ExitFinishActivityBoradcast finishActivityBoradcast;
    public ArrayList<AgeBean> ageBeans;
    private ImageView tabRightViewLeft;
    public Button tabTitleLeftTextView;
    public int widthScreen;
    public int heightScreen;
    public float density;
    private AudioManager audioManager;
    /**
     * Same object as sharedPreferencesUtils; the eye-care code in onStart and onStop reads and
     * writes through this alias.
     */
    public SharedPreferencesUtils mSPU;

    //***控制护眼功能
    private BaseReceiver baseReceiver;
    private IntentFilter baseReceiverFilter;
    /**
     * Static, so one count is shared by every subclass instance; it counts activities between
     * onStart and onStop, not instances.
     */
    private static int foregroundActivityCount = 0;

    /**
     * The three hooks run in this order from init(): views first, then listeners, then data, so
     * initData can rely on views and listeners being in place.
     */
    protected abstract void loadViewLayout();

    protected abstract void setListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature must come before the subclass sets its content view,
        // which is why it sits here, ahead of any subclass code.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        inflater = LayoutInflater.from(this);
        handler = new Handler(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
        activityIntentUtils = new ActivityIntentUtils(context);
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        mSPU = sharedPreferencesUtils;
        timeUtils = new TimeUtils();
        loadExceptionView = new LoadExceptionView(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dbHelper = DBHelper.getInstance(this);

        WindowManager wm = this.getWindowManager();
        widthScreen = wm.getDefaultDisplay().getWidth();
        heightScreen = wm.getDefaultDisplay().getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // Read once at creation, so a later login or logout does not update this field on live
        // screens.
        userId = sharedPreferencesUtils.getStringValues("userId");
    }

    /**
     * Expects the content view to be set already, because it injects views first and then calls
     * the hooks that use them.
     */
    protected void init() {
        ViewUtils.inject(this);
        loadViewLayout();
        setListener();
        initData();
        finishActivityBoradcast = new ExitFinishActivityBoradcast();
        initBaseReceiver();
        // The audio manager is fetched only here, so the volume keys do nothing on a screen that
        // never calls init().
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Registers the receiver that createForceQuitDialog and other senders trigger to close
        // every screen at once; onDestroy removes it.
        Utils.registeBroadcast(context, finishActivityBoradcast,
                "com.up360.student.android.broadcast.exitfinishactivity");
    }

    /**
     * Creates the receiver and its filter only once and reuses them, so each resume registers the
     * same object.
     */
    private void initBaseReceiver() {
        if (baseReceiver == null) {
            baseReceiver = new BaseReceiver();
        }
        if (baseReceiverFilter == null) {
            baseReceiverFilter = new IntentFilter();
            baseReceiverFilter.addAction("com.up360.student.intent.action.eyeshield_show");
            baseReceiverFilter.addAction("com.up360.student.intent.action.eyeshield_hide");
        }

    }

    //***通过接收广播来处理护眼逻辑***
    class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.up360.student.intent.action.eyeshield_show".equals(action)) {
                onEyeshield();
            } else if ("com.up360.student.intent.action.eyeshield_hide".equals(action)) {
                dismissEyeshield();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeNotificationSetting();
        MobclickAgent.onResume(this);
        UPUtility.loge("eyecare", getLocalClassName() + " onResume");
        initBaseReceiver();
        // Registered only between onResume and onPause, so only the visible screen reacts to
        // eye-shield broadcasts.
        this.registerReceiver(baseReceiver, baseReceiverFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        UPUtility.loge("eyecare", getLocalClassName() + " onPause");
        try {
            if (baseReceiver != null) {
                this.unregisterReceiver(baseReceiver);
            }
        } catch (Exception e) {
            // 接收器可能尚未注册（IllegalArgumentException: Receiver not registered）
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * build the invite sms body
     *
     * @return
     */
    public String getSmsBody(String type) {
        // A type of "T" selects the teacher invite text, and any other value the general one; both
        // start with the cached real name, and type must not be null since equals is called on it.
        return type.equals("T") ? sharedPreferencesUtils.getStringValues("realName") + "老师邀请您加入“学习乐园教师”，可免费阅读教育专家的观点和最新的政策，家教圈还能分享交流。快速安装点这里：http://invite.example/teacher。下载会产生上网流量，请尽量在WIFI环境下载。" : sharedPreferencesUtils.getStringValues("realName") + "邀请您加入“学习乐园”，可免费阅读教育专家的观点和最新的政策，家教圈还能分享交流。快速安装点这里：http://invite.example/app。下载会产生上网流量，请尽量在WIFI环境下载。";
    }

    /**
     * change the top bar title
     *
     * @param id
     */
    public void setTitleText(int id) {
        // The content view must contain title_bar_layout; otherwise the first lookup returns null
        // and the chained call throws.
        tabTitleTextView = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_text);
        tabTitleTextView.setText(id);
    }

    /**
     * change the top bar title
     *
     * @param text
     */
    public void setTitleText(String text) {
        tabTitleTextView = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_text);
        tabTitleTextView.setText(text);
    }


    public TextView getTitleText() {
        return (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_text);
    }

    /**
     * change the top bar left button text
     *
     * @param id
     */
    public void setTitleLeftText(int id) {
        tabTitleLeftTextView = (Button) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_back_btn);
        tabTitleLeftTextView.setText(id);
    }

    /**
     * change the top bar left button text
     *
     * @param text
     */
    public void setTitleLeftText(String text) {
        tabTitleLeftTextView = (Button) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_back_btn);
        tabTitleLeftTextView.setText(text);
    }

    /**
     * show the top bar right TextView
     *
     * @param id
     */
    public void showRightBtn(int id) {
        // Also makes the right button visible and sets its text to white, so calling this is
        // enough to show it.
        tabRightButton = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_btn);
        tabRightButton.setVisibility(View.VISIBLE);
        tabRightButton.setText(id);
        tabRightButton.setTextColor(Color.WHITE);
    }

    /**
     * show the top bar right TextView
     *
     * @param text
     */
    public void showRightBtn(String text) {
        tabRightButton = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_btn);
        tabRightButton.setVisibility(View.VISIBLE);
        tabRightButton.setText(text);
        tabRightButton.setTextColor(Color.WHITE);
    }

    public void showRightBtnHtml(String text) {
        tabRightButton = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_btn);
        tabRightButton.setVisibility(View.VISIBLE);
        tabRightButton.setTextColor(Color.WHITE);
        // The text is parsed as HTML, so markup such as bold or font tags shows as styled text.
        tabRightButton.setText(Html.fromHtml(text));
    }

    public void showLeftBtn(boolean arrow, int id) {
        Button backBtn = (Button) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_back_btn);
        // With arrow false, all compound drawables are cleared, which removes the back arrow and
        // leaves only the text.
        if (!arrow) backBtn.setCompoundDrawables(null, null, null, null);
        backBtn.setText(id);
    }

    /**
     * get the phone status bar height
     *
     * @return
     */
    public int getStatusBarHeight() {
        // The top of the window's visible frame is the height covered by the status bar; for
        // example, a frame starting at 72 pixels returns 72.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public void backBtnOnclick(View v) {
        finish();
    }

    /**
     * show exception dialog
     *
     * @param exceptionTitle
     * @param exceptionText
     */
    public void showExceptionDialog(String exceptionTitle, String exceptionText) {
        // Confirming closes the dialog and finishes the screen, so it suits errors after which the
        // screen cannot go on.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                BaseActivity.this.context);
        builder.setTitle(exceptionTitle);
        builder.setMessage(exceptionText);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        context.finish();
                    }
                });
        CustomDialog dialog = builder.create();
        // The dialog is built first but shown only if the activity is neither finishing nor
        // destroyed, since a dialog needs a live window.
        if (context.isFinishing()) return;

        // isDestroyed exists only from API 17, so on API 16 and below only the finishing check
        // applies.
        if (Build.VERSION.SDK_INT > 16 && context.isDestroyed()) {
            return;
        }

        dialog.show();
    }

    /**
     * show button clicked dialog
     */
    public void showBackDialog() {
        // Cancel only dismisses; confirm dismisses and finishes this screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("系统提示");
        builder.setMessage("确认要返回吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        if (context.isFinishing()) return;

        if (Build.VERSION.SDK_INT > 16 && context.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public void resetUserState() {
        // Marks the user as logged out in both the stored flags and the global USER_ID; the exit
        // receiver calls it when no finish operate is given.
        sharedPreferencesUtils.putBooleanValues("isLogin", false);
        sharedPreferencesUtils.putStringValues("userId", "");
        SystemConstants.USER_ID = 0;
    }

    public void createForceQuitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("下线通知");
        builder.setMessage(R.string.connect_conflict);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs out first, then broadcasts the exit action so every registered screen
                // finishes and, lacking an operate extra, resets user state, and then opens the
                // login screen.
                MyApplication.getInstance().logout();
                dialog.dismiss();
                Utils.sendBoradcast(context, "com.up360.student.android.broadcast.exitfinishactivity");
                activityIntentUtils.turnToNextActivity(Login.class);

            }

        });
        CustomDialog dialog = builder.create();
        if (context.isFinishing()) return;

        // isDestroyed() 从 API 17 起可用
        if (Build.VERSION.SDK_INT > 16 && context.isDestroyed()) {
            return;
        }

        dialog.show();
    }

    public Button getLeftBtn() {
        return (Button) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_back_btn);
    }

    public TextView getTabTitleTextView() {
        // Despite the name, this returns the left back button, not the title text, and caches it
        // in tabTitleLeftTextView.
        tabTitleLeftTextView = (Button) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_back_btn);
        return tabTitleLeftTextView;
    }

    public void setTabTitleTextView(Button tabTitleTextView) {
        this.tabTitleLeftTextView = tabTitleTextView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is non-null only if init() ran; the catch absorbs an unregister of a
        // receiver that was never registered.
        try {
            if (finishActivityBoradcast != null) {
                unregisterReceiver(finishActivityBoradcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextView getTabRightButton() {
        // Each getter for a right-side view also makes that view visible, so fetching one shows
        // it.
        tabRightButton = (TextView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_btn);
        tabRightButton.setVisibility(View.VISIBLE);
        return tabRightButton;
    }

    public ImageView getTabRightView() {
        tabRightView = (ImageView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_view);
        tabRightView.setVisibility(View.VISIBLE);
        return tabRightView;
    }

    public ImageView getTabRightLeftView() {
        tabRightViewLeft = (ImageView) findViewById(R.id.title_bar_layout).findViewById(R.id.title_bar_right_view_left);
        tabRightViewLeft.setVisibility(View.VISIBLE);
        return tabRightViewLeft;
    }

    public UserInfoBean getCacheInfo() {
        // Builds the bean from cached preference strings alone, with no database or network
        // lookup.
        UserInfoBean cache = new UserInfoBean();
        cache.setClassName(sharedPreferencesUtils.getStringValues("userId"));
        cache.setUserType(sharedPreferencesUtils.getStringValues("userType"));
        cache.setRealName(sharedPreferencesUtils.getStringValues("realName"));
        cache.setMobile(sharedPreferencesUtils.getStringValues("mobile"));
        cache.setAvatar(sharedPreferencesUtils.getStringValues("avatar"));
        return cache;
    }

    /**
     * The key holds the current user id, so each account keeps its own stored list.
     */
    public List<String> getMySubIds() {
        List<String> lists = new ArrayList<>();
        String key = "ages" + SystemConstants.USER_ID;
        String value = sharedPreferencesUtils.getStringValues(key, "def");
        // "def" means the key is missing, and "null" is what a serialized null list looks like, so
        // both fall back to the default list of "1" to "5".
        if (value.equals("def") || value.equals("null")) {
            lists = getSubList();
        } else {
            // An empty string leaves the empty list; any other value is parsed as a JSON string
            // array, for example ["2","3"] gives two entries.
            if (!"".equals(value))
                lists = JSON.parseObject(value, new TypeReference<List<String>>() {
                });
        }
        return lists;
    }

    /**
     * Returns a fresh mutable list each call, so callers may change it without affecting other
     * callers.
     */
    public List<String> getSubList() {
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        return list;
    }

    /**
     * 存储分组信息
     *
     * @param groupsList
     */
    public void saveGroupList(List<GroupBean> groupsList) {
        // Stored as JSON under a key suffixed with USER_ID, so groups of different users do not
        // overwrite each other.
        sharedPreferencesUtils.putStringValues("groupsList" + SystemConstants.USER_ID, JSON.toJSONString(groupsList));
    }


    public void closeNotificationSetting() {
        // Does nothing when logged out, so the notification flag is cleared only for a logged-in
        // user.
        if (sharedPreferencesUtils.getBooleanValues("isLogin", false)) {
            sharedPreferencesUtils.putBooleanValues("is_show_notification", false);
        }
    }

    public void hideTitleBarBaseLine() {
        // The null check lets this run on layouts that lack the base line.
        View line = findViewById(R.id.title_bar_base_line);
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                raiseMusicVolume();// 提高音量
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                lowerMusicVolume(); // 减小音量
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void raiseMusicVolume() {
        // FLAG_SHOW_UI makes the system show its volume slider; a null audio manager means init()
        // never ran and nothing changes.
        if (audioManager != null)
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    private void lowerMusicVolume() {
        if (audioManager != null)
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    protected void onEyeshield() {
        UPUtility.loge("eyecare", getLocalClassName() + " show Eyeshield dialog");
        // Passes whether the screen is in landscape, so the dialog can lay itself out for the
        // current orientation.
        UPUtility.showEyeshieldDialog(this, (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
    }

    /**
     * Empty by default; a subclass can override it to react to the hide broadcast.
     */
    protected void dismissEyeshield() {
    }

    public class ExitFinishActivityBoradcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiving activity is finished first; an operate extra of "finish" stops there,
            // and any other value also clears the login state.
            if (action.equals("com.up360.student.android.broadcast.exitfinishactivity")) {
                ((Activity) context).finish();
                String operate = intent.getStringExtra("operate");
                if ("finish".equals(operate)) {
                    return;
                }
                resetUserState();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clamps a negative count back to zero so the first start after it still counts as a
        // return to the foreground.
        if (foregroundActivityCount < 0) {
            foregroundActivityCount = 0;
        }
        ++foregroundActivityCount;
        // Only the first started activity resumes the eye-care timer; later starts just raise the
        // count.
        if (foregroundActivityCount == 1) {
            Intent start = new Intent("com.up360.student.intent.action.time_start");
            context.sendBroadcast(start);
            long pause_time = System.currentTimeMillis();
            try {
                pause_time = Long.valueOf(mSPU.getStringValues("eyeshield_pause_time", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A bad stored value becomes 0, which makes the elapsed time huge and forces the
                // reset below.
                pause_time = 0;
            }
            Log.e("eyecare", "pause time " + pause_time);
            //如果停留超过 5 分钟
            if (System.currentTimeMillis() - pause_time > 5 * 60 * 1000) {
                mSPU.putStringValues("eyeshield_used_time", "0");
                Log.e("eyecare", "pause more than 5'");
            } else {
                Log.e("eyecare", "pause less than 5'");
            }
            try {
                // Restores the timer to the saved minutes, or to 0 if the stored text is not a
                // number.
                TimerService.setMinute(Integer.valueOf(mSPU.getStringValues("eyeshield_used_time", "0")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                TimerService.setMinute(0);
            }
            // An add value of 1 makes the timer count again; onStop sets it to 0 to halt counting.
            TimerService.setMinuteAdd(1);
            UPUtility.loge("eyecare", "学习乐园学生打开");
        }
        UPUtility.loge("eyecare", getLocalClassName() + " onStart foregroundActivityCount " + foregroundActivityCount);

    }

    @Override
    protected void onStop() {
        super.onStop();
        --foregroundActivityCount;
        // Only when the last started activity stops does the app count as backgrounded and the
        // timer pause.
        if (foregroundActivityCount == 0) {
            Intent stop = new Intent("com.up360.student.intent.action.time_pause");
            context.sendBroadcast(stop);
            long pause_time = System.currentTimeMillis();
            Log.e("eyecare", "onStop pause_time " + pause_time);
            // Saving the pause time and the minutes here is what onStart reads back to decide
            // between resuming and resetting.
            mSPU.putStringValues("eyeshield_pause_time", "" + pause_time);
            mSPU.putStringValues("eyeshield_used_time", "" + TimerService.getMinute());
            TimerService.setMinuteAdd(0);
            UPUtility.loge("eyecare", "学习乐园学生已经退到后台");
        }
        UPUtility.loge("eyecare", getLocalClassName() + " onStop foregroundActivityCount " + foregroundActivityCount);
    }

}
