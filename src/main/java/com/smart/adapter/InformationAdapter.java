/*
 * Fills each news row through the SmartBaseAdapter convert hook. It sets the title, time text that
 * DateUtil.getSubTime builds from the post time, a hit count after a Chinese label, a picture and
 * a video badge. Nothing is kept per row, so every field is set on each call.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.utils.DateUtil;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * 新闻列表的行：图片、标题、时间、阅读量，有视频的显示视频标记
 */
public class InformationAdapter extends SmartBaseAdapter<News> {

    public InformationAdapter(Context context, List<News> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(SmartViewHolder helper, News item) {
        helper.setText(R.id.information_item_title, item.getTitle());
        helper.setText(R.id.information_item_time, DateUtil.getSubTime(item.getPosttime()));
        helper.setText(R.id.information_item_hits, "阅读量:" + item.getHits());
        // 有图片列表时用第一张，否则用picurl
        String pic = item.getPicurl();
        if (item.getPic() != null && item.getPic().size() > 0) {
            pic = item.getPic().get(0);
        }
        ImageUtil.displayImageNormal(pic, (ImageView) helper.getView(R.id.information_item_img));
        // The badge is set in both branches because rows are recycled. A row that once held a
        // video item would otherwise keep the badge, and an empty vodid counts as no video.
        if (item.getVodid() != null && item.getVodid().length() > 0) {
            helper.getView(R.id.information_item_video).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.information_item_video).setVisibility(View.GONE);
        }
    }
}
