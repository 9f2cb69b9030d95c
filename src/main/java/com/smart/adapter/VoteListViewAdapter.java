/*
 * Fills vote rows with an image from picurl, the title, the post time from DateUtil.getSubTime,
 * and a flag label.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 投票列表：图片、标题、时间，ifvote 1 标“投票”，2 标“报名”
 */
public class VoteListViewAdapter extends SmartBaseAdapter<News> {

	public VoteListViewAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, News item) {
		ImageUtil.displayImageNormal(item.getPicurl(), (ImageView) helper.getView(R.id.vote_item_image));
		helper.setText(R.id.vote_item_title, item.getTitle());
		helper.setText(R.id.vote_item_time, DateUtil.getSubTime(item.getPosttime()));
		View flag = helper.getView(R.id.vote_item_flag);
		// Only ifvote 1 and 2 show the flag, as 投票 and 报名. Any other value, such as 0, hides it,
		// and both branches set the visibility because rows are reused.
		if (item.getIfvote() == 1 || item.getIfvote() == 2) {
			helper.setText(R.id.vote_item_flag, item.getIfvote() == 1 ? "投票" : "报名");
			flag.setVisibility(View.VISIBLE);
		} else {
			flag.setVisibility(View.GONE);
		}
	}
}
