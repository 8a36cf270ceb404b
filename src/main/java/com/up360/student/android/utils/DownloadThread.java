/*
 * Downloads one URL into a local file through xUtils HttpUtils, retrying failed attempts and
 * reporting to a Listener with the caller's position. The constructor derives the stored file
 * name, and start() launches the request. On success the callback records the file name in
 * EnglishSpeakDbHelper before calling onFinished. An empty URL makes both the constructor and
 * start() return early, so the listener is never called.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.MD5Util;
import com.up360.student.android.dbcache.EnglishSpeakDbHelper;

import java.io.File;

/**
 * 下载文件+自动重试
 * 文件存储名规则：url的md5+后缀名，后缀名直接截取url后四位
 */
public class DownloadThread {
    private String url;
    private int position;
    private String fileName;
    private Listener mListener;
    /**
     * Counts failed non-404 attempts across restarts and is reset only on success, so the limit
     * covers the whole retry chain of one instance.
     */
    private int failTime = 0;
    private Context context;

    public DownloadThread(Context context, int position, String url, Listener listener) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        this.context = context;
        this.position = position;
        this.url = url;
        this.mListener = listener;
        UPUtility.loge("dltag","DownloadThread url "+url);
        // The url needs at least four characters or substring throws; "a/b.mp3" gives ".mp3", but
        // "a/b.jpeg" gives "jpeg" with no dot.
        String lastTxt =  url.substring(url.length()-4);
        this.fileName = MD5Util.stringToMD5(this.url)+lastTxt;
    }

    public void start(){
        if(TextUtils.isEmpty(url)){
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // The target path is UPUtility.getFullName applied to the derived fileName, so repeated
        // downloads of one URL use the same file name.
        httpUtils.download(this.url, UPUtility.getFullName(context,fileName), new RequestCallBack<File>() {
            @Override
            public void onStart() {
                if(mListener!=null){
                    mListener.onStart(position);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                UPUtility.loge("dltag","DownloadThread onSuccess "+fileName);
                failTime = 0;
                //加入数据库
                EnglishSpeakDbHelper.getInstance(context).addAudioFile(fileName);

                if(mListener!=null){
                    mListener.onFinished(position);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A 404 is reported at once with no retry; other failures restart until failTime
                // reaches 3, so there are at most three attempts before onFailed.
                if(e.getExceptionCode()==404){
                    if(mListener!=null){
                        mListener.onFailed(position,"文件不存在!");
                    }
                }else{
                    failTime++;
                    if(failTime<3){
                        start();
                    }else if(mListener!=null){
                        mListener.onFailed(position, "文件下载失败!");
                    }
                }
            }
        });
    }

    public interface Listener{
        void onStart(int position);
        void onFinished(int position);
        void onFailed(int position,String errMsg);
    }
}
