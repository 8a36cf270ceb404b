/*
 * Records which audio files a student finished in the rm_daily_task table, one row per file md5,
 * date and student. Each addFinishedTask call first deletes every row whose date is not today, so
 * the table only ever holds the current day's rows. getTodayFinishTaskCount counts today's rows
 * for one student. Both methods use mHelper, so getInstance must be called before them.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.up360.student.android.bean.ReadingMachineDailyTaskBean;
import com.up360.student.android.utils.DateShowUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;

public class ReadingMachineDbHelper extends DBHelper{

    private static Context mContext;
    private static ReadingMachineDbHelper mHelper;
	private static SharedPreferencesUtils mSPU;
    public static ReadingMachineDbHelper getInstance(Context context){
        mContext = context;
        if(mHelper == null){
            mHelper = new ReadingMachineDbHelper();
        }
		if(mSPU==null){
			mSPU=new SharedPreferencesUtils(context);
		}
        return mHelper;
    }
    public void debug() {
    }
    /**
     * Adding the same file twice on one day for the same student is ignored, so the count reflects
     * distinct files.
     */
    public void addFinishedTask(String fileMd5, long studentUserId) {
        String date = DateShowUtils.df_y_M_d.format(System.currentTimeMillis());
        // only today's records are kept
        removeHistory(date);
        WhereBuilder b = WhereBuilder.b("audioFileMd5", "=", fileMd5);
        b.and("date", "=", date);
        b.and("studentUserId", "=", studentUserId);
        ReadingMachineDailyTaskBean task = mHelper.getFirstByQuery(ReadingMachineDailyTaskBean.class, b);
        if (task == null) {
            task = new ReadingMachineDailyTaskBean();
            task.setAudioFileMd5(fileMd5);
            task.setDate(date);
            task.setStudentUserId(studentUserId);
            mHelper.save(task);
        }
    }

    public int getTodayFinishTaskCount(long studentUserId) {
        int num = 0;
        try {
            dbUtils.createTableIfNotExist(ReadingMachineDailyTaskBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        // The date and student id are concatenated into the SQL rather than bound. count(*)
        // returns one row, so column 0 is the total, which is 0 if nothing matches.
        String sql = "select count(*) as num from rm_daily_task where date = '" + DateShowUtils.df_y_M_d.format(System.currentTimeMillis()) + "' and studentUserId = '"+studentUserId+"'";
        Cursor cursor = mHelper.execQuery(sql);
        if(cursor != null) {
            cursor.moveToFirst();
            num = cursor.getInt(0);
            cursor.close();
        }
        return num;
    }

    private void removeHistory(String date) {
        try {
            dbUtils.createTableIfNotExist(ReadingMachineDailyTaskBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Deletes every row whose date differs from the given one, later dates included. The table
        // is created first so the delete has a target.
        delete(ReadingMachineDailyTaskBean.class, WhereBuilder.b("date", "!=", date));
    }
}
