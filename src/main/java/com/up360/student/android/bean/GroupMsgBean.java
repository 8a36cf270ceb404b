/*
 * Stores one group notice as a row of the xUtils table groupMsg: title, sender, group name,
 * content, insert time, read state, notice id and an isfrom value. Each field has a plain getter
 * and setter, so the read state changes only when a caller sets it.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "groupMsg")
public class GroupMsgBean extends EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 消息标题
	private String sendName;// 发送者
	private String groupName;// 群组名
	private String content;// 消息内容
	/**
	 * A long that stays 0 until set.
	 */
	private long insertTime;// 插入时间
	/**
	 * A string, not a boolean, so callers compare its text.
	 */
	private String isRead;
	private String noticeId;
	private String isfrom;//被邀请用户,为公告

	/**
	 * Public no-argument constructor that lets reflection-based code such as the table mapping
	 * create instances.
	 */
	public GroupMsgBean() {

	}

	public String getTitle() {
		return title;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getContent() {
		return content;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getSendName() {
		return sendName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}
	public String getIsfrom() {
		return isfrom;
	}

	public void setIsfrom(String isfrom) {
		this.isfrom = isfrom;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
}
