/*
 * Abstract base for a tabbed screen of columns. It uses `setColList`'s list, or downloads one from
 * the subclass's `getUrl`, then adds one RadioButton and one child fragment from `getFragment` per
 * column, in order, to a horizontal tab pager. A receiver registered in `onCreate` and removed in
 * `onDestroy` handles three actions: full screen hides the tabs and stops paging, exiting restores
 * them, and a third action selects the tab given by an int extra. `mListFragment` is shared with
 * the adapter and filled in place. `setColList` and `setColNum` only take effect if called before
 * data and view are built.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.smart.adapter.TabFragmentPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.utils.DeviceUtil;
import com.telrofen.fragment.SmartFragment;
import com.telrofen.view.SmartHorizontalTabScrollViewPager_old;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目基类
 *
 * @param <T> 每个栏目对应的Fragment类型
 */
public abstract class ColFragment_old<T extends Fragment> extends SmartFragment {
    /**
     * Shared by reference with `mAdapter`. `createTab` refills it in place, and page i pairs with
     * the button whose id is i.
     */
    private List<T> mListFragment = new ArrayList<>();
    /**
     * Replaced by `setColList` or by the response's list. When non-empty at load time, no request
     * is sent.
     */
    private List<Col> mListData = new ArrayList<>();// 数据
    /**
     * Tabs per screen width. It is read only while the root view is first built, and must be
     * nonzero because integer division by 0 throws.
     */
    private int colNum = 5;
    private TabFragmentPagerAdapter<T> mAdapter;
    private SmartHorizontalTabScrollViewPager_old mPager;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        注册广播
        mReceiver = new BroadcastReceiver() {

            @SuppressLint("NewApi")
            @Override
            public void onReceive(Context context, Intent intent) {
//                播放器全屏
                if (intent.getAction().equals("com.smatrt.mianning.bc.player_full_screen")) {
                    // Full screen: hides the tab strip and turns paging off with
                    // `isCanScroll(false)`.
                    mPager.hideScrollView();
                    mPager.isCanScroll(false);
//                    播放器退出全屏
                } else if (intent.getAction().equals("com.smatrt.mianning.bc.player_exit_full_screen")) {
                    // Exit full screen: shows the tab strip and turns paging back on.
                    mPager.showScrollView();
                    mPager.isCanScroll(true);
                } else if (intent.getAction().equals("com.smatrt.mianning.bc.news_turn_on")) {
                    // Selects the tab whose index is the `send_int` extra. A bundle without that
                    // key yields 0, which selects the first tab.
                    mPager.changeRadioGroup(intent.getExtras().getInt("send_int"));
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.smatrt.mianning.bc.player_full_screen");
        mFilter.addAction("com.smatrt.mianning.bc.player_exit_full_screen");
        mFilter.addAction("com.smatrt.mianning.bc.news_turn_on");
        // Registered on the host activity for the fragment's whole lifetime, so it outlives any
        // single view.
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        // Undoes the `onCreate` registration; without it the activity would keep a receiver
        // referring to this fragment.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.col_old_layout, null);
//            获取控件
            mPager = (SmartHorizontalTabScrollViewPager_old) mRootView
                    .findViewById(R.id.tab_viewpager_old);
            // Built over the still-empty `mListFragment`; it gains pages only when `createTab`
            // runs.
            mAdapter = new TabFragmentPagerAdapter<>(getChildFragmentManager(), mListFragment);
            // 设置底部滚动条的宽度：屏幕宽度除以每屏显示的栏目数
            mPager.setBottomScrollWidth(DeviceUtil.getScreenWidth(getContext()) / colNum);
            // 设置左右箭头
            mPager.setArrowBg(R.drawable.iv_navagation_scroll_left, R.drawable.iv_navagation_scroll_right);
            // 设置底部滚动的颜色
            mPager.setScrollTabColor(R.color.pl_primary);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        getData();
    }

    private void getData() {
        // A list already present, from `setColList` or an earlier response, builds tabs
        // immediately and skips the request.
        if (mListData.size() > 0) {
            createTab();
        } else {
            showProgressDialog();
            OkHttpClientManager.getAsyn(getUrl(),
                    new OkHttpClientManager.ResultCallback<Result<Col>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure no tabs are built, the base class shows its load-failed
                            // state, and the dialog closes.
                            showLoadFail();
                            hideProgressDialog();
                            ToastHelper.showToastShort(R.string.netword_error);
                        }

                        @Override
                        public void onResponse(Result<Col> response) {
                            if (response != null) {
                                // Only status 1 builds tabs. Other statuses toast the server
                                // message, and a null response toasts a data error. The dialog
                                // closes in every case.
                                if (response.getStatus() == 1) {
                                    mListData.clear();
                                    // `clear()` empties the old list object before it is replaced
                                    // by the response's list.
                                    mListData = response.getList();
                                    createTab();
                                } else {
                                    ToastHelper.showToastShort("获取数据失败" + response.getMsg());
                                }
                            } else {
                                ToastHelper.showToastShort(R.string.data_error);
                            }
                            hideProgressDialog();
                        }
                    }, getUrl());
        }
    }

    // 创建菜单
    private void createTab() {
        if (mListFragment != null) {
            // The fragment list is emptied so each call rebuilds every page.
            mListFragment.clear();
        }
        int nSize = mListData.size();
        for (int i = 0; i < nSize; i++) {
            // 创建RadioButton对象并设置相关属性
            RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.nav_radiogroup_item, null);
            // The id equals the loop index, so the `send_int` broadcast and `changeRadioGroup`
            // address tabs by position.
            rb.setId(i); // 设置ID（下标）
            rb.setTextSize(16);
            rb.setText(mListData.get(i).getName());
            // 添加Fragment
            mListFragment.add(getFragment(mListData.get(i).getId()));
            // 把按钮添加到群组中
            mPager.addRadioButton(rb);
        }
        // The adapter is attached after the pages are in place. Tab 0 is then selected, and the
        // adapter is told its count changed.
        mPager.setViewPagerAdapter(mAdapter);
        mPager.showAndHideArrow();
        mPager.changeRadioGroup(0);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Kept by reference. A non-empty list set before loading avoids the network call.
     */
    public void setColList(List<Col> list) {
        mListData = list;
    }

    public void setColNum(int num) {
        // Changes the indicator width only if called before the root view is first built.
        colNum = num;
    }

    //    抽象方法
    protected abstract T getFragment(int colId);

    /**
     * Queried on each request for the column list, which is parsed as `Result<Col>`.
     */
    protected abstract String getUrl();
}
