/*
 * Binds Col items to rows with the column name and its logo image. Both are set on each convert
 * call, so recycled rows always show the current item.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.Col;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 天府特色的一行：栏目图标、栏目名
 */
public class TianfuAdapter extends SmartBaseAdapter<Col> {

	public TianfuAdapter(Context context, List<Col> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Col item) {
		helper.setText(R.id.tianfu_item_title, item.getName());
		ImageUtil.displayImageNormal(item.getLogo(), (ImageView) helper.getView(R.id.tianfu_item_img));
	}
}
