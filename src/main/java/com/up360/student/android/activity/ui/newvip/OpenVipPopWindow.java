/*
 * Shows a full-screen VIP purchase popup. The constructor inflates the layout and wires the
 * buttons, bindData fills the popup from an NVIPPayRemindBean, and show or showAsDropDown displays
 * it. bindData decides which buttons are visible and what the two bottom buttons say. The click
 * handlers later read those labels back to choose an openVipListener method, so the label strings
 * act as state shared between bindData and the handlers. Each button dismisses the popup after
 * notifying its listener, if one is set.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.activity.view.SpaceItemDecoration4Vip;
import com.up360.student.android.bean.NVIPPayRemindBean;
import com.up360.student.android.utils.DesUtils;

/**
 * vip业务弹窗
 */
public class OpenVipPopWindow extends PopupWindow {

    private Context context;
    private BitmapUtils bitmapUtils;

    private RoundAngleImageViewEx rivImg;
    private RecyclerView rvStudent;
    private TextView tvBuy;
    private TextView tvTrialTip;
    private ImageView ivClose;
    private LinearLayout linearVipPopBottom;
    private TextView tvVipPopBuy, tvVipPopTrial;

    /**
     * Stays null until bindData runs. It is passed unchanged to every openVipListener callback, so
     * bindData should be called before the popup is shown.
     */
    private String serviceCode;

    private onCloseListener closeListener;
    private openVipListener listener;

    private PayRindUsrAdapter usrAdapter;

    public void setCloseListener(onCloseListener listener) {
        this.closeListener = listener;
    }

    public void setListener(openVipListener listener) {
        this.listener = listener;
    }

    public OpenVipPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * A null bean leaves the popup untouched. When the user list is null or empty, only the image
     * and serviceCode are updated, and the tip and button visibility keep their layout or earlier
     * state.
     */
    public void bindData(NVIPPayRemindBean bean) {
        if (bean == null) {
            return;
        }
        bitmapUtils.display(rivImg, bean.getImage());
        if (bean.getUserList() != null && bean.getUserList().size() > 0) {
            // 最后一个如果不是省略号，则需要添加一个省略号
            int size = bean.getUserList().size();
            // The marker is appended to the bean's own list, so binding the same bean twice adds
            // it only once. For example, three users become four items, and a second call finds
            // type 1 at the end and adds nothing. Type 1 matches TYPE_ELLIPSIS in
            // PayRindUsrAdapter.
            if (bean.getUserList().get(size - 1).getType() != 1) {
                NVIPPayRemindBean.VIPUserBean vipUserBean = new NVIPPayRemindBean.VIPUserBean();
                vipUserBean.setType(1);
                bean.getUserList().add(vipUserBean);
            }
            usrAdapter.bindData(bean.getUserList());

            if (bean.getLeftTimesInfo().getShowMessage() == 0) {
                tvTrialTip.setVisibility(View.GONE);
            } else {
                tvTrialTip.setVisibility(View.VISIBLE);
                tvTrialTip.setText(bean.getLeftTimesInfo().getMessage());
            }
            // There are three button states. With trials left (leftCount 2, say), both bottom
            // buttons show, labelled for buying and for trying. With no trials left and
            // permissionStatus 1, they are labelled for member access and for opening, and the tip
            // is hidden. In every other case only the single tvBuy button shows.
            if (bean.getLeftTimesInfo().getLeftCount() > 0) {
                linearVipPopBottom.setVisibility(View.VISIBLE);
                tvVipPopBuy.setText("开通学习");
                tvVipPopTrial.setText("开始试用");
                tvBuy.setVisibility(View.GONE);
            } else {
                if (bean.getPermissionStatus() == 1) {
                    linearVipPopBottom.setVisibility(View.VISIBLE);
                    tvVipPopBuy.setText("会员免费");
                    tvVipPopTrial.setText("开通学习");
                    tvBuy.setVisibility(View.GONE);
                    tvTrialTip.setVisibility(View.GONE);
                } else {
                    linearVipPopBottom.setVisibility(View.GONE);
                    tvBuy.setVisibility(View.VISIBLE);
                }
            }
        }
        serviceCode = bean.getServiceCode();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_vip_buy, null);
        setContentView(view);

        rivImg = view.findViewById(R.id.riv_vip_pop_buy_img);
        rvStudent = view.findViewById(R.id.rv_vip_pop_buy);
        tvBuy = view.findViewById(R.id.tv_vip_pop_buy_tostudy);
        ivClose = view.findViewById(R.id.iv_vip_pop_buy_close);
        linearVipPopBottom = view.findViewById(R.id.linear_vip_pop_bottom);
        tvVipPopBuy = view.findViewById(R.id.tv_vip_pop_buy);
        tvVipPopTrial = view.findViewById(R.id.tv_vip_pop_trial);
        tvTrialTip = view.findViewById(R.id.tv_trial_tip);

        // The popup fills the screen, and its translucent dark background dims the screen behind
        // the content. Touches outside the content do not dismiss it, and with clipping off the
        // window may extend past the screen bounds.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setAnimationStyle(R.style.AnimationFadeUpDown);
        setTouchable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);

        bitmapUtils = new BitmapUtils(context);
        usrAdapter = new PayRindUsrAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpaceItemDecoration4Vip decoration = new SpaceItemDecoration4Vip(0, DesUtils.dip2px(context, 10), 0, 0);
        rvStudent.addItemDecoration(decoration);
        rvStudent.setLayoutManager(manager);
        rvStudent.setItemAnimator(new DefaultItemAnimator());
        rvStudent.setAdapter(usrAdapter);

        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is only logged when a listener is set, but the popup is
                // dismissed either way.
                if (listener != null) {
                    listener.onClickOpen(serviceCode);
                    MobclickAgent.onEvent(context, "EV_VIP_Pop_Buy");
                }
                dismiss();
            }
        });

        tvVipPopBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This branches on the label text that bindData set. If the labels in bindData
                    // change, this comparison and the one in the trial handler must change with
                    // them, or clicks will reach the wrong callback.
                    if (tvVipPopBuy.getText().toString().equals("会员免费")) {
                        listener.toMembership(serviceCode);
                    } else {
                        listener.onClickOpen(serviceCode);
                        MobclickAgent.onEvent(context, "EV_VIP_Pop_Buy");
                    }
                }
                dismiss();
            }
        });

        tvVipPopTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // "开通学习" appears on this button only in the permissionStatus 1 state. In the
                    // trial state the button carries the trial label and routes to onVipTrial
                    // instead.
                    if (tvVipPopTrial.getText().toString().equals("开通学习")) {
                        listener.onClickOpen(serviceCode);
                        MobclickAgent.onEvent(context, "EV_VIP_Pop_Buy");
                    } else {
                        listener.onVipTrial(serviceCode);
                        MobclickAgent.onEvent(context, "EV_VIP_Pop_Free");
                    }
                }
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClickClose();
                }
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and above, the height is cut to the space below the anchor. For example,
        // heightPixels 1920, rect.bottom 400 and yoff 20 give 1500. The new height stays set for
        // later shows and replaces the MATCH_PARENT set in initView.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void show(View parent) {
        // The isShowing guard stops repeated calls from showing the popup twice. The popup is
        // centered on the parent's window with no offset.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0,0);
        }
    }

    /**
     * Called only from the close icon, before the popup dismisses itself.
     */
    public interface onCloseListener {
        void onClickClose();
    }

    /**
     * Each method receives the serviceCode stored by the most recent bindData call.
     */
    public interface openVipListener {
        void onClickOpen(String serviceCode);

        void onVipTrial(String serviceCode);

        void toMembership(String serviceCode);
    }
}
