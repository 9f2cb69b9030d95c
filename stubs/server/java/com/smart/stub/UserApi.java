/*
 * Stand-in for the county CMS's members part, which can't be had here: login, the
 * member's data, nickname and head picture, points and the daily sign-in, the app's update check,
 * the shake page and the download page. Computed from stubs/server/data/users.json.
 */
package com.smart.stub;

import com.google.gson.JsonObject;

import static com.smart.stub.CountyServer.intOf;
import static com.smart.stub.CountyServer.strOf;

final class UserApi {

    private final CountyServer s;

    private UserApi(CountyServer s) {
        this.s = s;
    }

    static void register(CountyServer s) {
        UserApi u = new UserApi(s);
        s.on("login.php", u::login);
        s.on("member.php", r -> u.answer(r, ""));
        s.on("my_money.php", r -> u.answer(r, ""));
        s.on("memberinfo.php", u::nickname);
        s.on("icon.php", u::icon);
        s.on("sign_money.php", u::sign);
        s.on("update.php", r -> {
            JsonObject o = s.seed("update").getAsJsonObject().deepCopy();
            o.addProperty("status", 1);
            o.addProperty("msg", "");
            return o;
        });
        s.on("shake.php", r -> CountyServer.html("摇摇乐", s.find("users", r.str("uid")) == null ? "<p>请先登录</p>"
                : "<p>" + name(s.find("users", r.str("uid"))) + "，摇一摇手机，赢取积分！</p>"));
        s.on("apk_url.htm", r -> CountyServer.html("示例电视台客户端下载",
                "<p>最新版本 " + strOf(s.seed("update").getAsJsonObject(), "version") + "</p><a href=\""
                        + CountyServer.HOST + "/download/app.apk\">点击下载</a>"));
    }

    static String name(JsonObject user) {
        if (user == null) {
            return "网友";
        }
        return strOf(user, "truename").isEmpty() ? strOf(user, "username") : strOf(user, "truename");
    }

    static String icon(JsonObject user) {
        if (!strOf(user, "icon").isEmpty()) {
            return strOf(user, "icon");
        }
        return intOf(user, "img") == 1 ? CountyServer.HOST + "/uploads/head/" + strOf(user, "uid") + ".png" : "";
    }

    /** UserResult: status, msg and the user as User reads it. */
    private JsonObject answer(CountyServer.Req r, String msg) {
        JsonObject user = s.find("users", r.str("uid"));
        if (user == null) {
            return s.fail("用户不存在");
        }
        JsonObject o = s.ok(msg);
        JsonObject u = new JsonObject();
        for (String k : new String[] {"uid", "username", "password", "truename"}) {
            u.addProperty(k, strOf(user, k));
        }
        u.addProperty("icon", icon(user));
        u.addProperty("money", intOf(user, "money"));
        o.add("user", u);
        return o;
    }

    Object login(CountyServer.Req r) {
        if (r.str("username").isEmpty() || r.str("password").isEmpty()) {
            return s.fail("用户名和密码不能为空");
        }
        for (JsonObject user : s.rows("users")) {
            if (strOf(user, "username").equals(r.str("username"))) {
                if (!strOf(user, "password").equals(r.str("password"))) {
                    return s.fail("密码错误，请重新输入");
                }
                r.params.put("uid", strOf(user, "uid"));
                return answer(r, "登录成功");
            }
        }
        return s.fail("用户不存在");
    }

    Object nickname(CountyServer.Req r) {
        JsonObject user = s.find("users", r.str("uid"));
        String name = r.any("truename", "nickname");
        if (user != null && name.isEmpty()) {
            return s.fail("昵称不能为空");
        }
        if (user != null) {
            user.addProperty("truename", name);
        }
        return answer(r, "修改成功");
    }

    Object icon(CountyServer.Req r) {
        JsonObject user = s.find("users", r.str("uid"));
        if (user != null && r.files.isEmpty()) {
            return s.fail("请选择头像图片");
        }
        if (user != null) {
            user.addProperty("icon", s.store("head", r.files.get(0)));
        }
        JsonObject o = answer(r, "头像上传成功");
        if (user != null) {
            o.addProperty("icon", strOf(user, "icon"));
        }
        return o;
    }

    /** One sign-in a day, five points each. */
    Object sign(CountyServer.Req r) {
        JsonObject user = s.find("users", r.str("uid"));
        String today = s.now().substring(0, 10);
        if (user != null && today.equals(strOf(user, "signed"))) {
            return s.fail("今天已经签到过了");
        }
        if (user != null) {
            user.addProperty("signed", today);
            user.addProperty("money", intOf(user, "money") + 5);
        }
        return answer(r, "签到成功");
    }
}
