/*
 * Builds the JSON start-up parameters passed to the homework H5 pages, and holds the constants
 * those pages and their callers share: page paths, module and type names, status codes, produce
 * types and subject codes. getHomeworkJsParam and getCorrector2019JsParam fill the nested
 * OnlineHomeworkH5Bean, ModuleData and Params beans and serialize them with fastjson. The
 * wrong-question, strengthen-practice and math-hero helpers build their JSON by string
 * concatenation instead. Each URL built inside a method reads the host from SystemConstants at
 * call time. Smaller helpers cover SharedPreferences access, score labels and produce-type names.
 */
package com.up360.student.android.activity.ui.homework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.activity.ui.corrector2.CorrectorH5Bean;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.UPUtility;
import com.up360.student.android.utils.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Homework {
    private static final boolean DEBUG = true;
    /**
     * 作业时的 H5 页面地址
     */
    public static final String DO_HOMEWORK_URL = "/assets/praxis/praxis2017/HomeworkApp.html";
    public static final String CORRECTOR_2019_URL = "/assets/praxis/praxis2019/HomeworkApp.html";
    public static final String HOMEWORK_WRONG_PRAXIS_URL = "/assets/praxis/praxis2017/WrongPraxisApp.html";//错题重做
    public static final String HOMEWORK_WRONG_EXPLAIN_URL = "/assets/praxis/praxis2017/StudentWrongExplainApp.html";//二轮复习
    public static final String WRONG_QUESTION_LIST_URL = "/assets/praxis/praxis2017/CorrectorStudentWrongQuestionListApp.html";//错题讲练
    public static final String STRENGTHEN_PRACTICE_WRONG_LIST = "/assets/praxis/praxis2017/CorrectorQiangHuaWrongPraxisApp.html";//点睛强化练习错题列表
    public static final String CUO_TI_TONG_URL = "/assets/praxis/praxis2017/CorrectorCuoTiTongListApp.html";//错题通

    /**
     * Built once during class initialization. A later change to the host in SystemConstants does
     * not reach this field, unlike the URLs assembled inside the methods.
     */
    public static final String WEB_URL = "https://static." + SystemConstants.getInstance().getEndHosts() + "/";

    public static final String MATH_HERO_URL = "/assets/as/math/rcm/index.html";

    /**
     * getMathHeroParams sends sceneName Introduction only when the type equals this value; every
     * other type, including MATH_HERO_TYPE_CALC24, gets P24Index.
     */
    public static final String MATH_HERO_TYPE_DEFAULT = "hero";
    public static final String MATH_HERO_TYPE_CALC24 = "p24";

    /**
     * 作业练习中使用的模块名称
     */
    public static final String H5_MODULE_CHINESE_WORD = "chinese-word";//先心后文
    /**
     * In getHomeworkJsParam, this module and H5_MODULE_CHINESE_WORD switch the data and save URLs
     * to their own endpoints, but only when the type is H5_TYPE_PRACTICE_AUTO.
     */
    public static final String H5_MODULE_MATH_OLYMPIAD = "math-olympiad";//小学奥数
    public static final String H5_MODULE_ONLINE = "homework";//在线作业
    /**
     * In getHomeworkJsParam, this module clears all three data URLs, so the page works only from
     * local data.
     */
    public static final String H5_MODULE_CORRECTOR = "corrector";//点睛卷模块
    public static final String H5_MODULE_3 = "flipped-class";//翻转课堂
    public static final String H5_MODULE_MICROLECTURE = "microlecture";// enote
    public static final String H5_MODULE_EXPOUND = "wrong_expound";//错题讲解
    public static final String H5_MODULE_CORRECTOR_MINE_2019 = "corrector-mine";// 点睛卷2019 我的点睛卷入口模块
    public static final String H5_MODULE_CORRECTOR_CTT_2019 = "corrector-cuotitong";// 点睛卷2019 错题通入口模块


    /**
     * 作业练习中使用的练习类型
     */
    public static final String H5_TYPE_PRACTICE = "practice";// 普通作业
    public static final String H5_TYPE_PRACTICE_AUTO = "practice-auto";//自主练习
    public static final String H5_TYPE_ANSWER = "answer";//已批改作业预览
    public static final String H5_TYPE_CORRECT = "correct";//错题查看
    public static final String H5_TYPE_ERROR_BOOK = "error-book";//错题本

    public static final String H5_TYPE_WRONG_QUESTION_LIST = "wrong_question_list";// 添加 强化练习错题列表
    public static final String H5_TYPE_STRENGTHEN_PRACTICE_WRONG_LIST = "strengthen_practice_wrong_list";//点睛强化练习错题列表
    public static final String H5_TYPE_CUO_TI_TONG = "cuo_ti_tong";//错题通


    public static final int NO_SCORE = -1;
    public static final int SCORE_ENGLISH_SPEAKING = -2;
    /**
     * Evaluates to -1, that is -2 + 1.
     */
    public static final int SCORE_ENGLISH_SPEAKING_FAILED = SCORE_ENGLISH_SPEAKING + 1;
    public static final String ENGLISH_SPEAKING_TYPE = "english_speaking_type";
    public static final String ENGLISH_SPEAKING_HOMEWORK = "english_bean";

    public static final String VERSION = "V1.8.1";

    /**
     * Carries the same three values, "0", "1" and "2", as the STATUS_UNFINISH group below.
     */
    public static final String STATUS_SERVER_UNDO = "0";//未完成
    public static final String STATUS_SERVER_FINISH_ONTIME = "1";//按时完成
    public static final String STATUS_SERVER_DONE_OVERDUE = "2";//过期完成

    public static final String STATUS_UNFINISH = "0";//未完成
    public static final String STATUS_FINISH_INTIME = "1";//按时完成
    public static final String STATUS_OVERTIME = "2";//过期完成

    // 点睛卷的produceType字段值定义
    // 同步练习：1 口语练习：2 作文：3 课文朗读：4
    // 口算：5, 绘本阅读：6 拼音识字：7
    // 同步微课：8
    // 线下练习：99
    public static final String TYPE_TONGBU = "1";
    public static final String TYPE_KOUYV = "2";
    /**
     * getTypeName has no branch for this value, so "3" gets the default label 练习.
     */
    public static final String TYPE_ZUOWEN = "3";
    public static final String TYPE_LANGDU = "4";
    public static final String TYPE_KOUSUAN = "5";
    public static final String TYPE_PICTURE_BOOK = "6";
    public static final String TYPE_CHARACTER = "7";
    public static final String TYPE_MICROLECTURE = "8";
    public static final String TYPE_XIANXIA = "99";

    // 学科类型
    public static final String TYPE_SUBJECT_YUWEN = "1";
    public static final String TYPE_SUBJECT_SHUXUE = "2";
    public static final String TYPE_SUBJECT_YINGYU = "3";
    public static final String TYPE_SUBJECT_KEXUE = "4";
    public static final String TYPE_SUBJECT_OTHER = "5";
    public static final String SP_NAME_RECORD = "homework_record_files";
    public static final int UPLOAD_MODE_NOTICE = 1;
    public static final int UPLOAD_MODE_AVATAR = 2;
    public static final int UPLOAD_MODE_FEEDBACK = 3;
    public static final int UPLOAD_MODE_OFFLINE = 4;
    public static final int UPLOAD_MODE_LANGDU = 5;
    public static final int UPLOAD_MODE_ENGLISH = 6;


    public static final String EXTRA_HOMEWORK_APP_STATUS = "homework_app_status";
    /**
     * 作业的完成状态
     */
    public enum State {
        /**
         * 未完成
         */
        UNFINISHED,
        /**
         * 按时完成
         */
        FINISH_ON_TIME,
        /**
         * 过期完成
         */
        FINISH_OVERDUE;


    }

    /**
     * Appends str to a buffer, so a null argument becomes the text "null". It then re-decodes the
     * UTF-8 bytes with the platform default charset and URL-encodes the result as UTF-8. For
     * example, "a b" becomes "a+b". If an encoding is rejected, the trace is printed and "" is
     * returned.
     */
    public static String getUTF8String(String str) {
        StringBuffer sb = new StringBuffer();
        sb.append(str);
        String xmlUTF8 = "";
        try {
            xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xmlUTF8;
    }

    /**
     * 作业练习中使用的 js 参数，用于控制作业各模块的跳转
     *
     * @param jsModule   模块名
     * @param jsType     类型
     * @param id         ID
     * @param sessionId  SESSIONID
     * @param strType    强化练习标志位（空表示默认）
     * @param cv         版本号
     * @param subject    学科编码
     * @param isPreview  是否为预览状态，批改后作业时为 1
     * @param errorBoard 是否显示错题本答案，0 否，1 是
     * @param userId     用户ID
     * @param studentId  孩子ID
     * @return
     */
    public static String getHomeworkJsParam(String jsModule, String jsType, long id, int isPreview, int errorBoard, String sessionId, String subject, String userId, String studentId, String cv, String strType) {

        OnlineHomeworkH5Bean h5Bean = new OnlineHomeworkH5Bean();
        ModuleData moduleData = new ModuleData();

        Params params = new Params();
        // The long id is sent as a string, for example 1024 becomes "1024".
        params.setId(id + "");

        // Default endpoints for ordinary online homework. The two practice-auto blocks below may
        // replace them.
        params.setGetDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/app/homework/s/post/ajax");

        if (H5_TYPE_PRACTICE_AUTO.equals(jsType)) {
            // 自主练习
            // 小学奥数
            if (H5_MODULE_MATH_OLYMPIAD.equals(jsModule)) {
                // 数学思维
                params.setGetDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/cls/app/olympic/s/question/post/ajax");
            } else if (H5_MODULE_CHINESE_WORD.equals(jsModule)) {
                //先心后文
                params.setGetDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/h5/sl/s/questions");
            }
        }

        params.setSyncSaveDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/app/homework/s/save/temp/ajax");
        params.setSaveDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/app/homework/s/save/ajax");

        if (H5_TYPE_PRACTICE_AUTO.equals(jsType)) {
            // 自主练习
            // 小学奥数
            if (H5_MODULE_MATH_OLYMPIAD.equals(jsModule)) {
                // 数学思维
                params.setSaveDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/cls/app/olympic/s/drill/post/ajax");
            } else if (H5_MODULE_CHINESE_WORD.equals(jsModule)) {
                //先心后文
                params.setSaveDataUrl("https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/h5/sl/s/save");
            }
        }

        params.setStrengthenType(strType);

        // This check must come after the practice-auto overrides so that the corrector module
        // always ends with empty URLs, whatever the type.
        if (H5_MODULE_CORRECTOR.equals(jsModule)) {
            // 点睛卷 使用本地界面，不用请求网络
            params.setSyncSaveDataUrl("");
            params.setGetDataUrl("");
            params.setSaveDataUrl("");
        }

        moduleData.module = jsModule;
        moduleData.type = jsType;
        moduleData.params = params;

        h5Bean.moduleData = moduleData;
        // The int flags are sent as strings, for example 1 becomes "1".
        h5Bean.isPreview = "" + isPreview;
        h5Bean.isErrorBoardShowAnswer = "" + errorBoard;
        h5Bean.sessionId = sessionId;
        h5Bean.subject = subject;

        // These four fields are fixed for every call. Only the module, type, flags, session,
        // subject, version and user values vary.
        h5Bean.id = "ANDROID_ANSWER";
        h5Bean.moduleName = "HomeworkApp";
        h5Bean.env = "android";
        h5Bean.cv = cv;
        h5Bean.praxisCatalog = "https://static." + SystemConstants.getInstance().getEndHosts() + "/assets/praxis/praxis2017/";
        h5Bean.userId = userId;
        h5Bean.studentId = studentId;

        // fastjson reads the private fields through the getters on the nested beans. Fields left
        // null, such as a null strType, are left out of the output under fastjson's default
        // settings.
        String param = JSON.toJSONString(h5Bean);

        UPUtility.loge("homework_js", "homework js params for module " + jsModule + ", type " + jsType);

        return param;
    }


    /**
     * 点睛卷 2019版本 js 参数
     *
     * @param jsModule    模块名
     * @param jsType      类型
     * @param correctorH5
     * @param isPreview   是否为预览状态，批改后作业时为 1
     * @param errorBoard  是否显示错题本答案，0 否，1 是
     * @param sessionId   SESSIONID
     * @param subject     学科编码
     * @param userId      用户ID
     * @param studentId   孩子ID
     * @param cv          版本号
     * @return
     */
    public static String getCorrector2019JsParam(String jsModule, String jsType, CorrectorH5Bean correctorH5, int isPreview, int errorBoard, String sessionId, String subject, String userId, String studentId, String cv) {

        OnlineHomeworkH5Bean h5Bean = new OnlineHomeworkH5Bean();
        ModuleData moduleData = new ModuleData();

        Params params = new Params();

        // When correctorH5 is null, Params stays empty. It is still attached, so moduleData
        // carries an empty params object.
        if (null != correctorH5) {
            {
                // 题目ID以逗号拼接
                String questionIdStr = "";
                // Joins the ids with commas and adds a separator only once the string is
                // non-empty. For example, [12, 34, 56] gives "12,34,56". A null or empty list
                // gives "", which is still written out.
                if (null != correctorH5.getQuestionIds()) {
                    for (int i = 0; i < correctorH5.getQuestionIds().size(); i++) {
                        if (!TextUtils.isEmpty(questionIdStr)) {
                            questionIdStr += ",";
                        }
                        questionIdStr += String.valueOf(correctorH5.getQuestionIds().get(i));
                    }
                }
                params.setQuestionIds(questionIdStr);
            }
            {
                // Only non-empty values are copied. Empty ones stay null in Params and do not
                // appear in the serialized JSON.
                if (!TextUtils.isEmpty(correctorH5.getNowTerm())) {
                    params.setNowTerm(correctorH5.getNowTerm());
                }
                if (!TextUtils.isEmpty(correctorH5.getUnitId())) {
                    params.setUnitId(correctorH5.getUnitId());
                }
                if (!TextUtils.isEmpty(correctorH5.getTopicId())) {
                    params.setTopicId(correctorH5.getTopicId());
                }
                if (!TextUtils.isEmpty(correctorH5.getTopicNum())) {
                    params.setTopicNum(correctorH5.getTopicNum());
                }
            }
        }

        moduleData.module = jsModule;
        moduleData.type = jsType;
        moduleData.params = params;

        h5Bean.moduleData = moduleData;
        h5Bean.isPreview = "" + isPreview;
        h5Bean.isErrorBoardShowAnswer = "" + errorBoard;
        h5Bean.sessionId = sessionId;
        h5Bean.subject = subject;

        h5Bean.id = "ANDROID_ANSWER";
        h5Bean.moduleName = "HomeworkApp";
        h5Bean.env = "android";
        h5Bean.cv = cv;
        // Unlike getHomeworkJsParam, no data URLs or praxis catalog are passed here.
        h5Bean.praxisCatalog = "";
        h5Bean.userId = userId;
        h5Bean.studentId = studentId;

        String param = JSON.toJSONString(h5Bean);

        UPUtility.loge("homework_js", "homework js params for module " + jsModule + ", type " + jsType);

        return param;
    }

    /**
     * 获取错题重做的 js 参数
     *
     * @param id        目前是homework id
     * @param sessionId sessionID
     * @param subject   学科
     * @param cv        版本号
     * @return
     */
    public static String getHomeworkWrongPraxisParam(long id, String sessionId, String subject, String cv) {
        // homeworkType is fixed at "200". The catalog and data URLs are built from the current
        // host, as in getHomeworkJsParam.
        String WRONG_PARAM = "{\"id\":\"androidWrongPraxis\",\"homeworkType\":\"200\",\"homeworkId\":\"" +
                id + "\",\"sessionId\":\"" + sessionId + "\",\"env\":\"android\",\"cv\":\"" + cv + "\",\"praxisCatalog\":\"https://static." +
                SystemConstants.getInstance().getEndHosts() + "/assets/praxis/praxis2017/\",\"subject\":\"" + subject +
                "\",\"getDataUrl\":\"https://h5." + SystemConstants.getInstance().getEndHosts() + "/els/app/homework/s/post/ajax\"}";
        return WRONG_PARAM;
    }

    /**
     * 获取量身讲练相关的js 参数
     *
     * @param cv        版本号
     * @param homeworkId
     * @param subject   学科
     * @param userId
     * @param studentId
     * @return
     */
    public static String getWrongExplainParam(String cv, long homeworkId, String subject, String userId, long studentId) {
        String param = "{\"env\":\"android\",\"cv\":\"" + cv + "\",\"homeworkId\":\"" + homeworkId + "\",\"subject\":\"" + subject + "\",\"userId\":\"" + userId + "\",\"studentId\":\"" + studentId + "\"}";
        return param;
    }
    /**
     * 获取错题集的相关js 参数
     *
     * @return
     */
    public static String getCuoTiTongParam(String subject, String userId, long studentId, long lessonId, String sessionId) {
        // The two long ids are written as quoted strings, for example lessonId 5 becomes "5".
        String param = "{\"env\":\"android\",\"subject\":\"" + subject + "\",\"userId\":\"" + userId + "\",\"studentId\":\"" + studentId + "\",\"lessonId\":\"" + lessonId + "\",\"sessionId\":\""+sessionId+"\"}";
        return param;
    }

    /**
     * 获取错题讲练的相关js 参数
     *
     * @return
     */
    public static String getWrongQuestionListParam(String subject, String userId, long studentId) {
        String param = "{\"env\":\"android\",\"subject\":\"" + subject + "\",\"userId\":\"" + userId + "\",\"studentId\":\"" + studentId + "\"}";
        return param;
    }

    /**
     * 获取强化练习 js 参数
     */
    public static String getStrengthenPracticeWrongList(String cv, String sessionId, long completeId, String subject, String userId, long studentId) {
        String param = "{\"env\":\"android\",\"cv\":\"" + cv + "\",\"sessionId\":\"" + sessionId + "\",\"completeId\":\"" + completeId + "\",\"subject\":\"" + subject + "\",\"userId\":\"" + userId + "\",\"studentId\":\"" + studentId + "\"}";
        return param;
    }


    public static String getData(Context context, String prefName, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns "" when the key is absent, so callers cannot tell a missing entry from a stored
        // empty string.
        return settings.getString(key, "");
    }


    public static void cacheData(Context context, String prefName, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously before returning. A getData call made right after
        // will see the new value.
        editor.commit();
    }

    public static void removeData(Context context, String prefName, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        // Removing a key that does not exist leaves the file unchanged.
        editor.commit();
    }

    public static Class<?> getHomeworkWebViewClass(SharedPreferencesUtils spUtil, Context content) {
        // Returns DoHomeworkWebView whatever the arguments.
        Class<?> cl = DoHomeworkWebView.class;
        return cl;
    }

    /**
     * Compares the constant against the argument, so a null produceType falls through to 练习
     * without throwing. For example, "5" gives 口算练习 and "42" gives 练习.
     */
    public static String getTypeName(String produceType) {
        String typeName = "练习";
        if (TYPE_TONGBU.equals(produceType)) {
            typeName = "同步练习";
        } else if (TYPE_KOUYV.equals(produceType)) {
            typeName = "听说练习";
        } else if (TYPE_LANGDU.equals(produceType)) {
            typeName = "课文朗读";
        } else if (TYPE_KOUSUAN.equals(produceType)) {
            typeName = "口算练习";
        } else if (TYPE_PICTURE_BOOK.equals(produceType)) {
            typeName = "绘本阅读";
        } else if (TYPE_CHARACTER.equals(produceType)) {
            typeName = "拼音识字";
        } else if (TYPE_MICROLECTURE.equals(produceType)) {
            typeName = "同步微课";
        } else if (TYPE_XIANXIA.equals(produceType)) {
            typeName = "线下练习";
        }
        return typeName;
    }

    /**
     * Reads userId, realName, avatar and math_hero_page_version from spUtil and the IMEI from
     * Utils. It also sends a fixed appVersion. The experience branch differs only in adding
     * experienceId and isExperience:true. In both branches studentId and experienceId are written
     * as quoted strings.
     */
    public static String getMathHeroParams(SharedPreferencesUtils spUtil, String type, long studentId, Context content, boolean isExperience, long experienceId) {
        String params;
        if (isExperience) {
            params = "{\"userId\":\"" + spUtil.getStringValues("userId") + "\","
                    + "\"userName\":\"" + spUtil.getStringValues("realName") + "\","
                    + "\"studentId\":\"" + studentId + "\","
                    + "\"userIcon\":\"" + spUtil.getStringValues("avatar") + "\","
                    + "\"appVersion\":\"" + "4.3.7" + "\","
                    + "\"appCode\":\"android\","
                    + "\"type\":\"" + type + "\","
                    + "\"experienceId\":\"" + experienceId + "\","
                    + "\"isExperience\":true,"
                    + ("hero".equals(type) ? "\"sceneName\":\"Introduction\"," : "\"sceneName\":\"P24Index\",")
                    + "\""
                    + "v\":\"" + spUtil.getStringValues("math_hero_page_version") + "\","
                    + "\"imei\":\"" + Utils.getIMEI(content) + "\""
                    + "}";
            return params;
        } else {
            params = "{\"userId\":\"" + spUtil.getStringValues("userId") + "\","
                    + "\"userName\":\"" + spUtil.getStringValues("realName") + "\","
                    + "\"studentId\":\"" + studentId + "\","
                    + "\"userIcon\":\"" + spUtil.getStringValues("avatar") + "\","
                    + "\"appVersion\":\"" + "4.3.7" + "\","
                    + "\"appCode\":\"android\","
                    + "\"type\":\"" + type + "\","
                    + ("hero".equals(type) ? "\"sceneName\":\"Introduction\"," : "\"sceneName\":\"P24Index\",")
                    + "\""
                    + "v\":\"" + spUtil.getStringValues("math_hero_page_version") + "\","
                    + "\"imei\":\"" + Utils.getIMEI(content) + "\""
                    + "}";
            return params;
        }
    }

    public static void logE(String msg) {
        // DEBUG is a compile-time true, so every message is logged at error level under the tag
        // "homework".
        if (DEBUG) {
            Log.e("homework", msg);
        }
    }

    public static String getScoreText(String score) {
        // 无法解析为数字时原样返回
        String text = score;
        try {
            // Integer.valueOf is unboxed, so the int overload below is called. For example, "3"
            // gives 良, while null or "" goes through NO_SCORE to 待批改. Text such as "A+" throws
            // NumberFormatException, which is swallowed, so the original string is returned.
            text = TextUtils.isEmpty(score) ? getScoreText(NO_SCORE) : getScoreText(Integer.valueOf(score));
        } catch (NumberFormatException e) {
        }
        return text;
    }

    /**
     * Maps grades 1 to 4 to labels. Any other value, including NO_SCORE, 0 and 5, keeps 待批改.
     */
    public static String getScoreText(int score) {
        String text = "待批改";
        switch (score) {
            case 1:
                text = "待合格";
                break;
            case 2:
                text = "合格";
                break;
            case 3:
                text = "良";
                break;
            case 4:
                text = "优";
                break;
        }
        return text;
    }

    /**
     * Top-level object of the homework page parameters. The outer class assigns its private fields
     * directly, and the getters let fastjson serialize them.
     */
    static class OnlineHomeworkH5Bean implements Serializable {
        private ModuleData moduleData;
        private String isPreview;
        private String isErrorBoardShowAnswer;

        private String sessionId;
        private String subject;

        private String id;
        private String moduleName;
        private String env;
        private String cv;

        private String praxisCatalog;

        private String userId;
        private String studentId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public ModuleData getModuleData() {
            return moduleData;
        }

        public String getIsPreview() {
            return isPreview;
        }

        public String getIsErrorBoardShowAnswer() {
            return isErrorBoardShowAnswer;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSubject() {
            return subject;
        }

        public String getId() {
            return id;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getEnv() {
            return env;
        }

        public String getCv() {
            return cv;
        }

        public String getPraxisCatalog() {
            return praxisCatalog;
        }
    }

    /**
     * Nested under moduleData. It carries the page module and type, plus the request settings in
     * Params.
     */
    static class ModuleData implements Serializable {
        private String module;
        private String type;
        private Params params;

        public String getModule() {
            return module;
        }

        public String getType() {
            return type;
        }

        public Params getParams() {
            return params;
        }
    }

    /**
     * Shared by both JS-parameter builders. getHomeworkJsParam fills the id, URL and strengthen
     * fields, while getCorrector2019JsParam fills questionIds, nowTerm, unitId, topicId and
     * topicNum.
     */
    static class Params implements Serializable {
        private String id;
        private String getDataUrl;
        private String syncSaveDataUrl;
        private String saveDataUrl;
        private String strengthenType;
        private String questionIds;
        private String nowTerm;
        private String unitId;
        private String topicId;
        private String topicNum;


        public String getStrengthenType() {
            return strengthenType;
        }

        public String getId() {
            return id;
        }

        public String getGetDataUrl() {
            return getDataUrl;
        }

        public String getSyncSaveDataUrl() {
            return syncSaveDataUrl;
        }

        public String getSaveDataUrl() {
            return saveDataUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGetDataUrl(String getDataUrl) {
            this.getDataUrl = getDataUrl;
        }

        public void setSyncSaveDataUrl(String syncSaveDataUrl) {
            this.syncSaveDataUrl = syncSaveDataUrl;
        }

        public void setSaveDataUrl(String saveDataUrl) {
            this.saveDataUrl = saveDataUrl;
        }

        public void setStrengthenType(String strengthenType) {
            this.strengthenType = strengthenType;
        }

        public String getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(String questionIds) {
            this.questionIds = questionIds;
        }

        public String getNowTerm() {
            return nowTerm;
        }

        public void setNowTerm(String nowTerm) {
            this.nowTerm = nowTerm;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicNum() {
            return topicNum;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
        }


    }

    /**
     * Integer codes for homework notice subtypes, 31 to 34.
     */
    public static class NoticeSubType {
        /**
         * 布置作业
         */
        public static final int ARRANGE = 31;

        /**
         * 提醒做作业
         */
        public static final int REMIND_DO = 32;

        /**
         * 删除作业
         */
        public static final int DELETE = 33;

        /**
         * 提醒批改作业
         */
        public static final int REMIND_CORRECT = 34;
    }
}
