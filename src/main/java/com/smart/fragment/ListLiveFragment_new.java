/*
 * Shows a home tab with a top carousel and a bottom radio bar that switches between live, radio
 * and on-demand lists. The three lists are child fragments found by id in the inflated layout.
 * Radio button ids are rewritten to their child index, so a checked id doubles as an index into
 * mFragments. Button 3 instead opens an external page in ShowWapActivity. A broadcast receiver,
 * registered in onStart and removed in onStop, switches tabs on request, and startGetData loads
 * the carousel.
 */
package com.smart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.smart.activity.ShowWapActivity;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.ListLiveFragments;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Index_img;
import com.smart.model.Result;
import com.smart.utils.ImageUtil;
import com.smart.utils.NewsUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import io.vov.vitamio.radio.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 首页点播，直播，电台，第一视听 fragment
 */

public class ListLiveFragment_new extends SmartFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private CircleIndicator ci;
    private ViewPager vp;
    private TopImgViewPagerAdapter mTopAdapter;
    private List<View> mListV = new ArrayList<View>();
    /**
     * Holds the carousel items, index-aligned with the page views in mListV.
     */
    private List<Index_img> mListIndex = new ArrayList<Index_img>();
    private RadioGroup mVodBottomRG;
    private FragmentManager fragmentManager;
    private int curIndex = -1;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private ListLiveFragments live_list_fragment;
    private ListvodFragment vod_list_fragment;
    private ListradiolistFragment radio_list_fragment;
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view tree and child lookups are built only on the first call, while mRootView is
        // null; later calls reuse them.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.homepage_vod, null);
            ci = (CircleIndicator) mRootView.findViewById(R.id.vod_indicator);
            vp = (ViewPager) mRootView.findViewById(R.id.vod_viewpager);
            mTopAdapter = new TopImgViewPagerAdapter(mListV);
            fragmentManager = getChildFragmentManager();
            live_list_fragment = (ListLiveFragments) fragmentManager.findFragmentById(R.id.live_list_fragment);
            radio_list_fragment = (ListradiolistFragment) fragmentManager.findFragmentById(R.id.radio_list_fragment);
            vod_list_fragment = (ListvodFragment) fragmentManager.findFragmentById(R.id.vod_list_fragment);
            mVodBottomRG = (RadioGroup) mRootView.findViewById(R.id.vod_radiogroup);
            mVodBottomRG.setOnCheckedChangeListener(this);
            // Button ids must be rewritten before createFragment calls check(0), since
            // onCheckedChanged uses the id as an index into mFragments.
            setRadioButtonId();
            createFragment();
            // Only the vod-switch action is acted on. send_int 0 checks the live tab and 2 the
            // on-demand tab; any other value is ignored.
            mReceiver = new BroadcastReceiver()
            {

                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (intent.getAction().equals("com.smatrt.mianning.bc.homepage_turn_on_vod"))
                    {
                        if (intent.getExtras().getInt("send_int") == 0)
                        {
                            mVodBottomRG.check(0);
                        }
                        else if (intent.getExtras().getInt("send_int") == 2)
                        {
                            mVodBottomRG.check(2);
                        }
                    }
                }
            };

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The order of adds fixes the index mapping: 0 live, 1 radio, 2 vod. The live and radio lists
     * get lmid -2. check(0) comes last, so the list is full by the time onCheckedChanged runs for
     * it.
     */
    private void createFragment()
    {
        live_list_fragment.setLmid(-2);
        mFragments.add(live_list_fragment);
        radio_list_fragment.setLmid(-2);
        mFragments.add(radio_list_fragment);
        mFragments.add(vod_list_fragment);
        mVodBottomRG.check(0);

    }

    @Override
    public void onClick(View view)
    {
        // Matches the tapped page by identity; index i selects the item that was built into it.
        for (int i = 0; i < mListV.size(); i++)
        {
            if (mListV.get(i) == view)
            {
                NewsUtil.showNewsContent(getActivity(), mListIndex.get(i));
            }
        }
    }

    @Override
    protected void startGetData()
    {
        getData(0);
    }

    /**
     * Type 0 shows the progress dialog, and startGetData always passes 0. loadFinish runs on error
     * and after every response, so the dialog is hidden whatever the outcome.
     */
    private void getData(final int type)
    {
        if (type == 0)
        {
            showProgressDialog();
        }
        OkHttpClientManager.getAsyn("http://www.county-tv.example/do/myapi/index_top.php?id=9",
                new OkHttpClientManager.ResultCallback<Result<Index_img>>()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        ToastHelper.showToastShort(R.string.netword_error);
                        loadFinish();

                    }

                    @Override
                    public void onResponse(Result<Index_img> response)
                    {
                        // 刷新头部
                        if (response != null)
                        {
                            // Only status 1 rebuilds the carousel; any other status or a null
                            // response leaves the current pages in place.
                            if (response.getStatus() == 1)
                            {
                                vp.removeAllViewsInLayout();
                                mListIndex.clear();
                                // A successful status with no list empties the carousel.
                                if (response.getList() != null)
                                {
                                    mListIndex.addAll(response.getList());
                                }
                                createTopView();
                                vp.setAdapter(mTopAdapter);
                                // The indicator is bound to the pager once; later loads only
                                // recreate its dots for the new page count.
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
                        loadFinish();
                    }
                });
    }

    private void loadFinish()
    {
        hideProgressDialog();
    }

    /**
     * Builds one page per item with this fragment as click listener. The video badge is shown only
     * when vodid is non-null and non-empty.
     */
    private void createTopView()
    {
        mListV.clear();
        for (int i = 0; i < mListIndex.size(); i++)
        {
            View iv = LayoutInflater.from(getContext()).inflate(R.layout.homepage_large_item, null);
            ImageUtil.displayImageLarge(mListIndex.get(i).getPicurl(), ((ImageView) iv.findViewById(R.id.homepage_large_iv)));
            ((TextView) iv.findViewById(R.id.homepage_large_tv)).setText(mListIndex.get(i).getTitle());
            if (mListIndex.get(i).getVodid() != null && mListIndex.get(i).getVodid().length() > 0)
            {
                iv.findViewById(R.id.common_head_image_video_bg).setVisibility(View.VISIBLE);
            }
            iv.setOnClickListener(this);
            mListV.add(iv);
        }
    }

    /**
     * position is the checked button's id, which setRadioButtonId made equal to its child index.
     * Every branch hides all three lists first. For example, checking index 1 hides live, radio
     * and vod, then shows mFragments.get(1), the radio list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int position)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Index 3 leaves all three lists hidden and opens the fixed external page titled "第1视听" in
        // ShowWapActivity.
        if (position == 3)
        {
            // 第1 视听
            transaction.hide(mFragments.get(0)).hide(mFragments.get(1)).hide(mFragments.get(2)).commit();
            Intent intent = new Intent(getActivity(), ShowWapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("send_string", "http://s.allook.cn/doVidPar.servlet?from=000908&type=10&value=ZnJvbT1saXN0TmF2aQ==");
            bundle.putString("send_title", "第1视听");
            intent.putExtras(bundle);
            startActivity(intent);

        }
        else
        {
            // 直播 档tai
            transaction.hide(mFragments.get(0)).hide(mFragments.get(1)).hide(mFragments.get(2)).show(mFragments.get(position)).commit();
        }
    }

    private void setRadioButtonId()
    {
        // Each child gets its index as id, so the first button is 0, the second 1, and so on.
        for (int i = 0; i < mVodBottomRG.getChildCount(); i++)
        {
            mVodBottomRG.getChildAt(i).setId(i);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregisters the receiver registered in onStart, so registration matches the started
        // lifetime.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registers for the single vod-switch action each time the fragment starts.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.smatrt.mianning.bc.homepage_turn_on_vod");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

}
