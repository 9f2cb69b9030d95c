/*
 * Plays a live channel in a 16:9 player and shows the programme list for one of the last seven
 * days, with switching between live and catch-up playback. Broadcasts drive most of the flow: a
 * programme tap arrives as live_program_change and calls play, a date refresh rebuilds the date
 * row, and a schedule refresh re-marks the current programme. showDate swaps in a new
 * ListLiveProgramFragMent each time and hands it what is playing (live flag, replay date, url), so
 * play must update that state before the next list is built.
 */
package com.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.fragment.sub.ListLiveProgramFragMent;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.player.SmartMediaPlayer;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 直播频道：播放直播，下面是今天和前六天的节目单，点已播出的节目看回看
 */
public class LivePlayerActivity extends BaseActivity {

	private Live mLive;
	private SmartMediaPlayer mPlayer;
	private LinearLayout mDateLayout;
	private ListLiveProgramFragMent mFragment;

	// 正在显示节目单的日期
	private String mDate;
	// 正在播放直播还是回看
	private boolean isLive = true;
	// 正在播放的回看所在日期和地址
	private String curDate = "";
	/**
	 * Together with isLive and curDate, this is passed to every new programme fragment so it can
	 * mark the item being played.
	 */
	private String curUrl;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.smart.mianning.bc.live_program_change")) {
				// send_int equal to 1 plays the url as live; any other value plays it as a replay
				// of the date currently shown.
				play(intent.getStringExtra("send_string"), intent.getIntExtra("send_int", 0) == 1);
			} else if (action.equals("com.smart.mianning.bc.refresh_live_date")) {
				// 过了午夜，日期往后移
				initDates(false);
			} else if (action.equals("com.smart.mianning.bc.refresh_curplay_program")) {
				// 节目单更新后重新标记正在播放的节目
				if (isLive || mDate.equals(curDate)) {
					mFragment.changeLiveProgram(isLive);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_player);
		mLive = (Live) getIntent().getExtras().getSerializable("send_object");

		View container = findViewById(R.id.live_player_container);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.getScreenWidth(this) * 9 / 16));
		mPlayer = new SmartMediaPlayer(this);
		mPlayer.attach(container, this);
		((TextView) findViewById(R.id.live_player_title)).setText(mLive.getTitle());
		mDateLayout = (LinearLayout) findViewById(R.id.live_player_dates);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.smart.mianning.bc.live_program_change");
		filter.addAction("com.smart.mianning.bc.refresh_live_date");
		filter.addAction("com.smart.mianning.bc.refresh_curplay_program");
		// Registered before the first play and the first list, so their broadcasts are caught; it
		// is unregistered in onDestroy.
		registerReceiver(mReceiver, filter);

		// Starts the live stream before initDates, so the first list is built with isLive true and
		// an empty replay date.
		play(mLive.getLiveurl(), true);
		initDates(true);
	}

	private void play(String url, boolean live) {
		isLive = live;
		curUrl = url;
		if (!live) {
			// A replay always belongs to the day on screen, so its date is taken from mDate; live
			// playback leaves curDate unchanged.
			curDate = mDate;
		}
		mPlayer.setLiveName(mLive.getTitle());
		mPlayer.IsLive(live);
		mPlayer.setVideoPath(url);
	}

	/**
	 * 今天和前六天，选中今天
	 */
	private void initDates(boolean isFirst) {
		mDateLayout.removeAllViews();
		Calendar calendar = Calendar.getInstance();
		// The loop starts six days back and moves one day forward per child, so the seven children
		// run from oldest to today, and child 6 is today.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		for (int i = 6; i >= 0; i--) {
			final String date = DateUtil.dateToString(calendar.getTime());
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTag(date);
			tv.setText(i == 0 ? "今天" : String.format(Locale.CHINA, "%02d-%02d",
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the day already shown does nothing.
					if (!date.equals(mDate)) {
						showDate(date, false);
					}
				}
			});
			mDateLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Always selects today; isFirst is true only on the call from onCreate.
		showDate((String) mDateLayout.getChildAt(6).getTag(), isFirst);
	}

	/**
	 * 显示某天的节目单，并告诉它正在播放什么
	 */
	private void showDate(String date, boolean isFirst) {
		mDate = date;
		for (int i = 0; i < mDateLayout.getChildCount(); i++) {
			TextView tv = (TextView) mDateLayout.getChildAt(i);
			// Highlights the chosen day by comparing each child's date tag.
			tv.setTextColor(getResources().getColor(date.equals(tv.getTag()) ? R.color.player_playing : R.color.player_text));
		}
		if (mFragment != null) {
			// The old fragment's data is closed before the fragment is replaced.
			mFragment.closeData();
		}
		List<Object> list = new ArrayList<Object>();
		// The fragment reads this list by position: the live flag as a string, then the replay
		// date, then the url.
		list.add(String.valueOf(isLive));
		list.add(curDate);
		list.add(curUrl);
		mFragment = new ListLiveProgramFragMent();
		mFragment.SetInitPara(mLive.getId(), date, isFirst, list);
		getSupportFragmentManager().beginTransaction().replace(R.id.live_player_bill, mFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back leaves fullscreen first and closes the screen only from normal size.
		if (mPlayer.isFullScreen()) {
			mPlayer.ExitFullScreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// Teardown runs in this order: stop listening, close the fragment's data, then free the
		// player.
		mFragment.closeData();
		mPlayer.release();
	}
}
