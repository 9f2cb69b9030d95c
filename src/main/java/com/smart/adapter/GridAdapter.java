/*
 * Binds a list of HomePageSubItem objects to grid cells, each showing the item's title and its
 * first picture. Cells are inflated once and reused through convertView, so every call sets both
 * the title and the image again.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.HomePageSubItem;
import com.smart.utils.ImageUtil;

import java.util.List;

/**
 * 首页分区里的格子：第一张图片和标题
 */
public class GridAdapter extends BaseAdapter {

	private List<HomePageSubItem> item;
	private Context context;

	public GridAdapter(Context context, List<HomePageSubItem> data) {
		this.context = context;
		item = data;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false gives the view the parent's layout
			// params without adding it, because the grid adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_vod_gv_item, parent, false);
		}
		HomePageSubItem sub = item.get(position);
		((TextView) convertView.findViewById(R.id.vod_gv_title)).setText(sub.getTitle());
		// A null or empty picture list yields an empty path instead of an index error, and only
		// the first picture is ever shown.
		String pic = sub.getPic() != null && sub.getPic().size() > 0 ? sub.getPic().get(0) : "";
		ImageUtil.displayImageNormal(pic, (ImageView) convertView.findViewById(R.id.vod_gv_img));
		return convertView;
	}
}
