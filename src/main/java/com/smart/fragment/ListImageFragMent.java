/*
 * Lists picture news for one column, fetched from the same news list endpoint as the text lists.
 * Rows are drawn by VodImageListViewAdapter, and fetch results go unchanged to the base class
 * handlers. A tapped row is converted into an ImageNews and opened in VodImageContent.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.adapter.VodImageListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.mianning.VodImageContent;
import com.smart.model.ImageNews;
import com.smart.model.News;
import com.smart.model.Result;
import com.squareup.okhttp.Request;

/**
 * 说明:图片列表
 */
public class ListImageFragMent extends RefreshListFragment<News>
{

    public ListImageFragMent()
    {

    }

    /**
     * Sets lmid before attach so the first fetch uses that column.
     */
    public static ListImageFragMent createFragment(int lmid)
    {
        ListImageFragMent fragment = new ListImageFragMent();
        fragment.setLmid(lmid);
        return fragment;
    }

    @Override
    protected BaseAdapter initAdapter()
    {
        return new VodImageListViewAdapter(getActivity(), getListData(), R.layout.vod_image_list_item);
    }

    @Override
    protected String initUrl()
    {
        return "http://www.county-tv.example/do/myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack()
    {
        return new OkHttpClientManager.ResultCallback<Result<News>>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                onError_(request, e);
            }

            @Override
            public void onResponse(Result<News> response)
            {
                onResponse_(response);
            }
        };
    }

    @Override
    protected void listItemClick(News news, int realPosition)
    {
        // An id of -1 marks a placeholder row and only shows a toast.
        if (news.getId() == -1)
        {
            ToastHelper.showToastShort("内容不存在");
        }
        else
        {
            // VodImageContent takes an ImageNews rather than a News, so the fields are copied
            // across. The post time is turned into a string by concatenating it with "".
            ImageNews img = new ImageNews();
            img.setId(news.getId());
            img.setComments(news.getComments());
            img.setDescription(news.getDescription());
            img.setDiggnum(news.getHits());
            img.setHits(news.getHits());
            img.setPicurl(news.getPicurl());
            img.setTime(news.getPosttime() + "");
            // The object is passed as serializable under "send_object", the same key the other
            // news screens use.
            Intent intent = new Intent(getContext(), VodImageContent.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object", img);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

}
