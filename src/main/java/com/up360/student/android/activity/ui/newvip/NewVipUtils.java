/*
 * Holds the shared constants for the VIP screens and a few helpers that convert or format their
 * data. The EVENT_ and NAME_ strings come in pairs with the same suffix, and the request codes and
 * extra keys are plain values for callers to pass around. openVip opens the privilege purchase
 * screen and can close the caller. VipUsrInfo2UsrInfoBean turns child VIP entries into
 * UserInfoBean objects. The two remove0FromFloat overloads trim trailing zeros from price text:
 * the String version parses its input and hands the float to the float version, which does the
 * formatting.
 */
package com.up360.student.android.activity.ui.newvip;

import android.app.Activity;
import android.text.TextUtils;

import com.up360.student.android.bean.NVIPServiceDetailBean;
import com.up360.student.android.bean.UserInfoBean;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NewVipUtils {

    /**
     * Event keys. Each one pairs with the NAME_ constant of the same suffix below, so a new event
     * needs both a key here and a label there.
     */
    public static final String EVENT_CALC_24="event_calc_24";
    public static final String EVENT_MATH_CALC="event_math_calc";
    public static final String EVENT_CN_WORD="event_cn_word";
    public static final String EVENT_CN_LISTEN="event_cn_listen";
    public static final String EVENT_ENG_READ_MACHINE="event_eng_read_machine";
    public static final String EVENT_ENG_PIC_BOOK="event_eng_pic_book";
    public static final String EVENT_SETTING_VIP="event_setting_vip";
    public static final String EVENT_MAIN_VIP="event_main_vip";
    public static final String EVENT_PICTURE_BOOK_VIP="event_picture_book_vip";
    public static final String EVENT_CHARACTER_VIP="event_character_vip";
    public static final String EVENT_READ_MATCHINE_VIP="event_read_matchine_vip";
    public static final String EVENT_OLYMPIC_MATH="event_olympic_math";
    public static final String EVENT_MAIN_AD="event_main_advertise";
    public static final String EVENT_HOMEWORK_DETAIL_AD="event_homework_detail_advertise";
    public static final String EVENT_PARENT_SCHOOL_AD="event_parent_school_advertise";
    public static final String EVENT_UPSTORE_AD="event_upstore_advertise";
    public static final String EVENT_OLYMPICS_VIP="event_olympics_vip";
    public static final String EVENT_TRAINING_CAMP="event_training_camp";
    public static final String EVENT_HTTP_GET_TIME="event_http_get_time";
    public static final String EVENT_NOTICE_UP360="event_notice_up360";
    public static final String EVENT_PARENT_ARTICLE="event_parent_article";
    public static final String EVENT_OPEN_PRIVILEGE_COUPON="event_open_privilege_coupon";
    public static final String EVENT_OPEN_PRIVILEGE_SELECT_CHILD="event_open_privilege_select_child";
    public static final String EVENT_BUY_NOTE_PRIVIEW = "event_buy_note_priview";
    public static final String EVENT_OPEN_PRIVILEGE_PRICE="event_open_privilege_price";
    public static final String EVENT_COUPON_CASH="event_coupon_cash";
    public static final String EVENT_COUPON_DISCOUNT="event_coupon_discount";
    public static final String EVENT_COUPON_BACK="event_coupon_back";
    public static final String EVENT_COUPON_TOUSE="event_coupon_touse";
    public static final String EVENT_COUPON_ENSURE="event_coupon_select";
    public static final String EVENT_FOR_MAIN_SINGLE="event_for_main_single";
    public static final String EVENT_FOR_MAIN_MEAL="event_for_main_meal";
    public static final String EVENT_FOR_MAIN_BACK="event_for_main_back";
    public static final String EVENT_FOR_MAIN_TO_NOTES="event_for_main_to_notes";
    public static final String EVENT_FOR_MAIN_TO_COUPON="event_for_main_to_coupon";
    public static final String EVENT_FOR_MAIN_TO_PRIVILEGE="event_for_main_to_privilege";
    public static final String EVENT_FOR_MAIN_CHG_CHILD="event_for_main_chg_child";
    public static final String EVENT_FOR_MAIN_OPEN_PRIVILEGE_SINGLE="event_for_main_open_privilege_single";
    public static final String EVENT_FOR_MAIN_OPEN_PRIVILEGE_MEAL="event_for_main_open_privilege_meal";
    public static final String EVENT_OPEN_PRIVILEGE_TO_MEAL="event_open_privilege_to_meal";
    public static final String EVENT_OPEN_PRIVILEGE_CHARGE="event_open_privilege_charge";
    public static final String EVENT_OPEN_PRIVILEGE_BACK="event_open_privilege_back";
    public static final String EVENT_OPEN_PRIVILEGE_ENSURE="event_open_privilege_ensure";
    public static final String EVENT_PRIVILEGE_STUDY="event_privilege_study";
    public static final String EVENT_PRIVILEGE_OPEN="event_privilege_open";
    public static final String EVENT_PRIVILEGE_RENEW="event_privilege_renew";
    public static final String EVENT_PRIVILEGE_CHILD="event_privilege_child";
    public static final String EVENT_PRIVILEGE_BACK="event_privilege_back";

    /**
     * Display labels, matched to the EVENT_ keys by suffix. Some keys keep spellings such as
     * MATCHINE and PRIVIEW, and both halves of a pair must use the same spelling.
     */
    public static final String NAME_CALC_24="24点";
    public static final String NAME_MATH_CALC="数学速算";
    public static final String NAME_CN_WORD="语文识字";
    public static final String NAME_CN_LISTEN="语文听写";
    public static final String NAME_ENG_READ_MACHINE="英语点读机";
    public static final String NAME_ENG_PIC_BOOK="英语绘本";
    public static final String NAME_SETTING_VIP="设置_VIP会员";
    public static final String NAME_MAIN_VIP="首页_提分优课";
    public static final String NAME_PICTURE_BOOK_VIP="绘本首页_头部";
    public static final String NAME_CHARACTER_VIP="生字_首页_头部";
    public static final String NAME_READ_MATCHINE_VIP="点读机_首页";
    public static final String NAME_OLYMPIC_MATH="数学思维课";
    public static final String NAME_MAIN_AD="首页_广告位";
    public static final String NAME_HOMEWORK_DETAIL_AD="练习详情_广告位";
    public static final String NAME_PARENT_SCHOOL_AD="亲子_广告位";
    public static final String NAME_UPSTORE_AD="商城_广告位";
    public static final String NAME_OLYMPICS_VIP="奥数详首页_头部";
    public static final String NAME_TRAINING_CAMP="暑假特训营";
    public static final String NAME_HTTP_GET_TIME="GET请求所花的时间";
    public static final String NAME_NOTICE_UP360="通知_向上网";
    public static final String NAME_PARENT_ARTICLE="家长学堂首页";
    public static final String NAME_BUY_NOTE_PRIVIEW = "VIP开通记录_查看";
    public static final String NAME_COUPON_CASH="VIP优惠券_优惠券";
    public static final String NAME_COUPON_DISCOUNT="VIP优惠券_折扣券";
    public static final String NAME_COUPON_BACK="VIP优惠券_返回";
    public static final String NAME_COUPON_TOUSE="VIP优惠券_去使用";
    public static final String NAME_COUPON_ENSURE="VIP优惠券_确定";
    public static final String NAME_FOR_MAIN_SINGLE="VIP首页_单项查看";
    public static final String NAME_FOR_MAIN_MEAL="VIP首页_套餐查看";
    public static final String NAME_FOR_MAIN_BACK="VIP首页_返回";
    public static final String NAME_FOR_MAIN_TO_NOTES="VIP首页_开通记录";
    public static final String NAME_FOR_MAIN_TO_COUPON="VIP首页_优惠券";
    public static final String NAME_FOR_MAIN_TO_PRIVILEGE="VIP首页_学习特权";
    public static final String NAME_FOR_MAIN_CHG_CHILD="VIP首页_选择孩子";
    public static final String NAME_FOR_MAIN_OPEN_PRIVILEGE_SINGLE="VIP首页_单项开通";
    public static final String NAME_FOR_MAIN_OPEN_PRIVILEGE_MEAL="VIP首页_套餐开通";
    public static final String NAME_OPEN_PRIVILEGE_SELECT_CHILD="VIP开通特权_选择孩子";
    public static final String NAME_OPEN_PRIVILEGE_COUPON="VIP开通特权_选择优惠券";
    public static final String NAME_OPEN_PRIVILEGE_TO_MEAL="VIP开通特权_更多套餐";
    public static final String NAME_OPEN_PRIVILEGE_PRICE="VIP开通特权_选择价格";
    public static final String NAME_OPEN_PRIVILEGE_CHARGE="VIP开通特权_弹框的确认支付";
    public static final String NAME_OPEN_PRIVILEGE_BACK="VIP开通特权_返回";
    public static final String NAME_OPEN_PRIVILEGE_ENSURE="VIP开通特权_页面底部确认支付";
    public static final String NAME_PRIVILEGE_STUDY="VIP学习特权_去学习";
    public static final String NAME_PRIVILEGE_OPEN="VIP学习特权_开通特权";
    public static final String NAME_PRIVILEGE_RENEW="VIP学习特权_去续费";
    public static final String NAME_PRIVILEGE_CHILD="VIP学习特权_选择孩子";
    public static final String NAME_PRIVILEGE_BACK="VIP学习特权_返回";

    /**
     * Three consecutive request codes. Callers that start a screen with one of them can tell apart
     * the results that come back, so they must stay distinct.
     */
    public static final int REQ_TO_COUPON=0x528;
    public static final int REQ_TO_OPEN_PRIVILEGE=0x529;
    public static final int REQ_TO_PRIVILEGE=0x52a;


    /**
     * Keys and values that screens pass to each other, such as the selected student, the service
     * id and code, and coupon ids.
     */
    public static final String TO_MAIN_FLAG="to_main_flag";
    public static final String COUPON_IDS="coupon_ids";
    public static final String CURR_STUDENT="curr_student";
    public static final String SERVICE_ID="service_id";
    public static final String SERVICE_CODE="service_code";
    /**
     * Package types are strings, "1" for a single service and "2" for a package of services, so
     * callers compare them as strings and not as numbers.
     */
    public static final String COUPON_PACKAGE_TYPE_SINGLE="1";
    public static final String COUPON_PACKAGE_TYPE_MEAL="2";
    public static final String STUDENT_USR_ID="student_usr_id";
    public static final String STUDENT_INFOS="student_infos";
    public static final String IS_SHOW_MEMBER_POP="is_show_member_pop";

    /**
     * 用于从非Vip开通特权页面跳转到开通特权页面。
     * @param context
     */
    public static void openVip(Activity context, long studentUserId, long serviceId, String serviceCode, int requestCode, boolean isFinishCurrentPage) {
        // The purchase screen is started first, and only after that may the calling activity
        // finish, so the caller is still alive when the launch happens.
        VipOpenPrivilegeActivity.start(context, studentUserId, serviceId, serviceCode, requestCode);
        if(isFinishCurrentPage) {
            context.finish();
        }
    }

    /**
     * Builds a new list of UserInfoBean objects in the same order as the child VIP entries it is
     * given.
     */
    public static ArrayList<UserInfoBean> VipUsrInfo2UsrInfoBean(ArrayList<NVIPServiceDetailBean.ChildVipBean> childVipBeans){

        // A null or empty input returns null, not an empty list, so callers must check for null
        // before they use the result.
        if (childVipBeans==null || childVipBeans.size()==0){
            return null;
        }

        int size=childVipBeans.size();
        ArrayList<UserInfoBean> userInfos=new ArrayList<>();
        UserInfoBean uib;
        NVIPServiceDetailBean.ChildVipBean cvb;
        // Only the user id, real name and avatar are copied to each new UserInfoBean. Every other
        // field keeps its default value.
        for (int i=0;i<size;i++){
            uib=new UserInfoBean();
            cvb=childVipBeans.get(i);
            uib.setUserId(cvb.getUserId());
            uib.setRealName(cvb.getRealName());
            uib.setAvatar(cvb.getAvatar());
            userInfos.add(uib);
        }
        return userInfos;
    }

    /**
     * Normalises numeric text through the float overload, for example "12.50" becomes "12.5" and
     * "3.0" becomes "3".
     */
    public static String remove0FromFloat(String f){
        if (TextUtils.isEmpty(f)){
            return f;
        }
        // Strings of one character, such as "5" or ".", are returned unchanged and never parsed.
        if (f.length()<2){
            return f;
        }

        String ff=f;
        // If parsing fails, as it does for "abc", the exception is swallowed and the original
        // string is returned unchanged.
        try {
            float fl=Float.parseFloat(ff);
            ff=remove0FromFloat(fl);
        }catch (Exception e){

        }

        return ff;
    }

    /**
     * Formats a float with the default-locale NumberFormat, which drops trailing zeros in the
     * fraction.
     */
    public static String remove0FromFloat(float f){
        // The output depends on the device locale. In an English locale, 1234.5f gives "1,234.5"
        // with a grouping comma, and 12.3456f is rounded to "12.346" because three fraction digits
        // is the default maximum.
        NumberFormat nf=NumberFormat.getInstance();
        return nf.format(f);
    }
}
