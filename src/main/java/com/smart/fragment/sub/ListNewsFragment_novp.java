/*
 * Shows a refreshable list of news items for one column, loaded from a fixed list endpoint and
 * drawn by InformationAdapter with the information_listview_item layout. The URL, adapter and
 * result callback are supplied through the RefreshListFragment hooks. The callback forwards both
 * outcomes unchanged to the base handlers onResponse_ and onError_. A tap on an item is routed to
 * a toast, an in-app web page, the login screen or the news player.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.player.NewsPlayer;
import com.smart.user.UserLoginActivity;
import com.squareup.okhttp.Request;

/**
 * 新闻内容列表
 * 
 * @class ListNewsFragment_novp
 */
public class ListNewsFragment_novp extends RefreshListFragment<News> {

    /**
     * 添加参数创建Fragment
     * 
     * @param id
     *            栏目ID
     * @return ListNewsFragment_novp
     */
    public static ListNewsFragment_novp createFragment(int id) {
        // The column id is set on the new instance through setLmid rather than through an
        // arguments Bundle.
        ListNewsFragment_novp fragment = new ListNewsFragment_novp();
        fragment.setLmid(id);
        return fragment;
    }

    protected BaseAdapter initAdapter() {
        return new InformationAdapter(getActivity(), getListData(), R.layout.information_listview_item);
    }

    // 没有头部
    @Override
    protected void loadHeadData() {
        // do nothings
    }

    /**
     * Checks run in a fixed order. An id of -1 shows a not-found toast. Next, connect == 1 opens
     * ShowWapActivity with the item's jump URL and title. Then ifvote == 1 opens the player only
     * when a user is logged in, and otherwise sends them to UserLoginActivity. Any other item
     * opens NewsPlayer. Because connect is tested before ifvote, an item with both set to 1 opens
     * the web page with no login check.
     */
    @Override
    protected void listItemClick(final News news, int realPosition) {
        if (news.getId() == -1) {
            ToastHelper.showToastShort("内容不存在");
        } else if (news.getConnect() == 1) {
            Intent i = new Intent(getActivity(), ShowWapActivity.class);
            i.putExtra("send_string", news.getJumpurl());
            i.putExtra("send_title", news.getTitle());
            startActivity(i);
        } else if (news.getIfvote() == 1) {
            // 投票地址
            if (SmartApplication.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), NewsPlayer.class);
                Bundle bundle = new Bundle();
                // The whole News is passed serialized under send_object, the same key the non-vote
                // branch below uses.
                bundle.putSerializable("send_object", news);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), NewsPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object", news);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/xwlist.php";
    }

    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
        return new OkHttpClientManager.ResultCallback<Result<News>>() {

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

}
