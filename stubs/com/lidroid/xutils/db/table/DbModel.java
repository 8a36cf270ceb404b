// Stand-in for the xUtils DbModel (library not served by any registry): one result row as column
// name -> text value (names looked up without regard to case).
package com.lidroid.xutils.db.table;

import java.util.Map;
import java.util.TreeMap;

public class DbModel {

	private final Map<String, String> dataMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public void add(String columnName, String value) {
		dataMap.put(columnName, value);
	}

	public String getString(String columnName) {
		return dataMap.get(columnName);
	}

	/** null reads as 0 */
	public int getInt(String columnName) {
		return (int) getLong(columnName);
	}

	/** null reads as 0; a real value is cut to its whole part */
	public long getLong(String columnName) {
		String value = dataMap.get(columnName);
		if (value == null || value.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(value);
		}
	}
}
