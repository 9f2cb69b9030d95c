/*
 * Robolectric tests that start MainActivity against the stub county server and drive it through
 * its bottom tabs. The static helpers click a tab and then run the main looper, search the visible
 * view tree for a text, find the single visible fragment and reach the player, video view and live
 * grid cells. Each test gets its server in setUp and stops it in tearDown. A test that edits seed
 * rows does so before the activity starts, so the app's first requests already see the change.
 */
package com.smart.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.smart.Stub;
import com.smart.activity.MainActivity;
import com.smart.fragment.InteractionFragment;
import com.smart.fragment.Information_newFragment;
import com.smart.fragment.MyFragment;
import com.smart.fragment.VideoFragment;
import com.smart.fragment.sub.ListLiveFragment;
import com.smart.mianning.R;
import com.smart.player.SmartMediaPlayer;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: MainActivity's tabs and the live tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Index i here matches the pages and texts arrays and the send_int extra that
     * tabsShowTheirPagesAndTellTheChange expects for tab i.
     */
    static final int[] TABS = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};

    /**
     * Kept so a test can change the served tables, as liveTabWithoutChannelsStaysEmpty does,
     * before MainActivity is created.
     */
    private CountyServer server;

    @Before
    public void setUp() {
        server = Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    /**
     * Searches depth first for a TextView whose whole text equals s. Because it checks isShown,
     * text on a hidden tab page does not count, which lets the tab test assert that the page it
     * left has gone.
     */
    static boolean hasText(View v, String s) {
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the one visible fragment, or null if none is visible. The assertEquals fails the
     * test if a second fragment is visible at the same time. Null entries in the fragment list are
     * skipped.
     */
    static Fragment shown(MainActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    static MainActivity tab(MainActivity a, int i) {
        a.findViewById(TABS[i]).performClick();
        // Idling the main looper runs the fragment transaction and any posted work from the click
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    // 1. opens on 首页 with its columns; each tab shows its page; fragment_change for the tab left and entered
    @Test
    public void tabsShowTheirPagesAndTellTheChange() {
        List<String> changes = new ArrayList<>();
        // Registered on the application before the activity starts, so the broadcast for the first
        // page is recorded too.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // A true send_boolean marks the tab being left; a missing or false one marks the
                // tab entered. The -1 default makes a missing index show up in the comparison.
                changes.add(i.getIntExtra("send_int", -1) + (i.getBooleanExtra("send_boolean", false) ? " left" : " entered"));
            }
        }, new IntentFilter("com.smatrt.mianning.bc.fragment_change"));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        View root = a.getWindow().getDecorView();
        Stub.waitFor(() -> hasText(root, "要闻") && hasText(root, "曝光台"));
        assertTrue(shown(a) instanceof Information_newFragment);
        // Only the entry to tab 0 has been sent at startup, with no "left" entry before it.
        assertEquals(Arrays.asList("0 entered"), changes);

        Class<?>[] pages = {Information_newFragment.class, VideoFragment.class, ListLiveFragment.class,
                InteractionFragment.class, MyFragment.class};
        String[] texts = {"要闻", "政务", "综合频道", "新闻爆料", "关于我们"};
        // This order visits every tab, returns to 0 and then jumps from 0 straight to 2. For
        // example, the step to 1 expects ["0 left", "1 entered"], and the last step expects ["0
        // left", "2 entered"].
        int[] order = {1, 2, 3, 4, 0, 2};
        int prev = 0;
        for (int i : order) {
            changes.clear();
            tab(a, i);
            assertSame(pages[i], shown(a).getClass());
            Stub.waitFor(() -> hasText(root, texts[i]));
            assertEquals(Arrays.asList(prev + " left", i + " entered"), changes);
            // The previous page's column text must no longer be shown once its tab is left.
            assertFalse(hasText(root, texts[prev]));
            prev = i;
        }
    }

    static SmartMediaPlayer player(MainActivity a) {
        // The player is the first child of mp_container; the cast fails if something else is
        // placed there first.
        return (SmartMediaPlayer) ((ViewGroup) a.findViewById(R.id.mp_container)).getChildAt(0);
    }

    static ShadowVideoView video(MainActivity a) {
        return shadowOf((VideoView) a.findViewById(R.id.mp_player_view));
    }

    static TextView cell(GridView gv, int id) {
        // Grid cells carry the tag "live_gv_item" plus a number, so a cell can be found by that
        // number rather than by its position.
        return (TextView) gv.findViewWithTag("live_gv_item" + id);
    }

    // 2. the live tab on Wi-Fi: grid, first channel plays, switch, full screen, back, leave and come back, battery
    @Test
    public void liveTabPlaysSwitchesAndGoesFullScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network Wi-Fi. Without this, Robolectric's default active network is
        // mobile, which the mobile-data test below relies on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity a = tab(Robolectric.setupActivity(MainActivity.class), 2);
        GridView gv = a.findViewById(R.id.live_gridview);
        // The second half of the check needs the cell tagged 3 to exist as a view, so the grid has
        // laid out its children and not only filled its adapter.
        Stub.waitFor(() -> gv.getCount() == 3 && cell(gv, 3) != null);
        SmartMediaPlayer p = player(a);
        // The address starts with CountyServer.HOST, so the stub server's playlist URL is what the
        // video view was given.
        assertEquals("http://www.county-tv.example/live/1/index.m3u8", video(a).getVideoURIString());
        // Robolectric's VideoView never prepares media by itself, so the test calls the prepared
        // listener by hand before checking isPlaying.
        video(a).getOnPreparedListener().onPrepared(null);
        assertTrue(p.isPlaying());
        assertTrue(cell(gv, 1).isSelected());

        // another channel
        gv.performItemClick(cell(gv, 2), 1, 1);
        // The click at position 1 (zero-based, so the second item) hits the cell tagged 2, and its
        // stream replaces channel 1's.
        assertEquals("http://www.county-tv.example/live/2/index.m3u8", video(a).getVideoURIString());
        assertEquals("公共频道", ((TextView) a.findViewById(R.id.mp_control_top_title)).getText().toString());
        assertTrue(cell(gv, 2).isSelected());
        assertFalse(cell(gv, 1).isSelected());

        // full screen hides grid and bars, landscape; the battery reaches the top bar
        a.findViewById(R.id.mp_bar_fullscreen).performClick();
        assertTrue(p.isFullScreen());
        assertEquals(View.GONE, gv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_top_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_bottom_bar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Sends a charging battery at level 45 out of 50 (90%). The player's top bar is then
        // expected to show its battery drawable at level 6.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        Drawable battery = ((ImageView) a.findViewById(R.id.mp_control_top_battery)).getDrawable();
        assertEquals(6, battery.getLevel());

        // back leaves full screen, then back leaves as usual
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isFullScreen());
        assertEquals(View.VISIBLE, gv.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_top_bar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_bottom_bar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // The first back press only leaves full screen; the activity must still be running.
        assertFalse(a.isFinishing());

        // leaving the tab releases the player, coming back restarts it
        tab(a, 3);
        // The same player instance p is checked after leaving tab 2 and after coming back, so it
        // is reused, not recreated.
        assertTrue(p.isRelease());
        assertFalse(p.isPlaying());
        tab(a, 2);
        assertFalse(p.isRelease());
        assertTrue(p.isPlaying());
        // Coming back plays the channel chosen last (2), not the first channel.
        assertEquals("http://www.county-tv.example/live/2/index.m3u8", video(a).getVideoURIString());
        a.onBackPressed();
        // Out of full screen, back finishes the activity as usual.
        assertTrue(a.isFinishing());
    }

    // 2. the live tab on mobile data: the wait poster and the hint, playing on tap
    @Test
    public void liveTabOnMobileWaitsForATap() {
        MainActivity a = tab(Robolectric.setupActivity(MainActivity.class), 2);
        GridView gv = a.findViewById(R.id.live_gridview);
        Stub.waitFor(() -> gv.getCount() == 3);
        // With no Wi-Fi set, the mobile default applies, so the app shows a hint toast and does
        // not start playing on its own.
        assertEquals("建议在WIFI模式下进行视频观看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mp_poster).getVisibility());
        // No address is given to the video view until the user taps play on the poster.
        assertEquals(null, video(a).getVideoURIString());
        a.findViewById(R.id.mp_poster_mask_play).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.mp_poster).getVisibility());
        assertEquals("http://www.county-tv.example/live/1/index.m3u8", video(a).getVideoURIString());
    }

    // 2. no channels on the server: the live tab loads an empty grid and plays nothing
    @Test
    public void liveTabWithoutChannelsStaysEmpty() {
        // table returns the server's live array, so removing every row empties what the live API
        // serves. This happens before the activity exists, so its first request already sees no
        // channels.
        while (server.table("live").size() > 0) {
            server.table("live").remove(0);
        }
        MainActivity a = tab(Robolectric.setupActivity(MainActivity.class), 2);
        // Taken right after setup on the assumption that the latest dialog is the loading one. The
        // test then waits for it to close rather than for grid content, since an empty grid has
        // nothing to wait for.
        Dialog loading = ShadowDialog.getLatestDialog();
        Stub.waitFor(() -> !loading.isShowing());
        assertEquals(0, ((GridView) a.findViewById(R.id.live_gridview)).getCount());
        assertNull(video(a).getVideoURIString());
    }
}
