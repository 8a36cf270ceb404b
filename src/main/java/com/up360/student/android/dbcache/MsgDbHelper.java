/*
 * Caches the current user's messages in several tables: inviteMsg, groupMsg, groupInviteMsg,
 * activityNoticeBean and ActivityNotificationBean. Invite and group rows are scoped by the owner
 * column isfrom, and the received-message queries also require comes = '0'. The save methods
 * upsert: they look up an existing row by a key, copy its id into the incoming bean and update it,
 * or insert the bean when nothing matches. The group-invite and activity tables are created on
 * demand before use. Several methods read the current user id from the "userId" preference through
 * mSPU, which only exists after getInstance has run.
 */
package com.up360.student.android.dbcache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.up360.student.android.bean.ActivityNoticeBean;
import com.up360.student.android.bean.ActivityNotificationBean;
import com.up360.student.android.bean.GroupInviteMsgBean;
import com.up360.student.android.bean.GroupMsgBean;
import com.up360.student.android.bean.InviteMsgBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDbHelper extends DBHelper{

	public static Context con;
	public static MsgDbHelper msgDbHelper;
	private static SharedPreferencesUtils mSPU;
	
	/**
	 * 获得MsgDbHelper实例
	 * @param context
	 */
	public static MsgDbHelper getInstance(Context context) {
		// The context is replaced on every call, while the helper and the preferences wrapper are
		// built only once, the wrapper from the first context seen.
		con = context;
		if(msgDbHelper == null){
			msgDbHelper =  new MsgDbHelper();
		}
		if(mSPU==null){
			mSPU=new SharedPreferencesUtils(con);
		}
		return msgDbHelper;
	}

	/**
	 * Runs raw SQL with bound arguments. A DbException is printed and returned as null, so every
	 * caller checks the cursor before reading it.
	 */
	private Cursor execQueryWithArgs(String sql, Object... args) {
		try {
			return dbUtils.execQuery(new SqlInfo(sql, args));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Write counterpart of the query helper. Failures are printed and swallowed, so callers cannot
	 * tell whether any rows changed.
	 */
	private void execNonQueryWithArgs(String sql, Object... args) {
		try {
			dbUtils.execNonQuery(new SqlInfo(sql, args));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 修改消息状态
	 * @param tableName
	 */
	public void readAllInvite(String tableName){
		// The table name is spliced into the SQL text and only the owner value is bound. tableName
		// must therefore name an existing table that has isRead and isfrom columns.
		String sql="update "+tableName+" set isRead = '1' where isfrom = ?";
		execNonQueryWithArgs(sql, mSPU.getStringValues("userId"));
	}
	/**
	 * 修改邀请信息信息状态
	 */
	public void updateInvite(String isfrom,String userId, String isAccept){
		// Targets only the row for this owner and sender pair, and sets its acceptance state to
		// the given value.
		String sql="update inviteMsg set isAccept = ? where isfrom = ? and userId = ?";
		execNonQueryWithArgs(sql, isAccept, isfrom, userId);
	}
	/**
	 * 修改班级信息信息状态
	 */
	public void updateGroupMsgRead(String isfrom,int id){
		String sql="update groupMsg set isRead = '1' where isfrom = ? and id = ?";
		execNonQueryWithArgs(sql, isfrom, id);
	}
	/**
	 * 查询未读的邀请信息数量
	 */
	public int getUnReadInviteNum(String isfrom){
		int num=0;
		// Counts only unread received invites for the owner. count(*) always yields one row, so
		// column 0 is the total, which is 0 when nothing matches.
		String sql = "select count(*) as num from inviteMsg  where isRead = '0' and comes = '0' and isfrom = ?";
		Cursor cursor = execQueryWithArgs(sql, isfrom);
		if(cursor != null) {
			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		}
		return num;
	}
	/**
	 * 查询未读的班级邀请信息数量
	 */
	public int getUnReadGroupInviteNum(String isfrom){
		try {
			// The group-invite table may not exist yet. It is created here, and 0 is reported if
			// that fails.
			dbUtils.createTableIfNotExist(GroupInviteMsgBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
		int num = 0;
		String sql = "select count(*) as num from groupInviteMsg  where isRead = '0' and comes = '0' and isfrom = ?";
		Cursor cursor = execQueryWithArgs(sql, isfrom);
		if(cursor != null) {
			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		}
		return num;
	}
	/**
	 * 查询未读的班级信息数量
	 */
	public int getUnReadGroupMsgNum(String tableName,String isfrom){
		int num = 0;
		// Only groupInviteMsg is created on demand; any other table name is expected to exist
		// already. Unlike the method above, this count ignores comes.
		if(tableName.equals("groupInviteMsg")) {
			try {
				dbUtils.createTableIfNotExist(GroupInviteMsgBean.class);
			} catch (DbException e) {
				e.printStackTrace();
				return 0;
			}
		}
		String sql = "select count(*) as num from "+tableName+"  where isRead = '0' and isfrom = ?";
		Cursor cursor = execQueryWithArgs(sql, isfrom);
		if(cursor != null) {
			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		}
		return num;
	}

	/**
	 * 保存邀请消息
	 */
	public void saveInviteMsg(InviteMsgBean msgBean) {
		
		// A pending invite (isAccept = '0') from the same userId for this owner is overwritten in
		// place by reusing its id. Otherwise a new row is inserted. On both paths insertTime
		// becomes the current time.
		WhereBuilder b = WhereBuilder.b("isfrom", "=", msgBean.getIsfrom());
		b.and("isAccept", "=", "0");
		b.and("userId", "=", msgBean.getUserId());
		InviteMsgBean isMsgBean =  DBHelper.getInstance(con).getFirstByQuery(InviteMsgBean.class, b);
		if(isMsgBean != null){
			msgBean.setInsertTime(System.currentTimeMillis());
			msgBean.setId(isMsgBean.getId());
			DBHelper.getInstance(con).update(msgBean);
		}else{
			msgBean.setInsertTime(System.currentTimeMillis());
			DBHelper.getInstance(con).save(msgBean);
		}
		
		
	}
	/**
	 * 删除邀请消息
	 */
	public <T> void deleteInviteMsg(Class<T> clazz, String to){
		
		 // The type passed in selects the table. The to argument is matched against isfrom, and
		 // only received rows (comes = '0') are removed.
		 WhereBuilder b = WhereBuilder.b("isfrom", "=", to);
		 b.and("comes", "=", "0");
		 DBHelper.getInstance(con).delete(clazz, b);
		
	}
	/**
	 * 得到所有邀请消息
	 */
	public List<InviteMsgBean> getAllInviteMsg(String isfrom){
		 WhereBuilder b = WhereBuilder.b("isfrom", "=", isfrom);
		 b.and("comes", "=", "0");
		 // Descending id puts the newest invite first.
		 Selector selector = Selector.from(InviteMsgBean.class).where(b).orderBy("id", true);
		return DBHelper.getInstance(con).getAllByQueryBySel(selector);
	}
	/**
	 * 得到所有班级消息
	 */
	public List<GroupMsgBean> getAllGroupMsg(String isfrom){
		 WhereBuilder b = WhereBuilder.b("isfrom", "=", isfrom);
		// No ordering is applied, and both sent and received rows for the owner are returned.
		return DBHelper.getInstance(con).getAllByQuery(GroupMsgBean.class, b);
	}
	
	/**
	 * 保存班级通知信息
	 * @param groupMsgBean
	 */
	public void saveGroupNotice(GroupMsgBean groupMsgBean) {
		
		// The upsert key is owner plus noticeId. Reusing the stored id makes the update replace
		// that row instead of adding a duplicate.
		WhereBuilder b = WhereBuilder.b("isfrom", "=", groupMsgBean.getIsfrom());
		b.and("noticeId", "=", groupMsgBean.getNoticeId());
		GroupMsgBean isMsgBean =  DBHelper.getInstance(con).getFirstByQuery(GroupMsgBean.class, b);
		if(isMsgBean != null){
			groupMsgBean.setId(isMsgBean.getId());
			DBHelper.getInstance(con).update(groupMsgBean);
		}else{
			DBHelper.getInstance(con).save(groupMsgBean);
		}
		
		
	}

	/**
	 * 得到最后一条班级通知信息
	 */
	public GroupMsgBean getLastGroupMsg(String isfrom){
		GroupMsgBean groupMsgBean = null;
		// Newest first by id, and only the first row is read. Only id, title, content, groupName
		// and insertTime are copied. The result is null when the query fails or the owner has no
		// rows.
		String sql = "select * from groupMsg  where  isfrom = ?  order by id desc";
		Cursor cursor = execQueryWithArgs(sql, isfrom);
		if(cursor != null) {
			if(cursor.moveToFirst()) {

				groupMsgBean = new GroupMsgBean();
				groupMsgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				groupMsgBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				groupMsgBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				groupMsgBean.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
				groupMsgBean.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
			}
			cursor.close();
		}
		return groupMsgBean;
	}

	/**
	 * 得到最后一条邀请信息
	 */
	public InviteMsgBean getLastInviteMsg(String isfrom){
		WhereBuilder b = WhereBuilder.b("isfrom", "=", isfrom);
		b.and("comes", "=", "0");
		// getFirstByQuery on a descending id returns the most recently stored received invite, or
		// null.
		Selector selector = Selector.from(InviteMsgBean.class).where(b).orderBy("id", true);
		return (InviteMsgBean)DBHelper.getInstance(con).getFirstByQuery(selector);
	}
	/**
	 * 得到最后一条班级邀请信息
	 */
	public GroupInviteMsgBean getLastGroupInviteMsg(String isfrom){
		WhereBuilder b = WhereBuilder.b("isfrom", "=", isfrom);
		b.and("comes", "=", "0");
		Selector selector = Selector.from(GroupInviteMsgBean.class).where(b).orderBy("id", true);
		return (GroupInviteMsgBean)DBHelper.getInstance(con).getFirstByQuery(selector);
	}
	
	/**
	 * 保存班级邀请信息
	 * @param groupInviteMsgBean
	 */
	public void saveGroupInviteMsg(GroupInviteMsgBean groupInviteMsgBean) {
		try {
			// If the table cannot be created, the failure is logged and the method returns without
			// saving or setting the preference flag.
			dbUtils.createTableIfNotExist(GroupInviteMsgBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			Log.e("UPDB", "create table group_invite_msg failed");
			return;
		}
		WhereBuilder b = WhereBuilder.b("isfrom", "=", groupInviteMsgBean.getIsfrom());
		b.and("noticeId", "=", groupInviteMsgBean.getNoticeId());
		GroupInviteMsgBean isMsgBean =  DBHelper.getInstance(con).getFirstByQuery(GroupInviteMsgBean.class, b);
		if(isMsgBean != null){
			groupInviteMsgBean.setId(isMsgBean.getId());
			// updateTime is refreshed on both paths, but insertTime is set only when a new row is
			// inserted.
			groupInviteMsgBean.setUpdateTime(System.currentTimeMillis());
			DBHelper.getInstance(con).update(groupInviteMsgBean);
		}else{
			groupInviteMsgBean.setUpdateTime(System.currentTimeMillis());
			groupInviteMsgBean.setInsertTime(System.currentTimeMillis());
			DBHelper.getInstance(con).save(groupInviteMsgBean);
		}
		// Raised after the lookup and write, whether the bean was updated or inserted.
		mSPU.putBooleanValues(SharedConstant.SHARED_DEL_GROUP_INVITE, true);

	}

	/**
	 * 得到所有班级邀请消息
	 */
	public List<GroupInviteMsgBean> getAllGroupInviteMsg(String isfrom){
		WhereBuilder b = WhereBuilder.b("isfrom", "=", isfrom);
		b.and("comes", "=", "0");
		Selector selector = Selector.from(GroupInviteMsgBean.class).where(b).orderBy("id", true);
		return DBHelper.getInstance(con).getAllByQueryBySel(selector);
	}

	/**
	 * 修改班级邀请信息状态
	 * @param bean
	 */
	public void updateGroupInviteMsg(GroupInviteMsgBean bean,String isAccept){
		// The key is built from userId, groupId and the first character of action, so action must
		// be non-empty or charAt throws. isAccept is applied only when a matching row exists; a
		// new row is saved with the bean's own value.
		WhereBuilder b = WhereBuilder.b("noticeId", "=", bean.getUserId()+bean.getGroupId()+bean.getAction().charAt(0));
		GroupInviteMsgBean  msg = (GroupInviteMsgBean) DBHelper.getInstance(con).getFirstByQuery(GroupInviteMsgBean.class, b);
		if(msg!=null){
			bean.setIsAccept(isAccept);
			DBHelper.getInstance(con).update(bean);
		}else{
			DBHelper.getInstance(con).save(bean);
		}
		
	}
	/**
	 * 保存尚未存入的班级通知信息
	 * @param beanlist
	 * @param userId
	 */
	public void saveActivityNotice(ArrayList<ActivityNoticeBean> beanlist,String userId) {
		try {
			// A creation failure is only printed, and the loop still runs.
			dbUtils.createTableIfNotExist(ActivityNoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// For each bean, a row with the same activityId and userId is looked up first. Only unseen
		// notices get the userId set and are saved, so repeated calls do not duplicate rows. A
		// DbException on one item is printed and the loop continues.
		for(int i=0;i<beanlist.size();i++){
			String sql = "select activityId from activityNoticeBean where activityId = ? and userId = ?";
			SqlInfo sqlInfo = new SqlInfo();
			sqlInfo.setSql(sql);
			sqlInfo.addBindArg(beanlist.get(i).getActivityId());
			sqlInfo.addBindArg(userId);
			
			try {
				Cursor	cursor = dbUtils.execQuery(sqlInfo);
				if(cursor.getCount()==0){
					beanlist.get(i).setUserId(userId);
					DBHelper.getInstance(con).save(beanlist.get(i));
				}
				cursor.close();
			} catch (DbException e) {
				e.printStackTrace();
			}
		
		}
		
	}
	/**
	 * 得到最近一条班级通知信息
	 */
	public ActivityNoticeBean getLastActivityNotice(String userId){
		try {
			dbUtils.createTableIfNotExist(ActivityNoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		WhereBuilder b = WhereBuilder.b("userId", "=", userId);
		// Descending startTime returns the notice that starts latest, or null when the table
		// cannot be created or holds no row for this user.
		Selector selector = Selector.from(ActivityNoticeBean.class).where(b).orderBy("startTime", true);
		return (ActivityNoticeBean)DBHelper.getInstance(con).getFirstByQuery(selector);
	}
	/**
	 * 得到所有班级通知消息
	 */
	public ArrayList<ActivityNoticeBean> getActivityNoticeList(){
		try {
			dbUtils.createTableIfNotExist(ActivityNoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<ActivityNoticeBean>();
		}
		ArrayList<ActivityNoticeBean> list = new ArrayList<ActivityNoticeBean>();
		WhereBuilder b =  WhereBuilder.b("userId", "=", mSPU.getStringValues("userId"));
		// Sorted ascending by display for the stored user. A table-creation failure yields an
		// empty list.
		Selector selector = Selector.from(ActivityNoticeBean.class).where(b).orderBy("display", false);
		list = (ArrayList<ActivityNoticeBean>) DBHelper.getInstance(con).getAllByQueryBySel(selector);
		
		return list;
	}
/**
 * 得到所有班级通知消息
 */
	public ArrayList<ActivityNoticeBean> getActivityNoticeListAll(){
		ArrayList<ActivityNoticeBean> list = new ArrayList<ActivityNoticeBean>();
		try {
			dbUtils.createTableIfNotExist(ActivityNoticeBean.class);
		} catch (DbException e) {
			return list;
		}
		
		WhereBuilder b =  WhereBuilder.b("userId", "=", mSPU.getStringValues("userId"));
		// Same filter as above but unordered. Here a creation failure returns the empty list
		// without printing anything.
		Selector selector = Selector.from(ActivityNoticeBean.class).where(b);
		list = (ArrayList<ActivityNoticeBean>) DBHelper.getInstance(con).getAllByQueryBySel(selector);
		
		return list;
	}
	
	/**
	 * 得到用户已阅读的班级通知消息id
	 */
	public ArrayList<String> getReadActivityNoticeId(){
		ArrayList<String> list=new ArrayList<String>();
		try {
			dbUtils.createTableIfNotExist(ActivityNoticeBean.class);
		} catch (DbException e) {
			e.printStackTrace();
			return list;
		}
		// Selects only the activityId column of notices the stored user has read. A null result is
		// treated as no read notices.
		List<DbModel> mdList =	queryDbModelAll(DbModelSelector.from(ActivityNoticeBean.class).where("userId", "=", mSPU.getStringValues("userId")).and("isRead", "=", "1").select("activityId"));
		if(mdList==null){
			return list;
		}
		for(int i=0;i<mdList.size();i++){
			list.add(mdList.get(i).getString("activityId"));
		}
		
	return list;
	}
/**
 * 得到所有未读的班级通知消息数量
 * @param uid
 */
	public int getUnReadActivityNoticeNum(String uid){
		int num=0;
		try {
			// The table is only checked, not created: if it is missing or the check fails, the
			// count is 0.
			if(!dbUtils.tableIsExist(ActivityNoticeBean.class)){
				return 0;
			}
		} catch (DbException e1) {
			e1.printStackTrace();
			return 0;
		}
		
		String sql = "select count(*) as num from activityNoticeBean  where isRead = 0  and userId = ?";
		Cursor cursor = execQueryWithArgs(sql, uid);
		if(cursor != null) {
			cursor.moveToFirst();
			num = cursor.getInt(0);
			cursor.close();
		}
		return num;
	}
	/**
	 * 更新为已读
	 * @param uid
	 */
	public void updateActivityNoticeRead(String uid){
		// Marks every unread notice of uid as read in a single statement.
		String sql="update activityNoticeBean set isRead = 1 where userId = ? and isRead = 0";
		execNonQueryWithArgs(sql, uid); 
	}
	/**
	 * 删除班级通知消息
	 */
	public void deleteActivityNotice(){
		// Removes only the rows of the user id currently stored in preferences.
		delete(ActivityNoticeBean.class, WhereBuilder.b("userId", "=", mSPU.getStringValues("userId")));
	}
	/**
	 * 删除班级通知栏消息
	 */
	public void deleteActivityNotification(){
		delete(ActivityNotificationBean.class, WhereBuilder.b("userId", "=", mSPU.getStringValues("userId")));
	}
	/**
	 * 查询通知栏信息是否存在
	 * @param popId
	 * @param userId
	 */
	public boolean selectActivityNotificationIsExist(long popId,String userId){
		// A row counts as existing only if the first matching row has a non-empty systemTime. No
		// rows, or a failed query, give false.
		String sql = "select * from ActivityNotificationBean where popId = ? and userId = ?";
		Cursor cursor = execQueryWithArgs(sql, popId, userId);
		if(cursor !=null){
			if(cursor.getCount()==0){
				return false;
			}else{
				cursor.moveToFirst();
				boolean isExist = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("systemTime")));
               return isExist;
			}
		}
		return false;
	}
	/**
	 * 保存通知栏信息
	 * @param bean
	 */
	public void insertActivityNotification(ActivityNotificationBean bean){
		try {
			// A creation failure is printed, and the save is still attempted.
			dbUtils.createTableIfNotExist(ActivityNotificationBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	 DBHelper.getInstance(con).save(bean);
	}
	/**
	 * 更新通知栏信息
	 * @param bean
	 */
	public void updateActivityNotification(ActivityNotificationBean bean){
	 DBHelper.getInstance(con).update(bean);
	}
	/**
	 * 获取所有通知栏信息
	 */
	public ArrayList<ActivityNotificationBean> getActivityNotificationList(){
		ArrayList<ActivityNotificationBean> list = new ArrayList<ActivityNotificationBean>();
		// Returns all notification rows for the stored user, in no particular order.
		WhereBuilder b =  WhereBuilder.b("userId", "=", mSPU.getStringValues("userId"));
		Selector selector = Selector.from(ActivityNotificationBean.class).where(b);
		list = (ArrayList<ActivityNotificationBean>) DBHelper.getInstance(con).getAllByQueryBySel(selector);
		
		return list;
	}
}
