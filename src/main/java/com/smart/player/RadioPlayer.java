/*
 * Plays a single station: initData wraps the one Live passed in the intent into a one-item list at
 * position 0, for RadioPlayer_new to play.
 */
package com.smart.player;

import com.smart.activity.RadioPlayer_new;
import com.smart.model.Live;

import java.util.ArrayList;

/**
 * 播放一个电台（send_object 为一个 Live），用 RadioPlayer_new 播放
 */
public class RadioPlayer extends RadioPlayer_new {

	@Override
	protected void initData() {
		mLives = new ArrayList<Live>();
		mLives.add((Live) getIntent().getExtras().getSerializable("send_object"));
		mPosition = 0;
	}
}
