/*
 * Handles the text decoded from each scanned QR code and routes it to the matching screen.
 * handleDecode checks the text's scheme, host and path, then does one of these: returns a
 * dictation lesson id to the caller, asks HomeworkPresenterImpl for a homework, logs a website in
 * through UserInfoPresenterImpl, or opens a web page. The presenter replies arrive later in
 * aHomeworkView and iUserInfoView, which launch the homework screens or show a prompt dialog.
 * onActivityResult chains the screens that were started for a result. Ids parsed from the URL, the
 * bound children list and the cached homework are fields shared by these steps.
 */
package com.up360.student.android.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IHomeworkView;
import com.up360.student.android.activity.interfaces.IUserInfoView;
import com.up360.student.android.activity.ui.autonomousstudy.UPStore;
import com.up360.student.android.activity.ui.character.CharacterLessonActivity;
import com.up360.student.android.activity.ui.character.HomeworkJumpUtil;
import com.up360.student.android.activity.ui.corrector2.CorrectorIndexActivity;
import com.up360.student.android.activity.ui.english.ContentSelectActivity;
import com.up360.student.android.activity.ui.h5.fullscreen.WebViewActivity;
import com.up360.student.android.activity.ui.homework2.read.HomePage;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.homework3.HomeworkDetailOffline;
import com.up360.student.android.activity.ui.mine.BindChild;
import com.up360.student.android.activity.ui.mine.MHelpCenterActivity;
import com.up360.student.android.activity.ui.picturebook.CheckPictureBookActivity;
import com.up360.student.android.activity.ui.picturebook.DoExercise;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.CaptureBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.presenter.HomeworkPresenterImpl;
import com.up360.student.android.presenter.UserInfoPresenterImpl;
import com.up360.student.android.utils.LogUtil;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;
import java.util.Locale;

public class UPCaptureActivity extends CaptureActivity {

    /**
     * Request codes matched in onActivityResult. The value 3 is used for the read homework
     * screens, 9 and 11 for the picture book view and its exercise, and 12 to 14 for the character
     * homework flow. REQUEST_HOMEWORK_DETAIL is only handed to HomeworkJumpUtil.
     */
    private final int REQUEST_DO_HOMEWORK = 3;
    private final int REQUEST_PICTURE_BOOK_VIEW = 9;
    private final int REQUEST_PICTURE_BOOK_DO_EXERCISE = 11;
    private final int REQUEST_CHARACTER_CHARACTER = 12;
    private final int REQUEST_CHARACTER_PINYIN = 13;
    private final int REQUEST_CHARACTER_HOMEWORK = 14;
    private final int REQUEST_HOMEWORK_DETAIL = 15;

    /**
     * Intent extra keys that onResume reads to set up the screen; the start helper fills only
     * TITLE, ARG_HELPID and ARG_START_FROM.
     */
    public static final String CAPTURE_BEAN = "capturebean";
    public static final String ARG_START_FROM = "start_from";
    public static final String ARG_HELPID = "helpId";

    /**
     * Extra key for the scanned child id, returned together with RESULT_SCAN_HOMEWORK.
     */
    public static final String RESULT_CHILD_ID = "child_id";

    /**
     * Selects dictation mode, which accepts only dictation codes, or the general mode that handles
     * every code type. The label given to each constant is not stored. The value travels as a
     * Serializable intent extra.
     */
    public enum START_FROM {
        FROM_DICTATION("听写首页"), FROM_OTHER("其他");
        START_FROM(String from) {
        }
    }

    /**
     * Login parameters read from the CAPTURE_BEAN extra in onResume; this stays null when that
     * extra is absent.
     */
    private CaptureBean mCapture;
    public static final String NOTE = "note";
    public static final String HELP = "help";
    public static final String TITLE = "title";

    /**
     * Bound children loaded asynchronously from onCreate. It stays null until onGetChildrenSuccess
     * runs, and until then isMyChild rejects every homework code.
     */
    private ArrayList<UserInfoBean> mChildren;
    private TextView titleText;
    private TextView noteText;
    private TextView helpText;
    private View helpLayout;
    private Button btnCancelScan;

    /**
     * Custom result codes for the caller. 2 carries RESULT_CHILD_ID and 3 carries "lessonId". Both
     * differ from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_SCAN_HOMEWORK = 2;
    public static final int RESULT_SCAN_CHINESE_DICTATION = 3;

    private TextView capture_text_help;
    private View mPromptTopView;
    private View mPromptBottomView;

    /**
     * Current user, filled by setUserInfo. It is null until that reply arrives, and in that case
     * article URLs are opened without a userId.
     */
    private UserInfoBean userInfoBean;
    private UserInfoPresenterImpl userInfoPresenter;

    private Context context;
    private HomeworkPresenterImpl mHomeworkPresenter;

    /**
     * Last homework fetched for the picture book, character or microlecture flows.
     * onActivityResult reads it to start the follow-up screen, so it must be set before those
     * results come back.
     */
    private HomeworkBean mHomeworkCache;
    public SharedPreferencesUtils mSPU;

    /**
     * Value passed to the homework screens as "homework_app_status". The picture book and
     * microlecture callbacks recompute it from the homework only while it is null. "2" turns on
     * the last flag of DoExercise.start.
     */
    private String mHomeworkAppStatus = "0";

    private START_FROM mStart_From = START_FROM.FROM_OTHER;

    /**
     * Set on the first viewfinder draw, so the prompt views are positioned only once and not on
     * every redraw.
     */
    private boolean reset = false;

    /**
     * Same object as context, kept with the Activity type because HomeworkJumpUtil needs one.
     */
    private Activity activity;

    /**
     * Opens the scanner for a result that is delivered to activityContext.onActivityResult with
     * requestCode. No NOTE, HELP or CAPTURE_BEAN extra is added, so onResume shows the default
     * note and hides the help text.
     */
    public static void start(Activity activityContext, String title, String helpId,
                             START_FROM startFrom, int requestCode) {
        Intent intent = new Intent(activityContext, UPCaptureActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(ARG_HELPID, helpId);
        intent.putExtra(ARG_START_FROM, startFrom);
        activityContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Starts the children and user info requests here so they can finish before the first code
        // is scanned; their replies go to iUserInfoView.
        super.onCreate(icicle);
        setContentView(R.layout.capture);
        context = this;
        userInfoPresenter = new UserInfoPresenterImpl(this, iUserInfoView);
        userInfoPresenter.getChildren(false);
        userInfoPresenter.getUserInfo();
        mHomeworkPresenter = new HomeworkPresenterImpl(context, aHomeworkView);
        mSPU = new SharedPreferencesUtils(context);
        activity = this;
    }

    /**
     * Receives user info, the children list and the result of a QR website login from
     * UserInfoPresenterImpl.
     */
    private IUserInfoView iUserInfoView = new IUserInfoView() {

        @Override
        public void setUserInfo(UserInfoBean userInfoBean) {
            super.setUserInfo(userInfoBean);
            UPCaptureActivity.this.userInfoBean = userInfoBean;
        }

        @Override
        public void onGetChildrenSuccess(ArrayList<UserInfoBean> children) {
            mChildren = children;
        }

        @Override
        public void onScanQRCodeResult(String resultInfo) {
            // The exact reply "success" shows dialog 1, whose button finishes this screen. Any
            // other reply is shown as the message of dialog 4, which lets the user scan again.
            if (resultInfo.equals("success")) {
                showPromptDialog(1, "");
            } else {
                showPromptDialog(4, resultInfo);
            }
        }
    };

    @Override
    protected void onResume() {
        // Views are looked up and listeners set again on every resume. The intent extras are also
        // read again, so the texts and mode are rebuilt each time the screen returns.
        super.onResume();
        btnCancelScan = (Button) findViewById(R.id.btn_cancel_scan);
        titleText = (TextView) findViewById(R.id.title);
        noteText = (TextView) findViewById(R.id.note);
        helpText = (TextView) findViewById(R.id.help);
        helpLayout = findViewById(R.id.help_layout);
        mPromptTopView = findViewById(R.id.prompt_top);
        capture_text_help = (TextView) findViewById(R.id.capture_text_help);
        mPromptBottomView = findViewById(R.id.prompt_bottom);
        Bundle bundle = getIntent().getExtras();
        capture_text_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide opens only when the shown title is exactly "扫码听写" and the intent has a
                // help id; in every other case a tap does nothing.
                if (titleText.getText().equals("扫码听写") &&
                        getIntent().hasExtra(ARG_HELPID)) {
                    Intent intent = new Intent(context, MHelpCenterActivity.class);
                    Bundle b = new Bundle();
                    // The help page URL is the server address plus the detail path, with the help
                    // id as the feedbackQuestionId query value.
                    b.putString("url", SystemConstants.SERVER_ADDR +
                            "/bm/help/detail?feedbackQuestionId=" + getIntent().getStringExtra(ARG_HELPID));
                    b.putString("title", "使用指南");
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        });
        // A null bundle means the intent has no extras at all; the title and note are then hidden
        // and the help text is shown.
        if (bundle != null) {
            if (bundle.getString(TITLE) != null) {
                titleText.setText(bundle.getString(TITLE));
            }

            // qrcodeNote:扫描二维码，快速登录网站（learnsite.example）
            SpannableStringBuilder ssb = new SpannableStringBuilder("");
            // A caller-supplied note is followed by the fixed login line, and the help text is
            // made visible.
            if (bundle.getString(NOTE) != null) {
                helpText.setVisibility(View.VISIBLE);
                ssb.append(bundle.getString(NOTE));
                ssb.append("\n扫描二维码，快速登录网站（learnsite.example）");
                noteText.setText(ssb);
            } else {
                // Default note: a fixed line, then the site address scaled to 90% size and colored
                // with an ARGB color.
                ssb.append("只能扫描启明学堂提供的二维码\n");
                SpannableString web = new SpannableString("www.learnsite.example");
                // Both spans cover the whole address from 0 to its length. EXCLUSIVE_EXCLUSIVE
                // keeps any text appended later from taking on the size or color.
                web.setSpan(new RelativeSizeSpan(0.9f), 0, "www.learnsite.example".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                web.setSpan(new ForegroundColorSpan(0xFFF5A623), 0, "www.learnsite.example".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(web);
                noteText.setText(ssb);
                helpText.setVisibility(View.GONE);
            }
            if (bundle.getString(HELP) != null) {
                // The help text is wrapped in a u tag, so Html.fromHtml shows it underlined.
                String content = ("<u>" + bundle.getString(HELP) + "</u>");
                helpText.setText(Html.fromHtml(content));
            }
            // Stays null when the extra is missing; the login branch of handleDecode then passes
            // only the code.
            mCapture = (CaptureBean) bundle.getSerializable(CAPTURE_BEAN);
        } else {
            titleText.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            helpText.setVisibility(View.VISIBLE);
        }
        // Without the extra the mode keeps its default, FROM_OTHER.
        if (getIntent().hasExtra(ARG_START_FROM)) {
            mStart_From = (START_FROM) getIntent().getSerializableExtra(ARG_START_FROM);
        }

        // Runs after the bundle handling, so in dictation mode it replaces whatever note was set
        // above and hides the help text and the top prompt.
        if (mStart_From == START_FROM.FROM_DICTATION) {
            capture_text_help.setVisibility(View.VISIBLE);
            noteText.setText("打开听写本，扫描二维码");
            noteText.setTextSize(14);
            helpText.setVisibility(View.GONE);
            mPromptTopView.setVisibility(View.GONE);
        }

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpLayout.setVisibility(View.VISIBLE);
            }
        });
        btnCancelScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // childId is set only after a homework or corrector code was parsed. Otherwise no
                // result is set and the caller receives the default RESULT_CANCELED.
                if (!"".equals(childId)) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_CHILD_ID, childId);
                    setResult(RESULT_SCAN_HOMEWORK, intent);
                }
                finish();
            }
        });
        getViewfinderView().setListener(new ViewfinderView.Listener() {
            @Override
            public void onDraw(Rect frame) {
                // onDraw runs on every redraw; the reset flag limits the layout change to the
                // first call. Example with density 2, frame.top 400 and a top prompt 60 px high:
                // the top margin is 400 - 60 - 40 = 300, so the prompt ends 20dp above the frame.
                // With frame.bottom 900, the bottom prompt starts at 900 + 60 = 960, which is 30dp
                // below the frame.
                if (!reset) {
                    reset = true;
                    float density = context.getResources().getDisplayMetrics().density;
                    LogUtil.e("devuser", "UPCapture frame " + frame);
                    RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsTop.setMargins(0, frame.top - mPromptTopView.getHeight() - (int) (20 * density), 0, 0);
                    mPromptTopView.setLayoutParams(layoutParamsTop);
                    RelativeLayout.LayoutParams layoutParamsBottom = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsBottom.setMargins(0, frame.bottom + (int) (30 * density), 0, 0);
                    mPromptBottomView.setLayoutParams(layoutParamsBottom);
                }
            }
        });
    }

    /**
     * Activity回调的响应方法
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        // Each branch continues the flow of a screen this activity started for a result, using the
        // ids and mHomeworkCache stored when the code was scanned.
        super.onActivityResult(requestCode, resultCode, intent);
        // A finished read homework returns the child id with RESULT_SCAN_HOMEWORK when one was
        // scanned, and plain RESULT_OK otherwise.
        if (resultCode == RESULT_OK && requestCode == REQUEST_DO_HOMEWORK) {
            if (!"".equals(childId)) {
                Intent intentData = new Intent();
                intentData.putExtra(RESULT_CHILD_ID, childId);
                setResult(RESULT_SCAN_HOMEWORK, intentData);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else if (requestCode == REQUEST_PICTURE_BOOK_VIEW) {
            if (resultCode == RESULT_OK) {
                DoExercise.start(context, "1", mHomeworkCache
                        .getHomeworkId(), mHomeworkCache.getBookId(),
                        Long.valueOf(childId), REQUEST_PICTURE_BOOK_DO_EXERCISE,
                        "2".equals(mHomeworkAppStatus) ? true : false);
                finish();
            }
        } else if (requestCode == REQUEST_PICTURE_BOOK_DO_EXERCISE) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent(context, HomeworkDetail.class);
                Bundle b = new Bundle();
                intent1.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                intent1.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                if ("0".equals(mHomeworkAppStatus)) {
                    intent1.putExtra("homework_app_status", "1");
                } else if ("2".equals(mHomeworkAppStatus)) {
                    intent1.putExtra("homework_app_status", "2");
                }
                b.putLong("studentUserId", Long.valueOf(childId));
                intent1.putExtras(b);
                startActivity(intent1);
            }
        } else if (requestCode == REQUEST_CHARACTER_CHARACTER ||
                requestCode == REQUEST_CHARACTER_PINYIN) {
            if (resultCode == RESULT_OK) {
                HomeworkJumpUtil.toDoCharacterHomeWork(activity, mHomeworkCache, Long.valueOf(studentId), REQUEST_CHARACTER_HOMEWORK, mSPU);
            }
        } else if (requestCode == REQUEST_CHARACTER_HOMEWORK) {
            if (resultCode == RESULT_OK) {
                Intent intent1 = new Intent(context, HomeworkDetail.class);
                intent1.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
                intent1.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
                intent1.putExtra("homework_app_status", mHomeworkAppStatus);
                intent1.putExtra("studentUserId", Long.valueOf(studentId));
                startActivity(intent1);
                finish();
            }
        }
    }

    /**
     * Filled from the path of a scanned code. The homework branches set childId and studentId to
     * the same value. The corrector branch sets only childId, so studentId can keep an older
     * value.
     */
    private String homeworkId = "";// 作业Id
    private String studentId = "";// 学生Id
    private String childId = "";// 孩子Id

    /*
     * 根据扫描结果跳转到对应页面
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode,
                             float scaleFactor) {
        // The branches are checked in order and the first match wins. Every specific path requires
        // https and a host accepted by isLearnsiteHost. The general site branch after them also
        // accepts http. Any other web address is handed to the system, and text that is not an
        // http or https URL shows dialog 2.
        super.handleDecode(rawResult, barcode, scaleFactor);
        String resultURL = rawResult.getText();    // 扫出来的结果
        LogUtil.e("devuser", "qrcode scanned");
        // Empty decoded text only shows a toast. No dialog is shown and no page is opened.
        if (TextUtils.isEmpty(resultURL)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else if (mStart_From == START_FROM.FROM_DICTATION) {
            // In dictation mode every other code is rejected with dialog 5. The lesson id is the
            // text after the last slash, so ".../dictation/123" gives "123".
            if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                    resultURL.contains("/home/qrcode/sl/ch/dictation/")) {
                String lessonId = resultURL.substring(resultURL.lastIndexOf('/') + 1);
                Intent intent1 = new Intent();
                intent1.putExtra("lessonId", lessonId);
                setResult(RESULT_SCAN_CHINESE_DICTATION, intent1);
                finish();
            } else {
                showPromptDialog(5, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/goEngHomework/")) {
            // Example: ".../goEngHomework/456/789" gives homeworkId "456" and child and student id
            // "789". String.split drops trailing empty strings, so a trailing slash gives the same
            // ids.
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            // The check needs mChildren to be loaded. Until the list arrives, a code for a bound
            // child still gets the bind-child dialog 3.
            if (isMyChild()) {
                // Nothing opens here; the screen changes only when aHomeworkView receives the
                // homework.
                mHomeworkPresenter.getHomeworkSpokenEnglishDetail(2,
                        Long.valueOf(studentId), Long.valueOf(homeworkId), null, null, 0);
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/goChinHomework/")) {
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            if (isMyChild()) {
                mHomeworkPresenter.getReadHomeworkDetail(Long.valueOf(homeworkId), Long.valueOf(studentId));
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/goPicHomework/")) {
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            if (isMyChild()) {
                mHomeworkPresenter.getPictureBookHomeworkDetail(Long.valueOf(homeworkId), Long.valueOf(studentId));
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/goMicroHomework/")) {
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            if (isMyChild()) {
                mHomeworkPresenter.getMicrolectureHomework(Long.valueOf(homeworkId), Long.valueOf(studentId));
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL)
                && resultURL.contains("/home/qrcode/goChinWordHomework/")) {
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            if (isMyChild()) {
                mHomeworkPresenter.getCharacterHomework(Long.valueOf(homeworkId), Long.valueOf(studentId));
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL)
                && resultURL.contains("/home/qrcode/login/")) {
            // The login code is the text after the last slash.
            String qrCode = resultURL.substring(resultURL.lastIndexOf('/') + 1);
            // mCapture is only read from the CAPTURE_BEAN extra in onResume. The start helper adds
            // none, and the website is then logged in without a student or page to open.
            if (mCapture == null) {
                userInfoPresenter.loginByQRCode(qrCode, null, null, null, null, null);
            } else {
                userInfoPresenter.loginByQRCode(qrCode, mCapture.getStudentUserId(), mCapture.getRedirectType(),
                        mCapture.getHomeworkId(), mCapture.getQuestionId(), mCapture.getQuestionSubId());
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL)
                && resultURL.contains("/home/qrcode/gomall")) {
            // The mall opens with the children list as loaded so far, which may be null. The
            // scanner stays open under it.
            Intent intent = new Intent(context, UPStore.class);
            Bundle b = new Bundle();
            b.putSerializable("children", mChildren);
            intent.putExtras(b);
            startActivity(intent);
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL)
                && resultURL.contains("/els/h5/exercise/preview")) {
            // An exercise preview opens in WebViewActivity with the full scanned URL, and the
            // scanner is not finished.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", resultURL);
            startActivity(intent);
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL)
                && resultURL.contains("/home/qrcode/goOfflineHomework/")) {
            String[] resultArr = resultURL.split("/");
            homeworkId = resultArr[resultArr.length - 2];
            childId = studentId = resultArr[resultArr.length - 1];
            if (isMyChild()) {
                mHomeworkPresenter.getHomeworkOfflineDetail(Long.valueOf(homeworkId),
                        Long.valueOf(studentId));
            } else {
                showPromptDialog(3, "");
            }
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/goTrainingCamp")) {
            // The full-screen web view class comes from the stored preferences. When it is null
            // nothing opens, but the scanner still closes.
            Class fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
            if (fullScreenWebViewClass != null) {
                Intent intent = new Intent(context, fullScreenWebViewClass);
                intent.putExtra("page_type", "training_camp");
                startActivity(intent);
            }
            finish();
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/parentArticle/detail")) {
            Class fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
            if (fullScreenWebViewClass != null) {
                Intent intent = new Intent(context, fullScreenWebViewClass);
                // The user id is appended with "&", which assumes the URL already has a query
                // string. For example, "...detail?id=5" becomes "...detail?id=5&userId=42". This
                // happens only when no "userId=" is present and the user info has arrived.
                if (!resultURL.contains("userId=") && userInfoBean != null) {
                    resultURL = resultURL + "&userId=" + userInfoBean.getUserId();
                }
                intent.putExtra("url", resultURL);
                intent.putExtra("page_type", "home_education_article");
                startActivity(intent);
            }
            finish();
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/chineseWordPreview")) {
            // The words id is the last path segment and must be numeric, because Long.parseLong
            // throws on any other text.
            String wordsId = resultURL.substring(resultURL.lastIndexOf('/') + 1);
            CharacterLessonActivity.start(context, 0, 0, 0, Long.parseLong(wordsId));
            finish();
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/sl/ch/dictation/")) {
            String lessonId = resultURL.substring(resultURL.lastIndexOf('/') + 1);
            Intent intent = new Intent();
            intent.putExtra("lessonId", lessonId);
            // This is the same result as the dictation-mode branch, so callers not in dictation
            // mode get the lesson id too.
            setResult(RESULT_SCAN_CHINESE_DICTATION, intent);
            finish();
        } else if (resultURL.startsWith("https://") && isLearnsiteHost(resultURL) &&
                resultURL.contains("/home/qrcode/sl/all/corrector/")) {
            // The child is looked up in the list from UPUtility.getChildrenInfo and not in
            // mChildren. The loop keeps the last child whose id matches, and dialog 6 is shown
            // when none matches.
            childId = resultURL.substring(resultURL.lastIndexOf('/') + 1);
            ArrayList<UserInfoBean> childList = UPUtility.getChildrenInfo(context);
            // This local variable shadows the field of the same name; the field is not changed
            // here.
            UserInfoBean userInfoBean = null;
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).getUserId() == Long.parseLong(childId)) {
                    userInfoBean = childList.get(i);
                }
            }
            if (userInfoBean != null) {
                CorrectorIndexActivity.start(UPCaptureActivity.this, userInfoBean);
            } else {
                showPromptDialog(6, "");
            }
        } else if ((resultURL.startsWith("http://") || resultURL.startsWith("https://"))
                && isLearnsiteHost(resultURL)) {
            // Any other page on the site, over http or https, opens in the full-screen web view.
            // The scanner closes even when no view class is available.
            Class fullScreenWebViewClass = UPUtility.getFullScreenWebViewClass(mSPU);
            if (fullScreenWebViewClass != null) {
                Intent intent = new Intent(context, fullScreenWebViewClass);
                intent.putExtra("url", resultURL);
                startActivity(intent);
            }
            finish();
        } else if (resultURL.startsWith("http://") || resultURL.startsWith("https://")) {
            // 根据URI访问对应资源
            Intent intent = new Intent();
            // Web addresses outside the site go to the system ACTION_VIEW handler, and the scanner
            // closes.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(resultURL));
            startActivity(intent);
            finish();
        } else {
            showPromptDialog(2, "");
        }
    }

    /*
     * 判断扫描的用户，是否属于自己绑定的用户
     */
    private boolean isMyChild() {
        // Returns false for a null or empty children list. Otherwise it compares the numeric
        // childId with each child's user id and stops at the first match. A childId that is not
        // numeric makes Long.parseLong throw.
        if (mChildren == null || mChildren.size() == 0) {
            return false;
        }
        boolean isMyChild = false;
        for (int i = 0; i < mChildren.size(); i++) {
            long flag = Long.parseLong(childId);
            if (flag == mChildren.get(i).getUserId()) {
                isMyChild = true;
                break;
            }
        }
        return isMyChild;
    }

    /*
     * 判断链接的主机是否为启明学堂站点
     */
    private boolean isLearnsiteHost(String url) {
        // Uri.getHost returns null for text without a host, and such text is rejected.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learnsite.example") || host.endsWith(".learnsite.example");
    }

    /*
     * 弹出提示dialog
     */
    private void showPromptDialog(int type, String msg) {

        // type selects the dialog. 1 is login success and closes on confirm. 2 is the
        // unsupported-code message. 3 and 6 offer child binding for homework and the corrector. 4
        // shows msg as a scan failure. 5 offers a rescan or a return in dictation mode. The
        // buttons that keep the scanner call restartPreviewAfterDelay(0) so scanning resumes.
        PromptDialog.Builder builder = new PromptDialog.Builder(
                context
        );
        switch (type) {
            case 1:
                builder.setTitle("登录成功");
                builder.setMessage("请在电脑上继续使用启明学堂");
                builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UPCaptureActivity.this.finish();
                    }
                }, 1);
                break;
            case 2:
                builder.setMessage("只能扫描启明学堂提供的二维码\nwww.learnsite.example");
                builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.restartPreviewAfterDelay(0);
                        dialog.dismiss();
                    }
                }, 1);
                break;
            case 3:
                builder.setMessage("打开练习失败，请先绑定你的孩子");
                builder.setNegativeButton("绑定孩子", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(context, BindChild.class);
                        i.putExtra("from_register", false);
                        i.putExtra("account_exist", true);
                        UPCaptureActivity.this.startActivity(i);
                        dialog.dismiss();
                        UPCaptureActivity.this.finish();
                    }
                }, 1);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.restartPreviewAfterDelay(0);
                        dialog.dismiss();
                    }
                }, 2);
                break;
            case 4:
                builder.setTitle("扫描二维码失败");
                builder.setMessage(msg);
                builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.restartPreviewAfterDelay(0);
                        dialog.dismiss();
                    }
                }, 1);
                break;
            case 5:
                builder.setMessage("未找到听写内容，请核对二维码");
                builder.setNegativeButton("重新扫描", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.restartPreviewAfterDelay(0);
                        dialog.dismiss();
                    }
                }, 1);
                builder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.finish();
                    }
                }, 2);
                break;
            case 6:
                builder.setMessage("打开错题本失败，请先绑定你的孩子");
                builder.setNegativeButton("绑定孩子", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(context, BindChild.class);
                        i.putExtra("from_register", false);
                        i.putExtra("account_exist", true);
                        UPCaptureActivity.this.startActivity(i);
                        dialog.dismiss();
                        UPCaptureActivity.this.finish();
                    }
                }, 1);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPCaptureActivity.this.restartPreviewAfterDelay(0);
                        dialog.dismiss();
                    }
                }, 2);
                break;
        }
        PromptDialog dialog = builder.create();
        // The dialog is built first but shown only while the activity is alive.
        // Activity.isDestroyed exists from API 17, so the check is guarded by SDK_INT > 16.
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16 && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void closeHelp(View v) {
        helpLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the homework requested in handleDecode and opens the screen for its type and
     * status, using the studentId parsed from the scanned URL.
     */
    private IHomeworkView aHomeworkView = new IHomeworkView() {

        @Override
        public void setHomeworkSpokenDetail(HomeworkBean topicList) {
            // Status "0" opens content selection, and "1" or "2" opens the detail screen as
            // homework type "2". Any other status opens nothing. The scanner closes in every case
            // where the homework is not null.
            if (topicList == null) return;
            UPUtility.setEnChannel(topicList.getChannel(), topicList.getConf(), "UPCaptureActivity");
            if ("0".equals(topicList.getStatus())) {
                Intent intent = new Intent(context, ContentSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("studentUserId", Long.valueOf(studentId));
                bundle.putSerializable("homework", topicList);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("1".equals(topicList.getStatus())
                    || "2".equals(topicList.getStatus())) {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                intent.putExtra("homework", topicList);
                intent.putExtra("homeworkType", "2");
                bundle.putLong("studentUserId", Long.valueOf(studentId));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
        }

        @Override
        public void onGetReadHomework(HomeworkBean homeworkBeanData) {
            if (homeworkBeanData == null) return;
            UPUtility.setCnChannel(homeworkBeanData.getChannel(), homeworkBeanData.getConf(), "UPCaptureActivity");
            if ("0".equals(homeworkBeanData.getStatus())) {
                Intent intent = new Intent(context, HomePage.class);
                intent.putExtra("homeworkId", homeworkBeanData.getHomeworkId());
                intent.putExtra("studentUserId", Long.valueOf(studentId));
                startActivityForResult(intent, REQUEST_DO_HOMEWORK);
            } else if ("1".equals(homeworkBeanData.getStatus())
                    || "2".equals(homeworkBeanData.getStatus())) {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle bundle = new Bundle();
                intent.putExtra("homework", homeworkBeanData);
                bundle.putLong("studentUserId", Long.valueOf(studentId));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DO_HOMEWORK);
            }
            finish();
        }

        @Override
        public void onGetHomeworkOfflineDetailSuccess(HomeworkBean homeworkBean) {
            if (homeworkBean == null) return;
            Intent intent = new Intent(context, HomeworkDetailOffline.class);
            intent.putExtra("homework", homeworkBean);
            intent.putExtra("studentUserId", Long.valueOf(studentId));
            startActivity(intent);
            finish();
        }

        @Override
        public void onGetPictureBookHomeworkDetail(HomeworkBean homeworkBeanData) {
            if (homeworkBeanData == null) return;
            mHomeworkCache = homeworkBeanData;
            if (mHomeworkAppStatus == null) {
                if ("0".equals(homeworkBeanData.getStatus())) {
                    if (TimeUtils.getLongDate(homeworkBeanData.getEndTime()) >
                            TimeUtils.getLongDate(homeworkBeanData.getSysTime())) {
                        mHomeworkAppStatus = "0";
                    } else {
                        mHomeworkAppStatus = "2";
                    }
                } else if ("1".equals(homeworkBeanData.getStatus())) {
                    mHomeworkAppStatus = "1";
                } else if ("2".equals(homeworkBeanData.getStatus())) {
                    mHomeworkAppStatus = "2";
                }
            }
            if ("0".equals(homeworkBeanData.getStatus())) {
                // A read flag of "1" starts the exercise directly. Otherwise the book is viewed
                // first, and onActivityResult starts the exercise when the view returns RESULT_OK.
                if ("1".equals(homeworkBeanData.getReadFlag())) {
                    DoExercise.start(context, "1", mHomeworkCache
                                    .getHomeworkId(), mHomeworkCache.getBookId(),
                            Long.valueOf(childId),
                            REQUEST_PICTURE_BOOK_DO_EXERCISE,
                            "2".equals(mHomeworkAppStatus) ? true : false);
                } else {
                    CheckPictureBookActivity.start(UPCaptureActivity.this,
                            homeworkBeanData.getHomeworkId(),
                            homeworkBeanData.getBookId(),
                            Long.valueOf(studentId), REQUEST_PICTURE_BOOK_VIEW,
                            3601,
                            true);
                }
            } else if ("1".equals(homeworkBeanData.getStatus())
                    || "2".equals(homeworkBeanData.getStatus())) {
                Intent intent = new Intent(context, HomeworkDetail.class);
                Bundle b = new Bundle();
                intent.putExtra("homework", homeworkBeanData);
                intent.putExtra("homeworkType", homeworkBeanData.getHomeworkType());
                b.putLong("studentUserId", Long.valueOf(studentId));
                intent.putExtras(b);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onGetCharacterHomework(HomeworkBean homeworkBeanData) {
            super.onGetCharacterHomework(homeworkBeanData);
            if (homeworkBeanData == null) return;
            mHomeworkCache = homeworkBeanData;
            HomeworkJumpUtil.jump2HomeworkPage(activity, homeworkBeanData,
                    Long.valueOf(studentId), REQUEST_CHARACTER_CHARACTER,
                    REQUEST_CHARACTER_PINYIN, REQUEST_CHARACTER_HOMEWORK, REQUEST_HOMEWORK_DETAIL, mSPU, true);
        }

        @Override
        public void onGetMicrolectureHomework(HomeworkBean homeworkBeanData) {
            super.onGetMicrolectureHomework(homeworkBeanData);
            if (homeworkBeanData == null) return;

            if (homeworkBeanData == null) return;
            if (mHomeworkAppStatus == null) {
                if ("0".equals(homeworkBeanData.getStatus())) {
                    if (TimeUtils.getLongDate(homeworkBeanData.getEndTime()) >
                            TimeUtils.getLongDate(homeworkBeanData.getSysTime())) {
                        mHomeworkAppStatus = "0";
                    } else {
                        mHomeworkAppStatus = "2";
                    }
                } else if ("1".equals(homeworkBeanData.getStatus())) {
                    mHomeworkAppStatus = "1";
                } else if ("2".equals(homeworkBeanData.getStatus())) {
                    mHomeworkAppStatus = "2";
                }
            }
            mHomeworkCache = homeworkBeanData;
            Intent intent = new Intent(context, HomeworkDetail.class);
            intent.putExtra("homeworkId", mHomeworkCache.getHomeworkId());
            intent.putExtra("homeworkType", mHomeworkCache.getHomeworkType());
            intent.putExtra("homework_app_status", mHomeworkAppStatus);
            intent.putExtra("studentUserId", Long.parseLong(studentId));
            startActivity(intent);
            finish();
        }
    };
}
