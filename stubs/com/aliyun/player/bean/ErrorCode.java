// Stands in for the video player SDK's ErrorCode (not served by any registry): what went wrong.
package com.aliyun.player.bean;

/**
 * Only two codes here; the SDK's ErrorCode lists many more.
 */
public enum ErrorCode {
    /** the source could not be opened or read */
    ERROR_LOADING_TIMEOUT(0x20030001),
    /** the media player reported an error while playing */
    ERROR_UNKNOWN(0x30000000);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
