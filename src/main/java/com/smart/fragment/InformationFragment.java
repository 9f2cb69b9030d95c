/*
 * Shows a video-column screen as a pull-to-refresh list with an image carousel header, built like
 * the home screen but with two requests per load instead of three. One request fills the list with
 * the items of a fixed column id, and the other fills the carousel from a fixed carousel id. Each
 * callback updates its own data and then calls loadFinish. After every second completion,
 * loadFinish refreshes the list, stops the spinner and hides the progress dialog. Carousel pages
 * in mListV stay index-aligned with mListIndex, so a tap maps to its item.
 */
package com.smart.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.HomepageAdapter_vod;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.HomePageItem;
import com.smart.model.Index_img;
import com.smart.model.Result;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends SmartFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private List<HomePageItem> mListData;
	private List<Index_img> mListIndex;
	/**
	 * One page view per mListIndex entry in the same order; mTopAdapter is built over this list.
	 */
	private List<View> mListV;

	private HomepageAdapter_vod mAdapter;
	private TopImgViewPagerAdapter mTopAdapter;
	private ViewPager vp;
	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private CircleIndicator ci;
	// 每个请求结束时加一，每满两次刷新界面
	private int loadCount = 0;

	public InformationFragment() {
		mListData = new ArrayList<HomePageItem>();
		mListIndex = new ArrayList<Index_img>();
		mListV = new ArrayList<View>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built only once; later calls keep the existing root, header and adapters.
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.fragment_homepage_layout, null);

			// 初始化列表 变量
			mListView = (ListView) mRootView.findViewById(R.id.hp_listview);

			RelativeLayout mHeaderView = (RelativeLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.top_layout, null);
			// The header is full width and 9/16 of the screen width tall; for example, a 720-pixel
			// width gives 405 pixels.
			mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil
							.getScreenWidth(getContext()) * 9 / 16));
			ci = (CircleIndicator) mHeaderView
					.findViewById(R.id.top_indicator);
			vp = (ViewPager) mHeaderView.findViewById(R.id.top_viewpager);
			mTopAdapter = new TopImgViewPagerAdapter(mListV);

			// The carousel header is added before setAdapter below, the order older platform
			// versions require.
			mListView.addHeaderView(mHeaderView);

			mAdapter = new HomepageAdapter_vod(getContext(), mListData);
			mListView.setAdapter(mAdapter);
			mRefreshLayout = (SwipeRefreshLayout) mRootView
					.findViewById(R.id.hp_refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
					R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);

			ci.setRefreshLayout(mRefreshLayout);// 为CircleIndicator 绑定SwipeRefreshLayout
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData(0);
	}

	@Override
	public void onRefresh() {
		getData(1);
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            0重新进入获取数据,1是下拉刷新
	 */
	private void getData(final int type) {
		// Type 0 (entry) shows the progress dialog, while type 1 (pull) relies on the refresh
		// spinner; both send the same two requests.
		if (type == 0)
			showProgressDialog();
		OkHttpClientManager
				.getAsyn(
						"http://www.county-portal.example/do/myapi/index.php?lmid=2",
						new OkHttpClientManager.ResultCallback<Result<HomePageItem>>() {
							@Override
							public void onError(Request request, Exception e) {
								ToastHelper
										.showToastShort(R.string.netword_error);
								loadFinish();
							}

							@Override
							public void onResponse(Result<HomePageItem> response) {
								if (response != null) {
									// Rows are replaced only on status 1; a null reply or another
									// status keeps the old rows and shows no toast. The list is
									// redrawn in loadFinish rather than here.
									if (response.getStatus() == 1) {
										mListData.clear();
										mListData.addAll(response.getList());
									}
								}
								loadFinish();
							}
						}, this);
		OkHttpClientManager
				.getAsyn(
						"http://www.county-portal.example/do/myapi/index_top.php?id=9",
						new OkHttpClientManager.ResultCallback<Result<Index_img>>() {
							@Override
							public void onError(Request request, Exception e) {
								ToastHelper
										.showToastShort(R.string.netword_error);
								loadFinish();
							}

							@Override
							public void onResponse(Result<Index_img> response) {
								if (response != null) {
									if (response.getStatus() == 1) {
										// Old pages are detached, then the items and pages are
										// rebuilt, the adapter is set again, and the indicator is
										// either bound the first time or given new dots for the
										// new count.
										vp.removeAllViewsInLayout();
										mListIndex.clear();
										// A successful status with no list empties the carousel.
										if (response.getList() != null)
											mListIndex.addAll(response.getList());
										createTopView();
										vp.setAdapter(mTopAdapter);
										// 初始化CircleIndicator
										if (ci.getViewPager() == null) {
											ci.setViewPager(vp);
										} else {
											ci.createIndicators(vp);
										}
										mTopAdapter.notifyDataSetChanged();
									}
								}
								loadFinish();
							}

						});

	}

	/**
	 * 每个请求结束时调用，适时更新
	 */
	private void loadFinish() {
		loadCount++;
		// For example, an entry load ends at count 2 and the next pull at 4; error paths also
		// count, so each load settles after both replies.
		if (loadCount != 0 && loadCount % 2 == 0) {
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
		mListV.clear();
		for (int i = 0; i < mListIndex.size(); i++) {
			View iv = LayoutInflater.from(getContext()).inflate(
					R.layout.homepage_large_item, null);
			// Every page loads its picture URL; the video overlay below shows only for a non-empty
			// vodid.
			ImageUtil.displayImageLarge(mListIndex.get(i).getPicurl(),
					(ImageView) iv.findViewById(R.id.homepage_large_iv));
			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(mListIndex.get(i).getTitle());
			if (mListIndex.get(i).getVodid() != null
					&& mListIndex.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(
						View.VISIBLE);
			}
			iv.setOnClickListener(this);
			mListV.add(iv);
		}
	}

	@Override
	public void onClick(View v) {

		// Identity match gives the page index, which is also the item's index in mListIndex since
		// createTopView builds both in the same order.
		for (int i = 0; i < mListV.size(); i++) {
			if (mListV.get(i) == v) {
				NewsUtil.showNewsContent(getActivity(), mListIndex.get(i));
			}
		}
	}
}
