/*
 * Keeps a per-article read flag in the ParentsSchoolBean table. isRead looks an article up by
 * contentId, and when no row exists it first inserts an unread row owned by
 * SystemConstants.USER_ID, so that a later setIsRead has a row to change. getLastContentId reports
 * the highest contentId stored, with 0 meaning the table is empty.
 */
package com.up360.student.android.dbcache;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up360.student.android.bean.ParentsSchoolBean;
import com.up360.student.android.config.SystemConstants;

public class HomeEducationArticleDbHelper extends DBHelper{

	public static Context mContext;
	public static HomeEducationArticleDbHelper mHelper;
	
	/**
	 * Every call overwrites the shared static context, but the helper instance is created only
	 * once. Lookups below go through DBHelper.getInstance with whichever context was passed most
	 * recently.
	 */
	public static HomeEducationArticleDbHelper getInstance(Context context){
		mContext = context;
		if(mHelper == null){
			mHelper = new HomeEducationArticleDbHelper();
		}
		return mHelper;
	}
	
	/**
	 * 文章是否已经阅读，未记录的文章会先插入表中
	 * @param contentId
	 */
	public boolean isRead(long contentId){
		WhereBuilder b = WhereBuilder.b("contentId", "=", contentId);
		ParentsSchoolBean parentsSchoolDbModel = DBHelper.getInstance(mContext).getFirstByQuery(ParentsSchoolBean.class, b);
		// First time this article is seen: it is recorded as unread so a row exists for setIsRead,
		// and false is reported.
		if(parentsSchoolDbModel == null){
			addArticle(contentId);
			return false;
		}
		
		return parentsSchoolDbModel.isRead();
	}
	/**
	 * 将文章设置为已读状态
	 * @param contentId
	 */
	public void setIsRead(long contentId){
		WhereBuilder b = WhereBuilder.b("contentId", "=", contentId);
		ParentsSchoolBean parentsSchoolModel = new ParentsSchoolBean();
		parentsSchoolModel.setRead(true);
		// Only the isRead column is written, so the other blank fields of the new bean do not
		// overwrite stored values. If no row matches contentId, the update changes nothing.
		update(parentsSchoolModel, b, "isRead");
	}
	/**
	 * 将文章插入到表中
	 * @param contentId
	 */
	private void addArticle(long contentId){
		ParentsSchoolBean parentsSchoolModel = new ParentsSchoolBean();
		parentsSchoolModel.setUserid(SystemConstants.USER_ID);
		parentsSchoolModel.setContentId(contentId);
		parentsSchoolModel.setRead(false);
		save(parentsSchoolModel);
	}
	/**
	 * 获取表中最大的文章ID，没有记录时返回0
	 */
	public long getLastContentId(){
		// An orderBy flag of true sorts descending, so the first row holds the largest id. For
		// example, stored ids 5, 9 and 7 return 9.
		Selector selector = Selector.from(ParentsSchoolBean.class).orderBy("contentId", true);
		ParentsSchoolBean parentsSchoolModelBean = (ParentsSchoolBean) DBHelper.getInstance(mContext).getFirstByQuery(selector);

		if (parentsSchoolModelBean != null) {
			return parentsSchoolModelBean.getContentId();
		}
		return 0;
	}
}
