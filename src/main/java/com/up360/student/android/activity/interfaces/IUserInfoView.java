/*
 * Groups many empty void hooks that receive beans, lists, strings, flags, int codes or nothing.
 * The class is abstract but declares no abstract method, so a subclass overrides only the hooks it
 * uses and all others silently do nothing. The base class holds no state and imposes no call
 * order. Several hooks share a name or a parameter type, so exact signatures matter when
 * overriding.
 */
package com.up360.student.android.activity.interfaces;

import com.up360.student.android.bean.ActivityNotificationBean;
import com.up360.student.android.bean.AutonomousStudyStateListBean;
import com.up360.student.android.bean.ChildInfoBuyVipBean;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.FeedbackQuestionBean;
import com.up360.student.android.bean.GetMessagePhoneNumBean;
import com.up360.student.android.bean.HomeworkStatisticBean;
import com.up360.student.android.bean.IndexAdsBean;
import com.up360.student.android.bean.MAccountBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.RelationBean;
import com.up360.student.android.bean.StatusBean;
import com.up360.student.android.bean.StringBean;
import com.up360.student.android.bean.StudentSignBean;
import com.up360.student.android.bean.StudyModuleInfoBean;
import com.up360.student.android.bean.StudyReportBean;
import com.up360.student.android.bean.UCoinBean;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.bean.ValidateAccountBean;
import com.up360.student.android.bean.VipBuyNotiesBean;
import com.up360.student.android.bean.VipOrderBean;
import com.up360.student.android.bean.VipServiceBeans;
import com.up360.student.android.bean.VipServiceDetail;

import java.util.ArrayList;

/**
 * Declares no fields, so nothing set through one hook is visible to another unless a subclass adds
 * its own state.
 */
public abstract class IUserInfoView {

    public void setUserInfo(UserInfoBean user) {

    }

    public void getVerifyImageFailed() {

    }

    public void resetPassword() {

    }

    public void showError(){

    }

    public void setBrithday(){

    }

    /**
     * Takes the same MAccountBean as onGetMAccount further down; the two are independent hooks.
     */
    public void setUserInfoByAccount(MAccountBean mAccountBean){}

    public void setCommonSettingSuccess(){

    }

    public void nullData(){

    }

    public void setRealtionList(ArrayList<RelationBean> list) {
    }

    public void setMessagePhoneNumber(GetMessagePhoneNumBean bean){}

    public void setUpdatePhoneNumber(){}

    public void setAuthCode(){}

    public void setValidateAuthCode(){

    }

    /**
     * Receives two strings, url then key, in that order; the compiler cannot catch a subclass that
     * swaps them, since both are String.
     */
    public void setVerifyImage(String url, String key) {}

    public void setBindingChild(UserInfoBean user) {

    }

    /**
     * Overloaded with the no-argument form below; overriding the boolean version does not handle
     * calls to the other.
     */
    public void setRegisterBindingStudentView(boolean isSuccess){

    }

    public void setRegisterBindingStudentView(){

    }

    public void onRegisterSuccess(UserInfoBean user){

    }


    public void onGetVipServices(VipServiceBeans data) {

    }

    public void onGetSearchClass(ArrayList<ClassBean> classBeans) {

    }

    public void onGetChildInfoSuccess(UserInfoBean youngBaby){

    }

    /**
     * Shares StudyReportBean with onGetIndexPointUcoin, so the hook name alone tells the two
     * results apart.
     */
    public void onGetIndexStudyReport(StudyReportBean studyReportBean){}

    public void onGetIndexPointUcoin(StudyReportBean studyReportBean){}
    public void onGetIndexAds(IndexAdsBean indexAdsBean){}

    public void onGetAutonomousStudyStateListSuccess(AutonomousStudyStateListBean autonomousStudyStateListBean){}

    public void onGetIndexModuleInfo(StudyModuleInfoBean studyModuleInfoBean){}

    /**
     * Has the same ArrayList of UserInfoBean parameter as onGetSystemMatchChildrenSuccess; both
     * default to ignoring the list, null or empty included.
     */
    public void onGetChildrenSuccess(ArrayList<UserInfoBean> classBeans) {

    }

    public void onGetSystemMatchChildrenSuccess(ArrayList<UserInfoBean> classBeans) {

    }

    public void onMatchUser(UserInfoBean userInfoBean) {
    }

    /**
     * StatusBean also feeds onCheckPhoneNumber and onQueryVipOrder, so these three must each be
     * overridden separately.
     */
    public void onJoinClass(StatusBean statusBean) {

    }

    public void onJoinClassSms(boolean isSuccess) {

    }

    public void onGetFeedbackQuestionsSuccess(ArrayList<FeedbackQuestionBean> beans) {

    }

    public void onAdviceFeedback() {


    }

    public void onGetFail() {

    }

    public void onAddChild(UserInfoBean userInfoBean) {
    }

    public void onCheckStudentInClass(ClassBean classBean) {

    }

    public void onAvatarSave() {
    }

    public void onRemoveChildClass(boolean isSuccess) {

    }

    public void onDeleteAccount(boolean isSuccess) {

    }

    public void onCheckPhoneNumber(StatusBean msg) {
    }

    public void onGetHomeworkStatistics(ArrayList<HomeworkStatisticBean> analysisBeans) {

    }

    public void onScanQRCodeResult(String msg) {

    }

    public void onSendVcodeVms(boolean isSuccess) {

    }

    public void onCreateVipOrder(VipOrderBean vipOrderBean) {

    }

    /**
     * This code arrives as a String, while onResponseError takes an int code; the two are
     * unrelated hooks, and neither converts between them.
     */
    public void onCreateVipOrderFailed(String code) {

    }

    public void onQueryVipOrder(StatusBean data) {
    }

    /**
     * Takes a UCoinBean plus a boolean flag; the base class gives the flag no meaning and ignores
     * both arguments.
     */
    public void onBuyUCoin(UCoinBean uCoinBean, boolean flag){

    }

    public void onGetVipServiceDetail(VipServiceDetail serviceDetail) {

    }

    public void onGetVipBuyNotes(VipBuyNotiesBean buyNotiesBean) {

    }

    public void onGetChildBuyVip(ChildInfoBuyVipBean childInfoBuyVipBean){}

    public void onGetNewPassworidSuccess(UserInfoBean bean){
    }

    public void onResponseError(int code){

    }

    /**
     * Both this and onIndexPopup take ActivityNotificationBean; overriding one leaves the other a
     * no-op.
     */
    public void onActivityNotificationSuccess(ActivityNotificationBean bean){}
    public void onIndexPopup(ActivityNotificationBean bean){}

    /**
     * The sign and sign-history hooks both take StudentSignBean, so which hook fires is the only
     * distinction.
     */
    public void onGetStudentSign(StudentSignBean bean){}

    public void onGetStudentSignHistory(StudentSignBean bean){}

    public void onSuccessUpPic(StringBean bean) {}

    public void onGetDuibaLoginUrl(String url) {}

    public void onGetValidateAccount(ValidateAccountBean bean){}

    /**
     * Takes the same ValidateAccountBean as onGetValidateAccount above, so a subclass needs both
     * overrides to see both outcomes.
     */
    public void onGetValidateAccountFail(ValidateAccountBean bean){

    }

    public void onGetMAccount(MAccountBean bean){}

    public void onGetEnglishSpeakReadTime(ReadTimeBean readTimeBean) {}

    /**
     * Delivers two strings, createTime then pageUrl, in that order; the base class keeps neither
     * and performs no check for null or empty values.
     */
    public void onGetDoHomeworkPageVersionSuccess(String createTime, String pageUrl) {}

}
