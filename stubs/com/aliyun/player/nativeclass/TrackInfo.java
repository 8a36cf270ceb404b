// Stands in for the video player SDK's TrackInfo (not served by any registry): a quality or sound
// track of the source; a URL source has only the one it plays.
package com.aliyun.player.nativeclass;

/**
 * Empty in this stub; the SDK's TrackInfo carries the track's details.
 */
public class TrackInfo {
}
