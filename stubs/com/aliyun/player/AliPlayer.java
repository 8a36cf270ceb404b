// Stands in for the video player SDK's AliPlayer (not served by any registry): the player type
// AliPlayerFactory hands out.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
