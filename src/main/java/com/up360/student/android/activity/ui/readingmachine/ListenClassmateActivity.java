/*
 * Shows a lesson's ranked list of classmates' recorded readings in two tabs, lets the student play
 * a classmate's recordings and send them flowers. Both tabs load through the presenter, and its
 * replies come back to the autonomousStudyView callbacks, which read mStatus to decide which tab
 * cache to fill. Tapping play stores the classmate and requests their audio list. The list handler
 * works out local file names, sends missing files to AudioDownloadView and hands the list to
 * AudioPlayerPopup once every file is present. Tapping flowers stores the row position, and the
 * save-flowers reply shows the cost and adds it to that row's cached count.
 */
package com.up360.student.android.activity.ui.readingmachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.MD5Util;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.activity.popup.BaseDownloadPopup;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.english.EnglishEntity;
import com.up360.student.android.activity.view.TwoBorderCircleImageView;
import com.up360.student.android.bean.AudioBean;
import com.up360.student.android.bean.OthersAudioBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;
import com.up360.student.android.model.impl.AutonomousStudyModelImpl;

import java.util.ArrayList;

/**
 * 听同学录音
 */
public class ListenClassmateActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.listview)
    private ListView lvListen;

    @ViewInject(R.id.school)
    private TextView tvSchool;

    @ViewInject(R.id.up360)
    private TextView tvUp360;

    @ViewInject(R.id.main_layout)
    private RelativeLayout rlMainLayout;

    /**
     * Underline under the active tab; the two translate animations slide it between the tabs.
     */
    @ViewInject(R.id.red_view)
    private TextView tvRedLine;

    /**
     * mLtoRTranslate starts one own-width to the right and ends at the laid-out position;
     * mRtoLTranslate moves from the laid-out position to one width right, so the underline sits
     * under the school tab at rest.
     */
    private TranslateAnimation mLtoRTranslate;
    private TranslateAnimation mRtoLTranslate;

    private AutonomousStudyModelImpl iPresenter;

    /**
     * TYPE_* are the local tab states held in mStatus, while UP360 and SCHOOL are the type values
     * sent with the list request for each tab.
     */
    private final int TYPE_SCHOOL = 0;
    private final int TYPE_UP360 = 1;
    private final String UP360 = "1";
    private final String SCHOOL = "2";

    private AudioDownloadView mAudioDownloadView;

    /**
     * Starts on the school tab, matching the first request made in initData.
     */
    private int mStatus = TYPE_SCHOOL;
    /**
     * Remote URLs of the current classmate's audios that are not yet stored locally; rebuilt on
     * every audio-list reply and cleared when the download finishes.
     */
    private ArrayList<String> mWaitDownloadlist = new ArrayList<>();

    private ListenAdapter mAdapter;
    AudioPlayerPopup mAudioPlayerPopup;

    /**
     * Adapter position of the last flower tap, read when the save-flowers reply arrives to find
     * which cached row to update.
     */
    private int mPosition;

    /**
     * Audio list of the classmate last tapped; the same list is played either right away or after
     * the downloads finish.
     */
    private ArrayList<AudioBean> mAudios = new ArrayList<>();

    /**
     * Set by the play click before the request, so both the list reply and the download-finish
     * callback know whose recordings to play.
     */
    OthersAudioBean mClassmate;
    /**
     * Latest non-empty result per tab is kept here, matching the list shown by the adapter, so
     * flower counts are updated on these cached lists.
     */
    private ArrayList<OthersAudioBean> mSchoolAudio;
    private ArrayList<OthersAudioBean> mUp360Audio;

    /**
     * Full-screen dimmed popup that briefly shows the coin cost after flowers are sent.
     */
    private PopupWindow mUBPopup;
    private long mLessonId;
    private UserInfoBean mChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ui_readingmachine_listen_classmate);
        // Injection runs before init so the @ViewInject views are set before any code that uses
        // them.
        ViewUtils.inject(this);
        init();
    }


    @Override
    protected void loadViewLayout() {

        // Both animations move only along X; their duration and fillAfter are set in onClick, and
        // fillAfter keeps the underline where the animation leaves it.
        mLtoRTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        mRtoLTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);

        // The player popup and download view both attach to rlMainLayout, so they must be built
        // after injection.
        mAudioPlayerPopup = new AudioPlayerPopup(rlMainLayout, context);
        addDownloadView();

    }

    @Override
    protected void setListener() {
        tvSchool.setOnClickListener(this);
        tvUp360.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing lessonId falls back to 0.
        mLessonId = intent.getLongExtra("lessonId", 0);
        // The child extra is required: mChild.getUserId() is called right below and in every
        // request.
        mChild = (UserInfoBean) intent.getSerializableExtra("child");
        // Replies to all presenter requests arrive in the autonomousStudyView callbacks declared
        // at the end of this class.
        iPresenter = new AutonomousStudyModelImpl(context, autonomousStudyView);

        setTitleText("听同学录音");
        mAdapter = new ListenAdapter(context);
        lvListen.setAdapter(mAdapter);
        iPresenter.getSpokenEnglishOthersAudio(SCHOOL, mChild.getUserId(), mLessonId);
        initPopupWindow();
    }

    private void initPopupWindow() {
        mUBPopup = new PopupWindow();
        mUBPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mUBPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Semi-transparent black backdrop behind the cost dialog.
        mUBPopup.setBackgroundDrawable(new ColorDrawable(0xb2000000));
        mUBPopup.setAnimationStyle(R.style.select_popup_animation);
        mUBPopup.setOutsideTouchable(true);
        // With a background drawable set, focusable plus outside-touchable lets a touch outside
        // the content close the popup before the timed dismiss.
        mUBPopup.setFocusable(true);
        // Clipping is off so the popup may be drawn past the screen bounds.
        mUBPopup.setClippingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school:
                // Tapping the tab that is already active does nothing: no animation and no new
                // request.
                if (mStatus != TYPE_SCHOOL) {
                    mStatus = TYPE_SCHOOL;
                    tvSchool.setTextColor(Color.parseColor("#ff683e"));
                    tvUp360.setTextColor(Color.parseColor("#333333"));
                    mLtoRTranslate.setDuration(500);
                    mLtoRTranslate.setFillAfter(true);
                    tvRedLine.startAnimation(mLtoRTranslate);
                    // mStatus is set before the request because the reply handler reads it to
                    // choose which cache to fill.
                    iPresenter.getSpokenEnglishOthersAudio(SCHOOL, mChild.getUserId(), mLessonId);
                }
                break;
            case R.id.up360:
                if (mStatus != TYPE_UP360) {
                    mStatus = TYPE_UP360;
                    tvSchool.setTextColor(Color.parseColor("#333333"));
                    tvUp360.setTextColor(Color.parseColor("#ff683e"));
                    mRtoLTranslate.setDuration(500);
                    mRtoLTranslate.setFillAfter(true);
                    tvRedLine.startAnimation(mRtoLTranslate);
                    iPresenter.getSpokenEnglishOthersAudio(UP360, mChild.getUserId(), mLessonId);
                }
                break;
        }
    }

    /**
     * 下载文件进度显示
     */
    private void addDownloadView() {
        mAudioDownloadView = new AudioDownloadView(context, rlMainLayout);
        mAudioDownloadView.setTitle("下载音频文件");
        mAudioDownloadView.setPopupDownloadListener(new BaseDownloadPopup.PopupDownloadListener() {
            @Override
            public void onDownloadFinish(int totalNum) {
                // Playback starts only if the download view is still showing; the waiting list is
                // cleared and the stored mAudios and mClassmate are played.
                if (mAudioDownloadView.isShowing()) {
                    mAudioDownloadView.close();
                    mWaitDownloadlist.clear();//清空待下载文件列表
                    mAudioPlayerPopup.play(mAudios, mClassmate);
                }
            }

            @Override
            public void onCancel(int downloaded) {

            }
        });
    }

    /**
     * Binds one OthersAudioBean per row; row 0 is drawn in a highlighted style, and every other
     * row in the plain scored style.
     */
    class ListenAdapter extends AdapterBase<OthersAudioBean> {
        public ListenAdapter(Context context) {
            super(context);
            // The head image is used both while an avatar loads and when loading fails.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.rm_accomplishment_head_img);
            bitmapUtils.configDefaultLoadingImage(R.drawable.rm_accomplishment_head_img);
        }

        class ViewHolder {
            public TwoBorderCircleImageView twoBorder;
            public ImageView unrecord;
            public TextView numberText;
            public ImageView numberImg;
            public TextView name;
            public TextView flowerNumber;
            public TextView address;
            public View firstLine;
            public View play;
            public LinearLayout flowerLayout;
            public LinearLayout listenLayout;
        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the view tag, so every branch below must
            // set each field again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_listen_classmate, null);

                holder.play = convertView.findViewById(R.id.play);

                holder.unrecord = (ImageView) convertView.findViewById(R.id.unrecord);

                holder.numberText = (TextView) convertView.findViewById(R.id.number_text);
                holder.numberImg = (ImageView) convertView.findViewById(R.id.number_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.flowerNumber = (TextView) convertView.findViewById(R.id.flower_number);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.firstLine = convertView.findViewById(R.id.first_line);
                holder.flowerLayout = (LinearLayout) convertView.findViewById(R.id.flower_layout);
                holder.twoBorder = (TwoBorderCircleImageView) convertView.findViewById(R.id.two_border);
                holder.listenLayout = (LinearLayout) convertView.findViewById(R.id.listen_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OthersAudioBean item = getItem(position);
            if(item != null){
                // Both avatar views get the same image; which one is visible depends on the row
                // state below.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    bitmapUtils.display(holder.twoBorder, item.getAvatar());
                    bitmapUtils.display(holder.unrecord, item.getAvatar());
                } else {
                    holder.twoBorder.setImageResource(R.drawable.rm_accomplishment_head_img);
                    holder.unrecord.setImageResource(R.drawable.rm_accomplishment_head_img);
                }

                // Row 0 gets an orange name, a tinted background and no address; an empty score or
                // "-1" shows the (未读) label, hides flowers and play and shows the unrecord avatar,
                // while a score of "85" shows "Name(85分)" with flowers and play.
                if (position == 0) {
                    // The line under the first row appears only when more rows follow it.
                    if (getCount() == 1) {
                        holder.firstLine.setVisibility(View.GONE);
                    } else {
                        holder.firstLine.setVisibility(View.VISIBLE);
                    }
                    holder.address.setVisibility(View.GONE);
                    holder.name.setTextColor(Color.parseColor("#ff683e"));

                    if (TextUtils.isEmpty(item.getScore()) || "-1".equals(item.getScore())) {
                        holder.name.setText(item.getUserName() + "(未读)");
                        holder.flowerLayout.setVisibility(View.GONE);
                        holder.unrecord.setVisibility(View.VISIBLE);
                        holder.play.setVisibility(View.GONE);
                    } else {
                        holder.name.setText(item.getUserName() + "(" + item.getScore() + "分)");
                        holder.flowerLayout.setVisibility(View.VISIBLE);
                        holder.unrecord.setVisibility(View.GONE);
                        holder.play.setVisibility(View.VISIBLE);
                    }
                    holder.listenLayout.setBackgroundColor(0xfffffbf1);
                } else {
                    // Rows after the first always get the scored label, flowers, play and address,
                    // and undo the first-row styling a recycled view may carry.
                    holder.name.setText(item.getUserName() + "(" + item.getScore() + "分)");
                    holder.flowerLayout.setVisibility(View.VISIBLE);
                    holder.firstLine.setVisibility(View.GONE);
                    holder.address.setVisibility(View.VISIBLE);
                    holder.name.setTextColor(Color.parseColor("#333333"));
                    holder.unrecord.setVisibility(View.GONE);
                    holder.play.setVisibility(View.VISIBLE);
                    holder.listenLayout.setBackgroundColor(0xffffffff);
                }

                // Ranks "1" to "3" show medal images; any other rank is shown as text, and
                // INVISIBLE keeps the medal's space so rows stay aligned.
                if ("1".equals(item.getRank())) {
                    holder.numberText.setVisibility(View.GONE);
                    holder.numberImg.setVisibility(View.VISIBLE);
                    holder.numberImg.setImageResource(R.drawable.rm_accomplishment_first);
                } else if ("2".equals(item.getRank())) {
                    holder.numberText.setVisibility(View.GONE);
                    holder.numberImg.setVisibility(View.VISIBLE);
                    holder.numberImg.setImageResource(R.drawable.rm_accomplishment_second);
                } else if ("3".equals(item.getRank())) {
                    holder.numberText.setVisibility(View.GONE);
                    holder.numberImg.setVisibility(View.VISIBLE);
                    holder.numberImg.setImageResource(R.drawable.rm_accomplishment_third);
                } else {
                    holder.numberText.setVisibility(View.VISIBLE);
                    holder.numberImg.setVisibility(View.INVISIBLE);
                    holder.numberText.setText(item.getRank());
                }

                holder.flowerNumber.setText(item.getFlowerCount());
                // The school tab shows only the class name; the other tab joins school and class
                // name with no separator.
                if (mStatus == TYPE_SCHOOL) {
                    holder.address.setText(item.getClassName());
                } else {
                    holder.address.setText(item.getSchoolName() + item.getClassName());
                }
                // Click listeners are set again on every bind so they capture this row's item and
                // position rather than those of a recycled row.
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClassmate = item;
                        iPresenter.getSpokenEnglishOthersAudioList(item.getUserId(), mChild.getUserId(), mLessonId);
                    }
                });

                holder.flowerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPosition = position;
                        // getCompleteId must hold a number; Long.parseLong throws
                        // NumberFormatException otherwise.
                        iPresenter.getReadingMachinesSaveFlowers(item.getUserId(), mChild.getUserId(), Long.parseLong(item.getCompleteId()));
                    }
                });
            }
            return convertView;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returns false, so no message is handled here.
        return false;
    }

    private AAutonomousStudyView autonomousStudyView = new AAutonomousStudyView() {

        @Override
        public void onGetSpokenEnglishOthersAudio(ArrayList<OthersAudioBean> beans) {
            // A null or empty reply changes nothing: the tab cache keeps its old list and the
            // adapter keeps showing its previous rows.
            if (beans != null && beans.size() > 0) {
                if (mStatus == TYPE_SCHOOL) {
                    mSchoolAudio = beans;
                } else if (mStatus == TYPE_UP360) {
                    mUp360Audio = beans;
                }
                mAdapter.clearTo(beans);
            }
        }

        @Override
        public void onGetSpokenEnglishOtherAudioList(ArrayList<AudioBean> beans) {
            // A null reply is ignored; an empty list skips downloads and goes straight to play
            // with no audios.
            if (beans != null) {
                mAudios.clear();
                mAudios.addAll(beans);
                mWaitDownloadlist.clear();
                for (int i = 0; i < mAudios.size(); i++) {
                    String remoteUrl = mAudios.get(i).getUserAudio();
                    // URLs that are empty or four characters or shorter get no local name and are
                    // never downloaded.
                    if (!TextUtils.isEmpty(remoteUrl) && remoteUrl.length()>4) {
                        // 本地文件名：url的MD5加上url最后4个字符作为后缀
                        String suffix = remoteUrl.substring(remoteUrl.length() - 4);
                        // For example, a URL ending in ".mp3" maps to the hex MD5 of the whole URL
                        // followed by ".mp3".
                        String localName = MD5Util.stringToMD5(remoteUrl) + suffix;
                        mAudios.get(i).setUserAudioMd5Local(localName);
                        mAudios.get(i).setUserAudioMd5LocalFull(EnglishEntity.getFullName(context, localName));

                        // Only files the database helper does not report as present are queued for
                        // download.
                        if (!EnglishSpeakDbHelper.getInstance(context).isAudioFileExist(localName)) {
                            mWaitDownloadlist.add(remoteUrl);
                        }
                    }
                }
                if (mWaitDownloadlist.size() > 0) {
                    // If a download is already showing, it is not restarted; playback then waits
                    // for its finish callback.
                    if (!mAudioDownloadView.isShowing()) {
                        mAudioDownloadView.start(mWaitDownloadlist, 0);
                    }
                } else {
                    // Every file is already local, so playback starts without the download view.
                    mAudioPlayerPopup.play(mAudios, mClassmate);
                }
            }
        }

        @Override
        public void onGetReadingMachineSaveFlowers(OthersAudioBean bean) {
            if (bean != null) {
                View view = View.inflate(context, R.layout.dialog_rm_flower, null);
                TextView textView = (TextView) view.findViewById(R.id.u_coin);
                textView.setText("花费" + bean.getUcoinCost() + "U币");
                mUBPopup.setContentView(view);
                mUBPopup.showAtLocation(rlMainLayout, Gravity.CENTER, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed dismiss is skipped if the activity is finishing or the popup
                        // was already closed by a touch outside it.
                        if(!isFinishing() && mUBPopup.isShowing()) {
                            mUBPopup.dismiss();
                        }
                    }
                }, 2000);

                if (mStatus == TYPE_SCHOOL) {
                    if (mSchoolAudio != null && mPosition < mSchoolAudio.size()) {
                        // For example, a cached count of "12" with a cost of 3 becomes "15"; the
                        // size check skips the update if mPosition no longer fits the cached list.
                        mSchoolAudio.get(mPosition).setFlowerCount(String.valueOf(Long.parseLong(mSchoolAudio.get(mPosition).getFlowerCount()) + bean.getUcoinCost()));
                    }
                } else if (mStatus == TYPE_UP360) {
                    if (mUp360Audio != null && mPosition < mUp360Audio.size()) {
                        mUp360Audio.get(mPosition).setFlowerCount(String.valueOf(Long.parseLong(mUp360Audio.get(mPosition).getFlowerCount()) + bean.getUcoinCost()));
                    }
                }
                // RESULT_OK tells the calling screen that flowers were given here.
                ListenClassmateActivity.this.setResult(Activity.RESULT_OK);
                // The rows show the cache's updated count because the cache holds the same list
                // the adapter was given.
                mAdapter.notifyDataSetChanged();
            }
        }

    };


}
