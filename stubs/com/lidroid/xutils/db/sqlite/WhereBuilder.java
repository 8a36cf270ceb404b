// Stand-in for the xUtils WhereBuilder (library not served by any registry): builds a WHERE
// clause as "column op ?" terms joined by AND; the values are kept as bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/** An empty clause, for Selector to collect terms in. */
	static WhereBuilder b() {
		return new WhereBuilder();
	}

	/** op: "=", "!=", "<", ">", "<=", ">=", "LIKE" ...; a null value with = / != becomes IS NULL / IS NOT NULL. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	/** Adds "AND (other)", keeping other's arguments in order. */
	WhereBuilder and(WhereBuilder other) {
		if (other == null || other.clause.length() == 0) {
			return this;
		}
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('(').append(other.clause).append(')');
		args.addAll(other.args);
		return this;
	}

	private WhereBuilder append(String join, String columnName, String op, Object value) {
		if (clause.length() > 0 && join != null) {
			clause.append(' ').append(join).append(' ');
		}
		clause.append('"').append(columnName).append('"');
		if (value == null && ("=".equals(op) || "==".equals(op))) {
			clause.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			clause.append(" IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			args.add(value);
		}
		return this;
	}

	public String getClause() {
		return clause.toString();
	}

	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return clause.toString();
	}
}
