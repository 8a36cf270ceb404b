/*
 * Tells the xUtils HTTP layer which request actions to cache in its database and for how long.
 * isCache rejects any action listed in notCacheArray. getFrequency gives one week to actions in
 * lowFrequencyArray and five hours to every other action. Both methods use exact string equality,
 * so an action with extra query text or a different host does not match an entry.
 */
package com.up360.student.android.config;

import com.lidroid.xutils.http.DBCacheConfig;

/**
 * DB缓存配置项
 */
public class MyDBCacheConfig extends DBCacheConfig {
    /**
     * 高频刷新-5小时
     */
    public static final Long HIGH_FREQUENCY = 18000000L;
    /**
     * 低频刷新-1周
     */
    public static final Long LOW_FREQUENCY = 604800000L;
    /**
     * Example: an action equal to "/05/8" is cached, since it is not in notCacheArray, and
     * refreshed after LOW_FREQUENCY, 604800000 ms = 7 × 24 × 3600 × 1000. HIGH_FREQUENCY is
     * 18000000 ms = 5 × 3600 × 1000.
     */
    private String[] lowFrequencyArray = new String[]{
            "/bm/area/schools",
            "/um/04/4",
            "/001/03/7/0",
            "/05/8"};
    /**
     * Mixes relative paths with one absolute URL and HttpConstant.HTTP_SHARE; each entry matches
     * only an action string equal to it in full.
     */
    private String[] notCacheArray = new String[]{
            "/um/0/3",
            "/um/03/7",
            "/um/03/8",
            "/05/12",
            "/05/18",
            "/05/15",
            "/05/16",
            "/um/update/device/info",
            "/mg/02/1",
            "/bm/00/4",
            "/bm/send/vcode/sms",
            "/pc/001/02/3",
            "/pc/001/02/5",
            "/10001/13",
            "/bm/00/6/fupload",
            "/10001/002",
            "https://mobile.school-app.example/support/about/parent.html",
            "/bm/upgrade/check",
            "/um/001/01/2",
            HttpConstant.HTTP_SHARE,
            "/um/03/4",
            "/um/03/6",
            "/05/10",
            "/001/03/11",
            "/05/3",
            "/um/03/9",
            "/bm/00/5",
            "/um/03/10",
            "/05/17",
            "/pc/001/02/4",
            "/um/03/11",
            "/mg/02/2"
    };

    @Override
    protected boolean isCache(String action) {
        // Linear scan: the first match returns false, so a duplicate entry has no further effect.
        for (int i = 0; i < notCacheArray.length; i++) {
            if (action.equals(notCacheArray[i])) {
                return false;
            }
        }
        // Any action not listed, including an unknown one, is cached.
        return true;
    }

    @Override
    protected Long getFrequency(String action) {
        for (int i = 0; i < lowFrequencyArray.length; i++) {
            if (action.equals(lowFrequencyArray[i])) {
                return LOW_FREQUENCY;
            }
        }
        // Default for every action not found in lowFrequencyArray.
        return HIGH_FREQUENCY;
    }

}
