/*
 * Opens the section screens and checks what they load from the CountyServer started by
 * Stub.start() and where their taps lead. Most screens come from SubActivity, chosen by the string
 * in send_string; the rest are LifeActivity and fragments placed alone in a bare FragmentActivity.
 * A tap is turned into the Intent it started, and the next activity is built from that Intent when
 * its own content is checked. Some tests first add rows to server tables or replace a response
 * with server.on, then wait with Stub.waitFor for the screen to reflect the change.
 */
package com.smart.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.Stub;
import com.smart.activity.ShowWapActivity;
import com.smart.activity.VodContentListActivity;
import com.smart.activity.ZT_showActivity;
import com.smart.fragment.LunYingFragment;
import com.smart.fragment.TianFuFragment;
import com.smart.fragment.YangGuangFragment;
import com.smart.fragment.sub.ListVodColFragment;
import com.smart.mianning.InformationActivity;
import com.smart.mianning.LifeActivity;
import com.smart.mianning.R;
import com.smart.mianning.SubActivity;
import com.smart.model.Col;
import com.smart.model.News;
import com.smart.player.NewsPlayer;
import com.smart.stub.CountyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The section screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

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
     * Adds f to android.R.id.content with commitNow, so its views exist on return. The activity is
     * returned, not the fragment, because tap() needs it.
     */
    static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** Taps row/cell pos and gives the activity it started. */
    static Intent tap(Activity a, AdapterView<?> v, int pos) {
        v.performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * send_title and send_string both get type, so the screen's title and its choice of content
     * are the same string, while send_int carries the id. Example: sub("single", 61) lists news
     * for 61 under the title single.
     */
    static SubActivity sub(String type, int id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("send_title", type).putExtra("send_string", type).putExtra("send_int", id);
        return Robolectric.buildActivity(SubActivity.class, in).setup().get();
    }

    // 1. 政务通: a grid per department section; type 0 opens the column, type 1 SubActivity again
    @Test
    public void zhengWuSectionsOpenColumnsOrSubSections() {
        // There are two sections. Cell 1 of the first opens InformationActivity for 1312 with
        // send_string new_infor, while cell 1 of the second opens SubActivity again under the same
        // send_string with its own title.
        SubActivity a = sub("政务通", 0);
        ListView lv = a.findViewById(R.id.hp_listview);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 2);
        View county = lv.getAdapter().getView(0, null, lv), town = lv.getAdapter().getView(1, null, lv);
        assertEquals("县级部门", ((TextView) county.findViewById(R.id.vod_part_title)).getText().toString());
        GridView g = county.findViewById(R.id.vod_part_small_item);
        assertEquals(3, g.getAdapter().getCount());
        Intent i = tap(a, g, 1);
        assertOpens(InformationActivity.class, i);
        assertEquals(1312, i.getIntExtra("send_int", 0));
        assertEquals("new_infor", i.getStringExtra("send_string"));
        i = tap(a, (GridView) town.findViewById(R.id.vod_part_small_item), 1);
        assertOpens(SubActivity.class, i);
        assertEquals("乡镇便民", i.getStringExtra("send_title"));
        assertEquals("政务通", i.getStringExtra("send_string"));
    }

    // 2. 在乡镇: banner of index_top.php?id=275, five buttons to columns 276..280
    @Test
    public void xiangZhenBannerAndFiveButtons() {
        SubActivity a = sub("在乡镇", 0);
        ViewPager vp = a.findViewById(R.id.xz_viewpager);
        Stub.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        // The buttons, in this order, map to send_int 276 + k, from 276 to 280, and each is titled
        // with the button's own text.
        int[] ids = {R.id.red, R.id.country, R.id.nature, R.id.science, R.id.religion};
        for (int k = 0; k < ids.length; k++) {
            a.findViewById(ids[k]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertOpens(InformationActivity.class, i);
            assertEquals(276 + k, i.getIntExtra("send_int", 0));
            assertEquals(text(a, ids[k]), i.getStringExtra("send_title"));
        }

        // a success with no list leaves the banner empty
        server.on("index_top.php", r -> JsonParser.parseString("{'status':1}"));
        ViewPager none = sub("在乡镇", 0).findViewById(R.id.xz_viewpager);
        Stub.waitFor(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
    }

    // 3. 活动版: banner and flagged list of column 136, each tap routed by id/ifvote/type
    @Test
    public void huoDongRoutesEachKindOfItem() {
        // A row with id -1 is added under lmid 136 before the screen loads, and tapping it later
        // starts nothing and shows a toast. The six list entries are a header and five rows.
        JsonObject gone = new JsonObject();
        gone.addProperty("id", -1);
        gone.addProperty("lmid", 136);
        gone.addProperty("title", "已删除的活动");
        gone.addProperty("posttime", "2024-05-21 00:00:00");
        server.table("news").add(gone);
        SubActivity a = sub("活动版", 0);
        ListView lv = a.findViewById(R.id.refresh_list);
        ViewPager vp = a.findViewById(R.id.top_viewpager);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 6 && vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        // rows (after the header): -1, vote link, picture-text live, subject, ifvote news
        int[] flags = {0, R.drawable.flag_toupiao, R.drawable.flag_tuwen, R.drawable.flag_huodong, 0};
        // Position k + 1 skips the header. A zero in flags means the flag view must not be
        // visible; otherwise its background must come from that drawable resource.
        for (int k = 0; k < 5; k++) {
            View flag = lv.getAdapter().getView(k + 1, null, lv).findViewById(R.id.hd_img_flag);
            assertEquals(flags[k] != 0, flag.getVisibility() == View.VISIBLE);
            if (flags[k] != 0) {
                assertEquals(flags[k], shadowOf(flag.getBackground()).getCreatedFromResId());
            }
        }
        assertNull(tap(a, lv, 1));
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        // Row 2 opens ShowWapActivity with an address ending in id=1047, row 3 carries its own
        // title, row 5 opens NewsPlayer, and row 4, a subject, opens ZT_showActivity with
        // send_string fragment_subject_content.
        Intent i = tap(a, lv, 2);
        assertOpens(ShowWapActivity.class, i);
        assertEquals("外链投票", i.getStringExtra("send_title"));
        assertTrue(i.getStringExtra("send_string").endsWith("id=1047"));
        assertEquals("图文直播", tap(a, lv, 3).getStringExtra("send_title"));
        assertOpens(NewsPlayer.class, tap(a, lv, 5));
        i = tap(a, lv, 4);
        assertOpens(ZT_showActivity.class, i);
        assertEquals("fragment_subject_content", i.getStringExtra("send_string"));

        // the topic: its picture and title, the rows of ztlistshow.php; a row opens NewsPlayer
        Activity zt = Robolectric.buildActivity(ZT_showActivity.class, i).setup().get();
        // The topic activity is built from row 4's Intent. Its list waits for four rows, and row 2
        // opens NewsPlayer carrying news 1017 as send_object.
        ListView rows = zt.findViewById(R.id.subject_content_list);
        Stub.waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals("乡村振兴在行动", text(zt, R.id.subject_content_title));
        i = tap(zt, rows, 2);
        assertOpens(NewsPlayer.class, i);
        assertEquals(1017, ((News) i.getSerializableExtra("send_object")).getId());
    }

    // 4. 便民区: the sections of xwlist_bmxx.php?lmid=309; a cell opens its link; a pull reloads
    @Test
    public void bianMingCellsOpenLinksAndPullReloads() {
        SubActivity a = sub("便民区", 0);
        ListView lv = a.findViewById(R.id.hp_listview);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 2);
        // The section at position 1 holds two cells, and cell 0 opens ShowWapActivity with its
        // title and link as send_title and send_string.
        GridView g = lv.getAdapter().getView(1, null, lv).findViewById(R.id.vod_part_small_item);
        assertEquals(2, g.getAdapter().getCount());
        Intent i = tap(a, g, 0);
        assertOpens(ShowWapActivity.class, i);
        assertEquals("预约挂号", i.getStringExtra("send_title"));
        assertEquals("http://wy.guahao.com", i.getStringExtra("send_string"));

        // A row with lmid 3092 is added, then the fragment in sub_frag is refreshed through its
        // OnRefreshListener. The wait passes once section 1's grid holds three cells, so the new
        // row lands in that section.
        JsonObject row = new JsonObject();
        row.addProperty("id", 2000);
        row.addProperty("lmid", 3092);
        row.addProperty("title", "疫苗接种点");
        row.addProperty("posttime", "2024-05-21 00:00:00");
        server.table("news").add(row);
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.sub_frag)).onRefresh();
        Stub.waitFor(() -> ((GridView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.vod_part_small_item)).getAdapter().getCount() == 3);
    }

    // 5. single: the news list of column send_int
    @Test
    public void singleListsColumnOfSendInt() {
        // The list holds two news rows for send_int 61, and the title bar shows the send_title
        // value.
        SubActivity a = sub("single", 61);
        ListView lv = a.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 2);
        assertTrue(((News) lv.getAdapter().getItem(0)).getTitle().startsWith("往期回顾"));
        assertEquals("single", text(a, R.id.title));
    }

    // 6. 生活缴费: column 146, a row opens its link
    @Test
    public void lifeActivityRowOpensItsLink() {
        LifeActivity a = Robolectric.setupActivity(LifeActivity.class);
        ListView lv = a.findViewById(R.id.life_listview);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("生活缴费", text(a, R.id.title));
        // Row 1's jumpurl and title become send_string and send_title of the ShowWapActivity
        // Intent, and the link points at pay.php.
        News row = (News) lv.getAdapter().getItem(1);
        Intent i = tap(a, lv, 1);
        assertOpens(ShowWapActivity.class, i);
        assertEquals(row.getJumpurl(), i.getStringExtra("send_string"));
        assertEquals(row.getTitle(), i.getStringExtra("send_title"));
        assertTrue(row.getJumpurl().contains("pay.php"));
    }

    // 8. 掠影: banner of xwimg.php?lmid=140, grid of column 140's news
    @Test
    public void lunYingShowsBannerAndGridOfColumn140() {
        FragmentActivity a = host(new LunYingFragment());
        ViewPager vp = a.findViewById(R.id.lueying_viewpager);
        GridView gv = a.findViewById(R.id.refresh_grid);
        // One wait covers both loads: a banner with three pages and a grid with three cells.
        Stub.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3 && gv.getAdapter().getCount() == 3);
        for (int k = 0; k < 3; k++) {
            assertTrue(((News) gv.getAdapter().getItem(k)).getTitle().startsWith("阳光反馈"));
        }
        Intent i = tap(a, gv, 2);
        assertOpens(NewsPlayer.class, i);
        // Cell 2's News arrives in NewsPlayer's Intent as send_object, and the check compares the
        // ids.
        assertEquals(((News) gv.getAdapter().getItem(2)).getId(), ((News) i.getSerializableExtra("send_object")).getId());
    }

    // 10. video columns: a cell opens VodContentListActivity, which lists that column
    @Test
    public void vodColumnOpensItsList() {
        FragmentActivity a = host(new ListVodColFragment());
        GridView gv = a.findViewById(R.id.refresh_grid);
        Stub.waitFor(() -> gv.getAdapter().getCount() == 3);
        // send_int is read with a default of -1, so a missing extra cannot pass by matching a zero
        // id. The list activity built from this Intent shows the column's one item.
        Col col = (Col) gv.getAdapter().getItem(1);
        Intent i = tap(a, gv, 1);
        assertOpens(VodContentListActivity.class, i);
        assertEquals(col.getId(), i.getIntExtra("send_int", -1));

        Activity list = Robolectric.buildActivity(VodContentListActivity.class, i).setup().get();
        ListView lv = list.findViewById(R.id.refresh_list);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("专题片：古城记忆", ((News) lv.getAdapter().getItem(0)).getTitle());
    }

    // 7. 天府特色: banner of xwimg.php?lmid=, the column's rows; a row opens that column
    @Test
    public void tianFuBannerAndColumnRows() {
        // createFragment(85) yields a list of four rows and a two-page banner, and row 2 opens
        // InformationActivity for 87 with that row's title.
        FragmentActivity a = host(TianFuFragment.createFragment(85));
        ListView lv = a.findViewById(R.id.refresh_list);
        ViewPager vp = a.findViewById(R.id.top_viewpager);
        Stub.waitFor(() -> lv.getAdapter().getCount() == 4 && vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        Intent i = tap(a, lv, 2);
        assertOpens(InformationActivity.class, i);
        assertEquals(87, i.getIntExtra("send_int", 0));
        assertEquals("社会民生", i.getStringExtra("send_title"));
    }

    // 9. 阳光新城: two tabs, each a news list, built once however often the view is made
    @Test
    public void yangGuangTabsBuiltOnce() {
        YangGuangFragment f = new YangGuangFragment();
        FragmentActivity a = host(f);
        // Detach and attach rebuild the fragment's view. Exactly two radio buttons and two lists
        // afterwards show that the tabs were not added twice, and because all() walks in layout
        // order, tabs.get(0) is the first button.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        List<RadioButton> tabs = all(f.getView(), RadioButton.class);
        assertEquals(2, tabs.size());
        assertEquals("往期回顾", tabs.get(0).getText().toString());
        assertEquals("阳光反馈", tabs.get(1).getText().toString());
        Stub.waitFor(() -> all(f.getView(), ListView.class).size() == 2);
        List<ListView> lists = all(f.getView(), ListView.class);
        // The first tab lists two news rows and the second lists three.
        Stub.waitFor(() -> lists.get(0).getAdapter().getCount() == 2 && lists.get(1).getAdapter().getCount() == 3);
        assertTrue(((News) lists.get(1).getAdapter().getItem(0)).getTitle().startsWith("阳光反馈"));
    }

    /**
     * Walks depth-first in pre-order: v itself comes first if it is a cls, then each child subtree
     * in index order, and a view that is not a ViewGroup adds no children. Example: a LinearLayout
     * holding two RadioButtons yields [button0, button1] when cls is RadioButton.
     */
    static <V extends View> List<V> all(View v, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                out.addAll(all(((ViewGroup) v).getChildAt(k), cls));
            }
        }
        return out;
    }
}
