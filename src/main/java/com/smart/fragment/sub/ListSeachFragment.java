/*
 * Lists news search results drawn by InformationAdapter, using a search URL that ends in a title=
 * query parameter. The URL, adapter and result callback are supplied through RefreshListFragment
 * hooks, and the callback forwards both outcomes to onResponse_ and onError_. Taps are routed to a
 * toast, the login screen, an in-app web page or the news player. The static factory builds a
 * ListInformationFragmnet_new for a column id, and createNews copies fields from a TopImg into a
 * News.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.InformationAdapter;
import com.smart.fragment.ListInformationFragmnet_new;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.user.UserLoginActivity;
import com.squareup.okhttp.Request;

import java.util.Arrays;

/**
 * 搜索结果列表
 * 
 * @class ListSeachFragment
 */
public class ListSeachFragment extends RefreshListFragment<News> implements View.OnClickListener {
    /**
     * 添加参数创建Fragment
     * 
     * @param id
     * @return ListInformationFragmnet_new
     */
    public static ListInformationFragmnet_new createFragment(int id) {
        // This returns a ListInformationFragmnet_new, not a ListSeachFragment, so the caller gets a
        // different list class.
        ListInformationFragmnet_new fragment = new ListInformationFragmnet_new();
        fragment.setLmid(id);
        return fragment;
    }

    protected BaseAdapter initAdapter() {
        return new InformationAdapter(getActivity(), getListData(), R.layout.information_listview_item);
    }

    /**
     * The returned string stops right after title=, with no value attached to that parameter.
     */
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/search_atc.php?title=";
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

    /**
     * 构造News对象
     * 
     * @return News
     */
    private News createNews(TopImg img) {
        // A null TopImg yields null rather than a News with empty fields.
        if (img == null) {
            return null;
        }
        News news = new News();
        news.setId(img.getId());
        news.setDescription(img.getDescription());
        news.setPosttime(img.getPosttime());
        news.setTitle(img.getTitle());
        news.setVodid(img.getVodid());
        // The picurl value is wrapped with Arrays.asList, which gives a fixed-size list for the
        // pic field.
        news.setPic(Arrays.asList(img.getPicurl()));
        news.setIfvote(img.getIfvote());
        return news;
    }

    /**
     * Here the vote check comes before the connect check. An item with ifvote == 1 and no current
     * user shows a login toast and opens UserLoginActivity, even if connect is 1. Otherwise
     * connect == 1 opens ShowWapActivity with the jump URL and title. Every remaining item,
     * including a vote item for a logged-in user, opens NewsPlayer with the serialized News.
     */
    @Override
    protected void listItemClick(News news, int realPosition) {
        if (news.getId() == -1) {
            ToastHelper.showToastShort("内容不存在");
        } else if (news.getIfvote() == 1 && SmartApplication.getInstance().getCurrentUser() == null) {
            // 投票内容需要登录
            ToastHelper.showToastShort("请先登录");
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        } else if (news.getConnect() == 1) {
            Intent i = new Intent(getActivity(), ShowWapActivity.class);
            i.putExtra("send_string", news.getJumpurl());
            i.putExtra("send_title", news.getTitle());
            startActivity(i);
        } else {
            Intent intent = new Intent(getActivity(), NewsPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object", news);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
