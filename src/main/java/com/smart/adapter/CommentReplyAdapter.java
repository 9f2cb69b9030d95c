/*
 * Binds each reply to a reports_reply_item row through SmartBaseAdapter, where convert fills in
 * the head image, name, formatted time and content for one item.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.common.SmartApplication;
import com.smart.mianning.R;
import com.smart.model.Comment_Reply;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 爆料的回复：头像、名字、时间、内容
 */
public class CommentReplyAdapter extends SmartBaseAdapter<Comment_Reply> {

	public CommentReplyAdapter(Context context, List<Comment_Reply> mDatas) {
		super(context, mDatas, R.layout.reports_reply_item);
	}

	@Override
	public void convert(SmartViewHolder helper, Comment_Reply item) {
		// Passes the default boy avatar drawable along with the app-wide display options.
		ImageUtil.displayImage(item.getIcon(), (ImageView) helper.getView(R.id.reply_head),
				R.drawable.user_gender_boy, SmartApplication.getInstance().getOption());
		helper.setText(R.id.reply_name, item.getUsername());
		// The raw post time goes through DateUtil.getDateThree before it is shown.
		helper.setText(R.id.reply_time, DateUtil.getDateThree(item.getPosttime()));
		helper.setText(R.id.reply_content, item.getContent());
	}
}
