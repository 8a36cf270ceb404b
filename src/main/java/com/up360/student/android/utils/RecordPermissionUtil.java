/*
 * Reports whether RECORD_AUDIO is currently granted to the app; it checks the permission and never
 * requests it.
 */
package com.up360.student.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 录音权限
 */
public class RecordPermissionUtil {

    public static boolean checkAudioRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
