/*
 * Shows a refreshable list of News entries with a carousel header of TopImg records, both fetched
 * from the portal API. The carousel keeps mListData and mListIV in step, so the page at index i
 * shows the record at index i. Records whose ifvote is 1 (vote) or 2 (sign-up) get a labelled flag
 * on their page. Opening an entry, from either the list or the carousel, goes through
 * startShowDetail. It asks for a logged-in user before opening those two kinds in NewsPlayer, and
 * opens every other entry there directly.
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

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.adapter.VoteListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.user.UserLoginActivity;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 投票
 */
public class VoteFragment extends RefreshListFragment<News> implements View.OnClickListener{

    
    private RelativeLayout rl;
    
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
    
    /***********************************创建View相关*****************************************/
    @Override
    protected BaseAdapter initAdapter() {
        return new VoteListViewAdapter(getContext(), getListData(), R.layout.vote_listview_item);
    }

    @Override
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/waptplist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack() {
        // Both outcomes are passed unchanged to the inherited onResponse_ and onError_ handlers.
        return new OkHttpClientManager.ResultCallback<Result<News>>() {
            
            @Override
            public void onResponse(Result<News> response) {
                VoteFragment.this.onResponse_(response);
            }
            
            @Override
            public void onError(Request request, Exception e) {
                VoteFragment.this.onError_(request, e);
            }
        };
    }

    @Override
    protected View initHeadView() {
        rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
        // The header height is 9/16 of the screen width: a 720-pixel-wide screen gives 720 * 9 /
        // 16 = 405 pixels.
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 9 /16));
        ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
        ci.setRefreshLayout(getRefrshLayout());
        vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
        // The adapter is created over the empty page list; pages appear after the carousel request
        // succeeds.
        mTopAdapter = new TopImgViewPagerAdapter(mListIV);
        return rl;
    }
    
    /**
     * Builds one page for each of the first size records in mListData; size must not exceed
     * mListData.size().
     */
    private void createView_(int size) {
        mListIV.clear();
        for(int i=0;i<size;i++) {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListData.get(i).getPicurl(), (ImageView) iv.findViewById(R.id.homepage_large_iv));
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListData.get(i).getTitle());
            if(mListData.get(i).getIfvote() == 1) {
                iv.findViewById(R.id.homepage_large_flag).setVisibility(View.VISIBLE);
            }
            // ifvote 1 shows the flag with the text 投票 and 2 shows it with 报名. Any other value,
            // such as 0, leaves the flag as the layout defines it.
            if(mListData.get(i).getIfvote() == 1 || mListData.get(i).getIfvote() == 2) {// 是否投票字段为1，投票；2，报名活动
                iv.findViewById(R.id.homepage_large_flag).setVisibility(View.VISIBLE);
                if(mListData.get(i).getIfvote() == 1){
                    ((TextView)iv.findViewById(R.id.homepage_large_flag)).setText("投票");
                }else{
                    ((TextView)iv.findViewById(R.id.homepage_large_flag)).setText("报名");
                }
            }
            // Every page shares this fragment as its listener; onClick finds the tapped page by
            // identity.
            iv.setOnClickListener(this);
            mListIV.add(iv);
        }
    }
    
    
    /** 头部数据请求 */
    private void startGetTopData() {
        // The carousel URL carries no column id, so every instance asks for the same carousel.
        OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/waptpimg.php", new OkHttpClientManager.ResultCallback<Result<TopImg>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a network error the existing pages get the failure image; their data is kept.
                loadError();
            }

            @Override
            public void onResponse(Result<TopImg> response) {
                // A status other than 1 keeps the current carousel; only a null response marks the
                // pages as failed.
                if(response != null) {
                    if(response.getStatus() == 1) {
                        // Old views are removed, the data is replaced and the pages are rebuilt,
                        // in that order. The adapter is then set again so the pager reads the new
                        // pages.
                        vp.removeAllViewsInLayout();
                        mListData.clear();
                        mListData.addAll(response.getList());
                        createView_(mListData.size());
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
     * Swaps only the images of the existing pages; both lists keep their entries.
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
        for(int i=0;i<mListIV.size();i++) {
            if(mListIV.get(i) == v){
                // The record at the tapped page's index is turned into a News. It counts as a vote
                // entry when ifvote is 1 or 2.
                startShowDetail(mListData.get(i).getIfvote() == 1 || mListData.get(i).getIfvote() == 2, createNews(mListData.get(i)));
            }
        }
    }
    
    /**
     * Copies a TopImg's fields into a new News, and returns null for a null input. ifvote is
     * copied too, and the picture URL becomes a fixed-size, one-element list.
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
    protected void listItemClick(News item, int realPosition) {
        // List rows use the same rule as carousel pages: ifvote 1 or 2 requires a login before
        // opening.
        startShowDetail(item.getIfvote() == 1 || item.getIfvote() == 2, item);
    }

    
    /**
     * Passes the news to NewsPlayer as the serializable extra send_object. When ifVote is true and
     * no user is signed in, it shows a short toast asking the user to log in and opens
     * UserLoginActivity instead.
     */
    private void startShowDetail(boolean ifVote,News news) {
        if(ifVote) {//是投票
            if(SmartApplication.getInstance().getCurrentUser() != null) {
                Intent intent=new Intent(getActivity(), NewsPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("send_object",news);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastHelper.showToastShort("请先登录");
                startActivity(new Intent(getActivity(), UserLoginActivity.class));
            }
        } else {
            Intent intent=new Intent(getActivity(), NewsPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object",news);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
