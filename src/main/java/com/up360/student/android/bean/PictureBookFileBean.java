/*
 * Database row in the xUtils pictureBookFile table that records one cached file by its
 * md5FileName. It extends EntityBase and is Serializable, so it can also be passed between
 * components.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 
* @ClassName: PictureBookFileBean 
* @Description: 绘本图片或者wav音频存储缓存类
*/
@Table(name = "pictureBookFile")
public class PictureBookFileBean extends EntityBase implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * This is the only column this class adds. The file content itself is not held here.
	 */
	private String md5FileName;

	public String getMd5FileName() {
		return md5FileName;
	}

	public void setMd5FileName(String md5FileName) {
		this.md5FileName = md5FileName;
	}

	

}
