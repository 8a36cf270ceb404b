// Stands in for the video player SDK's AliyunScreenMode (not served by any registry): the player
// in the page (Small) or filling the landscape screen (Full).
package com.aliyun.player.aliyunplayerbase.util;

public enum AliyunScreenMode {
    Small, Full
}
