// Stands in for the video player SDK's DensityUtil (dp to px conversion), which can't be had here.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

public class DensityUtil {

    /** dp 转 px，四舍五入 */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }
}
