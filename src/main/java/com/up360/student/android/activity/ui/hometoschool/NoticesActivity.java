/*
 * Shows one type of notice in a pull-to-refresh list, where type 2 means school notices and type 1
 * means system notices, and reads the list from a local database cache. loadViewLayout fills
 * NoticeAdapter with the first cached page. Pulling down asks NoticePresenterImpl for notices
 * newer than a stored receive time, and its iNoticeView callback reloads the first page. Pulling
 * up appends the next cached page, using the adapter's count as the offset. The adapter binds one
 * of two row layouts by mNoticeType, and system rows branch on systemMsgType and pass taps to
 * UP360NoticeManager. The rows share mParams, mAudioPlayerPopup and mClickItemMillisecond.
 */
package com.up360.student.android.activity.ui.hometoschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.adapter.AdapterBase;
import com.up360.student.android.activity.interfaces.INoticeView;
import com.up360.student.android.activity.notice.UP360NoticeManager;
import com.up360.student.android.activity.ui.BaseActivity;
import com.up360.student.android.activity.ui.homework2.ShowBigImageActivity;
import com.up360.student.android.activity.view.RoundAngleImageView;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshBase;
import com.up360.student.android.activity.view.pulllistview.PullToRefreshListView;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.NoticeObjectTableBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.presenter.NoticePresenterImpl;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.DesUtils;
import com.up360.student.android.utils.OperationUtil;
import com.up360.student.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * context, mSPU and widthScreen are not declared here; they come from BaseActivity.
 */
public class NoticesActivity extends BaseActivity {

    @ViewInject(R.id.notices)
    PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter and the empty view attach to it,
     * not to the wrapper.
     */
    ListView mNoticeListView;
    private NoticeAdapter mAdapter;
    @ViewInject(R.id.no_notice)
    private TextView tvNoNotice;
    @ViewInject(R.id.main_layout)
    private View vMainLayout;
    /**
     * One popup for the whole screen, so audio from every row plays through the same player, and
     * onPause can stop it with a single call.
     */
    private AudioPlayerPopup mAudioPlayerPopup;

    private NoticePresenterImpl noticePresenter;

    /**
     * Design size of system notice images; only the ratio matters, because initData derives the
     * image height as width / 630 * 300.
     */
    private final float SYSTEM_NOTICE_IMAGE_WIDTH = 630;
    private final float SYSTEM_NOTICE_IMAGE_HEIGHT = 300;

    /**
     * Built once in initData and set on the vertical image of every system row, so all those
     * images share one size.
     */
    private RelativeLayout.LayoutParams mParams;

    /**
     * Picks the title, the row layout and the database query; 2 selects school notices and 1
     * selects system notices.
     */
    private int mNoticeType = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_hometoschool_notices);
        // Fills the @ViewInject fields, so it must run after setContentView and before any of
        // those fields is used.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void loadViewLayout() {
        Bundle bundle = getIntent().getExtras();
        boolean isPush = false;
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so the field default of 2 holds only when
            // the intent carries no extras at all.
            mNoticeType = bundle.getInt("noticeType");
            isPush = bundle.getBoolean("push", false);
            // Sets the stored status of this type's notices to 1 on opening; the same call runs
            // again after the push delay and after each refresh, so notices stored later get the
            // same status.
            NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);
        }
        // Anchored to the main layout so it can be shown over the whole screen.
        mAudioPlayerPopup = new AudioPlayerPopup(vMainLayout, context);
        mAdapter = new NoticeAdapter(context);
        mNoticeListView = pullToRefreshListView.getRefreshableView();
        this.pullToRefreshListView
                .setScrollLoadEnabled(true);
        mNoticeListView.setAdapter(mAdapter);
        // tvNoNotice shows while the adapter is empty; initData changes its text for system
        // notices.
        mNoticeListView.setEmptyView(tvNoNotice);
        // Offset 0 means the first page. Each cached row stores the notice as JSON and is parsed
        // into a NoticeObjectBean; the same conversion appears in four places and must stay in
        // step.
        ArrayList<NoticeObjectTableBean> noticeList = NoticeDBHelper.install(context).getNotices(mNoticeType, 0);
        ArrayList<NoticeObjectBean> mRealNoticeList = new ArrayList<>();
        for (int i = 0; i < noticeList.size(); i++) {
            mRealNoticeList.add(JSON.parseObject(noticeList.get(i).getNoticeJson(), new TypeReference<NoticeObjectBean>() {
            }));
        }
        mAdapter.appendToList(mRealNoticeList);

        // Created only once; its results come back through iNoticeView, defined at the end of the
        // class.
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenterImpl(context, iNoticeView);
        }

        // When opened from a push, the status update and the first-page load repeat 2000 ms later.
        // clearTo replaces the list instead of appending, so rows already shown are not
        // duplicated.
        if (isPush) {
            // Created on the main thread, so the delayed runnable also runs there and may update
            // the adapter directly.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);
                    ArrayList<NoticeObjectTableBean> noticeList = NoticeDBHelper.install(context).getNotices(mNoticeType, 0);
                    ArrayList<NoticeObjectBean> mRealNoticeList = new ArrayList<>();
                    for (int i = 0; i < noticeList.size(); i++) {
                        mRealNoticeList.add(JSON.parseObject(noticeList.get(i).getNoticeJson(), new TypeReference<NoticeObjectBean>() {
                        }));
                    }
                    mAdapter.clearTo(mRealNoticeList);
                }
            }, 2000);

        }
    }

    @Override
    protected void setListener() {
        this.pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The key joins the user id with "lastTimeRecv", so a user id of 42 gives
                        // "42lastTimeRecv"; the value stored under it is sent as the point to
                        // fetch from.
                        String key = mSPU.getStringValues("userId") + "lastTimeRecv";
                        noticePresenter.getNoticeList(mSPU.getStringValues(key), false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Both indicators stop at once, because the next page is read from the
                        // database synchronously and no callback will stop them.
                        pullToRefreshListView.onPullDownRefreshComplete();
                        pullToRefreshListView.onPullUpRefreshComplete();
                        // The offset is the number of rows already shown; with 20 rows loaded, the
                        // query starts at row 20. NoticeDBHelper decides the page size.
                        ArrayList<NoticeObjectTableBean> noticeList = NoticeDBHelper.install(context).getNotices(mNoticeType, mAdapter.getCount());
                        if (noticeList != null && noticeList.size() > 0) {
                            ArrayList<NoticeObjectBean> mRealNoticeList = new ArrayList<>();
                            for (int i = 0; i < noticeList.size(); i++) {
                                mRealNoticeList.add(JSON.parseObject(noticeList.get(i).getNoticeJson(), new TypeReference<NoticeObjectBean>() {
                                }));
                            }
                            mAdapter.appendToList(mRealNoticeList);
                            // A non-empty page keeps scroll loading active so that the next pull
                            // tries the page after it.
                            pullToRefreshListView.setHasMoreData(true);
                        } else {
                            // A null or empty result marks the end, so the list stops offering to
                            // load more.
                            pullToRefreshListView.setHasMoreData(false);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Type 1 also replaces the empty-list text; any other type leaves the title and text as
        // the layout defines them.
        if (mNoticeType == 2) {
            setTitleText("学校通知");
        } else if (mNoticeType == 1) {
            tvNoNotice.setText("暂无消息");
            setTitleText("向上网");
        }
        // Image width is the screen width minus 60 dp. For example, a 1080 px screen at density 3
        // gives 1080 - 180 = 900, and the height becomes 900 / 630 * 300 = 428 after truncation.
        int width = (int) (widthScreen - DesUtils.dip2px(context, 60));
        int height = (int) (width / SYSTEM_NOTICE_IMAGE_WIDTH * SYSTEM_NOTICE_IMAGE_HEIGHT);
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Recomputes the same width as above, so both dimensions of mParams follow the 630:300
        // ratio.
        mParams.width = widthScreen - DesUtils.dip2px(context, 60);
        mParams.height = height;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen loses focus, so audio does not continue behind another
        // screen.
        mAudioPlayerPopup.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the caller that this screen does not consume the message.
        return false;
    }

    /**
     * Time of the last accepted tap on a system row of types 4, 7, 8, 9 or 10. It is shared by all
     * rows, so a tap within 1000 ms of the previous accepted tap on any row is ignored.
     */
    private long mClickItemMillisecond = 0;

    /**
     * Binds a row for each NoticeObjectBean; mNoticeType does not change while the adapter lives,
     * so every recycled view already holds the matching view-holder type.
     */
    class NoticeAdapter extends AdapterBase<NoticeObjectBean> {
        public NoticeAdapter(Context context) {
            super(context);
            // Placeholder avatar for school rows while loading and on failure; system rows
            // overwrite these defaults on the same bitmapUtils each time they bind.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head_rectangle);
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_head_rectangle);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            SchoolNoticeViewHolder viewHolder = null;
            final NoticeObjectBean notice = getItem(position);
            if (mNoticeType == 2) {
                if (null == convertView) {
                    viewHolder = new SchoolNoticeViewHolder();
                    convertView = inflater.inflate(R.layout.activity_ui_hometoschool_notices_item_school, null);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
                    viewHolder.headIcon = (RoundAngleImageView) convertView.findViewById(R.id.head_icon);
                    viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
                    viewHolder.sendTo = (TextView) convertView.findViewById(R.id.send_to);
                    viewHolder.textContent = (TextView) convertView.findViewById(R.id.text_content);
                    viewHolder.textContentFull = (TextView) convertView.findViewById(R.id.text_content_full);
                    viewHolder.audioShowView = (AudioShowView) convertView.findViewById(R.id.notice_audio);
                    viewHolder.noticePictures = (PictureAttachmentView) convertView.findViewById(R.id.notice_pictures);
                    viewHolder.textContentLayout = convertView.findViewById(R.id.text_content_layout);
                    viewHolder.expandCollapseBtn = (TextView) convertView.findViewById(R.id.expand_collpase);
                    viewHolder.bottomLayout = convertView.findViewById(R.id.bottom_layout);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (SchoolNoticeViewHolder) convertView.getTag();
                }
                SchoolNoticeViewHolder h = viewHolder;
                // DateShowUtils chooses between the df_Hm and df_Md_Hm patterns for the send time.
                h.date.setText(DateShowUtils.showFormatDate(notice.getSendTime(),DateShowUtils.df_Hm,DateShowUtils.df_Md_Hm));
                bitmapUtils.display(h.headIcon, notice.getSenderAvatar());
                h.sender.setText(notice.getSenderRealName() + "老师");
                // studentInfo is a JSON array of recipients whose names are joined with "、". Two
                // students "A" and "B" give "A、B", and an empty array gives an empty string.
                ArrayList<UserInfoBean> userInfoBeans = JSON.parseObject(notice.getStudentInfo(),
                        new TypeReference<ArrayList<UserInfoBean>>() {
                        });
                String uNames = "";
                for (int i = 0; i < userInfoBeans.size(); i++) {
                    if (!TextUtils.isEmpty(uNames)) {
                        uNames += "、";
                    }
                    uNames += userInfoBeans.get(i).getUname();
                }
                // Html.fromHtml renders the recipient names in #333333 after the "发送给:" label and
                // a non-breaking space.
                h.sendTo.setText(Html.fromHtml("发送给:&nbsp;<font color=\"#333333\">" + uNames + "</font>"));
                // The full text is always set, so the expand button only needs to swap which of
                // the two text views is visible.
                h.textContentFull.setText(notice.getContent());
                if (TextUtils.isEmpty(notice.getContent())) {
                    h.textContent.setText("");
                    h.textContentLayout.setVisibility(View.GONE);
                } else {
                    // Each bind resets the row to the collapsed state, so a recycled view does not
                    // keep another notice's expanded text.
                    h.textContentLayout.setVisibility(View.VISIBLE);
                    h.textContent.setVisibility(View.VISIBLE);
                    h.textContentFull.setVisibility(View.GONE);
                    h.expandCollapseBtn.setText("阅读全文");
                    // Threshold of 100 characters. A 150-character notice shows its first 100
                    // characters plus "..." with the button visible; 100 characters or fewer show
                    // in full with the button hidden.
                    if (notice.getContent().length() <= 100) {
                        h.textContent.setText(notice.getContent());
                        h.expandCollapseBtn.setVisibility(View.GONE);
                    } else {
                        h.textContent.setText(notice.getContent().substring(0, 100) + "...");
                        h.expandCollapseBtn.setVisibility(View.VISIBLE);
                    }
                }
                // Copy of the holder for the click listener, which toggles the views of this
                // recycled row.
                SchoolNoticeViewHolder finalViewHolder = viewHolder;
                h.expandCollapseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The expanded or collapsed state is read from the button's text, not
                        // stored per item. Each bind resets the row to the collapsed state.
                        if (finalViewHolder.expandCollapseBtn.getText().toString().equals("阅读全文")) {
                            finalViewHolder.textContent.setVisibility(View.GONE);
                            finalViewHolder.textContentFull.setVisibility(View.VISIBLE);
                            finalViewHolder.expandCollapseBtn.setText("收起");
                        } else {
                            finalViewHolder.textContent.setVisibility(View.VISIBLE);
                            finalViewHolder.textContentFull.setVisibility(View.GONE);
                            finalViewHolder.expandCollapseBtn.setText("阅读全文");
                        }
                    }
                });
                // The attach object is read without a null check; only the image list itself is
                // checked for null and empty.
                if (notice.getAttach().getImage() != null && notice.getAttach().getImage().size() > 0) {
                    h.noticePictures.setData(notice.getAttach().getImage(), false);
                    h.noticePictures.setVisibility(View.VISIBLE);
                    // The listener is replaced on each bind, so view() opens this row's images and
                    // not those of the notice the recycled view held before; add() does nothing
                    // here.
                    h.noticePictures.setListener(new PictureAttachmentView.Listener() {
                        @Override
                        public void add() {

                        }

                        @Override
                        public void view(int position, boolean animate) {
                            // The viewer receives the tapped index, the whole image list and edit
                            // mode turned off.
                            Bundle bundle = new Bundle();
                            bundle.putInt("picture_index", position);
                            bundle.putSerializable("picture_list", notice.getAttach().getImage());
                            bundle.putBoolean("is_edit_mode", false);
                            Intent intent = new Intent(context, ShowBigImageActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    h.noticePictures.setVisibility(View.GONE);
                }
                // Only the first audio attachment is shown, with its URL and length.
                if (notice.getAttach().getAudio() != null && notice.getAttach().getAudio().size() > 0) {
                    h.audioShowView.setAudioPath(notice.getAttach().getAudio().get(0).getUrl(), notice.getAttach().getAudio().get(0).getLength());
                    h.audioShowView.setVisibility(View.VISIBLE);
                    h.audioShowView.setListener(new AudioShowView.Listener() {
                        @Override
                        public void onPlay(String audioPath, int duration) {
                            // Plays through the shared popup, so starting audio on one row uses
                            // the same player as every other row.
                            mAudioPlayerPopup.play(audioPath, duration);
                        }
                    });
                } else {
                    h.audioShowView.setVisibility(View.GONE);
                }
                final SchoolNoticeViewHolder viewHolder1 = viewHolder;
                // Status "1" counts as confirmed: the confirm bar is hidden and the card turns
                // white. Any other value, including null, shows the yellow card with the bar.
                if ("1".equals(notice.getConfirmStatus())) {
                    h.bottomLayout.setVisibility(View.GONE);
                    h.contentLayout.setBackgroundResource(R.drawable.round_corner_white_solid_light_gray_stroke);
                } else {
                    h.bottomLayout.setVisibility(View.VISIBLE);
                    h.contentLayout.setBackgroundResource(R.drawable.round_corner_yellow_solid_fffeee_gray_stroke);
                    // Tapping sends the confirmation, marks the bean as confirmed so later rebinds
                    // of this position show it confirmed, and updates the row at once without
                    // waiting for the server; a success reply sets RESULT_OK.
                    h.bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noticePresenter.confirmSchoolNotice(notice.getNoticeId());
                            getItem(position).setConfirmStatus("1");
                            viewHolder1.bottomLayout.setVisibility(View.GONE);
                            viewHolder1.contentLayout.setBackgroundResource(R.drawable.round_corner_white_solid_light_gray_stroke);
                        }
                    });
                }
            } else if (mNoticeType == 1) {
                SystemNoticeViewHolder systemNoticeViewHolder;
                if (null == convertView) {
                    systemNoticeViewHolder = new SystemNoticeViewHolder();
                    convertView = inflater.inflate(R.layout.activity_ui_hometoschool_system_notices_item_school, null);
                    systemNoticeViewHolder.date = (TextView) convertView.findViewById(R.id.system_notice_date);
                    systemNoticeViewHolder.title = (TextView) convertView.findViewById(R.id.system_notice_title);
                    systemNoticeViewHolder.verticalLayout = (LinearLayout) convertView.findViewById(R.id.system_notice_content_vertical_layout);
                    systemNoticeViewHolder.verticalImg = (ImageView) convertView.findViewById(R.id.system_notice_vertical_img);
                    systemNoticeViewHolder.verticalImgLayout = (RelativeLayout) convertView.findViewById(R.id.system_notice_vertical_img_layout);
                    systemNoticeViewHolder.verticalContent = (TextView) convertView.findViewById(R.id.system_notice_vertical_content);
                    systemNoticeViewHolder.horizontalLayout = (LinearLayout) convertView.findViewById(R.id.system_notice_content_horizontal_layout);
                    systemNoticeViewHolder.horizontalImg = (ImageView) convertView.findViewById(R.id.system_notice_horizontal_img);
                    systemNoticeViewHolder.horizontalContent = (TextView) convertView.findViewById(R.id.system_notice_horizontal_content);
                    systemNoticeViewHolder.bottomContent = (TextView) convertView.findViewById(R.id.system_notice_bottom_content);
                    systemNoticeViewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.system_notice_bottom_layout);
                    systemNoticeViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.system_notice_content_layout);
                    systemNoticeViewHolder.price = (TextView) convertView.findViewById(R.id.system_notice_price);
                    convertView.setTag(systemNoticeViewHolder);
                } else {
                    systemNoticeViewHolder = (SystemNoticeViewHolder) convertView.getTag();
                }
                SystemNoticeViewHolder h = systemNoticeViewHolder;
                // System rows load with a blank placeholder and fall back to a dedicated failure
                // image; this reconfigures the adapter's shared bitmapUtils on every bind.
                bitmapUtils.configDefaultLoadingImage(new BitmapDrawable());
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.system_notice_fail_image);
                h.date.setText(DateShowUtils.showFormatDate(notice.getSendTime(),DateShowUtils.df_Hm,DateShowUtils.df_Md_Hm));
                h.title.setText(notice.getTitle());
                // With no button name, the bottom label falls back to "查看详情".
                if (TextUtils.isEmpty(notice.getButtonName())) {
                    h.bottomContent.setText("查看详情");
                } else {
                    h.bottomContent.setText(notice.getButtonName());
                }
                // Both content layouts are hidden first, and each type branch shows only the one
                // it uses; no branch here shows the horizontal layout.
                h.verticalLayout.setVisibility(View.GONE);
                h.horizontalLayout.setVisibility(View.GONE);
                // Type 1: optional image, text and a bottom bar; a tap is reported and then
                // routed.
                if ("1".equals(notice.getSystemMsgType())) {
                    h.verticalLayout.setVisibility(View.VISIBLE);
                    h.bottomLayout.setVisibility(View.VISIBLE);
                    // The image URL prefers the full image and falls back to its thumbnail; with
                    // no images, or both URLs empty, it stays empty and the image area is hidden.
                    String url = "";
                    if (notice.getAttach().getImage() != null && notice.getAttach().getImage().size() > 0) {
                        if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrl())) {
                            url = notice.getAttach().getImage().get(0).getUrl();
                        } else if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrlThumb())) {
                            url = notice.getAttach().getImage().get(0).getUrlThumb();
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        h.verticalImgLayout.setVisibility(View.VISIBLE);
                        h.verticalImg.setVisibility(View.VISIBLE);
                        h.verticalImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        // FIT_XY stretches the image into the mParams box, so every picture is
                        // shown at the 630:300 ratio whatever its own size.
                        h.verticalImg.setLayoutParams(mParams);
                        bitmapUtils.display(h.verticalImg, url);
                    } else {
                        h.verticalImgLayout.setVisibility(View.GONE);
                        h.verticalImg.setVisibility(View.GONE);
                    }
                    h.verticalContent.setText(notice.getContent());
                    h.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the tap, then passes every routing field of the notice to
                            // UP360NoticeManager with no student list.
                            eventReport(notice);
                            UP360NoticeManager noticeManager = new UP360NoticeManager(NoticesActivity.this, vMainLayout, mSPU);
                            noticeManager.check(notice.getNoticeId(), notice.getBusinessId(), notice.getSystemMsgType(),
                                    notice.getServiceCode(), notice.getModuleCode(), notice.getModuleId(), notice.getUrl(), notice.getAndroidVersion(), null);
                        }
                    });
                } else if ("2".equals(notice.getSystemMsgType())) {
                    // Type 2 is text only: no image and no bottom bar.
                    h.verticalLayout.setVisibility(View.VISIBLE);
                    h.bottomLayout.setVisibility(View.GONE);
                    h.verticalImg.setVisibility(View.GONE);
                    h.verticalImgLayout.setVisibility(View.GONE);
                    h.verticalContent.setText(notice.getContent());
                    // The empty listener replaces any listener left on a recycled row by another
                    // type, so tapping a type 2 notice does nothing.
                    h.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if ("3".equals(notice.getSystemMsgType())) {
                    // Type 3 binds and routes exactly like type 1.
                    h.verticalLayout.setVisibility(View.VISIBLE);
                    h.bottomLayout.setVisibility(View.VISIBLE);
                    String url = "";
                    if (notice.getAttach().getImage() != null && notice.getAttach().getImage().size() > 0) {
                        if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrl())) {
                            url = notice.getAttach().getImage().get(0).getUrl();
                        } else if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrlThumb())) {
                            url = notice.getAttach().getImage().get(0).getUrlThumb();
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        h.verticalImg.setVisibility(View.VISIBLE);
                        h.verticalImgLayout.setVisibility(View.VISIBLE);
                        h.verticalImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        h.verticalImg.setLayoutParams(mParams);
                        bitmapUtils.display(h.verticalImg, url);
                    } else {
                        h.verticalImg.setVisibility(View.GONE);
                        h.verticalImgLayout.setVisibility(View.GONE);
                    }
                    h.verticalContent.setText(notice.getContent());
                    h.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            eventReport(notice);
                            UP360NoticeManager noticeManager = new UP360NoticeManager(NoticesActivity.this, vMainLayout, mSPU);
                            noticeManager.check(notice.getNoticeId(), notice.getBusinessId(), notice.getSystemMsgType(),
                                    notice.getServiceCode(), notice.getModuleCode(), notice.getModuleId(), notice.getUrl(), notice.getAndroidVersion(), null);
                        }
                    });
                } else if ("4".equals(notice.getSystemMsgType()) || "9".equals(notice.getSystemMsgType()) ||
                        "7".equals(notice.getSystemMsgType()) || "8".equals(notice.getSystemMsgType())||"10".equals(notice.getSystemMsgType())) {
                    // Types 4, 7, 8, 9 and 10 show the same image and text layout as type 1, but a
                    // tap is debounced, is not reported, and passes the parsed student list to
                    // UP360NoticeManager.
                    h.verticalLayout.setVisibility(View.VISIBLE);
                    h.bottomLayout.setVisibility(View.VISIBLE);
                    String url = "";
                    if (notice.getAttach().getImage() != null && notice.getAttach().getImage().size() > 0) {
                        if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrl())) {
                            url = notice.getAttach().getImage().get(0).getUrl();
                        } else if (!TextUtils.isEmpty(notice.getAttach().getImage().get(0).getUrlThumb())) {
                            url = notice.getAttach().getImage().get(0).getUrlThumb();
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        h.verticalImgLayout.setVisibility(View.VISIBLE);
                        h.verticalImg.setVisibility(View.VISIBLE);
                        h.verticalImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        h.verticalImg.setLayoutParams(mParams);
                        bitmapUtils.display(h.verticalImg, url);
                    } else {
                        h.verticalImgLayout.setVisibility(View.GONE);
                        h.verticalImg.setVisibility(View.GONE);
                    }
                    h.verticalContent.setText(notice.getContent());
                    h.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A tap counts only if more than 1000 ms have passed since the last
                            // accepted one; the time is recorded before routing, so a quick second
                            // tap is dropped.
                            long clickTimeMillisecond = System.currentTimeMillis();

                            // ignore repeated clicks within one second
                            if ((clickTimeMillisecond - mClickItemMillisecond) > 1000*1) {

                                mClickItemMillisecond = clickTimeMillisecond;

                                // Stays null when studentInfo is empty, so check receives null
                                // rather than an empty list.
                                List<UserInfoBean> studentInfoBeanList = null;
                                if (!TextUtils.isEmpty(notice.getStudentInfo())) {
                                    studentInfoBeanList = JSON.parseArray(notice.getStudentInfo(), UserInfoBean.class);
                                }
                                UP360NoticeManager noticeManager = new UP360NoticeManager(NoticesActivity.this, vMainLayout, mSPU);
                                noticeManager.check(notice.getNoticeId(), notice.getBusinessId(), notice.getSystemMsgType(),
                                        notice.getServiceCode(), notice.getModuleCode(), notice.getModuleId(), notice.getUrl(), notice.getAndroidVersion(), studentInfoBeanList);

                            }
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Holds the views of a school notice row, found once when the row is first inflated.
         */
        class SchoolNoticeViewHolder {
            TextView date;
            RoundAngleImageView headIcon;
            TextView sender, sendTo, textContent, textContentFull;
            PictureAttachmentView noticePictures;
            AudioShowView audioShowView;
            View textContentLayout;
            TextView expandCollapseBtn;
            View bottomLayout;
            View contentLayout;

        }


        /**
         * Holds the views of a system notice row, found once when the row is first inflated.
         */
        class SystemNoticeViewHolder {
            public TextView date;
            public TextView title;
            public TextView bottomContent;
            public TextView horizontalContent;
            public TextView verticalContent;
            public TextView price;
            public ImageView horizontalImg;
            public ImageView verticalImg;
            public RelativeLayout verticalImgLayout;
            public LinearLayout horizontalLayout;
            public LinearLayout verticalLayout;
            public LinearLayout bottomLayout;
            public LinearLayout contentLayout;
        }
    }

    /**
     * Builds query-style attributes, leaving out empty fields. Notice 7 with systemMsgType 1,
     * moduleCode "M" and user 42 gives "noticeId=7&systemMsgType=1&moduleCode=M&userId=42". Only
     * the first student's uid is added, and a USER_ID of 0 is left out.
     */
    private void eventReport(NoticeObjectBean notice) {
        String senderAttrs = "noticeId=" + notice.getNoticeId();
        if (!TextUtils.isEmpty(notice.getSystemMsgType())) {
            senderAttrs += "&" + "systemMsgType=" + notice.getSystemMsgType();
        }
        if (!TextUtils.isEmpty(notice.getModuleCode())) {
            senderAttrs += "&" + "moduleCode=" + notice.getModuleCode();
        }
        if (!TextUtils.isEmpty(notice.getServiceCode())) {
            senderAttrs += "&" + "serviceCode=" + notice.getServiceCode();
        }
        if (!TextUtils.isEmpty(notice.getStudentInfo())) {
            List<UserInfoBean> list = JSON.parseArray(notice.getStudentInfo(), UserInfoBean.class);
            if (list.size() > 0) {
                senderAttrs += "&" + "studentUserId=" + list.get(0).getUid();
            }
        }
        if(SystemConstants.USER_ID != 0){
            senderAttrs += "&" + "userId=" + SystemConstants.USER_ID;
        }
        // Sends the attribute string with a fixed event label and the event id
        // "event_notice_up360".
        OperationUtil.eventReport(context,"通知_向上网","event_notice_up360",senderAttrs);
    }

    /**
     * Callbacks passed to the presenter when it is created in loadViewLayout.
     */
    private INoticeView iNoticeView = new INoticeView() {


        @Override
        public void onConfirmSchoolNoticeSuccess() {
            // Sets RESULT_OK so the screen that opened this one can tell that a notice was
            // confirmed.
            setResult(Activity.RESULT_OK);
        }


        @Override
        public void onGetLocalConversations(ArrayList<HomeToSchoolBean> lastNotice) {
            ArrayList<NoticeObjectTableBean> noticeList = NoticeDBHelper.install(context).getNotices(mNoticeType, 0);
            ArrayList<NoticeObjectBean> mRealNoticeList = new ArrayList<>();
            for (int i = 0; i < noticeList.size(); i++) {
                mRealNoticeList.add(JSON.parseObject(noticeList.get(i).getNoticeJson(), new TypeReference<NoticeObjectBean>() {
                }));
            }
            // clearTo replaces all rows, including pages added by pulling up, so after a refresh
            // the list holds only the first page again.
            mAdapter.clearTo(mRealNoticeList);

            // Stops both indicators, because this callback ends the pull-down request, and stamps
            // the refresh label with the current time.
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.setLastUpdatedLabel(TimeUtils.getCurrentTime(TimeUtils.dateFormat));

            // Repeats the status update so notices stored by this refresh get status 1 as well.
            NoticeDBHelper.install(context).updateNoticeStatus(1, mNoticeType);
        }
    };
}
