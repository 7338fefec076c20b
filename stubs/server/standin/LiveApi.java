/* Stand-in for the app's backend: the live room's HTTP calls (anchor, audience, admins, gifts, red packets, karaoke songs). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static standin.StandInServer.*;
import static standin.Store.*;

public class LiveApi {

    static final Random RANDOM = new Random();

    private static JsonObject anchor(Req r, String key) {
        JsonObject a = r.user(key);
        if (n(a, "identity") < 99) throw fail(-2, "不是主播");
        return a;
    }

    static JsonObject liveShow(String anchorId) {
        JsonObject show = ShowApi.showOf(anchorId);
        return show != null && ShowApi.live(show) ? show : null;
    }

    static JsonObject anchorDetail(Req r) {
        return ok(ShowApi.anchorEntry(r.user("id"), r.viewer()));
    }

    static JsonObject liveStatus(Req r) {
        JsonObject show = liveShow(s(r.user("id"), "id")), d = new JsonObject();
        d.addProperty("status", show != null ? 1 : 0);
        d.addProperty("url", s(show, "url"));
        return ok(d);
    }

    static JsonObject requestPlay(Req r) {
        JsonObject show = liveShow(s(r.user("up_id"), "id"));
        if (show == null) throw fail(-1, "主播未开播");
        return ok(pick(show, "url"));
    }

    /** Keeps the room settings on the anchor ("room") and applies them to the live show if any. */
    static JsonObject modifyRoom(Req r) {
        JsonObject a = anchor(r, "id");
        JsonObject room = pick(GSON.toJsonTree(r.p).getAsJsonObject(), "image", "acId", "title", "liveaddr");
        a.add("room", room);
        JsonObject show = liveShow(s(a, "id"));
        if (show != null) for (String k : room.keySet()) show.add(k, room.get(k));
        return ok(null);
    }

    /** The viewers in the anchor's live room ("audience" of the live show). */
    static JsonObject audience(Req r) {
        JsonObject a = r.user("anchorId"), show = liveShow(s(a, "id"));
        List<JsonObject> l = where("users", u -> show != null && has(show, "audience", s(u, "id")));
        l.replaceAll(u -> {
            JsonObject e = pick(u, "id", "photo", "nickname");
            e.addProperty("fansLevel", s(u, "level"));
            e.addProperty("fansLevelicon", base + "img/level" + s(u, "level") + ".png");
            e.addProperty("shutupUtc", n(u, "shutupUtc"));
            e.addProperty("isAdmin", has(a, "admins", s(u, "id")) ? 1 : 0);
            return e;
        });
        return ok(page(l, r));
    }

    /** Chat off (notalk 1) or on for the viewers of the anchor's room; the room hears "stutupall". */
    static JsonObject setTalk(Req r) {
        JsonObject a = anchor(r, "anchorid"), o = new JsonObject();
        a.addProperty("notalk", r.i("notalk", 0));
        o.addProperty("isStutUp", r.i("notalk", 0) == 1);
        RoomServer.toRoom(s(a, "id"), "stutupall", o, null);
        return ok(null);
    }

    /** sls/anchor/requestpush: the anchor's live show starts (or goes on) under the title, chat on; the answer names the push server. */
    static JsonObject requestPush(Req r) {
        JsonObject a = anchor(r, "up_id"), show = liveShow(s(a, "id")), e = new JsonObject();
        if (show == null) {
            show = new JsonObject();
            show.addProperty("anchorId", s(a, "id"));
            show.addProperty("image", s(a, "photo"));
            show.addProperty("url", base + "media/live" + s(a, "id") + ".mp4");
            show.addProperty("status", 1);
            show.addProperty("utc", System.currentTimeMillis());
            show.add("audience", new JsonArray());
            all("shows").add(show);
        }
        show.addProperty("title", r.s("title").isEmpty() ? s(a, "nickname") + "的直播" : r.s("title"));
        a.addProperty("notalk", 0);
        e.addProperty("cdsId", "1");
        e.addProperty("cdsIP", java.net.URI.create(base).getHost());
        e.addProperty("cdsPort", 1935);
        e.addProperty("timestamp", System.currentTimeMillis());
        return ok(e);
    }

    private static List<JsonObject> adminRows(JsonObject a, Req r) {
        List<JsonObject> l = where("users", u -> has(a, "admins", s(u, "id")));
        l.replaceAll(u -> UserApi.row(u, s(a, "id")));
        return l;
    }

    static JsonObject admins(Req r) {
        return ok(page(adminRows(anchor(r, "id"), r), r));
    }

    /** bcs/anchor/admin/set or /cancel: retcode -1 nothing to change, -2 no such user. */
    static JsonObject setAdmin(Req r) {
        JsonObject a = anchor(r, "id");
        if (user(r.s("adminId")) == null || r.s("adminId").equals(s(a, "id"))) throw fail(-2, "用户不存在");
        boolean add = r.path.endsWith("/set");
        if (!toggle(a, "admins", r.s("adminId"), add)) throw fail(-1, add ? "已是管理员" : "不是管理员");
        return ok(page(adminRows(a, r), r));
    }

    static JsonObject searchAdmins(Req r) {
        JsonObject a = anchor(r, "anchorid");
        List<JsonObject> l = where("users", u -> !s(u, "id").equals(s(a, "id")) && ShowApi.matches(u, r.s("keys")));
        l.replaceAll(u -> {
            JsonObject e = UserApi.row(u, s(a, "id"));
            e.addProperty("isAdmin", has(a, "admins", s(u, "id")) ? 1 : 0);
            return e;
        });
        return ok(page(l, r));
    }

    static JsonObject giftTotal(Req r) {
        return ok(pick(r.user("id"), "id", "received"));
    }

    /** Gifts the user received ("giftlog": from, to, giftname, count, value, createdat), newest first. */
    static JsonObject giftsReceived(Req r) {
        String id = s(r.user("id"), "id");
        List<JsonObject> l = where("giftlog", g -> s(g, "to").equals(id));
        l.sort(Comparator.comparingLong(g -> -n(g, "createdat")));
        l.replaceAll(g -> {
            JsonObject e = g.deepCopy(), from = user(s(g, "from"));
            e.addProperty("nickname", s(from, "nickname"));
            e.addProperty("photo", s(from, "photo"));
            return e;
        });
        return ok(page(l, r));
    }

    /** rs_type 1: random shares, else equal shares; the coins leave the sender at once, and the room (liveid) hears "redpacket". */
    static JsonObject sendRedPacket(Req r) {
        JsonObject u = r.user("up_id");
        int copies = r.i("copies", 0), total = r.i("total", 0);
        if (copies <= 0 || total < copies) throw fail(-1, "红包个数或金额不正确");
        if (n(u, "balance") < total) throw fail(-2, "余额不足");
        addCoins(u, "balance", -total, "发红包");
        JsonObject p = pick(GSON.toJsonTree(r.p).getAsJsonObject(), "liveid", "nickname", "title");
        p.addProperty("rs_id", nextId("redpackets", "rs_id"));
        p.addProperty("up_id", s(u, "id"));
        p.addProperty("rs_type", r.i("rs_type", 0));
        p.addProperty("copies", copies);
        p.addProperty("total", total);
        p.addProperty("left", total);
        p.add("grabs", new JsonArray());
        all("redpackets").add(p);
        JsonObject bean = new JsonObject();
        bean.addProperty("envid", n(p, "rs_id"));
        bean.addProperty("flag", true);
        bean.addProperty("nick", r.s("nickname"));
        bean.addProperty("desc", r.s("title"));
        bean.addProperty("photo", s(u, "photo"));
        bean.addProperty("up_id", n(u, "id"));
        RoomServer.toRoom(r.s("liveid"), "redpacket", bean, null);
        return ok(pick(p, "rs_id"));
    }

    /** GrabInfo type: 1 got value coins (the room hears "redsnag"), 2 grabbed before (value then), 0 none left. */
    static JsonObject grabRedPacket(Req r) {
        JsonObject p = find("redpackets", "rs_id", r.s("rs_id"));
        if (p == null) throw fail(-1, "红包不存在");
        JsonObject u = r.user("up_id"), g = new JsonObject();
        JsonArray grabs = p.getAsJsonArray("grabs");
        int type = 1;
        long value = 0;
        for (JsonElement e : grabs)
            if (s(e.getAsJsonObject(), "uid").equals(s(u, "id"))) {
                type = 2;
                value = n(e.getAsJsonObject(), "value");
            }
        long left = n(p, "left"), k = n(p, "copies") - grabs.size();
        if (type == 1 && k <= 0) type = 0;
        if (type == 1) {
            value = k == 1 ? left : n(p, "rs_type") == 1
                    ? Math.min(left - (k - 1), 1 + RANDOM.nextInt((int) Math.max(1, 2 * left / k - 1))) : left / k;
            p.addProperty("left", left - value);
            JsonObject grab = new JsonObject();
            grab.addProperty("uid", s(u, "id"));
            grab.addProperty("nick", r.s("receive_nick"));
            grab.addProperty("value", value);
            grabs.add(grab);
            addCoins(u, "balance", value, "抢红包");
            JsonObject snag = new JsonObject();
            snag.addProperty("send_id", n(p, "up_id"));
            snag.addProperty("send_nick", s(p, "nickname"));
            snag.addProperty("receive_id", n(u, "id"));
            snag.addProperty("receive_nick", r.s("receive_nick"));
            snag.addProperty("receive_coin", String.valueOf(value));
            RoomServer.toRoom(s(p, "liveid"), "redsnag", snag, null);
        }
        g.addProperty("type", type);
        g.addProperty("value", value);
        g.addProperty("myfocus", follows(s(u, "id"), s(p, "liveid")) ? 1 : 0);
        g.addProperty("unit", s(conf(), "coinUnit"));
        return ok(g);
    }

    // ---- karaoke ----

    /** A song as KaraokeModel.Entry reads it; s_size is the size of the file this server serves. */
    private static JsonObject song(JsonObject s) {
        JsonObject e = s.deepCopy();
        e.remove("lyrics");
        e.addProperty("s_size", MediaApi.SONG.length);
        return e;
    }

    static JsonObject songTop(Req r) {
        List<JsonObject> l = where("songs", x -> true);
        l.sort(Comparator.comparingLong(x -> -n(x, "plays")));
        l.replaceAll(LiveApi::song);
        return ok(page(l, r));
    }

    static JsonObject songSearch(Req r) {
        String k = r.s("keyword");
        List<JsonObject> l = where("songs", x -> contains(s(x, "s_name"), k) || contains(s(x, "s_singer"), k));
        l.replaceAll(LiveApi::song);
        return ok(page(l, r));
    }

    /** sks/song/download, and sks/song/play (which also counts a play for anchor up_id). */
    static JsonObject songFile(Req r) {
        JsonObject s = find("songs", "s_id", r.s("s_id"));
        if (s == null) throw fail(-1, "歌曲不存在");
        if (r.path.endsWith("/play")) {
            s.addProperty("plays", n(s, "plays") + 1);
            r.user("up_id").addProperty("song", s(s, "s_id"));
        }
        JsonObject e = new JsonObject();
        e.addProperty("s_url", base + "media/song" + s(s, "s_id") + ".mp3");
        e.addProperty("s_size", String.valueOf(MediaApi.SONG.length));
        e.addProperty("s_lrc", base + "media/song" + s(s, "s_id") + ".lrc");
        return ok(e);
    }
}
