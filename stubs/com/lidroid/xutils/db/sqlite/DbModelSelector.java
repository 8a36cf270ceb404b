// Stand-in for the xUtils DbModelSelector (library not served by any registry): a Selector that
// picks given columns or expressions (e.g. "count(id)") with optional GROUP BY; rows come back as
// DbModel.
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

public class DbModelSelector {

	private final Selector selector;
	private String[] columnExpressions;
	private String groupByColumnName;

	private DbModelSelector(Class<?> entityType) {
		selector = Selector.from(entityType);
	}

	public static DbModelSelector from(Class<?> entityType) {
		return new DbModelSelector(entityType);
	}

	public DbModelSelector where(WhereBuilder whereBuilder) {
		selector.where(whereBuilder);
		return this;
	}

	public DbModelSelector where(String columnName, String op, Object value) {
		selector.where(columnName, op, value);
		return this;
	}

	public DbModelSelector and(String columnName, String op, Object value) {
		selector.whereBuilder.and(columnName, op, value);
		return this;
	}

	public DbModelSelector and(WhereBuilder whereBuilder) {
		selector.whereBuilder.and(whereBuilder);
		return this;
	}

	public DbModelSelector groupBy(String columnName) {
		groupByColumnName = columnName;
		return this;
	}

	public DbModelSelector select(String... columnExpressions) {
		this.columnExpressions = columnExpressions;
		return this;
	}

	public DbModelSelector orderBy(String columnName, boolean desc) {
		selector.orderBy(columnName, desc);
		return this;
	}

	public DbModelSelector limit(int limit) {
		selector.limit(limit);
		return this;
	}

	public DbModelSelector offset(int offset) {
		selector.offset(offset);
		return this;
	}

	public Class<?> getEntityType() {
		return selector.getEntityType();
	}

	public SqlInfo toSqlInfo() {
		String columns = columnExpressions == null || columnExpressions.length == 0 ? "*"
				: TextUtils.join(", ", columnExpressions);
		return selector.toSqlInfo(columns, groupByColumnName);
	}
}
