/*
 * Lists HomePageItem sections as rows, each with a title and an embedded grid filled by a
 * GridAdapter over the section's HomePageSubItem list. Rows are reused through a ViewHolderSecond
 * kept in the view's tag. Tapping a grid cell opens ShowWapActivity with that cell's jump address
 * and title.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.activity.ShowWapActivity;
import com.smart.mianning.Mygridview;
import com.smart.mianning.R;
import com.smart.model.HomePageItem;
import com.smart.model.HomePageSubItem;
import com.smart.model.News;
import com.smart.player.NewsPlayer;

import java.util.ArrayList;
import java.util.List;

public class HomepageAdapter_vod extends BaseAdapter {

	private Context mContext;
	private List<HomePageItem> mListData = new ArrayList<HomePageItem>();
	/**
	 * Overwritten on every row bind with that row's grid adapter.
	 */
	private GridAdapter adapter;

	public HomepageAdapter_vod(Context context, List<HomePageItem> list) {
		this.mContext = context;
		this.mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderSecond secondHolder;
		if (convertView == null) {
			secondHolder = new ViewHolderSecond();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_vod_part, null);
			secondHolder.title = (TextView) convertView.findViewById(R.id.vod_part_title);
			secondHolder.mMygridview = (Mygridview) convertView.findViewById(R.id.vod_part_small_item);
			secondHolder.more = (ImageView) convertView.findViewById(R.id.second_part_more);
			convertView.setTag(secondHolder);
		} else {
			secondHolder = (ViewHolderSecond) convertView.getTag();
		}

		secondHolder.title.setText(mListData.get(position).getName());
		// A new GridAdapter is built per bind so that a reused row shows its current section's
		// items.
		adapter = new GridAdapter(mContext, mListData.get(position).getListdata());
		secondHolder.mMygridview.setAdapter(adapter);
		secondHolder.mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

				// The cell's jumpurl goes in "send_string" and its title in "send_title"; position
				// picks the section and index picks the item within it.
				Intent intent = new Intent(mContext, ShowWapActivity.class);
				intent.putExtra("send_string", mListData.get(position).getListdata().get(index).getJumpurl());
				intent.putExtra("send_title", mListData.get(position).getListdata().get(index).getTitle());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolderFirst {}

	class ViewHolderSecond {
		Mygridview mMygridview;
		TextView title;
		ImageView more;
	}

	/**
	 * Builds a News from the item with its aid as the id, plus title, vodid and posttime but no
	 * pic, and opens NewsPlayer with it under "send_object".
	 */
	private void startToShowContent(HomePageSubItem item) {
		News news = new News();
		news.setId(item.getAid());
		news.setTitle(item.getTitle());
		news.setVodid(item.getVodid());
		news.setPosttime(item.getPosttime());
		Intent intent = new Intent(mContext, NewsPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", news);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
