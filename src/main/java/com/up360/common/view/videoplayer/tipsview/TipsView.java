/*
 * Stacks the player's tip layers in one FrameLayout. Two LoadingView spinners, one for network
 * loading and one for buffering, sit in the center. Three full-size panels cover the player: the
 * mobile-network prompt with continue and stop buttons, the load-error panel with retry, and the
 * replay panel. A back button is drawn on top. The show and hide methods toggle these children and
 * then recompute the back button, which is visible only while a covering panel is. Button clicks
 * are sent to OnTipClickListener according to the button's label.
 */
package com.up360.common.view.videoplayer.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.up360.common.R;

/**
 * 播放器上的提示：加载中、缓冲中、移动网络提示(继续/停止播放)、加载失败(重试)、播放结束(重播)
 */
public class TipsView extends FrameLayout {

    private LoadingView mNetLoadingView;
    /**
     * A separate instance lets buffering show a percentage without changing the network-loading
     * spinner.
     */
    private LoadingView mBufferLoadingView;
    private View mNetChangeView;
    private View mErrorView;
    private View mReplayView;
    private ImageView mBackBtn;
    private OnTipClickListener mOnTipClickListener;

    public TipsView(Context context) {
        super(context);
        mNetLoadingView = new LoadingView(context);
        // Children added later are drawn on top, so the panels cover the spinners and the back
        // button, added last, sits above every panel.
        addView(mNetLoadingView, center());
        mBufferLoadingView = new LoadingView(context);
        addView(mBufferLoadingView, center());

        // panel() adds each panel to this layout itself and returns it for later visibility
        // changes.
        mNetChangeView = panel(context, "当前为移动网络，继续播放将消耗流量", "继续播放", "停止播放");
        mErrorView = panel(context, "视频加载失败，请检查网络", "重试", null);
        mReplayView = panel(context, "", "重播", null);

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        mBackBtn = new ImageView(context);
        mBackBtn.setImageResource(R.drawable.rm_left_arrow_white);
        mBackBtn.setPadding(pad, pad, pad, pad);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTipClickListener != null) {
                    mOnTipClickListener.onClose();
                }
            }
        });
        addView(mBackBtn, new LayoutParams((int) (44 * density), (int) (44 * density), Gravity.TOP | Gravity.START));
        // Everything starts hidden, including the back button via updateBackBtn().
        hideAll();
    }

    private static LayoutParams center() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * 盖住整个播放器的提示层：一行文字和一到两个按钮
     */
    private View panel(Context context, String message, String button1, String button2) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xcc000000);
        // A clickable panel consumes taps so they do not reach the player controls beneath it.
        panel.setClickable(true);
        // An empty message adds no text row, so the replay panel shows only its button; message
        // must not be null.
        if (message.length() > 0) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setText(message);
            panel.addView(text);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        panel.addView(buttons, lp);
        buttons.addView(button(context, button1));
        if (button2 != null) {
            buttons.addView(button(context, button2));
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return panel;
    }

    private TextView button(Context context, final String text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        button.setBackgroundColor(0xff47cf5b);
        int pad = (int) (8 * density);
        // Horizontal padding is twice the vertical, e.g. 16 dp by 8 dp.
        button.setPadding(pad * 2, pad, pad * 2, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left and right margins space two buttons 16 dp apart.
        lp.leftMargin = pad;
        lp.rightMargin = pad;
        button.setLayoutParams(lp);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTipClickListener == null) {
                    return;
                }
                // The action is chosen by the button's label, so each label passed to panel() must
                // match one of these strings exactly or the click does nothing.
                if ("继续播放".equals(text)) {
                    mOnTipClickListener.onContinuePlay();
                } else if ("停止播放".equals(text)) {
                    mOnTipClickListener.onStopPlay();
                } else if ("重试".equals(text)) {
                    mOnTipClickListener.onRetryPlay();
                } else if ("重播".equals(text)) {
                    mOnTipClickListener.onReplay();
                }
            }
        });
        return button;
    }

    /**
     * 有盖住播放器的提示时显示返回按钮
     */
    private void updateBackBtn() {
        // Only the three covering panels count; the loading spinners leave the player's own
        // controls usable, so they do not show the back button.
        boolean covered = mNetChangeView.getVisibility() == VISIBLE || mErrorView.getVisibility() == VISIBLE
                || mReplayView.getVisibility() == VISIBLE;
        mBackBtn.setVisibility(covered ? VISIBLE : GONE);
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.mOnTipClickListener = listener;
    }

    /**
     * The mode argument is not used.
     */
    public void setScreenModeStatus(AliyunScreenMode mode) {
        // 提示层铺满播放器，大小跟随播放器，无需按屏幕模式调整
    }

    public void showNetLoadingTipView() {
        mNetLoadingView.setVisibility(VISIBLE);
    }

    public void hideNetLoadingTipView() {
        mNetLoadingView.setVisibility(GONE);
    }

    public void showBufferLoadingTipView() {
        // Restores 加载中... so a percentage from a previous buffering pass is not shown.
        mBufferLoadingView.resetLoadingText();
        mBufferLoadingView.setVisibility(VISIBLE);
    }

    public void updateLoadingPercent(int percent) {
        mBufferLoadingView.updateLoadingPercent(percent);
    }

    public void hideBufferLoadingTipView() {
        mBufferLoadingView.setVisibility(GONE);
    }

    /**
     * show 为 false 时隐藏移动网络提示
     */
    public void showNetChangeTipView(boolean show, AliyunScreenMode mode) {
        // Showing the prompt hides both spinners; hiding it does not bring them back.
        if (show) {
            hideNetLoadingTipView();
            hideBufferLoadingTipView();
        }
        mNetChangeView.setVisibility(show ? VISIBLE : GONE);
        updateBackBtn();
    }

    /**
     * 加载失败，显示重试
     */
    public void showReloadTipView(AliyunScreenMode mode) {
        // The error panel replaces the mobile-network prompt, so the two covering panels do not
        // show together.
        mNetChangeView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        updateBackBtn();
    }

    public void showReplayTipView(AliyunScreenMode mode) {
        // Leaves other panels as they are; the back button is recomputed afterwards.
        mReplayView.setVisibility(VISIBLE);
        updateBackBtn();
    }

    public void hideErrorTipView() {
        mErrorView.setVisibility(GONE);
        updateBackBtn();
    }

    public void hideNetErrorTipView() {
        // Same effect as hideErrorTipView().
        hideErrorTipView();
    }

    public boolean isErrorShow() {
        return mErrorView.getVisibility() == VISIBLE;
    }

    /**
     * Checks the same view as isErrorShow(), since the reload tip and the error panel are one
     * panel.
     */
    public boolean isReloadViewShow() {
        return mErrorView.getVisibility() == VISIBLE;
    }

    /**
     * Resets every tip to hidden, then recomputes the back button, which ends up hidden.
     */
    public void hideAll() {
        mNetLoadingView.setVisibility(GONE);
        mBufferLoadingView.setVisibility(GONE);
        mNetChangeView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mReplayView.setVisibility(GONE);
        updateBackBtn();
    }

    /**
     * onContinuePlay and onStopPlay come from the mobile-network prompt, onRetryPlay from the
     * error panel, onReplay from the replay panel and onClose from the back button.
     */
    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRetryPlay();

        void onReplay();

        void onClose();
    }
}
