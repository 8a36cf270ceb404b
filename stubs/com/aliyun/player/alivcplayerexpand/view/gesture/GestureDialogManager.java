// Stands in for the video player SDK's GestureDialogManager (not served by any registry): while a
// drag changes the brightness or the volume, a small box over the player shows the new level; the
// brightness is applied to the activity's window.
package com.aliyun.player.alivcplayerexpand.view.gesture;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GestureDialogManager {

    private final Activity activity;
    private PopupWindow brightnessDialog;
    private PopupWindow volumeDialog;
    /** levels (0..100) when the drag began */
    private int startBrightness;
    private float startVolume;
    /** a drag is going on */
    private boolean brightnessDragging, volumeDragging;

    public GestureDialogManager(Activity activity) {
        this.activity = activity;
    }

    private PopupWindow box() {
        TextView text = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        PopupWindow p = new PopupWindow(text, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        p.setBackgroundDrawable(new ColorDrawable(0x99000000));
        return p;
    }

    private static void show(PopupWindow p, View parent) {
        if (!p.isShowing() && parent.getWindowToken() != null) {
            p.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    private static int clamp(float v) {
        return (int) Math.max(0, Math.min(100, v));
    }

    /** Starts a brightness drag at the given level (0..100); does nothing while one goes on. */
    public void showBrightnessDialog(View parent, int brightness) {
        if (brightnessDragging) {
            return;
        }
        brightnessDragging = true;
        startBrightness = clamp(brightness);
        if (brightnessDialog == null) {
            brightnessDialog = box();
        }
        ((TextView) brightnessDialog.getContentView()).setText("亮度 " + startBrightness + "%");
        show(brightnessDialog, parent);
    }

    /** changePercent: the drag down as a share (%) of the player height; returns the new level. */
    public int updateBrightnessDialog(int changePercent) {
        int level = clamp(startBrightness - changePercent);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0.01f, level / 100f);
        activity.getWindow().setAttributes(lp);
        if (brightnessDialog != null) {
            ((TextView) brightnessDialog.getContentView()).setText("亮度 " + level + "%");
        }
        return level;
    }

    public void dismissBrightnessDialog() {
        brightnessDragging = false;
        if (brightnessDialog != null && brightnessDialog.isShowing()) {
            brightnessDialog.dismiss();
        }
    }

    /** Starts a volume drag at the given level (0..100); does nothing while one goes on. */
    public void showVolumeDialog(View parent, float volume) {
        if (volumeDragging) {
            return;
        }
        volumeDragging = true;
        startVolume = clamp(volume);
        if (volumeDialog == null) {
            volumeDialog = box();
        }
        ((TextView) volumeDialog.getContentView()).setText("音量 " + (int) startVolume + "%");
        show(volumeDialog, parent);
    }

    /** changePercent: the drag down as a share (%) of the player height; returns the new level. */
    public float updateVolumeDialog(int changePercent) {
        int level = clamp(startVolume - changePercent);
        if (volumeDialog != null) {
            ((TextView) volumeDialog.getContentView()).setText("音量 " + level + "%");
        }
        return level;
    }

    public void dismissVolumeDialog() {
        volumeDragging = false;
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.dismiss();
        }
    }
}
