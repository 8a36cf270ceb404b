// Stand-in for the xUtils-style entity base (library not served by any registry): gives a
// DbUtils table bean its auto-increment id column.
package com.lidroid.xutils.cache.entity;

public class EntityBase {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
