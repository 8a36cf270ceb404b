// Stands in for the video player SDK's InfoCode (not served by any registry): the kinds of
// progress news a player sends to IPlayer.OnInfoListener.
package com.aliyun.player.bean;

/**
 * Only three kinds here; the SDK's InfoCode has many more.
 */
public enum InfoCode {
    /** playback started by itself after prepare (auto play) */
    AutoPlayStart,
    /** extra value: how far (ms) the source is buffered */
    BufferedPosition,
    /** extra value: the play position (ms) */
    CurrentPosition
}
