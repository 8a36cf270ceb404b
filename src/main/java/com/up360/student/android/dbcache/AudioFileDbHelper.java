package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

/**
 * 音频文件缓存记录（播放条）
 * 记录已下载到本地的音频文件名（按地址MD5生成的文件名）
 */
public class AudioFileDbHelper extends DBHelper {

    private static final String TABLE = "audio_file";
    private static AudioFileDbHelper mHelper;

    public static AudioFileDbHelper getInstance(Context context) {
        DBHelper.getInstance(context);
        if (mHelper == null) {
            mHelper = new AudioFileDbHelper();
            mHelper.createTable();
        }
        return mHelper;
    }

    private void createTable() {
        try {
            dbUtils.execNonQuery("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, fileName TEXT UNIQUE)");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isAudioFileExist(String fileName) {
        Cursor cursor = null;
        try {
            cursor = dbUtils.execQuery(new SqlInfo("SELECT id FROM " + TABLE + " WHERE fileName = ?", fileName));
            return cursor != null && cursor.moveToFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 已有同名记录时不重复添加
     */
    public void addAudioFile(String fileName) {
        try {
            dbUtils.execNonQuery(new SqlInfo("INSERT OR IGNORE INTO " + TABLE + " (fileName) VALUES (?)", fileName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
