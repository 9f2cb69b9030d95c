/*
 * Fills a report row with the poster avatar (with a default drawable), a nickname taken from the
 * title field, a date, the text, a hit count, and then either a video thumbnail or up to three
 * pictures. Type "vod" with at least one picurl entry takes the video path, where the first entry
 * is the video address. Every other case, including "vod" with an empty list, uses the picture
 * grid.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.smart.common.SmartApplication;
import com.smart.common.VideoThumbLoader;
import com.smart.mianning.R;
import com.smart.model.BaoLiao;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 爆料列表：发布人头像、昵称、时间、内容，图片（最多三张）或视频，浏览数
 */
public class TalkAboutListViewAdapter extends SmartBaseAdapter<BaoLiao> {

	/**
	 * The row has exactly three picture slots, so list entries beyond the third are not shown.
	 */
	private static final int[] PIC_IDS = { R.id.talkabout_pic1, R.id.talkabout_pic2, R.id.talkabout_pic3 };

	public TalkAboutListViewAdapter(Context context, List<BaoLiao> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, BaoLiao item) {
		ImageUtil.displayImage(item.getIcon(), (ImageView) helper.getView(R.id.talkabout_headimage),
				R.drawable.user_gender_boy, SmartApplication.getInstance().getOption());
		helper.setText(R.id.talkabout_nickname, item.getTitle());
		helper.setText(R.id.talkabout_time, DateUtil.getDateThree(item.getPosttime()));
		helper.setText(R.id.talkabout_text_content, item.getDescription());
		helper.setText(R.id.talkabout_hits, mContext.getString(R.string.reports_hits, item.getHits()));
		List<String> pics = item.getPicurl();
		// A null picture list counts as zero entries, which hides the picture grid.
		int size = pics == null ? 0 : pics.size();
		View video = helper.getView(R.id.talkabout_video);
		View pictures = helper.getView(R.id.talkabout_pics);
		if ("vod".equals(item.getType()) && size > 0) {
			// 视频：第一项是视频地址，显示它的缩略图
			pictures.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) helper.getView(R.id.talkabout_video_image);
			// The image is tagged with the video address before the asynchronous thumbnail load,
			// and the loader also receives the loading and play views.
			image.setTag(pics.get(0));
			helper.getView(R.id.talkabout_video_loading).setVisibility(View.VISIBLE);
			VideoThumbLoader.getInstance().showThumbByAsynctack(pics.get(0), image,
					helper.getView(R.id.talkabout_video_loading), helper.getView(R.id.talkabout_video_play), null);
		} else {
			video.setVisibility(View.GONE);
			pictures.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
			// All three slots are set on each call because rows are recycled.
			for (int i = 0; i < PIC_IDS.length; i++) {
				ImageView iv = (ImageView) helper.getView(PIC_IDS[i]);
				if (i < size) {
					iv.setVisibility(View.VISIBLE);
					ImageUtil.displayImageNormal(pics.get(i), iv);
				} else {
					// Unused slots are INVISIBLE, not GONE, so they keep their space in the
					// layout, e.g. two pictures leave a blank third slot.
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
