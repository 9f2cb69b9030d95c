/*
 * Shows one channel's programme bill for one date and keeps it in step with the clock. SetInitPara
 * supplies the channel id, the date and the opening-condition list before startGetData loads the
 * bill. checkData then gives each programme a state that the adapter and the click handler use.
 * When the date is today, mHandler runs a loop: FIND_IF_NEXT_PROGRAM waits for the next programme
 * or 5000 ms, and GET_NEXT_PROGRAM reloads in the background or, after the last programme, asks
 * the host to refresh the date. closeData stops the loop, and taps on playable programmes are
 * broadcast with their URL and state.
 */
package com.smart.fragment.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.smart.adapter.LivePlayerListViewAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.LiveProgram;
import com.smart.model.Result;
import com.smart.utils.DateUtil;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListLiveProgramFragMent extends SmartFragment {

	private ListView mListView;
	private List<LiveProgram> mList;
	private LivePlayerListViewAdapter mAdapter;

	private RelativeLayout loading;
	private ProgressBar loadBar;

	private int id;

	private String playDate;
	
	// 是否已初始化
	private boolean isFirst = false;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == FIND_IF_NEXT_PROGRAM){
				// getDelayTime runs only for a valid bill, and it also sets isLastProgram, which
				// the following GET_NEXT_PROGRAM reads.
				mHandler.sendEmptyMessageDelayed(GET_NEXT_PROGRAM, isIdRight ? getDelayTime() : 5000);
			} else if(msg.what == GET_NEXT_PROGRAM){
				if(stopData){
					return;
				}
				// After the day's last programme the loop ends with a date-refresh broadcast;
				// otherwise a background reload (loadType 1) runs, and its result schedules the
				// next check.
				if(isLastProgram){
					refreshDateView();
					isLastProgram = false;
				} else {
					loadType = 1;
					getData();
				}
			}
		}
	};
	
	private boolean stopData = false;
	
	private boolean isLastProgram = false;
	
	private final static int FIND_IF_NEXT_PROGRAM = 0x6D;
	
	private final static int GET_NEXT_PROGRAM = 0x6E;
	
	private boolean isPlayDate;
	
	private int loadType;
	
	private List<Object> list;
	
	private boolean isIdRight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.live_play_list, null);
			mListView = (ListView) mRootView.findViewById(R.id.list_view);
			loading = (RelativeLayout) mRootView.findViewById(R.id.loading);
			loadBar = (ProgressBar) mRootView.findViewById(R.id.loadbar);
			mList = new ArrayList<LiveProgram>();
			mAdapter = new LivePlayerListViewAdapter(getActivity(), mList,mListView);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A programme in state 0 with no URL cannot be played.
					if(mList.get(position).getUrl() == null && mList.get(position).getState() == 0){
						ToastHelper.showToastShort("视频源不存在");
						return;
					}
					// State 2 (not yet aired, after the current one) and state 3 (aired without a
					// replay URL) ignore taps; any other state is highlighted and sent to the host
					// with its URL.
					if(mList.get(position).getState() != 2 && mList.get(position).getState() != 3){
						curPlayProgramIndex = position;
						changeLiveProgramState(position);
						Intent intent = new Intent("com.smart.mianning.bc.live_program_change");
						intent.putExtra("send_string", mList.get(position).getUrl());
						intent.putExtra("send_int", mList.get(position).getState());
						getActivity().sendBroadcast(intent);
					}
				}
			});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Must run before startGetData, because the request uses id and playDate and the first load
	 * reads list. isPlayDate is true only when playDate equals today as formatted by
	 * DateUtil.dateToString. Clearing stopData lets the loop run again.
	 */
	public void SetInitPara(int id, String playDate, boolean isFirst,List<Object> list) {
		this.id = id;
		this.isFirst = isFirst;
		this.playDate = playDate;
		this.list = list;
		isPlayDate = playDate.equals(DateUtil.dateToString(new Date()));
		stopData = false;
	}
	
	/**
	 * 获取第一次选中项
	 */
	private int getCurLiveId() {
		// Returns the first programme in state 1, or 0 when there is none; the first load scrolls
		// to it.
		for(int i = 0;i < mList.size();i ++){
			if(mList.get(i).getState() == 1){
				return i;
			}
		}
		return 0;
	}

	/**
	 * 通过链接获取位置
	 */
	private int getPositionByUrl(String url) {
		for (int i = 0; i < mList.size(); i++) {
			// A programme without a URL (no replay) never matches.
			if (url.equals(mList.get(i).getUrl())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 通过ID获取位置
	 */
	private int getPositionById(List<LiveProgram> programs, int id) {
		for (int i = 0; i < programs.size(); i++) {
			// Ids are compared as text, so id 12 matches a programme id of "12".
			if (String.valueOf(id).equals(programs.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 是否正常返回
	 */
	private boolean checkIdIsRight(List<LiveProgram> programs) {
		// The programme on air by the clock counts as valid while the bill does not yet mark it
		// aired ("2"); before the first programme starts, or on an empty bill (-1), there is
		// nothing to check.
		int rightId = getIdByTime(programs);
		return rightId < 0 || !programs.get(rightId).getEnabled().equals("2");
	}

	private int curPlayProgramIndex; // 播放视频资源索引
	
	/**
	 * 通过时间获取当前正在播放的节目
	 */
	private int getIdByTime(List<LiveProgram> programs) {
		// Returns the index just before the first programme whose start fails DateUtil.checkTime.
		// With three programmes where only the third fails, it returns 1. It returns -1 when the
		// first fails or the list is empty, and the last index when none fails.
		for (int i = 0; i < programs.size(); i++) {
			if (!DateUtil.checkTime(DateUtil.getDateday(programs.get(i).getTime()))) {
				return i - 1;
			}
		}
		return (programs.size() - 1);
	}

	/**
	 * Removes pending messages. stopData then makes any later GET_NEXT_PROGRAM return at once and
	 * suppresses the date refresh.
	 */
	public void closeData(){
		stopData = true;
		mHandler.removeMessages(FIND_IF_NEXT_PROGRAM);
		mHandler.removeMessages(GET_NEXT_PROGRAM);
	}
	
	/**
	 * 获取延迟时间
	 */
	private long getDelayTime() {
		// Before the first programme starts (index -1) and during the last one the delay runs to
		// midnight; otherwise it runs to the next programme's start.
		int index = getIdByTime(mList);
		// Both midnight paths also set isLastProgram, so GET_NEXT_PROGRAM refreshes the date
		// instead of reloading.
		if (index < (mList.size() - 1)) {
			if (index < 0) {
				isLastProgram = true;
				return DateUtil.getTimeDifference("24:00:00");
			}
			return DateUtil.getTimeDifference(DateUtil.getDateday(mList.get(index + 1).getTime()));
		}
		isLastProgram = true;
		return DateUtil.getTimeDifference("24:00:00");
	}
	
	/**
	 * 显示加载
	 */
	private void showLoading(){
		if(mListView.getVisibility() == View.VISIBLE){
			mListView.setVisibility(View.GONE);
		}
		if(loading.getVisibility() == View.GONE){
			loading.setVisibility(View.VISIBLE);
		}
		if(loadBar.getVisibility() == View.GONE){
			loadBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏加载
	 */
	private void hideLoading(){
		if(mListView.getVisibility() == View.GONE){
			mListView.setVisibility(View.VISIBLE);
		}
		if(loading.getVisibility() == View.VISIBLE){
			loading.setVisibility(View.GONE);
		}
	}
	
	public void changeLiveProgramState(int postion){
		mAdapter.changeData(postion);
	}

	/**
	 * Live highlights the programme on air by the clock; otherwise it highlights the one last
	 * tapped, which is index 0 until a tap.
	 */
	public void changeLiveProgram(boolean isLive){
		if(isLive){
			changeLiveProgramState(getIdByTime(mList));
		} else {
			changeLiveProgramState(curPlayProgramIndex);
		}
	}
	
	/**
	 * 播出日期刷新
	 */
	private void refreshDateView(){
		if(!stopData){
			Intent intent = new Intent("com.smart.mianning.bc.refresh_live_date");
			getActivity().sendBroadcast(intent);
		}
	}
	
	/**
	 * 刷新当前正在播放的节目
	 */
	private void refreshCurPlayProgram(){
		Intent intent = new Intent("com.smart.mianning.bc.refresh_curplay_program");
		getActivity().sendBroadcast(intent);
	}
	
	public void reLoadData(){
		startGetData();
	}
	
	public void setIsInit(boolean isInit){
		this.isInit = isInit;
	}
	
	@Override
	protected void startGetData() {
		loadType = 0;
		getData();
	}
	
	private void getData(){
		// The loading view, which hides the list, appears on a first load, and on a background
		// reload only while the bill is valid.
		if(loadType == 0 || (loadType == 1 && isIdRight)){
			showLoading();
		}
		OkHttpClientManager.getAsyn("http://www.portal.example/do/myapi/get_playbill.php?aid=" + id + "&data=" + playDate,
				new OkHttpClientManager.ResultCallback<Result<LiveProgram>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed first load shows the failure view; a failed background reload
						// retries through checkAgainLater.
						if(loadType == 0){
							showLoadFail();
						} else {
							checkAgainLater();
						}
						ToastHelper.showToastShort(R.string.netword_error);
						hideLoading();
					}
					@Override
					public void onResponse(Result<LiveProgram> response) {
						hideLoading();
						if(response!=null){
							if(response.getStatus()==1){
	    						getDataOk(response.getList());
	    					} else {
	    						// A status other than 1 retries only for background reloads; a
	    						// first load just shows a toast.
	    						if(loadType == 1){
	    							checkAgainLater();
	    						}
	    						ToastHelper.showToastShort(R.string.data_no);
	    					}
						}else{
							if(loadType == 0){
								showLoadFail();
							} else {
								checkAgainLater();
							}
							ToastHelper.showToastShort(R.string.data_error);
						}
					}
				}, this);
	}

	
	/**
	 * A failed background reload is treated as an invalid bill: the next check comes after 5000 ms.
	 */
	private void checkAgainLater(){
		isIdRight = false;
		mHandler.sendEmptyMessage(FIND_IF_NEXT_PROGRAM);
	}

	private void getDataOk(List<LiveProgram> data){
		// The local list shadows the field, so the opening conditions are read through this.list
		// below.
		List<LiveProgram> list = checkData(data);
		// A background reload replaces the shown bill only when it passes checkIdIsRight, and it
		// schedules the next check either way.
		if(loadType == 1){
			isIdRight = checkIdIsRight(list);
			if(isIdRight){
				mList.clear();
				mList.addAll(list);
				refreshCurPlayProgram();
				mAdapter.notifyDataSetChanged();
			}
			Message m = new Message();
			m.what = FIND_IF_NEXT_PROGRAM;
			mHandler.sendMessage(m);
		} else {
			mList.clear();
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			if(!isFirst){
				// 根据打开条件判断播放
				if(!Boolean.parseBoolean(this.list.get(0).toString())){
					if(isPlayDate){
						mAdapter.changeData(-1);
					} else if(playDate.equals(this.list.get(1).toString())){
						mAdapter.changeData(getPositionByUrl(this.list.get(2).toString()));
					}
				}
			}
			// 判断正常
			if(isPlayDate){
				isIdRight = checkIdIsRight(mList);
				// 获取当前播放的节目的下一个节目,并通过时间获取时间差 发送 继续提取数据
				mListView.setSelection(getCurLiveId());
				Message m = new Message();
				m.what = FIND_IF_NEXT_PROGRAM;
				mHandler.sendMessage(m);
			} 
		}
	}
	
	/**
	 * Sets each programme's state in place and returns the same list. For today, aired programmes
	 * (enabled "2") get 0, or 3 when the URL is the text "null". The first unaired one gets 1 and,
	 * on a first load only, is marked playing; later ones get 2. Other dates use only 0 and 3.
	 */
	private List<LiveProgram> checkData(List<LiveProgram> programs){
		// 判断可用项
		boolean isFirstOne = true;
		for(int i = 0;i < programs.size();i ++){
			boolean isCan = programs.get(i).getEnabled().equals("2");
			if(isPlayDate){
				if(isCan){
					if("null".equals(programs.get(i).getUrl())){
						programs.get(i).setState(3);
					}else{
						programs.get(i).setState(0);
					}
				} else if(isFirstOne){
					isFirstOne = false;
					programs.get(i).setState(1);
					if(loadType == 0){
						programs.get(i).setPlaying(true);
					}
				} else {
					programs.get(i).setState(2);
				}
			} else if("null".equals(programs.get(i).getUrl())){
				programs.get(i).setState(3);
			}else{
				programs.get(i).setState(0);
			}
		}
		return programs;
	}
	
}
