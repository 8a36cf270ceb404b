/*
 * Reads per-user values the app keeps elsewhere. getGrade finds a child's grade in the list from
 * UPUtility. The other two methods rebuild reading-time beans from preference strings with
 * fastjson. mSPU is static and is created lazily from the first Context passed in, then reused on
 * every later call.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.ReadTimeBean;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;

public class MemoryCacheUtil {

    private static SharedPreferencesUtils mSPU;

    /**
     * The grade is resolved in order: the child's own grade if non-zero, otherwise the grade of
     * the child's first class, otherwise "3". For example, a child with grade 0 whose first class
     * has grade "5" gives "5". An unknown userId or a null list also gives "3".
     */
    public static String getGrade(Context context, long userId) {

        String grade = "3";
        ArrayList<UserInfoBean> list = UPUtility.getChildrenInfo(context);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUserId() == userId) {

                    if (list.get(i).getGrade() != 0) {
                        grade = String.valueOf(list.get(i).getGrade());
                    } else {
                        if (list.get(i).getClasses() != null && list.get(i).getClasses().size() > 0) {
                            grade = ((ClassBean) list.get(i).getClasses().get(0)).getGrade();
                        }
                    }

                    return grade;
                }

            }
        }
        return "3";

    }

    public static ReadTimeBean getEnglishSpeakReadTime(Context context) {
        if (mSPU == null) {
            mSPU = new SharedPreferencesUtils(context);
        }
        // A missing or empty preference yields null rather than a bean, so callers must check for
        // null. The stored string is read twice, once to test it and once to parse it.
        if (!TextUtils.isEmpty(mSPU.getStringValues("english_speak_read_time_object"))) {
            return JSON.parseObject(mSPU.getStringValues("english_speak_read_time_object"), ReadTimeBean.class);
        }
        return null;
    }

    public static ReadTimeBean getChineseReadingReadTime(Context context) {
        if (mSPU == null) {
            mSPU = new SharedPreferencesUtils(context);
        }
        // Same rule as the English read time, but under its own preference key.
        if (!TextUtils.isEmpty(mSPU.getStringValues("chinese_reading_read_time_object"))) {
            return JSON.parseObject(mSPU.getStringValues("chinese_reading_read_time_object"), ReadTimeBean.class);
        }
        return null;
    }


}
