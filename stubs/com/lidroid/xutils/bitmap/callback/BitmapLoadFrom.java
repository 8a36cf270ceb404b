// Stand-in for the xUtils BitmapLoadFrom (library not served by any registry): where a shown
// bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * This stub has no DISK_CACHE, unlike xUtils.
	 */
	MEMORY_CACHE, URI
}
