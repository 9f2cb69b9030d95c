/*
 * Grid of news items for one column, built on RefreshGridViewFragment, which supplies the shared
 * list, the adapter hook, the URL, the callback and the click handling. Loading is deferred: the
 * inherited startGetData is overridden to do nothing, and setImid sets the column id and then
 * calls the parent's loader directly. Responses go to the parent's onResponse_ and onError_, and
 * tapping an item opens NewsPlayer with that News.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshGridViewFragment;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.player.NewsPlayer;
import com.smart.utils.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;
import com.squareup.okhttp.Request;

/**
 * 栏目新闻的表格（掠影）；布局里的fragment，栏目由setImid给出
 */
public class GirdInformationFragment extends RefreshGridViewFragment<News> {

    /**
     * 布局里的fragment在父布局inflate时就建好视图，那时还没有栏目，等setImid再加载
     */
    public void setImid(int imid) {
        setLmid(imid);
        // super is required here, because calling startGetData would reach the empty override
        // below.
        super.startGetData();
    }

    @Override
    protected void startGetData() {
    }

    @Override
    protected BaseAdapter initAdapter() {
        // Built on getListData, so rows reflect whatever the parent puts into that list.
        return new SmartBaseAdapter<News>(getActivity(), getListData(), R.layout.vod_col_gridview_item) {
            @Override
            public void convert(SmartViewHolder helper, News item) {
                helper.setText(R.id.vod_col_title, item.getTitle());
                // Uses the first entry of the pic list, else falls back to picurl.
                String pic = item.getPic() != null && item.getPic().size() > 0 ? item.getPic().get(0) : item.getPicurl();
                ImageUtil.displayImageLarge(pic, (ImageView) helper.getView(R.id.vod_col_img));
            }
        };
    }

    @Override
    protected String initUrl() {
        // Base endpoint only. How the column id is added to the request is up to the parent class.
        return "http://www.tvstation.example/do/myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
        return new OkHttpClientManager.ResultCallback<Result<News>>() {
            // Both callbacks forward unchanged to the parent's handlers.
            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }

            @Override
            public void onResponse(Result<News> response) {
                onResponse_(response);
            }
        };
    }

    @Override
    protected void listItemClick(News news) {
        Intent intent = new Intent(getActivity(), NewsPlayer.class);
        Bundle bundle = new Bundle();
        // NewsPlayer receives the whole item as a Serializable under the key send_object.
        bundle.putSerializable("send_object", news);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
