/*
 * Describes one contact as a row of the xUtils database table named friends, with identity,
 * contact and avatar fields kept as strings plus two values used for ordering and for search
 * display. Each field has a plain getter and setter, and no method validates or derives anything.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "friends")
public class FriendsBean extends EntityBase implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String userType;
	private String realName;
	private String mobile;
	private String isFrom;
	/**
	 * Stored as a string, not a boolean, so checks compare its text.
	 */
	private String isHxUser;
	private String avatar;
	private String firstLetter;
	private String sex;
	/**
	 * The only int field; entries never given a value all hold 0, so sorting by it groups them
	 * together.
	 */
	private int headerNum;// 用于排序的
	/**
	 * Set separately from firstLetter and headerNum; nothing here keeps the three in step.
	 */
	private String header;//用于搜索时显示

	public String getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(String isFrom) {
		this.isFrom = isFrom;
	}

	/**
	 * Public no-argument constructor that lets reflection-based code, such as the table mapping,
	 * create instances.
	 */
	public FriendsBean() {

	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIsHxUser() {
		return isHxUser;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public String getSex() {
		return sex;
	}

	public int getHeaderNum() {
		return headerNum;
	}

	public String getHeader() {
		return header;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIsHxUser(String isHxUser) {
		this.isHxUser = isHxUser;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setHeaderNum(int headerNum) {
		this.headerNum = headerNum;
	}

	public void setHeader(String header) {
		this.header = header;
	}


}
