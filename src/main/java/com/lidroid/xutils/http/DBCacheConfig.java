/*
 * Per-key policy read by HttpDbCache: this base version gives every key a five-minute lifetime and
 * caches every key, and subclasses may override both.
 */
package com.lidroid.xutils.http;

/**
 * 不同接口缓存时间配置
 */
public class DBCacheConfig {

	/**
	 * 高频率,5分钟
	 */
	public static final Long HIGH_FREQUENCY = 5 * 60 * 1000L;
	/**
	 * 低频率，24分钟
	 */
	public static final Long LOW_FREQUENCY = 1440000L;

	/**
	 * The result is a lifetime in milliseconds; urlKey is ignored here.
	 */
	protected Long getFrequency(String urlKey) {

		return HIGH_FREQUENCY;

	}

	/**
	 * 是否缓存该接口的数据
	 */
	protected boolean isCache(String urlKey) {

		return true;
	}

}
