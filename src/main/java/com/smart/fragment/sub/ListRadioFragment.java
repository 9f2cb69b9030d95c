/*
 * Lists radio stations from a fixed endpoint, drawn by RadioListViewAdapter with the
 * homepage_samll_item layout, and opens RadioPlayer for the tapped station. Load-more is switched
 * off, and the result callback forwards both outcomes to the base handlers onResponse_ and
 * onError_.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.player.RadioPlayer;
import com.squareup.okhttp.Request;

/**
 * 电台列表
 * 
 * @class ListRadioFragment
 */
public class ListRadioFragment extends RefreshListFragment<Live> {

    @Override
    protected BaseAdapter initAdapter() {
        return new RadioListViewAdapter(getContext(), getListData(), R.layout.homepage_samll_item);
    }

    @Override
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/radiolist.php";
    }

    /**
     * setLoadEnable(false) runs as a side effect of building the callback, so load-more is
     * disabled each time this hook is called, before any response arrives.
     */
    @Override
    protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
        // 电台不需要进行加载更多
        setLoadEnable(false);
        return new OkHttpClientManager.ResultCallback<Result<Live>>() {

            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }

            @Override
            public void onResponse(Result<Live> response) {
                onResponse_(response);
            }
        };
    }

    @Override
    protected void listItemClick(Live live, int realPosition) {
        // The tapped Live is passed serialized under send_object.
        Intent intent = new Intent(getActivity(), RadioPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_object", live);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
