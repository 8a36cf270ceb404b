/*
 * Records which picture-book files are stored locally, as PictureBookFileBean rows keyed by
 * md5FileName. It goes through the shared DBHelper instance, which is built from the context saved
 * at the last getInstance call. Callers add a name after a download, then check, list or delete
 * names.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up360.student.android.bean.PictureBookFileBean;
import com.up360.student.android.dbcache.DBHelper;

import java.util.ArrayList;

public class PictureBookDbHelper extends DBHelper {

	public static Context mContext;
	public static PictureBookDbHelper mHelper;

	/**
	 * The singleton is created once, but mContext is replaced on every call, so later queries use
	 * the latest context passed in.
	 */
	public static PictureBookDbHelper getInstance(Context context) {
		mContext = context;
		if (mHelper == null) {
			mHelper = new PictureBookDbHelper();
		}
		return mHelper;
	}

	public boolean isPictureBookFileExist(String md5FileName) {
		WhereBuilder builder= WhereBuilder.b("md5FileName","=",md5FileName);
		Selector sel = Selector.from(PictureBookFileBean.class).where(builder).orderBy("id", true);
		// Returns true when at least one row matches; the ordering does not change the result.
		return DBHelper.getInstance(mContext).getAllByQueryBySel(sel).size() > 0;
	}

	public void addPictureBookFile(String md5FileName){
		WhereBuilder builder= WhereBuilder.b("md5FileName","=",md5FileName);
		// The insert happens only when no row has this name, so adding the same name twice keeps a
		// single row.
		PictureBookFileBean obj = (PictureBookFileBean) DBHelper.getInstance(mContext).getFirstByQuery(PictureBookFileBean.class, builder);
		if (obj == null) {
			obj = new PictureBookFileBean();
			obj.setMd5FileName(md5FileName);
			DBHelper.getInstance(mContext).save(obj);
		}
	}

	public void deletePictureBookFile(String md5FileName) {
		WhereBuilder builder = WhereBuilder.b("md5FileName","=",md5FileName);
		DBHelper.getInstance(mContext).delete(PictureBookFileBean.class, builder);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PictureBookFileBean> getAllFiles(){
		Selector sel = Selector.from(PictureBookFileBean.class);
		// Lists every stored row with no filter or ordering.
		return (ArrayList<PictureBookFileBean>) DBHelper.getInstance(mContext).getAllByQueryBySel(sel);
	}
}
