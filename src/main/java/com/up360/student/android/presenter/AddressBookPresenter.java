/*
 * Connects the address-book screen to its model: request methods pass straight to the model, which
 * was given this presenter as its listener, and the success callbacks hand each result to the
 * view. It also sorts user lists in place by header, giving the star and hash headers special
 * ranks.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.IAddressBookInfoView;
import com.up360.student.android.bean.AllClassMembers;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.model.impl.AddressBookModelImpl;
import com.up360.student.android.model.interfaces.AddressBookModel;
import com.up360.student.android.presenter.interfaces.IAddressBookPresenter;
import com.up360.student.android.presenter.interfaces.OnAddressBookListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressBookPresenter extends BasePresenter implements IAddressBookPresenter,OnAddressBookListener {

    private IAddressBookInfoView iAddressBookInfoView;

    private AddressBookModel addressBookModel;

    public AddressBookPresenter(Context context, IAddressBookInfoView iAddressBookInfoView){
        super(context);
        this.iAddressBookInfoView = iAddressBookInfoView;
        // Passing this makes the presenter the model's listener, so results come back through
        // onGetClassMemberSuccess, onInviteSuccess and onGetSudentParentListSuccess.
        addressBookModel = new AddressBookModelImpl(context,this);
    }
    @Override
    public void getClassMembers(long id) {
        addressBookModel.getClassMembers(id);
    }

    @Override
    public void invite(long parentId) {
        addressBookModel.invite(parentId);
    }

    @Override
    public void inviteAllClass(long classId) {
        addressBookModel.inviteAllClass(classId);
    }

    @Override
    public void getStudentParentList(String id) {
        addressBookModel.getStudentParentList(id);
    }

    @Override
    public void onGetClassMemberSuccess(AllClassMembers allClassMembers) {
        iAddressBookInfoView.setClassMemeber(allClassMembers);
    }

    @Override
    public void onInviteSuccess() {
        iAddressBookInfoView.setInvite();
    }

    @Override
    public void onGetSudentParentListSuccess(ArrayList<UserInfoBean> userInfoBeans) {
        iAddressBookInfoView.setStudentParentList(userInfoBeans);
    }

    @Override
    public void sortUserInfoBeansByHeader(List<UserInfoBean> beans) {
            // Sorts the caller's list in place, comparing only the first character of each header;
            // users whose headers share that character compare equal and keep their relative
            // order, since Collections.sort is stable.
            Collections.sort(beans, new Comparator<UserInfoBean>() {
                @Override
                public int compare(UserInfoBean lhs, UserInfoBean rhs) {
                    // Headers must be non-null, and any header other than the star and hash must
                    // be non-empty; otherwise equals or charAt throws and the sort aborts.
                    String str1 = lhs.getHeader();
                    String str2 = rhs.getHeader();
                    char str1Ch = 0;
                    char str2Ch = 0;
                    // The star ranks 0, ahead of any header whose first character is above zero;
                    // the hash ranks 0x64 (100), after 'A' (65) through 'Z' (90), so ["#", "B",
                    // "★"] becomes ["★", "B", "#"].
                    if (str1.equals("★")) {
                        str1Ch = 0x0000;
                    } else if (str1.equals("#")) {
                        str1Ch = 0x0064;
                    } else {
                        str1Ch = str1.charAt(0);
                    }
                    if (str2.equals("★")) {
                        str2Ch = 0x0000;
                    } else if (str2.equals("#")) {
                        str2Ch = 0x0064;
                    } else {
                        str2Ch = str2.charAt(0);
                    }
                    if (str1Ch == str2Ch)
                        return 0;
                    else if (str1Ch > str2Ch)
                        return 1;
                    else
                        return -1;
                }
            });
    }

    @Override
    public void onFaild() {

    }
}
