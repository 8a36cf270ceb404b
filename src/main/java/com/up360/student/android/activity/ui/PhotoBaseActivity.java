/*
 * Extends the permission base activity with getFileDir, which turns a File into a Uri that can be
 * handed to other apps; its other overrides are empty.
 */
package com.up360.student.android.activity.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 照相Activity基类
 */
public class PhotoBaseActivity extends PermissionBaseActivity {

    @Override
    protected void loadViewLayout() {

    }

    protected void getPermissionUrl() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean handleMessage(Message msg) {


        return false;
    }

    protected Uri getFileDir(File file) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider",file);
        }else {
            return Uri.fromFile(file);
        }
    }
}
