/*
 * Full-screen black dialog that places a container sized as a 16:9 box across the screen width,
 * attaches a SmartMediaPlayer to it, and starts the given address. dismiss leaves full screen if
 * needed and releases the player.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.smart.player.SmartMediaPlayer;
import com.smart.utils.DeviceUtil;

/**
 * 全屏黑底的对话框，立即播放一个视频地址，关闭时释放播放器
 */
public class PlayVideoDialog extends Dialog {

	private Activity mActivity;
	private String mUrl;
	private SmartMediaPlayer mPlayer;

	public PlayVideoDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The context must be an Activity, since the player is attached with it, and other
		// contexts fail this cast.
		mActivity = (Activity) context;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(getContext());
		FrameLayout container = new FrameLayout(getContext());
		// Height is width * 9 / 16 in integer math, e.g. a 1080-pixel-wide screen gives 607.
		root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.getScreenWidth(getContext()) * 9 / 16, Gravity.CENTER));
		setContentView(root);
		mPlayer = new SmartMediaPlayer(getContext());
		mPlayer.attach(container, mActivity);
		mPlayer.setVideoPath(mUrl);
	}

	@Override
	public void dismiss() {
		if (mPlayer != null) {
			// Full-screen mode is left before the player is released.
			if (mPlayer.isFullScreen()) {
				mPlayer.ExitFullScreen();
			}
			mPlayer.release();
		}
		super.dismiss();
	}
}
