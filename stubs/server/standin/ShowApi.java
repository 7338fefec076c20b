/* Stand-in for the app's backend: show lists, heralds, search, banners and ads, the gift list and the ranks. */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import static standin.StandInServer.*;
import static standin.Store.*;

public class ShowApi {

    /** status 1 live, 0 and 2 replays (records), 3 trailer. */
    static boolean live(JsonObject show) {
        return n(show, "status") == 1;
    }

    static boolean record(JsonObject show) {
        return n(show, "status") == 0 || n(show, "status") == 2;
    }

    /** A show as ShowModelBCS.Model.Entry reads it: "id" is the anchor's id, utc in ms. */
    static JsonObject entry(JsonObject show, String viewer) {
        JsonObject a = user(s(show, "anchorId"));
        JsonObject e = show.deepCopy();
        e.remove("audience");
        e.addProperty("id", s(show, "anchorId"));
        e.addProperty("anchorName", s(a, "nickname"));
        e.addProperty("roomName", s(show, "title"));
        e.addProperty("photo", s(a, "photo"));
        e.addProperty("sign", s(a, "sign"));
        e.addProperty("fansCount", fansCount(s(a, "id")));
        e.addProperty("cur_good_count", n(show, "goodCount"));
        e.addProperty("playCount", n(show, "watchCount"));
        e.addProperty("focus", follows(viewer, s(a, "id")) ? 1 : 0);
        return e;
    }

    static final Comparator<JsonObject> LIVE_FIRST = Comparator.comparing((JsonObject x) -> !live(x)).thenComparingLong(x -> -n(x, "utc"));

    /** Shows matching p, lives first, then newest first, as entries for the viewer. */
    static List<JsonObject> shows(Predicate<JsonObject> p, String viewer) {
        List<JsonObject> l = where("shows", p);
        l.sort(LIVE_FIRST);
        l.replaceAll(x -> entry(x, viewer));
        return l;
    }

    /** The anchor's live show, else the latest one (null when none). */
    static JsonObject showOf(String anchorId) {
        List<JsonObject> l = where("shows", x -> s(x, "anchorId").equals(anchorId));
        l.sort(LIVE_FIRST);
        return l.isEmpty() ? null : l.get(0);
    }

    /** An anchor as one entry: the show entry (live or latest) plus the anchor's profile and the viewer's relation. */
    static JsonObject anchorEntry(JsonObject a, String viewer) {
        JsonObject show = showOf(s(a, "id"));
        JsonObject e = show != null ? entry(show, viewer) : new JsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> f : UserApi.row(a, viewer).entrySet()) e.add(f.getKey(), f.getValue());
        e.addProperty("anchorName", s(a, "nickname"));
        e.addProperty("focusCount", focusCount(a));
        e.addProperty("isMyFocus", follows(viewer, s(a, "id")) ? 1 : 0);
        e.addProperty("addr", s(a, "addr"));
        return e;
    }

    static JsonObject newest(Req r) {
        return ok(page(shows(x -> true, r.viewer()), r));
    }

    /** Lives of the anchors that user "id" (else the caller) follows. */
    static JsonObject followedLives(Req r) {
        String me = r.s("id").isEmpty() ? r.viewer() : r.s("id");
        return ok(page(shows(x -> live(x) && follows(me, s(x, "anchorId")), r.viewer()), r));
    }

    /** Records of anchor "anchorId", else of the anchors that the caller follows. */
    static JsonObject records(Req r) {
        String anchor = r.s("anchorId");
        return ok(page(shows(x -> record(x) && (anchor.isEmpty() ? follows(r.viewer(), s(x, "anchorId"))
                : s(x, "anchorId").equals(anchor)), r.viewer()), r));
    }

    /** Records whose title or anchor matches keys; with verflag=1 lives as well. */
    static JsonObject searchShows(Req r) {
        String k = r.s("keys");
        return ok(page(shows(x -> (record(x) || live(x) && "1".equals(r.s("verflag")))
                && (contains(s(x, "title"), k) || contains(s(user(s(x, "anchorId")), "nickname"), k)), r.viewer()), r));
    }

    static JsonObject deleteRecord(Req r) {
        List<JsonObject> l = where("shows", x -> record(x) && s(x, "anchorId").equals(r.s("anchorId")) && s(x, "utc").equals(r.s("utc")));
        if (l.isEmpty()) throw fail(-1, "录像不存在");
        all("shows").remove(l.get(0));
        return ok(null);
    }

    static JsonObject heralds(Req r) {
        List<JsonObject> l = where("heralds", h -> n(h, "utc") > System.currentTimeMillis());
        l.sort(Comparator.comparingLong(h -> n(h, "utc")));
        l.replaceAll(h -> {
            JsonObject e = h.deepCopy(), a = user(s(h, "anchorId"));
            e.addProperty("nickname", s(a, "nickname"));
            e.addProperty("photo", s(a, "photo"));
            return e;
        });
        return ok(page(l, r));
    }

    static boolean matches(JsonObject u, String keys) {
        return contains(s(u, "nickname"), keys) || s(u, "id").equals(keys);
    }

    static JsonObject searchAnchors(Req r) {
        List<JsonObject> l = where("users", u -> n(u, "identity") >= 99 && matches(u, r.s("keys")));
        l.replaceAll(a -> anchorEntry(a, r.viewer()));
        return ok(page(l, r));
    }

    static JsonObject searchUsers(Req r) {
        String viewer = r.s("userid");
        List<JsonObject> l = where("users", u -> matches(u, r.s("keys")));
        l.replaceAll(u -> {
            JsonObject e = UserApi.row(u, viewer);
            e.addProperty("isAnchor", n(u, "identity") >= 99 ? 1 : 0);
            e.addProperty("online", LiveApi.liveShow(s(u, "id")) != null ? 1 : 0);
            e.addProperty("focusCount", focusCount(u));
            return e;
        });
        return ok(page(l, r));
    }

    /** Anchors (type 1, with "show") and capitals (type 2, with "capital") matching the keyword. */
    static JsonObject searchKeyword(Req r) {
        String k = r.s("keyword");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : where("users", u -> n(u, "identity") >= 99 && matches(u, k))) {
            JsonObject e = new JsonObject(), sh = new JsonObject(), show = showOf(s(a, "id"));
            e.addProperty("id", n(a, "id"));
            e.addProperty("type", 1);
            e.addProperty("name", s(a, "nickname"));
            e.addProperty("img", s(a, "photo"));
            e.addProperty("url", s(show, "url"));
            e.addProperty("status", show != null && live(show) ? "1" : "0");
            e.addProperty("createdat", n(show, "utc") / 1000);
            sh.addProperty("nickname", s(a, "nickname"));
            sh.addProperty("onlive", s(e, "status"));
            sh.addProperty("onlineusers", s(show, "onlineCount"));
            sh.addProperty("uid", s(a, "id"));
            e.add("show", sh);
            l.add(e);
        }
        for (JsonObject c : where("capitals", c -> contains(s(c, "ac_name"), k))) {
            JsonObject e = new JsonObject(), cap = new JsonObject();
            e.addProperty("id", n(c, "ac_id"));
            e.addProperty("type", 2);
            e.addProperty("name", s(c, "ac_name"));
            e.addProperty("img", s(c, "image"));
            e.addProperty("url", s(c, "url"));
            e.addProperty("status", s(c, "ac_status"));
            e.addProperty("createdat", n(c, "createdat"));
            cap.addProperty("cl_coin", n(c, "ac_price") * n(c, "ac_num") + "");
            cap.addProperty("cl_dayunitprice", s(c, "ac_dayunitprice"));
            cap.addProperty("cl_unitprice", s(c, "ac_price"));
            e.add("capital", cap);
            l.add(e);
        }
        return host("list", array(l));
    }

    /** get-banner: the banners above the show list. */
    static JsonObject banners(Req r) {
        return host("list", all("ads"));
    }

    static JsonObject gifts(Req r) {
        return host("data", all("gifts"));
    }

    // ---- ranks ----

    /** One rank row: rd_uid, rd_nickname, rd_photo, rd_money (text), rd_ranking (from 1), myfocus. */
    static List<JsonObject> rank(List<JsonObject> users, ToLongFunction<JsonObject> value, String viewer) {
        users.sort(Comparator.comparingLong(u -> -value.applyAsLong(u)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject e = new JsonObject();
            e.addProperty("rd_uid", s(u, "id"));
            e.addProperty("rd_nickname", s(u, "nickname"));
            e.addProperty("rd_photo", s(u, "photo"));
            e.addProperty("rd_money", String.valueOf(value.applyAsLong(u)));
            e.addProperty("rd_ranking", out.size() + 1);
            e.addProperty("myfocus", follows(viewer, s(u, "id")) ? 1 : 0);
            out.add(e);
        }
        return out;
    }

    static final ToLongFunction<JsonObject> SPENT = u -> n(u, "spent");

    private static List<JsonObject> spenders() {
        return where("users", u -> n(u, "spent") > 0);
    }

    static JsonObject anchorTop(Req r) {
        return host("list", array(rank(where("users", u -> n(u, "identity") >= 99), u -> n(u, "received"), r.viewer())));
    }

    static JsonObject rankTypes(Req r) {
        return host("list", all("ranks"));
    }

    /** Users by coins spent on gifts; "limit" rows ("type" is accepted and names no other list here). */
    static JsonObject contributeRank(Req r) {
        List<JsonObject> l = rank(spenders(), SPENT, r.viewer());
        return host("list", array(l.subList(0, Math.min(l.size(), r.i("limit", 50)))));
    }

    static JsonObject myRank(Req r) {
        for (JsonObject e : rank(spenders(), SPENT, ""))
            if (s(e, "rd_uid").equals(r.s("uid"))) return host("data", pick(e, "rd_ranking", "rd_money"));
        JsonObject d = new JsonObject();
        d.addProperty("rd_ranking", 0);
        d.addProperty("rd_money", String.valueOf(n(user(r.s("uid")), "spent")));
        return host("data", d);
    }

    /** Anchors matching p as anchor entries (RankLiveModel.Entry) with "count", most first. */
    static JsonObject anchorRank(Req r, Predicate<JsonObject> p, ToLongFunction<JsonObject> count) {
        List<JsonObject> l = where("users", u -> n(u, "identity") >= 99 && p.test(u));
        l.sort(Comparator.comparingLong(u -> -count.applyAsLong(u)));
        l.replaceAll(a -> {
            JsonObject e = anchorEntry(a, r.viewer());
            e.addProperty("count", count.applyAsLong(a));
            return e;
        });
        return ok(page(l, r));
    }

    /** Live anchors by viewers online. */
    static JsonObject roomTop(Req r) {
        return anchorRank(r, u -> LiveApi.liveShow(s(u, "id")) != null, u -> n(LiveApi.liveShow(s(u, "id")), "onlineCount"));
    }

    /** Anchors by coins their fans gave. */
    static JsonObject fansTop(Req r) {
        return anchorRank(r, u -> true, u -> n(u, "received"));
    }

    /** Anchors by number of fans. */
    static JsonObject popularTop(Req r) {
        return anchorRank(r, u -> true, u -> fansCount(s(u, "id")));
    }
}
