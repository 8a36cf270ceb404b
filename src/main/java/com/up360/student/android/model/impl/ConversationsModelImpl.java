/*
 * Builds the student's message list. It requests activity notices and inbox notices from the
 * server, saves the replies through local database helpers, and then makes one summary entry per
 * source, either from memory or from the database. Network replies come back through
 * handleMessage, keyed by the request id passed to HttpNewUtils. Each successful reply is saved,
 * and then getAllConversations builds the list and hands it to the listener. The lists
 * mActivityNotices and mStudyStates carry a fresh reply from handleMessage to the builder methods,
 * which use them and then clear them, so later builds fall back to the database. getAllLocalNotice
 * builds the same list without sending any request.
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.interfaces.IClassInfoView;
import com.up360.student.android.bean.ActivityNoticeBean;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.bean.GroupInviteMsgBean;
import com.up360.student.android.bean.InviteMsgBean;
import com.up360.student.android.bean.MyConversation;
import com.up360.student.android.bean.NoticeBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.StudyStateBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.dbcache.MsgDbHelper;
import com.up360.student.android.dbcache.NoticeDBHelper;
import com.up360.student.android.dbcache.StudyStateDbHelper;
import com.up360.student.android.model.interfaces.ConversationsModel;
import com.up360.student.android.model.interfaces.GroupInfoModel;
import com.up360.student.android.presenter.ClassInfoPresenterImple;
import com.up360.student.android.presenter.interfaces.IClassInfoPresenter;
import com.up360.student.android.presenter.interfaces.OnConversationsListener;
import com.up360.student.android.presenter.interfaces.OnGroupInfoListener;
import com.up360.student.android.utils.HttpNewUtils;
import com.up360.student.android.utils.JsonBuildUtils;
import com.up360.student.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 会话列表数据模型
 *
 */
public class ConversationsModelImpl extends BaseModelImpl implements ConversationsModel{

	/**
	 * Receives every built list and every failure callback; set once in the constructor.
	 */
	private OnConversationsListener onConversationsListener;
	private GroupInfoModel groupInfoModel;
	/**
	 * Filled later by onGroupInfoListener when the group list request started in the constructor
	 * completes; it stays null until then.
	 */
	private List<GroupBean> groupBeans;
	private NoticeDBHelper noticeDBHelper;
	private StudyStateDbHelper studyStateDbHelper;
	private MsgDbHelper msgDbHelper;
	private IClassInfoPresenter classInfoPresenter;
	private Context context;
	/**
	 * Activity notices from the latest server reply. getActivityNoticeConversation sets it to null
	 * after reading it, so it holds data only between a reply and the next list build.
	 */
	private ArrayList<ActivityNoticeBean> mActivityNotices;
	private OnGroupInfoListener onGroupInfoListener =new OnGroupInfoListener() {
		@Override
		public void onSuccess(List<GroupBean> groupBeans) {
			ConversationsModelImpl.this.groupBeans = groupBeans;
		}
	};
	/**
	 * Study-state notices from the latest inbox reply. getStudyStateConversation clears it after
	 * reading, so an empty list tells that builder to use the database.
	 */
	private ArrayList<StudyStateBean> mStudyStates = new ArrayList<StudyStateBean>();

	public ConversationsModelImpl(Context context,OnConversationsListener onConversationsListener) {
		super(context);
		this.context = context;
		this.onConversationsListener = onConversationsListener;
		// The group list request is sent at once; its result arrives later through
		// onGroupInfoListener.
		groupInfoModel = new GroupInfoModelImpl(context,onGroupInfoListener);
		groupInfoModel.getGroupListInfo(false);
		noticeDBHelper = NoticeDBHelper.install(context);
		msgDbHelper = MsgDbHelper.getInstance(context);
		studyStateDbHelper = StudyStateDbHelper.getInstance(context);
		classInfoPresenter = new ClassInfoPresenterImple(context,new IClassInfoView(){

		});
	}

	/**
	 * Routes network replies by msg.what, which equals the id passed to HttpNewUtils in getNotice
	 * or getActivityNotice. A result of 1 is handled as success and 100 as failure; any other
	 * result does nothing. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case R.id.getNoticeInboxList:
				ResponseResult responseResult= (ResponseResult<String>) msg.obj;
				if(responseResult.getResult()== 1) {
					String str = (String) responseResult.getData();
					// The same JSON array is parsed twice: once into the raw JSON text of each
					// element and once into NoticeBean. Index i of data is then the text of notice
					// i, so it can be re-parsed or stored per type.
					ArrayList<String> data = JSON.parseObject(str,
							new TypeReference<ArrayList<String>>() {
							});
					ArrayList<NoticeBean> noticeData = JSON.parseObject(str,
							new TypeReference<ArrayList<NoticeBean>>() {
							});
					// Drops entries left from an earlier reply, so getStudyStateConversation
					// counts only this reply's study states.
					mStudyStates.clear();
					ArrayList<String> mStudyStateJson =new ArrayList<>();
					ArrayList<NoticeBean> noticeNoneStudyState = new ArrayList<>();
					// 通知类型 9 为学习动态，单独保存
					for (int i = 0; i < noticeData.size(); i++) {
						// A type 9 element is parsed again from its own text as StudyStateBean.
						// mStudyStates and mStudyStateJson grow together, so their indices stay
						// paired for the save below. A reply of types [1, 9, 4, 9] gives two study
						// states and two other notices.
						if (noticeData.get(i).getNoticeType() == 9) {
							mStudyStates.add(JSON.parseObject(data.get(i), new TypeReference<StudyStateBean>() {}));
							mStudyStateJson.add(data.get(i));
						}else {
							noticeNoneStudyState.add(noticeData.get(i));
						}
					}
					// Each non-study notice is tagged with the current user id before it is saved.
					for (int i = 0; i<noticeNoneStudyState.size(); i++) {
						noticeNoneStudyState.get(i).setUserId(sharedPreferencesUtils.getStringValues("userId"));
					}
					if(mStudyStates != null){
						for (int i = 0; i < mStudyStateJson.size(); i++) {
							// Each study state is saved under its notice id together with its raw
							// JSON text.
							studyStateDbHelper.addStudyState(mStudyStates.get(i).getNoticeId(),mStudyStateJson.get(i));
						}
					}
					noticeDBHelper.saveNoitice(noticeNoneStudyState);
					// Built only after both saves, so the database fallbacks in the builders
					// already see the new rows.
					onConversationsListener.onGetAllConversationsSuccess(getAllConversations());
				}else if(responseResult.getResult()==100){
					onConversationsListener.onFaild();
				}
				break;
			case R.id.getActivityNotice:
				ResponseResult activityNoticeResult = (ResponseResult<ArrayList<ActivityNoticeBean>>) msg.obj;
				if(activityNoticeResult.getResult()== 1) {
					// Unchecked cast; getActivityNotice requested this reply with a TypeReference
					// for ArrayList<ActivityNoticeBean>.
					mActivityNotices = (ArrayList<ActivityNoticeBean>) activityNoticeResult.getData();
					// Every type "1" notice starts out unread; the loop below restores read state
					// from the ids stored locally.
					for(int i = 0 ; i < mActivityNotices.size();i++){
						if(mActivityNotices.get(i).getType().equals("1")){
							mActivityNotices.get(i).setIsRead(0);
						}
					}

					// The read ids must be fetched before deleteActivityNotice empties the table,
					// or every notice would come back unread.
					ArrayList<String> readId = msgDbHelper.getReadActivityNoticeId();
					msgDbHelper.deleteActivityNotice();
					// A notice whose activity id matches a stored read id becomes read, and type
					// "2" notices are always read. With read ids [a] and type "1" notices a and b,
					// a ends up read and b unread.
					for(int i = 0 ;i<mActivityNotices.size();i++){
						for(int k=0;k<readId.size();k++){
							if(mActivityNotices.get(i).getActivityId().equals(readId.get(k))){
								mActivityNotices.get(i).setIsRead(1);
							}
						}
						if("2".equals(mActivityNotices.get(i).getType())){
							mActivityNotices.get(i).setIsRead(1);
						}
					}
					// The table is rewritten from this reply, so it mirrors the latest server list
					// for this user.
					MsgDbHelper.getInstance(context).saveActivityNotice(mActivityNotices,sharedPreferencesUtils.getStringValues("userId"));
					onConversationsListener.onGetAllConversationsSuccess(getAllConversations());
				}else if(activityNoticeResult.getResult()==100){
					// On result 100 the listener is told of the failure and then still receives a
					// list built from memory and the database.
					onConversationsListener.onFaild();
					onConversationsListener.onGetAllConversationsSuccess(getAllConversations());
				}
				break;
		}

		return false;
	}




	/**
	 * Builds the entry list. The competition, activity-notice and study-state entries stay at the
	 * top in that fixed order, and the other entries follow, newest first. Call order matters:
	 * getCompetitionActivity may load mActivityNotices from the database, and
	 * getActivityNoticeConversation then reads it and clears it.
	 */
	private List<Object> getAllConversations() {

		List<Object> initPageList = new ArrayList<>();
		List<Object> unInitPageList = new ArrayList<>();
		List<Object> allList = new ArrayList<>();
		MyConversation activityNoticeConversation = getCompetitionActivity();
		if(activityNoticeConversation!=null) {
			initPageList.add(activityNoticeConversation);
		}
		activityNoticeConversation = getActivityNoticeConversation();
		if(activityNoticeConversation!=null) {
			initPageList.add(activityNoticeConversation);
		}
		MyConversation studyStateConversation = getStudyStateConversation();
		if(studyStateConversation!=null) {
			initPageList.add(studyStateConversation);
		}
		// Each of these sources is shown only when its preference flag is true; a flag that was
		// never stored counts as true.
		if(sharedPreferencesUtils.getBooleanValues(SharedConstant.SHARED_DEL_GROUP_INVITE,true)) {
			MyConversation groupInviteConversation = getGroupInviteConversation();
			if (groupInviteConversation != null) {
				unInitPageList.add(groupInviteConversation);
			}
		}
        if(sharedPreferencesUtils.getBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_SCHOOL,true)) {
            MyConversation schoolNoticeConversation = geClasstNoticeConversation();
            if(schoolNoticeConversation!=null) {
				unInitPageList.add(schoolNoticeConversation);
            }
        }
        if(sharedPreferencesUtils.getBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_WHOLE_SCHOOL,true)) {
            MyConversation wholeSchoolNoticeConversation = getWholeSchoolNoticeConversation();
            if(wholeSchoolNoticeConversation!=null) {
				unInitPageList.add(wholeSchoolNoticeConversation);
            }
        }
        if(sharedPreferencesUtils.getBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_HOMEWORK,true)) {
            MyConversation homeworkNoticeConversation = getHomeworkNoticeConversation();
            if(homeworkNoticeConversation!=null) {
				unInitPageList.add(homeworkNoticeConversation);
            }
        }
        // getSystemNotice never returns null, so this entry is present whenever its flag is on.
        if(sharedPreferencesUtils.getBooleanValues(SharedConstant.SHARED_DEL_NOTICE_TYPE_UP360,true)) {
            MyConversation systemNoticeConversation = getSystemNotice();
            if(systemNoticeConversation!=null) {
				unInitPageList.add(systemNoticeConversation);
            }
        }
		// Only the lower block is sorted; the top block keeps the order in which it was added.
		sortConversationByLastChatTime(unInitPageList);
		allList.addAll(initPageList);
		allList.addAll(unInitPageList);
		return allList;
	}

	/**
	 * Requests the activity notice list with an empty parameter map; the reply arrives in
	 * handleMessage under R.id.getActivityNotice.
	 */
	@Override
	public void getActivityNotice() {
		HashMap<String, Object> map = new HashMap<>();
		RequestParams params = new RequestParams();
		String json = JsonBuildUtils.getConsMapJson("/001/07/1",map,context);
		params.addBodyParameter("moJson", json);
		HttpNewUtils<ResponseResult<ArrayList<ActivityNoticeBean>>> http = new HttpNewUtils<ResponseResult<ArrayList<ActivityNoticeBean>>>(
				context,
				params,
				"/001/07/1",
				R.id.getActivityNotice,handler, new TypeReference<ResponseResult<ArrayList<ActivityNoticeBean>>>(){});
		http.setLoading(false);
		http.httpPost();
	}

	/**
	 * Requests inbox notices newer than anything stored locally; the reply arrives in
	 * handleMessage under R.id.getNoticeInboxList.
	 */
	@Override
	public void getNotice() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("classIds",new ArrayList<Long>());
		map.put("startDate",sharedPreferencesUtils.getStringValues(SharedConstant.SHARED_USER_FRIST_LOGIN_TIME));
		map.put("status","");
		long lastId = noticeDBHelper.getLastId();
		long lastIdStudyState = studyStateDbHelper.getLastNoticeId();
		// Sends the larger of the two stored last ids, since notices and study states are kept by
		// different helpers. With 120 and 135 stored, lastId is 135.
		map.put("lastId",lastId>lastIdStudyState?lastId:lastIdStudyState);
		// Types 1, 2, 8 and 4 are the types the notice builders below read back, and 9 is the
		// study-state type that handleMessage splits off.
		ArrayList<String> noiticeTypeList = new ArrayList<>();
		noiticeTypeList.add(String.valueOf(1));
		noiticeTypeList.add(String.valueOf(2));
		noiticeTypeList.add(String.valueOf(8));
		noiticeTypeList.add(String.valueOf(4));
		noiticeTypeList.add(String.valueOf(9));
		map.put("noticeTypes",noiticeTypeList);
		String json = JsonBuildUtils.getConsMapJson("/mg/02/5/0",map,context);

		RequestParams params = new RequestParams();
		params.addBodyParameter("moJson", json);
		HttpNewUtils<ResponseResult<String>> http = new HttpNewUtils<ResponseResult<String>>(
				context,
				params,
				"/mg/02/5/0",
				R.id.getNoticeInboxList,handler, new TypeReference<ResponseResult<String>>(){});
		http.setLoading(false);
		http.httpPost();
	}

	private void sortConversationByLastChatTime(List<Object> conversationList) {
		// Sorts in place with MyCompare, so the newest last time comes first.
		Collections.sort(conversationList, new MyCompare());
	}

	// 获取组邀请消息
	private MyConversation getGroupInviteConversation()
	{
		// Builds the group invite entry from the latest stored invite for the current user.
		// Returns null if there is none, or if any database call throws, since the exception is
		// only printed.
		MyConversation groupNotice = null;
		try{
			GroupInviteMsgBean messageInfoBean = MsgDbHelper.getInstance(context).getLastGroupInviteMsg(sharedPreferencesUtils.getStringValues("userId"));
			int unReadNum = MsgDbHelper.getInstance(context).getUnReadGroupMsgNum("groupInviteMsg",sharedPreferencesUtils.getStringValues("userId"));
			if(messageInfoBean!=null)
			{
				groupNotice = new MyConversation();
				groupNotice.setName("自定义群申请");
				groupNotice.setUnReadNum(unReadNum);
				String messageStatus = messageInfoBean.getMessageSatus(sharedPreferencesUtils.getStringValues("userId"),messageInfoBean);
				groupNotice.setMessage(messageStatus);
				// Uses the invite's update time, so the entry sorts by its latest change.
				groupNotice.setLastTime(messageInfoBean.getUpdateTime());
				groupNotice.setType(3);
				groupNotice.setAvatar(R.drawable.group_notice);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}


		return groupNotice;
	}

	/**
	 * 获取朋友邀请消息
	 */
	private MyConversation getInviteConversation() {
		MyConversation newsXiaomi = null;
		try {
			InviteMsgBean messageInfoBean = MsgDbHelper.getInstance(context).getLastInviteMsg(sharedPreferencesUtils.getStringValues("userId"));
			int unReadNum = MsgDbHelper.getInstance(context).getUnReadInviteNum(sharedPreferencesUtils.getStringValues("userId"));
			if(messageInfoBean!=null)
			{
				newsXiaomi = new MyConversation();
				newsXiaomi.setName("新朋友");
				newsXiaomi.setUnReadNum(unReadNum);
				String messageStatus = messageInfoBean.getMessageSatus(sharedPreferencesUtils.getStringValues("userId"),messageInfoBean);
				newsXiaomi.setMessage(messageStatus);
				newsXiaomi.setLastTime(messageInfoBean.getInsertTime());
				newsXiaomi.setType(1);
				newsXiaomi.setAvatar(R.drawable.group_notice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}





		return newsXiaomi;
	}

	/**
	 * Finds the first type "2" activity, first in the latest reply and otherwise in the stored
	 * list, and makes an entry with its name, image and url. Returns null if none is found.
	 */
	private MyConversation getCompetitionActivity(){
		MyConversation activityConversation = null;
		ActivityNoticeBean lastActivity = null;
		if(mActivityNotices!=null&&mActivityNotices.size()>0){
			for(ActivityNoticeBean activity:mActivityNotices){
				if(activity.getType().equals("2")){
					lastActivity = activity;
					break;
				}
			}
		}
		if(lastActivity==null){
			if(mActivityNotices == null || mActivityNotices.size()<=0){
				// The stored list is loaded into mActivityNotices itself, so
				// getActivityNoticeConversation, called right after, reads the same data.
				mActivityNotices = MsgDbHelper.getInstance(context).getActivityNoticeListAll();
			}
			for(ActivityNoticeBean activity:mActivityNotices){
				if(activity.getType().equals("2")){
					activityConversation = new MyConversation();
					activityConversation.setName(activity.getName());
					// The message field holds the activity image, not text.
					activityConversation.setMessage(activity.getImage());
					activityConversation.setType(16);
					activityConversation.setUrl(activity.getUrl());
					break;
				}
			}
		}else{
			activityConversation = new MyConversation();
			activityConversation.setName(lastActivity.getName());
			activityConversation.setMessage(lastActivity.getImage());
			activityConversation.setType(16);
			activityConversation.setUrl(lastActivity.getUrl());
		}
		return activityConversation;
	}

	/**
	 * Uses the fresh reply only when its first notice is type "1"; that notice is then the one
	 * shown, and the count is the number of unread type "1" notices. Otherwise it falls back to
	 * the latest stored notice and the stored unread count.
	 */
	private MyConversation getActivityNoticeConversation() {
		MyConversation activityNoticeConversation = null;
		ActivityNoticeBean lastActivity = null;
		int num = 0;
		// For a reply of [type 1 unread, type 2, type 1 read], the entry shows the first notice
		// with 1 unread.
		if(mActivityNotices!=null&&mActivityNotices.size()>0&&mActivityNotices.get(0).getType().equals("1")){
			lastActivity = mActivityNotices.get(0);
			for(int i = 0; i < mActivityNotices.size(); i++)
			{
				if(mActivityNotices.get(i).getIsRead() != 1 && mActivityNotices.get(i).getType().equals("1"))
				{
					num++;
				}
			}
		}
		// Clearing here makes later builds read from the database until the next reply arrives.
		mActivityNotices = null;
		if(lastActivity==null){
			lastActivity = MsgDbHelper.getInstance(context).getLastActivityNotice(sharedPreferencesUtils.getStringValues("userId"));
			if(lastActivity!=null&&"1".equals(lastActivity.getType())){
				num = MsgDbHelper.getInstance(context).getUnReadActivityNoticeNum(sharedPreferencesUtils.getStringValues("userId"));
			}
		}
		if(lastActivity!=null&&lastActivity.getType().equals("1")) {
			activityNoticeConversation = new MyConversation();
			activityNoticeConversation.setName("向上网活动");
			activityNoticeConversation.setUnReadNum(num);
			activityNoticeConversation.setMessage(lastActivity.getName());
			// Stamped with the current time rather than a time taken from the notice.
			activityNoticeConversation.setLastTime(TimeUtils.getLongDate(TimeUtils.getCurrentTime(TimeUtils.dateFormat)));
			activityNoticeConversation.setType(4);
			activityNoticeConversation.setAvatar(R.drawable.img_activity_notice_icon);
		}
		return activityNoticeConversation;
	}

	/**
	 * 班级消息
	 * @return
	 */
	private MyConversation geClasstNoticeConversation() {
		MyConversation schoolNoticeConversation = null;
		// Reads the newest stored notice of type 1 and its unread count; returns null when none is
		// stored.
		NoticeBean lastNoticeBean = noticeDBHelper.getLastNoticeInbox(1);
		int unReadNum = noticeDBHelper.getUnReadNoticeNum(1);
		if(lastNoticeBean!=null) {
			schoolNoticeConversation = new MyConversation();
			schoolNoticeConversation.setName("班级通知");
			schoolNoticeConversation.setUnReadNum(unReadNum);
			schoolNoticeConversation.setMessage(lastNoticeBean.getContent());
			schoolNoticeConversation.setLastTime(TimeUtils.getLongDate(lastNoticeBean.getSendTime()));
			schoolNoticeConversation.setType(5);
			schoolNoticeConversation.setAvatar(R.drawable.img_notice_class_icon);
		}
		return schoolNoticeConversation;
	}

	/**
	 * 全校通知
	 * @return
	 */
	private MyConversation getWholeSchoolNoticeConversation() {
		MyConversation wholeSchoolNoticeConversation = null;
		// Same as the class notice builder, but for stored notices of type 8.
		NoticeBean lastNoticeBean = noticeDBHelper.getLastNoticeInbox(8);
		int unReadNum = noticeDBHelper.getUnReadNoticeNum(8);
		if(lastNoticeBean!=null) {
			wholeSchoolNoticeConversation = new MyConversation();
			wholeSchoolNoticeConversation.setName("全校通知");
			wholeSchoolNoticeConversation.setUnReadNum(unReadNum);
			wholeSchoolNoticeConversation.setMessage(lastNoticeBean.getContent());
			wholeSchoolNoticeConversation.setLastTime(TimeUtils.getLongDate(lastNoticeBean.getSendTime()));
			wholeSchoolNoticeConversation.setType(8);
			wholeSchoolNoticeConversation.setAvatar(R.drawable.img_notice_whole_school_icon);
		}
		return wholeSchoolNoticeConversation;
	}

	/**
	 * 获取作业通知
	 */
	private MyConversation getHomeworkNoticeConversation() {
		MyConversation homeworkNoticeConversation = null;
		// Same pattern for stored notices of type 4.
		NoticeBean noticeBean = noticeDBHelper.getLastNoticeInbox(4);
		int unReadNum = noticeDBHelper.getUnReadNoticeNum(4);
		if (noticeBean != null) {
			homeworkNoticeConversation = new MyConversation();
			homeworkNoticeConversation.setName("练习通知");
			homeworkNoticeConversation.setUnReadNum(unReadNum);
			homeworkNoticeConversation.setMessage(noticeBean.getContent());
			homeworkNoticeConversation.setLastTime(TimeUtils.getLongDate(noticeBean.getSendTime()));
			homeworkNoticeConversation.setType(9);
			homeworkNoticeConversation.setAvatar(R.drawable.img_notice_homework_icon);
		}
		return homeworkNoticeConversation;
	}

	/**
	 * 获取系统通知
	 */
	private MyConversation getSystemNotice() {
		// Unlike the other notice builders, this one never returns null. With no stored type 2
		// notice it returns a fixed welcome entry with zero unread and the current time.
		MyConversation sysNoticeConversation = null;
		NoticeBean noticeBean = noticeDBHelper.getLastNoticeInbox(2);
		int unReadNum = noticeDBHelper.getUnReadNoticeNum(2);
		if(noticeBean!=null) {
			sysNoticeConversation = new MyConversation();
			sysNoticeConversation.setName(context.getResources().getString(R.string.system_notices));
			sysNoticeConversation.setUnReadNum(unReadNum);
			// Shows the notice title, where the other notice entries show the content.
			sysNoticeConversation.setMessage(noticeBean.getTitle());
			sysNoticeConversation.setLastTime(TimeUtils.getLongDate(noticeBean.getSendTime()));
			sysNoticeConversation.setType(6);
			sysNoticeConversation.setAvatar(R.drawable.img_notice_system_icon);
		}else{
			sysNoticeConversation = new MyConversation();
			sysNoticeConversation.setName(context.getResources().getString(R.string.system_notices));
			sysNoticeConversation.setUnReadNum(0);
			sysNoticeConversation.setMessage("感谢您使用向上网。向上网团队竭力为基础教育服务，希望我们的产品能为您带来帮助。");
			sysNoticeConversation.setLastTime(TimeUtils.getLongDate(TimeUtils.getCurrentTime(TimeUtils.dateFormat)));
			sysNoticeConversation.setType(6);
			sysNoticeConversation.setAvatar(R.drawable.img_notice_system_icon);
		}
		return sysNoticeConversation;
	}

	private MyConversation getStudyStateConversation(){
		// Prefers the study states from the latest reply: the first one is shown and their count
		// is the unread number, so three new study states give an unread count of 3.
		MyConversation studyStateConversation = null;
		int unReadNum = 0;
		StudyStateBean lastStudyState = null;
		if(mStudyStates!=null && mStudyStates.size()>0){
			lastStudyState = mStudyStates.get(0);
			unReadNum = mStudyStates.size();
		}
		// Cleared after reading, so the next build uses the database unless a new inbox reply
		// arrives first.
		mStudyStates.clear();
		if(lastStudyState == null){
			// Without a fresh reply, the newest stored study state and the stored unread count are
			// used.
			lastStudyState = studyStateDbHelper.getLastStudyState();
			unReadNum = studyStateDbHelper.getUnreadCount();
		}
		if(lastStudyState!=null){
			studyStateConversation = new MyConversation();
			studyStateConversation.setName("学习动态");
			studyStateConversation.setUnReadNum(unReadNum);
			studyStateConversation.setMessage(lastStudyState.getContent());
			studyStateConversation.setLastTime(TimeUtils.getLongDate(lastStudyState.getSendTime()));
			studyStateConversation.setType(10);
			studyStateConversation.setAvatar(R.drawable.img_notice_study_state_icon);
		}else{
			// Placeholder so the study-state row is always present; its time is 0.
			studyStateConversation = new MyConversation();
			studyStateConversation.setName("学习动态");
			studyStateConversation.setUnReadNum(0);
			studyStateConversation.setMessage("暂无学习动态");
			studyStateConversation.setLastTime(0);
			studyStateConversation.setType(10);
			studyStateConversation.setAvatar(R.drawable.img_notice_study_state_icon);
		}
		return studyStateConversation;
	}

	/**
	 * Builds the list from memory and the database only, sending no request.
	 */
	@Override
	public void getAllLocalNotice() {
		onConversationsListener.onGetAllConversationsSuccess(getAllConversations());
	}

	/**
	 * 根据最后一条消息的时间倒序排序
     */
	class MyCompare implements Comparator<Object> {

		/**
		 * Orders by last time, newest first: returns 1 when rhs is newer, so rhs goes first;
		 * comparing 100 with 200 gives 1. Objects that are not MyConversation count as time 0 and
		 * so sink to the end.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			long lhsTime = 0;
			long rhsTime = 0;
			if(lhs instanceof MyConversation)
				lhsTime =  ((MyConversation) lhs).getLastTime();
			if(rhs instanceof MyConversation)
				rhsTime = ((MyConversation) rhs).getLastTime();
			if(lhsTime == rhsTime){
				return 0;
			}else if(rhsTime > lhsTime){
				return 1;
			}else{
				return -1;
			}
		}

	}
}
