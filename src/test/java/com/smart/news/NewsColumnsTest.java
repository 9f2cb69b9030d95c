/*
 * Robolectric tests that drive the news fragments and activities against a stub county server,
 * which is started before and stopped after every test. Each test either hosts a fragment in a
 * bare FragmentActivity or builds an activity from an Intent. It then polls with Stub.waitFor
 * until the asynchronous loads have filled tabs, lists and carousels, taps views, and checks the
 * next started Intent by class and by the extras send_string, send_int, send_title and
 * send_object. Several tests change the server's tables, seeds or handlers partway through and
 * call onRefresh, to check that each part of a page reloads from the new responses. The private
 * helpers walk view trees, join tab labels and unpack Intents, so each assertion stays on one
 * line.
 */
package com.smart.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.smart.Stub;
import com.smart.activity.ShowWapActivity;
import com.smart.fragment.EmptyFragment;
import com.smart.fragment.HomePageFragment;
import com.smart.fragment.InformationFragment;
import com.smart.fragment.Information_newFragment;
import com.smart.fragment.ListInformationFragmnet_new;
import com.smart.fragment.ListLiveFragment_new;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.fragment.VideoFragment;
import com.smart.fragment.sub.ListLiveFragments;
import com.smart.fragment.sub.ListSeachFragment;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.R;
import com.smart.mianning.VodImageContent;
import com.smart.model.ImageNews;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.stub.CountyServer;
import com.smart.user.UserLoginActivity;
import com.smart.widget.EmergencyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The news columns, the home page and InformationActivity against the stub. */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnsTest {

    /**
     * Handle returned by Stub.start; tests use it to add rows, edit seeded JSON and override
     * handlers. It is reassigned in every setUp.
     */
    private CountyServer server;

    @Before
    public void setUp() {
        // A fresh start per test, paired with stop in tearDown, so rows and handlers changed by
        // one test are set up again for the next.
        server = Stub.start();
    }

    @After
    public void tearDown() {
        Stub.stop();
    }

    /**
     * Adds the fragment to android.R.id.content of a freshly set-up activity. commitNow runs the
     * transaction synchronously, so f.getView() is already non-null when this returns.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), c, out);
            }
        }
        return out;
    }

    private static <T extends View> T first(View v, Class<T> c) {
        // Throws IndexOutOfBoundsException when no view of that type exists, which fails the test
        // at once.
        return all(v, c, new ArrayList<T>()).get(0);
    }

    /**
     * Joins the labels of every child with single spaces and trims the trailing one, so buttons
     * "A" and "B" give "A B". A child that is not a RadioButton throws ClassCastException.
     */
    private static String tabs(RadioGroup g) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            b.append(((RadioButton) g.getChildAt(i)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    private static Intent next(Activity a) {
        // Each call consumes one recorded Intent, so consecutive calls return successive launches,
        // and null once none is left (relied on after grid cell 7).
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        // The greedy regex drops everything up to the last dot, so
        // "com.smart.mianning.InformationActivity" or ".InformationActivity" both become
        // "InformationActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static int newsId(Intent i) {
        // Casts send_object to News; an Intent carrying another type throws ClassCastException.
        return ((News) i.getSerializableExtra("send_object")).getId();
    }

    /**
     * Adds a news row with the given id, column and title, a fixed far-future posttime and img 1.
     * The row is returned so callers can add more properties to the same object, as the search
     * test does with connect.
     */
    private JsonObject addNews(int id, int lmid, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("lmid", lmid);
        o.addProperty("title", title);
        o.addProperty("posttime", "2099-01-01 00:00:00");
        o.addProperty("img", 1);
        server.table("news").add(o);
        return o;
    }

    // 1. the columns of xwlms.php become tabs; each id picks its page; tabs and pages move together
    @Test
    public void columnsBecomeTabs() {
        Information_newFragment f = new Information_newFragment();
        FragmentActivity a = host(f);
        RadioGroup g = first(f.getView(), RadioGroup.class);
        // The tabs are built from the column request, so the test polls until all seven exist
        // before reading their labels.
        Stub.waitFor(() -> g.getChildCount() == 7);
        assertEquals("首页 要闻 直播 曝光台 关注 县城故事 文化", tabs(g));
        ViewPager vp = first(f.getView(), ViewPager.class);
        // getItem maps each position to a page type; positions 0, 2 and 3 get dedicated fragments,
        // and position 1 gets a list page tied to column 32.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0) instanceof HomePageFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(2) instanceof ListLiveFragments);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(3) instanceof ListTalkaboutFragment);
        ListInformationFragmnet_new news = (ListInformationFragmnet_new) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        assertEquals(32, news.getLmid());

        // Clicking a tab must move the pager to the matching page.
        g.getChildAt(1).performClick();
        assertEquals(1, vp.getCurrentItem());
        ListView lv = (ListView) news.getView().findViewById(R.id.refresh_list);
        ViewPager top = (ViewPager) news.getView().findViewById(R.id.top_viewpager);
        // The list page loads its rows and a three-item carousel separately, so both are polled
        // for together.
        Stub.waitFor(() -> lv.getCount() == 11 && top.getAdapter() != null && top.getAdapter().getCount() == 3);
        // The reverse direction: paging must check the tab whose id equals the page index, here 4.
        vp.setCurrentItem(4);
        assertEquals(4, g.getCheckedRadioButtonId());
    }

    // 2. the home page: carousel, grid, more, emergency line, feed, and a pull that reloads all three
    @Test
    public void homePage() {
        HomePageFragment f = new HomePageFragment();
        FragmentActivity a = host(f);
        ListView lv = (ListView) a.findViewById(R.id.hp_listview);
        ViewPager vp = (ViewPager) a.findViewById(R.id.top_viewpager);
        EmergencyView ev = (EmergencyView) a.findViewById(R.id.home_emergencyView);
        // The carousel, the feed and the emergency line come from separate requests, so all three
        // are polled for before any assertion.
        Stub.waitFor(() -> vp.getAdapter() != null && lv.getCount() == 12 && ev.getText().length() > 0);
        assertEquals(3, vp.getAdapter().getCount());
        // The indicator holds one child per carousel page, three here and four after the refresh
        // below.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.top_indicator)).getChildCount());
        // The first carousel page opens news 1001. The same Intent is then fed straight into
        // NewsPlayer.
        vp.getChildAt(0).performClick();
        Intent top = next(a);
        assertEquals(1001, newsId(top));
        // a carousel item has no post time; NewsPlayer still opens with its title
        NewsPlayer player = Robolectric.buildActivity(NewsPlayer.class, top).setup().get();
        assertEquals(((News) top.getSerializableExtra("send_object")).getTitle(),
                ((TextView) player.findViewById(R.id.news_player_news_title)).getText().toString());

        ViewGroup grid = (ViewGroup) a.findViewById(R.id.homegpage_gridview);
        // The grid always shows eight cells. Cells 1 and 6 open InformationActivity with type news
        // and ids 85 and 274, and cell 7 only toasts and starts nothing.
        assertEquals(8, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.gv_img).performClick();
        Intent i = next(a);
        assertEquals("InformationActivity news 85", cls(i) + " " + i.getStringExtra("send_string") + " " + i.getIntExtra("send_int", 0));
        grid.getChildAt(6).findViewById(R.id.gv_img).performClick();
        assertEquals(274, next(a).getIntExtra("send_int", 0));
        grid.getChildAt(7).findViewById(R.id.gv_img).performClick();
        assertNull(next(a));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // The more link opens the list of column 32 with type new_infor.
        a.findViewById(R.id.second_part_more).performClick();
        i = next(a);
        assertEquals("new_infor 32", i.getStringExtra("send_string") + " " + i.getIntExtra("send_int", 0));

        // the emergency line cycles; a tap opens the one shown (a link opens as a page)
        assertEquals("暴雨蓝色预警：请注意防范", ev.getText().toString());
        // Advancing the main looper by 3 seconds must rotate the emergency line to its next
        // message.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("城区明日8时至18时临时停电", ev.getText().toString());
        ev.performClick();
        // A tap opens whichever message is shown at that moment, here news 1056.
        assertEquals(1056, newsId(next(a)));
        // After another 3 seconds the shown message carries a link, so a tap opens ShowWapActivity
        // instead of a news page.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        ev.performClick();
        assertEquals(ShowWapActivity.class.getName(), next(a).getComponent().getClassName());

        // the feed row opens NewsPlayer with its aid
        lv.getAdapter().getView(2, null, lv).performClick();
        i = next(a);
        assertEquals(NewsPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals(1001, newsId(i));

        // Adds 9001 to column 32 and 9002 to column 99, and appends 9001 to the home carousel
        // seed. After the refresh the carousel should grow from 3 to 4, the feed should show 9001
        // at row 2, and the emergency line should show 9002.
        addNews(9001, 32, "新的要闻");
        addNews(9002, 99, "新的预警");
        server.seed("carousels").getAsJsonObject().getAsJsonArray("home").add(new JsonPrimitive(9001));
        // Calling onRefresh directly stands in for the pull gesture.
        f.onRefresh();
        // each of the three requests updates its own part; wait for all three
        Stub.waitFor(() -> vp.getAdapter().getCount() == 4 && "新的预警".equals(ev.getText().toString())
                && "新的要闻".equals(((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.homepage_sub_item_title)).getText().toString()));
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.top_indicator)).getChildCount());

        // a success with no items empties the feed, one with no list the carousel
        server.on("index.php", r -> JsonParser.parseString("{'status':1,'list':[]}"));
        server.on("index_top.php", r -> JsonParser.parseString("{'status':1}"));
        f.onRefresh();
        // The emptied feed leaves two rows in the ListView, and the carousel adapter drops to zero
        // pages.
        Stub.waitFor(() -> lv.getCount() == 2 && vp.getAdapter().getCount() == 0);
    }

    /**
     * Builds InformationActivity through its full lifecycle from the three extras it reads: title,
     * id and type.
     */
    private static InformationActivity info(String type, int id) {
        Intent i = new Intent().putExtra("send_title", "标题").putExtra("send_int", id).putExtra("send_string", type);
        return Robolectric.buildActivity(InformationActivity.class, i).setup().get();
    }

    // 3. InformationActivity for each send_string; a picture item pages through its pictures
    @Test
    public void informationActivityByType() {
        // Type news with id 85 yields three sub-column tabs, and the back button finishes the
        // activity.
        InformationActivity a = info("news", 85);
        RadioGroup g = first(a.findViewById(R.id.info_frag), RadioGroup.class);
        Stub.waitFor(() -> g.getChildCount() == 3);
        assertEquals("时政要闻 社会民生 经济发展", tabs(g));
        assertEquals("标题", ((TextView) a.findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());

        // Type new_infor with id 274 lists three rows from that column.
        ListView news = (ListView) info("new_infor", 274).findViewById(R.id.refresh_list);
        Stub.waitFor(() -> news.getCount() == 3);

        // Type pic lists picture items. Tapping the first item starts VodImageContent with an
        // ImageNews whose id is 1037.
        InformationActivity p = info("pic", 0);
        ListView pics = (ListView) p.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> pics.getCount() == 2);
        pics.performItemClick(null, 0, 0);
        Intent i = next(p);
        assertEquals(1037, ((ImageNews) i.getSerializableExtra("send_object")).getId());
        VodImageContent v = Robolectric.buildActivity(VodImageContent.class, i).setup().get();
        ViewPager vp = (ViewPager) v.findViewById(R.id.vod_image_pager);
        Stub.waitFor(() -> vp.getAdapter() != null);
        // The picture item holds three pictures, one pager page each.
        assertEquals(3, vp.getAdapter().getCount());
        vp.setCurrentItem(1);
        // The caption is "position/total", two spaces, then the picture's text. Page index 1 of 3
        // gives "2/3  …". This relies on the pager's children being in page order.
        assertEquals("2/3  游客拍照留念", ((TextView) vp.getChildAt(1).findViewById(R.id.vod_image_page_text)).getText().toString());

        // Type radiolist shows three rows.
        ListView radio = (ListView) info("radiolist", 0).findViewById(R.id.refresh_list);
        Stub.waitFor(() -> radio.getCount() == 3);
    }

    // 4. 视点: 政务 list (a vote item needs a login), 部门 empty; news_turn_on; full screen hides the strip
    @Test
    public void videoTabs() {
        VideoFragment f = new VideoFragment();
        FragmentActivity a = host(f);
        RadioGroup g = first(f.getView(), RadioGroup.class);
        // The two tabs are fixed, so they are checked without waiting.
        assertEquals("政务 部门", tabs(g));
        // The list page is attached after the fragment itself, so the test polls until its
        // ListView exists before looking it up.
        Stub.waitFor(() -> a.findViewById(R.id.refresh_list) != null);
        ListView lv = (ListView) a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getCount() == 3);
        // Item 0 is a vote item; with no user logged in, tapping it opens UserLoginActivity.
        lv.performItemClick(null, 0, 0);
        assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());

        ViewPager vp = first(f.getView(), ViewPager.class);
        // A news_turn_on broadcast carrying send_int 1 switches the pager to page 1, which is an
        // EmptyFragment.
        a.sendBroadcast(new Intent("com.smatrt.mianning.bc.news_turn_on").putExtra("send_int", 1));
        Stub.waitFor(() -> vp.getCurrentItem() == 1);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1) instanceof EmptyFragment);

        // The tab strip is the RadioGroup's grandparent, the view whose visibility full screen
        // toggles.
        View strip = (View) g.getParent().getParent();
        a.sendBroadcast(new Intent("com.smatrt.mianning.bc.player_full_screen"));
        Stub.waitFor(() -> strip.getVisibility() == View.GONE);
        // While in full screen the pager must refuse touches, so onTouchEvent returns false; after
        // exit it returns true again.
        assertFalse(vp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        a.sendBroadcast(new Intent("com.smatrt.mianning.bc.player_exit_full_screen"));
        Stub.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertTrue(vp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    // 5. 服务: the carousel of id 9 and the sections of column 2, whose cells open their link
    @Test
    public void serviceSections() {
        InformationFragment f = new InformationFragment();
        FragmentActivity a = host(f);
        ListView lv = (ListView) a.findViewById(R.id.hp_listview);
        ViewPager vp = (ViewPager) a.findViewById(R.id.top_viewpager);
        // Waits for the carousel and for the list's third row, which holds the sections of column
        // 2.
        Stub.waitFor(() -> vp.getAdapter() != null && lv.getCount() == 3);
        assertEquals(3, vp.getAdapter().getCount());
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("生活服务", ((TextView) row.findViewById(R.id.vod_part_title)).getText().toString());
        AbsListView gv = (AbsListView) row.findViewById(R.id.vod_part_small_item);
        assertEquals(2, gv.getAdapter().getCount());
        // Item clicks on the section's grid open the cell's link in ShowWapActivity.
        gv.performItemClick(null, 1, 1);
        Intent i = next(a);
        assertEquals(ShowWapActivity.class.getName(), i.getComponent().getClassName());
        // The title passed in send_title tells which row, 1067 or 1068, was tapped, so the check
        // does not depend on cell order. That row's jumpurl must arrive as send_string.
        JsonObject cell = server.find("news", i.getStringExtra("send_title").equals("天气预报") ? 1067 : 1068);
        assertEquals(cell.get("jumpurl").getAsString(), i.getStringExtra("send_string"));

        // a success with no list empties the carousel
        server.on("index_top.php", r -> JsonParser.parseString("{'status':1}"));
        f.onRefresh();
        Stub.waitFor(() -> vp.getAdapter().getCount() == 0);
    }

    // 6. search: the titles found; a link opens as a page, a vote item asks for a login, news plays
    @Test
    public void searchOpensByKind() {
        // Adds a row marked connect 1 with a jumpurl, so the search for the keyword finds one link
        // item alongside three seeded results.
        addNews(9003, 32, "投票规则").addProperty("connect", 1);
        server.find("news", 9003).addProperty("jumpurl", "http://www.county-portal.example/wap/rule.php");
        ListSeachFragment f = new ListSeachFragment();
        f.setLmidStr("投票");
        FragmentActivity a = host(f);
        ListView lv = (ListView) a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getCount() == 4);
        // Each result opens according to its kind: the link as a page URL, item 1 as news 1047,
        // and item 2, a vote item, as a login toast followed by UserLoginActivity.
        lv.performItemClick(null, 0, 0);
        assertEquals("http://www.county-portal.example/wap/rule.php", next(a).getStringExtra("send_string"));
        lv.performItemClick(null, 1, 1);
        assertEquals(1047, newsId(next(a)));
        lv.performItemClick(null, 2, 2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // 7. 视听: carousel; the bottom group switches live / radio / video columns; 第1视听 opens its page
    @Test
    public void liveVodGroup() {
        ListLiveFragment_new f = new ListLiveFragment_new();
        FragmentActivity a = host(f);
        ViewPager vp = (ViewPager) a.findViewById(R.id.vod_viewpager);
        Stub.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        RadioGroup g = (RadioGroup) a.findViewById(R.id.vod_radiogroup);
        // The live and video lists are two child fragments with fixed containers; only one of them
        // is shown at a time.
        Fragment live = f.getChildFragmentManager().findFragmentById(R.id.live_list_fragment);
        Fragment vod = f.getChildFragmentManager().findFragmentById(R.id.vod_list_fragment);
        // Button id 0 is checked first, which shows the live list and hides the video list.
        assertEquals(0, g.getCheckedRadioButtonId());
        Stub.waitFor(() -> vod.isHidden() && !live.isHidden());

        // Button 2 shows the video columns. Their first cell opens InformationActivity for column
        // 121.
        g.getChildAt(2).performClick();
        Stub.waitFor(() -> !vod.isHidden() && live.isHidden());
        AbsListView gv = (AbsListView) vod.getView().findViewById(R.id.vod_gridview);
        Stub.waitFor(() -> gv.getAdapter().getCount() == 3);
        gv.performItemClick(null, 0, 0);
        Intent i = next(a);
        assertEquals("InformationActivity new_infor 121", cls(i) + " " + i.getStringExtra("send_string") + " " + i.getIntExtra("send_int", 0));

        // Button 3 starts a page directly instead of switching lists; its title and URL prefix are
        // checked.
        g.getChildAt(3).performClick();
        i = next(a);
        assertEquals("第1视听", i.getStringExtra("send_title"));
        assertTrue(i.getStringExtra("send_string").startsWith("http://s.allook.cn/"));

        // The homepage_turn_on_vod broadcast with send_int 0 checks button 0 and shows the live
        // list again.
        a.sendBroadcast(new Intent("com.smatrt.mianning.bc.homepage_turn_on_vod").putExtra("send_int", 0));
        Stub.waitFor(() -> g.getCheckedRadioButtonId() == 0 && !live.isHidden() && vod.isHidden());

        // a success with no list leaves the carousel empty
        server.on("index_top.php", r -> JsonParser.parseString("{'status':1}"));
        // A second fragment is hosted after the override, so its first load sees a success with no
        // list, and the adapter is set with zero pages.
        ViewPager none = (ViewPager) host(new ListLiveFragment_new()).findViewById(R.id.vod_viewpager);
        Stub.waitFor(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
    }
}
