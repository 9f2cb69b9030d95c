/*
 * Shows a news list for one column with an image carousel header. initHeadView builds the header
 * once, and loadHeadData fetches carousel items for the same lmid. On success it rebuilds one page
 * view per item and rebinds the pager and its dot indicator. Tapping a carousel page turns its
 * TopImg into a News and goes through the same listItemClick as list rows. mListIV and mListData
 * hold page views and items at matching indexes, so a click can be mapped back to its item.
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

import com.smart.adapter.InformationAdapter;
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
import java.util.Arrays;
import java.util.List;

/**
 * 说明: 新闻fragment 新的头部图片功能
 */
public class ListInformationFragmnet_new extends RefreshListFragment<News> implements View.OnClickListener
{
    private ViewPager vp;
    private CircleIndicator ci;
    private RelativeLayout rl;
    /**
     * Holds the carousel page views, index-aligned with mListData. mTopAdapter holds this same
     * list, so rebuilding it in place is what the pager shows.
     */
    private List<View> mListIV = new ArrayList<View>();
    private List<TopImg> mListData = new ArrayList<TopImg>();
    private TopImgViewPagerAdapter mTopAdapter;

    public ListInformationFragmnet_new()
    {

    }

    public static ListInformationFragmnet_new createFragment(int lmid)
    {
        ListInformationFragmnet_new fragment = new ListInformationFragmnet_new();
        fragment.setLmid(lmid);
        return fragment;
    }

    @Override
    protected BaseAdapter initAdapter()
    {
        return new InformationAdapter(getActivity(), getListData(), R.layout.information_listview_item);
    }

    @Override
    protected String initUrl()
    {
        return "http://www.county-tv.example/do/myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<News>> initResultCallBack()
    {
        return new OkHttpClientManager.ResultCallback<Result<News>>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                onError_(request, e);
            }

            @Override
            public void onResponse(Result<News> response)
            {
                onResponse_(response);
            }

        };
    }

    @Override
    protected View initHeadView()
    {
        // The header height is 9/16 of the screen width, using integer division. For a 1080 px
        // wide screen: 1080 * 9 / 16 = 607 px.
        rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
        // 要设置整个view的layoutparms.height
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext())
                * 9 / 16));
        ci = (CircleIndicator) rl.findViewById(R.id.top_indicator);
        ci.setRefreshLayout(getRefrshLayout());
        vp = (ViewPager) rl.findViewById(R.id.top_viewpager);
        // The adapter is given the mListIV list itself, so it is created once here and later
        // rebuilds show through it.
        mTopAdapter = new TopImgViewPagerAdapter(mListIV);
        return rl;
    }

    /**
     * Rebuilds every page from mListData in order, so index i of mListIV is item i of mListData.
     * The video badge is shown only when vodid is non-null and non-empty. Each page uses this
     * fragment as its click listener.
     */
    private void createView_(int size)
    {
        mListIV.clear();
        for (int i = 0; i < size; i++)
        {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListData.get(i).getPicurl(), ((ImageView) iv.findViewById(R.id.homepage_large_iv)));
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListData.get(i).getTitle());
            if (mListData.get(i).getVodid() != null && mListData.get(i).getVodid().length() > 0)
            {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            iv.setOnClickListener(this);
            mListIV.add(iv);
        }
    }

    private void startGetTopData()
    {
        // Carousel items are fetched for this fragment's lmid. Status 1 replaces the whole
        // carousel, and any other status leaves it as is. A null response or a network error keeps
        // the old pages but swaps their images for the load-failure picture.
        OkHttpClientManager.getAsyn("http://www.county-tv.example/do/myapi/xwimg.php?lmid=" + getLmid(),
                new OkHttpClientManager.ResultCallback<Result<TopImg>>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                loadError();
            }

            @Override
            public void onResponse(Result<TopImg> response)
            {
                if (response != null)
                {
                    if (response.getStatus() == 1)
                    {
                        // Old views are removed from the pager before the adapter is set again, so
                        // pages from the previous set do not linger.
                        vp.removeAllViewsInLayout();
                        mListData.clear();
                        mListData.addAll(response.getList());
                        createView_(mListData.size());
                        vp.setAdapter(mTopAdapter);
                        // The indicator is bound to the pager only once; later refreshes just
                        // rebuild its dots for the new page count.
                        if (ci.getViewPager() == null)
                        {
                            ci.setViewPager(vp);
                        }
                        else
                        {
                            ci.createIndicators(vp);
                        }
                        mTopAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    loadError();
                }
            }
        });
    }

    /**
     * The header load hook fetches the carousel again whenever it is called.
     */
    @Override
    protected void loadHeadData()
    {
        startGetTopData();
    }

    private void loadError()
    {
        for (View view : mListIV)
        {
            ((ImageView) view.findViewById(R.id.homepage_large_iv)).setImageResource(R.drawable.default_load_image_fail_large);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Finds the clicked page by identity. Its index picks the matching TopImg because both
        // lists are built in the same order.
        for (int i = 0; i < mListIV.size(); i++)
        {
            if (mListIV.get(i) == v)
            {
                listItemClick(createNews(mListData.get(i)), i);
            }
        }
    }

    /**
     * Returns null for a null TopImg. Otherwise it copies id, description, post time, title, vodid
     * and the vote flag, and wraps the single picture URL in a one-item list.
     */
    private News createNews(TopImg topImg)
    {
        if (topImg == null)
        {
            return null;
        }
        else
        {
            News news = new News();
            news.setId(topImg.getId());
            news.setDescription(topImg.getDescription());
            news.setPosttime(topImg.getPosttime());
            news.setTitle(topImg.getTitle());
            news.setVodid(topImg.getVodid());
            news.setPic(Arrays.asList(topImg.getPicurl()));
            news.setIfvote(topImg.getIfvote());
            return news;
        }
    }

    @Override
    protected void listItemClick(News news, int realPosition)
    {
        // Only -1 is treated as missing. Every other item, whether list row or carousel page,
        // opens NewsPlayer with the News serialized under "send_object".
        if (news.getId() == -1)
        {
            ToastHelper.showToastShort("内容不存在");
        }
        else
        {
            Intent intent = new Intent(getActivity(), NewsPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object", news);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    }

}
