/*
 * Drives one SmartMediaPlayer, attached into a FrameLayout 300 pixels high inside a vertical
 * LinearLayout, through a single scenario: the poster and its play button, the control bar's timed
 * hiding, play and pause, seeking by slider, and full screen with the lock. Playback runs on
 * Robolectric's ShadowVideoView, so the test sets the duration and fires the prepared listener
 * itself, and it advances the main looper by hand to reach timed events. An anonymous subclass
 * records the container handed to OnFullScreen. Stub.start() and Stub.stop() bracket each test,
 * and only CountyServer.HOST is used from it here.
 */
package com.smart.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.smart.Stub;
import com.smart.mianning.R;
import com.smart.newplayer.Slider;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

/** NativePlayerView's controls through SmartMediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    /**
     * Sends one ACTION_UP at the given fraction of the view's width between its left and right
     * padding, at y 5, with no ACTION_DOWN before it. Example: width 400 with 20 padding on each
     * side and fraction 0.25 gives x = 20 + 360 * 0.25 = 110.
     */
    static void tap(View v, float fraction) {
        float x = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) * fraction;
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void posterPlayBarPauseSeekLockFullScreen() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout box = new FrameLayout(a);
        root.addView(box, new LinearLayout.LayoutParams(-1, 300));
        a.setContentView(root);
        // One-element array so the anonymous subclass below can write to it; it holds the last
        // container passed to OnFullScreen.
        final View[] full = new View[1];
        SmartMediaPlayer p = new SmartMediaPlayer(a) {
            @Override
            public void OnFullScreen(View container) {
                full[0] = container;
                super.OnFullScreen(container);
            }
        };
        p.attach(box, a);
        VideoView vv = p.findViewById(R.id.mp_player_view);
        ShadowVideoView video = shadowOf(vv);
        View bar = p.findViewById(R.id.mp_control_bar);

        // poster first, plays on its button
        String url = CountyServer.HOST + "/vod/v1002.mp4";
        p.setMaskBg(R.drawable.mp_play_wait_bg);
        // With a mask background set, setPlayPath only shows the poster, so the VideoView has no
        // URI until the poster's play button is clicked.
        p.setPlayPath(url);
        assertEquals(View.VISIBLE, p.findViewById(R.id.mp_poster).getVisibility());
        assertNull(video.getVideoURIString());
        p.findViewById(R.id.mp_poster_mask_play).performClick();
        assertEquals(url, video.getVideoURIString());
        assertEquals(View.GONE, p.findViewById(R.id.mp_poster).getVisibility());
        // The slider maps onto this 200000 ms duration, so a tap at a quarter should seek to 50000
        // ms.
        video.setDuration(200000);
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(p.isPlaying());

        // the bar shows, then hides after 3 s
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 2900 ms the bar is still shown; 200 ms more, 3100 ms in all, passes the 3-second mark
        // and hides it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());

        // play / pause
        p.findViewById(R.id.mp_bar_play_pause).performClick();
        assertFalse(p.isPlaying());
        assertEquals(View.VISIBLE, p.findViewById(R.id.mp_user_pause).getVisibility());
        p.findViewById(R.id.mp_bar_play_pause).performClick();
        assertTrue(p.isPlaying());

        // the slider seeks a video, not a live stream
        Slider slider = p.findViewById(R.id.mp_bar_progress);
        // Runs queued main-looper work before tap(), which reads the slider's width and padding.
        ShadowLooper.idleMainLooper();
        tap(slider, 0.25f);
        assertTrue(Math.abs(vv.getCurrentPosition() - 50000) <= 200);
        String live = "http://www.county-tv.example/live/1/index.m3u8";
        // Marked live, setVideoPath loads at once with no poster step; after preparing, a tap at
        // 0.75 still leaves the position at 50000 ms, so the slider does not seek.
        p.IsLive(true);
        p.setVideoPath(live);
        assertEquals(live, video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        tap(slider, 0.75f);
        assertTrue(Math.abs(vv.getCurrentPosition() - 50000) <= 200);

        // full screen hands the container over; locked, no control works
        p.findViewById(R.id.mp_bar_fullscreen).performClick();
        assertSame(box, full[0]);
        assertTrue(p.isFullScreen());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().height);
        assertEquals(View.VISIBLE, p.findViewById(R.id.mp_control_top).getVisibility());
        // While locked, a play/pause click leaves playback running and ExitFullScreen keeps full
        // screen on.
        p.findViewById(R.id.mp_lock_button).performClick();
        assertTrue(p.isLock());
        p.findViewById(R.id.mp_bar_play_pause).performClick();
        assertTrue(p.isPlaying());
        p.ExitFullScreen();
        assertTrue(p.isFullScreen());
        p.findViewById(R.id.mp_lock_button).performClick();
        assertFalse(p.isLock());
        // Cleared so the check below proves that ExitFullScreen also calls OnFullScreen with the
        // same container, and that the box gets back its height of 300.
        full[0] = null;
        p.ExitFullScreen();
        assertSame(box, full[0]);
        assertFalse(p.isFullScreen());
        assertEquals(300, box.getLayoutParams().height);
    }
}
