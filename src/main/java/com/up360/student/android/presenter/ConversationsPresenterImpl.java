/*
 * Connects the conversations screen to its model and stores group mute settings. Requests go to
 * the model, which reports back through an inner listener that hands the loaded list to the view.
 * ignoreGroupMsgRemind writes the muted group ids into shared preferences as a JSON array.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.activity.interfaces.IConversationsView;
import com.up360.student.android.bean.GroupBean;
import com.up360.student.android.config.HXConstant;
import com.up360.student.android.model.impl.ConversationsModelImpl;
import com.up360.student.android.model.interfaces.ConversationsModel;
import com.up360.student.android.presenter.interfaces.IConversationsPresenter;
import com.up360.student.android.presenter.interfaces.OnConversationsListener;
import com.up360.student.android.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationsPresenterImpl implements IConversationsPresenter {

    private Context context;
    private IConversationsView iConversationsView;
    private ConversationsModel conversationsModel;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Initialized as a field, so it already exists when the constructor hands it to the model.
     */
    private OnConversationsListener onConversationsListener = new OnConversationsListener() {

        @Override
        public void onGetAllConversationsSuccess(List<Object> list) {
            iConversationsView.refreshConversationsList(list);
        }
    };

   /**
    * Leaves context, view, model and preferences null, so the request methods and the preference
    * write need the two-argument constructor.
    */
   public ConversationsPresenterImpl(){

   }

    public ConversationsPresenterImpl(Context context, IConversationsView iConversationsView) {
        this.context = context;
        this.iConversationsView = iConversationsView;
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        conversationsModel = new ConversationsModelImpl(context,onConversationsListener);
    }

    @Override
    public void getAllConversations() {
        // Activity notices are requested before regular notices; the model holds only
        // onConversationsListener to report back.
        conversationsModel.getActivityNotice();
        conversationsModel.getNotice();
    }

    @Override
    public void getAllLocalConversations(){
        conversationsModel.getAllLocalNotice();
    }

    @Override
    public void getActivityConversations(){
        conversationsModel.getActivityNotice();
    }

    @Override
    public void ignoreGroupMsgRemind(ArrayList<GroupBean> list, boolean isIgnoreGroupPush) {
        // The ignores list replaces the stored value in full. With the flag off it saves an empty
        // array, which clears earlier mutes; with it on, groups with hx ids 11 and 22 save
        // ["11","22"].
        List<String> ignores = new ArrayList<>();
        // With the flag on, a null list returns before anything is written, so the saved setting
        // stays unchanged.
        if (isIgnoreGroupPush) {
            // 将要免提醒的群加入黑名单
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                ignores.add(String.valueOf(list.get(i).getHxGroupId()));
            }
        }
        // 移除了不需要免提醒的群
            sharedPreferencesUtils.putStringValues(HXConstant.SHARED_KEY_NOT_NOTIFY_GROUP, JSON.toJSONString(ignores));
    }

    @Override
    public void setHxNotificationEnable(boolean enable) {
    }

    @Override
    public void setHxNoticeBySound(boolean enable) {
    }

    @Override
    public void setHxNoticedByVibrat(boolean enable) {
    }
}
