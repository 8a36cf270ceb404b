/*
 * Small file helpers: delete, test for existence, create directories, move with a copy fallback,
 * size in megabytes, build app storage paths, and probe a URL with a HEAD request. Most of them
 * return early on null or empty input and report failure through a return value instead of
 * throwing.
 */
package com.up360.student.android.utils;

import android.text.TextUtils;

import com.up360.student.android.config.SystemConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 删除文件，不存在时什么也不做
     */
    public static void delFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory path is left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 建目录（含上级目录）
     */
    public static void createDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).mkdirs();
        }
    }

    /**
     * 移动文件，目标已存在时覆盖；不能直接改名时复制后删除原文件
     */
    public static boolean moveFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // An existing target is removed first, so both the rename and the copy end up replacing
        // it.
        if (dest.exists()) {
            dest.delete();
        }
        // When renameTo fails, for example across file systems, the bytes are copied in 8 KB
        // chunks instead.
        if (src.renameTo(dest)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
        // The source is deleted only after the copy finished without an IOException; the result of
        // this delete is not checked.
        src.delete();
        return true;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件大小，单位MB
     */
    public static double getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Example: 1,572,864 bytes gives 1.5.
        return file.length() / 1024.0 / 1024.0;
    }

    /**
     * 应用目录下 dir 目录中的文件路径，目录不存在时建好
     *
     * @param dir 以 / 结尾的子目录，如 "app/"
     */
    public static String getSaveFilePath(String dir, String fileName) {
        String path = SystemConstants.APP_SDCARD_PATH + dir;
        // mkdirs runs on every call and does nothing when the directory exists; dir is
        // concatenated as given, so it needs its trailing slash.
        new File(path).mkdirs();
        return path + fileName;
    }

    /**
     * 网络文件是否存在（HEAD 请求返回 200）；要在子线程调用
     */
    public static boolean isNetFileAvailable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only 200 counts; any IOException, including hitting the 5-second connect or read
            // timeout, gives false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
