/*
 * Exercises the report board, a report's item page with its pictures, video and replies, posting a
 * report with a picture, the interaction tabs, votes and the user's page, all against the
 * CountyServer started by Stub.start(). Helpers host fragments in a bare FragmentActivity, tap
 * rows, read the Intent that was started, and build the target activity from that Intent so its
 * extras carry over. Server-side effects are awaited with Stub.waitFor and checked both on screen
 * and in server tables through find and table. login() sets the current user on SmartApplication,
 * and each test calls it just before the step that needs a user.
 */
package com.smart.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.photo.util.PublicWay;
import com.smart.Stub;
import com.smart.activity.BaoLiaoActivity;
import com.smart.activity.PersionalActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.common.SmartApplication;
import com.smart.dialog.PlayVideoDialog;
import com.smart.fragment.InteractionFragment;
import com.smart.fragment.VoteFragment;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.mianning.Baoliao_ItemActivity;
import com.smart.mianning.InteractionActivity;
import com.smart.mianning.R;
import com.smart.model.BaoLiao;
import com.smart.model.Comment_Reply;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The report board, replies, votes and the user's page against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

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
     * Sets a user with uid 1001 as SmartApplication's current user; test 8 reads and changes the
     * server's users row 1001.
     */
    private static void login() {
        SmartApplication.getInstance().setCurrentUser(new Gson().fromJson(
                "{\"uid\":\"1001\",\"username\":\"zhangsan\",\"password\":\"123456\",\"truename\":\"张三\"}", User.class));
    }

    /**
     * commitNow attaches the fragment at once, so its view and refresh_list exist when this
     * returns. The hosting FragmentActivity becomes the list's context, which tap() relies on.
     */
    private static ListView host(Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return (ListView) f.getView().findViewById(R.id.refresh_list);
    }

    /**
     * setLmid runs before hosting so the first load already uses it: -2 lists all five reports and
     * 2 lists only two. The wait is for an exact row count.
     */
    private static ListView board(int lmid, int rows) {
        ListTalkaboutFragment f = new ListTalkaboutFragment();
        f.setLmid(lmid);
        ListView lv = host(f);
        Stub.waitFor(() -> lv.getCount() == rows);
        return lv;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the started Intent through the list's context, which must be the hosting Activity; the
     * result is null if nothing was started.
     */
    private static Intent tap(ListView lv, int pos) {
        lv.performItemClick(null, pos, pos);
        return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
    }

    private static Intent clickFor(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A picture the system picker hands back: a content Uri over the stub's png. */
    private static Intent picked(String name) throws Exception {
        // Registers the bytes of stubs/server/data/pic.png, read relative to the working
        // directory, under a content Uri on the shadow ContentResolver, so opening the Uri yields
        // those bytes. The Intent carries only that Uri as its data, as a picker's result would.
        Uri uri = Uri.parse("content://reports.test/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/data/pic.png"))));
        return new Intent().setData(uri);
    }

    /**
     * Builds the item activity from the Intent the row tap started, so it gets the same extras.
     */
    private static Baoliao_ItemActivity item(ListView board, int pos) {
        return Robolectric.buildActivity(Baoliao_ItemActivity.class, tap(board, pos)).setup().get();
    }

    /**
     * Actions of every broadcast the application has sent so far, in order, with duplicates kept.
     */
    private static List<String> actions() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(java.util.stream.Collectors.toList());
    }

    // 1. the board: all reports or one column; a tap adds a hit here and on the server, opens the item
    @Test
    public void boardShowsReportsAndCountsHits() {
        ListView lv = board(-2, 5);
        // Rows are made directly from the adapter: row 0 carries pictures, and row 2 carries a
        // video and no picture strip.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("张三", text(row, R.id.talkabout_nickname));
        assertEquals("05月20日 08:12", text(row, R.id.talkabout_time));
        assertTrue(text(row, R.id.talkabout_text_content).startsWith("建设路与人民路交叉口"));
        assertEquals("浏览56次", text(row, R.id.talkabout_hits));
        assertEquals(View.VISIBLE, row.findViewById(R.id.talkabout_pic3).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.talkabout_video).getVisibility());
        View vod = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.VISIBLE, vod.findViewById(R.id.talkabout_video).getVisibility());
        assertEquals(View.GONE, vod.findViewById(R.id.talkabout_pics).getVisibility());

        // Opening row 0 passes send_string fragment_comment and send_int -3, and raises its hit
        // count on screen from 56 to 57 at once. The server's count is updated asynchronously,
        // hence the wait.
        Intent open = tap(lv, 0);
        assertEquals(Baoliao_ItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("fragment_comment", open.getStringExtra("send_string"));
        assertEquals(-3, open.getIntExtra("send_int", 0));
        assertEquals("浏览57次", text(lv.getAdapter().getView(0, null, lv), R.id.talkabout_hits));
        Stub.waitFor(() -> server.find("reports", 501).get("hits").getAsInt() == 57);

        // A second board with lmid 2 shows only reports 502 and 504, in that order.
        ListView col = board(2, 2);
        assertEquals(502, ((BaoLiao) col.getItemAtPosition(0)).getId());
        assertEquals(504, ((BaoLiao) col.getItemAtPosition(1)).getId());
    }

    // 2. the item: report, pictures (viewer at the tapped index), a video's cell plays, replies below
    @Test
    public void itemShowsPicturesVideoAndReplies() {
        ListView lv = board(-2, 5);
        Baoliao_ItemActivity a = item(lv, 0);
        View root = a.getWindow().getDecorView();
        assertEquals("张三", text(root, R.id.talkabout_nickname));
        // Shows 57 here because the tap inside item() already counted this visit.
        assertEquals("浏览57次", text(root, R.id.talkabout_hits));
        GridView grid = a.findViewById(R.id.talk_gridviwe);
        // There are three picture cells, while the two replies are loaded separately from the
        // server.
        assertEquals(3, grid.getCount());
        ListView replies = a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> replies.getCount() == 2);
        assertEquals("早上路过确实很堵，支持！", ((Comment_Reply) replies.getItemAtPosition(0)).getContent());

        // Tapping cell 1 opens the viewer on page 1. Its label is one-based, so it reads 2/3, and
        // paging to 2 shows 3/3.
        grid.performItemClick(null, 1, 1);
        Intent scan = shadowOf(a).getNextStartedActivity();
        ScanPictureActivity s = Robolectric.buildActivity(ScanPictureActivity.class, scan).setup().get();
        ViewPager vp = s.findViewById(R.id.scan_viewpager);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2/3", text(s.getWindow().getDecorView(), R.id.scan_index));
        vp.setCurrentItem(2);
        assertEquals("3/3", text(s.getWindow().getDecorView(), R.id.scan_index));

        // Report 2 is the video one; its first grid cell shows a PlayVideoDialog instead of
        // starting an activity.
        Baoliao_ItemActivity v = item(lv, 2);
        GridView vgrid = v.findViewById(R.id.talk_gridviwe);
        vgrid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayVideoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // 3. replying: login needed, two characters, stored and reloaded, quoting, not to oneself
    @Test
    public void replyNeedsLoginQuotesAndReloads() {
        Baoliao_ItemActivity a = item(board(-2, 5), 0);
        ListView replies = a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> replies.getCount() == 2);
        EditText edit = a.findViewById(R.id.comment_edittext);
        edit.setText("路口已经修好了");
        Intent login = clickFor(a, R.id.comment_send);
        assertEquals(a.getString(R.string.comment_need_login), ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        login();
        edit.setText("好");
        a.findViewById(R.id.comment_send).performClick();
        assertEquals("评论字数不能小于两个字", ShadowToast.getTextOfLatestToast());
        edit.setText("路口已经修好了");
        // An accepted reply is stored, the list reloads to three rows with it last, and the input
        // is cleared.
        a.findViewById(R.id.comment_send).performClick();
        Stub.waitFor(() -> replies.getCount() == 3);
        assertEquals("路口已经修好了", ((Comment_Reply) replies.getItemAtPosition(2)).getContent());
        assertEquals("", edit.getText().toString());

        // the keyboard stays up in the app; here the send follows the tap before the next layout
        replies.performItemClick(null, 0, 0);
        // Tapping a reply sets the hint to quote its author, and that hint text becomes the prefix
        // of the stored content.
        assertEquals("回复 lisi:", edit.getHint().toString());
        edit.setText("谢谢提醒");
        a.findViewById(R.id.comment_send).performClick();
        Stub.waitFor(() -> replies.getCount() == 4);
        assertEquals("回复 lisi:谢谢提醒", ((Comment_Reply) replies.getItemAtPosition(3)).getContent());

        // Reply 1 is the logged-in user's own, so the send is refused with a toast.
        replies.performItemClick(null, 1, 1);
        edit.setText("我自己说的");
        a.findViewById(R.id.comment_send).performClick();
        assertEquals("自己不能回复自己的评论", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.table("replies").size());
    }

    // 4. posting: from the board's button; empty text refused, logged out to login; text and picture go up
    @Test
    public void postReportWithPicture() throws Exception {
        ListView lv = board(-2, 5);
        Activity host = (Activity) lv.getContext();
        // The board's button opens BaoLiaoActivity with send_int 1 and also sets
        // PublicWay.id_intent to 1. The later check on the stored lmid shows that this value is
        // used for the new report.
        Intent open = clickFor(host, R.id.home_button_baoliao);
        assertEquals(BaoLiaoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("send_int", 0));
        assertEquals(1, PublicWay.id_intent);
        BaoLiaoActivity a = Robolectric.buildActivity(BaoLiaoActivity.class, open).setup().get();

        // The empty check comes first, with no user set. Once text is filled in, the same missing
        // user makes send start UserLoginActivity.
        a.findViewById(R.id.baoliao_send).performClick();
        assertEquals("爆料内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.baoliao_content)).setText("新华路的路灯不亮了");
        assertEquals(UserLoginActivity.class.getName(), clickFor(a, R.id.baoliao_send).getComponent().getClassName());

        login();
        // The add-picture button asks for image content, and receiveResult hands the picked Uri
        // back to the activity as a RESULT_OK result for that request.
        Intent pick = clickFor(a, R.id.baoliao_add_pic);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked("lamp.png"));
        a.findViewById(R.id.baoliao_send).performClick();
        // A successful send finishes the activity, which the wait polls for, and shows a success
        // toast.
        Stub.waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ((ListTalkaboutFragment) ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        Stub.waitFor(() -> lv.getCount() == 6);
        BaoLiao mine = (BaoLiao) lv.getItemAtPosition(0);
        assertEquals("新华路的路灯不亮了", mine.getDescription());
        assertEquals("张三", mine.getTitle());
        assertEquals(1, mine.getPicurl().size());
        JsonObject stored = server.find("reports", mine.getId());
        assertEquals(1, stored.get("lmid").getAsInt());
    }

    // 5. InteractionActivity: title, the whole board, its own button posts to column 2
    @Test
    public void interactionActivityShowsBoard() {
        // InteractionActivity shows the whole board of five reports, and its own button passes
        // send_int 2 where the board's button passed 1.
        InteractionActivity a = Robolectric.setupActivity(InteractionActivity.class);
        assertEquals("爆料", text(a.getWindow().getDecorView(), R.id.title));
        ListView lv = a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getCount() == 5);
        Intent open = clickFor(a, R.id.handle_button_baoliao);
        assertEquals(BaoLiaoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("send_int", 0));
    }

    /**
     * The pager is looked up by the literal id 2015, and the wait ends when its adapter holds the
     * four tabs built from the server's list.
     */
    private static ViewPager tabs() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InteractionFragment()).commitNow();
        ViewPager vp = a.findViewById(2015);
        Stub.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 4);
        return vp;
    }

    /** A WebView that also keeps what it was asked to POST. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData);
        }
    }

    /**
     * Selects tab 1, the forum, and passes once through Stub.waitFor before reading the tab's
     * WebView shadow. A POST takes precedence over a plain load, so the result tells which of the
     * two the fragment did.
     */
    private static String forum(ViewPager vp) {
        vp.setCurrentItem(1);
        Stub.waitFor(() -> true);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        PostingWebView web = Shadow.extract(f.getView().findViewById(R.id.show_wap_webview));
        return web.posted != null ? web.posted : web.getLastLoadedUrl();
    }

    // 6. InteractionFragment: tabs from baoliaolm.php; 73 votes, 60 the forum with the user, others a board
    @Test
    @Config(shadows = PostingWebView.class)
    public void interactionTabsByColumn() {
        ViewPager vp = tabs();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) vp.getAdapter();
        // Logged out, tab 0 is the vote list and the forum tab loads the login address with no
        // credentials. Tabs 2 and 3 are boards with lmid 1 and 2.
        assertTrue(tabs.getItem(0) instanceof VoteFragment);
        assertEquals("http://bbs.county-tv.example:81/discuz_login_api.php?action=login&", forum(vp));
        vp.setCurrentItem(2);
        ListView lv = tabs.getItem(2).getView().findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getCount() == 3);
        assertEquals(1, ((ListTalkaboutFragment) tabs.getItem(2)).getLmid());
        assertEquals(2, ((ListTalkaboutFragment) tabs.getItem(3)).getLmid());

        // Login comes after these tabs were built, so a new InteractionFragment is made through
        // tabs() to see the logged-in forum.
        login();
        // the name and password go in the POST body, not in the address
        assertEquals("http://bbs.county-tv.example:81/discuz_login_api.php?action=login username=zhangsan&password=123456",
                forum(tabs()));
    }

    // 7. votes: banner with its flags, the list; a vote item needs a login, then opens the vote page
    @Test
    public void voteNeedsLoginThenOpensVotePage() {
        // The list holds four rows, including its header. The banner pager inside it needs a
        // separate wait for its three pages, each of which shows its own flag text.
        ListView lv = host(new VoteFragment());
        Stub.waitFor(() -> lv.getCount() == 4);
        ViewPager vp = lv.findViewById(R.id.top_viewpager);
        Stub.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        assertEquals("投票", text(vp.getChildAt(0), R.id.homepage_large_flag));
        assertEquals("报名", text(vp.getChildAt(1), R.id.homepage_large_flag));
        News vote = (News) lv.getItemAtPosition(1);
        assertEquals(1, vote.getIfvote());

        // Row 1 is a vote (ifvote 1). Logged out, a tap starts UserLoginActivity with a toast;
        // logged in, it opens NewsPlayer, whose WebView loads the vote page with the news id,
        // username and uid appended.
        assertEquals(UserLoginActivity.class.getName(), tap(lv, 1).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        Intent open = tap(lv, 1);
        NewsPlayer p = Robolectric.buildActivity(NewsPlayer.class, open).setup().get();
        assertEquals("http://www.county-media.example/wap/showcontentatc.php?id=" + vote.getId() + "&username=zhangsan&uid=1001",
                shadowOf((WebView) p.findViewById(R.id.news_player_webview)).getLastLoadedUrl());
    }

    // 8. the user's page: nickname saved, head picture sent, log out; each announced
    @Test
    public void persionalSavesNicknameHeadAndLogsOut() throws Exception {
        login();
        // Opened while logged in, the page shows the username and fills the nickname field with
        // the user's truename.
        PersionalActivity a = Robolectric.setupActivity(PersionalActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(text(root, R.id.persional_username).contains("zhangsan"));
        EditText nick = a.findViewById(R.id.persional_nickname);
        assertEquals("张三", nick.getText().toString());

        // Saving the nickname updates the server's users row and the current user, and announces
        // the change by a broadcast, which the wait watches for.
        nick.setText("老张");
        a.findViewById(R.id.persional_nickname_save).performClick();
        Stub.waitFor(() -> actions().contains("com.smatrt.mianning.bc.user_nickname_change"));
        assertEquals("老张", server.find("users", "1001").get("truename").getAsString());
        assertEquals("老张", SmartApplication.getInstance().getCurrentUser().getTruename());

        // The head row starts a picker. The picked image is uploaded, the server stores an icon
        // path under /uploads/head/, and the current user gets the same path.
        Intent pick = clickFor(a, R.id.persional_head_row);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked("head.png"));
        Stub.waitFor(() -> actions().contains("com.smatrt.mianning.bc.user_headimg_change"));
        String icon = server.find("users", "1001").get("icon").getAsString();
        assertTrue(icon.contains("/uploads/head/"));
        assertEquals(icon, SmartApplication.getInstance().getCurrentUser().getIcon());

        // Logging out clears the current user, broadcasts the cancel action and finishes the page,
        // all checked right after the click without waiting.
        a.findViewById(R.id.persional_logout).performClick();
        assertNull(SmartApplication.getInstance().getCurrentUser());
        assertTrue(actions().contains("com.smatrt.mianning.bc.user_cancel"));
        assertTrue(a.isFinishing());
    }
}
