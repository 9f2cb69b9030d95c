/*
 * Drives the user page: avatar and nickname header, a grid of feature entries, playback switches,
 * and cache and version rows. A broadcast receiver registered in onActivityCreated and
 * unregistered in onDestroy keeps the header and cache label in sync with login, logout, profile
 * and tab-switch events. Grid positions and clickable row ids route to small helpers that open
 * other screens, a share panel, an update check, or a background cache cleanup. startGetData loads
 * switch states, labels and, if someone is logged in, the header. mListStrtitle is shared with the
 * grid adapter and edited in place when points arrive.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.tools.ShareTools;
import com.smart.activity.AboutActivity;
import com.smart.activity.CollectionActivity;
import com.smart.activity.PersionalActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.ToastHelper;
import com.smart.helpers.UpdateHelper;
import com.smart.material.widget.Switch;
import com.smart.mianning.R;
import com.smart.model.UserResult;
import com.smart.user.UserLoginActivity;
import com.smart.utils.FileUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFragment extends SmartFragment implements View.OnClickListener {

	private ImageView headImage;
	private TextView nickName;
	private TextView cacheSize;
	private TextView versionName;
	private GridView gridView;
	private List<String> mListStr;
	/**
	 * A growable copy of the subtitle array. The points responses remove and insert at index 6
	 * here, then notify the adapter.
	 */
	private List<String> mListStrtitle = new ArrayList<String>();
	private myGridViewAdapter mGVAdapter;
	private ShareTools mShareTools;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册广播
		IntentFilter mFilter = new IntentFilter();
		// 登录
		mFilter.addAction("com.smatrt.mianning.bc.user_login");

		// 取消登录
		mFilter.addAction("com.smatrt.mianning.bc.user_cancel");
		mFilter.addAction("com.smatrt.mianning.bc.user_headimg_change");
		mFilter.addAction("com.smatrt.mianning.bc.user_nickname_change");
		mFilter.addAction("com.smatrt.mianning.bc.fragment_change");
		// Registered on the host activity; onDestroy unregisters the same receiver.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Dispatches on the action string. An avatar change reuses loginOk, which reloads both avatar
	 * and nickname, while a nickname change only resets the name text. A tab-change broadcast
	 * refreshes the cache label only when send_int is 4, and send_int reads as 0 when the extra is
	 * absent.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.smatrt.mianning.bc.user_login")) {
				loginOk();
			} else if (intent.getAction().equals("com.smatrt.mianning.bc.user_cancel")) {
				loginCancel();
			} else if (intent.getAction()
					.equals("com.smatrt.mianning.bc.user_headimg_change")) {
				loginOk();
			} else if (intent.getAction().equals("com.smatrt.mianning.bc.user_nickname_change")) {
				nickName.setText(SmartApplication.getInstance()
						.getCurrentUser().getTruename());
			} else if (intent.getAction().equals("com.smatrt.mianning.bc.fragment_change")) {
				Bundle b = intent.getExtras();
				int sendInt = b.getInt("send_int", 0);
				if (sendInt == 4) {
					// 切换到我的界面时刷新缓存大小
					changeCacheSize();
				}
			}

		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree and listeners are built only on the first call; later calls return the
		// cached mRootView.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_my_layout, null);
			headImage = (ImageView) mRootView.findViewById(R.id.my_user_head_image);
			headImage.setOnClickListener(this);
			mShareTools = new ShareTools(getContext());

			gridView = (GridView) mRootView.findViewById(R.id.listview_my);

			// Arrays.asList returns a fixed-size list, so its entries are copied into the
			// ArrayList mListStrtitle, where remove and add at index 6 are allowed.
			mListStr = Arrays.asList(getActivity().getResources().getStringArray(R.array.my_strs2));
			
			for (int i = 0; i < mListStr.size(); i++) {
				
				mListStrtitle.add(mListStr.get(i));
				
			}
			
			
			// The grid count comes from the my_strs1 titles. The subtitle list and the icon typed
			// array are read by the same position, so they need at least as many entries.
			mGVAdapter = new myGridViewAdapter(getActivity(), Arrays.asList(getActivity().getResources().getStringArray(R.array.my_strs1)), mListStrtitle,
					getActivity().getResources().obtainTypedArray(R.array.my_imgs1), 0);
			
			
		
			
			gridView.setAdapter(mGVAdapter);
			nickName = (TextView) mRootView.findViewById(R.id.my_user_name);
			Switch switchPlay = (Switch) mRootView.findViewById(R.id.my_auto_play);
			// Each toggle is saved to preferences immediately; startGetData later sets the switch
			// back from the stored value.
			switchPlay.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
				public void onCheckedChanged(Switch view, boolean isChecked) {
					PreferencesHelper.getInstance().saveAutoPlay(isChecked);
				}
			});
			
			Switch hardDeco = (Switch) mRootView.findViewById(R.id.my_hard_decoding);
			hardDeco.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
				public void onCheckedChanged(Switch view, boolean isChecked) {
					PreferencesHelper.getInstance().saveHardDecoding(isChecked);
				}
			});
			
			cacheSize = (TextView) mRootView.findViewById(R.id.my_cache_size);
			versionName = (TextView) mRootView.findViewById(R.id.my_version_name);
			mRootView.findViewById(R.id.my_collection).setOnClickListener(this);
			mRootView.findViewById(R.id.my_about).setOnClickListener(this);
			
			mRootView.findViewById(R.id.my_version_update).setOnClickListener(this);
			mRootView.findViewById(R.id.my_erweima).setOnClickListener(this);
			mRootView.findViewById(R.id.my_clean_cache).setOnClickListener(this);
			
			
			
			// Position selects the action by grid order: 0 collection, 1 scan, 2 shake, 3 about, 4
			// clean cache, 5 update. Any other position does nothing.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				        switch(position){
				        case 0:
				        	startToCollect();
				        	break;
				        case 1:
				        	startToSaomiao();
				        	break;
				        case 2:
				        	startToShake();
				        	break;
				        case 3:
				        	startToAbout();
				        	break;
			            case 4:
			                  startToCleanCache();
				        	break;
			            case 5:
			            	 startToUpdate();
				        	break;
						default:
							break;
				}
				}
				});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/***
	 * 签到，未登录时先跳转登录
	 */
	private void startSigne()
	{
		// With no current user the login screen opens instead and no sign-in request is sent.
		if(SmartApplication.getInstance().getCurrentUser() == null)
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		}
		else
		{
			GoToSigned();
		}
	}
	
	
	/***
	 * 摇一摇
	 */
	private void startToShake()
	{
		// Shake needs a logged-in user, because the page URL carries the user's username and uid
		// as query parameters.
		if(SmartApplication.getInstance().getCurrentUser() == null)
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			startActivity(intent);
		}else
		{
			Intent intent = new Intent(getActivity(), ShowWapActivity.class);
			String urlString = "http://www.tvstation.example/wap/shake.php?username="+SmartApplication.getInstance().getCurrentUser().getUsername() + "&uid="+ SmartApplication.getInstance().getCurrentUser().getUid();
			// ShowWapActivity reads the page address from send_string and the title from
			// send_title.
			intent.putExtra("send_string", urlString);
			intent.putExtra("send_title", "摇摇乐");
			startActivity(intent);
		}
		
	}
	
	
	/***
	 * 签到
	 */
	private void GoToSigned()
	{
		// Status 1 replaces the subtitle at index 6 with the returned points plus a suffix,
		// refreshes the grid and shows a success toast. Another status shows the server message,
		// and a null response shows the generic data error.
		String url = "http://www.tvstation.example/do/myapi/sign_money.php?uid="+SmartApplication.getInstance().getCurrentUser().getUid();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserResult>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (response.getStatus() == 1) {

						// Requires mListStrtitle to hold at least seven entries.
						mListStrtitle.remove(6);
						mListStrtitle.add(6, response.getUser().getMoney()+"积分");
						mGVAdapter.notifyDataSetChanged();
						ToastHelper.showToastShort("签到成功");
					} else {
						ToastHelper.showToastShort(response.getMsg());
					}
				} else {
					ToastHelper.showToastShort(R.string.data_error);
				}
			}
		}, this);
	}

	
	/***
	 * 获取积分
	 */
	private void GoToMoney()
	{
		// Same index-6 points update as GoToSigned but without the success toast. Any non-1 status
		// shows the generic data error instead of the server message.
		String url = "http://www.tvstation.example/do/myapi/my_money.php?uid="+SmartApplication.getInstance().getCurrentUser().getUid();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserResult>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(UserResult response) {
				if (response != null) {
					if (response.getStatus() == 1) {

						mListStrtitle.remove(6);
						mListStrtitle.add(6, response.getUser().getMoney()+"积分");
						mGVAdapter.notifyDataSetChanged();
					} else {
						ToastHelper.showToastShort(R.string.data_error);
					}
				} else {
					ToastHelper.showToastShort(R.string.data_error);
				}
			}
		}, this);
	}
	
	
	@Override
	protected void startGetData() {
		((Switch) mRootView.findViewById(R.id.my_auto_play)).setChecked(PreferencesHelper.getInstance().getAutoPlay());
		((Switch) mRootView.findViewById(R.id.my_hard_decoding))
				.setChecked(PreferencesHelper.getInstance().getHardDecoding());

		// The label format must match the exact string that startToCleanCache compares against.
		cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
		versionName.setText("版本信息 (" + SmartApplication.getInstance().getVersionName() + ")");

		// loginOk reads the current user directly, so it runs only when one exists.
		if (SmartApplication.getInstance().getCurrentUser() != null)
			loginOk();
	}

	/**
	 * Each case returns at once; ids not listed fall to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_user_head_image:
			startToLogin();
				
			return;
		case R.id.my_collection:
			startToCollect();
			return;
		case R.id.my_erweima:
			startToErweima();	
			return;
		case R.id.my_clean_cache:
			startToCleanCache();
			return;
		case R.id.my_version_update:
			startToUpdate();
			return;
		case R.id.my_about:
			startToAbout();
			return;
		default:
			return;
		}
	}

	
	/***
	 * 扫一扫
	 */
	private void startToSaomiao(){
		
		Intent intent=new Intent(getActivity(),MipcaActivityCapture.class);
		startActivity(intent);
	}
	/**
	 * Callers must ensure a current user exists. A non-empty icon URL is loaded and shown as a
	 * round bitmap once loading completes; otherwise a default drawable is used. An empty nickname
	 * shows a placeholder text.
	 */
	private void loginOk() {
		if (!StringUtil.isEmpty(SmartApplication.getInstance().getCurrentUser().getIcon())) {
			ImageLoader.getInstance().displayImage(SmartApplication.getInstance().getCurrentUser().getIcon(), headImage, new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {
				}
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					// Only a non-null bitmap is rounded and set, so a failed load leaves whatever
					// the loader set on the view.
					if (loadedImage != null)
						headImage.setImageBitmap(ImageUtil
								.getRoundImage(loadedImage));
				}
				public void onLoadingCancelled(String imageUri,
						View view) {
				}
			});
		} else
			headImage.setImageResource(R.drawable.user_gender_boy);

		if (TextUtils.isEmpty(SmartApplication.getInstance().getCurrentUser()
				.getTruename()))
			nickName.setText("您还没有昵称");
		else
			nickName.setText(SmartApplication.getInstance().getCurrentUser()
					.getTruename());
	}

	private void loginCancel() {
		nickName.setText(R.string.no_login);
		headImage.setImageResource(R.drawable.user_gender_boy);
	}

	private void startToAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}
	/**
	 * 清理缓存
	 */
	private void startToCleanCache() {
		// Cleanup is skipped only when the label text is exactly this string, the form it takes
		// when the cache size text is 0M.
		if ("清理缓存 (0M)".equals(cacheSize.getText())) {
			ToastHelper.showToastShort("没有缓存可以清理");
			return;
		}
		// Deletion runs in doInBackground off the UI thread; the label is updated in onPostExecute
		// on the UI thread.
		new CleanAsyncTask().execute();
		return;
	}

	/**
	 * 我的收藏
	 */
	private void startToCollect() {
		Intent intent = new Intent(getActivity(),
				CollectionActivity.class);
		startActivity(intent);
				
				
	}

	/**登录*/
	private void startToLogin() {
		Intent intent = new Intent();
		if (SmartApplication.getInstance().getCurrentUser() == null)
			intent.setClass(getActivity(), UserLoginActivity.class);
		else
			intent.setClass(getActivity(), PersionalActivity.class);

		startActivity(intent);
	}

	/**二维码*/
	private void startToErweima() {
		mShareTools.openShare("示例电视台", "http://www.tvstation.example/apk_url.htm", "");
	}
	/**检查应用的更新*/
	private void startToUpdate() {
		// Only choice 0 gets feedback here, a toast saying the app is current.
		UpdateHelper helper = new UpdateHelper(getContext(), new UpdateHelper.ChooseListener() {
					@Override
					public void ChooseCallBack(int choice) {
						if (0 == choice)
							ToastHelper.showToastShort("当前是最新版本");
					}

					@Override
					public void CherckUpdataOk() {
					}
				});
		helper.checkUpdateInfo();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists; changeCacheSize checks isCreate before
		// touching the label.
		if (getUserVisibleHint())
			changeCacheSize();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		changeCacheSize();
	}

	private void changeCacheSize() {
		// The inherited isCreate flag guards against cacheSize still being null.
		if (isCreate)
			cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
	}

	/**
	 * Deletes the application cache directory, then shows a toast and re-reads the size into the
	 * label.
	 */
	private class CleanAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			FileUtil.deleteFile(SmartContent.APP_CACHE_PATH);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			ToastHelper.showToastShort("清理完成");
			cacheSize.setText("清理缓存 (" + FileUtil.getCacheSize() + ")");
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Draws one grid cell per title. Each cell shows the icon at the same position from the typed
	 * array, the title, and a subtitle from the shared list, except position 5, whose subtitle
	 * always shows the current version name.
	 */
	public  class myGridViewAdapter extends BaseAdapter{
		private Context mContext;
		private List<String> mListStr;
		private List<String> mListStr1;
		private TypedArray imgs;
		
		public myGridViewAdapter(Context context, List<String> mListStr,List<String> mListStr1, TypedArray imgs,int what){
			this.mContext=context;
			this.mListStr=mListStr;
			this.mListStr1=mListStr1;
			this.imgs=imgs;
		}
		
		public int getCount() {
			return mListStr.size();
		}
        
		public Object getItem(int position) { 
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Recycled cells keep their child views in a ViewHolder tag, so findViewById runs only
			// when a new cell is inflated.
			if(convertView==null){
				mHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.my_gv_item, null);
				mHolder.mImageView=(ImageView) convertView.findViewById(R.id.my_gv_img);
				mHolder.mTextView=(TextView) convertView.findViewById(R.id.my_title);
				mHolder.mTextView1=(TextView) convertView.findViewById(R.id.my_midtitle);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder)convertView.getTag();
			}
		      mHolder.mImageView.setImageDrawable(imgs.getDrawable(position));
			  mHolder.mTextView.setText(mListStr.get(position));
			  // 第6项显示当前版本号
			  if(position==5){
				  mHolder.mTextView1.setText("当前版本"+SmartApplication.getInstance().getVersionName());
			  }else{
			  mHolder.mTextView1.setText(mListStr1.get(position));
			  }
			return convertView;
		}
		
		class ViewHolder{
			ImageView mImageView;
			TextView mTextView;
			TextView mTextView1;
		}
	}

	
}
