/*
 * Wraps one private SharedPreferences file, SharedConstant.BASE_INFO, with typed getters and
 * setters. Each instance calls SystemConstants.init with its context before opening the file.
 * Every write uses commit(), so it is written to disk synchronously before the call returns. The
 * list helpers store integer lists as a JSON string under a normal string key. cachePersonInfo
 * writes the login fields that other code reads, including "userId" used by JsonBuildUtils.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.bean.UserInfoBean;
import com.up360.student.android.config.SharedConstant;
import com.up360.student.android.config.SystemConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类，所有值存在同一张表 SharedConstant.BASE_INFO 中
 */
public class SharedPreferencesUtils {

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context) {
        // 第一次拿到Context时读入服务器地址等配置
        SystemConstants.init(context);
        sp = context.getSharedPreferences(SharedConstant.BASE_INFO, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过时返回""
     */
    public String getStringValues(String key) {
        return sp.getString(key, "");
    }

    public String getStringValues(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putStringValues(String key, String value) {
        // commit() returns a success flag that is ignored here, so a failed write is silent.
        sp.edit().putString(key, value).commit();
    }

    public boolean getBooleanValues(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanValues(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBooleanValues(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 未保存过时返回0
     */
    public long getLongValues(String key) {
        return sp.getLong(key, 0);
    }

    public long getLongValues(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLongValues(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    /**
     * 以JSON保存的整数列表，未保存过时返回空列表
     */
    public ArrayList<Integer> getArrayListValues(String key) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        String value = sp.getString(key, "");
        // An unsaved key reads as "", which is treated as no list. A stored JSON string goes
        // through fastjson, and a null parse result also yields the empty list.
        if (!"".equals(value)) {
            List<Integer> saved = JSON.parseArray(value, Integer.class);
            if (saved != null) {
                list.addAll(saved);
            }
        }
        // A new ArrayList is built on every call, so changing it does not touch the stored value
        // until putArrayListValues is called.
        return list;
    }

    public void putArrayListValues(String key, ArrayList<Integer> list) {
        sp.edit().putString(key, JSON.toJSONString(list)).commit();
    }

    /**
     * 缓存登录用户的基本信息
     */
    public void cachePersonInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // The userId is stored as text through String.valueOf. The other four fields go through
        // nonNull, so a missing value is saved as "".
        editor.putString("userId", String.valueOf(userInfoBean.getUserId()));
        editor.putString("userType", nonNull(userInfoBean.getUserType()));
        editor.putString("realName", nonNull(userInfoBean.getRealName()));
        editor.putString("mobile", nonNull(userInfoBean.getMobile()));
        editor.putString("avatar", nonNull(userInfoBean.getAvatar()));
        // All five keys go in one editor and one commit, so they are written together.
        editor.commit();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
