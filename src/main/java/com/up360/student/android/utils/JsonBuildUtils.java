/*
 * Builds the request body that is sent as "moJson". It puts action, the stored userId and the
 * parameters, in that order, into a LinkedHashMap and serialises the map with fastjson.
 */
package com.up360.student.android.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装接口请求的JSON（作为表单字段"moJson"提交）
 * 格式：{"action":"接口路径","uid":"当前登录用户id","cons":{请求参数}}
 */
public class JsonBuildUtils {

    public static String getConsMapJson(String action, Map<String, ?> cons, Context context) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("action", action);
        // The uid is read from the "userId" preference that SharedPreferencesUtils.cachePersonInfo
        // writes; before that it is "".
        json.put("uid", new SharedPreferencesUtils(context).getStringValues("userId"));
        // A null cons is sent as an empty object instead of null.
        json.put("cons", cons == null ? new LinkedHashMap<String, Object>() : cons);
        return JSON.toJSONString(json);
    }
}
