// Stand-in for the xUtils Selector (library not served by any registry): a SELECT of whole rows of
// a bean's table, with a WhereBuilder condition, ORDER BY, LIMIT and OFFSET.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	/** own copy, so later changes to the caller's WhereBuilder do not leak in */
	final WhereBuilder whereBuilder = WhereBuilder.b();
	private final List<String> orderBys = new ArrayList<String>();
	private int limit;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		// A second where is ANDed onto the first here. In xUtils, where replaces any earlier
		// condition.
		this.whereBuilder.and(whereBuilder);
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		return where(WhereBuilder.b(columnName, op, value));
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBys.add(columnName + (desc ? " DESC" : " ASC"));
		return this;
	}

	/** LIMIT applies only when above 0; OFFSET only together with a LIMIT. */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public SqlInfo toSqlInfo() {
		return toSqlInfo("*", null);
	}

	SqlInfo toSqlInfo(String columns, String groupBy) {
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
				.append(EntityTable.get(entityType).getTableName()).append('"');
		if (whereBuilder.getClause().length() > 0) {
			sql.append(" WHERE ").append(whereBuilder.getClause());
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		for (int i = 0; i < orderBys.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBys.get(i));
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		}
		return new SqlInfo(sql.toString(), whereBuilder.getArgs().toArray());
	}
}
