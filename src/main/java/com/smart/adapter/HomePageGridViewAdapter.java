/*
 * Shows a fixed home-page menu grid whose labels and icons come from two parallel array resources,
 * read once in the constructor. Each cell binds the label and icon at its position. A tap on the
 * icon opens InformationActivity with a title, a number and a string key chosen by position, or
 * shows a toast for the eighth cell.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.helpers.ToastHelper;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.R;

import java.util.Arrays;
import java.util.List;

public class HomePageGridViewAdapter extends BaseAdapter {

	private List<String> mListStr;
	/**
	 * Indexed by the same position as mListStr, so homepage_grid_imgs needs at least as many
	 * entries as homepage_grid_strs.
	 */
	private TypedArray imgs;
	private Context mContext;


	public HomePageGridViewAdapter(Context context) {
		this.mContext = context;
		// The cell count comes from this string array alone.
		this.mListStr = Arrays.asList(this.mContext.getResources().getStringArray(R.array.homepage_grid_strs));
		this.imgs = this.mContext.getResources().obtainTypedArray(R.array.homepage_grid_imgs);
	}

	@Override
	public int getCount() {
		return mListStr.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_gv_item, null);
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.gv_img);
			mHolder.mTextView = (TextView) convertView.findViewById(R.id.gv_textview);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// getDrawable on the TypedArray loads the icon for this position on every bind.
		mHolder.mImageView.setImageDrawable(imgs.getDrawable(position));
		mHolder.mTextView.setText(mListStr.get(position));
		// Only the icon responds to taps, not the whole cell. The listener is replaced on each
		// bind so that a reused cell uses its current position.
		mHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Positions 0 to 6 all start InformationActivity with "send_title", "send_int" and
				// "send_string" extras. Only position 1 uses the key "news"; the rest use
				// "new_infor".
				switch (position) {
					case 0:
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "图文速览");
						intent.putExtra("send_int", 322);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					case 1: // 冕宁新闻
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "冕宁新闻");
						intent.putExtra("send_int", 85);
						intent.putExtra("send_string", "news");
						mContext.startActivity(intent);
						break;
					case 2:// 关注
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "关注");
						intent.putExtra("send_int", 311);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					case 3:// 冕宁故事
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "冕宁故事");
						intent.putExtra("send_int", 270);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					case 4://文化冕宁
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "文化冕宁");
						intent.putExtra("send_int", 271);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					case 5:// 玩转冕宁
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "玩转冕宁");
						intent.putExtra("send_int", 273);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					case 6:// 通知公告
						intent.setClass(mContext, InformationActivity.class);
						intent.putExtra("send_title", "通知公告");
						intent.putExtra("send_int", 274);
						intent.putExtra("send_string", "new_infor");
						mContext.startActivity(intent);
						break;
					// The eighth cell opens nothing and only shows the "敬请期待" toast.
					case 7:
						ToastHelper.showToastShort("敬请期待");
						break;
					// Positions beyond 7 do nothing when tapped.
					default:
						break;
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
