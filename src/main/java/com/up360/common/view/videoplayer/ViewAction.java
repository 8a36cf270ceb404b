/*
 * Shared operations for the layers drawn over the video player: reset, show, hide with a HideType,
 * and reacting to a screen-mode change.
 */
package com.up360.common.view.videoplayer;

import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;

/**
 * 播放器上各层控件的共同操作：复位、显示、隐藏、切换屏幕模式
 */
public interface ViewAction {

    /**
     * 隐藏方式：Normal 普通隐藏；End 播放结束后隐藏，复位前不再显示
     */
    enum HideType {
        Normal, End
    }

    void reset();

    void show();

    void hide(HideType hideType);

    void setScreenModeStatus(AliyunScreenMode mode);
}
