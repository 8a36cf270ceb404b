/*
 * Wraps one shared xUtils DbUtils database held in a static field. The database opens on the first
 * getInstance(context) call and is reused by every subclass helper. Each query or write method
 * makes one DbUtils call and catches only DbException, printing it. Other runtime exceptions still
 * reach the caller. Methods other than getInstance and getDbUtils rely on dbUtils already having
 * been opened.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库帮助类：整个应用共用一个数据库（dbUtils），各表的帮助类继承它。
 * getInstance(context) 第一次调用时打开数据库。所有方法出错时打印并返回空结果。
 */
public class DBHelper {

    private static final String DB_NAME = "student_app.db";

    private static DBHelper instance;
    /**
     * Static and protected so subclasses run SQL on the same database. It stays null until the
     * first getInstance(context) call.
     */
    protected static DbUtils dbUtils;

    public static synchronized DBHelper getInstance(Context context) {
        // Checked separately from instance, so the database opens on the first call even though
        // subclass getInstance methods rely on this call rather than on the returned object.
        if (dbUtils == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dbUtils = DbUtils.create(app, DB_NAME);
        }
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    /**
     * 共用的数据库，接口缓存（HttpDbCache）也存在这里
     */
    public static DbUtils getDbUtils(Context context) {
        // Called for its side effect of opening the database before dbUtils is returned.
        getInstance(context);
        return dbUtils;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFirstByQuery(Class<T> entityType, WhereBuilder whereBuilder) {
        try {
            // Unchecked cast. findFirst returns the first row mapped to entityType, or null when
            // no row matches.
            return (T) dbUtils.findFirst(Selector.from(entityType).where(whereBuilder));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Untyped variant. The caller casts the result to the entity type named in the selector.
     */
    public Object getFirstByQuery(Selector selector) {
        try {
            return dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有结果时返回空列表
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List getAllByQueryBySel(Selector selector) {
        List list = null;
        try {
            list = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Also covers a DbException, which leaves list null, so callers can iterate the result
        // without a null check.
        return list == null ? new ArrayList() : list;
    }

    @SuppressWarnings("rawtypes")
    public List getAllByQuery(Class<?> entityType, WhereBuilder whereBuilder) {
        return getAllByQueryBySel(Selector.from(entityType).where(whereBuilder));
    }

    /**
     * Only DbException is caught. The entity is otherwise passed straight to DbUtils.
     */
    public void save(Object entity) {
        try {
            dbUtils.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按id更新，updateColumnNames为空时更新全部列
     */
    public void update(Object entity, String... updateColumnNames) {
        try {
            dbUtils.update(entity, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新满足条件的行
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            dbUtils.update(entity, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whereBuilder selects the rows that are removed from entityType's table.
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            dbUtils.delete(entityType, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询结果按列取值；没有结果时返回空列表
     */
    public List<DbModel> querDbModelsAll(SqlInfo sqlInfo) {
        List<DbModel> list = null;
        try {
            list = dbUtils.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed query also ends here as an empty list rather than null.
        return list == null ? new ArrayList<DbModel>() : list;
    }

    public List<DbModel> queryDbModelAll(DbModelSelector selector) {
        List<DbModel> list = null;
        try {
            list = dbUtils.findDbModelAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<DbModel>() : list;
    }

    /**
     * Returns null both when no row matches and when the query fails.
     */
    public DbModel queryDbModelFrist(DbModelSelector selector) {
        try {
            return dbUtils.findDbModelFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Raw SQL with no bound arguments, run through the same single-row lookup.
     */
    public DbModel queryDbModelFrist(String sql) {
        try {
            return dbUtils.findDbModelFirst(new SqlInfo(sql));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null on failure. Otherwise the caller owns the returned Cursor and must close it.
     */
    public Cursor execQuery(String sql) {
        try {
            return dbUtils.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
