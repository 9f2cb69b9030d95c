/*
 * Binds News items to rows that show the title and the image at picurl. The pic list on News is
 * not consulted here, and both fields are set on each convert call.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 生活缴费的一行：图标、名称
 */
public class LifeListAdapter extends SmartBaseAdapter<News> {

	public LifeListAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, News item) {
		helper.setText(R.id.life_item_title, item.getTitle());
		ImageUtil.displayImageNormal(item.getPicurl(), (ImageView) helper.getView(R.id.life_item_img));
	}
}
