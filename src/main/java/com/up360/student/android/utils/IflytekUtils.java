/*
 * Returns the directory for speech-evaluation recordings by passing the context straight to
 * UPUtility.getDataFileDir.
 */
package com.up360.student.android.utils;

import android.content.Context;

/**
 * 语音评测录音文件
 */
public class IflytekUtils {

    /**
     * 评测录音文件目录（以 / 结尾），与下载的数据文件在同一目录
     */
    public static String getDataFileDir(Context context) {
        return UPUtility.getDataFileDir(context);
    }
}
