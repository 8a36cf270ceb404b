/*
 * Generic response wrapper that pairs an int result code with a typed data payload and two message
 * strings. The caller fixes T; for example, ResponseResult<PushBean> carries a PushBean in data.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ResponseResult<T> implements Serializable {
    private int result;
    /**
     * Serializing the wrapper also serializes data, which fails at runtime if the object held is
     * not Serializable.
     */
    private T data;
    private String msg;
    private String testMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTestMsg() {
        return testMsg;
    }

    public void setTestMsg(String testMsg) {
        this.testMsg = testMsg;
    }
}
