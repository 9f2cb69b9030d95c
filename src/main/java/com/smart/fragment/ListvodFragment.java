/*
 * Shows a grid of columns, each with a name and logo, loaded from one endpoint with lmid 120.
 * Tapping a cell opens InformationActivity for that column. startGetData loads with a progress
 * dialog; a swipe refresh loads without it. Both paths replace mListData and end in loadFinish,
 * which stops the refresh spinner and hides the dialog on success or error.
 */
package com.smart.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.R;
import com.smart.model.Col;
import com.smart.model.Result;
import com.smart.utils.ImageUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListvodFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private GridView mySmartGridView;
	private List<Col> mListData = new ArrayList<Col>();
	private XiangZhenGridViewAdapter mGVAdapter;
	private SwipeRefreshLayout mRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.vod_lm_layout, null);
			mySmartGridView=(GridView) mRootView.findViewById(R.id.vod_gridview);
			// The adapter keeps the same list object as mListData, so clear, addAll and
			// notifyDataSetChanged in getData are enough to redraw the grid.
			mGVAdapter=new XiangZhenGridViewAdapter(getActivity(),mListData);
			mySmartGridView.setAdapter(mGVAdapter);
			mySmartGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The column name is sent as the title and its id as "send_int", along with
					// the fixed "new_infor" marker.
					Intent intent=new Intent();
					intent.setClass(getContext(), InformationActivity.class);
					intent.putExtra("send_title",mListData.get(position).getName());
					intent.putExtra("send_int", mListData.get(position).getId());
					intent.putExtra("send_string", "new_infor");
					getContext().startActivity(intent);
				}
			});
			mRefreshLayout=(SwipeRefreshLayout) mRootView.findViewById(R.id.vod_refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorSchemeResources(R.color.pl_primary,
					R.color.refresh_green, R.color.refresh_red,
					R.color.refresh_yellow);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		getData(0);
	}
	@Override
	public void onRefresh() {
		getData(1);
	}
	
	private void getData(final int type){
		// Type 0 is the first load and shows the dialog; type 1 comes from the swipe gesture,
		// whose own spinner already shows progress.
		if(type==0){
			showProgressDialog();
		}
		OkHttpClientManager.getAsyn("http://www.county-tv.example/do/myapi/xwlm.php" + "?lmid=" + 120,
				new OkHttpClientManager.ResultCallback<Result<Col>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
						loadFinish();
					}

					@Override
					public void onResponse(Result<Col> response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// A status-1 response replaces the whole list; any other status or
								// a null response keeps the old items and shows a data error
								// toast.
								mListData.clear();
								mListData.addAll(response.getList());
								mGVAdapter.notifyDataSetChanged();
							} else {
								ToastHelper.showToastShort(R.string.data_error);
							}
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
						// Reached on every response branch, as in onError, so the spinner and
						// dialog never stay up after a load.
						loadFinish();
					}
				}, this);
	}
	
	
	/**
	 * Both steps run whichever path started the load, so each must cope with the indicator it did
	 * not start.
	 */
	private void loadFinish() {
		mRefreshLayout.setRefreshing(false);
		hideProgressDialog();
	}
	
	/**
	 * Binds each Col to a grid cell with its name and logo, reusing cell views through a
	 * ViewHolder kept in the view's tag.
	 */
	public class XiangZhenGridViewAdapter extends BaseAdapter {
		private List<Col> mList;
		private Context mContext;
		
		public XiangZhenGridViewAdapter(Context context,List<Col> mList){
			this.mContext=context;
			this.mList=mList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A new cell is inflated and its child views looked up once; a recycled cell gets them
			// back from its tag.
			if(convertView==null){
				mHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.vod_gv_item, null);
				mHolder.mImageView=(ImageView) convertView.findViewById(R.id.vod_lm_img);
				mHolder.mTextView=(TextView) convertView.findViewById(R.id.vod_lm_title);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			mHolder.mTextView.setText(mList.get(position).getName());
			// Cells without a logo still go through displayImage with the default drawable, so a
			// recycled cell is rebound rather than left with an earlier image.
			if(mList.get(position).getLogo()!=null){
				ImageUtil.displayImage(mList.get(position).getLogo(), mHolder.mImageView, R.drawable.default_loading_image_ok_large,options);
			}else{
				ImageUtil.displayImage("", mHolder.mImageView, R.drawable.default_loading_image_ok_large,options);
			}
			return convertView;
		}
		/**
		 * Logos are cached on disk but not in memory.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true).build();
		
		class ViewHolder{
			ImageView mImageView;
			TextView mTextView;
		}
	}

}
