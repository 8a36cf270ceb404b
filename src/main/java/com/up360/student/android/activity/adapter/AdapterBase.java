/*
 * Base for list and grid adapters. It owns one item list that callers replace, extend or empty,
 * and each of these changes ends with notifyDataSetChanged so the attached view redraws. Count and
 * item lookups read that list directly, and every row request is passed on to the subclass's
 * getExView.
 */
package com.up360.student.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 适配器基类：持有数据列表，子类只写 getExView
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    /**
     * Final, so the adapter always reads the same list instance; getList hands out this live list,
     * and changes made through it skip the refresh that the methods here perform.
     */
    protected final List<T> mList = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;
    public BitmapUtils bitmapUtils;

    public AdapterBase(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Shared image loader for subclasses; the same drawable is shown while an image loads and
        // when loading fails.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
    }

    public List<T> getList() {
        return mList;
    }

    /** 用新数据替换全部数据并刷新 */
    public void clearTo(List<T> list) {
        mList.clear();
        // A null list empties the adapter instead of throwing.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 在末尾追加数据并刷新 */
    public void appendToList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
