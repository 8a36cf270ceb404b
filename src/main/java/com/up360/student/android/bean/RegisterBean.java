/*
 * Serializable sign-up form: account and password, user type, verification code, nickname, a
 * child's account and password, relation to the child, an openid, a data origin and a user id.
 * Fields are set and read through plain accessors with no checks, so empty or null values are kept
 * exactly as given.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 注册账号信息
 *
 */
public class RegisterBean implements Serializable {

	/**
	 * A fixed version id lets serialized forms still be read after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	// 注册账号 手机 or 邮箱
	private String account;
	// 密码
	private String password;
	// 用户类型
	private String userType;
	// 验证码
	private String validate;
	// 注册昵称
	private String nickName;
	// 孩子学号
	private String stuaccount;
	// 孩子学号密码
	private String stupassword;
	//与孩子关系
	private String relation;
	/**
	 * Like every String field here, this is null unless its setter has run.
	 */
	private String openid;

	private String dataOrigin;

	/**
	 * A primitive long, so an unset id reads as 0 rather than null.
	 */
	private long userId;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getValidate() {
		return validate;
	}
	public void setValidate(String validate) {
		this.validate = validate;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getStuaccount() {
		return stuaccount;
	}
	public void setStuaccount(String stuaccount) {
		this.stuaccount = stuaccount;
	}
	public String getStupassword() {
		return stupassword;
	}
	public void setStupassword(String stupassword) {
		this.stupassword = stupassword;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getDataOrigin() {
		return dataOrigin;
	}
	public void setDataOrigin(String dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
