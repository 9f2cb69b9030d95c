/*
 * Shows one news list page for a single column id (lmid), refreshed through RefreshListFragment.
 * Rows are drawn by InformationAdapter over the base class's list data. Fetch results go straight
 * back to the base class's onError_ and onResponse_. A tapped row opens either a web page or the
 * news player, depending on the item's connect value.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.player.NewsPlayer;
import com.squareup.okhttp.Request;

/**
 * 单个新闻fragment
 */
public class Information_Single extends RefreshListFragment<News>
{

    public Information_Single()
    {
        super();
    }

    /**
     * Sets lmid before the fragment is attached, so the first fetch already uses the chosen
     * column.
     */
    public static Information_Single createFragment(int lmid)
    {
        Information_Single fragment = new Information_Single();
        fragment.setLmid(lmid);
        return fragment;
    }

    @Override
    protected BaseAdapter initAdapter()
    {
        return new InformationAdapter(getActivity(), getListData(), R.layout.information_listview_item);
    }

    @Override
    protected String initUrl()
    {
        return "http://www.county-tv.example/do/myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack()
    {
        // Both outcomes are handed unchanged to the base class handlers, which own the list update
        // and error display.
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
        // An id of -1 marks a placeholder row; it only shows a "content does not exist" toast and
        // opens nothing.
        if (news.getId() == -1)
        {
            ToastHelper.showToastShort("内容不存在");
        }
        else
        {
            // When connect is 1, jumpurl and title go to ShowWapActivity under "send_string" and
            // "send_title". Any other value sends the whole News to NewsPlayer, serialized under
            // "send_object".
            if (news.getConnect() == 1)
            {
                Intent intent = new Intent(getActivity(), ShowWapActivity.class);
                intent.putExtra("send_string", news.getJumpurl());
                intent.putExtra("send_title", news.getTitle());
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(getActivity(), NewsPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("send_object", news);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

}
