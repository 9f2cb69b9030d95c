/*
 * Lists HomePageSubItem entries as rows with a picture, title, hit count, relative post time and
 * description, plus a video marker. Rows are reused through a FirstViewHolder kept in the view's
 * tag. Tapping a row copies the item into a News object and opens NewsPlayer with it as a
 * serialized extra.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.HomePageSubItem;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is replaced by the constructor's argument, so getCount relies on the caller
	 * passing a non-null list.
	 */
	private List<HomePageSubItem> mListData = new ArrayList<HomePageSubItem>();

	public HomePageAdapter(Context context, List<HomePageSubItem> list) {
		this.mContext = context;
		this.mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// No entry is exposed through getItem; the click handling reads mListData directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		FirstViewHolder firstViewHolder;
		if (cView == null) {
			cView = LayoutInflater.from(mContext).inflate(R.layout.homepage_samll_item, null);
			firstViewHolder = new FirstViewHolder();
			firstViewHolder.imageView = (ImageView) cView.findViewById(R.id.homepage_sub_item_img);
			firstViewHolder.common_item_image_video_bg = (ImageView) cView.findViewById(R.id.common_item_image_video_bg);
			firstViewHolder.title_first = (TextView) cView.findViewById(R.id.homepage_sub_item_title);
			firstViewHolder.item_posttime = (TextView) cView.findViewById(R.id.item_posttime);
			firstViewHolder.item_description = (TextView) cView.findViewById(R.id.item_description);
			firstViewHolder.views_first = (TextView) cView.findViewById(R.id.views_news);
			cView.setTag(firstViewHolder);
		} else {
			firstViewHolder = (FirstViewHolder) cView.getTag();
		}
		// The listener is set on every bind, not only on inflation, because a reused view must
		// open the entry for its current position.
		cView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startToShowContent(mListData.get(position));
			}
		});
		// A null entry skips all binding and keeps only the click listener.
		if (mListData.get(position) != null) {
			// Only the first picture in the item's list is shown. A null or empty list falls back
			// to displayImageLarge with an empty address.
			if (mListData.get(position).getPic() != null && mListData.get(position).getPic().size() > 0) {
				ImageUtil.displayImageLarge(mListData.get(position).getPic().get(0), firstViewHolder.imageView);
			} else {
				ImageUtil.displayImageLarge("", firstViewHolder.imageView);
			}

			// The video overlay shows only when the item has a non-empty vodid.
			if (mListData.get(position).getVodid() != null && mListData.get(position).getVodid().length() > 0) {
				firstViewHolder.common_item_image_video_bg.setVisibility(View.VISIBLE);
			} else {
				firstViewHolder.common_item_image_video_bg.setVisibility(View.GONE);
			}
			firstViewHolder.title_first.setText(mListData.get(position).getTitle());
			// The hit count is shown after the fixed label "阅读量:".
			firstViewHolder.views_first.setText("阅读量:" + mListData.get(position).getHits());
			firstViewHolder.item_posttime.setText(DateUtil.getSubTime(mListData.get(position).getPosttime()));
			firstViewHolder.item_description.setText(mListData.get(position).getDescription());
		}
		return cView;
	}

	/**
	 * Builds the News that NewsPlayer receives under the "send_object" key, carrying the item's
	 * aid as its id together with pic, title, vodid and posttime.
	 */
	private void startToShowContent(HomePageSubItem item) {
		News news = new News();
		news.setId(item.getAid());
		news.setPic(item.getPic());
		news.setTitle(item.getTitle());
		news.setVodid(item.getVodid());
		news.setPosttime(item.getPosttime());
		Intent intent = new Intent(mContext, NewsPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", news);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Holds the row's child views so that reused rows skip findViewById.
	 */
	class FirstViewHolder {
		ImageView imageView;
		ImageView common_item_image_video_bg;
		TextView title_first;
		TextView views_first;
		TextView item_posttime;
		TextView item_description;
	}

}
