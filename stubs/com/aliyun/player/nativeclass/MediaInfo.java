// Stands in for the video player SDK's MediaInfo (not served by any registry): what is known of
// the prepared source.
package com.aliyun.player.nativeclass;

public class MediaInfo {

    /** ms */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
