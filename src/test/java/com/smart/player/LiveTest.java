/*
 * Robolectric tests of the live channel list and of LivePlayerActivity, run against the stub
 * server. One test taps a channel and checks both the player Intent it starts and that the server
 * counted one play for that channel. The other opens the player for channel 1 and drives its date
 * strip and programme bill. Each date click replaces the bill's ListView, and waitForBill detects
 * that by comparing references. Between clicks the test edits the shared playbill seed to get
 * full, empty and clock-relative bills, and it uses wall-clock time because programme states
 * follow the current time.
 */
package com.smart.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.Stub;
import com.smart.activity.LivePlayerActivity;
import com.smart.fragment.sub.ListLiveFragments;
import com.smart.mianning.R;
import com.smart.model.Live;
import com.smart.model.LiveProgram;
import com.smart.utils.DateUtil;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.time.LocalTime;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The live list and LivePlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Handle to the stub; used to read the live rows and to edit the playbill seed.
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
     * Attaches the fragment synchronously with commitNow, so its view exists when this returns.
     */
    static FragmentActivity host(android.support.v4.app.Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    @Test
    public void liveListTapRecordsPlayAndOpensPlayer() {
        ListLiveFragments f = new ListLiveFragments();
        FragmentActivity a = host(f);
        ListView lv = f.getView().findViewById(R.id.refresh_list);
        // Waits until the rows are laid out as children as well as counted by the adapter, because
        // getChildAt below needs real row views.
        Stub.waitFor(() -> lv.getAdapter().getCount() == 3 && lv.getChildCount() == 3);
        assertEquals("公共频道", ((TextView) lv.getChildAt(1).findViewById(R.id.homepage_sub_item_title)).getText());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, ((Live) i.getSerializableExtra("send_object")).getId());
        // The play is recorded by a separate request, so the test polls until the row has a plays
        // field before reading it.
        Stub.waitFor(() -> server.find("live", 2).has("plays"));
        assertEquals(1, server.find("live", 2).get("plays").getAsInt());
    }

    static LiveProgram item(ListView lv, int i) {
        return (LiveProgram) lv.getAdapter().getItem(i);
    }

    @Test
    public void livePlayerPlaysBillReplaysAndMovesOn() throws Exception {
        // Waits out 23:57 to 00:04. Dates are computed from the current time, and the bill below
        // spans from 3 minutes before to 1 minute after a point 5 seconds ahead, all of which must
        // fall on the same day. At 00:04:00, for example, the earliest slot is 00:01:05.
        while (LocalTime.now().isAfter(LocalTime.of(23, 57)) || LocalTime.now().isBefore(LocalTime.of(0, 4))) {
            Thread.sleep(1000); // the dates and bills below must not cross midnight
        }
        // Builds the Live from the stub's own row 1, so the extra matches the server data the
        // player fetches.
        Live live = new Gson().fromJson(server.find("live", 1), Live.class);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class).putExtra("send_object", live);
        LivePlayerActivity a = Robolectric.buildActivity(LivePlayerActivity.class, in).setup().get();
        VideoView vv = a.findViewById(R.id.mp_player_view);
        // The player starts on the channel's live URL before any bill is loaded.
        assertEquals(live.getLiveurl(), shadowOf(vv).getVideoURIString());
        ListView today = a.findViewById(R.id.list_view);
        Stub.waitFor(() -> today.getAdapter().getCount() == 15);
        for (int i = 0; i < 15; i++) {
            // In today's bill, exactly the programmes whose state is 1 are marked playing.
            assertEquals(item(today, i).getState() == 1, item(today, i).isPlaying());
        }

        // another date: that day's bill, all aired
        LinearLayout dates = a.findViewById(R.id.live_player_dates);
        // 86,400,000 ms is 24 hours, so this formats the previous day's date.
        String yesterday = DateUtil.dateToString(new Date(System.currentTimeMillis() - 86400000L));
        // As the assertions show, date child 5 is the day before and child 6 is today.
        dates.getChildAt(5).performClick();
        ListView old = waitForBill(a, today, 15);
        for (int i = 0; i < 15; i++) {
            assertTrue(item(old, i).getTime().startsWith(yesterday));
            assertEquals(0, item(old, i).getState());
        }

        // today with an empty bill: an empty list
        JsonArray slots = server.seed("playbill").getAsJsonArray();
        while (slots.size() > 0) {
            slots.remove(0);
        }
        dates.getChildAt(6).performClick();
        ListView empty = waitForBill(a, old, 0);
        // An empty bill still shows its (empty) list rather than hiding it.
        Stub.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        dates.getChildAt(5).performClick();
        ListView none = waitForBill(a, empty, 0);

        // today again: two aired (the second without a source), one on air, the next in 5 s, one later
        LocalTime next = LocalTime.now().withNano(0).plusSeconds(5);
        slots.addAll(JsonParser.parseString("[['" + next.minusSeconds(180) + "','早间新闻'],['" + next.minusSeconds(120)
                + "','农业科技','none'],['" + next.minusSeconds(60) + "','午间新闻'],['" + next + "','本县新闻'],['"
                + next.plusSeconds(60) + "','午夜影院']]").getAsJsonArray());
        dates.getChildAt(6).performClick();
        ListView bill = waitForBill(a, none, 5);
        // Index 2 is the slot on air now, between 09:59:05 and 10:00:05 in the example above.
        assertTrue(item(bill, 2).isPlaying());

        // an aired programme plays its replay; a later one does nothing; one without source toasts
        bill.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(item(bill, 0).getUrl(), shadowOf(vv).getVideoURIString());
        assertTrue(item(bill, 0).isPlaying());
        assertFalse(item(bill, 2).isPlaying());
        // Tapping the later slot changes nothing; tapping the sourceless slot only toasts, so the
        // replay URL stays.
        bill.performItemClick(null, 4, 4);
        bill.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(item(bill, 0).getUrl(), shadowOf(vv).getVideoURIString());
        assertEquals("视频源不存在", ShadowToast.getTextOfLatestToast());
        // Tapping the programme on air returns the player to the live URL.
        bill.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(live.getLiveurl(), shadowOf(vv).getVideoURIString());

        // at the next programme's start the bill moves on, here to a bill without the first two
        slots.remove(0);
        slots.remove(0);
        // Sleeps in real time until 300 ms past the next start, because the player compares
        // wall-clock time. It then advances the looper 6 seconds so the scheduled switch runs.
        Thread.sleep(Math.max(0, java.time.Duration.between(LocalTime.now(), next).toMillis()) + 300);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // In the three-item bill, the programme that started at next sits at index 1 with state 1,
        // and the earlier one is no longer playing.
        Stub.waitFor(() -> bill.getAdapter().getCount() == 3 && item(bill, 1).isPlaying());
        assertEquals("本县新闻", item(bill, 1).getTitle());
        assertEquals(1, item(bill, 1).getState());
        assertFalse(item(bill, 0).isPlaying());
    }

    /**
     * Each bill load puts a new ListView under R.id.list_view, so a reference different from
     * before marks the new bill. Its adapter count must then equal n.
     */
    static ListView waitForBill(LivePlayerActivity a, ListView before, int n) {
        Stub.waitFor(() -> a.findViewById(R.id.list_view) != before
                && ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount() == n);
        return a.findViewById(R.id.list_view);
    }
}
