/*
 * Reads every image on external storage from the media store and groups the images into albums by
 * bucket, caching the result in a singleton. getImagesBucketList rebuilds the cache when asked and
 * returns a copy. init must have supplied a ContentResolver before the first build.
 */
package com.up360.student.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.up360.student.android.bean.PhotoAlbumBean;
import com.up360.student.android.bean.PictureBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机相册帮助类：从系统媒体库读出所有图片，按所在相册（bucket）分组。
 * Singleton; init() must be called before getImagesBucketList().
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	private final ArrayList<PhotoAlbumBean> bucketList = new ArrayList<>();

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到相册列表，按最近修改时间排序，每个相册的封面是它最新的图片。
	 * @param refresh true 重新读取媒体库；false 已读到图片时返回缓存
	 */
	public synchronized List<PhotoAlbumBean> getImagesBucketList(boolean refresh) {
		// An empty cache is rebuilt even without refresh, so on a device with no images every call
		// queries the media store again.
		if (refresh || bucketList.isEmpty()) {
			buildImagesBucketList();
		}
		// A new list is returned so callers cannot add or remove albums in the cache; the album
		// objects themselves are shared.
		return new ArrayList<>(bucketList);
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		// LinkedHashMap keeps insertion order and rows arrive newest first, which is how albums
		// end up ordered by their newest image and why each cover is the first row seen for its
		// bucket.
		LinkedHashMap<String, PhotoAlbumBean> buckets = new LinkedHashMap<>();
		String[] columns = new String[]{MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				while (cur.moveToNext()) {
					long id = cur.getLong(0);
					String path = cur.getString(1);
					String bucketId = cur.getString(2);
					String bucketName = cur.getString(3);
					// Rows whose path is empty or whose file no longer exists on disk are skipped
					// and never counted.
					if (TextUtils.isEmpty(path) || !new File(path).exists()) {
						continue;
					}
					if (bucketId == null) {
						bucketId = "";
					}
					PhotoAlbumBean bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new PhotoAlbumBean();
						try {
							// A bucket id that is not a number, including the empty key used for a
							// null id, gets id 0.
							bucket.setId(Long.parseLong(bucketId));
						} catch (NumberFormatException e) {
							bucket.setId(0);
						}
						bucket.setPhotoAldumName(bucketName);
						bucket.setImageList(new ArrayList<PictureBean>());
						bucket.setCoverPhotoId(id);
						bucket.setCoverPhoto(path);
						buckets.put(bucketId, bucket);
					}
					PictureBean picture = new PictureBean();
					picture.setImagePath(path);
					bucket.getImageList().add(picture);
					bucket.setCount(bucket.getImageList().size());
				}
			}
		} catch (RuntimeException e) {
			// 没有存储权限或媒体库不可用时返回空列表
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		bucketList.addAll(buckets.values());
	}
}
