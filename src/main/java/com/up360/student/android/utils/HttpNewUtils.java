/*
 * Sends one form POST and turns every outcome into a message for the caller's handler. Construct
 * the object, adjust the four flags through the setters, then call httpPost. Successful replies
 * are parsed with the caller's type reference and failures are rebuilt into that same type. A
 * local database cache, keyed by path and request body, stands in when the network fails.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.cache.entity.DBCache;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpDbCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.config.MyDBCacheConfig;
import com.up360.student.android.config.SystemConstants;
import com.up360.student.android.dbcache.DBHelper;

/**
 * 接口请求：把 RequestParams（表单字段 moJson 和文件）POST 到 SERVER_ADDR + path，
 * 用 typeReference 把返回的 JSON 解析成 ResponseResult，以 Message(what, obj) 发给 handler。
 * 请求失败时 obj 也是一个 ResponseResult：服务器错误（5xx）时 result 为状态码，
 * 网络不通等其它失败时 result 为 100；解析失败时 result 为 100。
 * 成功（result 为 1）的回复按 MyDBCacheConfig 写入本地缓存，网络不通时读取未过期的缓存代替。
 */
public class HttpNewUtils<T> {

    /**
     * 请求失败（网络不通、数据错误）时的结果码
     */
    public static final int RESULT_REQUEST_FAILED = 100;

    private Context context;
    private RequestParams params;
    private String path;
    private int what;
    private Handler handler;
    private TypeReference<?> typeReference;

    /*是否显示加载对话框*/
    private boolean isLoading = true;
    /*网络不通时是否读取缓存*/
    private boolean isCache = true;
    /*是否把成功的回复写入缓存*/
    private boolean isWriteCache = true;
    /*请求失败时是否提示*/
    private boolean isShowToast = true;

    private CustomDialog.Builder loadingBuilder;

    public HttpNewUtils(Context context, RequestParams params, String path, int what, Handler handler,
                        TypeReference<?> typeReference) {
        this.context = context;
        this.params = params;
        this.path = path;
        this.what = what;
        this.handler = handler;
        this.typeReference = typeReference;
        SystemConstants.init(context);
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setWriteCache(boolean writeCache) {
        isWriteCache = writeCache;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public void httpPost() {
        final String url = SystemConstants.SERVER_ADDR + path;
        // The loading dialog is shown before sending and dismissed first in both callbacks, so it
        // closes on every outcome.
        showLoading();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoading();
                String text = responseInfo.result;
                // Parsing comes before caching, so a reply that does not fit the type reference is
                // never cached and reaches the handler as a failure with the data-error text.
                Object result = parse(text);
                if (result == null) {
                    UPUtility.loge("http", "parse error " + path + " " + text);
                    sendResult(failResult(RESULT_REQUEST_FAILED, context.getString(R.string.data_error)));
                    return;
                }
                // Only replies whose result field equals 1 are cached; a parsed reply with another
                // result is still sent but not stored.
                if (isWriteCache && isSuccess(text)) {
                    writeCache(text);
                }
                sendResult(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoading();
                // A null error gives code 0, which falls through to the cache and network-error
                // path.
                int code = error == null ? 0 : error.getExceptionCode();
                UPUtility.loge("http", "request failed " + url + " " + code + " " + msg);
                // Server errors skip both the cache lookup and the toast.
                if (code >= 500 && code < 600) {
                    sendResult(failResult(code, msg));
                    return;
                }
                // Example: with no network and a cached reply for the same path and moJson, the
                // handler receives that cached reply and no toast appears.
                if (isCache) {
                    String cached = readCache();
                    Object result = cached == null ? null : parse(cached);
                    if (result != null) {
                        sendResult(result);
                        return;
                    }
                }
                if (isShowToast) {
                    ToastUtil.show(context, R.string.http_network_error);
                }
                // Reached when the cache is disabled, empty or unparsable; whether a toast appears
                // depends on isShowToast.
                sendResult(failResult(RESULT_REQUEST_FAILED, context.getString(R.string.http_network_error)));
            }
        });
    }

    private Object parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Parse exceptions are swallowed so a malformed body becomes null instead of breaking
            // the callback.
            return JSON.parseObject(text, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isSuccess(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            // A missing result field reads as 0, so such a reply is not cached.
            return json != null && json.getIntValue("result") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 与成功回复同类型的失败结果
     */
    private Object failResult(int result, String msg) {
        JSONObject json = new JSONObject();
        json.put("result", result);
        json.put("msg", msg == null ? "" : msg);
        // Building JSON and parsing it through typeReference gives the handler an object of the
        // same class as a normal reply, with only result and msg set.
        return JSON.parseObject(json.toJSONString(), typeReference);
    }

    private void sendResult(Object result) {
        // Without a handler the result is silently dropped.
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, result);
        handler.sendMessage(message);
    }

    // ------------------------------------------------------------------ 缓存

    /**
     * 缓存按 接口路径 + 请求JSON 区分
     */
    private String getCacheKey() {
        // Example: path "a/b" with moJson {"id":1} gives the key a/b#{"id":1}, so the same path
        // with a different body is cached separately.
        return path + "#" + params.getBodyParameter("moJson");
    }

    private HttpDbCache getDbCache() {
        // A new cache accessor is built for each read and write, both using DBHelper's database
        // and MyDBCacheConfig.
        HttpDbCache dbCache = new HttpDbCache();
        dbCache.setDb(DBHelper.getDbUtils(context));
        dbCache.setDbCacheConfig(new MyDBCacheConfig());
        return dbCache;
    }

    private void writeCache(String text) {
        try {
            DBCache cache = new DBCache();
            cache.setUrlKey(getCacheKey());
            cache.setValue(text);
            // Write failures are only logged, so caching never stops the reply from being
            // delivered.
            getDbCache().saveDbCache(cache, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readCache() {
        try {
            DBCache cache = getDbCache().getDbCache(getCacheKey(), true, path);
            return cache == null ? null : cache.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------ 加载对话框

    private void showLoading() {
        // The dialog is shown only for an Activity context that is not finishing; an application
        // context skips it.
        if (!isLoading || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            loadingBuilder = new CustomDialog.Builder(context);
            loadingBuilder.createLoadingDialog(context.getString(R.string.http_loading)).show();
        } catch (Exception e) {
            e.printStackTrace();
            loadingBuilder = null;
        }
    }

    private void dismissLoading() {
        if (loadingBuilder != null) {
            // Clearing the field makes a second dismiss a no-op.
            loadingBuilder.dimiss();
            loadingBuilder = null;
        }
    }
}
