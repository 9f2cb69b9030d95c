/*
 * Binds Col items to grid cells with the column name and its logo. The logo goes through
 * ImageUtil's large display path, and both fields are set on each convert call.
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
 * 视频子栏目的一格：栏目图片、栏目名
 */
public class VodGridViewAdapter extends SmartBaseAdapter<Col> {

	public VodGridViewAdapter(Context context, List<Col> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Col item) {
		helper.setText(R.id.vod_col_title, item.getName());
		ImageUtil.displayImageLarge(item.getLogo(), (ImageView) helper.getView(R.id.vod_col_img));
	}
}
