/*
 * Binds News items into activity cards through SmartBaseAdapter's convert callback, setting the
 * title, a formatted post date, a type flag and a banner picture. The banner is sized to the
 * screen width with a 16:9 shape and loaded with disk-only caching.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class HuoDongAdapter extends SmartBaseAdapter<News> {

	private Context context;
	/**
	 * Pictures are cached on disk but not in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();

	public HuoDongAdapter(Context context, List<News> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	@Override
	public void convert(SmartViewHolder helper, News item) {
		// A null item leaves the reused card unchanged.
		if (item != null) {
			helper.setText(R.id.hd_title, item.getTitle());
			helper.setText(R.id.hd_posttime, DateUtil.getDateThree(item.getPosttime()));
			// Types 1, 2 and 3 each get their own flag background. Any other type hides the flag.
			if (item.getType() == 1) { //投票
				helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_toupiao);
				helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
			} else if (item.getType() == 2) {//图文
				helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_tuwen);
				helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
			} else if (item.getType() == 3) {//活动
				helper.setBackGroundRes(R.id.hd_img_flag, R.drawable.flag_huodong);
				helper.getView(R.id.hd_img_flag).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.hd_img_flag).setVisibility(View.GONE);
			}
			// The banner is the screen width minus 40px, with a height of width/16*9 in integer
			// steps. For example, 1000px gives 62*9 = 558px rather than 562.
			int width = DeviceUtil.getScreenWidth(context) - 40;
			helper.getView(R.id.hd_img).setLayoutParams(new RelativeLayout.LayoutParams(width, width / 16 * 9));
			// A null picurl falls back to an empty address, so the default_load_image_long
			// placeholder applies.
			if (item.getPicurl() != null) {
				ImageUtil.displayImage(item.getPicurl(), (ImageView) helper.getView(R.id.hd_img), R.drawable.default_load_image_long, options);
			} else {
				ImageUtil.displayImage("", (ImageView) helper.getView(R.id.hd_img), R.drawable.default_load_image_long, options);
			}
		}
	}
}
