/*
 * Renders channel titles in a grid and highlights the one whose id equals curLiveId. Each title
 * view is tagged with its channel id, so a caller holding the grid can find a visible cell without
 * a full refresh. setCurlLiveId returns the old id for that lookup, and changeToPlay or
 * changeToNoPlay then restyles the found view.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.Live;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 直播频道格子，正在播放的频道高亮；格子的tag为 "live_gv_item"+id
 */
public class LiveGridViewAdapter extends SmartBaseAdapter<Live> {

	/**
	 * Starts at -1. A cell is highlighted only when its id equals this value.
	 */
	private int curLiveId = -1;

	public LiveGridViewAdapter(Context context, List<Live> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * 设置正在播放的频道，返回原来的频道id
	 */
	public int setCurlLiveId(int id) {
		int old = curLiveId;
		curLiveId = id;
		return old;
	}

	@Override
	public void convert(SmartViewHolder helper, Live item) {
		TextView tv = (TextView) helper.getView(R.id.live_gv_item_title);
		tv.setTag("live_gv_item" + item.getId());
		tv.setText(item.getTitle());
		// Both branches set the style because grid cells are recycled and may carry the previous
		// channel's highlight.
		if (item.getId() == curLiveId) {
			changeToPlay(tv);
		} else {
			changeToNoPlay(tv);
		}
	}

	/**
	 * A null view is ignored, so callers may pass the result of a lookup that found nothing.
	 */
	public void changeToPlay(TextView tv) {
		if (tv != null) {
			tv.setSelected(true);
			tv.setTextColor(mContext.getResources().getColor(R.color.player_playing));
		}
	}

	public void changeToNoPlay(TextView tv) {
		if (tv != null) {
			tv.setSelected(false);
			tv.setTextColor(mContext.getResources().getColor(R.color.player_text));
		}
	}
}
