/*
 * Lists live channels through the refreshable list base, giving it the adapter, the channel-list
 * URL and a callback that forwards results to its onError_ and onResponse_. Tapping a channel
 * reports a play record to the server, then opens LivePlayerActivity with the chosen Live attached
 * under "send_object".
 */
package com.smart.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.LivePlayerActivity;
import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.squareup.okhttp.Request;

public class ListLiveFragments extends RefreshListFragment<Live> {

	@Override
	protected BaseAdapter initAdapter() {
		return new RadioListViewAdapter(getContext(), getListData(),
				R.layout.lm_small_item);
	}

	@Override
	protected String initUrl() {
		return "http://www.portal.example/do/myapi/livelist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
		// Load-more is switched off each time the base asks for the callback, so the list only
		// refreshes.
		setLoadEnable(false);
		return new OkHttpClientManager.ResultCallback<Result<Live>>() {

			@Override
			public void onError(Request request, Exception e) {
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<Live> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected void listItemClick(Live live, int realPosition) {
		// The play record is sent asynchronously and both of its callbacks are empty, so the
		// player opens whether or not the report succeeds.
		SendPlayRecord(live.getId());
		Intent intent = new Intent(getActivity(), LivePlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_object", live);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void SendPlayRecord(int id) {
		OkHttpClientManager
				.getAsyn("http://www.portal.example/do/myapi/liveplay.php?id=" + id,
						new OkHttpClientManager.ResultCallback<UploadResult>() {

							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(UploadResult response) {
							}

						});
	}

}
