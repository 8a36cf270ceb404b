// Stand-in for the xUtils DbUtils (library not served by any registry): a small bean <-> table
// mapper (see db.table.EntityTable) over android.database.sqlite. Every value goes in as a bound
// '?' argument. As in the library, the finders return null when the bean's table does not exist
// yet, and save creates the table first.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	/** 每个数据库文件一个实例 */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils dbUtils = INSTANCES.get(dbName);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			dbUtils = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(dbName, dbUtils);
		}
		return dbUtils;
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
				EntityTable.get(entityType).getTableName()));
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		execNonQuery(EntityTable.get(entityType).getCreateSql());
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			execNonQuery(EntityTable.get(entity.getClass()).buildInsert(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Updates the entity's own row (by id); only the named columns when some are given. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		update(entity, null, updateColumnNames);
	}

	/** Updates the rows matched by whereBuilder with the entity's values. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		SqlInfo sqlInfo;
		try {
			sqlInfo = EntityTable.get(entity.getClass()).buildUpdate(entity, whereBuilder, updateColumnNames);
		} catch (IllegalAccessException | IllegalStateException e) {
			throw new DbException(e);
		}
		if (sqlInfo != null) {
			execNonQuery(sqlInfo);
		}
	}

	/** Deletes the rows matched by whereBuilder (all rows when it is null). */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableIsExist(entityType)) {
			return;
		}
		SqlInfo sqlInfo = new SqlInfo("DELETE FROM \"" + EntityTable.get(entityType).getTableName() + "\"");
		if (whereBuilder != null && whereBuilder.getClause().length() > 0) {
			sqlInfo.setSql(sqlInfo.getSql() + " WHERE " + whereBuilder.getClause());
			for (Object arg : whereBuilder.getArgs()) {
				sqlInfo.addBindArg(arg);
			}
		}
		execNonQuery(sqlInfo);
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** An ArrayList of the matched rows, or null when the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> entityType = (Class<T>) selector.getEntityType();
		if (!tableIsExist(entityType)) {
			return null;
		}
		EntityTable table = EntityTable.get(entityType);
		List<T> result = new ArrayList<T>();
		Cursor cursor = execQuery(selector.toSqlInfo());
		try {
			while (cursor.moveToNext()) {
				result.add(table.fromCursor(cursor, entityType));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
		List<DbModel> list = findDbModelAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = findDbModelAll(sqlInfo);
		return list.isEmpty() ? null : list.get(0);
	}

	/** null when the table does not exist */
	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		if (!tableIsExist(selector.getEntityType())) {
			return null;
		}
		return findDbModelAll(selector.toSqlInfo());
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		List<DbModel> result = new ArrayList<DbModel>();
		Cursor cursor = execQuery(sqlInfo);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
						model.add(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				result.add(model);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** The caller closes the cursor. */
	public Cursor execQuery(String sql) throws DbException {
		return execQuery(new SqlInfo(sql));
	}

	/** The caller closes the cursor. Arguments keep their types (numbers bind as numbers). */
	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		final Object[] args = sqlInfo.getBindArgs();
		try {
			// Arguments are bound with their types through this cursor factory. The xUtils DbUtils
			// passes them to rawQuery as strings, so comparisons against numeric columns can match
			// differently there.
			return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
					for (int i = 0; i < args.length; i++) {
						DatabaseUtils.bindObjectToProgram(query, i + 1, EntityTable.toDbValue(args[i]));
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sqlInfo.getSql(), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		execNonQuery(new SqlInfo(sql));
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		Object[] args = sqlInfo.getBindArgs();
		for (int i = 0; i < args.length; i++) {
			args[i] = EntityTable.toDbValue(args[i]);
		}
		try {
			if (args.length == 0) {
				database.execSQL(sqlInfo.getSql());
			} else {
				database.execSQL(sqlInfo.getSql(), args);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}
}
