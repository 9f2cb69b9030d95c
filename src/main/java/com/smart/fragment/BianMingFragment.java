/*
 * Loads a list of items from a fixed endpoint into a ListView and reloads it on pull-to-refresh.
 * `startGetData` and `onRefresh` both call `getData`, and only the initial load (type 0) shows a
 * progress dialog. Every callback path ends in `loadFinish`, which redraws the list and clears
 * both the swipe spinner and the dialog. `mListData` is shared with the adapter, so it is refilled
 * in place rather than replaced.
 */
package com.smart.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smart.adapter.HomepageAdapter_vod;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.HomePageItem;
import com.smart.model.Result;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表页，支持下拉刷新
 *
 */
public class BianMingFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this same list instance. Responses must clear and refill it, because
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<HomePageItem> mListData = new ArrayList<>();

    private ListView mListView;
    private HomepageAdapter_vod mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, the adapter and the refresh listener are created only when `mRootView` is still
        // null. A later `onCreateView` reuses them, and items already loaded stay in the list.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_bianming, null);
            mAdapter = new HomepageAdapter_vod(getActivity(), mListData);
            mListView = (ListView) mRootView.findViewById(R.id.hp_listview);
            mListView.setAdapter(mAdapter);

            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.hp_refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            // 设置下拉刷新的按钮的颜色
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
                    R.color.refresh_green, R.color.refresh_red, R.color.refresh_yellow);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        // Type 0 marks the first load, which shows the blocking progress dialog.
        getData(0);
    }

    @Override
    public void onRefresh() {
        // Type 1 marks a swipe refresh, where the SwipeRefreshLayout spinner is already visible,
        // so no dialog is added.
        getData(1);
    }

    private void getData(int type) {
        // Only type 0 opens the dialog; any other value loads silently.
        if (type == 0) {
            showProgressDialog();
        }
        OkHttpClientManager.getAsyn("http://www.news-portal.example/do/myapi/xwlist_bmxx.php?lmid=309", new OkHttpClientManager.ResultCallback<Result<HomePageItem>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On network failure the current items stay on screen. `loadFinish` still runs, so
                // neither indicator keeps spinning.
                ToastHelper.showToastShort(R.string.netword_error);
                loadFinish();
            }

            @Override
            public void onResponse(Result<HomePageItem> response) {
                if (response != null) {
                    // Only status 1 replaces the items. A null response or any other status keeps
                    // the previous list but still finishes loading.
                    if (response.getStatus() == 1) {
                        mListData.clear();
                        mListData.addAll(response.getList());
                    }
                }
                loadFinish();
            }

        }, this);
    }

    private void loadFinish() {
        // Runs on every outcome. It stops both the spinner and the dialog because either one may
        // be active, depending on which path started the load.
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false); //取消刷新
        hideProgressDialog();
    }
}
