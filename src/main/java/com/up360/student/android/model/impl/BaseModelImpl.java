/*
 * Base for model classes. It creates a Handler whose callback is this object, so subclasses
 * receive HTTP replies by overriding handleMessage and passing handler to their requests. It also
 * holds preferences and time helpers, and turns subject codes into short Chinese labels joined by
 * "/".
 */
package com.up360.student.android.model.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.up360.student.android.bean.JSONKeyValueBean;
import com.up360.student.android.utils.JsonParseUtils;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * @description 业务逻辑基础类
 */
public class BaseModelImpl implements Handler.Callback {

    public Handler handler;
    /**
     * SharedPreferences工具实例
     */
    public SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * The same instance as sharedPreferencesUtils under a second name.
     */
    public SharedPreferencesUtils mSPU;
    public TimeUtils timeUtils;

    public BaseModelImpl(Context context) {
        // Handler(Callback) binds to the constructing thread's Looper, so models must be built on
        // a thread that has one.
        handler = new Handler(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        mSPU = sharedPreferencesUtils;
        timeUtils = new TimeUtils();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 科目缩写拼接
     *
     * @param map 用service接口返回的分组info来拼接成你想要的形式 例如 A/B/C （已经转成“语/数/英”形式）
     */
    public String formatSubjectInfo(Map<String, String> map) {
        // Joins the map values in entry order with "/" and drops the trailing slash, so values 语
        // and 数 give "语/数". An empty map gives "".
        String subjectInfo = "";
        for (Map.Entry<String, String> s : map.entrySet()) {
            subjectInfo += s.getValue() + "/";
        }
        if (!"".equals(subjectInfo)) {
            subjectInfo = subjectInfo.substring(0, subjectInfo.lastIndexOf("/"));
        }
        if (subjectInfo.indexOf("/") > 0) {
            subjectInfo.substring(0, subjectInfo.lastIndexOf("/"));
        }
        return subjectInfo;
    }

    /**
     * 科目代码转化为缩写
     */
    public String formatSubjectInfo2(String subjects) {
        // Accepts either a JSON object whose keys are subject codes or a comma-separated list of
        // codes. Sorting makes the order stable, so "3,1" becomes "语/英".
        if (TextUtils.isEmpty(subjects)) {
            return "";
        }
        String[] subjectsStr = null;
        // In the JSON form, the keys are the codes. For example, keys "1" and "4" give "语/科".
        if (subjects.startsWith("{")) {
            ArrayList<JSONKeyValueBean> subjectList = JsonParseUtils.parseKeyValueJson(subjects);
            subjectsStr = new String[subjectList.size()];
            for (int i = 0; i < subjectList.size(); i++) {
                subjectsStr[i] = subjectList.get(i).getKey();
            }
            if (subjectsStr.length > 0) {
                Arrays.sort(subjectsStr);
            }
        } else {
            subjectsStr = subjects.split(",");
            Arrays.sort(subjectsStr);
        }
        String subjectInfo = "";
        for (int i = 0; i < subjectsStr.length; i++) {
            subjectInfo += getSubject(subjectsStr[i]);
        }
        // Unknown codes add nothing. If every code is unknown, the string stays empty and the trim
        // is skipped, so the result is "".
        if (!"".equals(subjectInfo)) {
            subjectInfo = subjectInfo.substring(0, subjectInfo.lastIndexOf("/"));
        }
        return subjectInfo;
    }

    /**
     * Codes "1" to "4" map to a label ending in "/", which the callers trim. Any other code yields
     * "".
     */
    private String getSubject(String subjectCode) {
        String subject = "";
        if ("1".equals(subjectCode)) {
            subject = "语/";
        } else if ("2".equals(subjectCode)) {
            subject = "数/";
        } else if ("3".equals(subjectCode)) {
            subject = "英/";
        } else if ("4".equals(subjectCode)) {
            subject = "科/";
        }
        return subject;
    }
}
