/*
 * Implements a video player widget built around an Android VideoView, with a poster and play
 * button, top and bottom control bars, a lock button, and on-screen volume, brightness and seek
 * indicators. setVideoInfo or immediatelyPlay store the media path, and Play hands it to the
 * VideoView. The MediaPlayer callbacks (prepared, info, error, completion) then start playback and
 * keep the loading spinner and play/pause icon in step. Touches on the video go to a GestureTools
 * instance, whose listener turns slides into volume, brightness or seek changes; a seek is applied
 * only when the gesture ends. A Handler runs a progress refresh loop and a delayed hide of the
 * control bar, and the host supplies brightness, full-screen, thumbnail and touch behaviour
 * through optional callbacks.
 */
package com.smart.newplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.smart.mianning.R;

/**
 * The view is its own listener for clicks, MediaPlayer events and slider changes, so every handler
 * below shares the same fields and the same Handler.
 */
@SuppressLint("NewApi")
public class NativePlayerView extends RelativeLayout implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, Slider.OnValueChangedListener {

    /**
     * Handler message that refreshes the slider and time labels; while the bar is showing and the
     * video plays, it reposts itself every 500 ms.
     */
    public static final int MSG_PLAYER_UPDATE_INFO = 105;
    /**
     * Handler message that hides the control bar. showMPBar sends it delayed, so a newer call
     * replaces the pending one.
     */
    public static final int MSG_PLAYER_HIDE_CONTROL_BAR = 106;
    // 控制栏自动隐藏的延迟(毫秒)
    private static final int MSG_PLAYER_SHOW_CONTROL_BAR_DELAY = 3000;

    private View mThumbnailCtl = null;// 缩略图模块
    private ImageView mThumbnail = null;// 缩略图
    private ImageView mThumbnailPlay = null;// 缩略图上的播放按钮

    private VideoView mVideoView = null;
    private View mVideoViewDefaultBackground = null;
    private ProgressBar mLoading = null;// 缓冲

    private View mTitleTop = null; // 顶部栏
    private ImageView mBack = null;// 后退按钮
    private TextView mTitleContent = null;//标题
    private TextView mTitleTime = null;// 时间
    private ImageView mTitleBattery = null;// 剩余电量
    private ImageView mTitleMore = null;// 更多按钮

    private ImageView mLock = null;//锁屏

    private View mSoundChangeCtl = null;// 控制声音
    private ImageView mSoundValue = null;

    private View mLightChangeCtl = null;// 控制亮度
    private ImageView mLightValue = null;

    private View mFastSeekCtl = null;// 快进快退
    private ImageView mFastSeekWay = null;
    private TextView mFastSeekTime = null;

    private ImageView mUserPauseBtn = null;// 播放、暂停按钮

    private View mCtlBar = null;// 底部栏
    private ImageView mPlayPauseBtn = null;  // 暂停播放按钮
    private TextView mBeforeTextShow = null;// 已播放时间
    private Slider mSlider = null;
    private TextView mAfterTextShow = null; //总时间
    private ImageView mFullScreenBtn = null; // 全屏按钮

    private String mPlayPath = "";// 视频播放路径
    private boolean isLive = false; // isLive 是否是直播
    private boolean isStop = false; // 是否终止播放
    private boolean isFullScreen = false;// 是否是全屏模式
    private boolean isBarShowing = false; // 控制栏是否正在显示
    protected boolean isLocked = false;//屏幕是否锁定

    /**
     * The bottom-bar and top-bar enter/exit animations are loaded once in InitViews and reused on
     * every show and hide.
     */
    public Animation controlInAnim;
    public Animation controlOutAnim;
    public Animation topInAnim;
    public Animation topOutAnim;

    private AudioManager mAM = null;// 管理状态信息
    /**
     * Volume captured at the start of each gesture; slides add an offset to this baseline instead
     * of to the live volume.
     */
    private int mVolume; // 当前音量
    private int mMaxVolume; // 最大音量
    /**
     * Baseline brightness for a slide, refreshed from the host in onGestureBegin. It keeps 0.5
     * only when no light callback is set.
     */
    private float mLight = 0.5f; // 当前亮度 0-1
    /**
     * Set by onHorizontalSliding and cleared in onGestureEnd, so a seek is applied only once, when
     * the finger lifts.
     */
    private boolean isFastSeek = false;// 是否滑动中
    private float slidingDis = 0; // 滑动总共移动距离
    /**
     * Target position in milliseconds, recomputed on every horizontal slide event and passed to
     * seekTo when the gesture ends.
     */
    private long needSeekToTime = 0;// 需要seek到的时间
    private GestureTools mGestures;

    /**
     * Attached to the slider so the host hears about slider touches. Its onTouch returns false, so
     * the slider still handles the event itself.
     */
    OtherTouchListener callBack = new OtherTouchListener();
    private class OtherTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && mOnOtherTouchCallBack != null) {
                mOnOtherTouchCallBack.onTouchDown();
            } else if ((event.getAction() == MotionEvent.ACTION_CANCEL || event
                    .getAction() == MotionEvent.ACTION_UP)
                    && mOnOtherTouchCallBack != null) {
                mOnOtherTouchCallBack.onTouchCancelOrUp();
            }
            return false;
        }
    }

    /**
     * Receives gesture callbacks from GestureTools; the long-press, double-tap and scale callbacks
     * do nothing.
     */
    private GestureTools.TouchListener mTouchListener = new GestureTools.TouchListener() {
        @Override
        public void onLongPress() {

        }
        @Override
        public void onGestureBegin() {
            // 记录当前的音量
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Reading brightness here makes later left slides relative to the brightness at the
            // start of the gesture.
            if (mOnLightSetCallBack != null)
                mLight = mOnLightSetCallBack.getWindowLight();
        }

        @Override
        public void onGestureEnd() {
            // While locked, the indicators and any pending seek stay as they are, and no seekTo
            // happens.
            if (!isLocked) {
                mSoundChangeCtl.setVisibility(View.GONE);
                mLightChangeCtl.setVisibility(View.GONE);
                if (isFastSeek) { // 快进快退
                    mFastSeekCtl.setVisibility(View.GONE);
                    isFastSeek = false;
                    mVideoView.seekTo((int)needSeekToTime);
                    showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY); // 延迟隐藏控制栏
                }
            }
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onScale(float f, int state) {

        }
        @Override
        public void onLeftSlide(float percent) {
            // The left side adjusts brightness only when the host can set window brightness;
            // otherwise it falls back to volume, the same as the right side.
            if (!isLocked) {
                if (mOnLightSetCallBack != null) { // 亮度
                    controlLight(percent);
                }else {
                    controlVolume(percent);
                }
            }
        }
        @Override
        public void onRightSlide(float percent) {
            if (!isLocked) controlVolume(percent);
        }

        @Override
        public void onSingleTap() {
            showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY);
        }

        @Override
        @SuppressLint("InlinedApi")
        public void onHorizontalSliding(boolean isRight, float dis) {
            // Seeking is disabled for live streams and while the screen is locked.
            if (!isLocked && !isLive){
                mSoundChangeCtl.setVisibility(View.GONE);
                mLightChangeCtl.setVisibility(View.GONE);

                if (isRight) {
                    mFastSeekWay.setBackgroundResource(R.drawable.mp_fastforward);
                } else {
                    mFastSeekWay.setBackgroundResource(R.drawable.mp_rewind);
                }
                mFastSeekCtl.setVisibility(View.VISIBLE);
                // Rewind distance becomes negative, so the same formula moves backwards from the
                // current position.
                dis = isRight? dis : -dis;
                slidingDis = dis; // 用于结束滑动时计算快进快退时间

                // The cast applies to slidingDis before dividing, so the offset moves in whole
                // seconds per 7 units. For example, dis 35 gives 35/7*1000 = 5000 ms, and dis 20
                // gives 2*1000 = 2000 ms.
                needSeekToTime = mVideoView.getCurrentPosition()
                        + (long) slidingDis / 7 * 1000;
                // Forward seeks are capped at the duration. Backward seeks that reach zero or
                // below become 1 ms.
                if (isRight){
                    needSeekToTime = needSeekToTime > mVideoView.getDuration()? mVideoView.getDuration() : needSeekToTime;
                }else {
                    needSeekToTime= needSeekToTime>0? needSeekToTime : 1;
                }

                mFastSeekTime.setText(DateUtils.generateTime(needSeekToTime)
                        + "/"+ DateUtils.generateTime(mVideoView.getDuration()));
                isFastSeek = true;
            }
        }
    };

    /**
     * Attached to the VideoView. It reports down/up/cancel to the host and forwards every event to
     * GestureTools. Returning true consumes the touch so the gesture sequence keeps arriving here.
     */
    private class MPTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            if (mEvent.getAction() == MotionEvent.ACTION_DOWN
                    && mOnPlayerTouchCallBack != null) {
                mOnPlayerTouchCallBack.onTouchDown();
            } else if ((mEvent.getAction() == MotionEvent.ACTION_CANCEL || mEvent
                    .getAction() == MotionEvent.ACTION_UP)
                    && mOnPlayerTouchCallBack != null) {
                mOnPlayerTouchCallBack.onTouchCancelOrUp();
            }

            mGestures.onTouchEvent(mEvent);

            return true;
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // setProgress runs on every tick. The loop stops once the bar hides (hideMPBar also
            // removes queued ticks) or playback stops.
            if (msg.what == MSG_PLAYER_UPDATE_INFO) { // 更新播放进度
                setProgress();
                if (isBarShowing && mVideoView.isPlaying()) {
                    // 更新播放进度
                    // 延迟执行函数
                    Message newMsg = obtainMessage(MSG_PLAYER_UPDATE_INFO);
                    sendMessageDelayed(newMsg, 500);
                }
            } else if (msg.what == MSG_PLAYER_HIDE_CONTROL_BAR) { // 隐藏控制栏
                hideMPBar();
                // Clears any other queued hide message left behind after this one ran.
                mHandler.removeMessages(MSG_PLAYER_HIDE_CONTROL_BAR);

            }
        }
    };

    private ShowThumbnailCallBack mShowThumbnailCallBack = null;
    private OnFullScreenCallBack mOnFullScreenCallBack = null;
    private OnLightSetCallBack mOnLightSetCallBack = null;
    private OnTouchCallBack mOnPlayerTouchCallBack = null;
    private OnTouchCallBack mOnOtherTouchCallBack = null;

    public NativePlayerView(Context context) {
        this(context, null);
    }

    public NativePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before InitViews looks up child ids, and
     * InitViews must run before InitData attaches listeners to those views.
     */
    public NativePlayerView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_default_player, this, true);
        InitViews();
        InitData();
    }

    public void onClick(View v) {
        // The poster's play button starts playback only after a path has been stored by
        // setVideoInfo or immediatelyPlay.
        if (v == mThumbnailPlay) { //播放缩略图pic
            if (!mPlayPath.isEmpty()) {
                Play();
            }
        } else { // 控制视频播放
            // Any other click shows the bar and restarts the 3 s auto-hide countdown.
            showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY); // 重置定时消息
            // The lock button works even while locked. Its image ends at level 3 when locked and
            // level 0 when unlocked.
            if ( v == mLock) { // 锁屏，只改变锁屏图片
                if (isLocked) {
                    mLock.setImageLevel(1);
                } else {
                    mLock.setImageLevel(2);
                }
                isLocked = !isLocked;
                if (isLocked) {
                    mLock.setImageLevel(3);
                } else {
                    mLock.setImageLevel(0);
                }

            } else if (!isLocked) {

                if (v == mPlayPauseBtn) { // 控制播放暂停按钮
                    // The pause overlay visibility is chosen from the state before toggling: it
                    // appears when pausing and disappears when resuming.
                    if (mVideoView.isPlaying())
                        mUserPauseBtn.setVisibility(View.VISIBLE);
                    else
                        mUserPauseBtn.setVisibility(View.GONE);
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                    }
                    UpdatePlayPauseBtn();

                } else if (v == mFullScreenBtn) { // 控制全屏按钮
                    OnFullScreen(!isFullScreen);
                } else if (v == mBack) { // 退出全屏
                    OnFullScreen(!isFullScreen);
                } else if (v == mUserPauseBtn) { // 继续播放按钮
                    mUserPauseBtn.setVisibility(View.GONE);
                    mVideoView.start();
                }
            } else {
                // While locked, every control other than the lock button is ignored, and this
                // skips the second bar refresh.
                return;
            }
            showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY); // 重置定时消息
        }
    }

    /**
     * The slider value runs from 0 to 1000, matching setProgress. For example, value 250 with a
     * 120000 ms duration seeks to 30000 ms. Dragging while paused also resumes playback.
     */
    @Override
    public void onValueChanged(int value) {
        if (!isLive && !isLocked) {
            double percent = value / 1000.0;
            double dPosition = percent * mVideoView.getDuration();

            if (!mVideoView.isPlaying()) {
                mVideoView.start();
                mUserPauseBtn.setVisibility(View.GONE);
            }
            mVideoView.seekTo((int) Math.round(dPosition));
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) { // 缓冲情况
        // Buffering start pauses the video and shows the spinner. Buffering end restarts it and
        // then falls through to the rendering-start case, which hides the spinner and pause
        // overlay.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    if (mLoading.getVisibility() == View.GONE)
                        mLoading.setVisibility(View.VISIBLE);
                } else {
                    mLoading.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                    mVideoView.requestFocus();
                }
            case  MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mUserPauseBtn.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        
        UpdatePlayPauseBtn();
        return false;
    }

    public void onCompletion(MediaPlayer mp) {
        UpdatePlayPauseBtn();

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own.
     * The spinner is hidden and the bar is shown instead.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mLoading.setVisibility(View.GONE);

        UpdatePlayPauseBtn();
        showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY); // 重置定时消息
        return true;
    }

    /**
     * Called once the URI passed in Play is ready. Playback starts here, which is why Play itself
     * never calls start.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        mVideoView.requestFocus();

        mLoading.setVisibility(View.GONE);
        UpdatePlayPauseBtn();

        //更新信息
        showMPBar(MSG_PLAYER_SHOW_CONTROL_BAR_DELAY); // 重置定时消息
    }

    /**
     * Casts the found view to whatever type the assignment expects; a mismatched id type fails
     * with ClassCastException at the call site.
     */
    @SuppressWarnings({"SameParameterValue", "unchecked"})
    private <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    // 控件初始化
    private void InitViews() {

        // 图片背景相关
        mThumbnailCtl = $(R.id.mp_poster);
        mThumbnail = $(R.id.mp_poster_thumbnail);
        mThumbnailPlay = $(R.id.mp_poster_mask_play);
        // 播放背景相关
        mVideoView = $(R.id.mp_player_view);
        mVideoViewDefaultBackground = $(R.id.mp_default_bg);
        mLoading = $(R.id.mp_loading);
        // 视频顶部MView,包括返回按钮、标题、时间、电池、更多按钮
        mTitleTop = $(R.id.mp_control_top);
        mBack = $(R.id.mp_control_top_back);
        mTitleContent = $(R.id.mp_control_top_title);
        mTitleTime = $(R.id.mp_control_top_time);
        mTitleBattery = $(R.id.mp_control_top_battery);
        mTitleMore = $(R.id.mp_control_top_more);
        // 锁屏
        mLock = $(R.id.mp_lock_button);
        // 音量调节
        mSoundChangeCtl = $(R.id.mp_sound_change);
        mSoundValue = $(R.id.mp_sound_per);
        // 亮度调节
        mLightChangeCtl = $(R.id.mp_light_change);
        mLightValue = $(R.id.mp_light_per);
        // 快速拖动
        mFastSeekCtl = $(R.id.mp_fast_seek);
        mFastSeekWay = $(R.id.play_fast_seek_way);
        mFastSeekTime = $(R.id.play_sliding_time);
        // 暂停
        mUserPauseBtn = $(R.id.mp_user_pause);
        // 视频底部MView, 包括暂停播放开始按钮、已播放时间、总时间、全屏按钮
        mCtlBar = $(R.id.mp_control_bar);
        mPlayPauseBtn = $(R.id.mp_bar_play_pause);
        mBeforeTextShow = $(R.id.mp_bar_time_current);
        mSlider = $(R.id.mp_bar_progress);
        mAfterTextShow = $(R.id.mp_bar_time_total);
        mFullScreenBtn = $(R.id.mp_bar_fullscreen);

        controlInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_bottom_enter);
        controlOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_bottom_out);
        topInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_top_enter);
        topOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mp_top_out);
    }

    // 数据初始化操作
    private void InitData() {
        // The maximum music-stream volume is read once and used by SetVolume and ShowVolume to
        // scale and clamp.
        mAM = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mThumbnailPlay.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mLock.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mFullScreenBtn.setOnClickListener(this);
        mUserPauseBtn.setOnClickListener(this);

        // Clicks on the widget itself go through onClick's non-poster branch, so tapping anywhere
        // outside the handled controls shows the bar.
        setOnClickListener(this);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        mSlider.setOnValueChangedListener(this);

        // GestureTools is built on this view, but it only receives events through MPTouchListener
        // on the VideoView.
        mGestures = new GestureTools(this);
        mGestures.setTouchListener(mTouchListener, true);

        mVideoView.setOnTouchListener(new MPTouchListener());
        mSlider.setOnTouchListener(callBack);

        mFullScreenBtn.setImageLevel(0);
        mVideoView.requestFocus();
        mCtlBar.requestFocus();
    }

    // 显示声音的图形
    private void ShowVolume(int value) {
        // The product is divided as an integer before rounding. For example, with max 15 and value
        // 7, 84/15 gives level 5. The level is kept within the 12-step range of the volume image.
        int nLevel = Math.round(value * 12 / mMaxVolume);
        if (nLevel < 0)
            nLevel = 1;
        if (nLevel > 12)
            nLevel = 12;
        mSoundValue.setImageLevel(nLevel);
    }

    // 设置媒体音量
    @SuppressWarnings("SuspiciousNameCombination")
    private void SetVolume(int value) {
        if (value > mMaxVolume)
            value = mMaxVolume;
        else if (value < 0)
            value = 0;
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        ShowVolume(value);
    }

    private void controlVolume(float percent) {
        if (mFastSeekCtl.getVisibility() == View.VISIBLE)
            mFastSeekCtl.setVisibility(View.GONE);
        if (mLightChangeCtl.getVisibility() == View.VISIBLE)
            mLightChangeCtl.setVisibility(View.GONE);
        mSoundChangeCtl.setVisibility(View.VISIBLE);
        // Percent scales the maximum volume and is added to the gesture's baseline. For example,
        // max 15, percent 0.2 and baseline 5 give 3 + 5 = 8.
        SetVolume((int) (mMaxVolume * percent) + mVolume);
    }

    // 显示亮度的图形
    private void ShowLight(float value) {

        // Brightness 0..1 maps to 12 image steps; for example, 0.5 rounds to level 6.
        int nLevel = Math.round(12 * value);

        if (nLevel < 0) {
            nLevel = 1;
        }
        if (nLevel > 12) {
            nLevel = 12;
        }

        mLightValue.setImageLevel(nLevel);
    }

    // 设置窗口的当前亮度
    private void SetLight(float value) {
        if (value > 1) {
            value = 1;
        } else if (value < 0) {
            value = 0;
        }

        if (mOnLightSetCallBack != null)
            mOnLightSetCallBack.setWindowLight(value);

        ShowLight(value);
    }

    private void controlLight(float percent) {
        if (mFastSeekCtl.getVisibility() == View.VISIBLE)
            mFastSeekCtl.setVisibility(View.GONE);
        if (mSoundChangeCtl.getVisibility() == View.VISIBLE)
            mSoundChangeCtl.setVisibility(View.GONE);
        mLightChangeCtl.setVisibility(View.VISIBLE);
        // The brightness change is relative to mLight, the value read at gesture start. For
        // example, a baseline of 0.4 plus 0.3 sets 0.7.
        SetLight(percent + mLight);
    }

    // 播放
    private void Play() {
        mThumbnailCtl.setVisibility(View.GONE);// 关闭缩略图容器
        mVideoView.setVisibility(View.VISIBLE);

        isStop = false;
        mVideoView.setVideoURI(Uri.parse(mPlayPath));
        mVideoView.requestFocus();
        mLoading.setVisibility(View.VISIBLE);
    }

    // 更新播放按钮
    private void UpdatePlayPauseBtn() {
        // Image level 1 means the video is playing and 0 means it is not; the level is re-read
        // from the VideoView each time rather than tracked.
        if (mVideoView.isPlaying()) {// 正在播放
            mPlayPauseBtn.setImageLevel(1);
        } else {
            mPlayPauseBtn.setImageLevel(0);
        }
    }

    // 全屏
    private void OnFullScreen(boolean isFullScreen) {
        if (mOnFullScreenCallBack != null)
            mOnFullScreenCallBack.OnFullScream(isFullScreen);

        this.isFullScreen = isFullScreen;
        if (this.isFullScreen) {
            mFullScreenBtn.setVisibility(View.GONE);
            mTitleTop.setVisibility(View.VISIBLE);
            mLock.setVisibility(View.VISIBLE);
        } else {
            mFullScreenBtn.setVisibility(View.VISIBLE);
            mTitleTop.setVisibility(View.GONE);
            mLock.setVisibility(View.GONE);
        }
    }

    // 设置播放进度
    private void setProgress() {

        // Live streams skip this update, so the live label set in setVideoInfo stays in place of
        // the elapsed time.
        if (!isLive) {
            long curPos = mVideoView.getCurrentPosition();
            long dur = mVideoView.getDuration();
            if (mSlider != null && dur > 0) {
                // The position is scaled to the slider's 0..1000 range. For example, 30000 ms of a
                // 120000 ms video gives 250. A zero duration leaves the slider untouched.
                mSlider.setValue((int) (1000 * curPos / dur));
            }
            mBeforeTextShow.setText(DateUtils.generateTime(curPos));
            mAfterTextShow.setText(DateUtils.generateTime(dur));
        }
    }

    private void SendMPBarHandleMessage(int milliseconds) {
        // Starts the progress loop right away. A positive delay then replaces any pending hide
        // message with a new one, which restarts the auto-hide countdown.
        mHandler.sendEmptyMessage(MSG_PLAYER_UPDATE_INFO);
        Message msg = mHandler.obtainMessage(MSG_PLAYER_HIDE_CONTROL_BAR);
        if (milliseconds > 0) {
            try {
                mHandler.removeMessages(MSG_PLAYER_HIDE_CONTROL_BAR);
                mHandler.sendMessageDelayed(msg, milliseconds);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void UpdateBatteryImageView() {
        // The battery capacity and status properties of BatteryManager need API 21, so the icon is
        // hidden on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTitleBattery.setVisibility(View.VISIBLE);
            BatteryManager batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
            int batteryPer = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            int batteryStatus = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            // Charging uses level 6 and full uses level 7. Otherwise capacity picks a level: ≤20
            // gives 1, ≤50 gives 2, ≤80 gives 3, under 98 gives 4, and anything else gives 5.
            if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    mTitleBattery.setImageLevel(7);
                } else {
                    mTitleBattery.setImageLevel(6);
                }
            } else {
                if (batteryPer <= 20) {
                    mTitleBattery.setImageLevel(1);
                } else if (batteryPer <= 50) {
                    mTitleBattery.setImageLevel(2);
                } else if (batteryPer <= 80) {
                    mTitleBattery.setImageLevel(3);
                } else if (batteryPer < 98) {
                    mTitleBattery.setImageLevel(4);
                } else {
                    mTitleBattery.setImageLevel(5);
                }
            }
        } else {
            mTitleBattery.setVisibility(View.GONE);
        }
    }

    // VideoOptionBar 动画控制栏 打开
    private void showMPBar(int milliseconds) {
        // Animations and visibility changes run only on the hidden-to-shown transition; repeat
        // calls just refresh the clock, the icon and the timers.
        if (!isBarShowing) {
            setProgress();
            mCtlBar.setVisibility(View.VISIBLE);
            mCtlBar.startAnimation(controlInAnim);
            mCtlBar.requestFocus();
            isBarShowing = true;
            if (isFullScreen) {
                mLock.setVisibility(View.VISIBLE);
                mTitleTop.setVisibility(View.VISIBLE);
                mTitleTop.startAnimation(topInAnim);
            } else {
                mTitleTop.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            }

        }

        // 更新时间
        if (isFullScreen) {
            mTitleTime.setText(DateUtils.getDateTime());
            UpdateBatteryImageView();
        }

        UpdatePlayPauseBtn();
        SendMPBarHandleMessage(milliseconds);
    }

    // VideoOptionBar 隐藏
    protected void hideMPBar() {
        if (isBarShowing) {
            try {
                // Removing queued ticks stops the 500 ms progress loop while the bar is hidden.
                mHandler.removeMessages(MSG_PLAYER_UPDATE_INFO);

                if (isFullScreen) {
                    mTitleTop.setVisibility(View.GONE);
                    mTitleTop.startAnimation(topOutAnim);
                }

                mCtlBar.setVisibility(View.GONE);
                mCtlBar.startAnimation(controlOutAnim);

                // The lock button hides with the bar, so unlocking first needs a tap that shows
                // the bar again.
                mLock.setVisibility(View.GONE);

                isBarShowing = false;
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /*
     *
     * setter
     */

    public void setShowThumbnailCallBack(
            ShowThumbnailCallBack mShowThumbnailCallBack) {
        this.mShowThumbnailCallBack = mShowThumbnailCallBack;
    }

    public void setOnFullScreenCallBack(
            OnFullScreenCallBack mOnFullScreenCallBack) {
        this.mOnFullScreenCallBack = mOnFullScreenCallBack;
    }

    public void setOnLightSetCallBack(OnLightSetCallBack mOnLightSetCallBack) {
        this.mOnLightSetCallBack = mOnLightSetCallBack;
    }

    public void setOnPlayerTouchCallBack(
            OnTouchCallBack mOnPlayerTouchCallBack) {
        this.mOnPlayerTouchCallBack = mOnPlayerTouchCallBack;
    }

    public void setmOnOtherTouchCallBack(OnTouchCallBack mOnOtherTouchCallBack) {
        this.mOnOtherTouchCallBack = mOnOtherTouchCallBack;
    }

    /*
     *
     * 对外的函数实现
     */

    // 设置封面
    public void setVideoInfo(String sTitle, String sThumbnail, String sMediaPath, boolean isLive) {
        mThumbnailCtl.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
        mTitleContent.setText(sTitle); // 设置标题
        if (null != mShowThumbnailCallBack) { // 显示图片
            mShowThumbnailCallBack.ShowThumbnail(mThumbnail, sThumbnail);
        }
        this.mPlayPath = sMediaPath;

        this.isLive = isLive;
        if (this.isLive) {
            mBeforeTextShow.setText(R.string.live_title);
            mAfterTextShow.setVisibility(View.GONE);
        } else {
            mAfterTextShow.setVisibility(View.VISIBLE);
        }
    }

    // 直接播放
    public void immediatelyPlay(String sMediaPath, boolean isLive) {
        this.mPlayPath = sMediaPath;
        this.isLive = isLive;

        Play();
    }

    // 是否显示全屏按钮
    public void setOnFullScream(boolean ison) {
        if (!ison) {
            mFullScreenBtn.setEnabled(false);
            mFullScreenBtn.setVisibility(View.GONE);
        }
    }

    // 播放
    public void start() {
        if (!mVideoView.isPlaying())
            mVideoView.start();
        UpdatePlayPauseBtn();
    }

    // 暂停
    public void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        UpdatePlayPauseBtn();
    }

    // 停止
    public void stop() {
        // Pauses first, then stopPlayback, leaving the play/pause icon at level 0.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mVideoView.stopPlayback();
        isStop = true;
        UpdatePlayPauseBtn();
    }

    public boolean isFullScreen(){
        return isFullScreen;
    }

    public boolean isLive(){
        return isLive;
    }

    // 退出
    public void release() {
        // Clears both queued messages so no tick or hide touches the views after release, then
        // suspends the VideoView.
        mHandler.removeMessages(MSG_PLAYER_UPDATE_INFO);
        mHandler.removeMessages(MSG_PLAYER_HIDE_CONTROL_BAR);

        if (mVideoView != null)
            mVideoView.suspend();
    }

    /**
     * Goes through onClick as a tap would, so it toggles full screen rather than forcing it off,
     * and it does nothing to full screen while the lock is on.
     */
    public void ExitFullScreen(){
        mFullScreenBtn.performClick();
    }
    /*
     *
     * 接口声明
     */

    public interface OnTouchCallBack {
        void onTouchDown();

        void onTouchCancelOrUp();
    }

    public interface ShowThumbnailCallBack {
        void ShowThumbnail(ImageView thumbnail, String url);
    }

    public interface OnFullScreenCallBack {
        void OnFullScream(boolean isFullScreen);
    }

    /**
     * The host owns window brightness. Values passed in are already clamped to 0..1, and the
     * getter supplies the baseline at each gesture start.
     */
    public interface OnLightSetCallBack {
        void setWindowLight(float light);

        float getWindowLight();
    }
}
