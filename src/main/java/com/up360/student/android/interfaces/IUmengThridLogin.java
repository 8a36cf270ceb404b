/*
 * Third-party login operations through the Umeng social SDK: log in, log out and fetch user info,
 * each for a given SHARE_MEDIA platform.
 */
package com.up360.student.android.interfaces;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract interface IUmengThridLogin {
	 public void UmengThridLogin(final SHARE_MEDIA platform);
	 public void UmengThridLoginOut(final SHARE_MEDIA platform);
	 public void UmengGetThridLoginInfo(final SHARE_MEDIA platform);
}
