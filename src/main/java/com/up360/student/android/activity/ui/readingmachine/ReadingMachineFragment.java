/*
 * Shows the reading-machine home screen for one child, driven by the home data that the presenter
 * returns: book title, reading progress, the daily click-task counter, the pronunciation-error and
 * word counts, and a daily reward box that moves between three states. Taps lead to book
 * selection, spoken English, the word list or the reader. Opening the reader first asks for the
 * book's audio resources, queues every file not yet cached and downloads them before launching,
 * asking first when on mobile data. Results from book selection reload the home data; results from
 * the reader update the task counter, the box state and the saved progress, which is also
 * submitted to the presenter. mHomeData is shared by the home callback, every click handler and
 * every reader launch, so clicks that arrive before it is set are ignored.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.ui.fragment.BaseFragment;
import com.up360.student.android.activity.view.BlankDialog;
import com.up360.student.android.activity.view.CircleImageView;
import com.up360.student.android.activity.view.PromptDialog;
import com.up360.student.android.bean.LessonBean;
import com.up360.student.android.bean.OthersAudioBean;
import com.up360.student.android.bean.PageBean;
import com.up360.student.android.bean.ReadingMachineHomeBean;
import com.up360.student.android.bean.ReadingMachineResourceBean;
import com.up360.student.android.bean.UnitBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.dbcache.ReadingMachineDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.ImageUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;
import com.up360.student.android.utils.ToastUtil;
import com.up360.student.android.utils.UPUtility;

import java.util.ArrayList;

public class ReadingMachineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The view fields below are bound by ViewUtils.inject in onCreateView and stay null before
     * that call.
     */
    @ViewInject(R.id.box_bg)
    private ImageView civBoxBg;
    @ViewInject(R.id.box_bottom_red)
    private CircleImageView civBoxBottomRed;
    @ViewInject(R.id.reading_machine_layout)
    private LinearLayout llReadingMachine;
    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMain;
    @ViewInject(R.id.today_task_layout)
    private RelativeLayout rlTodayTask;
    @ViewInject(R.id.reading_machine_progress)
    private TextView tvReadingMachineProgress;
    @ViewInject(R.id.select_book)
    private TextView tvSelectBook;
    @ViewInject(R.id.spoken_english_note)
    private TextView tvSpokenEnglishNote;
    @ViewInject(R.id.today_task)
    private TextView tvTodayTask;
    @ViewInject(R.id.word_list_note)
    private TextView tvWordListNote;
    @ViewInject(R.id.spoken_english)
    private View vSpokenEnglish;
    @ViewInject(R.id.word_list)
    private View vWordList;

    /**
     * The two request codes tell onActivityResult whether the book picker or the reader has
     * returned.
     */
    private final int REQUEST_CODE_SELECT_BOOK = 1;
    private final int REQUEST_CODE_READING_MACHINE = 2;

    /**
     * The child whose data is shown; its user id keys every presenter call, the database count and
     * the weekly-prompt preference.
     */
    private UserInfoBean mChild;
    /**
     * One-shot flag: the first home data that carries a book opens spoken English in revise mode,
     * then the flag is cleared.
     */
    private boolean bGotoRevise;
    /**
     * When set, the first home request asks for mRedirectBookId, the home callback goes straight
     * on to fetch resources, and the reader opens at the three redirect ids; the flag is cleared
     * after that launch.
     */
    private boolean isRedirect;
    private long mRedirectBookId;
    private long mRedirectUnitId;
    private long mRedirectLessonId;
    /**
     * 当前一周
     */
    private boolean mIsThisWeek;
    /**
     * 是否弹出纠错提示，有错题才提示
     */
    private boolean isShowCorrectDialog;
    /**
     * Created in initData; holds the per-child timestamp of the last weekly prompt and the task
     * target count as a string.
     */
    private SharedPreferencesUtils mSPU;

    /**
     * Latest home data; also patched locally with the last unit and lesson when the reader
     * returns.
     */
    private ReadingMachineHomeBean mHomeData;
    /**
     * Supplies today's finished task count after the reader returns.
     */
    private ReadingMachineDbHelper mDBHelper;
    private AutonomousStudyModelImpl iPresenter;
    /**
     * Reused for each successful reward popup and dismissed by the MSG_CLOSE_POPUP message.
     */
    private PopupWindow mBoxPopup;
    private final int MSG_CLOSE_POPUP = 1;

    /**
     * Box states mapped from the home data's todayAwardStatus: "0" gives CAN_NOT_CLICK, "1" gives
     * CAN_CLICK, "2" gives IS_CLICK.
     */
    private final int TYPE_BOX_CAN_NOT_CLICK = 1;
    private final int TYPE_BOX_CAN_CLICK = 2;
    private final int TYPE_BOX_IS_CLICK = 3;
    /**
     * Full URLs of audio files missing from the cache. The list is rebuilt on each resource
     * response and read later by the mobile-data dialog's continue button.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<String>();
    /**
     * The box starts locked until the home data or a reader result changes it.
     */
    private int mBoxStatus = TYPE_BOX_CAN_NOT_CLICK;

    /**
     * The arguments are stored in a Bundle so they survive fragment re-creation; onCreate reads
     * them back under the same keys.
     */
    public static ReadingMachineFragment newInstance(UserInfoBean child, boolean gotoRevise, boolean isRedirect, long redirectBookId, long redirectUnitId, long redirectLessonId) {
        Bundle args = new Bundle();
        args.putSerializable("child", child);
        args.putBoolean("goto_revise", gotoRevise);
        args.putBoolean("redirect", isRedirect);
        args.putLong("book_id", redirectBookId);
        args.putLong("unit_id", redirectUnitId);
        args.putLong("lesson_id", redirectLessonId);

        ReadingMachineFragment fragment = new ReadingMachineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mChild stays null and onCreateView skips init.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChild = (UserInfoBean) bundle.getSerializable("child");
            bGotoRevise = bundle.getBoolean("goto_revise");
            isRedirect = bundle.getBoolean("redirect");
            mRedirectBookId = bundle.getLong("book_id");
            mRedirectUnitId = bundle.getLong("unit_id");
            mRedirectLessonId = bundle.getLong("lesson_id");
        }

        mDBHelper = ReadingMachineDbHelper.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ui_readingmachine_fragment, container, false);
        // Injection has to come before init, because the bound view fields are null until it runs.
        ViewUtils.inject(this, rootView);

        // init runs only when a child was supplied.
        if (mChild != null) {
            init();
        }
        return rootView;
    }

    /**
     * Reloads only when the user id differs, so passing the same child does nothing. The weekly
     * flag is recomputed for the new child, and the home data is requested with 0, as the
     * non-redirect path in initData does.
     */
    public void refresh(UserInfoBean child) {
        if (child.getUserId() != mChild.getUserId()) {
            mChild = child;
            mIsThisWeek = TimeUtils.isThisWeek(mSPU.getLongValues(mChild.getUserId() + "reading_machine_is_this_week"));
            iPresenter.getReadingMachineHome(mChild.getUserId(), 0);
        }
    }

    /**
     * Read when the home data arrives, so it only affects home responses that come after this
     * call.
     */
    public void setIsshowCorrectDialog(boolean isShowCorrectDialog) {
        this.isShowCorrectDialog = isShowCorrectDialog;
    }

    @Override
    protected void loadViewLayout() {
        // Sizes the three entry views to the aspect ratio of their background drawables, passing
        // two 15dp values.
        ImageUtils.setImageEqualRatio(context, llReadingMachine, R.drawable.rm_book_read_bg, new int[]{DesUtils.dip2px(context, 15), DesUtils.dip2px(context, 15)});
        ImageUtils.setImageEqualRatio(context, vSpokenEnglish, R.drawable.rm_spoken_english, new int[]{DesUtils.dip2px(context, 15), DesUtils.dip2px(context, 15)});
        ImageUtils.setImageEqualRatio(context, vWordList, R.drawable.rm_words_list, new int[]{DesUtils.dip2px(context, 15), DesUtils.dip2px(context, 15)});
    }

    @Override
    protected void initData() {
        // Order matters here: mSPU must exist before the weekly flag is read, and the presenter
        // before the first home request.
        mBoxPopup = new PopupWindow();
        mSPU = new SharedPreferencesUtils(context);
        // True when the stored timestamp for this child falls in the current week, which
        // suppresses the weekly correction prompt.
        mIsThisWeek = TimeUtils.isThisWeek(mSPU.getLongValues(mChild.getUserId() + "reading_machine_is_this_week"));

        iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);

        // A redirect loads home data for the target book; otherwise 0 is passed in place of a book
        // id.
        if (isRedirect) {
            iPresenter.getReadingMachineHome(mChild.getUserId(), mRedirectBookId);
        } else {
            iPresenter.getReadingMachineHome(mChild.getUserId(), 0);
        }
    }

    @Override
    protected void setListener() {
        llReadingMachine.setOnClickListener(this);
        vSpokenEnglish.setOnClickListener(this);
        tvSelectBook.setOnClickListener(this);
        vWordList.setOnClickListener(this);
        rlTodayTask.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every action needs home data, so taps before the first response are dropped.
        if (mHomeData == null) {
            return;
        }
        // Book selection and the task box still work without a book; the three book entries need
        // its id.
        if (mHomeData.getBook() == null && (view.getId() == R.id.reading_machine_layout || view.getId() == R.id.spoken_english || view.getId() == R.id.word_list)) {
            return;
        }

        switch (view.getId()) {
            case R.id.reading_machine_layout:
                // The reader is not started here; onGetReadingMachineResource decides whether to
                // download first and then launches it.
                iPresenter.getReadingMachineBookResource(mHomeData.getBook().getBookId());
                break;

            case R.id.select_book:
                Intent intent = new Intent(context, SelectBookActivity.class);
                // The picker receives the whole home data; its result reloads the home screen in
                // onActivityResult.
                intent.putExtra("homeData", mHomeData);
                startActivityForResult(intent, REQUEST_CODE_SELECT_BOOK);
                break;

            case R.id.spoken_english:
                intent = new Intent(context, SpokenEnglishActivity.class);
                intent.putExtra("book_id", mHomeData.getBook().getBookId());
                intent.putExtra("channel", UPUtility.getEnChannel());
                intent.putExtra("child", mChild);
                startActivity(intent);
                break;

            case R.id.word_list:
                intent = new Intent(context, WordListActivity.class);
                intent.putExtra("book_id", mHomeData.getBook().getBookId());
                intent.putExtra("child", mChild);
                startActivity(intent);
                break;

            case R.id.today_task_layout:
                // Locked shows the task hint, claimable asks the presenter for the reward, and
                // claimed only shows a toast.
                if (mBoxStatus == TYPE_BOX_CAN_NOT_CLICK) {
                    FlowerFrontierHintPopup flowerFrontierHintPopup = new FlowerFrontierHintPopup(context);
                    flowerFrontierHintPopup.setTitle("每日任务");
                    flowerFrontierHintPopup.setMessage("点读10句，即可打开礼盒");
                    flowerFrontierHintPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
                } else if (mBoxStatus == TYPE_BOX_CAN_CLICK) {
                    // The result arrives in onGetReadingMachineDayAward.
                    iPresenter.getReadingMachinesDayAward(mChild.getUserId());
                } else {
                    ToastUtil.show(context, "已领取宝箱");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives presenter results and updates the fragment's fields and views from them.
     */
    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {
        // Kept as a field so the dialog's own button listener can dismiss it.
        private BlankDialog mToCorrectDialog;

        @Override
        public void onGetReadingMachineResource(final ReadingMachineResourceBean readingMachineResourceBean) {
            // Cleared first so files queued for an earlier book are not downloaded again.
            mWaitDownloadlist.clear();
            String suffix;
            String fileKey;
            String dataServer = readingMachineResourceBean.getDataServer();
            // With an empty data server nothing is queued and the reader is not launched.
            if (!TextUtils.isEmpty(dataServer)) {
                UPUtility.loge("jimwind", dataServer.lastIndexOf('/') + " / " + dataServer.length());
                // Ensures a trailing slash so server and file name join into one path, e.g. "a/b"
                // becomes "a/b/" before "p1.mp3" is appended.
                if (dataServer.lastIndexOf('/') != dataServer.length() - 1) {
                    dataServer = dataServer + "/";
                }

                for (int i = 0; i < readingMachineResourceBean.getPages().size(); i++) {
                    PageBean pageBean = readingMachineResourceBean.getPages().get(i);
                    for (int j = 0; j < pageBean.getAudio().size(); j++) {
                        String audioName = pageBean.getAudio().get(j);
                        // Names of four characters or fewer are skipped, because the
                        // four-character suffix would then be the whole name.
                        if (TextUtils.isEmpty(audioName) || audioName.length() <= 4) {
                            continue;
                        }
                        suffix = audioName.substring(audioName.length() - 4);
                        // The cache key is the MD5 of the full URL followed by the last four
                        // characters of the name, e.g. "p1.mp3" gives the hash plus ".mp3"; the
                        // same key is checked in EnglishSpeakDbHelper.
                        fileKey = MD5Util.stringToMD5(dataServer + audioName) + suffix;
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(fileKey)) {
                            // The full URL is queued, not the cache key, because the downloader
                            // fetches it.
                            mWaitDownloadlist.add(dataServer + pageBean.getAudio().get(j));
                        }
                    }
                }

                if (mWaitDownloadlist.size() > 0) {
                    ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo.State gprs = null;
                    try {
                        // Any exception while reading the mobile network state, such as a missing
                        // mobile network, leaves gprs null, which counts as not being on mobile
                        // data.
                        gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    } catch (Exception e) {
                    }
                    // On mobile data the user confirms first, with the size the server reported;
                    // otherwise the host activity's download view fetches the queue from index 0
                    // and opens the reader when it finishes.
                    if (gprs != null && NetworkInfo.State.CONNECTED == gprs) {
                        showPromptDialog(readingMachineResourceBean.getFilesSize());
                    } else {
                        ((Homepage) getActivity()).getAudioDownloadView(new Homepage.Listener() {
                            @Override
                            public void onDownloadFinish() {
                                // The redirect ids are used once; clearing the flag makes later
                                // launches use the home data.
                                if (isRedirect) {
                                    ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mRedirectBookId, mRedirectUnitId, mRedirectLessonId, REQUEST_CODE_READING_MACHINE);
                                    isRedirect = false;
                                } else {
                                    // A book without saved progress has no unit or lesson in
                                    // the home data, and the reader then opens at its first page.
                                    ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mHomeData.getBook().getBookId(), mHomeData.getUnit() == null ? 0 : mHomeData.getUnit().getUnitId(), mHomeData.getLesson() == null ? 0 : mHomeData.getLesson().getLessonId(), REQUEST_CODE_READING_MACHINE);
                                }
                            }
                        }, readingMachineResourceBean.getFilesSize()).start(mWaitDownloadlist, 0);
                    }
                } else {
                    // Nothing is missing, so the reader opens at once with the same
                    // redirect-or-home choice as after a download.
                    if (isRedirect) {
                        ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mRedirectBookId, mRedirectUnitId, mRedirectLessonId, REQUEST_CODE_READING_MACHINE);
                        isRedirect = false;
                    } else {
                        ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mHomeData.getBook().getBookId(), mHomeData.getUnit() == null ? 0 : mHomeData.getUnit().getUnitId(), mHomeData.getLesson() == null ? 0 : mHomeData.getLesson().getLessonId(), REQUEST_CODE_READING_MACHINE);
                    }
                }
            }
        }

        @Override
        public void onGetReadingMachineHome(final ReadingMachineHomeBean readingMachineHomeBean) {
            // Every click handler and launch path reads this field; the English channel is also
            // set from it so spoken English can pass it on.
            mHomeData = readingMachineHomeBean;
            UPUtility.setEnChannel(mHomeData.getChannel(), mHomeData.getConf(), "ReadmingMachineFragment");

            // "0" and "1" both animate the box and show the counter and red dot, but only "1"
            // makes it claimable. Other values leave the box state unchanged.
            if ("0".equals(readingMachineHomeBean.getTodayAwardStatus())) {
                civBoxBg.setImageResource(R.drawable.readingmachine_box_animation);
                ((AnimationDrawable) civBoxBg.getDrawable()).start();
                mBoxStatus = TYPE_BOX_CAN_NOT_CLICK;
                tvTodayTask.setVisibility(View.VISIBLE);
                civBoxBottomRed.setVisibility(View.VISIBLE);
            } else if ("1".equals(readingMachineHomeBean.getTodayAwardStatus())) {
                civBoxBg.setImageResource(R.drawable.readingmachine_box_animation);
                ((AnimationDrawable) civBoxBg.getDrawable()).start();
                mBoxStatus = TYPE_BOX_CAN_CLICK;
                tvTodayTask.setVisibility(View.VISIBLE);
                civBoxBottomRed.setVisibility(View.VISIBLE);
            } else if ("2".equals(readingMachineHomeBean.getTodayAwardStatus())) {
                civBoxBg.setImageResource(R.drawable.rm_box_clean);
                mBoxStatus = TYPE_BOX_IS_CLICK;
                tvTodayTask.setVisibility(View.GONE);
                civBoxBottomRed.setVisibility(View.GONE);
            }

            // All book-dependent views and actions are skipped when no book is selected.
            if (readingMachineHomeBean.getBook() != null) {
                // The progress label changes only when both unit and lesson are present; otherwise
                // it keeps its previous text.
                if (readingMachineHomeBean.getUnit() != null && readingMachineHomeBean.getLesson() != null) {
                    tvReadingMachineProgress.setText("进度：" + readingMachineHomeBean.getUnit().getUnitName() + "   " + readingMachineHomeBean.getLesson().getLessonName());
                }
                // Full-width parentheses become ASCII ones, e.g. "英语（上）" gives "英语(上)-", followed
                // by the grade and then the term in parentheses.
                tvSelectBook.setText(readingMachineHomeBean.getBook().getName().replace("（", "(").replace("）", ")") + "-" + UPUtility.getGrade(readingMachineHomeBean.getBook().getGrade()) + "(" + UPUtility.getTerm(readingMachineHomeBean.getBook().getTerm()) + ")");
                // Saved as a string so onActivityResult can compare today's database count against
                // it after the reader returns.
                mSPU.putStringValues("reading_machine_task_target_count", String.valueOf(readingMachineHomeBean.getTaskClickCount()));
                tvTodayTask.setText(readingMachineHomeBean.getTodayClickCount() + "/" + readingMachineHomeBean.getTaskClickCount());
                // With no wrong sentences the note shows the generic points text instead of a
                // count.
                if (readingMachineHomeBean.getClickBarWrongCount() == 0) {
                    tvSpokenEnglishNote.setText("获取积分和成就");
                } else {
                    tvSpokenEnglishNote.setText(readingMachineHomeBean.getClickBarWrongCount() + "个发音待纠正");
                }

                tvWordListNote.setText("共有" + readingMachineHomeBean.getWordsCount() + "个单词");

                // The prompt is considered at most once a week per child. The flag and the stored
                // timestamp are set even when there are no errors, so no prompt appears again
                // until the stored time falls outside the current week.
                if (!mIsThisWeek && isShowCorrectDialog) {
                    mIsThisWeek = true;
                    if (readingMachineHomeBean.getClickBarWrongCount() > 0) {
                        final BlankDialog.Builder builder = new BlankDialog.Builder(context);
                        View contentView = View.inflate(context, R.layout.popup_ui_rm_every_week, null);
                        TextView count = (TextView) contentView.findViewById(R.id.count);
                        count.setText(String.valueOf(readingMachineHomeBean.getClickBarWrongCount()));
                        contentView.findViewById(R.id.to_correct).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, SpokenEnglishActivity.class);
                                intent.putExtra("book_id", mHomeData.getBook().getBookId());
                                intent.putExtra("channel", UPUtility.getEnChannel());
                                intent.putExtra("child", mChild);
                                intent.putExtra("goto_revise", true);
                                startActivity(intent);
                                mToCorrectDialog.dismissSelf();
                            }
                        });
                        builder.setContentView(contentView);
                        builder.setBottomClose(true).setBackgroundRadius(2);
                        mToCorrectDialog = builder.create();
                        mToCorrectDialog.show();
                    }

                    // The stored time keeps the prompt from reappearing when the fragment is
                    // recreated or the child is reloaded this week.
                    mSPU.putLongValues(mChild.getUserId() + "reading_machine_is_this_week", System.currentTimeMillis());
                }

                // Cleared before starting the activity so a later home reload does not open revise
                // mode again.
                if (bGotoRevise) {
                    bGotoRevise = false;
                    Intent intent = new Intent(context, SpokenEnglishActivity.class);
                    intent.putExtra("book_id", mHomeData.getBook().getBookId());
                    intent.putExtra("channel", UPUtility.getEnChannel());
                    intent.putExtra("child", mChild);
                    intent.putExtra("goto_revise", true);
                    startActivity(intent);
                }

                // A redirect continues straight to the resource fetch, which then downloads and
                // launches.
                if (isRedirect) {
                    iPresenter.getReadingMachineBookResource(mHomeData.getBook().getBookId());
                }
            }
            ((Homepage)getActivity()).setVipInfo(mHomeData.getIsVip());
        }

        // The result of submitting the last lesson is not used.
        @Override
        public void onSubmitReadingMachineLastLesson() {

        }

        @Override
        public void onGetReadingMachineDayAward(OthersAudioBean othersAudioBean) {
            // Status "0" shows a failure toast, "1" shows the reward, "2" marks the box as already
            // claimed and "3" sends it back to locked. A null bean does nothing.
            if (othersAudioBean != null) {
                if ("0".equals(othersAudioBean.getStatus())) {
                    ToastUtil.show(context, "领取失败");
                } else if ("1".equals(othersAudioBean.getStatus())) {
                    // The state becomes claimed at once, but the box image and counter change only
                    // when the delayed close message is handled.
                    mBoxStatus = TYPE_BOX_IS_CLICK;
                    View contentView = View.inflate(context, R.layout.popup_ui_rm_box, null);
                    TextView integral = (TextView) contentView.findViewById(R.id.integral);
                    integral.setText("+" + String.valueOf(othersAudioBean.getPointCount()));
                    TextView achievement = (TextView) contentView.findViewById(R.id.achievement);
                    achievement.setText("+" + String.valueOf(othersAudioBean.getSuccessCount()));
                    mBoxPopup.setContentView(contentView);
                    mBoxPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    mBoxPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                    mBoxPopup.setAnimationStyle(R.style.select_popup_animation);
                    // A translucent black backdrop behind the full-screen popup.
                    ColorDrawable dw = new ColorDrawable(Color.parseColor("#cc000000"));
                    mBoxPopup.setBackgroundDrawable(dw);
                    mBoxPopup.setFocusable(true);
                    mBoxPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);

                    // Closes the popup 2000 ms later through handleMessage.
                    handler.sendEmptyMessageDelayed(MSG_CLOSE_POPUP, 2000);
                } else if ("2".equals(othersAudioBean.getStatus())) {
                    civBoxBg.setImageResource(R.drawable.rm_box_clean);
                    mBoxStatus = TYPE_BOX_IS_CLICK;
                    tvTodayTask.setVisibility(View.GONE);
                    civBoxBottomRed.setVisibility(View.GONE);
                    ToastUtil.show(context, "已领取宝箱");
                } else if ("3".equals(othersAudioBean.getStatus())) {
                    // The server says the target is not reached, so the box goes back to locked
                    // even if a reader result had unlocked it.
                    mBoxStatus = TYPE_BOX_CAN_NOT_CLICK;
                    FlowerFrontierHintPopup flowerFrontierHintPopup = new FlowerFrontierHintPopup(context);
                    flowerFrontierHintPopup.setTitle("每日任务");
                    flowerFrontierHintPopup.setMessage("点读10句，即可打开礼盒");
                    flowerFrontierHintPopup.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
                }
            }
        }
    };


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CLOSE_POPUP) {
            if (mBoxPopup != null && mBoxPopup.isShowing()) {
                mBoxPopup.dismiss();
            }
            // The check is needed because the drawable may already be the static opened-box image.
            if (civBoxBg.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable)civBoxBg.getDrawable()).stop();
            }
            civBoxBg.setImageResource(R.drawable.rm_box_clean);
            tvTodayTask.setVisibility(View.GONE);
            civBoxBottomRed.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * size is the server-reported total in MB, shown in the message.
     */
    private void showPromptDialog(final int size) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_prompt_content_35_36, null);
        TextView msg = (TextView) view.findViewById(R.id.msg);
        msg.setText("你正在使用手机流量下载(约" + size + "M)");
        builder.setContentView(view);
        // Cancel only dismisses the dialog; nothing is downloaded and the reader is not opened.
        builder.setPositiveButton("取消下载", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, 2);
        builder.setNegativeButton("继续下载", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Homepage) getActivity()).getAudioDownloadView(new Homepage.Listener() {
                            @Override
                            public void onDownloadFinish() {
                                if (isRedirect) {
                                    ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mRedirectBookId, mRedirectUnitId, mRedirectLessonId, REQUEST_CODE_READING_MACHINE);
                                    isRedirect = false;
                                } else {
                                    ReadingMachineActivity.start(ReadingMachineFragment.this, context, mChild, mHomeData.getBook().getBookId(), mHomeData.getUnit() == null ? 0 : mHomeData.getUnit().getUnitId(), mHomeData.getLesson() == null ? 0 : mHomeData.getLesson().getLessonId(), REQUEST_CODE_READING_MACHINE);
                                }
                            }
                        }, size).start(mWaitDownloadlist, 0);
                        dialog.dismiss();
                    }
                }, 1);
        final PromptDialog dlg = builder.create();
        // The dialog is built but shown only while the host activity is alive; isDestroyed exists
        // only from API 17, which is why the SDK check comes first.
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 16) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        dlg.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with extras reloads the home data, for the chosen book; cancelling
        // leaves the screen unchanged.
        if (REQUEST_CODE_SELECT_BOOK == requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    long bookId = extras.getLong("book_id");
                    iPresenter.getReadingMachineHome(mChild.getUserId(), bookId);
                }
            }
        } else if (REQUEST_CODE_READING_MACHINE == requestCode) {
            // Runs for any reader result code. The box is unlocked only from the locked state, so
            // a claimed box stays claimed; e.g. a count of 10 against a stored "10" makes it
            // claimable. The image is not changed here.
            if (mDBHelper.getTodayFinishTaskCount(mChild.getUserId()) >= Integer.parseInt(mSPU.getStringValues("reading_machine_task_target_count")) && mBoxStatus == TYPE_BOX_CAN_NOT_CLICK) {
                mBoxStatus = TYPE_BOX_CAN_CLICK;
            }
            // Shows the database count over the stored target, e.g. "7/10".
            tvTodayTask.setText(mDBHelper.getTodayFinishTaskCount(mChild.getUserId()) + "/" + mSPU.getStringValues("reading_machine_task_target_count"));

            // An OK result carrying the last page updates the progress label and the local unit
            // and lesson, so the next launch without a redirect opens there.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    PageBean pageBean = (PageBean) extras.getSerializable("last_page");
                    if (pageBean != null) {
                        tvReadingMachineProgress.setText("进度：" + pageBean.getUnitName() + "   " + pageBean.getLessonName());
                        UnitBean unitBean = new UnitBean();
                        unitBean.setUnitId(pageBean.getUnitId());
                        unitBean.setUnitName(pageBean.getUnitName());
                        LessonBean lessonBean = new LessonBean();
                        lessonBean.setLessonId(pageBean.getLessonId());
                        lessonBean.setLessonName(pageBean.getLessonName());
                        mHomeData.setUnit(unitBean);
                        mHomeData.setLesson(lessonBean);

                        UPUtility.loge("jimwind", pageBean.getUnitId() + "/" + pageBean.getLessonId());
                        //更新上次读到的课程
                        iPresenter.submitReadingMachineLastLesson(mChild.getUserId(), mHomeData.getBook().getBookId(), pageBean.getUnitId(), pageBean.getLessonId());
                    }
                }
            }
        }
    }
}
