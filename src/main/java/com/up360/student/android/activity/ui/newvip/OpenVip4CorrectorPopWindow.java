/*
 * Shows a full-screen popup that offers a free trial or a VIP purchase for a lesson. After
 * construction, callers pass in the lesson with setLessongListBean and the trial count and service
 * code with bindData, then register the listeners. The buy and close buttons report to their
 * listeners and then dismiss the popup. The trial button reports only and leaves the popup open.
 */
package com.up360.student.android.activity.ui.newvip;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.RoundAngleImageViewEx;
import com.up360.student.android.bean.WrongQuestionBean;

public class OpenVip4CorrectorPopWindow extends PopupWindow {
    private Context context;
    private BitmapUtils bitmapUtils;

    private RoundAngleImageViewEx rivImg;
    private TextView tvTrial;
    private TextView tvBuy;
    private TextView tvTips;
    private ImageView ivClose;
    private String serviceCode;
    private WrongQuestionBean.LessongListBean lessongListBean;

    /**
     * Both listeners may be left unset, and every click handler checks for null before calling
     * them.
     */
    private onCloseListener closeListener;
    private openVipListener listener;

    public void setCloseListener(onCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setListener(openVipListener listener) {
        this.listener = listener;
    }

    public OpenVip4CorrectorPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setLessongListBean(WrongQuestionBean.LessongListBean lessongListBean) {
        this.lessongListBean = lessongListBean;
    }

    /**
     * Must be called before the buttons are clicked, because serviceCode stays null until it is
     * set here.
     */
    public void bindData(int leftVipTime,String serviceCode,String serviceDesc) {

        setLeftTime(leftVipTime);
        this.serviceCode = serviceCode;

        tvTips.setText("免费赠送数学高频错题名师精讲");
    }

    /**
     * A positive count shows the remaining trials, for example 2 gives "免费体验(剩余2次)". Zero or a
     * negative count switches the button to the used-up look.
     */
    public void setLeftTime(int leftVipTime) {
        if (leftVipTime > 0) {
            tvTrial.setText("免费体验(剩余" + leftVipTime + "次)");
        } else {
            // The used-up state removes the button background and greys the text. The positive
            // branch sets only the text, so it does not restore the background or colour.
            tvTrial.setBackground(null);
            tvTrial.setText("免费体验次数已用完");
            tvTrial.setTextColor(ContextCompat.getColor(context, R.color.text_gray_6));
        }
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_vip_buy_4corrector, null);
        rivImg = view.findViewById(R.id.riv_vip_pop_buy_img);
        tvTrial = view.findViewById(R.id.tv_vip_pop_buy_trial);
        tvBuy = view.findViewById(R.id.tv_vip_pop_buy_tostudy);
        ivClose = view.findViewById(R.id.iv_vip_pop_buy_close);
        tvTips=view.findViewById(R.id.tv_vip_pop_buy_tips);

        // Fills the whole window with a transparent backdrop, and with clipping off the popup may
        // extend past the screen edges.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.AnimationFadeUpDown);//动画
        this.setTouchable(true);
        // Touches outside the content do not dismiss the popup, so the close and buy buttons are
        // the only ways this class itself dismisses it.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setContentView(view);

        bitmapUtils = new BitmapUtils(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickOpen(serviceCode);
                }
                dismiss();
            }
        });
        // The trial click does not dismiss the popup, so the listener decides whether it stays
        // open. The lesson passed on is null unless setLessongListBean was called.
        tvTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickTrial(serviceCode,lessongListBean);
                }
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

    public interface onCloseListener {
        void onClickClose();
    }

    public interface openVipListener {
        void onClickOpen(String serviceCode);
        void onClickTrial(String serviceCode,WrongQuestionBean.LessongListBean bean);
    }

    /**
     * From Android 7.0 on, the MATCH_PARENT height is replaced so the popup runs from just below
     * the anchor to the bottom of the screen.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0 以后
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The space below the anchor is the screen height minus the bottom of the anchor's
            // visible area. With a screen of 1920 pixels, an anchor bottom of 400 and a yoff of
            // 20, the height becomes 1920 - 400 - 20 = 1500.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
