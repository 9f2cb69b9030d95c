/*
 * Adapter base that serves items from a list it keeps by reference, not a copy. Each row is built
 * through SmartViewHolder, which inflates mItemLayoutId once per recycled row, and subclasses only
 * implement convert to bind one item to one holder.
 */
package com.telrofen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter，子类在convert中填充每一项
 */
public abstract class SmartBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	/**
	 * mDatas must not be null, because getCount calls size() on it.
	 */
	public SmartBaseAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartViewHolder holder = SmartViewHolder.get(mContext, convertView,
				parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(SmartViewHolder helper, T item);
}
