/*
 * Holds one conversation entry's string id, name, single picture, picture-list string and group
 * flag, and is stored as a row of the xUtils person_bean table through EntityBase. The methods
 * only read and write these fields.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "person_bean")
public class PersonBean extends EntityBase {
	private String hxId;

	private String conversationName;

	private String pic;
	private String pics;

	/**
	 * This is a boxed Boolean, so it stays null until it is set. Unboxing a null result of
	 * getIsGroup() into a boolean throws NullPointerException.
	 */
	private Boolean isGroup;// 是否是群聊

	public String getHxId() {
		return hxId;
	}

	public String getConversationName() {
		return conversationName;
	}

	public String getPic() {
		return pic;
	}

	public Boolean getIsGroup() {
		return isGroup;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}

	public void setConversationName(String conversationName) {
		this.conversationName = conversationName;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setIsGroup(Boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}


}
