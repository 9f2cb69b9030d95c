/*
 * Lists Bumen groups as rows, each with an optional title and an embedded grid filled by a
 * GridAdapter_BM over the group's List_db entries. Rows are reused through a ViewHolderSecond kept
 * in the view's tag. Tapping a grid cell opens InformationActivity or SubActivity according to
 * that entry's type.
 */
package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.mianning.InformationActivity;
import com.smart.mianning.Mygridview;
import com.smart.mianning.R;
import com.smart.mianning.SubActivity;
import com.smart.model.Bumen;
import com.smart.model.List_db;

import java.util.ArrayList;
import java.util.List;

public class HomepageAdapter_BM extends BaseAdapter {

	private Context mContext;
	private List<Bumen> mListData = new ArrayList<Bumen>();
	/**
	 * Replaced with a fresh GridAdapter_BM on every row bind, so it only ever refers to the most
	 * recently bound row.
	 */
	private GridAdapter_BM adapter;

	public HomepageAdapter_BM(Context context, List<Bumen> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhengwu_item_layout, null);
			secondHolder.title = (TextView) convertView.findViewById(R.id.vod_part_title);
			secondHolder.mMygridview = (Mygridview) convertView.findViewById(R.id.vod_part_small_item);
			convertView.setTag(secondHolder);
		} else {
			secondHolder = (ViewHolderSecond) convertView.getTag();
		}
		// The comparison with "" uses !=, which compares references, so an empty name is caught by
		// the isEmpty call. A missing or empty name hides the title view.
		if (mListData.get(position).getFname() != "" && mListData.get(position).getFname() != null && !mListData.get(position).getFname().isEmpty()) {
			secondHolder.title.setText(mListData.get(position).getFname());
			secondHolder.title.setVisibility(View.VISIBLE);
		} else {
			secondHolder.title.setVisibility(View.GONE);
		}

		// A new grid adapter is created on each bind because a reused row may now show a different
		// group.
		adapter = new GridAdapter_BM(mContext, mListData.get(position).getList_db());
		secondHolder.mMygridview.setAdapter(adapter);
		// Here position is the outer row and index is the cell inside that row's List_db list.
		secondHolder.mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

				// Type 0 opens InformationActivity with the key "new_infor". Type 1 opens
				// SubActivity with the key "政务通". Any other type does nothing.
				if (mListData.get(position).getList_db().get(index).getType() == 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, InformationActivity.class);
					intent.putExtra("send_title", mListData.get(position).getList_db().get(index).getName());
					intent.putExtra("send_int", mListData.get(position).getList_db().get(index).getId());
					intent.putExtra("send_string", "new_infor");
					mContext.startActivity(intent);
				} else if (mListData.get(position).getList_db().get(index).getType() == 1) {
					Intent intent = new Intent();
					intent.setClass(mContext, SubActivity.class);
					intent.putExtra("send_title", mListData.get(position).getList_db().get(index).getName());
					intent.putExtra("send_int", mListData.get(position).getList_db().get(index).getId());
					intent.putExtra("send_string", "政务通");
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolderSecond {
		TextView title;
		Mygridview mMygridview;
	}

}
