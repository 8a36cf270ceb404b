// Stands in for the video player SDK's ViewAction (not served by any registry): how a layer over
// the video is hidden.
package com.aliyun.player.alivcplayerexpand.view.interfaces;

public interface ViewAction {

    /** Normal: hidden for now; End: hidden because playback ended, until reset. */
    enum HideType {
        Normal, End
    }

    void reset();

    void show();

    void hide(HideType hideType);
}
