/*
 * Robolectric tests that drive the shared news screens against the server Stub.start brings up
 * before each test. Stub.stop waits for requests still running before the next test begins. The
 * helpers host a fragment in a plain FragmentActivity, tap list rows and read the intent each tap
 * started. The tests cover a column's paged list and how its rows open, NewsPlayer's page address,
 * ShowWapActivity, and login with its saved user.
 */
package com.smart.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smart.Stub;
import com.smart.activity.ShowWapActivity;
import com.smart.common.SmartApplication;
import com.smart.fragment.Information_Single;
import com.smart.fragment.sub.ListNewsFragment_novp;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.model.User;
import com.smart.player.NewsPlayer;
import com.smart.stub.CountyServer;
import com.smart.user.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The shared screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CoreUiTest {

    /**
     * Kept so addNews can put rows into the server's news table before a fragment loads.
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
     * commitNow attaches the fragment at once, so its list exists when findViewById runs. The
     * fragment's layout must contain refresh_list.
     */
    private static ListView host(Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return (ListView) a.findViewById(R.id.refresh_list);
    }

    /**
     * getNextStartedActivity also removes the intent it returns. Each tap therefore sees only what
     * it started itself, and gets null when nothing opened.
     */
    private static Intent tap(ListView lv, int pos) {
        lv.performItemClick(null, pos, pos);
        return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
    }

    /**
     * The list's adapter must hold News items for this cast.
     */
    private static News row(ListView lv, int pos) {
        return (News) lv.getItemAtPosition(pos);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Rows go to column 32, the column the first test opens. Only link rows (connect 1) get a
     * jumpurl.
     */
    private void addNews(int id, String title, String time, int connect) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("lmid", 32);
        o.addProperty("title", title);
        o.addProperty("posttime", time);
        o.addProperty("connect", connect);
        o.addProperty("jumpurl", connect == 1 ? "http://www.county-portal.example/wap/link.php" : "");
        server.table("news").add(o);
    }

    // 1. a column's list: first page, next page at the end, pull reloads; taps open by kind
    @Test
    public void columnListPagesReloadsAndOpens() {
        addNews(-1, "已删除", "2099-01-02 00:00:00", 0);
        addNews(2001, "外链", "2099-01-01 00:00:00", 1);
        Information_Single f = Information_Single.createFragment(32);
        ListView lv = host(f);
        // The first page holds 10 rows, with the two added rows among them.
        Stub.waitFor(() -> lv.getCount() == 10);
        // The id -1 row has the later posttime of the two added rows and is expected first.
        assertEquals("已删除", row(lv, 0).getTitle());
        // Selecting the last loaded row, index 9, makes the fragment fetch the next page, which
        // raises the count to 20.
        lv.setSelection(9);
        Stub.waitFor(() -> lv.getCount() == 20);
        // A refresh reloads from the first page, so the count falls back to 10.
        f.onRefresh();
        Stub.waitFor(() -> lv.getCount() == 10);

        // The row with id -1 is expected to open nothing and only show a toast.
        assertNull(tap(lv, 0));
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        // A connect 1 row is expected to open ShowWapActivity with the same extras
        // NewsUtil.showNews puts on a link.
        Intent link = tap(lv, 1);
        assertEquals(ShowWapActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.county-portal.example/wap/link.php", link.getStringExtra("send_string"));
        assertEquals("外链", link.getStringExtra("send_title"));
        // Any other row goes to NewsPlayer, carrying that row's News under send_object.
        Intent news = tap(lv, 2);
        assertEquals(NewsPlayer.class.getName(), news.getComponent().getClassName());
        assertEquals(row(lv, 2).getId(), ((News) news.getSerializableExtra("send_object")).getId());

        // the video tab's list: column 146, four link rows
        ListView lv2 = host(ListNewsFragment_novp.createFragment(146));
        // Column 146 is expected to hold four rows, and row 3's jumpurl must arrive as
        // send_string.
        Stub.waitFor(() -> lv2.getCount() == 4);
        assertEquals(row(lv2, 3).getJumpurl(), tap(lv2, 3).getStringExtra("send_string"));
    }

    /**
     * Builds a NewsPlayer from a News passed under send_object, as NewsUtil does. setup() takes
     * the activity through create, start and resume.
     */
    private static NewsPlayer player(int id, int ifvote) {
        News n = new News();
        n.setId(id);
        n.setTitle("县委常委会召开会议");
        n.setPosttime("2024-05-20 09:30:00");
        n.setIfvote(ifvote);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsPlayer.class).putExtra("send_object", n);
        return Robolectric.buildActivity(NewsPlayer.class, i).setup().get();
    }

    private static String url(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    // 2. NewsPlayer: title, time, the news page; a vote item opens the vote page with the user
    @Test
    public void newsPlayerShowsNews() {
        NewsPlayer a = player(1001, 0);
        assertEquals("县委常委会召开会议", text(a, R.id.news_player_news_title));
        // The posttime is expected as month, day, hour and minute, without the year.
        assertEquals("05月20日 09:30", text(a, R.id.news_player_time));
        // The loaded page address carries the news id.
        assertEquals("http://www.county-tv.example/wap/showcontent.php?id=1001", url(a, R.id.news_player_webview));

        // An item with ifvote 1 and a logged-in user is expected to load a different page, whose
        // query carries the user's name and uid.
        SmartApplication.getInstance().setCurrentUser(
                new Gson().fromJson("{\"uid\":\"1001\",\"username\":\"zhangsan\"}", User.class));
        assertEquals("http://www.county-media.example/wap/showcontentatc.php?id=1074&username=zhangsan&uid=1001",
                url(player(1074, 1), R.id.news_player_webview));
    }

    // 3. ShowWapActivity: the address under its title; back closes
    @Test
    public void showWapOpensAddress() {
        // The address and title travel in the same two extras NewsUtil uses for link items.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowWapActivity.class)
                .putExtra("send_string", "http://www.county-portal.example/wap/pay.php?t=power")
                .putExtra("send_title", "电费缴纳");
        ShowWapActivity a = Robolectric.buildActivity(ShowWapActivity.class, i).setup().get();
        assertEquals("电费缴纳", text(a, R.id.title));
        assertEquals("http://www.county-portal.example/wap/pay.php?t=power", url(a, R.id.show_wap_webview));
        // The back view is expected to finish the activity.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    // 4. login: empty fields, wrong password, right one kept across a new start
    @Test
    public void loginKeepsUser() {
        // The first try has a name but no password and must be refused on the device with the
        // empty-field toast.
        UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
        EditText name = a.findViewById(R.id.user_login_username);
        EditText pwd = a.findViewById(R.id.user_login_password);
        name.setText("zhangsan");
        a.findViewById(R.id.user_login_btn).performClick();
        assertEquals(a.getString(R.string.user_login_empty), ShadowToast.getTextOfLatestToast());

        pwd.setText("000000");
        a.findViewById(R.id.user_login_btn).performClick();
        // The wrong password is refused by the server, so the test waits for the toast instead of
        // asserting at once.
        Stub.waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // the refused try sent nothing: only these two toasts
        assertEquals(2, ShadowToast.shownToastCount());
        // A refused login keeps no user and leaves the screen open.
        assertNull(SmartApplication.getInstance().getCurrentUser());
        assertTrue(!a.isFinishing());

        pwd.setText("123456");
        a.findViewById(R.id.user_login_btn).performClick();
        // Success shows as the activity finishing. The user and the first broadcast sent are
        // checked after that.
        Stub.waitFor(a::isFinishing);
        assertEquals("1001", SmartApplication.getInstance().getCurrentUser().getUid());
        assertEquals("com.smatrt.mianning.bc.user_login",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // A second SmartApplication on the same base context acts as a new start. attach is not
        // public API, so it is called through ReflectionHelpers before onCreate. The name and
        // password are then expected to be read back from storage.
        SmartApplication again = new SmartApplication();
        ReflectionHelpers.callInstanceMethod(again, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        again.onCreate();
        assertEquals("zhangsan", again.getCurrentUser().getUsername());
        assertEquals("123456", again.getCurrentUser().getPassword());
    }
}
