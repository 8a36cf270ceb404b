// Part of the xUtils DbUtils stand-in (library not served by any registry): maps a bean class to
// its table. Table: @Table(name) or the simple class name. Columns: every non-static,
// non-transient field of the class and its superclasses with a storable type (String, numbers,
// boolean, Date, byte[]), named by @Column(column) or the field name. A field "id"/"_id" is the
// key (auto-increment when integral); a class without one gets an unmapped auto-increment "id".
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EntityTable {

	private static final Map<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

	private final String tableName;
	private Field idField;
	private String idColumn = "id";
	private boolean autoIncrement = true;
	/** non-id columns */
	private final List<Field> fields = new ArrayList<Field>();
	private final List<String> columns = new ArrayList<String>();

	public static synchronized EntityTable get(Class<?> entityType) {
		EntityTable table = TABLES.get(entityType);
		if (table == null) {
			table = new EntityTable(entityType);
			TABLES.put(entityType, table);
		}
		return table;
	}

	private EntityTable(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		tableName = table != null ? table.name() : entityType.getSimpleName();
		List<String> seen = new ArrayList<String>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				String name = column != null ? column.column() : field.getName();
				if (containsIgnoreCase(seen, name)) {
					continue; // a subclass field of the same name wins
				}
				seen.add(name);
				field.setAccessible(true);
				// Only a field named id or _id becomes the key here, and an integral key is always
				// auto-increment, whereas xUtils also takes a field marked @Id and lets
				// @NoAutoIncrement turn auto-increment off.
				if (idField == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
					idField = field;
					idColumn = name;
					Class<?> t = field.getType();
					autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
				} else {
					fields.add(field);
					columns.add(name);
				}
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (\"")
				.append(idColumn).append('"');
		if (autoIncrement) {
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(' ').append(sqlType(idField.getType())).append(" PRIMARY KEY");
		}
		for (int i = 0; i < fields.size(); i++) {
			sql.append(", \"").append(columns.get(i)).append("\" ").append(sqlType(fields.get(i).getType()));
		}
		return sql.append(')').toString();
	}

	/** An auto-increment id is left to the database. */
	public SqlInfo buildInsert(Object entity) throws IllegalAccessException {
		SqlInfo info = new SqlInfo();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		if (!autoIncrement) {
			names.append('"').append(idColumn).append('"');
			marks.append('?');
			info.addBindArg(toDbValue(idField.get(entity)));
		}
		for (int i = 0; i < fields.size(); i++) {
			names.append(names.length() > 0 ? ", \"" : "\"").append(columns.get(i)).append('"');
			marks.append(marks.length() > 0 ? ", ?" : "?");
			info.addBindArg(toDbValue(fields.get(i).get(entity)));
		}
		if (names.length() == 0) {
			info.setSql("INSERT INTO \"" + tableName + "\" DEFAULT VALUES");
		} else {
			info.setSql("INSERT INTO \"" + tableName + "\" (" + names + ") VALUES (" + marks + ")");
		}
		return info;
	}

	/**
	 * Sets the named columns (all non-id columns when none are named; names matched without
	 * regard to case) on the rows matched by where, or on the entity's own row (by id) when where
	 * is null. Returns null when no column is to be set.
	 */
	public SqlInfo buildUpdate(Object entity, WhereBuilder where, String... updateColumnNames) throws IllegalAccessException {
		SqlInfo info = new SqlInfo();
		StringBuilder sql = new StringBuilder("UPDATE \"").append(tableName).append("\" SET ");
		boolean any = false;
		for (int i = 0; i < fields.size(); i++) {
			String name = columns.get(i);
			if (updateColumnNames != null && updateColumnNames.length > 0
					&& !containsIgnoreCase(Arrays.asList(updateColumnNames), name)) {
				continue;
			}
			sql.append(any ? ", \"" : "\"").append(name).append("\" = ?");
			info.addBindArg(toDbValue(fields.get(i).get(entity)));
			any = true;
		}
		if (!any) {
			return null;
		}
		if (where == null) {
			if (idField == null) {
				throw new IllegalStateException(tableName + " has no id field to update by");
			}
			sql.append(" WHERE \"").append(idColumn).append("\" = ?");
			info.addBindArg(toDbValue(idField.get(entity)));
		} else if (where.getClause().length() > 0) {
			sql.append(" WHERE ").append(where.getClause());
			for (Object arg : where.getArgs()) {
				info.addBindArg(arg);
			}
		}
		info.setSql(sql.toString());
		return info;
	}

	public <T> T fromCursor(Cursor cursor, Class<T> entityType) throws Exception {
		Constructor<T> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		if (idField != null) {
			setField(entity, idField, cursor, cursor.getColumnIndex(idColumn));
		}
		for (int i = 0; i < fields.size(); i++) {
			setField(entity, fields.get(i), cursor, cursor.getColumnIndex(columns.get(i)));
		}
		return entity;
	}

	/** Booleans are stored as 1/0 and dates as epoch milliseconds. */
	public static Object toDbValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	private static void setField(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
		if (index < 0) {
			return;
		}
		Class<?> t = field.getType();
		if (cursor.getType(index) == Cursor.FIELD_TYPE_NULL) {
			if (!t.isPrimitive()) {
				field.set(entity, null);
			}
			return;
		}
		Object value;
		if (t == String.class) {
			value = cursor.getString(index);
		} else if (t == int.class || t == Integer.class) {
			value = cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			value = cursor.getLong(index);
		} else if (t == short.class || t == Short.class) {
			value = cursor.getShort(index);
		} else if (t == byte.class || t == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (t == boolean.class || t == Boolean.class) {
			value = cursor.getType(index) == Cursor.FIELD_TYPE_STRING
					? "1".equals(cursor.getString(index)) || "true".equalsIgnoreCase(cursor.getString(index))
					: cursor.getInt(index) == 1;
		} else if (t == float.class || t == Float.class) {
			value = cursor.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			value = cursor.getDouble(index);
		} else if (t == java.sql.Date.class) {
			value = new java.sql.Date(cursor.getLong(index));
		} else if (t == Date.class) {
			value = new Date(cursor.getLong(index));
		} else {
			value = cursor.getBlob(index);
		}
		field.set(entity, value);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
				|| t == Date.class || t == java.sql.Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	private static boolean containsIgnoreCase(List<String> names, String name) {
		for (String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
