/*
 * Adapts a List to WheelAdapter: each item is displayed as String.valueOf of the element, and
 * indexes outside the list, or a null list, give null.
 */
package com.up360.student.android.activity.view;

import java.util.List;

/**
 * 列表数据的滚轮适配器，每项显示 String.valueOf(元素)
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return String.valueOf(items.get(index));
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Gives the length of the longest displayed text. A null element shows as "null" and counts as
     * 4, and an empty or null list gives 0.
     */
    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
