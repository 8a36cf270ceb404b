// Stands in for the video player SDK's GlobalPlayerConfig (not served by any registry): settings
// shared by all players: the cache limits and the kind of source played.
package com.aliyun.player.alivcplayerexpand.constants;

public class GlobalPlayerConfig {

    /** The kind of source: a plain address (URL) or one of the cloud's signed kinds. */
    public enum PLAYTYPE {
        URL, STS, MPS, AUTH, DEFAULT
    }

    /** The kind chosen in the player's settings; none chosen: DEFAULT. */
    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;

    public static class PlayCacheConfig {
        public static boolean mEnableCache = false;
        public static int mMaxDurationS = 100;
        public static int mMaxSizeMB = 200;
    }
}
