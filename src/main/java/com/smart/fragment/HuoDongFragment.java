/*
 * Shows an activity list for one column id, with an image carousel as the list header, through the
 * init and load hooks of a generic refreshable list base class. The base class gets its adapter,
 * its list URL and a callback that forwards results to onError_ and onResponse_. loadHeadData
 * fetches the carousel items for the column and keeps them in this class's own mListData, separate
 * from the list rows in getListData(), then builds one tappable page per item. Taps on carousel
 * pages and on list rows both end in listItemClick, which chooses the screen to open from the
 * item's ifvote and type.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.activity.ShowWapActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.adapter.HuoDongAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表，顶部带轮播图
 *
 */
public class HuoDongFragment extends RefreshListFragment<News> implements View.OnClickListener {

	/**
	 * Carousel pages, index-aligned with mListData; mTopAdapter is built over this same list.
	 */
	private List<View> mListIV;
	/**
	 * Holds carousel items only; the list rows belong to the base class and are reached through
	 * getListData().
	 */
	private List<News> mListData;
	private TopImgViewPagerAdapter mTopAdapter;
	private ViewPager vp;
	private RelativeLayout rl;
	private CircleIndicator ci;

	public HuoDongFragment() {
		mListIV = new ArrayList<View>();
		mListData = new ArrayList<News>();
	}

	/**
	 * The column id set here is appended to the carousel request as its lmid parameter.
	 */
	public static HuoDongFragment createFragment(int lmid) {
		HuoDongFragment fragment = new HuoDongFragment();
		fragment.setLmid(lmid);
		return fragment;
	}

	@Override
	protected BaseAdapter initAdapter() {
		return new HuoDongAdapter(getActivity(), getListData(),
				R.layout.huodong_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.county-portal.example/do/myapi/xwlist.php";
	}

	@Override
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

	@Override
	protected View initHeadView() {
		rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.top_layout, null);
		// Same 16:9 header sizing as the other list screens: the height is the screen width times
		// 9/16 in integer pixels.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DeviceUtil.getScreenWidth(getContext()) * 9 / 16));
		ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
		ci.setRefreshLayout(getRefrshLayout());
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}

	/**
	 * 创建顶部轮播视图
	 */
	private void createView_(int size) {
		mListIV.clear();
		for (int i = 0; i < size; i++) {
			View iv = LayoutInflater.from(getContext()).inflate(
					R.layout.homepage_large_item, null);
			// Pages use only the first picture of an item and leave the image view unset when the
			// item has none.
			if (mListData.get(i).getPic() != null && mListData.get(i).getPic().size() > 0) {
				ImageUtil.displayImageLarge(mListData.get(i).getPic().get(0),
						(ImageView) iv.findViewById(R.id.homepage_large_iv));
			}
			 ((TextView) iv.findViewById(R.id.homepage_large_tv))
			 .setText(mListData.get(i).getTitle());
			// The video overlay appears only for a non-empty vodid.
			if (mListData.get(i).getVodid() != null
					&& mListData.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg)
						.setVisibility(View.VISIBLE);
			}

			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	/**
	 * 获取顶部数据
	 */
	private void startGetTopData() {
		
		// The URL is built on each call, so it follows the current lmid.
		String url = "http://www.county-portal.example/do/myapi/xwimg_hd.php?lmid=" + getLmid();
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<Result<News>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed carousel request marks any existing pages with the failure
						// image; no toast is shown and the old items stay.
						loadError();
					}
				@Override
					public void onResponse(Result<News> response) {
						if (response != null) {
							// A reply with a status other than 1 changes nothing, not even the
							// failure images.
							if (response.getStatus() == 1) {
								vp.removeAllViewsInLayout();
								mListData.clear();
								mListData.addAll(response.getList());
								// Pages are rebuilt for every item; then the adapter is set again
								// and the indicator is either bound for the first time or given
								// new dots.
								createView_(mListData.size());
								vp.setAdapter(mTopAdapter);
								// 初始化CircleIndicator
								if (ci.getViewPager() == null) {
									ci.setViewPager(vp);
								} else {
									ci.createIndicators(vp);
								}
								mTopAdapter.notifyDataSetChanged();
							}
						} else {
							loadError();
						}
					}
				});
	}

	@Override
	protected void loadHeadData() {
		startGetTopData();
	}

	private void loadError() {
		// Only pages already built are touched, so on a first load with no pages nothing visible
		// changes.
		for (View iv : mListIV) {
			((ImageView) iv.findViewById(R.id.homepage_large_iv))
					.setImageResource(R.drawable.default_load_image_fail_large);
		}
	}

	@Override
	public void onClick(View v) {
		// Identity match gives the page index, which is also the item's index in mListData since
		// createView_ builds pages in list order; that position is passed on as realPosition.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				listItemClick(mListData.get(i), i);
			}
		}
	}

	/**
	 * Copies the shared fields of a TopImg into a new News so it can go through the same item
	 * handling; a null input gives null.
	 */
	private News createNews(TopImg topImg) {
		News news = null;
		if (topImg == null) {
			return news;
		} else {
			news = new News();
			news.setId(topImg.getId());
			news.setDescription(topImg.getDescription());
			news.setPosttime(topImg.getPosttime());
			news.setTitle(topImg.getTitle());
			news.setVodid(topImg.getVodid());
			news.setPic(topImg.getPic());
			news.setIfvote(topImg.getIfvote());
			news.setConnect(topImg.getConnect());
			news.setJumpurl(topImg.getJumpurl());
		}
		return news;
	}

	@Override
	protected void listItemClick(News item, int realPosition) {
		// An id of -1 marks an item that cannot be opened, so it only shows a toast.
		if (item.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
			return;
		} else {
			// ifvote 1 takes precedence over type: such items always go to the player with the
			// whole item serialized.
			if (item.getIfvote() == 1) {
				Intent intent = new Intent(getActivity(), NewsPlayer.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("send_object", item);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// type: 1=外链投票, 2=图文直播, 3=专题
				if (item.getType() == 3) {
					Intent intent = new Intent(getActivity(),
							ZT_showActivity.class);
					intent.putExtra("send_string", "fragment_subject_content");
					intent.putExtra("send_int_string", item.getJumpurl());
					startActivity(intent);
				} else if (item.getType() == 1) {
					Intent intent = new Intent(getActivity(),
							ShowWapActivity.class);
					intent.putExtra("send_string", item.getJumpurl());
					intent.putExtra("send_title", "外链投票");
					startActivity(intent);
				} else if (item.getType() == 2) {
					Intent intent = new Intent(getActivity(),
							ShowWapActivity.class);
					intent.putExtra("send_string", item.getJumpurl());
					intent.putExtra("send_title", "图文直播");
					startActivity(intent);
				} else {
					// Any other type, including 0 or unknown values, falls back to the player with
					// the serialized item.
					Intent intent = new Intent(getActivity(), NewsPlayer.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("send_object", item);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}
}
