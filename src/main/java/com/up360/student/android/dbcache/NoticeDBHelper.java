/*
 * Caches a user's notices on the device through the xUtils database layer, in two tables: flat
 * Notice rows built from NoticeBean, and notice_object rows that keep each NoticeObjectBean as
 * JSON next to copied columns. install must run before any instance method, because it sets the
 * static preferences wrapper and Context that every method reads. Nearly every query, update and
 * delete is limited to the "userId" string held in those preferences, so switching that value
 * switches which rows are seen. saveNoitice and saveNotices write incoming server lists, and the
 * other methods page, count, search, mark read or delete the stored rows.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.up360.student.android.activity.R;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.ColumnBean;
import com.up360.student.android.bean.NoticeBean;
import com.up360.student.android.bean.NoticeObjectBean;
import com.up360.student.android.bean.NoticeObjectTableBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 回话消息类
 */
public class NoticeDBHelper extends DBHelper {
	/**
	 * Single shared instance, created only on the first install call and returned by every later
	 * one.
	 */
	private static NoticeDBHelper noticeDBHelper;
	/**
	 * Preferences wrapper, replaced on every install call; each query reads "userId" from it at
	 * call time, so rows follow whichever user is stored there at that moment.
	 */
	private static SharedPreferencesUtils mSPU;
	/**
	 * Context from the most recent install call, used to load string resources and to reach
	 * DBHelper.getInstance from the methods below.
	 */
	private static Context context;

	/**
	 * 单例模式
	 * 
	 * @param cx
	 * @return
	 */
	public static NoticeDBHelper install(Context cx) {
		// The preferences and the Context are reset on every call, even once the instance exists,
		// so the last Context passed in wins. The instance is built only once, and the value
		// returned by getInstance(cx) is not kept.
		mSPU = new SharedPreferencesUtils(cx);
		context = cx;
		if (null == noticeDBHelper) {
			noticeDBHelper = new NoticeDBHelper();
			NoticeDBHelper.getInstance(cx);
		}
		return noticeDBHelper;
	}
	/***
	 * 保存消息
	 * @param arrayList
	 */
	public void saveNoitice(ArrayList<NoticeBean> arrayList) {
		// Each notice is handled on its own: a DbException while saving one is printed and the
		// loop moves on to the next notice.
		for (int i = 0;i<arrayList.size();i++) {
			NoticeBean noticeBean = arrayList.get(i);
			ClassBean[] classBean = noticeBean.getClasses();
			// Only types 1, 8 and 4 get their class fields rebuilt from the classes array, as
			// comma-joined strings. For example, classes with ids 3 and 7 named A and B give
			// classId "3,7" and className "A,B". A null array gives three empty strings. For other
			// types the fields already on the bean are kept.
			if(noticeBean.getNoticeType()==1||noticeBean.getNoticeType()==8||noticeBean.getNoticeType()==4){
				String classId = "";
				String classCode = "";
				String className = "";
				// The separator is empty for the first class and becomes "," afterwards, so the
				// joined strings never start with a comma.
				String first = "";
				if(classBean != null){
					for (int j = 0; j < classBean.length; j++) {
						classId = classId + first + classBean[j].getClassId();
						classCode = classCode + first + classBean[j].getClassCode();
						className = className + first + classBean[j].getClassName();
						first = ",";
					}
				}
				noticeBean.setClassId(classId);
				noticeBean.setClassCode(classCode);
				noticeBean.setClassName(className);
			}
			
			// Duplicate check on noticeId for the current user. A notice already stored is
			// skipped, not overwritten, so saving the same list again changes nothing, including
			// the read status.
			String sql = "select noticeId from Notice where noticeId = "
					+ noticeBean.getNoticeId() + " and userId = " + mSPU.getStringValues("userId");
			SqlInfo sqlInfo = new SqlInfo();
			sqlInfo.setSql(sql);
			try {
				// The table is created before the select, so the first save on a new database does
				// not fail on a missing table.
				dbUtils.createTableIfNotExist(NoticeBean.class);
				Cursor cursor = dbUtils.execQuery(sqlInfo);

				// The branches below run only for notices not already stored. Type 2 also has its
				// className replaced by the localized system-notices string. Types 2, 1, 8 and 4
				// each set their own preference flag to true.
				if (cursor.getCount() == 0) {
					if(noticeBean.getNoticeType() == 2){
						noticeBean.setClassName(context.getResources().getString(R.string.system_notices));
						mSPU.putBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_UP360, true);
					}else if(noticeBean.getNoticeType() == 1){
						mSPU.putBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_SCHOOL, true);
					}else if(noticeBean.getNoticeType() == 8){
						mSPU.putBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_WHOLE_SCHOOL, true);
					}else if(noticeBean.getNoticeType() == 4){
						mSPU.putBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_HOMEWORK, true);
					}
					
					// New rows start with status "0". queryUnReadCount counts status < 1 and
					// getUnReadNoticeNum counts status = 0, so both treat these rows as unread.
					noticeBean.setStatus(String.valueOf(0));
					dbUtils.save(noticeBean);

				}

				cursor.close();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 查询收件箱列表
	 * 
	 * @return
	 */
	public ArrayList<NoticeBean> queryNoticeInboxList() {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		SqlInfo sqlInfo = new SqlInfo();
		// Reads the NoticeInbox table, not Notice. The inner query sorts the user's rows by
		// sendTime, and the outer GROUP BY classId leaves one row per classId value. A
		// comma-joined classId such as "3,7" forms its own group.
		sqlInfo.setSql("select id,noticeId,classId,className,title,sendTime,noticeType from ("
				+ "select * from NoticeInbox where userId = "
				+ mSPU.getStringValues("userId")
				+ " order by sendTime) group by classId");
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		// A null result from the helper becomes an empty list, so callers never receive null.
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			// id and noticeId come back as text and are parsed, so each selected row needs numeric
			// text in both columns.
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setNoticeType(dbModels.get(i).getInt("noticeType"));
			arrayList.add(noticeBean);
		}

		return arrayList;

	}
	
	/**
	 * 通过班级名称查询收件箱列表
	 * 
	 * @return
	 */
	public ArrayList<NoticeBean> queryNoticeInboxList(String keyword) {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		SqlInfo sqlInfo = new SqlInfo();
		// Unlike the no-argument version, this reads the Notice table, groups by classId and sorts
		// newest first. The keyword is bound as "%keyword%", so "3" matches both "Class 3" and
		// "Class 13", and any % or _ typed by the user also acts as a wildcard.
		sqlInfo.setSql("select id,noticeId,classId,className,title,sendTime,noticeType from Notice where userId = "
				+ mSPU.getStringValues("userId")+" and "+"className LIKE ?" +" group by classId order by sendTime DESC");
		sqlInfo.addBindArg("%"+keyword+"%");
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setNoticeType(dbModels.get(i).getInt("noticeType"));
			arrayList.add(noticeBean);
		}

		return arrayList;

	}

	/**
	 * 查询班级通知的id
	 * @param classId
	 * @return
	 */
	public ArrayList<NoticeBean> queryInBoxIdOfClass(long classId) {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		// An exact match on classId, so a row stored with a comma-joined classId such as "3,7" is
		// not returned for 3. Only id is filled in on each returned bean.
		DbModelSelector dbModelSelector = DbModelSelector.from(NoticeBean.class)
				.where("userId", "=", (String) mSPU.getStringValues("userId"))
				.and(WhereBuilder.b("classId", "=", classId))
				.select("id");
		// In xUtils the second orderBy argument means descending, so false sorts these ids oldest
		// first by sendTime.
		List<DbModel> dbModels = (List<DbModel>) queryDbModelAll(dbModelSelector.orderBy("sendTime", false));
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			arrayList.add(noticeBean);
		}

		return arrayList;

	}
	
	
	/**
	 * 查询发件箱列表
	 * 
	 * @return
	 */
	public ArrayList<NoticeBean> queryNoticeOutBoxList() {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		// Outbox fields for every notice of the user, newest first, since true sorts sendTime
		// descending.
		DbModelSelector dbModelSelector = DbModelSelector.from(NoticeBean.class)
				.where("userId", "=", (String) mSPU.getStringValues("userId"))
				.orderBy("sendTime",true)
				.select("id","title","content","sendTime","objects","objectIds","sendStatus");
		List<DbModel> dbModels = (List<DbModel>) queryDbModelAll(dbModelSelector);
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setObjects(dbModels.get(i).getString("objects"));
			noticeBean.setObjectIds(dbModels.get(i).getString("objectIds"));
			// sendStatus is parsed from text, so each row needs a numeric sendStatus value.
			noticeBean.setSendStatus(Integer.parseInt(dbModels.get(i).getString("sendStatus")));
			arrayList.add(noticeBean);
		}

		return arrayList;

	}
	
	/**
	 * 按关键字查询发件箱列表
	 * 
	 * @return
	 */
	public ArrayList<NoticeBean> queryNoticeOutBoxList(String like) {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		SqlInfo sqlInfo = new SqlInfo();
        // The keyword is matched against title, objects or content, with the results newest first.
        sqlInfo.setSql("select id,title,content,sendTime,objects,objectIds,sendStatus from Notice where userId = "
				+ mSPU.getStringValues("userId")+" and (title LIKE ?" +" or objects LIKE ?"+" or content LIKE ?)"+" order by sendTime DESC");
		// One bind argument is needed for each of the three ? placeholders, added in the same
		// order as they appear in the SQL.
		sqlInfo.addBindArg("%"+like+"%");
		sqlInfo.addBindArg("%"+like+"%");
		sqlInfo.addBindArg("%"+like+"%");
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setObjects(dbModels.get(i).getString("objects"));
			noticeBean.setObjectIds(dbModels.get(i).getString("objectIds"));
			noticeBean.setSendStatus(Integer.parseInt(dbModels.get(i).getString("sendStatus")));
			arrayList.add(noticeBean);
		}

		return arrayList;

	}
	
	
	/***
	 * 查询所有班级名称
	 * @return
	 */
	public ArrayList<ColumnBean> queryClassNameList(){
		ColumnBean columnBean =null;
		ArrayList<ColumnBean> arrayList = new ArrayList<ColumnBean>();
		// Reads type 1 rows grouped by their stored className string, then splits each string on
		// commas so that every class appears once in the result.
		DbModelSelector dbModelSelector = DbModelSelector.from(NoticeBean.class)
				.where("userId", "=", (String) mSPU.getStringValues("userId"))
			    .and(WhereBuilder.b("noticeType", "=", 1))
				.groupBy("className")
				.select("className");
		List<DbModel> dbModels = (List<DbModel>) queryDbModelAll(dbModelSelector);
		if (dbModels == null) {
			return arrayList;
		}
		String className = null;
		// The map is used only as a set of names already seen, and its insertion order keeps the
		// first-seen order. For example, rows "A,B" and "B,C" give columns A, B, C.
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		for (int i = 0; i < dbModels.size(); i++) {
			className = dbModels.get(i).getString("className");
			if(className != null){
				String[] class1 = className.split(",");
				for(int j=0;j<class1.length;j++){
					if(!map.containsKey(class1[j])){
						map.put(class1[j], class1[j]);
						//创建column对象
						columnBean = new ColumnBean();
						columnBean.setTypeName(class1[j]);
						arrayList.add(columnBean);
					}
				}
			
			}
			
		}
		return arrayList;
	}

		
	
	
	/**
	 * 查询班级通知的数量
	 * @param classId
	 * @param noticeType
	 * @return
	 */
	public int queryClassNoticeCount(long classId,int noticeType) {
	
		int count;
		// A classId of 0 means no class filter, so every notice of that type is counted. Any other
		// value must equal the stored classId exactly.
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=",(String) mSPU.getStringValues("userId"));
	    whereBuilder.and("noticeType", "=", noticeType);
	    if(classId != 0){
	    	whereBuilder.and("classId", "=", classId);
	    }
		DbModel dbModel = queryDbModelFrist(DbModelSelector
				.from(NoticeBean.class).where(whereBuilder)
				.select("count(noticeId)"));

		if (dbModel == null) {
			return 0;
		}

		// The column key must match the selected expression text "count(noticeId)" exactly.
		count = dbModel.getInt("count(noticeId)");
		return count;
	}
	
	
	/**
	 *分页查询班级消息
	 * @param classId
	 * @param page
	 * @param noticeType
	 * @return
	 */
	public ArrayList<NoticeBean> queryClassNoticeList(long classId,int page,int noticeType) {
		
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		// Pages are zero-based with 10 rows each. userId and noticeType are bound as arguments
		// rather than written into the SQL text.
		SqlInfo sqlInfo = new SqlInfo("select id,noticeId,sendUserId,sendRealName,classId,className,title,content,sendTime,"
				+ "status,noticeType,sendAvatar,receiveUserName,image,imageThumb,contentId,homeworkId,homeworkType"
				+ " from Notice where userId = ? and noticeType = ?", mSPU.getStringValues("userId"), noticeType);
		// The page query matches classId as a whole item of the comma-joined list that
		// saveNoitice may store, so class 1 does not match "11". The count above uses an exact
		// match, so the two can disagree for rows holding several ids.
		if(classId != 0){
			sqlInfo.setSql(sqlInfo.getSql() + " and ','||classId||',' LIKE ?");
			sqlInfo.addBindArg("%,"+classId+",%");
		}
		// ORDER BY and LIMIT are appended after the optional class filter, so the bind arguments
		// stay in placeholder order: userId, noticeType, the optional class pattern, then the
		// offset.
		sqlInfo.setSql(sqlInfo.getSql() + " order by sendTime DESC limit 10 offset ?");
		// The offset is counted in rows, for example page 2 gives offset 20 and returns rows 21 to
		// 30.
		sqlInfo.addBindArg(page * 10);
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		if (dbModels == null) {
			return arrayList;
		}
		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setStatus(dbModels.get(i).getString("status"));
			noticeBean.setNoticeType(dbModels.get(i).getInt("noticeType"));
			noticeBean.setSendRealName(dbModels.get(i).getString("sendRealName"));
			noticeBean.setSendUserId(dbModels.get(i).getLong("sendUserId"));
			noticeBean.setSendAvatar(dbModels.get(i).getString("sendAvatar"));
			noticeBean.setReceiveUserName(dbModels.get(i).getString("receiveUserName"));
			noticeBean.setImage(dbModels.get(i).getString("image"));
			noticeBean.setImageThumb(dbModels.get(i).getString("imageThumb"));
			noticeBean.setContentId(dbModels.get(i).getString("contentId"));
			noticeBean.setHomeworkId(dbModels.get(i).getString("homeworkId"));
			noticeBean.setHomeworkType(dbModels.get(i).getString("homeworkType"));
			arrayList.add(noticeBean);
		}

		return arrayList;
	}
	
	
	/**
	 * 查询系统通知的数量
	 * @return
	 */
	public int queryUp360NoticeCount() {
		int count;
		// Type 2 holds the system notices, the same type that saveNoitice relabels with the
		// system-notices string.
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=",(String) mSPU.getStringValues("userId"));
		whereBuilder.and("noticeType", "=", 2);
		DbModel dbModel = queryDbModelFrist(DbModelSelector
				.from(NoticeBean.class).where(whereBuilder)
				.select("count(noticeId)"));

		if (dbModel == null) {
			return 0;
		}

		count = dbModel.getInt("count(noticeId)");
		return count;
	}
	
	/**
	 *分页查询系统消息
	 * @param page
	 * @return
	 */
	public ArrayList<NoticeBean> queryUp360NoticeList(int page) {
		
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		
		// A page of 10 system notices, newest first, starting at row page*10. Fewer columns are
		// read than in queryClassNoticeList, so the avatar, receiver and homework fields stay
		// unset.
		List<DbModel> dbModels = (List<DbModel>) queryDbModelAll(DbModelSelector.from(NoticeBean.class).where("userId", "=",(String) mSPU.getStringValues("userId"))
				.and(WhereBuilder.b("noticeType", "=", 2))
				.limit(10)
				.offset(page * 10)
				.orderBy("sendTime",true)
				.select("id","noticeId", "sendUserId","sendRealName","classId","className","title","image","content", "sendTime", "status","noticeType"));
		if (dbModels == null) {
			return arrayList;
		}

		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setStatus(dbModels.get(i).getString("status"));
			noticeBean.setNoticeType(dbModels.get(i).getInt("noticeType"));
			noticeBean.setSendRealName(dbModels.get(i).getString("sendRealName"));
			noticeBean.setSendUserId(dbModels.get(i).getLong("sendUserId"));
			noticeBean.setImage(dbModels.get(i).getString("image"));
			arrayList.add(noticeBean);
		}
		return arrayList;
	}
	
	/**
	 * 查询所有系统通知
	 * @return
	 */
	public ArrayList<NoticeBean> queryUp360NoticeAllList() {
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		// The same type 2 query without paging, returning every system notice at once and leaving
		// image unset.
		List<DbModel> dbModels = (List<DbModel>) queryDbModelAll(DbModelSelector.from(NoticeBean.class).where("userId", "=",(String) mSPU.getStringValues("userId"))
				.and(WhereBuilder.b("noticeType", "=", 2))
				.orderBy("sendTime",true)
				.select("id","noticeId", "sendUserId","sendRealName","classId","className","title","content", "sendTime", "status","noticeType"));
		if (dbModels == null) {
			return arrayList;
		}

		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setStatus(dbModels.get(i).getString("status"));
			noticeBean.setNoticeType(dbModels.get(i).getInt("noticeType"));
			noticeBean.setSendRealName(dbModels.get(i).getString("sendRealName"));
			noticeBean.setSendUserId(dbModels.get(i).getLong("sendUserId"));
			arrayList.add(noticeBean);
		}

		return arrayList;
	}
	
	/**
	 * 根据查询关键词查找收件箱信息
	 * @param keywords
	 * @param classId
	 * @return
	 */
	public ArrayList<NoticeBean> queryInboxOfKeywords(String keywords,long classId){
		NoticeBean noticeBean = null;
		ArrayList<NoticeBean> arrayList = new ArrayList<NoticeBean>();
		SqlInfo sqlInfo = new SqlInfo();
		// classId must equal the stored value exactly, and only title is searched. There is no
		// ORDER BY, so the result order is not fixed.
		sqlInfo.setSql("select id,noticeId,classId,className,title,content,sendTime,status "+
				"from Notice where userId = "+ mSPU.getStringValues("userId")+ " and classId = "+ classId+" and title LIKE ?");
		sqlInfo.addBindArg("%"+keywords+"%");
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		if (dbModels == null) {
			return arrayList;
		}


		for (int i = 0; i < dbModels.size(); i++) {
			noticeBean = new NoticeBean();
			noticeBean.setId(Integer.parseInt(dbModels.get(i).getString("id")));
			noticeBean.setNoticeId(Long.parseLong(dbModels.get(i)
					.getString("noticeId")));
			noticeBean.setClassId(dbModels.get(i).getString("classId"));
			noticeBean.setClassName(dbModels.get(i).getString("className"));
			noticeBean.setTitle(dbModels.get(i).getString("title"));
			noticeBean.setContent(dbModels.get(i).getString("content"));
			noticeBean.setSendTime(dbModels.get(i).getString("sendTime"));
			noticeBean.setStatus(dbModels.get(i).getString("status"));
			arrayList.add(noticeBean);
		}

		return arrayList;
	}
	
	/**
	 * 根据统一编号查询消息详情
	 * 
	 * @param messageId
	 * @return
	 */
	public NoticeBean queryNoticeDetail(int messageId) {
		NoticeBean noticeBean = new NoticeBean();
		
		// Looks a row up by its local id, not by the server noticeId. If no row is found, an empty
		// bean is returned rather than null.
		DbModel dbModel = queryDbModelFrist(DbModelSelector.from(NoticeBean.class)			
				.where("userId", "=", (String) mSPU.getStringValues("userId"))
				.and(WhereBuilder.b("id", "=", messageId))
				.select("id",
						"noticeId",
						"sendUserId",
						"classId",
						"className",
						"title",
						"sendTime",
						"sendRealName",
						"content"));
		if (dbModel == null) {
			return noticeBean;
		}
		noticeBean.setId(Integer.parseInt(dbModel.getString("id")));
		// noticeId is filled in only when the sender is someone other than the current user,
		// comparing both ids as strings. For the user's own notices it keeps the bean default.
		if (!mSPU.getStringValues("userId").equals(dbModel.getString("sendUserId"))) {
			noticeBean.setNoticeId(Long.parseLong(dbModel
					.getString("noticeId")));
		}
		noticeBean.setClassId(dbModel.getString("classId"));
		noticeBean.setClassName(dbModel.getString("className"));
		noticeBean.setTitle(dbModel.getString("title"));
		noticeBean.setSendTime(dbModel.getString("sendTime"));
		noticeBean.setSendRealName(dbModel.getString("sendRealName"));
		noticeBean.setContent(dbModel.getString("content"));
		return noticeBean;


	}
	
	/***
	 * 获取最新消息ID
	 * @return
	 */
	 public long getLastId(){
		 // Returns 0 both when the table cannot be created and when the user has no stored
		 // notices.
		 long id=0;
		 try {
				dbUtils.createTableIfNotExist(NoticeBean.class);
			} catch (DbException e1) {
				e1.printStackTrace();
				return 0;
			}
		 SqlInfo sqlInfo = new SqlInfo();
	    // Picks the single row with the highest noticeId, so the loop below runs at most once.
	    sqlInfo.setSql("select * from Notice where userId = " +  mSPU.getStringValues("userId")+ " order by noticeId DESC limit 1");
		List<DbModel> dbModels = (List<DbModel>) querDbModelsAll(sqlInfo);
		for (int i = 0; i < dbModels.size(); i++) {
			id = dbModels.get(i).getLong("noticeId");
		}
		return id;
	 }
	
	
	/**
	 * 查找班级通知的未读消息数
	 * @param classId 班级Id
	 * @return
	 */
	public int queryUnReadCountOfClass(long classId) {
		int count;
		// Rows with status below 1 count as unread. classId must match exactly, so rows holding
		// several class ids are left out.
		DbModel dbModel = queryDbModelFrist(DbModelSelector
					.from(NoticeBean.class)
					.where("userId", "=", (String) mSPU.getStringValues("userId"))
					.and(WhereBuilder.b("classId", "=", classId))
					.and(WhereBuilder.b("status", "<", 1))
					.select("count(status)"));
		if (dbModel == null) {
			return 0;
		}
		count = dbModel.getInt("count(status)");
		return count;
	}
	
	/**
	 * 查询所有未读消息数
	 * 
	 * @return int
	 */
	public int queryUnReadCount() {
		int count;
		// The same unread rule as the per-class count, applied across every notice type for the
		// user.
		DbModel dbModel = queryDbModelFrist(DbModelSelector
					.from(NoticeBean.class)
					.where("userId", "=", (String) mSPU.getStringValues("userId"))
					.and(WhereBuilder.b("status", "<", 1))
					.select("count(status)"));
		if (dbModel == null) {
			return 0;
		}
		count = dbModel.getInt("count(status)");
		return count;
	}
	
	/***
	 * 获取消息数量
	 * @return
	 */
	public int queryNoticeCount(){
		int count;
		// Counts every stored notice for the user, whatever its type or status.
		DbModel dbModel = queryDbModelFrist(DbModelSelector
				.from(NoticeBean.class)
				.where("userId", "=", (String) mSPU.getStringValues("userId"))
				.select("count(noticeId)"));
	if (dbModel == null) {
		return 0;
	}
	count = dbModel.getInt("count(noticeId)");
	return count;
	}
	
	/**
	 * 根据统一编号 更新阅读状态
	 * 
	 * @param noticeId
	 * @param readStatus
	 */
	public void updateReadStatus(long noticeId, int readStatus) {
		// Only the "status" column is written, so the empty fields of the new bean do not
		// overwrite the row. Rows are matched by server noticeId.
		NoticeBean noticeBean = new NoticeBean();
		noticeBean.setStatus(String.valueOf(readStatus));
		update(noticeBean,
				WhereBuilder
						.b("userId", "=",
								(String) mSPU.getStringValues("userId"))
						.and("noticeId", "=", noticeId), "status");
	}
	
	/***
	 * 更新必通知读取状态
	 * @param noticeBeans
	 * @param readStatus
	 * @param noticeType
	 */
	public void updateAllStatus( ArrayList<NoticeBean> noticeBeans,int readStatus,int noticeType){
		// One update per bean in the list, each also limited to noticeType, so a bean of another
		// type leaves its row unchanged. An empty list runs no updates.
		NoticeBean noticeBean = new NoticeBean();
		noticeBean.setStatus(String.valueOf(readStatus));
		for (int i = 0; i < noticeBeans.size(); i++) {
			update(noticeBean,
					WhereBuilder
							.b("userId", "=",
									(String) mSPU.getStringValues("userId"))
									.and("noticeId", "=", noticeBeans.get(i).getNoticeId())
							.and("noticeType", "=", noticeType), "status");
		}
		
	}
	
    /***
     * 根据noticeType跟新阅读状态 
     * @param readStatus
     * @param noticeType
     */
    public void updateAllStatus( int readStatus,int noticeType){
    	// Sets the status of every notice of this type for the current user in a single update.
    	NoticeBean noticeBean = new NoticeBean();
    	noticeBean.setStatus(String.valueOf(readStatus));
    		update(noticeBean,
    				WhereBuilder
    				.b("userId", "=",
    						(String) mSPU.getStringValues("userId"))
    				.and("noticeType", "=", noticeType), "status");
    			
    	}
    
    
	/**
	 * 更新发送状态
	 * @param messageId
	 * @param sendStatus
	 */
	public void updateSendStatus(long messageId, int sendStatus) {
		// Matched by local id and writes only the sendStatus column.
		NoticeBean noticeBean = new NoticeBean();
		noticeBean.setSendStatus(sendStatus);
		update(noticeBean,
				WhereBuilder
						.b("userId", "=",
								(String) mSPU.getStringValues("userId"))
						.and("id", "=", messageId), "sendStatus");
	}

	/**
	 * 删除消息
	 * 
	 * @param clazz
	 * @param messageId
	 */
	public void deleteNoticeById(Class<?> clazz, int messageId) {
		// The caller chooses the table through clazz. It needs userId and id columns for this
		// filter to apply.
		delete(clazz, WhereBuilder
				.b("userId", "=", (String) mSPU.getStringValues("userId"))
				.and("id", "=", messageId));
	}

	/***
	 * 根据消息类型删除消息
	 * @param noticeType
	 */
	public void deleteNoticeByType(int noticeType) {
		// Removes every notice of this type for the current user from the Notice table.
		// deleteNotice below does the same for notice_object.
		delete(NoticeBean.class,WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId")).and("noticeType", "=", noticeType));
	}
	
	/**
	 * 根据班级删除消息
	 * @param classId
	 */
	public void deleteNoticeByClass(long classId) {
		System.out.println("classid--------------------->"+classId);
		// The same whole-item matching as queryClassNoticeList, so deleting class 1 does not
		// remove type 1 rows whose classId is "11".
		try {
			// The userId and the class pattern are bound as arguments. Only type 1 rows are
			// removed, so rows of types 8 and 4 that name the same class stay.
			dbUtils.execNonQuery(new SqlInfo("delete from Notice where userId = ? and noticeType = 1 and ','||classId||',' LIKE ?",
					mSPU.getStringValues("userId"), "%,"+classId+",%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
			}

	/**
	 * 获取收件箱最后的一条消息
	 * @param noticeType
	 * @return
	 */
	public NoticeBean getLastNoticeInbox(int noticeType) {
		
		// Returns null if the table cannot be created or if no notice of this type exists.
		try {
			dbUtils.createTableIfNotExist(NoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		
		NoticeBean noticeBean = new NoticeBean();
		
		String sql = "SELECT * FROM (SELECT * FROM Notice WHERE userId = '"
				+ mSPU.getStringValues("userId") + "' AND noticeType = "
				+ noticeType + " ORDER BY sendTime DESC) TEMP LIMIT 1";
		DbModel dbModel = queryDbModelFrist(sql);

		if (dbModel == null) {
			return null;
		}
		// Only title, content and sendTime are copied out of the newest row.
		noticeBean.setTitle(dbModel.getString("title"));
		noticeBean.setContent(dbModel.getString("content"));
		noticeBean.setSendTime(dbModel.getString("sendTime"));
		return noticeBean;
	}

	/**
	 * Counts rows whose status is exactly 0, which is narrower than the status < 1 test in
	 * queryUnReadCount. A table-creation failure gives 0.
	 */
	public int getUnReadNoticeNum(int noticeType){
		
		int count=0;
		try {
			dbUtils.createTableIfNotExist(NoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
		
		String sql = "select count(*) as num from Notice  where status = 0 " +
				" and userId = " +mSPU.getStringValues("userId") +
				" and noticeType = " +noticeType;
		
		Cursor cursor =DBHelper.getInstance(context).execQuery(sql);
		if(cursor != null){
			// A count query yields one row, and its first column holds the number.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		
		return count;
		
		
	}

	/**
	 * NoticeObjectBean转换为NoticeObjectTableBean并保存
	 */
	public void saveNotices(ArrayList<NoticeObjectBean> list){
		try
		{
			// A failure to create the table is only printed, and processing of the list still
			// continues.
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
		}
		for(int i =0;i<list.size();i++) {
			// Notices with systemType "4" are never stored, whatever their other fields.
			if("4".equals(list.get(i).getSystemType())) continue;
			if("0".equals(list.get(i).getIsUpdatedAfterSend())) {//不可更新消息如果status是1就插入，其他状态直接丢弃
				if("1".equals(list.get(i).getStatus())){
					insertNotice(list.get(i));
				}
			}else {//可更新消息先判断库里面是否存在 如果存在则根据状态判断是删除还是更新。如果不存在则根据状态判断是插入还是丢弃
				// For updatable notices, this checks whether a row with this noticeId already
				// exists for the user before deciding what to do.
				String sql ="select noticeId,status from notice_object where noticeId = '"+list.get(i).getNoticeId()+"' and userId = "+(String) mSPU.getStringValues("userId");
				Cursor cursor = DBHelper.getInstance(context).execQuery(sql);
				loge("cursor "+(cursor == null)+"/"+cursor.getCount()+"/"+cursor.moveToFirst());
				if(cursor != null) {
					if(cursor.getCount() == 0 || !cursor.moveToFirst()){//如果不存在就插入
						if("1".equals(list.get(i).getStatus())){
							insertNotice(list.get(i));
						}
					}else {
						if("0".equals(list.get(i).getStatus())) {//如果status是0就删除
							// Deletes every row with this noticeId, which for types 3 and 5 can be
							// several rows, one per student.
							delete(NoticeObjectTableBean.class,WhereBuilder.b("userId", "=",(String) mSPU.getStringValues("userId")).and("noticeId","=",list.get(i).getNoticeId()));
						}else if("1".equals(list.get(i).getStatus())){//如果status是1就更新
							// Only updateTime and noticeJson are rewritten. The copied columns,
							// including the read status, keep their stored values.
							NoticeObjectTableBean bean = new NoticeObjectTableBean();
							bean.setNoticeJson(JSONObject.toJSONString(list.get(i)));
							bean.setUpdateTime(list.get(i).getUpdateTime());
							update(bean,WhereBuilder
									.b("userId", "=",
											(String) mSPU.getStringValues("userId")).and("noticeId","=",list.get(i).getNoticeId()), "updateTime", "noticeJson");
						}
					}
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Copies one NoticeObjectBean into a table row and saves it. Whether a row is saved, and how
	 * many, depends on noticeType.
	 */
	private void insertNotice(NoticeObjectBean noticeObjectBean){

		NoticeObjectTableBean tableBean = new NoticeObjectTableBean();
		// Long.valueOf requires the stored userId to be numeric text, otherwise it throws
		// NumberFormatException.
		tableBean.setUserId(Long.valueOf((String) mSPU.getStringValues("userId")));
		// Messages whose type is "2" are stored already read (status 1) and all others unread (0).
		// Unread counts therefore never include type "2" rows unless their status is changed
		// later.
		if("2".equals(noticeObjectBean.getType())){
			tableBean.setStatus(1);
		}else {
			tableBean.setStatus(0);
		}
		tableBean.setNoticeJson(JSONObject.toJSONString(noticeObjectBean));
		tableBean.setNoticeId(noticeObjectBean.getNoticeId());
		tableBean.setNoticeType(noticeObjectBean.getNoticeType());
		tableBean.setNoticeSubType(noticeObjectBean.getNoticeSubType());
		tableBean.setTitle(noticeObjectBean.getTitle());
		tableBean.setContent(noticeObjectBean.getContent());
		tableBean.setSendTime(noticeObjectBean.getSendTime());
		tableBean.setUpdateTime(noticeObjectBean.getUpdateTime());
		tableBean.setConfirmStatus(noticeObjectBean.getConfirmStatus());
		tableBean.setSenderAvatar(noticeObjectBean.getSenderAvatar());
		tableBean.setSenderRealName(noticeObjectBean.getSenderRealName());

		tableBean.setSystemType(noticeObjectBean.getSystemType());
		tableBean.setSystemMsgType(noticeObjectBean.getSystemMsgType());
		tableBean.setButtonName(noticeObjectBean.getButtonName());
		tableBean.setBusinessId(noticeObjectBean.getBusinessId());
		tableBean.setHomeworkType(noticeObjectBean.getHomeworkType());
		tableBean.setHomeworkStatus(noticeObjectBean.getHomeworkStatus());
		tableBean.setHomeworkEndTime(noticeObjectBean.getHomeworkEndTime());

		tableBean.setAllRecvCnt(noticeObjectBean.getAllRecvCnt());
		tableBean.setType(noticeObjectBean.getType());
		tableBean.setStudentInfo(noticeObjectBean.getStudentInfo());
		tableBean.setUrl(noticeObjectBean.getUrl());

		tableBean.setModuleId(noticeObjectBean.getModuleId());
		tableBean.setModuleType(noticeObjectBean.getModuleType());
		tableBean.setModuleCode(noticeObjectBean.getModuleCode());
		tableBean.setModuleName(noticeObjectBean.getModuleName());
		// moduleStatus takes the message's own status string.
		tableBean.setModuleStatus(noticeObjectBean.getStatus());
		tableBean.setServiceCode(noticeObjectBean.getServiceCode());
		tableBean.setPrice(noticeObjectBean.getPrice());

		// For types 3 and 5, a non-empty studentInfo is parsed as a JSON array, and the same bean
		// is filled with each student's fields and saved once per student. Two students give two
		// rows sharing one noticeId. An empty array saves nothing.
		if(3 == noticeObjectBean.getNoticeType()||5== noticeObjectBean.getNoticeType())
		{
			//处理评价信息的学生信息 如果没有学生信息就按正常的消息处理
			if(!TextUtils.isEmpty(noticeObjectBean.getStudentInfo())){
				ArrayList<UserInfoBean> students = (ArrayList<UserInfoBean>) JSON.parseArray(noticeObjectBean.getStudentInfo(),UserInfoBean.class);
				for(UserInfoBean student : students){
					tableBean.setUname(student.getUname());
					tableBean.setCname(student.getCname());
					tableBean.setUid(student.getUid());
					tableBean.setCid(student.getCid());
					tableBean.setClickBarCnt(student.getClickBarCnt());
					DBHelper.getInstance(context).save(tableBean);
				}
			}else {
				DBHelper.getInstance(context).save(tableBean);
			}
		}else if(1 == noticeObjectBean.getNoticeType()||2 == noticeObjectBean.getNoticeType())
		{
			// Types 1 and 2 are saved once, while any type other than 1, 2, 3 or 5 is not saved at
			// all.
			DBHelper.getInstance(context).save(tableBean);
		}
	}
	
	/**
	 *获取所有消息
	 * @return
	 */
	public ArrayList<NoticeObjectTableBean> getAllNotices(){
		// Returns an empty list if the table cannot be created. Otherwise it returns every
		// notice_object row of the user, with no ordering.
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new ArrayList<NoticeObjectTableBean>();
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId"));
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(whereBuilder);
		ArrayList<NoticeObjectTableBean> notices = (ArrayList) DBHelper.getInstance(context).getAllByQueryBySel(selector);
		return notices;
	}

	/**
	 * 获取某一Type的最后一条消息
	 * @param type
	 * @return
	 */
	public NoticeObjectTableBean getLastNotice(int type){
		// The newest row of one type, ordered by updateTimeMilliSecond descending. If the table
		// cannot be created, an empty bean is returned rather than null.
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new NoticeObjectTableBean();
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId"));
		whereBuilder.and("noticeType","=",type);
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(whereBuilder).orderBy("updateTimeMilliSecond",true);
		NoticeObjectTableBean notice = (NoticeObjectTableBean) DBHelper.getInstance(context).getFirstByQuery(selector);
		return notice;
	}

	/**
	 * 获取最后一条消息
	 * @return
	 */
	public NoticeObjectTableBean getLastNotice(){
		// The same newest-row lookup as above, across every notice type for the user.
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new NoticeObjectTableBean();
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId"));
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(whereBuilder).orderBy("updateTimeMilliSecond",true);
		NoticeObjectTableBean notice = (NoticeObjectTableBean) DBHelper.getInstance(context).getFirstByQuery(selector);
		return notice;
	}

	/**
	 * 获取消息的未读数
	 * @param noticeType
	 * @return
	 */
	public int getUnReadCount(int noticeType){
		// Counts notice_object rows with status exactly 0 for one type.
		int count=0;
		try {
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}

		String sql = "select count(*) as num from notice_object  where status = 0 " +
				" and userId = " +mSPU.getStringValues("userId") +
				" and noticeType = " +noticeType;
		Cursor cursor =DBHelper.getInstance(context).execQuery(sql);
		if(cursor != null){
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取所有消息的未读数
	 * @return
	 */
	public int getUnReadCount(){
		// The same unread rule across every notice type for the user.
		int count=0;
		try {
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}

		String sql = "select count(*) as num from notice_object  where status = 0 " +
				" and userId = " + mSPU.getStringValues("userId") ;
		Cursor cursor =DBHelper.getInstance(context).execQuery(sql);
		if(cursor != null){
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取某一类型的所有消息
	 * @param noticeType
	 * @param offset
	 * @return
	 */
	public ArrayList<NoticeObjectTableBean> getNotices(int noticeType,int offset){
		// Pages hold 15 rows, and offset is a row count, not a page number, so the second page
		// passes 15. queryClassNoticeList instead takes a page index.
		loge("getNotices offset "+offset);
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new ArrayList<NoticeObjectTableBean>();
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId")).and("noticeType","=",noticeType);
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(whereBuilder).orderBy("updateTimeMilliSecond",true).limit(15).offset(offset);
		ArrayList<NoticeObjectTableBean> notices = (ArrayList) DBHelper.getInstance(context).getAllByQueryBySel(selector);
		return notices;
	}
	/**
	 * 获取所有消息
	 * @return
	 */
	public ArrayList<NoticeObjectTableBean> getNotices(){
		// Every notice of the user across all types, newest first by updateTimeMilliSecond,
		// without paging.
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new ArrayList<NoticeObjectTableBean>();
		}
		// Only the current user's notices are returned.
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId"))).orderBy("updateTimeMilliSecond",true);
		ArrayList<NoticeObjectTableBean> notices = (ArrayList) DBHelper.getInstance(context).getAllByQueryBySel(selector);
		return notices;
	}

	/**
	 * 获取某一类型和某个用户的所有消息
	 * @param noticeType
	 * @param offset
	 * @param uid
	 * @return
	 */

	public ArrayList<NoticeObjectTableBean> getNotices(int noticeType,int offset,long uid){
		// Adds a uid filter, the per-student uid that insertNotice writes for type 3 and 5 rows,
		// with the same 15-row paging as above.
		loge("getNotices offset "+offset);
		try
		{
			dbUtils.createTableIfNotExist(NoticeObjectTableBean.class);
		}
		catch (DbException e1)
		{
			e1.printStackTrace();
			return new ArrayList<NoticeObjectTableBean>();
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId")).and("noticeType","=",noticeType).and("uid","=",uid);
		Selector selector = Selector.from(NoticeObjectTableBean.class).where(whereBuilder).orderBy("updateTimeMilliSecond",true).limit(15).offset(offset);
		ArrayList<NoticeObjectTableBean> notices = (ArrayList) DBHelper.getInstance(context).getAllByQueryBySel(selector);
		return notices;
	}

	/***
	 * 根据noticeType更新阅读状态
	 * @param status
	 * @param type
     */
	public void updateNoticeStatus(int status,int type){
		// Writes only the status column, for every notice_object row of this type.
		NoticeObjectTableBean noticeObjectTableBean = new NoticeObjectTableBean();
		noticeObjectTableBean.setStatus(status);
		update(noticeObjectTableBean, WhereBuilder
				.b("userId", "=",
						(String) mSPU.getStringValues("userId"))
				.and("noticeType", "=", type), "status");
	}

	/**
	 * 根据noticeId更新阅读状态
	 * @param id
	 */
	public void setNoticeRead(long id) {
		// Marks rows as read by noticeId. For types 3 and 5 this covers every per-student row that
		// shares the noticeId.
		NoticeObjectTableBean noticeObjectTableBean = new NoticeObjectTableBean();
		noticeObjectTableBean.setStatus(1);
		update(noticeObjectTableBean, WhereBuilder
				.b("userId", "=",
						(String) mSPU.getStringValues("userId"))
				.and("noticeId", "=", id), "status");
	}
	/**
	 * 根据noticeType删除消息
	 * @param noticeType
	 */
	public void deleteNotice(int noticeType) {
		// Removes every notice_object row of this type for the current user.
		delete(NoticeObjectTableBean.class,WhereBuilder.b("userId", "=", (String) mSPU.getStringValues("userId")).and("noticeType", "=", noticeType));
	}

	private void loge(String log){
	}
}
