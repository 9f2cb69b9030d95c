/*
 * Plays a list of radio streams with one MediaPlayer, starting at the given index and moving
 * through the list in a loop. play resets the player, sets the new url and prepares
 * asynchronously. The prepared listener then starts playback, and updateState brings the status
 * text and the play/pause icon level into line. initData must run before the views are set up,
 * because the button visibility and the first play read mLives and mPosition.
 */
package com.smart.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.Live;

import java.io.IOException;
import java.util.List;

/**
 * 电台播放：send_object 电台列表，send_int 播放第几个；上一个、下一个、播放暂停
 */
public class RadioPlayer_new extends BaseActivity implements View.OnClickListener {

	/**
	 * Protected, as is initData, so a subclass can supply the list and the start index.
	 */
	protected List<Live> mLives;
	protected int mPosition;

	private MediaPlayer mMediaPlayer;
	private TextView mName;
	private TextView mState;
	private ImageView mPlayPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_player);
		initData();
		((TextView) findViewById(R.id.title)).setText("电台");
		findViewById(R.id.back).setOnClickListener(this);
		mName = (TextView) findViewById(R.id.radio_name);
		mState = (TextView) findViewById(R.id.radio_state);
		mPlayPause = (ImageView) findViewById(R.id.radio_play_pause);
		mPlayPause.setOnClickListener(this);
		findViewById(R.id.radio_previous).setOnClickListener(this);
		findViewById(R.id.radio_next).setOnClickListener(this);
		// 只有一个电台时没有上一个、下一个
		if (mLives.size() < 2) {
			findViewById(R.id.radio_previous).setVisibility(View.GONE);
			findViewById(R.id.radio_next).setVisibility(View.GONE);
		}

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				updateState();
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mState.setText("播放失败");
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
		play(mPosition);
	}

	@SuppressWarnings("unchecked")
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		mLives = (List<Live>) bundle.getSerializable("send_object");
		mPosition = bundle.getInt("send_int");
	}

	private void play(int position) {
		mPosition = position;
		mName.setText(mLives.get(position).getTitle());
		mState.setText("正在缓冲...");
		// Level 0 is the not-playing icon, which stays until prepare finishes.
		mPlayPause.setImageLevel(0);
		try {
			// reset returns the player to the idle state, which setDataSource needs before a new
			// station can be set.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mLives.get(position).getLiveurl());
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			mState.setText("播放失败");
		}
	}

	private void updateState() {
		boolean playing = mMediaPlayer.isPlaying();
		mState.setText(playing ? R.string.radio_playing : R.string.radio_stopped);
		mPlayPause.setImageLevel(playing ? 1 : 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.radio_previous) {
			// Adding the size before the modulo wraps backwards: with 4 stations, position 0 goes
			// to (0 + 4 - 1) % 4 = 3. Next wraps 3 back to 0.
			play((mPosition + mLives.size() - 1) % mLives.size());
		} else if (id == R.id.radio_next) {
			play((mPosition + 1) % mLives.size());
		} else if (id == R.id.radio_play_pause) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
			}
			updateState();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native player when the screen is destroyed.
		mMediaPlayer.release();
	}
}
