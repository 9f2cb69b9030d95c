/*
 * Shows a swipe-to-refresh image carousel of TopImg records above five fixed buttons, each of
 * which opens InformationActivity for a set column. startGetData loads the carousel with a
 * progress dialog. onRefresh reloads it without the dialog, since the swipe spinner is already
 * showing. Both paths go through getData, whose callbacks end in loadFinish to clear the dialog
 * and the spinner. mListData_top and mListIV stay in step by index; onClick relies on that to find
 * the record behind a tapped page.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.InformationActivity;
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

/**
 * 类功能介绍：古韵乡城
 */
public class XiangZhengFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
	/**
	 * Its spinner is stopped in loadFinish after every carousel request.
	 */
	private SwipeRefreshLayout mRefreshLayout;
	
	private RelativeLayout rl;
	
	private CircleIndicator ci;
	private TopImgViewPagerAdapter mTopAdapter;
	private ViewPager vp;
	/**
	 * Handed to mTopAdapter when the view is built, then cleared and refilled in place by
	 * createView_ and never reassigned.
	 */
	private List<View> mListIV = new ArrayList<View>();
	
	/**
	 * 顶部数据
	 */
	private List<TopImg> mListData_top = new ArrayList<TopImg>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are set up only while mRootView is null; super.onCreateView
		// is called in every case.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.xiangzhen_fragment_layout, null);
			
			mRootView.findViewById(R.id.red).setOnClickListener(this);
			mRootView.findViewById(R.id.country).setOnClickListener(this);
			mRootView.findViewById(R.id.nature).setOnClickListener(this);
			mRootView.findViewById(R.id.science).setOnClickListener(this);
			mRootView.findViewById(R.id.religion).setOnClickListener(this);
			rl = (RelativeLayout) mRootView.findViewById(R.id.xz_rl);
			// The carousel box is 9/16 of the screen width high: a 1080-pixel-wide screen gives
			// 1080 * 9 / 16 = 607 pixels.
			rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 9 /16));
			ci = (CircleIndicator) mRootView.findViewById(R.id.xz_indicator);
			vp = (ViewPager) rl.findViewById(R.id.xz_viewpager);
			mTopAdapter = new TopImgViewPagerAdapter(mListIV);
			/*************刷新*******************/
			mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.xz_refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
					R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
			ci.setRefreshLayout(mRefreshLayout);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**********************************加载数据相关******************************************/
	@Override
	protected void startGetData() {
		getData(0);
	}

	@Override
	public void onRefresh() {
		getData(1);
	}

	/**
	 * type 0 is the first load and shows the progress dialog. Any other value, such as the 1
	 * passed by onRefresh, skips it.
	 */
	private void getData(int type) {
		if (type == 0)
			showProgressDialog();
		OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/index_top.php?id=275", new OkHttpClientManager.ResultCallback<Result<TopImg>>() {

			@Override
			public void onError(Request request, Exception e) {
				// A failed request only ends the loading indicators; the current pages stay as
				// they are.
				loadFinish();
				
			}

			@Override
			public void onResponse(Result<TopImg> response) {
				// A null response or a status other than 1 leaves the carousel unchanged.
				// loadFinish still runs in every case.
				if(response != null) {
                    if(response.getStatus() == 1) {
                        // Old views are removed before the data is replaced and the pages rebuilt.
                        // The adapter is then set again so the pager reads the new pages.
                        vp.removeAllViewsInLayout();
                        mListData_top.clear();
                        // A successful status with no list empties the carousel.
                        if (response.getList() != null)
                            mListData_top.addAll(response.getList());
                        createView_(mListData_top.size());
                        vp.setAdapter(mTopAdapter);
                        // The first successful load attaches the indicator; later loads redraw its
                        // dots for the new page count.
                        if(ci.getViewPager() == null) {
                            ci.setViewPager(vp);
                        }else{
                            ci.createIndicators(vp);
                        }
                        mTopAdapter.notifyDataSetChanged();
                    }
                }
				loadFinish();
			}
		});
	}

	/*****************************************ViewPager创建*********************************************/
	private void createView_(int size) {
        // Builds one page for each of the first size records in mListData_top. A null picture URL
        // leaves the layout's image, and a non-empty vodid shows the video badge.
        mListIV.clear();
        for(int i=0;i<size;i++) {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            
            if(mListData_top.get(i).getPicurl() != null) { 
                ImageUtil.displayImageLarge(mListData_top.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv));
            }
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListData_top.get(i).getTitle());
            if(!(mListData_top.get(i).getVodid() == null || mListData_top.get(i).getVodid().length() <= 0)) {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            iv.setOnClickListener(this);
            mListIV.add(iv);
        }
    }
	
	@Override
    public void onClick(View v) {
        // A tapped carousel page is found by identity, and its record is opened with
        // NewsUtil.showNewsContent.
        for(int i=0;i<mListIV.size();i++) {
            if(mListIV.get(i) == v){
                NewsUtil.showNewsContent(getContext(), mListData_top.get(i));
            }
        }
        Intent mIntent = new Intent();
        // Each of the five buttons sends its own title, a fixed column id and the tag new_infor;
        // any other view id does nothing here.
        switch (v.getId()) {
		case R.id.red:
			mIntent.setClass(getActivity(), InformationActivity.class);
			mIntent.putExtra("send_title", "红色旅游");
			mIntent.putExtra("send_int", 276);
			mIntent.putExtra("send_string", "new_infor");
			getActivity().startActivity(mIntent);
			break;
		case R.id.country:
			mIntent.setClass(getActivity(), InformationActivity.class);
			mIntent.putExtra("send_title", "乡村旅游");
			mIntent.putExtra("send_int", 277);
			mIntent.putExtra("send_string", "new_infor");
			getActivity().startActivity(mIntent);
			break;
		case R.id.nature:
			mIntent.setClass(getActivity(), InformationActivity.class);
			mIntent.putExtra("send_title", "自然风光");
			mIntent.putExtra("send_int", 278);
			mIntent.putExtra("send_string", "new_infor");
			getActivity().startActivity(mIntent);
			break;
		case R.id.science:
			mIntent.setClass(getActivity(), InformationActivity.class);
			mIntent.putExtra("send_title", "科技之旅");
			mIntent.putExtra("send_int", 279);
			mIntent.putExtra("send_string", "new_infor");
			getActivity().startActivity(mIntent);
			break;
		case R.id.religion:
			mIntent.setClass(getActivity(), InformationActivity.class);
			mIntent.putExtra("send_title", "宗教圣地");
			mIntent.putExtra("send_int", 280);
			mIntent.putExtra("send_string", "new_infor");
			getActivity().startActivity(mIntent);
			break;
		default:
			break;
		}
    }
	
	/**
	 * Runs at the end of both callbacks, so the first-load dialog and the refresh spinner are
	 * cleared whatever the outcome.
	 */
	private void loadFinish() {
		hideProgressDialog();
		mRefreshLayout.setRefreshing(false);
	}
}
