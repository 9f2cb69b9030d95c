/*
 * Fills subject-content rows with the title, the post time from DateUtil.getSubTime, a large image
 * loaded from picurl, and a video badge.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.SubjectContent;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 专题内容的一行：图片、标题、时间，有视频时显示视频标记
 */
public class SubjectContentListViewAdapter extends SmartBaseAdapter<SubjectContent> {

	public SubjectContentListViewAdapter(Context context, List<SubjectContent> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, SubjectContent item) {
		helper.setText(R.id.homepage_sub_item_title, item.getTitle());
		helper.setText(R.id.item_posttime, DateUtil.getSubTime(item.getPosttime()));
		ImageUtil.displayImageLarge(item.getPicurl(), (ImageView) helper.getView(R.id.homepage_sub_item_img));
		// A non-empty vodid means the item has a video. The badge visibility is set either way
		// because rows are reused.
		boolean video = item.getVodid() != null && item.getVodid().length() > 0;
		helper.getView(R.id.common_item_image_video_bg).setVisibility(video ? View.VISIBLE : View.GONE);
	}
}
