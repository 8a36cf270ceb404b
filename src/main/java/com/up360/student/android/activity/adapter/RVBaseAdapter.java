/*
 * Generic RecyclerView adapter base. It keeps items in its own list, redraws the whole view after
 * every list change, and sets up a shared image loader with default placeholder images. Subclasses
 * supply the view holders and binding, while the list methods feed data in.
 */
package com.up360.student.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.BitmapUtils;
import com.up360.student.android.activity.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 
 * RecyclerView 的基类
 * 
 * 
 */

public class RVBaseAdapter<T> extends RecyclerView.Adapter {
	/**
	 * Owned by the adapter: bindData and addDatas copy the elements in, so later edits to the
	 * caller's list do not show until it is bound again.
	 */
	protected final List<T> datas = new LinkedList<T>();
	protected Context context;
	protected LayoutInflater inflater;
	public BitmapUtils bitmapUtils;

	public RVBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.up360_default_new);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.up360_default_new);
	}

	/**
	 * A value of zero or below keeps the current default, e.g. configLoadImg(0, id) replaces only
	 * the failure image and leaves the loading image unchanged.
	 */
	public void configLoadImg(int loadingRes, int failedRes){
		if (loadingRes > 0)
			bitmapUtils.configDefaultLoadingImage(loadingRes);

		if (failedRes > 0)
			bitmapUtils.configDefaultLoadFailedImage(failedRes);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	//数据绑定
	public void bindData(List<T> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	// 清空数据
	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}

	// 追加数据
	public void addDatas(List<T> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	// 追加数据
	public void addData(T data){
		this.datas.add(data);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}
}
