/*
 * Lists department sections for one column id, each drawn by HomepageAdapter_BM, with
 * pull-to-refresh. The first load shows a progress dialog, while a swipe reloads without one, and
 * both go through getData. getData fetches the list tagged with this fragment and, on a status-1
 * result, refills mListData in place before notifying the adapter. loadFinish stops the refresh
 * spinner and hides the dialog after every delivered result.
 */
package com.smart.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smart.adapter.HomepageAdapter_BM;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Bumen;
import com.smart.model.Result;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务通：部门分区，每个分区一个表格
 */
public class ZhengWuFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter holds this same list object, so updates must clear and refill it rather than
     * replace it.
     */
    private List<Bumen> mListData = new ArrayList<Bumen>();
    private HomepageAdapter_BM mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private int lmid;

    public static ZhengWuFragment createFragment(int lmid) {
        ZhengWuFragment fragment = new ZhengWuFragment();
        // Set before the fragment is shown, and later put straight into the request query string.
        fragment.lmid = lmid;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built once, and later view recreations reuse them.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_bianming, null);
            mAdapter = new HomepageAdapter_BM(getActivity(), mListData);
            ((ListView) mRootView.findViewById(R.id.hp_listview)).setAdapter(mAdapter);
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.hp_refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
                    R.color.refresh_green, R.color.refresh_red, R.color.refresh_yellow);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        showProgressDialog();
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Tagged with this fragment, so OkHttpClientManager.cancelTag(this) can drop the pending
        // callback.
        OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/xwlm_bm.php?lmid=" + lmid, new OkHttpClientManager.ResultCallback<Result<Bumen>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Covers both network failures and non-2xx responses.
                ToastHelper.showToastShort(R.string.netword_error);
                loadFinish();
            }

            @Override
            public void onResponse(Result<Bumen> response) {
                // A null response (unparseable body) or any status other than 1 keeps the current
                // rows, e.g. status 0 leaves the list unchanged.
                if (response != null && response.getStatus() == 1) {
                    mListData.clear();
                    mListData.addAll(response.getList());
                    mAdapter.notifyDataSetChanged();
                }
                // Runs on success and on a rejected response alike, so the spinner and dialog
                // never stay up after a delivered result.
                loadFinish();
            }
        }, this);
    }

    private void loadFinish() {
        mRefreshLayout.setRefreshing(false);
        hideProgressDialog();
    }
}
