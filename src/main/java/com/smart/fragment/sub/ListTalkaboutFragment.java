/*
 * Shows a refreshable list of BaoLiao items, with an image button that opens BaoLiaoActivity.
 * onCreateView builds the root view, the TalkAboutListViewAdapter and the button listener, then
 * defers to the base class, and initAdapter hands back that same adapter. A tap raises the item's
 * local hit count and copies the item into a Comment. It then opens Baoliao_ItemActivity with that
 * Comment, redraws the list and reports the hit to the server asynchronously.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.king.photo.util.PublicWay;
import com.smart.activity.BaoLiaoActivity;
import com.smart.adapter.TalkAboutListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.Baoliao_ItemActivity;
import com.smart.mianning.R;
import com.smart.model.BaoLiao;
import com.smart.model.Comment;
import com.smart.model.Result;
import com.smart.model.Result_data;
import com.squareup.okhttp.Request;

/**
 * 报料列表
 * 
 * @class ListTalkaboutFragment
 */
public class ListTalkaboutFragment extends RefreshListFragment<BaoLiao> {

    /**
     * Created in onCreateView and shared by initAdapter and listItemClick, which calls
     * notifyDataSetChanged on it after changing a hit count.
     */
    private TalkAboutListViewAdapter mTalkAboutListViewAdapter;
    private ImageView mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view, adapter and listener are built only while mRootView is null, so a later
        // onCreateView call reuses them instead of creating a second adapter.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_talkabout_layout, null);
            mTalkAboutListViewAdapter = new TalkAboutListViewAdapter(getActivity(), getListData(),
                    R.layout.talkabout_listview_item);
            mButton = (ImageView) mRootView.findViewById(R.id.home_button_baoliao);
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startToBaoLiao();
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns the adapter made in onCreateView, so the result is null if this runs before
     * onCreateView has built it.
     */
    @Override
    protected BaseAdapter initAdapter() {
        return mTalkAboutListViewAdapter;
    }

    @Override
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/baoliao.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<BaoLiao>> initResultCallBack() {
        return new OkHttpClientManager.ResultCallback<Result<BaoLiao>>() {

            @Override
            public void onResponse(Result<BaoLiao> response) {
                onResponse_(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }
        };
    }

    /**
     * The hit count is raised on the adapter's item at position, while the Comment is filled from
     * the item parameter. setNumber is called twice, and the second call replaces item.getNumber()
     * with item.getHits() as a string. A null adapter item shows a not-found toast, and nothing is
     * opened.
     */
    @Override
    protected void listItemClick(AdapterView<?> parent, BaoLiao item, int position) {
        Adapter adapter = parent.getAdapter();
        BaoLiao news = (BaoLiao) adapter.getItem(position);
        if (news != null) {
            news.setHits(news.getHits() + 1);
            Comment comment = new Comment();
            comment.setContent(item.getDescription());
            comment.setIcon(item.getIcon());
            comment.setId(item.getId());
            comment.setNumber(item.getNumber() + "");
            comment.setPosttime(item.getPosttime());
            comment.setUid(item.getId() + "");
            comment.setUsername(item.getTitle());
            comment.setPicurl(item.getPicurl());
            comment.setType(item.getType());
            comment.setNumber(item.getHits() + "");
            Intent intent = new Intent(getContext(), Baoliao_ItemActivity.class);
            intent.putExtra("send_title", "回复");
            intent.putExtra("send_int", -3);
            intent.putExtra("send_string", "fragment_comment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_object", comment);
            intent.putExtras(bundle);
            startActivity(intent);
            // The adapter is refreshed after the local increment so the list redraws with the
            // raised hit value; the server is told afterwards through startsethit.
            mTalkAboutListViewAdapter.notifyDataSetChanged();
            startsethit(news);
        } else {
            ToastHelper.showToastShort("内容不存在");
        }

    }

    /**
     * 上报点击数
     * 
     * @param news
     *            void
     */
    private void startsethit(final BaoLiao news) {
        // Sends the item id as a query parameter to the hits endpoint. Neither callback changes
        // local state, so the displayed count stays the locally raised value whatever the server
        // answers.
        OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/baoliao_hits.php?id=" + news.getId(),
                new OkHttpClientManager.ResultCallback<Result_data>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(final Result_data response) {
                        if (response != null) {
                            response.getStatus();
                        }
                    }
                });
    }

    private void startToBaoLiao() {
        // PublicWay.id_intent is a static field set to 1 before BaoLiaoActivity starts, so the
        // value stays set for any other code that reads it.
        PublicWay.id_intent = 1;
        Intent intent = new Intent(getContext(), BaoLiaoActivity.class);
        intent.putExtra("send_int", 1);
        startActivity(intent);
    }
}
