/*
 * Connects the login screen to its model: login, registration and install calls forward to the
 * model. An inner listener turns the model's success, failure, user-match and parent-list results
 * into calls on the view.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.ILoginView;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.model.impl.LoginModelImpl;
import com.up360.student.android.presenter.interfaces.OnLoginListener;

import java.util.ArrayList;

public class LoginPresenterImpl {

    private ILoginView iLoginView;

    private LoginModelImpl loginModel;

    public LoginPresenterImpl(Context context, ILoginView iLoginView){
        this.iLoginView = iLoginView;
        // Although iLoginListener is declared below, field initializers run before the constructor
        // body, so it is already set here.
        loginModel = new LoginModelImpl(context,iLoginListener);
    }
    /*登陆*/
    public void login(String accountName, String password, String captcha){
        // The account name, password and captcha pass through in that order without checks.
        loginModel.login(accountName,password,captcha);
    }

    public void loginRegister(){
        loginModel.loginRegister();
    }

    public void loginInstall(UserInfoBean userInfoBean){
        loginModel.loginInstall(userInfoBean);
    }

    private OnLoginListener iLoginListener = new OnLoginListener() {
        @Override
        public void onSuccess(UserInfoBean userInfoBean) {
            iLoginView.login(userInfoBean);
        }



        @Override
        public void onFaild() {
            iLoginView.faild();
        }

        @Override
        public void onMatchUser(UserInfoBean userInfoBean) {
            iLoginView.match(userInfoBean);
        }

        @Override
        public void onGetParentsAccountSuccess(ArrayList<UserInfoBean> list) {
            iLoginView.setAllParentList(list);
        }
    };
}
