/*
 * Shows a grid of live channels under an embedded player that takes two fifths of the screen
 * height. startGetData fetches the channel list over HTTP. getDataOk refills mListData, marks the
 * first entry and starts it, and grid taps switch channels through startToPlay. A receiver
 * registered in onCreate and removed in onDestroy handles back presses, tab-change broadcasts and
 * battery updates for the player. Visibility changes and onPause/onResume release and restart
 * playback, with isShowUser carrying state from pause to resume. The inner SmartPlayer toggles
 * full screen by resizing the container, switching window flags and orientation, and hiding the
 * grid.
 */
package com.smart.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.activity.MainActivity;
import com.smart.adapter.LiveGridViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.model.Result;
import com.smart.player.SmartMediaPlayer;
import com.smart.utils.ConnectionUtil;
import com.smart.utils.DeviceUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ListLiveFragment extends SmartFragment implements
		AdapterView.OnItemClickListener {

	private BroadcastReceiver mReceiver;

	private GridView mGridView;
	private LiveGridViewAdapter mAdapter;

	private List<Live> mListData = new ArrayList<Live>();
	/**
	 * Index in mListData of the channel last passed to startToPlay; it stays -1 until something
	 * has played, which setUserVisibleHint checks before restarting.
	 */
	private int curPlayPosition = -1;

	private View mpView;
	private SmartPlayer mPlayer;

	// 保存视频大小（原来的）
	private int nTempHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A back press while the player is shown leaves full screen.
				if (intent.getAction().equals(
						"com.smatrt.mianning.bc.on_back_pressed")) {
					mPlayer.ExitFullScreen();
				} else if (intent.getAction().equals(
						"com.smatrt.mianning.bc.fragment_change")) {
					// Only a change message whose send_int is 2 applies here: send_boolean true
					// releases the player, and false restarts it when channels are loaded and the
					// fragment is visible.
					if (intent.getExtras().getInt("send_int") == 2) {
						if (intent.getBooleanExtra("send_boolean", false)) {
							startToReleasePlayer();
						} else {
							if (mListData.size() > 0) {
								if (getUserVisibleHint()) {
									reStartToPlay();
								}
							}
						}
					}
				} else if (intent.getAction().equals(
						Intent.ACTION_BATTERY_CHANGED)) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					int status = intent.getIntExtra("status", 0);
					// Charge percentage: level 45 with scale 50 gives 4500 / 50 = 90. A scale of 0
					// or below leaves 0 instead of dividing, and any result above 100 is capped.
					int curPower = 0;
					if (scale > 0) {
						curPower = (level * 100) / scale;
					}
					if (curPower > 100) {
						curPower = 100;
					}
					if (mPlayer != null) {
						mPlayer.setBatteryLevel(curPower);
						// Only these three statuses change the charging flag; any other status
						// leaves it as it was.
						switch (status) {
						case BatteryManager.BATTERY_STATUS_CHARGING:
							mPlayer.setBatteryCharging(true);
							break;
						case BatteryManager.BATTERY_STATUS_DISCHARGING:
							mPlayer.setBatteryCharging(false);
							break;
						case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
							mPlayer.setBatteryCharging(false);
							break;
						}
					}

				}
			}
		};

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.mianning.bc.on_back_pressed");
		mFilter.addAction("com.smatrt.mianning.bc.fragment_change");
		mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered on the same activity.
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view, player and adapter are built only on the first call, so a recreated view keeps
		// the same player and adapter.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_live_layout, null);
			// Portrait player height: a 1920-pixel-tall screen gives 1920 * 2 / 5 = 768.
			// OnFullScreen restores this height when leaving full screen.
			nTempHeight = DeviceUtil.getScreenHeight(getContext()) * 2 / 5;
			mpView = mRootView.findViewById(R.id.mp_container);
			mPlayer = new SmartPlayer(
					getContext());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, nTempHeight);
			mpView.setLayoutParams(mParams);
			mPlayer.attach(mpView, getActivity());
			mGridView = (GridView) mRootView.findViewById(R.id.live_gridview);
			mAdapter = new LiveGridViewAdapter(getContext(), mListData,
					R.layout.live_gridview_item);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		showProgressDialog();
		OkHttpClientManager
				.getAsyn("http://www.portal.example/do/myapi/livelist.php",
						new OkHttpClientManager.ResultCallback<Result<Live>>() {

							@Override
							public void onError(Request request, Exception e) {
								ToastHelper.showToastShort(R.string.netword_error);
								hideProgressDialog();
							}

							@Override
							public void onResponse(Result<Live> response) {
								// A null response only dismisses the dialog; a status other than 1
								// shows the server message as a toast.
								if (response != null) {
									if (response.getStatus() == 1) {
										getDataOk(response.getList());
									} else {
										ToastHelper
												.showToastShort("获取直播列表失败:"
														+ response.getMsg());
									}
								}
								hideProgressDialog();
							}
						});
	}

	/**
	 * The first entry is marked current and starts playing; an empty list only empties the grid.
	 */
	private void getDataOk(List<Live> lives) {
		// Refilled in place, so the list object handed to the adapter in onCreateView stays the
		// same.
		mListData.clear();
		mListData.addAll(lives);
		if (mListData.isEmpty()) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter.setCurlLiveId(mListData.get(0).getId());
		mAdapter.notifyDataSetChanged();
		startToPlay(0);
	}

	private void startToPlay(int position) {
		curPlayPosition = position;
		mPlayer.setLiveName(mListData.get(position).getTitle());
		mPlayer.IsLive(true);
		// On Wi-Fi the URL goes to setVideoPath. On other connections the user is advised to use
		// Wi-Fi, a waiting mask is shown, and the URL goes to setPlayPath instead.
		if (ConnectionUtil.isWifi(getContext())) {
			mPlayer.setVideoPath(mListData.get(position).getLiveurl());
		} else {
			ToastHelper.showToastLong("建议在WIFI模式下进行视频观看");
			mPlayer.setMaskBg(R.drawable.mp_play_wait_bg);
			mPlayer.setPlayPath(mListData.get(position).getLiveurl());
		}
	}

	private void reStartToPlay() {
		mPlayer.startPlay();
	}

	private void startToReleasePlayer() {
		// A null player is ignored; otherwise the player is paused if playing and then released
		// either way.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mPlayer.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the channel that is already playing does nothing.
		if (position != curPlayPosition) {
			// Tiles are found by tag, so id 7 gives "live_gv_item7". The new tile is marked
			// playing, then the value returned by setCurlLiveId for the new id builds the tag of
			// the tile passed to changeToNoPlay.
			mAdapter.changeToPlay((TextView) mGridView.findViewWithTag("live_gv_item" + mListData.get(position).getId()));
			mAdapter.changeToNoPlay((TextView) mGridView.findViewWithTag("live_gv_item" + mAdapter.setCurlLiveId(mListData.get(position).getId())));
			startToPlay(position);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible restarts playback only after a channel has been started; becoming
		// hidden releases the player only while it is playing.
		if (getUserVisibleHint()) {
			if (mListData.size() > 0 && mPlayer != null
					&& curPlayPosition != -1) {
				reStartToPlay();
			}
		} else {
			if (mListData.size() > 0 && mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.release();
				}
			}
		}
	}

	/**
	 * Set by onPause when it releases a visible player, so that the next onResume restarts
	 * playback once and then clears the flag.
	 */
	private boolean isShowUser = false;
	
	@Override
	public void onResume() {
		super.onResume();
		if (mListData.size() > 0 && mPlayer != null) {
			if(isShowUser){
				reStartToPlay();
				isShowUser = false;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mListData.size() > 0 && mPlayer != null) {
			// Releases only when this fragment is the visible one and its player is not already
			// released.
			if (getUserVisibleHint() && !mPlayer.isRelease()) {
				isShowUser = true;
				mPlayer.release();
			}
		}
	}

	/**
	 * Player subclass whose full-screen toggle also reshapes the fragment and host activity, using
	 * the outer fields mPlayer, mGridView and nTempHeight.
	 */
	private class SmartPlayer extends SmartMediaPlayer {

		public SmartPlayer(Context context) {
			super(context);
		}

		@Override
		public void OnFullScreen(View view) {
			try {
				// 是全屏取消全屏---如果已锁定什么也不做
				if (mPlayer.isFullScreen() && !mPlayer.isLock()) {
					// Broadcasts the exit, returns the container to nTempHeight, restores the
					// non-full-screen window flag, forces portrait, and brings back the host bars
					// and the grid.
					getActivity().sendBroadcast(
							new Intent(
									"com.smatrt.mianning.bc.player_exit_full_screen"));
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, nTempHeight);
					view.setLayoutParams(mParams);
					// 修改标题栏显示
					getActivity().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					((MainActivity) getActivity()).showTopAndBottom();
					mGridView.setVisibility(View.VISIBLE);
				} else {
					// 未锁定进入全屏
					// 如果已锁定什么也不做
					if (mPlayer.isLock()) {
						// This return also skips super.OnFullScreen, so a locked player does not
						// toggle at all.
						return;
					}
					// Entering full screen hides the grid and host bars, broadcasts the change,
					// stretches the container to fill its parent, sets the full-screen window flag
					// and forces landscape.
					mGridView.setVisibility(View.GONE);
					((MainActivity) getActivity()).hideTopAndBottom();
					getActivity().sendBroadcast(
							new Intent(
									"com.smatrt.mianning.bc.player_full_screen"));
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(mParams);
					// 修改标题栏显示
					getActivity().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getActivity().getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} catch (Exception ex) {
				// Any exception during the toggle is printed, and the parent OnFullScreen still
				// runs below.
				System.out.println(ex.getMessage());
			}
			super.OnFullScreen(view);
		}
	}

}
