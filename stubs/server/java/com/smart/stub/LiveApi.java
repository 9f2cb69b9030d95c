/*
 * Stand-in for the county CMS's live TV and radio part, which can't be had here: the channel and
 * station lists, play counts, a channel's programme bill for a day (aired with replay, on air,
 * later, from the server's clock) and a video's address. Computed from stubs/server/data/live.json.
 */
package com.smart.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import static com.smart.stub.CountyServer.intOf;
import static com.smart.stub.CountyServer.strOf;

final class LiveApi {

    private final CountyServer s;

    private LiveApi(CountyServer s) {
        this.s = s;
    }

    static void register(CountyServer s) {
        LiveApi l = new LiveApi(s);
        s.on("livelist.php", r -> s.list(s.rows("live")));
        s.on("radiolist.php", r -> s.list(s.rows("radio")));
        s.on("liveplay.php", l::play);
        s.on("get_playbill.php", l::bill);
        s.on("vodhow.php", l::vod);
    }

    private JsonObject channel(int id) {
        JsonObject ch = s.find("live", id);
        return ch != null ? ch : s.find("radio", id);
    }

    /** Counts one play of a channel or station. */
    Object play(CountyServer.Req r) {
        JsonObject ch = channel(r.num("id", 0));
        if (ch == null) {
            return s.fail("频道不存在");
        }
        ch.addProperty("plays", intOf(ch, "plays") + 1);
        return s.ok("");
    }

    /**
     * LiveProgram rows of channel aid on day data (yyyy-MM-dd): enabled "2" once a programme has
     * ended (url its replay, none for the "none" ones), "1" on air (url the live address) and later.
     */
    Object bill(CountyServer.Req r) {
        JsonObject ch = channel(r.num("aid", 0));
        if (ch == null) {
            return s.fail("频道不存在");
        }
        LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(s.clock.getAsLong()), ZoneId.systemDefault());
        LocalDate day;
        try {
            day = LocalDate.parse(r.str("data"));
        } catch (DateTimeParseException e) {
            day = now.toLocalDate();
        }
        JsonArray slots = s.seed("playbill").getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            JsonArray slot = slots.get(i).getAsJsonArray();
            LocalDateTime start = day.atTime(LocalTime.parse(slot.get(0).getAsString()));
            LocalDateTime end = i + 1 < slots.size() ? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonArray().get(0).getAsString()))
                    : day.plusDays(1).atStartOfDay();
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(intOf(ch, "id") * 100 + i));
            o.addProperty("title", slot.get(1).getAsString());
            o.addProperty("time", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (!end.isAfter(now)) {
                o.addProperty("enabled", "2");
                o.addProperty("state", 0);
                if (slot.size() < 3) {
                    o.addProperty("url", CountyServer.HOST + "/vod/replay/" + intOf(ch, "id") + "/" + day + "/"
                            + slot.get(0).getAsString().replace(":", "") + ".mp4");
                }
            } else {
                boolean onAir = !start.isAfter(now);
                o.addProperty("enabled", "1");
                o.addProperty("state", onAir ? 1 : 2);
                o.addProperty("url", onAir ? strOf(ch, "liveurl") : "");
            }
            out.add(o);
        }
        return s.list(out);
    }

    /** The address of video vodid (or id): the news item carrying it, with "url". */
    Object vod(CountyServer.Req r) {
        String vodid = r.any("vodid", "id");
        for (JsonObject x : s.rows("news")) {
            if (strOf(x, "vodid").equals(vodid) && !vodid.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", intOf(x, "id"));
                o.addProperty("title", strOf(x, "title"));
                o.addProperty("vodid", vodid);
                o.addProperty("url", CountyServer.HOST + "/vod/" + vodid + ".mp4");
                JsonObject res = s.list(List.of(o));
                res.addProperty("url", strOf(o, "url"));
                return res;
            }
        }
        return s.fail("视频不存在");
    }
}
