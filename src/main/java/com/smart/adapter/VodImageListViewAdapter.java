/*
 * Binds News items to rows with a title and a large image from picurl. The pic list on News is not
 * used here.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 图片新闻列表的行：大图和标题
 */
public class VodImageListViewAdapter extends SmartBaseAdapter<News> {

    public VodImageListViewAdapter(Context context, List<News> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(SmartViewHolder helper, News item) {
        helper.setText(R.id.vod_image_item_title, item.getTitle());
        ImageUtil.displayImageLarge(item.getPicurl(), (ImageView) helper.getView(R.id.vod_image_item_img));
    }
}
