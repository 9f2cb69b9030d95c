/*
 * Binds Live items to rows that show only the title. The caller's layout must contain a
 * homepage_sub_item_title view, because convert looks it up by that id.
 */
package com.smart.adapter;

import android.content.Context;

import com.smart.mianning.R;
import com.smart.model.Live;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 直播频道、电台列表，布局由调用者给出（都有 homepage_sub_item_title）
 */
public class RadioListViewAdapter extends SmartBaseAdapter<Live> {

	public RadioListViewAdapter(Context context, List<Live> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Live item) {
		helper.setText(R.id.homepage_sub_item_title, item.getTitle());
	}
}
