/*
 * Same paging scheme as the grid version, but for a ListView that may carry a header view from
 * initHeadView. Requests start at offset 0 from startGetData, onRefresh or reLoadDate, and
 * scrolling to the bottom requests offset mListData.size() while loading is enabled; each offset-0
 * request also calls loadHeadData. The request URL is built from the subclass base URL plus
 * optional search text or type, lmid, id and the offset. Responses given to onResponse_ replace or
 * extend mListData and notify the adapter, and item clicks are mapped from ListView positions to
 * data indexes by subtracting the header count.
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
import android.widget.ListView;

import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Result;
import com.squareup.okhttp.Request;
import com.telrofen.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、到底加载下一页的列表
 * 
 * 子类可以先设好mRootView，布局里要有同样的id：refresh_layout（SwipeRefreshLayout）、refresh_list（ListView）
 */
public abstract class RefreshListFragment<T> extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {

    private List<T> mListData = new ArrayList<T>();
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private OkHttpClientManager.ResultCallback<Result<T>> mCallBack;

    private int mLmid = -1;
    /**
     * Appended raw when the base URL ends with '=', otherwise sent as the type parameter; null
     * adds neither.
     */
    private String mLmidStr;
    private int m_Id;
    /**
     * Records that set_Id was called, so an id of 0 is still sent; until then no id parameter is
     * added.
     */
    private boolean hasId = false;
    /**
     * When false, scrolling never requests further pages; refresh and reLoadDate still load offset
     * 0.
     */
    private boolean isLoadEnable = true;
    private boolean isLoading = false;
    private boolean isEnd = false;
    /** 当前请求的起始条数，0为第一页 */
    private int mNumber = 0;

    public void setLmid(int lmid) {
        this.mLmid = lmid;
    }

    public int getLmid() {
        return mLmid;
    }

    public void setLmidStr(String lmidStr) {
        this.mLmidStr = lmidStr;
    }

    public void set_Id(int id) {
        this.m_Id = id;
        this.hasId = true;
    }

    public int get_Id() {
        return m_Id;
    }

    public void setLoadEnable(boolean enable) {
        this.isLoadEnable = enable;
    }

    protected List<T> getListData() {
        return mListData;
    }

    protected SwipeRefreshLayout getRefrshLayout() {
        return mRefreshLayout;
    }

    protected abstract BaseAdapter initAdapter();

    protected abstract String initUrl();

    protected abstract OkHttpClientManager.ResultCallback<Result<T>> initResultCallBack();

    /** 列表头部，默认没有 */
    protected View initHeadView() {
        return null;
    }

    /** 加载和刷新时加载头部数据 */
    protected void loadHeadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded by mListView rather than mRootView, so a root view preset by a subclass is still
        // wired up, and only once.
        if (mListView == null) {
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.fragment_refresh_list, null);
            }
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary, R.color.refresh_green, R.color.refresh_red,
                    R.color.refresh_yellow);
            mListView = (ListView) mRootView.findViewById(R.id.refresh_list);
            // A header counts in ListView positions and in totalItemCount, which the click and
            // scroll handlers below account for.
            View head = initHeadView();
            if (head != null) {
                mListView.addHeaderView(head);
            }
            mAdapter = initAdapter();
            mCallBack = initResultCallBack();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position includes header rows, so with one header a tap at position 3 maps
                    // to data index 2; a negative result means the header itself was tapped, and
                    // it is ignored.
                    int realPosition = position - mListView.getHeaderViewsCount();
                    if (realPosition >= 0) {
                        // Passes the raw position; the overload below subtracts the header count
                        // again to get the data index.
                        listItemClick(parent, mListData.get(realPosition), position);
                    }
                }
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 到底加载下一页
                    if (isLoadEnable && !isLoading && !isEnd && mListData.size() > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // The offset is the data count, not totalItemCount, so header rows are
                        // excluded: with 20 items and one header the next request asks for
                        // number=20.
                        loadData(mListData.size());
                    }
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        showProgressDialog();
        loadData(0);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    /** 从第一页重新加载 */
    public void reLoadDate() {
        loadData(0);
    }

    /**
     * Offset 0 also clears isEnd and reloads header data before the list request goes out.
     */
    private void loadData(int number) {
        isLoading = true;
        mNumber = number;
        if (number == 0) {
            isEnd = false;
            loadHeadData();
        }
        String url = initUrl();
        // With base search.php?key= and text abc the URL becomes search.php?key=abc, and later
        // parameters join with & because a ? is now present.
        if (mLmidStr != null && url.endsWith("=")) {
            // 搜索：文字直接接在地址后面
            url = url + mLmidStr;
        } else if (mLmidStr != null) {
            url = addParam(url, "type=" + mLmidStr);
        }
        if (mLmid >= 0) {
            url = addParam(url, "lmid=" + mLmid);
        }
        if (hasId) {
            url = addParam(url, "id=" + m_Id);
        }
        // The offset always comes last, e.g. base list.php with type 2, lmid 3 and id 7 at offset
        // 20 gives list.php?type=2&lmid=3&id=7&number=20.
        url = addParam(url, "number=" + number);
        OkHttpClientManager.getAsyn(url, mCallBack, this);
    }

    private String addParam(String url, String param) {
        // Uses ? for the first parameter and & after that, decided by whether the URL already
        // contains a ?.
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    /**
     * A null response or a status other than 1 only shows a toast and leaves the list and isEnd
     * unchanged.
     */
    protected void onResponse_(Result<T> response) {
        if (response == null) {
            ToastHelper.showToastShort(R.string.data_error);
        } else if (response.getStatus() == 1) {
            // Offset 0 means a fresh first page, so old items are dropped before adding.
            if (mNumber == 0) {
                mListData.clear();
            }
            // A null or empty page stops further scroll loading until the next offset-0 load.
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

    private void loadFinish() {
        // Runs after both success and failure, so the flag, the swipe spinner and the progress
        // dialog are reset either way.
        isLoading = false;
        mRefreshLayout.setRefreshing(false);
        hideProgressDialog();
    }

    /**
     * 列表点击，position是ListView给的位置（含头部）
     */
    protected void listItemClick(AdapterView<?> parent, T item, int position) {
        // Produces the same data index the click listener computed and forwards it to the
        // two-argument hook.
        listItemClick(item, position - mListView.getHeaderViewsCount());
    }

    /**
     * 列表点击，realPosition不含头部
     */
    protected void listItemClick(T item, int realPosition) {
    }
}
