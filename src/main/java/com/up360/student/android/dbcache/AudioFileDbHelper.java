/*
 * Applies the inherited filename-table logic to a separate table, creating that table once through
 * a lazily built singleton after the shared database is open.
 */
package com.up360.student.android.dbcache;

import android.content.Context;

/**
 * 音频文件缓存记录（播放条），记法同 EnglishSpeakDbHelper，另用一张表
 */
public class AudioFileDbHelper extends EnglishSpeakDbHelper {

    private static AudioFileDbHelper mHelper;

    private AudioFileDbHelper() {
        super("audio_file");
    }

    public static AudioFileDbHelper getInstance(Context context) {
        // Opens the shared database first, because createTable runs SQL on it.
        DBHelper.getInstance(context);
        if (mHelper == null) {
            mHelper = new AudioFileDbHelper();
            mHelper.createTable();
        }
        return mHelper;
    }
}
