// Stands in for the video player SDK's OnTipsViewBackClickListener (not served by any registry):
// told when the back button of a tip over the video is pressed.
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
