/*
 * Drives a paged GridView inside a SwipeRefreshLayout. The first start or a pull-to-refresh
 * requests offset 0, and scrolling to the last visible cell requests the next page at an offset
 * equal to the number of items already held. Subclasses supply the adapter, the base URL and the
 * result callback. Results passed to onResponse_ or onError_ merge the page into mListData,
 * refresh the adapter and clear the loading state. The isLoading and isEnd flags gate further
 * scroll-triggered requests, and mNumber remembers the offset of the pending request so the
 * response knows whether to replace or append.
 */
package com.smart.fragment.sub;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Result;
import com.squareup.okhttp.Request;
import com.telrofen.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、到底加载下一页的表格，同RefreshListFragment
 * 
 * 布局fragment_refresh_grid：refresh_layout（SwipeRefreshLayout）、refresh_grid（GridView）
 */
public abstract class RefreshGridViewFragment<T> extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list shared with the subclass adapter through getListData; it is replaced on an
     * offset-0 response and appended to on later pages.
     */
    private List<T> mListData = new ArrayList<T>();
    private SwipeRefreshLayout mRefreshLayout;
    private GridView mGridView;
    private BaseAdapter mAdapter;
    private OkHttpClientManager.ResultCallback<Result<T>> mCallBack;

    /**
     * A negative value means no lmid parameter is added to the request URL.
     */
    private int mLmid = -1;
    /**
     * Set while a request is outstanding, so repeated onScroll callbacks at the bottom do not
     * start duplicate page requests.
     */
    private boolean isLoading = false;
    /**
     * Set once a successful page comes back empty; it stops bottom-of-grid loading until a load
     * from offset 0 clears it.
     */
    private boolean isEnd = false;
    /**
     * Offset of the latest request, read by onResponse_ to choose between replacing and appending.
     */
    private int mNumber = 0;

    public void setLmid(int lmid) {
        this.mLmid = lmid;
    }

    protected List<T> getListData() {
        return mListData;
    }

    protected abstract BaseAdapter initAdapter();

    protected abstract String initUrl();

    protected abstract OkHttpClientManager.ResultCallback<Result<T>> initResultCallBack();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call, so when the fragment's view is created again the
        // same grid, adapter and loaded data are reused.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_refresh_grid, null);
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red,
                    R.color.refresh_yellow);
            mGridView = (GridView) mRootView.findViewById(R.id.refresh_grid);
            mAdapter = initAdapter();
            // Every loadData request passes this callback.
            mCallBack = initResultCallBack();
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listItemClick(mListData.get(position));
                }
            });
            mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page when the last cell is visible, e.g. first 12 + visible 8
                    // >= total 20 requests offset 20; the size check keeps this from firing on an
                    // empty grid before the first page arrives.
                    if (!isLoading && !isEnd && mListData.size() > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadData(mListData.size());
                    }
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        // The dialog shown here is hidden again in loadFinish.
        showProgressDialog();
        loadData(0);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    /**
     * Builds the URL from the subclass base, e.g. base list.php with number 20 and lmid 5 gives
     * list.php?number=20&lmid=5. Offset 0 clears isEnd so a refresh can page again after the end
     * was reached.
     */
    private void loadData(int number) {
        isLoading = true;
        mNumber = number;
        if (number == 0) {
            isEnd = false;
        }
        String url = initUrl() + "?number=" + number;
        if (mLmid >= 0) {
            url = url + "&lmid=" + mLmid;
        }
        OkHttpClientManager.getAsyn(url, mCallBack, this);
    }

    /**
     * A null response or a status other than 1 only shows a toast and leaves the list and isEnd
     * unchanged.
     */
    protected void onResponse_(Result<T> response) {
        if (response == null) {
            ToastHelper.showToastShort(R.string.data_error);
        } else if (response.getStatus() == 1) {
            // Offset 0 means this response is a fresh first page, so the old items are dropped
            // before adding.
            if (mNumber == 0) {
                mListData.clear();
            }
            // A null or empty page marks the end of the data.
            if (response.getList() == null || response.getList().size() == 0) {
                isEnd = true;
            } else {
                mListData.addAll(response.getList());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastHelper.showToastShort(response.getMsg());
        }
        loadFinish();
    }

    protected void onError_(Request request, Exception e) {
        ToastHelper.showToastShort(R.string.netword_error);
        loadFinish();
    }

    /**
     * Runs after both success and failure, so the flag, the swipe spinner and the progress dialog
     * are reset either way.
     */
    private void loadFinish() {
        isLoading = false;
        mRefreshLayout.setRefreshing(false);
        hideProgressDialog();
    }

    /** 表格点击 */
    protected void listItemClick(T item) {
    }
}
