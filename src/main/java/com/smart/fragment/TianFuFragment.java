/*
 * Shows a refreshable list of Col items with a swipeable image carousel as its list header, both
 * filled by HTTP requests to the portal API. The overridden init methods supply the list adapter,
 * the list URL and the list result callback. initHeadView builds the header, and loadHeadData
 * fetches the carousel records. The carousel keeps two lists in step: mListData holds the fetched
 * TopImg records and mListIV holds one page view per record, so index i in one matches index i in
 * the other, and onClick relies on that. Tapping a list row opens InformationActivity for that
 * row's column.
 */
package com.smart.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.TianfuAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.R;
import com.smart.model.Col;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 天府特色
 */
public class TianFuFragment extends RefreshListFragment<Col> implements View.OnClickListener{
    
    private RelativeLayout rl;
    
    /**
     * Attached to vp on the first successful carousel load; on later loads its dots are rebuilt
     * instead.
     */
    private CircleIndicator ci;
    private TopImgViewPagerAdapter mTopAdapter;
    private ViewPager vp;
    /**
     * Handed to mTopAdapter when the header is built, then cleared and refilled in place by
     * createView_ and never reassigned.
     */
    private List<View> mListIV = new ArrayList<View>();
    
    
    /**
     * 顶部数据
     */
    private List<TopImg> mListData = new ArrayList<TopImg>();
    
    /**
     * Stores lmid on the new fragment; startGetTopData later appends it to the carousel request
     * URL.
     */
    public static TianFuFragment createFragment(int lmid) {
        TianFuFragment mFragment = new TianFuFragment();
        mFragment.setLmid(lmid);
        return mFragment;
    }
    
    /***********************************创建View相关*****************************************/
    @Override
    protected BaseAdapter initAdapter() {
        setLoadEnable(false);
        return new TianfuAdapter(getActivity(), getListData(),  R.layout.tianfu_listview_item);
    }

    @Override
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<Col>> initResultCallBack() {
        // Both outcomes are passed unchanged to the inherited onError_ and onResponse_ handlers.
        return new OkHttpClientManager.ResultCallback<Result<Col>>() {
            
            @Override
            public void onError(Request request, Exception e) {
                TianFuFragment.this.onError_(request, e);
                
            }
            
            @Override
            public void onResponse(Result<Col> response) {
                TianFuFragment.this.onResponse_(response);
            }
        };
    }

    @Override
    protected View initHeadView() {
        rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
        // The header height is 9/16 of the screen width, a 16:9 box. Multiplying before dividing
        // keeps integer precision: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels, with
        // the .5 dropped.
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 9 /16));
        ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
        ci.setRefreshLayout(getRefrshLayout());
        vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
        // The adapter is created over mListIV while it is still empty; pages are added only after
        // the carousel request succeeds.
        mTopAdapter = new TopImgViewPagerAdapter(mListIV);
        return rl;
    }
    
    /**
     * Builds one page view for each of the first size records in mListData, so size must not
     * exceed mListData.size(). A null picture URL skips the image load and leaves the layout's own
     * image in place.
     */
    private void createView_(int size) {
        mListIV.clear();
        for(int i=0;i<size;i++) {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            
            if(mListData.get(i).getPicurl() != null) { 
                ImageUtil.displayImageLarge(mListData.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv));
            }
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListData.get(i).getTitle());
            // The video badge is shown only for a non-null, non-empty vodid. A null or empty vodid
            // leaves the badge as the layout defines it.
            if(!(mListData.get(i).getVodid() == null || mListData.get(i).getVodid().length() <= 0)) {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            // Every page shares this fragment as its listener; onClick tells the pages apart by
            // object identity.
            iv.setOnClickListener(this);
            mListIV.add(iv);
        }
    }
    
    
    /** 头部数据请求 */
    private void startGetTopData() {
        OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/xwimg.php?lmid=" + getLmid(), new OkHttpClientManager.ResultCallback<Result<TopImg>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a network error the pages already shown get the failure image. Their data is
                // kept, and with no pages nothing changes.
                loadError();
            }

            @Override
            public void onResponse(Result<TopImg> response) {
                // A status other than 1 leaves the current carousel untouched. Only a null
                // response marks the existing pages as failed.
                if(response != null) {
                    if(response.getStatus() == 1) {
                        // Old page views are removed first, then the data is replaced and the
                        // pages are rebuilt. The adapter is set again so the pager picks up the
                        // new page list.
                        vp.removeAllViewsInLayout();
                        mListData.clear();
                        mListData.addAll(response.getList());
                        createView_(mListData.size());
                        vp.setAdapter(mTopAdapter);
                        // The first successful load attaches the indicator to the pager; later
                        // loads only redraw its dots for the new page count.
                        if(ci.getViewPager() == null) {
                            ci.setViewPager(vp);
                        }else{
                            ci.createIndicators(vp);
                        }
                        mTopAdapter.notifyDataSetChanged();
                    }
                }else{
                    loadError();
                }
            }
        });
    }
    
    @Override
    protected void loadHeadData() {
        startGetTopData();
    }
    
    /**
     * Replaces only the images of the existing pages; mListData and mListIV keep their entries.
     */
    private void loadError() {
        Iterator<View> it = mListIV.iterator();
        while(it.hasNext()){
            View item = it.next();
            ((ImageView) item.findViewById(R.id.homepage_large_iv)).setImageResource(R.drawable.default_load_image_fail_large);
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped page is found by reference equality in mListIV. The record at the same index
        // in mListData is passed to NewsUtil.showNewsContent.
        for(int i=0;i<mListIV.size();i++) {
            if(mListIV.get(i) == v){
                NewsUtil.showNewsContent(getContext(), mListData.get(i));
            }
        }
    }
    
    /**
     * Copies a TopImg's fields into a new News, and returns null for a null input. The picture URL
     * is wrapped by Arrays.asList into a fixed-size, one-element list.
     */
    private News createNews(TopImg top) {
        if(top == null) {
            return null;
        }
        News news = new News();
        news.setId(top.getId());
        news.setDescription(top.getDescription());
        news.setPosttime(top.getPosttime());
        news.setTitle(top.getTitle());
        news.setVodid(top.getVodid());
        news.setPic(Arrays.asList(top.getPicurl()));
        news.setIfvote(top.getIfvote());
        return news;
    }

    @Override
    protected void listItemClick(Col item, int realPosition) {
        // Opens InformationActivity with the row's name as send_title, its id as send_int and the
        // fixed tag new_infor as send_string.
        Intent intent = new Intent();
        intent.setClass(getContext(), InformationActivity.class);
        intent.putExtra("send_title", item.getName());
        intent.putExtra("send_int", item.getId());
        intent.putExtra("send_string", "new_infor");
        getContext().startActivity(intent);
    }

}
