/*
 * Reads and writes DBCache rows through DbUtils by urlKey, using DBCacheConfig to decide which
 * keys to store and how long a row stays fresh. db and dbCacheConfig must be set first, because
 * both cache methods start with check(), which throws otherwise.
 */
package com.lidroid.xutils.http;

import com.blankj.utilcode.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.cache.entity.DBCache;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class HttpDbCache {

	private DbUtils db;
	private DBCacheConfig dbCacheConfig;

	public DbUtils getDb() {
		return db;
	}

	public void setDb(DbUtils db) {
		this.db = db;
	}

	public DBCache getDbCache(String key, boolean dataControl,
			String urlControlKey) {
		check();
		DBCache dbCache = null;
		try {
			// A DbException is only logged and leaves dbCache null, so a failed query looks like a
			// miss.
			dbCache = db.findFirst(Selector.from(DBCache.class).where(
					"urlKey", "=", key));
		} catch (DbException e1) {

			e1.printStackTrace();
			LogUtils.d("message"+e1.getMessage());
		}

		// Age is tested only when dataControl is true: saved at 1,000,000 and read at 1,400,000
		// gives 400,000 ms, more than the 300,000 ms default, so null is returned.
		if (dbCache != null
				&& dataControl
				&& System.currentTimeMillis() - dbCache.getInTime() > dbCacheConfig
						.getFrequency(urlControlKey)) {
			// cache数据过期,不读缓存
			return null;
		}
		return dbCache;

	}

	public void saveDbCache(DBCache dbCache, String urlControlKey) {
		check();
		if (!dbCacheConfig.isCache(urlControlKey)) {
			return;
		}
		DBCache dbCacheQuery = null;
		try {
			LogUtils.e("cache", "urlkey:" + dbCache.getUrlKey());
			dbCacheQuery = db.findFirst(Selector.from(DBCache.class).where(
					"urlKey", "=", dbCache.getUrlKey()));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Stamped before branching, so both update and insert record the save time.
		dbCache.setInTime(System.currentTimeMillis());
		if (dbCacheQuery != null) {
			// Taking the found row's id makes update hit that row, and only value and inTime are
			// rewritten.
			dbCache.setId(dbCacheQuery.getId());
			LogUtils.e("cache","dbCache: not null");
			try {
				db.update(dbCache, new String[] { "value", "inTime" });
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.e("cache", "dbCache: null");
			try {
				db.save(dbCache);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public DBCacheConfig getDbCacheConfig() {
		return dbCacheConfig;
	}

	public void setDbCacheConfig(DBCacheConfig dbCacheConfig) {
		this.dbCacheConfig = dbCacheConfig;
	}

	public void check() {
		if (this.db == null || this.dbCacheConfig == null) {
			throw new IllegalArgumentException("db 不能为空");
		}
	}

}
