/*
 * Integer result codes that model classes compare with ResponseResult.getResult() to choose a
 * branch. FAIL and ERR_DEFAULT share the value 0.
 */
package com.up360.student.android.enums;

public interface HttpResponseStatus {
    /**
     * 请求失败
     */
    int FAIL = 0;

    /**
     * 请求成功
     */
    int OK = 1;

    /**
     * sessionKey失效
     */
    int SESSION_KEY_FAIL = 2;

    /**
     * 超出限制人数
     */
    int NUMBER_BEYOND = 4;

    /**
     * 越页
     */
    int ERR_INTENT_PAGE = 5;

    int SERVER_RESULT_6 = 6;

    int SERVER_RESULT_7 = 7;

    /**
     * json解析失败
     */
    int ERR_JSON = 601;

    /**
     * 默认错误
     */
    int ERR_DEFAULT = 0;

    /**
     * token失效
     */
    int ERR_TOKEN_OVERDUE = 301;

    /**
     * 服务器返回数据错误
     */
    int ERR_RESPONSE = 100;

    int MSG_NOT_SHOW = 99;

}
