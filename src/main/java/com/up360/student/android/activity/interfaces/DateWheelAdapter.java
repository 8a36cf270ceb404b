package com.up360.student.android.activity.interfaces;

/**
 * Implementations must return -1 from getMaximumLength when the width cannot be known.
 */
public interface DateWheelAdapter {
	   /**
     * 获取 wheel项
     *
     * @param index
     *            项目索引
     * @return 指定项的字串
     */
    String getItem(int index);

    /**
     * 获取项目数
     *
     * @return wheel 项目数
     */
    int getItemsCount();

    /**
     * 返回项目中的最大长度（按字符）
     * 如果长度不能确定，则返回 -1
     *
     * @return 最多的字符数,或 -1.
     */
    int getMaximumLength();

}
