/*
 * Offers six empty hooks taking a user bean, a message, three strings or nothing. Two of them
 * share one three-string signature, so a subclass must take care which one it overrides.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.UserInfoBean;

public abstract class IUmengThirdLoginView {

    public void onSuccess(UserInfoBean userInfo){

    }

    public void onMatch(UserInfoBean userInfo){

    }

    public void onFailed(String message){

    }

    public void onNeedBindThirdLogin(String type,String accessToken,String openid){

    }


    public void loginOutSuccess(){

    }

    public void getThirdLoginInfo(String type,String accessToken,String openid){}
}
