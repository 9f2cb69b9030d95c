/*
 * Adds host-side behaviour to the NativePlayerView video view. attach inserts the view into a
 * container and links full-screen switching and screen brightness to the host activity. The path
 * setters record the source so startPlay can reload it after release. Battery state is mapped to a
 * level of the top-bar icon. attach must run before any full-screen switch, since OnFullScreen
 * does nothing without an activity.
 */
package com.smart.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.smart.mianning.R;
import com.smart.newplayer.NativePlayerView;

/**
 * 应用里所有视频的播放器，界面和手势由 NativePlayerView 提供。
 * attach 后放进容器；setVideoPath 立即播放，setPlayPath 显示封面、点击播放。
 */
public class SmartMediaPlayer extends NativePlayerView {

    /**
     * Both are set by attach. The container is the view that grows to full screen.
     */
    private Activity mActivity;
    private View mContainer;
    // 容器原来的高度，退出全屏时恢复
    private int nTempHeight;

    private String mTitle = "";
    private String mPath = "";
    private boolean isLive = false;
    /**
     * Set by release and cleared by either path setter. startPlay uses it to decide whether to
     * reload.
     */
    private boolean isRelease = false;

    /**
     * Until the host reports real values, the defaults show a full battery that is not charging.
     */
    private int mBatteryLevel = 100;
    private boolean isCharging = false;

    public SmartMediaPlayer(Context context) {
        super(context);
    }

    public void attach(View container, Activity activity) {
        mContainer = container;
        mActivity = activity;
        // With no layout params yet, the container is later restored to wrap its content.
        nTempHeight = container.getLayoutParams() != null ? container.getLayoutParams().height
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        ((ViewGroup) container).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnFullScreenCallBack(new OnFullScreenCallBack() {
            @Override
            public void OnFullScream(boolean isFullScreen) {
                // The callback's flag is ignored, because OnFullScreen reads isFullScreen()
                // itself.
                OnFullScreen(mContainer);
            }
        });
        // 左侧上下滑动调节窗口亮度
        setOnLightSetCallBack(new OnLightSetCallBack() {
            @Override
            public void setWindowLight(float light) {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.screenBrightness = light;
                mActivity.getWindow().setAttributes(lp);
            }

            @Override
            public float getWindowLight() {
                float light = mActivity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so
                // sliding starts from the middle value 0.5.
                return light < 0 ? 0.5f : light;
            }
        });
    }

    public void setLiveName(String name) {
        // A null name becomes an empty title.
        mTitle = name == null ? "" : name;
        ((TextView) findViewById(R.id.mp_control_top_title)).setText(mTitle);
    }

    public void IsLive(boolean isLive) {
        this.isLive = isLive;
    }

    // 立即播放
    public void setVideoPath(String path) {
        mPath = path;
        isRelease = false;
        immediatelyPlay(path, isLive);
    }

    // 显示封面，点击播放
    public void setPlayPath(String path) {
        mPath = path;
        isRelease = false;
        setVideoInfo(mTitle, null, path, isLive);
    }

    // 封面图片
    public void setMaskBg(int resId) {
        ((ImageView) findViewById(R.id.mp_poster_thumbnail)).setImageResource(resId);
    }

    // 继续播放；已释放的从头加载，还在显示封面的仍等点击
    public void startPlay() {
        // After release, a visible poster means the video had not started yet, so the cover is set
        // up again and waits for a tap. Otherwise the video plays again at once. Without a
        // release, start() resumes playback.
        if (isRelease && findViewById(R.id.mp_poster).getVisibility() == VISIBLE) {
            setPlayPath(mPath);
        } else if (isRelease) {
            setVideoPath(mPath);
        } else {
            start();
        }
    }

    public boolean isPlaying() {
        return ((VideoView) findViewById(R.id.mp_player_view)).isPlaying();
    }

    @Override
    public void release() {
        super.release();
        isRelease = true;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public boolean isLock() {
        return isLocked;
    }

    public void setBatteryLevel(int level) {
        mBatteryLevel = level;
        showBattery();
    }

    public void setBatteryCharging(boolean charging) {
        isCharging = charging;
        showBattery();
    }

    // 顶部栏电量图标：1-5 按电量，6 充电中，7 充满
    private void showBattery() {
        // Examples when not charging: 85% gives 4, 98% gives 5 and 20% gives 1. When charging,
        // 100% gives 7 and anything lower gives 6.
        int level;
        if (isCharging) {
            level = mBatteryLevel >= 100 ? 7 : 6;
        } else if (mBatteryLevel <= 20) {
            level = 1;
        } else if (mBatteryLevel <= 50) {
            level = 2;
        } else if (mBatteryLevel <= 80) {
            level = 3;
        } else if (mBatteryLevel < 98) {
            level = 4;
        } else {
            level = 5;
        }
        ((ImageView) findViewById(R.id.mp_control_top_battery)).setImageLevel(level);
    }

    /**
     * 全屏切换时调用（此时 isFullScreen() 还是切换前的状态）：
     * 容器铺满并横屏，或恢复原高度并竖屏
     */
    public void OnFullScreen(View container) {
        // Ignored while the controls are locked, or before attach has supplied an activity.
        if (isLock() || mActivity == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (isFullScreen()) {
            // Leaving full screen restores the original height, clears the full-screen window flag
            // and returns to portrait. Entering fills the parent and switches to landscape.
            lp.height = nTempHeight;
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        container.setLayoutParams(lp);
    }
}
