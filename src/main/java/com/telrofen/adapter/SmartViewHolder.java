/*
 * Holds one inflated row view and caches its child views by id in a SparseArray. It stores itself
 * as the row's tag, so a recycled row hands back the same holder and its cache.
 */
package com.telrofen.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SmartViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();

	private final View mConvertView;

	private SmartViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * A non-null convertView must have been built by this class, since its tag is cast back to
	 * SmartViewHolder.
	 */
	static SmartViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new SmartViewHolder(context, parent, layoutId);
		}
		return (SmartViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// An id that is not found is stored as null, so it is looked up again on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * The view under viewId must be a TextView or a subclass, because of the cast.
	 */
	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setBackGroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}
}
