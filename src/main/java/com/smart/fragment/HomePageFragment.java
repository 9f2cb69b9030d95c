/*
 * Builds a home screen as a pull-to-refresh list with two header views and then feed rows. The
 * first header holds an image carousel, and the second holds a grid, a "more news" link and a
 * rotating emergency notice. Each load, started on entry or by a pull, fires three independent
 * asynchronous requests: the feed, the carousel items and the emergency notices. Each callback
 * updates only its own data and views, then calls loadFinish, which counts completions and closes
 * the spinner and the progress dialog after every third one. Carousel pages in mListV stay
 * index-aligned with mListIndex, and emergencyList with the text in the emergency view, so clicks
 * map to items by position.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.HomePageAdapter;
import com.smart.adapter.HomePageGridViewAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.R;
import com.smart.model.EmergencyFirst;
import com.smart.model.HomePageItem;
import com.smart.model.HomePageSubItem;
import com.smart.model.Index_img;
import com.smart.model.Result;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.smart.widget.EmergencyView;
import com.smart.widget.SmartGridView;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the inflate calls below that pass a null parent; those views get
 * explicit layout params where their size matters.
 */
@SuppressLint("InflateParams")
public class HomePageFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private List<HomePageSubItem> mListData = new ArrayList<HomePageSubItem>();
    private List<Index_img> mListIndex = new ArrayList<Index_img>();
    /**
     * One inflated page view per entry of mListIndex, in the same order; onClick relies on that
     * order to find which item a tapped page belongs to.
     */
    private List<View> mListV = new ArrayList<View>();
    /**
     * Replaced only together with the emergency view's text, so a position reported by the view
     * picks the matching item; null until the first non-empty reply.
     */
    private List<EmergencyFirst> emergencyList;

    private HomePageAdapter mAdapter;
    private HomePageGridViewAdapter mGVAdapter;
    private TopImgViewPagerAdapter mTopAdapter;
    private EmergencyView emergencyView;
    private ViewPager vp;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private CircleIndicator ci;
    private SmartGridView mySmartGridView;
    //每个请求结束时加一，三个请求都结束（每满三次）刷新界面
    private int loadCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are built only while mRootView is null, so later calls reuse the existing root and
        // its adapters instead of inflating and adding the headers again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_homepage_layout, null);

            // 初始化列表 变量
            mAdapter = new HomePageAdapter(getContext(), mListData);
            mListView = (ListView) mRootView.findViewById(R.id.hp_listview);

            RelativeLayout mHeaderView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
            // The carousel header has no parent at inflation, so its size is set explicitly: full
            // width and a 16:9 height. For example, a 1080-pixel-wide screen gives 1080*9/16 = 607
            // pixels after integer division.
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext())*9/16));
            ci = (CircleIndicator) mHeaderView.findViewById(R.id.top_indicator);
            vp = (ViewPager) mHeaderView.findViewById(R.id.top_viewpager);
            mTopAdapter = new TopImgViewPagerAdapter(mListV);

            // Headers are added before setAdapter is called below, an order older platform
            // versions require; the carousel goes first so it sits above the grid block.
            mListView.addHeaderView(mHeaderView);

            //网格布局
            LinearLayout mLinearLayout1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.homepage_first_part, null);
            mySmartGridView = (SmartGridView) mLinearLayout1.findViewById(R.id.homegpage_gridview);
            mGVAdapter = new HomePageGridViewAdapter(getActivity());
            mySmartGridView.setAdapter(mGVAdapter);
            mLinearLayout1.findViewById(R.id.second_part_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the news screen with a fixed title, number and key passed as extras.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), InformationActivity.class);
                    intent.putExtra("send_title", "新闻.资讯");
                    intent.putExtra("send_int", 32);
                    intent.putExtra("send_string", "new_infor");
                    getContext().startActivity(intent);
                }
            });

            //应急
            emergencyView = (EmergencyView) mLinearLayout1.findViewById(R.id.home_emergencyView);
            emergencyView.setEmergencyOnClickListener(new EmergencyView.EmergencyOnClickListener() {
                @Override
                public void onclick(int currentCount) {
                    // The position comes from the view; checking it against emergencyList means a
                    // click before any notices have loaded, or one out of range, opens nothing.
                    if (emergencyList!=null&&currentCount >=0&&currentCount <emergencyList.size()){
                        NewsUtil.showEmergencyContent(getActivity(), emergencyList.get(currentCount));
                    }
                }
            });
            mListView.addHeaderView(mLinearLayout1);
            mListView.setAdapter(mAdapter);
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.hp_refresh_layout);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
                    R.color.refresh_green, R.color.refresh_red,
                    R.color.refresh_yellow);

            ci.setRefreshLayout(mRefreshLayout);//为CircleIndicator 绑定SwipeRefreshLayout
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        // Entry load: type 0 also shows the blocking progress dialog.
        getData(0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh load: type 1 skips the progress dialog, since the refresh layout already
        // shows its spinner until loadFinish stops it.
        getData(1);
    }

    /**
     * 获取数据
     *
     * @param type 0重新进入获取数据,1是下拉刷新
     */
    private void getData(final int type) {
        // Only the progress dialog depends on type; both types send the same three requests, and
        // loadFinish hides the dialog and stops the spinner in either case.
        if (type == 0)
            showProgressDialog();
        OkHttpClientManager
                .getAsyn(
                        "http://www.county-portal.example/do/myapi/index.php",
                        new OkHttpClientManager.ResultCallback<Result<HomePageItem>>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // An error still counts as a finished request; otherwise the count
                                // would never reach the next multiple of three and the spinner
                                // would keep turning.
                                ToastHelper.showToastShort(R.string.netword_error);
                                loadFinish();
                            }

                            @Override
                            public void onResponse(Result<HomePageItem> response) {
                                if (response != null) {
                                    // Status 1 marks a usable reply; any other status, or a null
                                    // reply, keeps the current rows and shows a data error toast.
                                    if (response.getStatus() == 1) {
                                        // The list is cleared even when getList() is null or
                                        // empty, so a successful status with no items empties the
                                        // feed.
                                        mListData.clear();
                                        if (response.getList() != null && !response.getList().isEmpty()) {
                                            // Only the first element of the returned list is used;
                                            // its listdata becomes the rows, and any further
                                            // elements are ignored.
                                            mListData.addAll(response.getList().get(0).getListdata());
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastHelper.showToastShort(R.string.data_error);
                                    }
                                } else {
                                    ToastHelper.showToastShort(R.string.data_error);
                                }
                                loadFinish();
                            }
                        }, this);
        OkHttpClientManager
                .getAsyn(
                        "http://www.county-portal.example/do/myapi/index_top.php",
                        new OkHttpClientManager.ResultCallback<Result<Index_img>>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastHelper.showToastShort(R.string.netword_error);
                                loadFinish();
                            }

                            @Override
                            public void onResponse(Result<Index_img> response) {
                                if (response != null) {
                                    if (response.getStatus() == 1) {
                                        // The old pages are detached from the pager before the
                                        // page list is rebuilt, so removed items do not stay on
                                        // screen.
                                        vp.removeAllViewsInLayout();
                                        mListIndex.clear();
                                        // A successful status with no list empties the carousel.
                                        if (response.getList() != null)
                                            mListIndex.addAll(response.getList());
                                        // Rebuilds mListV from mListIndex; setting the adapter
                                        // again makes the pager pick up the new page list.
                                        createTopView();
                                        vp.setAdapter(mTopAdapter);
                                        //初始化CircleIndicator
                                        if (ci.getViewPager() == null) {
                                            ci.setViewPager(vp);
                                        } else {
                                            ci.createIndicators(vp);
                                        }
                                        mTopAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Reached for every reply, including a null one or a failing
                                // status, so each carousel request adds exactly one to loadCount.
                                loadFinish();
                            }

                        });
        //加载应急数据
        OkHttpClientManager.getAsyn(
                "http://www.county-portal.example/do/myapi/index_contingency.php",
                new OkHttpClientManager.ResultCallback<Result<EmergencyFirst>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed emergency request is silent: no toast is shown and the previous
                        // notices stay, but it still counts toward the three completions.
                        loadFinish();
                    }

                    @Override
                    public void onResponse(Result<EmergencyFirst> response) {
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                // Null for a null or empty list, which the check below uses to
                                // keep the old notices.
                                List<String> strings = getEmergencyStringList(response.getList());
                                // A null or empty list leaves the previous text, and the items
                                // its clicks open, in the emergency view.
                                if (strings != null) {
                                    // The list and the texts are set together so positions
                                    // reported by the view match emergencyList.
                                    emergencyList = response.getList();
                                    emergencyView.setTextList(strings);
                                }
                            }
                        }
                        loadFinish();
                    }
                }, this);
    }

    /**
     * 每个请求结束时调用，适时更新
     */
    private void loadFinish() {
        // The counter is never reset; each completion of any of the three requests adds one, and
        // the UI settles once all three of a load have reported.
        loadCount++;
        // loadCount is at least 1 after the increment, so the != 0 test always holds.
        if (loadCount != 0 && loadCount % 3 == 0) {
            // For example, on the first entry load, counts 1, 2 and 3 arrive in any order and only
            // the third runs this block; a later pull moves the count through 4, 5 and 6.
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setRefreshing(false);
            hideProgressDialog();
        }
    }

    /**
     * 创建顶部轮播视图
     *
     */
    private void createTopView() {
        // Pages are rebuilt from scratch on each carousel reply, and the old views are dropped
        // with the list.
        mListV.clear();
        for (int i = 0; i < mListIndex.size(); i++) {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListIndex.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv));
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListIndex.get(i).getTitle());
            // The video overlay is shown only for items with a non-empty vodid; otherwise the
            // freshly inflated page keeps the layout's default.
            if (mListIndex.get(i).getVodid() != null && mListIndex.get(i).getVodid().length() > 0) {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            // The fragment itself handles page taps; onClick finds the tapped page by identity.
            iv.setOnClickListener(this);
            mListV.add(iv);
        }
    }

    @Override
    public void onClick(View v) {

        // Identity comparison gives the page index, which is also the index of its item in
        // mListIndex because createTopView adds both in the same order.
        for (int i = 0; i < mListV.size(); i++) {
            if (mListV.get(i) == v) {
                NewsUtil.showNewsContent(getActivity(), mListIndex.get(i));
            }
        }
    }

    public List<String> getEmergencyStringList(List<EmergencyFirst> emergencys) {
        List<String> strings = new ArrayList<>();
        // Returns the titles in list order, so three notices give three strings whose index equals
        // the notice index. A null or empty list yields null rather than an empty list, which lets
        // the caller keep the old notices.
        if (emergencys != null && emergencys.size() >= 1) {
            for (EmergencyFirst e : emergencys) {
                strings.add(e.getTitle());
            }
        } else {
            strings = null;
        }
        return strings;
    }

}
