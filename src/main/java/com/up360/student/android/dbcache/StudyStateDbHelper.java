/*
 * Caches the signed-in user's study feed entries in a local SQLite table and reads them back for
 * display. Each public method first makes sure the DbStudyStateBean table exists, and returns an
 * empty or default result if that fails. The user id is read from shared preferences on each call,
 * and the read, count and update queries filter on it. addStudyState stores raw JSON keyed by
 * noticeId, and getStudyState pages through entries newest first, 15 at a time. The other methods
 * report the newest entry, count unread rows and mark them read.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.bean.DbStudyStateBean;
import com.up360.student.android.bean.StudyStateBean;
import com.up360.student.android.bean.StudyStateContentBean;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyStateDbHelper extends DBHelper {

    /**
     * Private so instances come only from getInstance, which assigns the static mContext before
     * this runs and reads it.
     */
    private StudyStateDbHelper() {
        sharedPreferencesUtils = new SharedPreferencesUtils(mContext);
    }

    public static StudyStateDbHelper mHelper;
    public static Context mContext;
    private static SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Lazily creates one shared instance. Every call replaces the static context, but the
     * preferences helper keeps the context from the first call.
     */
    public static StudyStateDbHelper getInstance(Context context) {
        mContext = context;
        if (mHelper == null) {
            mHelper = new StudyStateDbHelper();
        }
        return mHelper;
    }

    /**
     * 保存获取的动态
     */
    public void addStudyState(long noticeId,  String json) {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        // A row with the same noticeId makes this call a no-op, so the first stored JSON for an
        // entry is kept. This lookup matches noticeId only, not the user.
        WhereBuilder whereBuilder = WhereBuilder.b("noticeId", "=", noticeId);
        if ((DbStudyStateBean) DBHelper.getInstance(mContext)
                .getFirstByQuery(DbStudyStateBean.class, whereBuilder) != null) {
            return;
        }
        DbStudyStateBean bean = new DbStudyStateBean();
        // The owner is the preferences userId at save time, and the read queries below filter on
        // this column.
        bean.setUserId(sharedPreferencesUtils.getStringValues("userId"));
        bean.setNoticeId(noticeId);
        bean.setJson(json);
        DBHelper.getInstance(mContext).save(bean);
    }

    /**
     * 获取动态时先从数据库取数据
     */
    public ArrayList<StudyStateBean> getStudyState(long noticeId) {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<StudyStateBean>();
        }
        ArrayList<StudyStateBean> list = new ArrayList<StudyStateBean>();
        SqlInfo sqlInfo = new SqlInfo();
        // noticeId works as a paging cursor. If the previous page ended at noticeId 120, passing
        // 120 returns at most 15 rows with noticeId below 120, highest first.
        sqlInfo.setSql("select * from " + "StudyState where userId = "
                + sharedPreferencesUtils.getStringValues("userId")
                + " and noticeId < " + noticeId
                + " order by noticeId desc limit 15");
        //noticeId为0时从第一页开始取
        if (noticeId == 0) {
            // A noticeId of 0 means the first page, so the lower bound is dropped and the newest
            // 15 rows are returned.
            sqlInfo.setSql("select * from " + "StudyState where userId = "
                    + sharedPreferencesUtils.getStringValues("userId")
                    + " order by noticeId desc limit 15");
        }
        List<DbModel> dbModels = querDbModelsAll(sqlInfo);
        // A null result from the inherited query gives an empty list, not null.
        if (dbModels == null) {
            return list;
        }
        for (int i = 0; i < dbModels.size(); i++) {
            StudyStateBean studyStateBean = new StudyStateBean();
            // The stored JSON becomes a StudyStateBean, and its learningDynaContent string is
            // itself JSON that is parsed a second time below.
            studyStateBean = JSON.parseObject(dbModels.get(i).getString("json"), new TypeReference<StudyStateBean>() {
            });
            StudyStateContentBean studyStateContentBean = new StudyStateContentBean();
            studyStateContentBean = JSON.parseObject(studyStateBean.getLearningDynaContent(), new TypeReference<StudyStateContentBean>() {
            });
            // Entries whose content parses to null are left out, so a page can hold fewer than 15
            // items even when more rows exist.
            if (studyStateContentBean != null) {
                //获取多个音频路径集合
                if (studyStateContentBean.getUserAudios() != null) {
                    for (int j = 0; j < studyStateContentBean.getUserAudios().size(); j++) {
                        String pathSuffix = studyStateContentBean.getUserAudios().get(j).getAudioPath();
                        // The suffix runs from the last dot to the end, so "a/b/rec.mp3" gives
                        // ".mp3".
                        String audioSuffix = pathSuffix.substring(pathSuffix.lastIndexOf("."), pathSuffix.length());
                        // The local file name is the MD5 of the data server domain joined to the
                        // path, plus the suffix. For domain D and path "a/b/rec.mp3" this is
                        // md5("Da/b/rec.mp3") + ".mp3".
                        pathSuffix = MD5Util.stringToMD5(studyStateBean.getDataServerDomain() + pathSuffix) + audioSuffix;
                        studyStateContentBean.getUserAudios().get(j).setAudioMd5LocalName(pathSuffix);
                    }
                }
                //获取单个音频路径集合
                if (studyStateContentBean.getAudioPath() != null && !studyStateContentBean.getAudioPath().equals("")) {
                    String pathSuffix = studyStateContentBean.getAudioPath();
                    String audioSuffix = pathSuffix.substring(pathSuffix.lastIndexOf("."), pathSuffix.length());
                    pathSuffix = MD5Util.stringToMD5(studyStateBean.getDataServerDomain() + pathSuffix) + audioSuffix;
                    studyStateContentBean.setAudioPathMd5Local(pathSuffix);
                }
                //获取老师评语音频路径集合
                if (studyStateContentBean.getScoreAudioPath() != null && !studyStateContentBean.getScoreAudioPath().equals("")) {
                    String pathSuffix = studyStateContentBean.getScoreAudioPath();
                    String audioSuffix = pathSuffix.substring(pathSuffix.lastIndexOf("."), pathSuffix.length());
                    pathSuffix = MD5Util.stringToMD5(studyStateBean.getDataServerDomain() + pathSuffix) + audioSuffix;
                    studyStateContentBean.setScoreAudioPathMd5Local(pathSuffix);
                }
                // The parsed content is attached to the bean so callers do not need to parse it
                // again.
                studyStateBean.setLearningDynaContentObject(studyStateContentBean);
                list.add(studyStateBean);
            }
        }
        return list;
    }

    /**
     * 获取当前用户最新一条动态的noticeId
     */
    public long getLastNoticeId() {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        long lastId = 0;
        SqlInfo sqlInfo = new SqlInfo();
        // The newest row for the user. With limit 1, the loop below sees at most one row.
        sqlInfo.setSql("select * from " + "StudyState where userId = "
                + sharedPreferencesUtils.getStringValues("userId")
                + " order by noticeId desc limit 1");
        List<DbModel> dbModels = querDbModelsAll(sqlInfo);
        if (dbModels == null) {
            return 0;
        }
        for (int i = 0; i < dbModels.size(); i++) {
            lastId = dbModels.get(i).getLong("noticeId");
        }
        // Returns 0 when the user has no rows, which is the same value getStudyState treats as a
        // request for the first page.
        return lastId;
    }

    /**
     * 获取最后一条成长动态
     */
    public StudyStateBean getLastStudyState() {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        StudyStateBean bean = null;
        SqlInfo sqlInfo = new SqlInfo();
        // Returns the newest entry as parsed JSON only. Unlike getStudyState, its content is not
        // parsed and no audio names are set. Returns null when there are no rows.
        sqlInfo.setSql("select * from " + "StudyState where userId = "
                + sharedPreferencesUtils.getStringValues("userId")
                + " order by noticeId desc limit 1");
        List<DbModel> dbModels = querDbModelsAll(sqlInfo);
        if (dbModels == null) {
            return null;
        }
        for (int i = 0; i < dbModels.size(); i++) {
            bean = JSON.parseObject(dbModels.get(i).getString("json"), new TypeReference<StudyStateBean>() {
            });
        }
        return bean;
    }

    /**
     * 获取未读动态个数
     */
    public int getUnreadCount() {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        // count(*) without grouping yields exactly one row, so the first column of the first row
        // is the number of unread rows for the user.
        String sql = "select count(*) as num from StudyState where isread = 0 and userId = "
                + sharedPreferencesUtils.getStringValues("userId");
        Cursor cursor = DBHelper.getInstance(mContext).execQuery(sql);
        int count = 0;
        // A null cursor leaves the count at 0.
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 所有的学习动态设置为已读
     */
    public void setAllReaded() {
        try {
            dbUtils.createTableIfNotExist(DbStudyStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        DbStudyStateBean bean = new DbStudyStateBean();
        bean.setIsread(1);
        // Targets only this user's rows that are still unread, and passes "isread" as the column
        // to write, with the value 1.
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", sharedPreferencesUtils.getStringValues("userId")).and("isread", "=", 0);
        update(bean, whereBuilder, "isread");
    }
}
