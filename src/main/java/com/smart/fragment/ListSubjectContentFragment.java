/*
 * Shows one subject: a header image and title above a list of its articles, fetched for the id
 * given to createFragment. startGetData sets curType to 0 and calls getData, which shows a
 * progress dialog and requests the list. A successful response replaces mList, or appends to it
 * when curType is 2, sets the header from the response's special entry and refreshes the adapter.
 * Tapping a row copies its fields into a News and opens NewsPlayer.
 */
package com.smart.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.adapter.SubjectContentListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.SubjectContent;
import com.smart.model.SubjectContentResult;
import com.smart.player.NewsPlayer;
import com.smart.utils.DeviceUtil;
import com.smart.widget.SmartListView;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListSubjectContentFragment extends SmartFragment {

	private SmartListView mListView;
	private SubjectContentListViewAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private List<SubjectContent> mList = new ArrayList<SubjectContent>();
	private ImageView mImageViewSubject;
	/**
	 * Subject id from setParams; it is appended to the request URL as given, so it must be set
	 * before data is fetched.
	 */
	private String id;

	public static ListSubjectContentFragment createFragment(String id) {
		ListSubjectContentFragment fragment = new ListSubjectContentFragment();
		fragment.setParams(id);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.fragment_subject_content_layout, null);
			mImageViewSubject=(ImageView) mRootView.findViewById(R.id.subject_content_image);
			ViewGroup.LayoutParams mParams= mImageViewSubject.getLayoutParams();
			// Header height is fixed at 9/16 of the screen width, e.g. 1080 px wide gives
			// 1080*9/16 = 607 px after integer division.
			mParams.height=(DeviceUtil.getScreenWidth(getActivity())*9)/16;
			mListView=(SmartListView) mRootView.findViewById(R.id.subject_content_list);
			// The adapter holds mList itself, so changing mList and calling notifyDataSetChanged
			// is enough to update the rows.
			mAdapter=new SubjectContentListViewAdapter(getActivity(), mList, R.layout.homepage_samll_item);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SubjectContent t=mList.get(position);
					if(!String.valueOf(mList.get(position).getId()).isEmpty()){
							// Fields that SubjectContent does not supply are filled with empty
							// strings or zero before the News is passed to the player under
							// "send_object".
							News news=new News();
							news.setId(t.getId());
							news.setDescription("");
							news.setPosttime(t.getPosttime());
							news.setTitle(t.getTitle());
							news.setVodid(t.getVodid());
							news.setPicurl(t.getPicurl());
							news.setIfvote(0);
							news.setConnect(0);
							news.setJumpurl("");
							Intent intent = new Intent(getActivity(), NewsPlayer.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("send_object", news);
							intent.putExtras(bundle);
							startActivity(intent);
					}
				}
			});
			
			ImageLoader.getInstance().displayImage("", mImageViewSubject, type_normal_options);
			
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	////////////////////ImageOptions//////////////////////
	private DisplayImageOptions type_normal_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_loading_image_ok_normal)
	.showImageOnFail(R.drawable.default_load_image_fail_large)
	.cacheInMemory(false).cacheOnDisk(true).build();
	
	/**
	 * 0 means a fresh load that replaces mList; 2 with a non-empty list asks for results after the
	 * current items and appends them.
	 */
	private int curType = -1;

	@Override
	protected void startGetData() {
		curType = 0;
		getData();
	}
	private void getData() {
		showProgressDialog();
		String url;
		// Example: with curType 2 and 20 loaded items the request ends in "&number=20", so the
		// server is told how many items are already shown.
		if(curType==2&&mList.size()!=0){
			url="http://www.county-tv.example/do/myapi/ztlistshow.php"+"?id="+id+"&number="+mList.size();
		}else {
			url="http://www.county-tv.example/do/myapi/ztlistshow.php"+"?id="+id;
		}
		
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<SubjectContentResult<SubjectContent>>() {
					@Override
					public void onError(Request request, Exception e) {
						showLoadFail();
					}

					@Override
					public void onResponse(
							SubjectContentResult<SubjectContent> response) {

						// The dialog is hidden before the response is inspected, so it closes even
						// for a null or failed result.
						loadFinish();
						if (response != null) {
							if (response != null
									&& response.getStatus() == 1
									&& response.getAtclist() != null) {
								// Only an append load keeps the existing rows.
								if (curType != 2) {
									mList.clear();
								}
								mList.addAll(response.getAtclist());
								// The header image and title are updated only when both are
								// present in the response.
								if(response.getSpecial().getPicurl()!=null&&response.getSpecial().getTitle()!=null){
									ImageLoader.getInstance().displayImage( response.getSpecial().getPicurl(),mImageViewSubject, type_normal_options);
									((TextView)mRootView.findViewById(R.id.subject_content_title)).setText(response.getSpecial().getTitle());
								}
								mAdapter.notifyDataSetChanged();
							}else{
								// A status other than 1 or a missing list is reported as "no more
								// content"; a null response shows nothing.
								Toast.makeText(getActivity(),"无更多内容",Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, this);
	}
	
	private void loadFinish() {
		hideProgressDialog();
	}
	
	
	public void setParams(String subjectId) {
		this.id = subjectId;
	}

	@Override
	protected void showProgressDialog() {
		// The dialog is created once and reused; it can be dismissed by the back key or by
		// touching outside it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在加载...");
			mProgressDialog.setCanceledOnTouchOutside(true);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	@Override
	protected void hideProgressDialog() {
		mProgressDialog.cancel();
	}
}
