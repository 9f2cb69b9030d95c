/*
 * Checks that tapping a row in either radio list starts a radio player activity that plays that
 * station. The player then steps through the three stations with next and previous, wrapping at
 * both ends, and toggles pause. MediaPlayer runs on Robolectric's ShadowMediaPlayer: setUp gives
 * every data source a one-hour duration and keeps each newly created MediaPlayer in player, which
 * assertPlaying reads.
 */
package com.smart.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.Stub;
import com.smart.activity.RadioPlayer_new;
import com.smart.fragment.ListradiolistFragment;
import com.smart.fragment.sub.ListRadioFragment;
import com.smart.mianning.R;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The radio lists and the radio player. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private CountyServer server;
    private MediaPlayer player;

    @Before
    public void setUp() {
        server = Stub.start();
        // MediaInfo(3600000, 0): every source lasts 3600000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Each creation overwrites player, so it points at the most recently created MediaPlayer.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    /** Shows f, waits for the three stations, taps row pos and starts the player it asks for. */
    static Activity tapStation(Fragment f, int pos) {
        Activity host = LiveTest.host(f);
        ListView lv = f.getView().findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, pos, pos);
        Intent i = shadowOf(host).getNextStartedActivity();
        // The started Intent names either RadioPlayer, which the declared type shows is a subclass
        // of RadioPlayer_new, or RadioPlayer_new itself. The activity is built from that same
        // Intent so its extras reach it.
        Class<? extends RadioPlayer_new> c = i.getComponent().getClassName().equals(RadioPlayer.class.getName())
                ? RadioPlayer.class : RadioPlayer_new.class;
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Reads the shared player field. Station id 11, for example, expects the data source
     * CountyServer.HOST + "/radio/11.mp3" and the given name in radio_name.
     */
    void assertPlaying(Activity a, int id, String name) {
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(CountyServer.HOST + "/radio/" + id + ".mp3"), shadowOf(player).getDataSource());
        assertEquals(name, ((TextView) a.findViewById(R.id.radio_name)).getText().toString());
    }

    @Test
    public void radioFragmentPlaysStation() {
        Activity a = tapStation(new ListRadioFragment(), 0);
        assertTrue(a instanceof RadioPlayer);
        assertPlaying(a, 11, "县人民广播电台 FM95.8");
    }

    @Test
    public void radioListRecordsPlayAndSteps() {
        Activity a = tapStation(new ListradiolistFragment(), 1);
        // Opening a station from this list records a play: the server's radio row 12 gains a plays
        // field, which arrives asynchronously, hence the wait.
        Stub.waitFor(() -> server.find("radio", 12).has("plays"));
        assertPlaying(a, 12, "交通音乐广播 FM101.2");
        // Next goes from 12 to 13, then wraps from the last station back to 11; previous from 11
        // wraps back to 13.
        a.findViewById(R.id.radio_next).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, 13, "农村广播 FM88.6");
        a.findViewById(R.id.radio_next).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, 11, "县人民广播电台 FM95.8");
        a.findViewById(R.id.radio_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertPlaying(a, 13, "农村广播 FM88.6");
        // Play/pause toggles both the player and the radio_state label.
        a.findViewById(R.id.radio_play_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals("已暂停", ((TextView) a.findViewById(R.id.radio_state)).getText());
        a.findViewById(R.id.radio_play_pause).performClick();
        assertEquals("正在播放", ((TextView) a.findViewById(R.id.radio_state)).getText());
    }
}
