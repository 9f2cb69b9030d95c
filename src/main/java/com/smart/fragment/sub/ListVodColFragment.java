/*
 * Shows a refreshable grid of Col items loaded from a fixed endpoint and drawn by
 * VodGridViewAdapter with the vod_col_gridview_item layout. The result callback forwards both
 * outcomes to the base handlers onResponse_ and onError_. A tap opens VodContentListActivity for
 * the chosen column.
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.smart.activity.VodContentListActivity;
import com.smart.adapter.VodGridViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.R;
import com.smart.model.Col;
import com.smart.model.Result;
import com.squareup.okhttp.Request;

public class ListVodColFragment extends RefreshGridViewFragment<Col> {

    @Override
    protected BaseAdapter initAdapter() {
        return new VodGridViewAdapter(getContext(), getListData(), R.layout.vod_col_gridview_item);
    }

    @Override
    protected String initUrl() {
        return "http://www.county-portal.example/do/myapi/getsublmbyid.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Result<Col>> initResultCallBack() {
        return new OkHttpClientManager.ResultCallback<Result<Col>>() {

            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }

            @Override
            public void onResponse(Result<Col> response) {
                onResponse_(response);
            }
        };
    }

    /**
     * Only the column id is passed, as send_int. The activity is started through getActivity(), so
     * this must run while the fragment is attached.
     */
    @Override
    protected void listItemClick(Col col) {
        Intent intent = new Intent(getActivity(), VodContentListActivity.class);
        intent.putExtra("send_int", col.getId());
        getActivity().startActivity(intent);
    }

}
