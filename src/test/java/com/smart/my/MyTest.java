/*
 * Robolectric tests of MyFragment, the user centre, and the screens it opens, each against a fresh
 * server from Stub.start. open hosts a new MyFragment in a new FragmentActivity and keeps that
 * activity in act, so the helpers always read the latest one. tap and cell click a view or grid
 * cell and return the intent it started, and login signs in through UserLoginActivity. The tests
 * cover the header, the grid and rows, collecting news, cache cleaning, the two switches, the
 * update check, sharing and the about screen.
 */
package com.smart.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.smart.Stub;
import com.smart.activity.AboutActivity;
import com.smart.activity.CollectionActivity;
import com.smart.activity.PersionalActivity;
import com.smart.activity.ShowWapActivity;
import com.smart.common.SmartApplication;
import com.smart.common.SmartContent;
import com.smart.fragment.MyFragment;
import com.smart.helpers.PreferencesHelper;
import com.smart.material.widget.Switch;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.user.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The user centre: MyFragment and what it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * Replaced by each open(), so a second open reads the state a new fragment loaded from
     * storage.
     */
    private FragmentActivity act;

    @Before
    public void setUp() {
        Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    private void open() {
        act = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow makes the fragment's views available as soon as open returns.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        act.findViewById(id).performClick();
        // The returned intent is consumed, so the next call sees only later starts; the result is
        // null when nothing was started.
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * Clicks grid position pos with an id equal to pos and no child view.
     */
    private Intent cell(int pos) {
        ((GridView) act.findViewById(R.id.listview_my)).performItemClick(null, pos, pos);
        return shadowOf(act).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Reads which drawable resource the head image was built from. The tests only compare it with
     * user_gender_boy, the picture shown when no user is logged in or no icon has loaded.
     */
    private int headRes() {
        return shadowOf(((ImageView) act.findViewById(R.id.my_user_head_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits for the login screen to finish, which is how success shows. A refused login would
     * leave it open and make Stub.waitFor fail after 10 s.
     */
    private static void login(String name, String password) {
        UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
        ((EditText) a.findViewById(R.id.user_login_username)).setText(name);
        ((EditText) a.findViewById(R.id.user_login_password)).setText(password);
        a.findViewById(R.id.user_login_btn).performClick();
        Stub.waitFor(a::isFinishing);
    }

    /** 1. the header follows login, nickname, head picture and logout */
    @Test
    public void headerFollowsTheUser() {
        open();
        // When logged out, the header shows the no_login text and the boy picture, and tapping the
        // picture opens the login screen.
        assertEquals(act.getString(R.string.no_login), text(R.id.my_user_name));
        assertEquals(R.drawable.user_gender_boy, headRes());
        assertEquals(UserLoginActivity.class.getName(), cls(tap(R.id.my_user_head_image)));

        // After login the head picture leads to PersionalActivity instead. This account has no
        // nickname yet, so the placeholder text shows.
        login("lisi", "654321");
        assertEquals("您还没有昵称", text(R.id.my_user_name));
        assertEquals(PersionalActivity.class.getName(), cls(tap(R.id.my_user_head_image)));

        // Saving a nickname goes through the server, and the header picks it up without reopening
        // the fragment.
        PersionalActivity p = Robolectric.setupActivity(PersionalActivity.class);
        ((EditText) p.findViewById(R.id.persional_nickname)).setText("李四");
        p.findViewById(R.id.persional_nickname_save).performClick();
        Stub.waitFor(() -> text(R.id.my_user_name).equals("李四"));

        // Setting an icon and sending the head-image broadcast makes the header load a picture
        // other than the default.
        SmartApplication.getInstance().getCurrentUser().setIcon("http://www.county-tv.example/uploads/head/1002.png");
        act.sendBroadcast(new Intent("com.smatrt.mianning.bc.user_headimg_change"));
        Stub.waitFor(() -> headRes() != R.drawable.user_gender_boy);

        // Logging out restores the logged-out name and picture.
        p.findViewById(R.id.persional_logout).performClick();
        Stub.waitFor(() -> text(R.id.my_user_name).equals(act.getString(R.string.no_login)));
        assertEquals(R.drawable.user_gender_boy, headRes());

        // The other account is expected to come back with a nickname and a head picture it already
        // has on the server.
        login("zhangsan", "123456");
        Stub.waitFor(() -> text(R.id.my_user_name).equals("张三") && headRes() != R.drawable.user_gender_boy);
    }

    /** 2. the grid's six cells and the rows open what they name */
    @Test
    public void cellsAndRowsOpenTheirScreens() {
        open();
        GridView gv = act.findViewById(R.id.listview_my);
        // The grid has six cells, and cell 5's subtitle shows the running version.
        assertEquals(6, gv.getAdapter().getCount());
        View last = gv.getAdapter().getView(5, null, gv);
        assertEquals("当前版本1.0", ((TextView) last.findViewById(R.id.my_midtitle)).getText().toString());

        // While logged out, cells 0 to 3 open collection, MipcaActivityCapture, login and about.
        assertEquals(CollectionActivity.class.getName(), cls(cell(0)));
        assertEquals(MipcaActivityCapture.class.getName(), cls(cell(1)));
        assertEquals(UserLoginActivity.class.getName(), cls(cell(2)));
        assertEquals(AboutActivity.class.getName(), cls(cell(3)));
        // With nothing cached, cell 4 only shows a toast.
        cell(4);
        assertEquals("没有缓存可以清理", ShadowToast.getTextOfLatestToast());
        // Cell 5, the one showing the version, is expected to bring up a dialog once the server
        // answers.
        cell(5);
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Once logged in, cell 2 opens ShowWapActivity on an address carrying the user's name and
        // uid, instead of the login screen.
        login("zhangsan", "123456");
        Intent shake = cell(2);
        assertEquals(ShowWapActivity.class.getName(), cls(shake));
        assertEquals("http://www.tvstation.example/wap/shake.php?username=zhangsan&uid=1001",
                shake.getStringExtra("send_string"));

        // The rows open the same screens as their cells, and the share row starts a chooser.
        assertEquals(CollectionActivity.class.getName(), cls(tap(R.id.my_collection)));
        assertEquals(AboutActivity.class.getName(), cls(tap(R.id.my_about)));
        assertEquals(Intent.ACTION_CHOOSER, tap(R.id.my_erweima).getAction());
    }

    /** 3. collection: NewsPlayer's button keeps the news, CollectionActivity lists and opens it, again removes it */
    @Test
    public void collection() {
        // A News with id 1 that is not collected yet; the button first shows the uncollected
        // label.
        News n = new News();
        n.setId(1);
        n.setTitle("收藏的新闻");
        n.setPosttime("2026-12-01 10:00:00");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), NewsPlayer.class).putExtra("send_object", n);
        NewsPlayer p = Robolectric.buildActivity(NewsPlayer.class, show).setup().get();
        TextView collect = p.findViewById(R.id.news_player_collect);
        assertEquals("收藏", collect.getText().toString());
        // One tap stores the news and switches the label.
        collect.performClick();
        assertEquals("已收藏", collect.getText().toString());

        // CollectionActivity lists the one stored item, and tapping it opens NewsPlayer with an
        // intent carrying the stored news.
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class).setup();
        ListView lv = c.get().findViewById(R.id.collection_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewsPlayer.class.getName(), cls(open));
        p = Robolectric.buildActivity(NewsPlayer.class, open).setup().get();
        assertEquals("收藏的新闻", ((TextView) p.findViewById(R.id.news_player_news_title)).getText().toString());
        collect = p.findViewById(R.id.news_player_collect);
        // The reopened player reads the stored state, so the label starts as collected, and a tap
        // removes the item.
        assertEquals("已收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("收藏", collect.getText().toString());
        // Pausing and resuming CollectionActivity makes it reload the list, which is now empty. lv
        // stays valid because the same activity is reused.
        c.pause().resume();
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** 4. clean cache: the size drops; nothing cached toasts; the size is read again on fragment_change 4 */
    @Test
    public void cleanCache() throws Exception {
        // fill runs before open, so the fragment's first size reading already sees the 2 MiB file.
        File dir = new File(SmartContent.APP_CACHE_PATH);
        fill(dir);
        open();
        // 2 * 1024 * 1024 bytes are expected to show as 2M, counting files in subfolders.
        assertEquals("清理缓存 (2M)", text(R.id.my_cache_size));
        tap(R.id.my_clean_cache);
        // The label reaches 0M only after cleaning ends, hence the wait; the done toast follows.
        Stub.waitFor(() -> text(R.id.my_cache_size).equals("清理缓存 (0M)"));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // A second tap finds nothing to clean and only shows a toast.
        tap(R.id.my_clean_cache);
        assertEquals("没有缓存可以清理", ShadowToast.getTextOfLatestToast());

        fill(dir);
        // fragment_change with send_int 3 is expected not to re-read the size, so 0M still shows
        // after one looper pass.
        act.sendBroadcast(new Intent("com.smatrt.mianning.bc.fragment_change").putExtra("send_int", 3));
        // A condition that is always true makes waitFor run the main looper once, so the broadcast
        // is delivered.
        Stub.waitFor(() -> true);
        assertEquals("清理缓存 (0M)", text(R.id.my_cache_size));
        // send_int 4 makes the fragment measure the folder again and show 2M.
        act.sendBroadcast(new Intent("com.smatrt.mianning.bc.fragment_change").putExtra("send_int", 4));
        Stub.waitFor(() -> text(R.id.my_cache_size).equals("清理缓存 (2M)"));
    }

    /**
     * Creates dir/sub and a 2 MiB file in it. setLength extends the file without writing data, and
     * try-with-resources closes the file.
     */
    private static void fill(File dir) throws Exception {
        new File(dir, "sub").mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "sub/a.img"), "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
    }

    /** 5. the switches keep their state across starts; auto play starts NewsPlayer's video */
    @Test
    public void switchesKeepTheirState() {
        open();
        Switch auto = act.findViewById(R.id.my_auto_play);
        Switch hard = act.findViewById(R.id.my_hard_decoding);
        // By default auto play is off and hard decoding is on.
        assertFalse(auto.isChecked());
        assertTrue(hard.isChecked());
        // Each click flips its switch and is expected to save the new value through
        // PreferencesHelper at once.
        auto.performClick();
        hard.performClick();
        assertTrue(PreferencesHelper.getInstance().getAutoPlay());
        assertFalse(PreferencesHelper.getInstance().getHardDecoding());
        // A new fragment reads the saved values back.
        open();
        assertTrue(((Switch) act.findViewById(R.id.my_auto_play)).isChecked());
        assertFalse(((Switch) act.findViewById(R.id.my_hard_decoding)).isChecked());

        // auto play: NewsPlayer plays the news' video at once
        News n = new News();
        // With auto play on and a vodid set, NewsPlayer is expected to give the VideoView a URI
        // without a tap and hide the poster.
        n.setId(1002);
        n.setPosttime("2024-05-20 02:30:00");
        n.setVodid("v1002");
        NewsPlayer p = Robolectric.buildActivity(NewsPlayer.class,
                new Intent(act, NewsPlayer.class).putExtra("send_object", n)).setup().get();
        VideoView vv = p.findViewById(R.id.mp_player_view);
        Stub.waitFor(() -> shadowOf(vv).getVideoURIString() != null);
        assertEquals(View.GONE, p.findViewById(R.id.mp_poster).getVisibility());
    }

    /** 6. update: a newer version is offered and its address opened; the running one toasts */
    @Test
    public void update() {
        open();
        // The update check asks the server, and the dialog title carries the offered version.
        tap(R.id.my_version_update);
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0.0", shadowOf(d).getTitle().toString());
        // Accepting starts an ACTION_VIEW intent on the download address. peek waits without
        // consuming it, so the get that follows can read it.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.tvstation.example/apk_url.htm", view.getDataString());

        // Setting the installed versionName equal to the offered one turns the answer into the
        // up-to-date toast.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "2.0.0";
        // Clears the recorded toasts so the wait can only match a toast from the second tap.
        ShadowToast.reset();
        tap(R.id.my_version_update);
        Stub.waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 7. share: the share sheet gets the app's name and download address */
    @Test
    public void shareOpensTheShareSheet() {
        open();
        Intent chooser = tap(R.id.my_erweima);
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT. Its text is the app
        // name followed by the download address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("示例电视台 http://www.tvstation.example/apk_url.htm", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** 9. about: the app's name and version */
    @Test
    public void aboutShowsNameAndVersion() {
        // The name comes from the app_name resource, and the version label uses the running
        // version, 1.0.
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
    }
}
