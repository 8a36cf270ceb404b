/*
 * Reads an audio file's duration in milliseconds from its metadata, for a local path or an http
 * address.
 */
package com.up360.student.android.utils;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * 音频工具类
 */
public class AudioUtils {

    /**
     * 音频时长（毫秒），本地路径或网络地址；读取失败为0
     */
    public static int getAudioDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network addresses use the overload that takes a header map; a null url throws here,
            // is caught below and gives 0.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Release runs in finally on every path, including after a number-format failure.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
