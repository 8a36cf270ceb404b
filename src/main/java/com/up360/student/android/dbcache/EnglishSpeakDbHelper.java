/*
 * Keeps a set of audio file names in one table of the shared database, one helper per table name.
 * This class uses its own table, and AudioFileDbHelper passes another name. The table is created
 * on the first getInstance call. Lookups, inserts and deletes then run as parameterised SQL
 * through the inherited dbUtils.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

/**
 * 听说、朗读、点读音频文件缓存记录
 * 记录已下载到本地的音频文件名（按地址MD5生成的文件名）
 */
public class EnglishSpeakDbHelper extends DBHelper {

    /**
     * Holds only this class's own instance. The subclass keeps a separate static, so the two
     * helpers never share a table.
     */
    private static EnglishSpeakDbHelper mHelper;
    private final String table;

    /**
     * Package-private, so only helpers in this package choose a table name. The name is
     * concatenated into the SQL, so it must be a fixed identifier.
     */
    EnglishSpeakDbHelper(String table) {
        this.table = table;
    }

    public static EnglishSpeakDbHelper getInstance(Context context) {
        DBHelper.getInstance(context);
        if (mHelper == null) {
            mHelper = new EnglishSpeakDbHelper("english_speak_audio");
            mHelper.createTable();
        }
        return mHelper;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. The UNIQUE constraint on fileName is what lets
     * INSERT OR IGNORE skip duplicates.
     */
    void createTable() {
        try {
            dbUtils.execNonQuery("CREATE table IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, fileName TEXT UNIQUE)");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isAudioFileExist(String fileName) {
        Cursor cursor = null;
        try {
            cursor = dbUtils.execQuery(new SqlInfo("SELECT id FROM " + table + " WHERE fileName = ?", fileName));
            // moveToFirst is true only when at least one row matched the name.
            return cursor != null && cursor.moveToFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed in finally, so the cursor is released on both the return path and the
            // exception path.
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
            dbUtils.execNonQuery(new SqlInfo("INSERT OR IGNORE INTO " + table + " (fileName) VALUES (?)", fileName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAudioFile(String fileName) {
        try {
            dbUtils.execNonQuery(new SqlInfo("DELETE FROM " + table + " WHERE fileName = ?", fileName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
