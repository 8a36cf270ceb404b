/*
 * Shows one subtitle line over the bottom of the player. setData() installs the cue list and
 * clears the text. The player calls refresh() with the playback position to show the cue covering
 * that time, and onCompletion() to clear it at the end.
 */
package com.up360.common.view.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up360.common.view.videoplayer.subtitle.SubtitlesModel;

import java.util.ArrayList;

/**
 * 字幕显示：按播放位置显示对应的一条字幕
 */
public class SubtitleView extends FrameLayout {

    private TextView mText;
    private ArrayList<SubtitlesModel> mData;

    public SubtitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(16);
        mText.setGravity(Gravity.CENTER);
        mText.setShadowLayer(3, 1, 1, Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 留出底部控制栏的高度
        lp.bottomMargin = (int) (52 * density);
        addView(mText, lp);
    }

    public void setData(ArrayList<SubtitlesModel> data) {
        // Clears the old line so nothing from a previous list stays on screen until the next
        // refresh.
        mData = data;
        mText.setText("");
    }

    /**
     * 显示position(毫秒)所在的字幕，没有则清空
     */
    public void refresh(int position) {
        String text = "";
        if (mData != null) {
            // Linear scan with inclusive bounds that stops at the first match, e.g. a cue from
            // 1000 to 3500 still shows at position 3500; overlapping cues show the earlier one in
            // the list.
            for (SubtitlesModel model : mData) {
                if (position >= model.getStart() && position <= model.getEnd()) {
                    text = model.getContent();
                    break;
                }
            }
        }
        // Setting only on change avoids re-laying out the text on every position update while the
        // same cue is showing.
        if (!TextUtils.equals(text, mText.getText())) {
            mText.setText(text);
        }
    }

    public void onCompletion() {
        mText.setText("");
    }
}
