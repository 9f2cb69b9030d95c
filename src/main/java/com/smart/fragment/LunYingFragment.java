/*
 * Shows a banner carousel of server-supplied items above an embedded grid fragment. onCreateView
 * builds the views once and sizes the carousel to a 16:9 box based on screen width. startGetData
 * requests the item list, and on success createView_ rebuilds one page per item before the adapter
 * and indicator are reattached. mListIV and mListData_top are filled together, so page i always
 * belongs to item i; onClick relies on this to open the tapped item.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.R;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class LunYingFragment extends SmartFragment implements
		View.OnClickListener {
	
	/**
	 * Handed to the adapter at creation. createView_ clears and refills this same list object
	 * instead of assigning a new one.
	 */
	private List<View> mListIV= new ArrayList<View>();
	/**
	 * Kept index-aligned with mListIV. Refilled from each successful response before the pages are
	 * rebuilt.
	 */
	private List<TopImg> mListData_top = new ArrayList<TopImg>();
	private TopImgViewPagerAdapter mTopAdapter;
	private RelativeLayout rl;
	private ViewPager vp;
	private CircleIndicator ci;
	private FragmentManager fragmentManager; 
	private GirdInformationFragment gridFragment;
	
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
		
		// The view tree, child fragment lookup and adapter are set up only on the first call;
		// later calls reuse the cached mRootView.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.lueying_layout,null);
       
		    fragmentManager=this.getChildFragmentManager();//得到Fragment中嵌套的Fragment的管理器
		    
		     // The layout must declare a child fragment with this id. It receives the same 140
		     // value that the banner request sends as lmid.
		     gridFragment=(GirdInformationFragment)fragmentManager.findFragmentById(R.id.lueying_gridview);
		     gridFragment.setImid(140);
		     
		    
		    rl = (RelativeLayout) mRootView.findViewById(R.id.lueying_rl);
			// Width times 9 is taken before dividing by 16 to keep integer precision. For example,
			// a 1080 px width gives 9720 / 16 = 607 px of height.
			rl.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext())*9/16));
			ci = (CircleIndicator) mRootView.findViewById(R.id.lueying_indicator);
			
			vp = (ViewPager) rl.findViewById(R.id.lueying_viewpager);
		    mTopAdapter = new TopImgViewPagerAdapter(mListIV);

		}
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	protected void startGetData() {
		// Passing 0 makes getData show the progress dialog first.
		getData(0);
	}

	private void getData(int type) {
		if (type == 0)
			showProgressDialog();
		
		// loadFinish is called on the error path and on every response branch, so the progress
		// dialog is hidden whatever the outcome.
		OkHttpClientManager.getAsyn("http://www.tvstation.example/do/myapi/xwimg.php?lmid=140",
				new OkHttpClientManager.ResultCallback<Result<TopImg>>() {

					@Override
					public void onError(Request request, Exception e) {
						loadFinish();
					}

					@Override
					public void onResponse(Result<TopImg> response) {
						if (response != null) {
							// Only status 1 replaces the banners. Any other status, or a null
							// response, leaves the previous pages in place.
							if (response.getStatus() == 1) {

								// Old page views are detached from the pager before the rebuilt
								// list is attached through the adapter.
								vp.removeAllViewsInLayout();
								
								mListData_top.clear();
								mListData_top.addAll(response.getList());
								createView_(mListData_top.size());
								vp.setAdapter(mTopAdapter);
								// The first successful load binds the indicator to the pager;
								// later loads only rebuild its dots for the new page count.
								if (ci.getViewPager() == null)
									ci.setViewPager(vp);
								else {
									ci.createIndicators(vp);
								}
								mTopAdapter.notifyDataSetChanged();
								loadFinish();
							} else {
								loadFinish();
							}
						} else
							loadFinish();
					}

				});
	}

	private void createView_(int size) {
		mListIV.clear();
		// A picture is loaded only when picurl is non-null. The video badge is shown only when
		// vodid is non-empty.
		for (int i = 0; i < size; i++) {
			View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item,null);
			if(mListData_top.get(i).getPicurl()!=null)
			ImageUtil.displayImageLarge(mListData_top.get(i).getPicurl(),(ImageView) iv.findViewById(R.id.homepage_large_iv));
			((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListData_top.get(i).getTitle());
			
			if (mListData_top.get(i).getVodid() != null&& mListData_top.get(i).getVodid().length() > 0) {
				iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
			}
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}
	private void loadFinish() {
		hideProgressDialog();
	}

	/**
	 * The tapped view is found by identity in mListIV, and the item at the same index is opened.
	 */
	public void onClick(View v) {
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v) {
				NewsUtil.showNewsContent(getContext(), mListData_top.get(i));
			}
		}
	}

}
