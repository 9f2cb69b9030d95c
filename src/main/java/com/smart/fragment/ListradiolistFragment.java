/*
 * Lists radio stations in the shared refreshable list. Tapping one reports a play to the server
 * and opens RadioPlayer_new with the whole station list and the tapped index, so the player can
 * move between stations.
 */
package com.smart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.activity.RadioPlayer_new;
import com.smart.adapter.RadioListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListradiolistFragment extends RefreshListFragment<Live>{
    /**
     * Holds the list from the latest non-null response; it is passed whole to the player.
     */
    private List<Live> mradios=new ArrayList<Live>();
	@Override
	protected BaseAdapter initAdapter() {
		return new RadioListViewAdapter(getContext(), getListData(),R.layout.lm_small_item);
	}

	@Override
	protected String initUrl() {
         return "http://www.county-tv.example/do/myapi/radiolist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Live>> initResultCallBack() {
		setLoadEnable(false);
		   return new OkHttpClientManager.ResultCallback<Result<Live>>() {
				@Override
				public void onError(Request request, Exception e) {
					onError_(request, e);
				}

				@Override
				public void onResponse(Result<Live> response) {
					onResponse_(response);
					if (response != null) {
						// Replaced rather than merged, so it always matches the most recent
						// response.
						mradios = response.getList();
					}
				}
		    };
	}
	
	@Override
	protected void listItemClick(Live radio, int realPosition) {
		    // The play report is fire-and-forget: both callbacks are empty, so its failure neither
		    // shows anything nor blocks opening the player.
		    SendPlayRecord(radio.getId());
			Intent intent = new Intent(getActivity(), RadioPlayer_new.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object",(Serializable) mradios);
			// realPosition indexes into mradios, which the player receives in the same extras.
			bundle.putInt("send_int",realPosition);
			intent.putExtras(bundle);
			startActivity(intent);
	}
	
	private void SendPlayRecord(int id) {
		OkHttpClientManager.getAsyn("http://www.county-tv.example/do/myapi/liveplay.php" + "?id=" + id,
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
