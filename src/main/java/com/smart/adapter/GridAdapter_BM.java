/*
 * Turns a list of List_db entries into grid cells that each show a picture and a name. A cell is
 * inflated once and then reused, with its views kept in a ViewHolder stored as the view's tag. The
 * picture size is worked out from the screen width only when a cell is first inflated.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.List_db;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

import java.util.List;

public class GridAdapter_BM extends BaseAdapter {

	private List<List_db> item;
	private LayoutInflater inflater;

	private Context context;

	public GridAdapter_BM(Context context, List<List_db> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		item = data;
	}

	@Override
	public int getCount() {
		return item != null ? item.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, the boxed position is returned instead of an entry.
		return item != null ? item.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if ((convertView == null)) {
			convertView = inflater.inflate(R.layout.item_zhengwu_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_grida_title);
			int width = DeviceUtil.getScreenWidth(context);
			// The picture is a quarter of the screen width minus five gaps: 24dp gaps for the
			// width and 28dp gaps for the height. For example, on a 1080px screen where 24dp and
			// 28dp convert to 72px and 84px, the picture is (1080-360)/4 = 180px wide and
			// (1080-420)/4 = 165px high.
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams((width - DeviceUtil.dip2px(context, 24.0F) * 5) / 4, (width - DeviceUtil.dip2px(context, 28.0F) * 5) / 4));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs only for a non-empty list. An entry with no picture is shown through
		// displayImageLarge with an empty address.
		if (!item.isEmpty()) {
			if (item.get(position).getPic() != null) {
				ImageUtil.displayImageNormal(item.get(position).getPic(), holder.image);
			} else {
				ImageUtil.displayImageLarge("", holder.image);
			}
			holder.title.setText(item.get(position).getName());
		}
		return convertView;
	}

	/**
	 * Caches the two child views so that reused cells skip findViewById.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView title;
	}

}
