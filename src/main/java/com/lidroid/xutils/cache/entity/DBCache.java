/*
 * Row type for the up360_cache table: a string value stored under urlKey, plus inTime, which
 * HttpDbCache sets to the save time in milliseconds and later compares with the current time to
 * judge freshness.
 */
package com.lidroid.xutils.cache.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "up360_cache")
public class DBCache extends EntityBase {

	@Column(column = "urlKey")
	private String urlKey;
	@Column(column = "value")
	private String value;
	/**
	 * Boxed Long, so it stays null on a new object until saveDbCache stamps it.
	 */
	@Column(column = "inTime")
	private Long inTime;

	public String getUrlKey() {
		return urlKey;
	}

	public void setUrlKey(String key) {
		this.urlKey = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getInTime() {
		return inTime;
	}

	public void setInTime(Long inTime) {
		this.inTime = inTime;
	}

}
