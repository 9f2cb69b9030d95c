/*
 * Stand-in for the county CMS's citizens' report board ("爆料"), which can't be had here: the board's
 * columns and reports, hits, replies, posting a report with pictures or a video, and the forum's
 * login page. Computed from stubs/server/data/reports.json and the users.
 */
package com.smart.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.smart.stub.CountyServer.intOf;
import static com.smart.stub.CountyServer.strOf;

final class ReportApi {

    private final CountyServer s;

    private ReportApi(CountyServer s) {
        this.s = s;
    }

    static void register(CountyServer s) {
        ReportApi a = new ReportApi(s);
        s.on("baoliaolm.php", r -> s.list(s.rows("reportcols")));
        s.on("baoliao.php", a::reports);
        s.on("baoliao_hits.php", a::hit);
        s.on("blconmmentlist.php", a::replies);
        s.on("blconmment.php", a::reply);
        s.on("upload.php", a::upload);
        s.on("discuz_login_api.php", a::forum);
    }

    /** Reports newest first: all for lmid -2 or none, else that column's. */
    Object reports(CountyServer.Req r) {
        int lmid = r.num("lmid", -2);
        List<JsonObject> rows = s.rows("reports").stream().filter(x -> lmid == -2 || intOf(x, "lmid") == lmid)
                .sorted(Comparator.comparing((JsonObject x) -> strOf(x, "posttime")).reversed()).collect(Collectors.toList());
        if (!r.str("id").isEmpty()) {
            rows.removeIf(x -> intOf(x, "id") != r.num("id", 0));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.page(rows, r)) {
            out.add(report(x));
        }
        return s.list(out);
    }

    /** A report as BaoLiao reads it: poster's name as title, pictures (a video first) as picurl. */
    private JsonObject report(JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intOf(x, "id"));
        JsonObject user = s.find("users", strOf(x, "uid"));
        o.addProperty("title", UserApi.name(user));
        o.addProperty("icon", user == null ? "" : UserApi.icon(user));
        o.addProperty("description", strOf(x, "description"));
        o.addProperty("posttime", strOf(x, "posttime"));
        JsonArray pics = new JsonArray();
        if (x.has("files")) {
            pics = x.getAsJsonArray("files").deepCopy();
        } else {
            if (intOf(x, "vod") == 1) {
                pics.add(CountyServer.HOST + "/uploads/bl/" + intOf(x, "id") + ".mp4");
            }
            NewsApi.pics("bl", x, strOf(x, "id")).forEach(pics::add);
        }
        o.add("picurl", pics);
        o.addProperty("type", intOf(x, "vod") == 1 ? "vod" : pics.size() > 0 ? "img" : "text");
        o.addProperty("number", (int) s.rows("replies").stream().filter(c -> intOf(c, "rid") == intOf(x, "id")).count());
        o.addProperty("hits", intOf(x, "hits"));
        o.addProperty("lmid", intOf(x, "lmid"));
        return o;
    }

    Object hit(CountyServer.Req r) {
        JsonObject x = s.find("reports", r.num("id", 0));
        if (x == null) {
            return s.fail("爆料不存在");
        }
        x.addProperty("hits", intOf(x, "hits") + 1);
        JsonObject o = s.ok("");
        o.addProperty("hits", intOf(x, "hits"));
        return o;
    }

    /** Replies to a report, oldest first, each with its writer's name and picture. */
    Object replies(CountyServer.Req r) {
        List<JsonObject> rows = s.rows("replies").stream().filter(c -> intOf(c, "rid") == r.num("id", 0)).collect(Collectors.toList());
        return s.list(s.page(withUser(s, rows), r));
    }

    static List<JsonObject> withUser(CountyServer s, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = c.deepCopy();
            JsonObject user = s.find("users", strOf(c, "uid"));
            o.addProperty("username", UserApi.name(user));
            o.addProperty("icon", user == null ? "" : UserApi.icon(user));
            out.add(o);
        }
        return out;
    }

    /** The text of a reply; a reply to someone's reply starts with "回复 name:". */
    static String quoted(CountyServer.Req r) {
        return r.str("username_s").isEmpty() ? r.str("content") : "回复 " + r.str("username_s") + ":" + r.str("content");
    }

    Object reply(CountyServer.Req r) {
        if (s.find("users", r.str("uid")) == null) {
            return s.fail("请先登录");
        }
        if (s.find("reports", r.num("id", 0)) == null) {
            return s.fail("爆料不存在");
        }
        if (r.str("content").length() < 2) {
            return s.fail("评论字数不能小于两个字");
        }
        if (!r.str("uid_s").isEmpty() && r.str("uid_s").equals(r.str("uid"))) {
            return s.fail("自己不能回复自己的评论");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("replies"));
        c.addProperty("rid", r.num("id", 0));
        c.addProperty("uid", r.str("uid"));
        c.addProperty("content", quoted(r));
        c.addProperty("posttime", s.now());
        for (String k : new String[] {"quoteid", "uid_s", "username_s"}) {
            c.addProperty(k, r.str(k));
        }
        s.table("replies").add(c);
        return s.ok("评论成功");
    }

    /** A new report: its text, the poster, the column, and the pictures or video sent with it. */
    Object upload(CountyServer.Req r) {
        if (s.find("users", r.str("uid")) == null) {
            return s.fail("请先登录");
        }
        String text = r.any("content", "text", "description", "title");
        if (text.isEmpty()) {
            return s.fail("爆料内容不能为空");
        }
        JsonObject x = new JsonObject();
        x.addProperty("id", s.nextId("reports"));
        x.addProperty("lmid", r.num("lmid", r.num("column", r.num("type", 1))));
        x.addProperty("uid", r.str("uid"));
        x.addProperty("description", text);
        x.addProperty("posttime", s.now());
        x.addProperty("hits", 0);
        JsonArray files = new JsonArray();
        for (CountyServer.Part p : r.files) {
            boolean video = p.type.startsWith("video") || p.filename.toLowerCase().endsWith(".mp4");
            if (video) {
                x.addProperty("vod", 1);
                JsonArray first = new JsonArray();
                first.add(s.store("bl", p));
                first.addAll(files);
                files = first;
            } else {
                files.add(s.store("bl", p));
            }
        }
        x.add("files", files);
        s.table("reports").add(x);
        JsonObject o = s.ok("提交成功");
        o.addProperty("id", intOf(x, "id"));
        return o;
    }

    /** The forum's page: signed in when the request carries a right name and password. */
    Object forum(CountyServer.Req r) {
        for (JsonObject u : s.rows("users")) {
            if (strOf(u, "username").equals(r.str("username")) && strOf(u, "password").equals(r.str("password"))) {
                return CountyServer.html("百姓论坛", "<p>欢迎您，" + UserApi.name(u) + "</p><ul><li>城区停车难怎么办？</li><li>周末哪里好玩</li></ul>");
            }
        }
        String msg = r.str("username").isEmpty() ? "游客您好，登录后可以发帖" : "用户名或密码错误";
        return CountyServer.html("百姓论坛", "<p>" + msg + "</p><ul><li>城区停车难怎么办？</li><li>周末哪里好玩</li></ul>");
    }
}
