/*
 * Turns JSON response strings into app beans. jsonToObject uses fastjson with a generic type
 * reference and never returns null: if parsing throws or yields null, it returns an empty
 * ResponseResult whose result code is 601. The remaining public parsers use org.json. Four of them
 * read a flat object whose keys are codes and whose values are names, and turn each pair into a
 * bean. parseRelationJson and parseClassList then sort that list by the key string. On a
 * JSONException the parsers print the trace and return whatever was gathered so far, so callers
 * get a partial or empty list instead of an exception.
 */
package com.up360.student.android.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.JSONKeyValueBean;
import com.up360.student.android.bean.RelationBean;
import com.up360.student.android.bean.ResponseResult;
import com.up360.student.android.bean.SchoolBean;
import com.up360.student.android.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

    /**
     * Callers can tell a failed or empty parse apart from a real response by checking getResult
     * for 601.
     */
    public static <T> ResponseResult<T> jsonToObject(String json, TypeReference<ResponseResult<T>> type) {
        ResponseResult<T> entity;
        try {
            entity = JSON.parseObject(json, type);
        } catch (Exception e) {
            entity = new ResponseResult<T>();
            entity.setResult(601);
            e.printStackTrace();
            e.printStackTrace();
        }
        // This covers a parse that returns null without throwing, so the caller always gets an
        // object to inspect.
        if (entity == null) {
            entity = new ResponseResult<T>();
            entity.setResult(601);
        }
        return entity;
    }

    public static ArrayList<RelationBean> parseRelationJson(String relationJson) {
        ArrayList<RelationBean> mTertiaryRelation = new ArrayList<>();
        try {
            JSONObject jO = new JSONObject(relationJson);
            // Each key becomes the bean id and its string value becomes the relation text.
            Iterator iterator = jO.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                RelationBean tertiaryRelationBean = new RelationBean();
                tertiaryRelationBean.setId(key);
                tertiaryRelationBean.setRelation(jO.getString(key));
                mTertiaryRelation.add(tertiaryRelationBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is a plain string comparison, not a numeric one, so ids "1", "2" and "10" come out
        // as "1", "10", "2".
        Collections.sort(mTertiaryRelation, new Comparator<RelationBean>() {
            @Override
            public int compare(RelationBean o1, RelationBean o2) {
                return (o1.getId().compareTo(o2.getId()));
            }
        });

        return mTertiaryRelation;
    }

    /**
     * Returns the object under "data". It returns null when the text is not JSON or has no object
     * at "data", so any caller must check for null.
     */
    private static JSONObject getDataObject(String jsonString) {
        JSONObject jO = null;
        try {
            jO = (new JSONObject(jsonString)).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jO;
    }

    /**
     * Teachers are added first with user type "T" and students after with "S". Only teachers get a
     * subject, taken from "subjects". Each field is read with a getter that throws when the key is
     * missing. One incomplete teacher entry therefore abandons every later teacher and the whole
     * student list.
     */
    public static ArrayList<UserInfoBean> parseAddressBookJson(String jsonString) {
        ArrayList<UserInfoBean> userInfoBeans = new ArrayList<>();
        try {
            JSONObject jO = new JSONObject(jsonString);
            JSONArray array = jO.getJSONArray("teachers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setRealName(object.getString("realName"));
                userInfoBean.setUserId(object.getLong("userId"));
                userInfoBean.setAvatar(object.getString("avatar"));
                userInfoBean.setMobile(object.getString("mobile"));
                userInfoBean.setSubject(object.getString("subjects"));
                userInfoBean.setSex(object.getString("sex"));
                userInfoBean.setUserType("T");
                userInfoBeans.add(userInfoBean);
            }

            // Students are read only if the "teachers" array was present and parsed fully, because
            // any earlier exception jumps straight to the catch.
            JSONArray array2 = jO.getJSONArray("students");
            for (int i = 0; i < array2.length(); i++) {
                JSONObject object2 = array2.getJSONObject(i);
                UserInfoBean userInfoBean2 = new UserInfoBean();
                userInfoBean2.setRealName(object2.getString("realName"));
                userInfoBean2.setUserId(object2.getLong("userId"));
                userInfoBean2.setAvatar(object2.getString("avatar"));
                userInfoBean2.setMobile(object2.getString("mobile"));
                userInfoBean2.setSex(object2.getString("sex"));
                userInfoBean2.setUserType("S");
                userInfoBeans.add(userInfoBean2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfoBeans;
    }

    /**
     * Maps school code to school name. Unlike the relation and class parsers, it does not sort, so
     * the order is whatever keys() yields.
     */
    public static ArrayList<SchoolBean> parseSchoolList(String jsonString) {

        ArrayList<SchoolBean> schoolBeanArrayList = new ArrayList<>();
        try {
            JSONObject jO = new JSONObject(jsonString);
            Iterator iterator = jO.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                SchoolBean schoolBean = new SchoolBean();
                schoolBean.setSchoolCode(key);
                schoolBean.setSchoolName(jO.getString(key));
                schoolBeanArrayList.add(schoolBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return schoolBeanArrayList;
    }

    public static ArrayList<ClassBean> parseClassList(String jsonString) {

        ArrayList<ClassBean> schoolBeanArrayList = new ArrayList<>();
        try {
            JSONObject jO = new JSONObject(jsonString);
            Iterator iterator = jO.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ClassBean classBean = new ClassBean();
                classBean.setClassCode(key);
                classBean.setClassName(jO.getString(key));
                schoolBeanArrayList.add(classBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Class codes are ordered by string comparison, as with relations, so "10" sorts before
        // "9".
        Collections.sort(schoolBeanArrayList, new Comparator<ClassBean>() {
            @Override
            public int compare(ClassBean o1, ClassBean o2) {
                return (o1.getClassCode().compareTo(o2.getClassCode()));
            }
        });

        return schoolBeanArrayList;
    }

    /**
     * This is the generic version of the code-to-name parsers: each key/value pair becomes a
     * JSONKeyValueBean, and the list is left unsorted.
     */
    public static ArrayList<JSONKeyValueBean> parseKeyValueJson(String jsonString) {

        ArrayList<JSONKeyValueBean> schoolBeanArrayList = new ArrayList<>();
        try {
            JSONObject jO = new JSONObject(jsonString);
            Iterator iterator = jO.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                JSONKeyValueBean schoolBean = new JSONKeyValueBean();
                schoolBean.setKey(key);
                schoolBean.setValue(jO.getString(key));
                schoolBeanArrayList.add(schoolBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return schoolBeanArrayList;
    }

}
