/*
 * Stand-in for the county CMS's news part, which can't be had here: columns, news lists, carousels,
 * the home feed and sections, search, picture sets, topics, news comments and the /wap news and
 * vote pages. Computed from stubs/server/data/news.json.
 */
package com.smart.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.smart.stub.CountyServer.intOf;
import static com.smart.stub.CountyServer.strOf;

final class NewsApi {

    private static final int PAGE = CountyServer.PAGE;

    private final CountyServer s;

    private NewsApi(CountyServer s) {
        this.s = s;
    }

    static void register(CountyServer s) {
        NewsApi n = new NewsApi(s);
        // 栏目
        s.on("xwlms.php", r -> s.list(n.cols(n.columns().stream().filter(c -> intOf(c, "tab") == 1).collect(Collectors.toList()))));
        s.on("xwlm.php", r -> s.list(n.cols(n.children(r.num("lmid", 0)))));
        s.on("getsublmbyid.php", r -> s.list(s.page(n.cols(n.children(r.num("lmid", r.num("id", 120)))), r)));
        // 新闻列表：一个栏目的新闻，栏目下没有新闻而有子栏目时给子栏目
        s.on("xwlist.php", n::newsList);
        s.on("xwlist_bm.php", n::newsList);
        s.on("search_atc.php", r -> s.list(s.page(r.str("title").isEmpty() ? new ArrayList<>()
                : n.news(n.all().stream().filter(x -> strOf(x, "title").contains(r.str("title"))).collect(Collectors.toList())), r)));
        // 轮播：栏目里有图的前三条
        s.on("xwimg.php", r -> s.list(n.news(n.topOrChildren(r.num("lmid", 0)))));
        s.on("xwimg_hd.php", r -> s.list(n.news(n.top(r.num("lmid", 136)))));
        s.on("waptpimg.php", r -> s.list(n.news(n.top(73))));
        s.on("waptplist.php", r -> s.list(s.page(n.news(n.of(73)), r)));
        s.on("index_top.php", r -> {
            JsonArray ids = s.seed("carousels").getAsJsonObject().getAsJsonArray(r.str("id").isEmpty() ? "home" : r.str("id"));
            List<JsonObject> rows = new ArrayList<>();
            if (ids != null) {
                ids.forEach(id -> rows.add(s.find("news", id.getAsInt())));
            }
            return s.list(n.news(rows));
        });
        s.on("index_contingency.php", r -> s.list(n.news(n.of(99).subList(0, Math.min(3, n.of(99).size())))));
        // 首页要闻；带 lmid 时是它的各个子栏目，每个带自己的条目
        s.on("index.php", n::sections);
        s.on("xwlist_bmxx.php", n::sections);
        s.on("xwlm_bm.php", n::departments);
        s.on("imgcent.php", n::pictures);
        s.on("ztlistshow.php", n::subject);
        // 新闻评论
        s.on("conmment.php", n::comment);
        s.on("conmmentlist.php", n::comments);
        s.on("showcontent.php", n::page);
        s.on("showplay.php", n::page);
        s.on("showcontentatc.php", n::votePage);
        s.on("showplayatc.php", n::votePage);
    }

    // ---------------------------------------------------------------- rows

    List<JsonObject> columns() {
        return s.rows("columns");
    }

    List<JsonObject> children(int lmid) {
        return columns().stream().filter(c -> intOf(c, "parent") == lmid && lmid != 0).collect(Collectors.toList());
    }

    /** All news, newest first. */
    List<JsonObject> all() {
        List<JsonObject> rows = s.rows("news");
        rows.sort(Comparator.comparing((JsonObject x) -> strOf(x, "posttime")).reversed());
        return rows;
    }

    List<JsonObject> of(int lmid) {
        return all().stream().filter(x -> intOf(x, "lmid") == lmid).collect(Collectors.toList());
    }

    List<JsonObject> top(int lmid) {
        List<JsonObject> rows = of(lmid).stream().filter(x -> intOf(x, "img") > 0).collect(Collectors.toList());
        return rows.subList(0, Math.min(3, rows.size()));
    }

    /** xwimg.php: a column that has only sub-columns (天府特色) shows their pictures. */
    List<JsonObject> topOrChildren(int lmid) {
        List<JsonObject> rows = new ArrayList<>(top(lmid));
        if (of(lmid).isEmpty()) {
            children(lmid).forEach(c -> rows.addAll(top(intOf(c, "id"))));
        }
        return rows.subList(0, Math.min(3, rows.size()));
    }

    static List<String> pics(String dir, JsonObject o, String id) {
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= intOf(o, "img"); i++) {
            pics.add(CountyServer.HOST + "/uploads/" + dir + "/" + id + "_" + i + ".png");
        }
        return pics;
    }

    /** A news row as News, TopImg, Index_img, EmergencyFirst, SubjectContent and HomePageSubItem read it. */
    JsonObject news(JsonObject x) {
        JsonObject o = x.deepCopy();
        List<String> pics = pics("news", x, strOf(x, "id"));
        JsonArray pic = new JsonArray();
        pics.forEach(pic::add);
        o.add("pic", pic);
        o.addProperty("picurl", pics.isEmpty() ? "" : pics.get(0));
        o.addProperty("aid", intOf(x, "id"));
        for (String k : new String[] {"description", "vodid", "jumpurl"}) {
            o.addProperty(k, strOf(x, k));
        }
        o.addProperty("comments", (int) s.rows("comments").stream().filter(c -> intOf(c, "nid") == intOf(x, "id")).count());
        o.remove("img");
        return o;
    }

    List<JsonObject> news(List<JsonObject> rows) {
        return rows.stream().map(this::news).collect(Collectors.toList());
    }

    List<JsonObject> cols(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", intOf(c, "id"));
            o.addProperty("name", strOf(c, "name"));
            o.addProperty("title", strOf(c, "name"));
            o.addProperty("logo", intOf(c, "logo") == 1 ? CountyServer.HOST + "/uploads/col/" + intOf(c, "id") + ".png" : "");
            out.add(o);
        }
        return out;
    }

    List<JsonObject> subjects() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed("subjects").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("picurl", pics("zt", o, strOf(o, "id")).get(0));
            o.remove("news");
            o.remove("img");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- answers

    Object newsList(CountyServer.Req r) {
        int lmid = r.num("lmid", -1);
        List<JsonObject> rows = lmid < 0 ? all() : of(lmid);
        if (rows.isEmpty() && !children(lmid).isEmpty()) {
            return s.list(s.page(cols(children(lmid)), r));
        }
        if (!r.str("id").isEmpty()) {
            rows.removeIf(x -> intOf(x, "id") != r.num("id", 0));
        }
        if (r.num("type", -1) >= 0) {
            rows.removeIf(x -> intOf(x, "type") != r.num("type", 0));
        }
        return s.list(s.page(news(rows), r));
    }

    /** HomePageItem rows: each a name and its listdata. */
    Object sections(CountyServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.str("lmid").isEmpty()) {
            List<Integer> feed = columns().stream().filter(c -> intOf(c, "feed") == 1).map(c -> intOf(c, "id")).collect(Collectors.toList());
            List<JsonObject> rows = all().stream().filter(x -> feed.contains(intOf(x, "lmid"))).collect(Collectors.toList());
            out.add(section("要闻", rows.subList(0, Math.min(PAGE, rows.size()))));
        } else {
            for (JsonObject c : children(r.num("lmid", 0))) {
                out.add(section(strOf(c, "name"), of(intOf(c, "id"))));
            }
        }
        return s.list(out);
    }

    private JsonObject section(String name, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        JsonArray a = new JsonArray();
        news(rows).forEach(a::add);
        o.add("listdata", a);
        return o;
    }

    /** Bumen rows: a department group and its cells; a cell with sub-columns is type 1. */
    Object departments(CountyServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : children(r.num("lmid", 13))) {
            JsonObject o = new JsonObject();
            o.addProperty("fname", strOf(c, "name"));
            JsonArray cells = new JsonArray();
            for (JsonObject sub : children(intOf(c, "id"))) {
                JsonObject cell = cols(List.of(sub)).get(0);
                cell.addProperty("pic", strOf(cell, "logo"));
                cell.addProperty("type", children(intOf(sub, "id")).isEmpty() ? 0 : 1);
                cells.add(cell);
            }
            o.add("list_db", cells);
            out.add(o);
        }
        return s.list(out);
    }

    /** ImageNews rows: each picture of a picture set with its text. */
    Object pictures(CountyServer.Req r) {
        JsonObject x = s.find("news", r.num("id", 0));
        if (x == null) {
            return s.fail("内容不存在");
        }
        List<String> pics = pics("news", x, strOf(x, "id"));
        JsonArray captions = x.has("captions") ? x.getAsJsonArray("captions") : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", intOf(x, "id"));
            o.addProperty("picurl", pics.get(i));
            o.addProperty("description", i < captions.size() ? captions.get(i).getAsString() : strOf(x, "title"));
            o.addProperty("time", strOf(x, "posttime"));
            o.addProperty("hits", intOf(x, "hits"));
            out.add(o);
        }
        return s.list(out);
    }

    /** SubjectContentResult: the topic as "special", its news as "atclist". */
    Object subject(CountyServer.Req r) {
        for (JsonObject zt : subjects()) {
            if (intOf(zt, "id") == r.num("id", 0)) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : s.seed("subjects").getAsJsonArray()) {
                    if (intOf(e.getAsJsonObject(), "id") == intOf(zt, "id")) {
                        e.getAsJsonObject().getAsJsonArray("news").forEach(id -> rows.add(s.find("news", id.getAsInt())));
                    }
                }
                JsonObject o = s.ok("");
                o.add("special", zt);
                JsonArray a = new JsonArray();
                s.page(news(rows), r).forEach(a::add);
                o.add("atclist", a);
                return o;
            }
        }
        return s.fail("专题不存在");
    }

    Object comment(CountyServer.Req r) {
        JsonObject user = s.find("users", r.str("uid"));
        if (user == null) {
            return s.fail("请先登录");
        }
        if (r.str("content").length() < 2) {
            return s.fail("评论字数不能小于两个字");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("comments"));
        c.addProperty("nid", r.num("id", 0));
        c.addProperty("uid", r.str("uid"));
        c.addProperty("content", ReportApi.quoted(r));
        c.addProperty("posttime", s.now());
        s.table("comments").add(c);
        return s.ok("评论成功");
    }

    Object comments(CountyServer.Req r) {
        List<JsonObject> rows = s.rows("comments").stream().filter(c -> intOf(c, "nid") == r.num("id", 0)).collect(Collectors.toList());
        return s.list(s.page(ReportApi.withUser(s, rows), r));
    }

    /** The news page the app shows in its WebView; each view counts a hit. */
    Object page(CountyServer.Req r) {
        JsonObject x = s.find("news", r.num("id", 0));
        if (x == null) {
            return CountyServer.html("内容不存在", "<p>内容不存在或已删除</p>");
        }
        x.addProperty("hits", intOf(x, "hits") + 1);
        StringBuilder b = new StringBuilder("<p>" + strOf(x, "posttime") + " 阅读 " + intOf(x, "hits") + "</p>");
        pics("news", x, strOf(x, "id")).forEach(p -> b.append("<img src=\"").append(p).append("\" width=\"100%\"/>"));
        b.append("<p>").append(strOf(x, "description").isEmpty() ? strOf(x, "title") : strOf(x, "description")).append("</p>");
        return CountyServer.html(strOf(x, "title"), b.toString());
    }

    /** The vote / sign-up page: names the user it was opened for. */
    Object votePage(CountyServer.Req r) {
        JsonObject x = s.find("news", r.num("id", 0));
        JsonObject user = s.find("users", r.str("uid"));
        String who = user != null ? "<p>投票人：" + (strOf(user, "truename").isEmpty() ? strOf(user, "username") : strOf(user, "truename")) + "</p>"
                : "<p>请先登录后参与</p>";
        if (x == null) {
            return CountyServer.html("活动不存在", who);
        }
        String act = intOf(x, "ifvote") == 2 ? "报名" : "投票";
        return CountyServer.html(strOf(x, "title"), who + "<p>" + strOf(x, "description") + "</p><button>" + act + "</button>");
    }
}
