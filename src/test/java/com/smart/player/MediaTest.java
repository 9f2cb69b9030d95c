/*
 * Robolectric tests for a news item's video in NewsPlayer, for PlayVideoDialog and for
 * VideoThumbLoader, with the stub server running during each test. The first test saves the
 * auto-play preference before opening the player. With auto-play on, the video URI is set once the
 * news item loads. With it off, the poster shows and the URI is set only when play is tapped. The
 * second test checks that the dialog plays its URL. It then registers a shadow frame for one URL
 * and none for another, and records listener callbacks as strings to check their order, the
 * failure path, and that a repeat request is served from the cache after the retriever is reset.
 */
package com.smart.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.smart.Stub;
import com.smart.common.VideoThumbLoader;
import com.smart.dialog.PlayVideoDialog;
import com.smart.helpers.PreferencesHelper;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A news item's video, the video dialog and video thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void setUp() {
        // The handle is not kept, since neither test reads or edits server data.
        Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    /**
     * Returns the URI set on the VideoView under root, or null if none has been set yet.
     */
    static String uri(View root) {
        return shadowOf((VideoView) root.findViewById(R.id.mp_player_view)).getVideoURIString();
    }

    /**
     * Builds a News with vodid v1002 and a posttime, then runs NewsPlayer through its full
     * lifecycle with it as send_object.
     */
    NewsPlayer open() {
        News n = new News();
        n.setId(1002);
        n.setTitle("全县春耕备耕工作有序推进");
        n.setVodid("v1002");
        n.setPosttime("2024-03-01 09:00:00");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsPlayer.class).putExtra("send_object", n);
        return Robolectric.buildActivity(NewsPlayer.class, in).setup().get();
    }

    @Test
    public void newsVideoPlaysAtOnceOrFromPoster() {
        // The expected video URL is the stub host plus /vod/, the vodid and .mp4.
        String url = CountyServer.HOST + "/vod/v1002.mp4";
        // The preference is saved before open, so the player sees it when it starts.
        PreferencesHelper.getInstance().saveAutoPlay(true);
        NewsPlayer a = open();
        View box = a.findViewById(R.id.news_player_video);
        Stub.waitFor(() -> url.equals(uri(box)));
        PreferencesHelper.getInstance().saveAutoPlay(false);
        NewsPlayer b = open();
        View box2 = b.findViewById(R.id.news_player_video);
        Stub.waitFor(() -> box2.findViewById(R.id.mp_poster).getVisibility() == View.VISIBLE);
        assertNull(uri(box2));
        box2.findViewById(R.id.mp_poster_mask_play).performClick();
        // A tap on the poster's play control sets the URI synchronously, so no wait is needed.
        assertEquals(url, uri(box2));
    }

    @Test
    public void dialogPlaysUrlAndThumbnailsAreCached() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        String url = CountyServer.HOST + "/upload/report1.mp4";
        new PlayVideoDialog(a, url).show();
        // The dialog's VideoView is found under the decor view of the latest shown dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(url, uri(dialog));

        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // Registers a frame only for the first URL. The second URL has none, so its thumbnail
        // fails.
        ShadowMediaMetadataRetriever.addFrame(url, new java.util.HashMap<String, String>(), 1, frame);
        ImageView img = new ImageView(a);
        View loading = new View(a);
        View play = new View(a);
        // Each ImageView is tagged with the URL of the video whose thumbnail it should show.
        img.setTag(url);
        StringBuffer first = new StringBuffer();
        VideoThumbLoader.getInstance().showThumbByAsynctack(url, img, loading, play, events(first));
        // a second video asked for at once, whose thumbnail fails, keeps its own listener
        String gone = CountyServer.HOST + "/upload/gone.mp4";
        ImageView img3 = new ImageView(a);
        img3.setTag(gone);
        StringBuffer other = new StringBuffer();
        // The second request starts before the first completes, and each must report to its own
        // listener.
        VideoThumbLoader.getInstance().showThumbByAsynctack(gone, img3, new View(a), new View(a), events(other));
        // Polls until the first request has hidden its loading view and the second has ended.
        Stub.waitFor(() -> loading.getVisibility() == View.GONE && other.toString().endsWith("end "));
        assertEquals("start success end ", first.toString());
        assertEquals("start fail end ", other.toString());
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // On success the play view is made visible.
        assertEquals(View.VISIBLE, play.getVisibility());
        // the second time it comes from the cache, at once, though the video is gone
        ShadowMediaMetadataRetriever.reset();
        ImageView img2 = new ImageView(a);
        img2.setTag(url);
        StringBuffer cached = new StringBuffer();
        // No wait here: the cached thumbnail is applied during the call, as the same Bitmap
        // instance and with the full callback sequence.
        VideoThumbLoader.getInstance().showThumbByAsynctack(url, img2, new View(a), new View(a), events(cached));
        assertSame(shown, ((BitmapDrawable) img2.getDrawable()).getBitmap());
        assertTrue(shown.getWidth() > 0);
        assertEquals("start success end ", cached.toString());
    }

    /**
     * Records each callback as its name followed by a space, so a run reads like "start success
     * end ". StringBuffer is synchronized, so appends from any thread land whole.
     */
    static VideoThumbLoader.LoadingListener events(StringBuffer out) {
        return new VideoThumbLoader.LoadingListener() {
            public void start() {
                out.append("start ");
            }

            public void success() {
                out.append("success ");
            }

            public void end() {
                out.append("end ");
            }

            public void fail() {
                out.append("fail ");
            }
        };
    }
}
