/*
 * Lists payment services fetched with one asynchronous GET. Tapping a row opens ShowWapActivity
 * with that item's jump URL and title. initView must run before getData, because the response
 * callback calls mAdapter.notifyDataSetChanged. mListData is shared between the adapter and the
 * callback.
 */
package com.smart.mianning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.adapter.LifeListAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.News;
import com.smart.model.Result;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class LifeActivity extends BaseActivity {
	private ListView mListView;
	private LifeListAdapter mAdapter;
	/**
	 * The adapter holds this exact list, so its contents are replaced in place and the field is
	 * never reassigned.
	 */
	private List<News> mListData = new ArrayList<News>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LifeActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("生活缴费");
		initView();
		getData();
	}

	private void getData() {
		OkHttpClientManager.getAsyn("http://www.county-portal.example/do/myapi/xwlist.php?lmid=146",
				new OkHttpClientManager.ResultCallback<Result<News>>() {

					@Override
					public void onError(Request request, Exception e) {
						// On a network failure only a toast is shown, and the list keeps its rows.
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(Result<News> response) {
						// Only a non-null response with status 1 replaces the rows; any other
						// status leaves the current rows as they are.
						if (response != null && response.getStatus() == 1) {
							// Clearing and then adding into the same list keeps the adapter's
							// reference valid before it is told to redraw.
							mListData.clear();
							mListData.addAll(response.getList());
							mAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.life_listview);
		mAdapter = new LifeListAdapter(getApplicationContext(), mListData,
				R.layout.life_list_item);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView,
					int position, long id) {

				Intent intent = new Intent(LifeActivity.this,
						ShowWapActivity.class);
				// Rows are read by position from mListData, which matches the adapter's order.
				intent.putExtra("send_string", mListData.get(position)
						.getJumpurl());
				intent.putExtra("send_title", mListData.get(position)
						.getTitle());
				startActivity(intent);
			}

		});
	}
}
